/*
 * Exercises the intruder selfie screens as they are reached from the vault home card. These are
 * the list of stored selfies, the checkbox that turns selfies on and off, the detail pager opened
 * by a tap, and swipe-to-delete behind a confirm dialog. Each test starts from
 * VaultTestState.freshDevice(), takes a database helper from OpenHelperManager that closeDb
 * releases, and stores the PIN "1234". selfie() adds a real file plus a row, so deletion can be
 * checked both on disk and in the table. idle() advances the main looper one second after taps,
 * swipes and screen starts, so posted and delayed work finishes before the assertions.
 */
package com.fenlato.calculatorvault.intruderSelfie;

import com.fenlato.calculatorvault.VaultTestState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.calculator.activities.CalculatorActivity;
import com.fenlato.calculatorvault.data.DatabaseHelper;
import com.fenlato.calculatorvault.data.IntruderSelfie;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import ads.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class IntruderSelfieJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private DatabaseHelper db;

    @Before
    public void openDb() throws Exception {
        app = VaultTestState.freshDevice();
        // Taken from OpenHelperManager so each getHelper here is balanced by the releaseHelper in
        // closeDb.
        db = OpenHelperManager.getHelper(app, DatabaseHelper.class);
        // The vault is set up: a PIN is stored.
        new PreferenceStore(app).put(R.string.pin_code_lock, "1234").commit();
    }

    @After
    public void closeDb() {
        OpenHelperManager.releaseHelper();
    }

    /**
     * The file name carries the time, so calls with different times never collide in the folder;
     * the row's size is the length of the new, empty file, 0.
     */
    private File selfie(long time) throws Exception {
        File file = tmp.newFile("selfie" + time + ".jpg");
        db.getIntruderSelfieDao().create(new IntruderSelfie(app.getPackageName(), "Calculator", "image/jpeg",
                file.getPath(), file.length(), time));
        return file;
    }

    private static void idle() {
        // idleFor moves the paused main looper's clock one second forward and runs every task due
        // by then, including ones posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A user's tap: the view is pressed while its click runs. */
    private static void tap(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        // Lets whatever the click posted run before the caller reads preferences or views.
        idle();
    }

    private IntruderSelfieActivity openFromHomeCard() {
        // MainActivity is settled with idle() and the started-activity queue is cleared, so the
        // only intent left is the one the card click starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(app).clearNextStartedActivities();
        main.intruderCard.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(IntruderSelfieActivity.class.getName(), intent.getComponent().getClassName());
        // The card's own intent is reused, and visible() attaches the window so the RecyclerView
        // lays out rows that can be read as children.
        IntruderSelfieActivity activity = Robolectric.buildActivity(IntruderSelfieActivity.class, intent).setup().visible().get();
        idle();
        return activity;
    }

    @Test
    public void listShowsSelfiesNewestFirstAndTheCheckboxChoiceLasts() throws Exception {
        // 1.6e12 and 1.7e12 milliseconds fall on different dates; they are added oldest first, so
        // newest-first order in the list cannot come from insertion order.
        long older = 1_600_000_000_000L;
        long newer = 1_700_000_000_000L;
        selfie(older);
        selfie(newer);

        IntruderSelfieActivity activity = openFromHomeCard();
        RecyclerView list = activity.recyclerView;
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        assertEquals(2, list.getChildCount());
        // The expected date is formatted dd/MM/yyyy in the test's default time zone; the first row
        // must show it for the newer selfie.
        String newest = new SimpleDateFormat("dd/MM/yyyy").format(new Date(newer));
        assertEquals(newest, ((TextView) list.getChildAt(0).findViewById(R.id.intruderSelfie_date)).getText().toString());

        assertFalse(activity.selfieCheckBox.isChecked());
        // Each tap flips the stored preference, first to true and then back to false; each read
        // uses the opposite default, so a missing key also fails.
        tap(activity.selfieCheckBox);
        assertTrue(new PreferenceStore(app).getBoolean(R.string.pref_key_intruder_selfie, false));
        tap(activity.selfieCheckBox);
        assertFalse(new PreferenceStore(app).getBoolean(R.string.pref_key_intruder_selfie, true));

        // The calculator, which takes the selfies, keeps the user's choice.
        Robolectric.buildActivity(CalculatorActivity.class).setup();
        idle();
        assertFalse(new PreferenceStore(app).getBoolean(R.string.pref_key_intruder_selfie, true));
        IntruderSelfieActivity again = Robolectric.buildActivity(IntruderSelfieActivity.class).setup().get();
        assertFalse(again.selfieCheckBox.isChecked());
    }

    @Test
    public void noSelfiesShowsTheEmptyText() {
        IntruderSelfieActivity activity = openFromHomeCard();
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
    }

    @Test
    public void tappedSelfieOpensTheDetailAtItsPosition() throws Exception {
        long older = 1_600_000_000_000L;
        selfie(older);
        selfie(1_700_000_000_000L);
        IntruderSelfieActivity list = openFromHomeCard();

        // The list is newest first, so child 1 is the older selfie and the detail must open at
        // pager item 1.
        list.recyclerView.getChildAt(1).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(IntruderSelfieDetailActivity.class.getName(), intent.getComponent().getClassName());
        IntruderSelfieDetailActivity detail = Robolectric.buildActivity(IntruderSelfieDetailActivity.class, intent).setup().visible().get();
        idle();

        ViewPager pager = detail.viewPager;
        assertEquals(1, pager.getCurrentItem());
        // A ViewPager's children are only the pages it keeps around the current one and need not
        // be in item order, so the page is found by its time text, formatted yyyy/MM/dd HH:mm:ss,
        // rather than by index.
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            String time = ((TextView) pager.getChildAt(i).findViewById(R.id.intruderSelfie_time)).getText().toString();
            if (time.equals(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(older)))) {
                page = pager.getChildAt(i);
            }
        }
        assertTrue(page != null);
        // The detail page shows the app name stored in the row, plus a visible icon that has a
        // drawable.
        assertEquals("Calculator", ((TextView) page.findViewById(R.id.intruderSelfie_appText)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.intruderSelfie_appIcon).getVisibility());
        assertTrue(((android.widget.ImageView) page.findViewById(R.id.intruderSelfie_appIcon)).getDrawable() != null);
    }

    /** Drags a row sideways with the finger, as a user swipes it away. */
    private static void swipe(RecyclerView list, View row) {
        // One timestamp serves as the down time of every event. The finger goes down at x 10 and
        // moves right in ten steps of a tenth of the list width, 16 ms apart, then lifts at 200
        // ms; with a 1000-pixel list it ends at x 1010. The vertical position stays at the row's
        // middle.
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float x = 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            x += list.getWidth() / 10f;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void swipedSelfieIsDeletedOnConfirmAndComesBackOnCancel() throws Exception {
        // kept is older and gone is newer; rows are newest first, so child 0 is gone's row in the
        // first two swipes.
        File kept = selfie(1_600_000_000_000L);
        File gone = selfie(1_700_000_000_000L);
        IntruderSelfieActivity activity = openFromHomeCard();
        RecyclerView list = activity.recyclerView;

        // Cancel: nothing is deleted and the row is back in place.
        swipe(list, list.getChildAt(0));
        // The swipe must raise a confirm dialog, read back as the latest one shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, db.getIntruderSelfieDao().countOf());
        assertEquals(2, list.getChildCount());
        // After Cancel the row must be back in place, with no sideways offset and full opacity,
        // and both rows and both records kept.
        assertEquals(0f, list.getChildAt(0).getTranslationX(), 0f);
        assertEquals(1f, list.getChildAt(0).getAlpha(), 0f);

        // Delete: the file, the row and the list item go.
        swipe(list, list.getChildAt(0));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming deletes only the swiped selfie's file, its record and its list item; the
        // older file stays.
        assertFalse(gone.exists());
        assertTrue(kept.exists());
        assertEquals(1, db.getIntruderSelfieDao().countOf());
        assertEquals(1, list.getAdapter().getItemCount());

        // The last one: the empty text shows.
        swipe(list, list.getChildAt(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting the final selfie must switch to the empty text and hide the list.
        idle();
        assertEquals(0, db.getIntruderSelfieDao().countOf());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
