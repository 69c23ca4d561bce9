/*
 * Checks that three entry points each end in the same single reminder notification: the scheduled
 * alarm receiver, the push message service and a boot broadcast. Each test starts from the state
 * set up in setUp and ends in assertReminderPosted, which reads the notification manager's shadow.
 * The boot path takes two steps. The receiver only schedules a job, so the test then runs that
 * job's work on the service itself.
 */
package com.fenlato.calculatorvault.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.fenlato.calculatorvault.VaultTestState;
import com.fenlato.calculatorvault.calculator.activities.CalculatorActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderNotificationTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test starts from freshly reset state. The PIN that the reminder carries comes from
        // this state.
        app = VaultTestState.reset(true, true);
    }

    /** The one reminder posted, which opens the calculator with the stored PIN. */
    private void assertReminderPosted() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // The content intent is a PendingIntent. Its shadow returns the Intent it was built from,
        // so the target and the extras can be checked without firing it.
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(CalculatorActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("1234", opens.getStringExtra("PASSWORD"));
    }

    @Test
    public void scheduledAlarmPostsTheReminder() {
        app.sendBroadcast(new Intent(app, ScheduleNotificationReceiver.class));
        // sendBroadcast only queues delivery. Idling the main looper runs the receiver before the
        // notification list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertReminderPosted();
    }

    @Test
    public void pushMessagePostsTheReminder() {
        Bundle data = new Bundle();
        data.putString("from", "1234567890");
        data.putString("title", "Hello");
        // onMessageReceived is called directly on a service that Robolectric built, so no looper
        // idle follows here.
        Robolectric.setupService(MyFirebaseMessengingService.class).onMessageReceived(new RemoteMessage(data));
        assertReminderPosted();
    }

    @Test
    public void bootHandsItsIntentToTheNotificationService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, BootReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // The job is looked up by id 1000. getPendingJob returns null for an id that nothing
        // scheduled, and assertNotNull catches that.
        JobInfo job = shadowOf((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1000);
        assertNotNull(job);
        assertEquals(BackgroundNotificationService.class.getName(), job.getService().getClassName());

        // The scheduler then runs the job's work in the service.
        BackgroundNotificationService service = Robolectric.setupService(BackgroundNotificationService.class);
        // onHandleWork is called by hand because the shadow scheduler records the job without
        // running it.
        service.onHandleWork(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertReminderPosted();
    }
}
