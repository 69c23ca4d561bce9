/*
 * Exercises the app lock end to end under Robolectric, using AppLockTestSupport for installed
 * packages, pattern drawing, key presses and the stored lock rows. Statics are reset before and
 * after each test, and AsyncTask work runs at once on the calling thread; the last test queues it
 * instead to control when it runs. Tests go from the home screen's Apps card to first-use setup
 * and confirm a pattern or PIN by entering it twice. They then open the recommended list, finding
 * its check boxes by laying out the RecyclerView and searching children by label. Results are read
 * from default shared preferences, lock rows, started activities and services, toasts and dialogs.
 */
package com.fenlato.calculatorvault.applock;

import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.app;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.drawPattern;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.installApp;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.press;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.row;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.storePattern;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.receiver.AppLockTestSupport;
import com.fenlato.calculatorvault.receiver.BackupFilesIntentService;
import com.fenlato.calculatorvault.receiver.SecureApplicationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ads.PreferenceStore;
import ads.VaultUtils;

/** Jobs 1 and 7: the Apps card, first-use set-up of the app lock (pattern or PIN) and the recommended list. */
@RunWith(RobolectricTestRunner.class)
public class AppLockSetupTest {

    @After
    public void tearDown() throws Exception {
        // Resetting after each test as well keeps state these tests leave from reaching other test
        // classes.
        AppLockTestSupport.resetStatics();
    }

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.resetStatics();
        // Runnable::run executes background work on the calling thread during setup; results
        // posted back still wait for the main looper, which the tests idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static Intent nextActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Besides installing the package, registers a ResolveInfo that answers the MAIN/LAUNCHER
     * query, so code listing launcher activities sees this app.
     */
    static void addLauncherApp(String packageName, String label) {
        installApp(packageName, label);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        // nonLocalizedLabel supplies the label text without any string resource.
        info.nonLocalizedLabel = label;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    static CheckBox rowBox(RecyclerView list, String label) {
        // Measuring and laying out at 480 by 4000 pixels makes the adapter bind rows, and the tall
        // height leaves room for every row in these short lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return find(list, label);
    }

    /**
     * Depth-first search on exact label text; it returns the first match or null, and null lets
     * tests assert a row is absent.
     */
    private static CheckBox find(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CheckBox && ((CheckBox) child).getText().toString().equals(label)) {
                return (CheckBox) child;
            }
            if (child instanceof ViewGroup) {
                CheckBox found = find((ViewGroup) child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void appsCardFirstUseSetsPatternThenRecommendedAppsAreLocked() throws Exception {
        installApp("com.whatsapp", "WhatsApp");
        addLauncherApp("com.example.notes", "Notes");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops activities started while MainActivity set up, so the next intent read is the one
        // from the card click.
        shadowOf(app()).clearNextStartedActivities();
        // No lock is set yet, so the card opens first-use setup with ACTION_APP_FIRST.
        main.findViewById(R.id.appsCardView).performClick();
        Intent setupIntent = nextActivity();
        assertEquals(SecureApplicationActivity.class.getName(), setupIntent.getComponent().getClassName());
        assertEquals("ACTION_APP_FIRST", setupIntent.getStringExtra("ACTION"));

        SecureApplicationActivity setup = Robolectric.buildActivity(SecureApplicationActivity.class, setupIntent).setup().get();
        // Drawing 1, 2, 3, 5 once only asks for confirmation; the matching second draw stores
        // "1235" and the pattern lock type.
        drawPattern(setup.patternView, 3, 1, 2, 3, 5);
        assertEquals(app().getString(R.string.pattern_change_confirm), setup.descText.getText().toString());
        drawPattern(setup.patternView, 3, 1, 2, 3, 5);
        assertEquals("1235", prefs().getString(app().getString(R.string.pref_key_pattern), null));
        assertEquals(app().getString(R.string.pref_val_lock_type_pattern), prefs().getString(app().getString(R.string.pref_key_lock_type), null));
        Intent recommended = nextActivity();
        assertEquals(DefaultApplicationLockActivity.class.getName(), recommended.getComponent().getClassName());

        DefaultApplicationLockActivity list = Robolectric.buildActivity(DefaultApplicationLockActivity.class, recommended).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The installed WhatsApp row starts checked on the recommended list.
        assertTrue(rowBox(list.appRecyclerView, "WhatsApp").isChecked());
        // Other launcher apps are stored unlocked for the lock list but not recommended here.
        assertNull(rowBox(list.appRecyclerView, "Notes"));
        // Lock opens the lock list, writes the rows, sets the default-apps flag and starts
        // services, one of them with action_restart.
        list.lockButton.performClick();
        assertEquals(ApplicationListActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(row("com.whatsapp").isLocked);
        assertFalse(row("com.example.notes").isLocked);
        assertTrue(prefs().getBoolean(app().getString(R.string.pref_default_apps), false));
        // Other services may be queued first, so the queue is drained until the restart action
        // turns up or it runs out.
        Intent restart = shadowOf(app()).getNextStartedService();
        while (restart != null && !"action_restart".equals(restart.getAction())) {
            restart = shadowOf(app()).getNextStartedService();
        }
        assertNotNull(restart);

        // Later the card opens the lock list, or the overlay prompt while that permission is missing.
        ShadowSettings.setCanDrawOverlays(false);
        main.findViewById(R.id.appsCardView).performClick();
        // While overlays cannot be drawn, the card starts nothing and shows the prompt instead.
        assertNull(nextActivity());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        ShadowSettings.setCanDrawOverlays(true);
        main.findViewById(R.id.appsCardView).performClick();
        assertEquals(ApplicationListActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void shortOrMismatchedPatternSavesNothing() {
        SecureApplicationActivity setup = Robolectric.buildActivity(SecureApplicationActivity.class,
                new Intent(app(), SecureApplicationActivity.class).putExtra("ACTION", "ACTION_APP_FIRST")).setup().get();
        // A three-point pattern is below the four-point minimum, so a toast shows and the heading
        // stays at the first step.
        drawPattern(setup.patternView, 3, 1, 2, 3);
        assertEquals("Pattern minimum length must be 4 digit.", ShadowToast.getTextOfLatestToast());
        assertEquals(app().getString(R.string.pattern_change_head), setup.descText.getText().toString());

        drawPattern(setup.patternView, 3, 1, 2, 3, 5);
        // A different second pattern is refused and setup returns to the heading; nothing reaches
        // preferences.
        drawPattern(setup.patternView, 3, 1, 4, 7, 8);
        assertEquals(app().getString(R.string.pattern_change_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals(app().getString(R.string.pattern_change_head), setup.descText.getText().toString());
        assertNull(prefs().getString(app().getString(R.string.pref_key_pattern), null));
        assertNull(prefs().getString(app().getString(R.string.pref_key_lock_type), null));
    }

    @Test
    public void changingToAnEightDigitPinSavesPinAndLockType() {
        // A pattern already exists, so this is a change of lock rather than first use.
        storePattern("1235");
        SecureApplicationActivity setup = Robolectric.buildActivity(SecureApplicationActivity.class,
                new Intent(app(), SecureApplicationActivity.class).putExtra("ACTION", "ACTION_UPDATE_PASSWORD")).setup().get();
        // Switches input from the pattern to the PIN pad before typing.
        setup.lockTypeButton.performClick();
        press(setup.passwordView, "24681357");
        assertEquals(app().getString(R.string.password_change_confirm), setup.descText.getText().toString());
        press(setup.passwordView, "24681357");

        // Eight digits are accepted, and the lock type changes to password.
        assertEquals("24681357", prefs().getString(app().getString(R.string.pref_key_password), null));
        assertEquals(app().getString(R.string.pref_val_lock_type_password), prefs().getString(app().getString(R.string.pref_key_lock_type), null));
        assertTrue(setup.isFinishing());
        // After saving, the screen finishes and SecureApplicationService is the next service
        // started.
        assertEquals(SecureApplicationService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void recommendedAppLeftUnlockedStaysUnlockedWhenTheListOpensAgain() throws Exception {
        installApp("com.whatsapp", "WhatsApp");
        DefaultApplicationLockActivity first = Robolectric.buildActivity(DefaultApplicationLockActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox whatsApp = rowBox(first.appRecyclerView, "WhatsApp");
        // The box is marked pressed before the click, as a touch would leave it; the click then
        // unlocks the row.
        whatsApp.setPressed(true);
        whatsApp.performClick();
        assertFalse(row("com.whatsapp").isLocked);

        DefaultApplicationLockActivity again = Robolectric.buildActivity(DefaultApplicationLockActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A second list keeps the earlier choice: the box is unchecked and the row stays unlocked.
        assertFalse(rowBox(again.appRecyclerView, "WhatsApp").isChecked());
        assertFalse(row("com.whatsapp").isLocked);
    }

    @Test
    public void backupOnStorageLeavesTheStoredLockSettingsAlone() throws Exception {
        installApp("com.example.notes", "Notes");
        installApp("com.example.maps", "Maps");
        AppLockTestSupport.addRow("com.example.notes", "Notes", false, 1);
        VaultUtils.getVaultDirectory("/.HiderCalcVault");
        Intent backup = new Intent(app(), BackupFilesIntentService.class).setAction("calculatorVault.action.BACKUP");
        // handleIntent runs the backup synchronously on the test thread, before the Maps row
        // exists.
        Robolectric.buildIntentService(BackupFilesIntentService.class, backup).create().handleIntent();
        // Locked after the backup was written.
        AppLockTestSupport.addRow("com.example.maps", "Maps", true, 1);

        // Opening the list with a backup on storage does not overwrite the newer row: Maps stays
        // locked and the restored flag stays false.
        Robolectric.buildActivity(DefaultApplicationLockActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(row("com.example.maps"));
        assertTrue(row("com.example.maps").isLocked);
        assertFalse(new PreferenceStore(app()).getBoolean(R.string.pref_is_restored, false));
    }

    @Test
    public void recommendedListTakesTheLoadedAppsWhenLoadingEnds() {
        installApp("com.whatsapp", "WhatsApp");
        List<Runnable> background = new ArrayList<>();
        // Background tasks are queued instead of run, so the test decides when loading happens.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        DefaultApplicationLockActivity list = Robolectric.buildActivity(DefaultApplicationLockActivity.class).setup().get();
        // The size is read on every pass, so tasks added while others run are run too.
        for (int i = 0; i < background.size(); i++) {
            background.get(i).run();
        }
        // The loading is done off the main thread; the shown list changes only when it ends there.
        assertEquals(0, list.appRecyclerView.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the single loaded WhatsApp row is shown and checked.
        assertEquals(1, list.appRecyclerView.getAdapter().getItemCount());
        assertTrue(rowBox(list.appRecyclerView, "WhatsApp").isChecked());
    }
}
