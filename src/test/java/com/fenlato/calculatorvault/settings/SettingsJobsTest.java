/*
 * Follows the settings screens reached from the main drawer: the intruder-selfie switch, the
 * face-down action, uninstall protection through device admin, security-question recovery and the
 * privacy policy. Each test starts on a fresh device with an accelerometer and a stored PIN. The
 * face-down tests set a choice on MobileFaceDownActivity, open a vault screen and feed it a
 * reading with gravity along negative z. Depending on the choice, the vault closes and a website
 * or an app opens, it closes and nothing opens, or with the switch off it stays open. Activity
 * starts are read from the application's shadow queue, which the helpers clear before each action.
 */
package com.fenlato.calculatorvault.settings;

import com.fenlato.calculatorvault.VaultTestState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.RecoverySecurityLockActivity;
import com.fenlato.calculatorvault.intruderSelfie.IntruderSelfieActivity;
import com.fenlato.calculatorvault.receiver.CalcDeviceAdminReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ads.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private Application app;
    private PreferenceStore store;
    private Sensor accelerometer;

    @Before
    public void device() throws Exception {
        app = VaultTestState.freshDevice();
        store = new PreferenceStore(app);
        // The host's part: the phone has an accelerometer.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors().addSensor(accelerometer);
        // The vault is set up: a PIN is stored.
        store.put(R.string.pin_code_lock, "1234").commit();
    }

    private ShadowSensorManager sensors() {
        return shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next second, which also covers delayed posts
        // that a plain idle would leave waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A user's tap: the view is pressed while its click runs. */
    private static void tap(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        // Idling afterwards puts any dialog or start that the click posted in place for the
        // caller.
        idle();
    }

    private Intent next(Class<?> expected) {
        // Consumes the next started activity. If none was started, getComponent is called on null
        // and the test fails.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private SettingsActivity openFromDrawer() {
        // setup runs the lifecycle through resume, and visible attaches the activity to a window.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        // Starts made while MainActivity came up are cleared, so next() reads only what the drawer
        // click starts.
        shadowOf(app).clearNextStartedActivities();
        // Drawer position 0 opens settings, and privacyPolicyFromTheDrawer uses position 5.
        main.drawerList.performItemClick(null, 0, 0);
        // Robolectric records started activities without launching them, so each screen is built
        // from the captured intent.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next(SettingsActivity.class)).setup().get();
        idle();
        return settings;
    }

    @Test
    public void settingsLeadToEachSettingScreen() {
        SettingsActivity settings = openFromDrawer();

        settings.intruderRow.performClick();
        IntruderSettingActivity intruder = Robolectric.buildActivity(IntruderSettingActivity.class, next(IntruderSettingActivity.class)).setup().get();
        assertFalse(intruder.selfieSwitch.isChecked());
        tap(intruder.selfieSwitch);
        assertTrue(store.getBoolean(R.string.pref_key_intruder_selfie, false));
        // The same choice the intruder list's checkbox shows.
        assertTrue(Robolectric.buildActivity(IntruderSelfieActivity.class).setup().get().selfieCheckBox.isChecked());

        settings.faceDownRow.performClick();
        next(MobileFaceDownActivity.class);
        settings.uninstallRow.performClick();
        next(UninstallProtectionActivity.class);

        settings.recoveryRow.performClick();
        Intent intent = next(RecoverySecurityLockActivity.class);
        // The recovery screen is opened with FromSettings set to true. Opened this way, submit
        // saves the answer and finishes the screen.
        assertTrue(intent.getBooleanExtra("FromSettings", false));
        RecoverySecurityLockActivity recovery = Robolectric.buildActivity(RecoverySecurityLockActivity.class, intent).setup().get();
        ((EditText) recovery.findViewById(R.id.edit_question_answer)).setText("Rex");
        recovery.findViewById(R.id.btn_submit).performClick();
        assertEquals("Rex", store.getString(R.string.preference_security_answer));
        assertTrue(recovery.isFinishing());
    }

    private ActivityController<MobileFaceDownActivity> faceDownScreen() {
        return Robolectric.buildActivity(MobileFaceDownActivity.class).setup();
    }

    /** Lays the phone face down while a vault screen is in front; a vault that closes is torn down. */
    private boolean faceDownOnVaultCloses() {
        // MainActivity is brought up to resumed as the vault screen in front.
        ActivityController<MainActivity> vault = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Cleared so that the caller's next read of started activities is the start the face-down
        // reading causes.
        shadowOf(app).clearNextStartedActivities();
        // The values 0, 0, -9.8 put gravity along the negative z axis, which is the reading of a
        // phone lying screen down.
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, -9.8f}).build());
        idle();
        // Read before the controller tears the activity down, so the result reflects only the
        // face-down event.
        boolean closed = vault.get().isFinishing();
        vault.pause().stop().destroy();
        return closed;
    }

    @Test
    public void faceDownOpensTheChosenWebsiteAndClosesTheVault() {
        ActivityController<MobileFaceDownActivity> controller = faceDownScreen();
        MobileFaceDownActivity screen = controller.get();
        assertFalse(screen.faceDownSwitch.isChecked());
        tap(screen.faceDownSwitch);
        assertTrue(store.getBoolean(R.string.pref_is_face_down_enable, false));

        // The third option opens a dialog whose view is the URL field. An invalid entry shows a
        // toast and keeps the dialog open.
        screen.radioThird.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText url = (EditText) shadowOf(dialog).getView();
        url.setText("not a url");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.enter_valid_url), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        url.setText("example.com");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // The type codes, as the tests show them, are 0 for close only, 1 for open an app and 2
        // for open a website.
        assertEquals(2, store.getInt(R.string.pref_face_down_type, -1));
        assertEquals("example.com", store.getString(R.string.pref_face_down_string));
        controller.pause().stop().destroy();
        // Reopened, the screen shows the stored choice.
        assertTrue(faceDownScreen().pause().get().radioThird.isChecked());

        // The reopened settings screen was paused, so its own listener is gone and only the vault
        // reacts to this reading.
        assertTrue(faceDownOnVaultCloses());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.com", opened.getDataString());
    }

    @Test
    public void faceDownOpensTheChosenApp() {
        // The host's part: another installed app with a launcher entry.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        // Installs a second package with an activity that answers MAIN with LAUNCHER, the shape of
        // a launcher entry.
        shadowOf(app.getPackageManager()).installPackage(notes);
        ComponentName notesMain = new ComponentName(notes.packageName, "com.example.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notesMain);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notesMain, launcher);

        ActivityController<MobileFaceDownActivity> controller = faceDownScreen();
        MobileFaceDownActivity screen = controller.get();
        screen.radioSecond.performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // The list items are PackageInfo objects. The index of the notes package is searched for
        // because its position depends on what else the list holds.
        int index = -1;
        for (int i = 0; i < list.getListView().getAdapter().getCount(); i++) {
            if (((PackageInfo) list.getListView().getAdapter().getItem(i)).packageName.equals(notes.packageName)) {
                index = i;
            }
        }
        // Choosing an app stores type 1 with the package name and turns face-down on in the same
        // step.
        shadowOf(list).clickOnItem(index);
        assertEquals(1, store.getInt(R.string.pref_face_down_type, -1));
        assertEquals(notes.packageName, store.getString(R.string.pref_face_down_string));
        assertTrue(store.getBoolean(R.string.pref_is_face_down_enable, false));
        // Leaving the settings screen takes its sensor listener with it.
        assertTrue(sensors().hasListener(screen.faceDownListener));
        controller.pause();
        assertFalse(sensors().hasListener(screen.faceDownListener));

        assertTrue(faceDownOnVaultCloses());
        // The started component is the notes main activity registered above.
        assertEquals(notesMain, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void faceDownCloseOnlyOrSwitchedOff() {
        ActivityController<MobileFaceDownActivity> controller = faceDownScreen();
        MobileFaceDownActivity screen = controller.get();
        // Dismissing the URL dialog without confirming stores no website. Picking the first option
        // then stores type 0 and turns face-down on.
        screen.radioThird.performClick();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        screen.radioFirst.performClick();
        assertEquals(0, store.getInt(R.string.pref_face_down_type, -1));
        assertTrue(store.getBoolean(R.string.pref_is_face_down_enable, false));
        controller.pause();
        assertTrue(faceDownOnVaultCloses());
        // Type 0 closes the vault but starts nothing, so the queue is empty.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Switched off on the reopened screen: a face-down does nothing.
        controller.stop().destroy();
        // The old controller is torn down first, so only the new screen is attached when its
        // switch is tapped.
        controller = faceDownScreen();
        assertTrue(controller.get().faceDownSwitch.isChecked());
        tap(controller.get().faceDownSwitch);
        // The screen is paused before the face-down reading, so its listener is off and only the
        // vault can react.
        controller.pause();
        assertFalse(store.getBoolean(R.string.pref_is_face_down_enable, true));
        // With the switch off, the same reading leaves the vault open.
        assertFalse(faceDownOnVaultCloses());
    }

    @Test
    public void uninstallProtectionAsksForDeviceAdminAndRemovesIt() {
        // Device admin is requested for CalcDeviceAdminReceiver in this app's package.
        ComponentName admin = new ComponentName(app, CalcDeviceAdminReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ActivityController<UninstallProtectionActivity> controller = Robolectric.buildActivity(UninstallProtectionActivity.class).setup();
        UninstallProtectionActivity screen = controller.get();
        assertFalse(screen.protectionSwitch.isChecked());

        // Cancel leaves it off.
        tap(screen.protectionSwitch);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button cancels. The switch reverts and no activity is started.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(screen.protectionSwitch.isChecked());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Activate asks the system for device admin for the app's receiver.
        tap(screen.protectionSwitch);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The request goes out through startActivityForResult, so it is read from the screen's
        // shadow and not from the application's.
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        assertEquals(admin, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        // The user declines: back on the screen, the switch shows off.
        controller.pause().resume();
        assertFalse(screen.protectionSwitch.isChecked());
        // The user accepts: the switch shows on.
        shadowOf(dpm).setActiveAdmin(admin);
        // The switch follows DevicePolicyManager's active-admin state each time the screen
        // resumes. No activity result is delivered in this test.
        controller.pause().resume();
        assertTrue(screen.protectionSwitch.isChecked());

        // Turning it off removes the admin.
        tap(screen.protectionSwitch);
        // Turning protection off removes the admin without a dialog, and the switch follows at
        // once.
        assertFalse(dpm.isAdminActive(admin));
        assertFalse(screen.protectionSwitch.isChecked());
    }

    @Test
    public void privacyPolicyFromTheDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        shadowOf(app).clearNextStartedActivities();
        // Drawer position 5 opens the privacy policy screen.
        main.drawerList.performItemClick(null, 5, 5);
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, next(PrivacyPolicyActivity.class)).setup().get();
        assertEquals(app.getString(R.string.info_privacy_policy), policy.privacyPolicyText.getText().toString());
        assertEquals(app.getString(R.string.privacy_policy),
                ((TextView) policy.findViewById(R.id.toolbarTitleCommon)).getText().toString());
    }
}
