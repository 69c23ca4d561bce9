/*
 * Robolectric tests for the app-lock list screen, run against stored lock rows and fake installed
 * packages. Each test starts the same way: shared statics are reset, AsyncTask work is made to run
 * inline, a pattern is stored, two packages are installed, and two rows are saved (WhatsApp
 * locked, Notes unlocked). Most tests then grant usage access and overlay permission, build the
 * activity and idle the main looper so results posted from loading arrive. Rows are found on
 * screen through rowBox, and the stored lock flag is read back through row(). startedServices
 * empties the application's queue of started-service intents, so each test only sees services
 * started after its last check.
 */
package com.fenlato.calculatorvault.applock;

import static com.fenlato.calculatorvault.applock.AppLockSetupTest.rowBox;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.addRow;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.app;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.installApp;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.row;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.storePattern;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.ApplicationListInfo;
import com.fenlato.calculatorvault.data.DatabaseHelper;
import com.fenlato.calculatorvault.receiver.AppLockTestSupport;
import com.fenlato.calculatorvault.receiver.SecureApplicationService;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.List;

/** Job 2: the lock list with its boxes, search, permission prompts and the watching service. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationListActivityTest {

    /**
     * Statics are reset both after and before each test, so state left by any earlier test cannot
     * reach this one.
     */
    @After
    public void tearDown() throws Exception {
        AppLockTestSupport.resetStatics();
    }

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.resetStatics();
        // Running AsyncTask work on the calling thread makes the list load inside setup(). Only
        // lockListTakesTheLoadedRowsWhenLoadingEnds replaces this executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        storePattern("1235");
        installApp("com.whatsapp", "WhatsApp");
        installApp("com.example.notes", "Notes");
        // The last argument is 1 for every stored row in these tests.
        addRow("com.whatsapp", "WhatsApp", true, 1);
        addRow("com.example.notes", "Notes", false, 1);
    }

    /**
     * Usage access counts as granted once the shadow usage stats manager holds one daily record
     * for Notes, covering times 0 to Long.MAX_VALUE / 2 and last used at 1000. The prompt test
     * leaves this out on purpose.
     */
    private static void grantUsageAccess() {
        UsageStatsManager usage = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        ((ShadowUsageStatsManager) Shadow.extract(usage)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.notes")
                        .setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE / 2).setLastTimeUsed(1000).build());
    }

    /**
     * getNextStartedService removes each intent it returns, so the loop ends with the queue empty.
     */
    private static List<Intent> startedServices() {
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            intents.add(intent);
        }
        return intents;
    }

    @Test
    public void listShowsAppsByCategoryAndTickLocksAndRestartsWatching() throws Exception {
        grantUsageAccess();
        ShadowSettings.setCanDrawOverlays(true);
        // The watching service is running when the list opens.
        ServiceController<SecureApplicationService> watching = Robolectric.buildService(SecureApplicationService.class).create().startCommand(0, 1);
        ApplicationListActivity list = Robolectric.buildActivity(ApplicationListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With usage access and overlays both granted, no prompt dialog appears.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // The first visible item is the switch_lock entry. Wifi and Bluetooth rows also appear
        // even though setUp never stores them.
        assertEquals(app().getString(R.string.switch_lock), list.appListAdapter.visibleItems.get(0).getAppName());
        assertTrue(rowBox(list.appListRecyclerView, "WhatsApp").isChecked());
        assertNotNull(rowBox(list.appListRecyclerView, "Wifi"));
        assertNotNull(rowBox(list.appListRecyclerView, "Bluetooth"));

        // Opening the list restarts the running service: it stops for a restart, and comes back.
        List<Intent> sent = startedServices();
        // Each intent the list sent is replayed into the running service with start id 2, as the
        // system would deliver it.
        assertFalse(sent.isEmpty());
        for (Intent intent : sent) {
            watching.withIntent(intent).startCommand(0, 2);
        }
        // After the service is destroyed and the looper idles, exactly one new service start is
        // expected: the one that brings watching back.
        watching.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, startedServices().size());

        CheckBox notes = rowBox(list.appListRecyclerView, "Notes");
        // Each box is marked pressed before it is clicked, like a user tap. Every tap in this
        // class does the same.
        notes.setPressed(true);
        notes.performClick();
        // Ticking Notes saves the lock and starts the service with action "action_restart".
        assertTrue(row("com.example.notes").isLocked);
        assertEquals("action_restart", startedServices().get(0).getAction());

        CheckBox whatsApp = rowBox(list.appListRecyclerView, "WhatsApp");
        whatsApp.setPressed(true);
        whatsApp.performClick();
        // Unticking WhatsApp clears its saved lock.
        assertFalse(row("com.whatsapp").isLocked);
    }

    @Test
    public void toolbarSearchFiltersTheList() {
        grantUsageAccess();
        ShadowSettings.setCanDrawOverlays(true);
        ApplicationListActivity list = Robolectric.buildActivity(ApplicationListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        // The SearchView is the action view of the toolbar's search menu item.
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // setQuery with submit false filters as text changes. "whats" keeps WhatsApp and hides
        // Notes, and an empty query brings the full list back.
        search.setQuery("whats", false);
        assertNotNull(rowBox(list.appListRecyclerView, "WhatsApp"));
        assertNull(rowBox(list.appListRecyclerView, "Notes"));
        search.setQuery("", false);
        assertNotNull(rowBox(list.appListRecyclerView, "Notes"));
        // Settings hides while the search is open and comes back when it closes.
        search.setIconified(false);
        assertFalse(toolbar.getMenu().findItem(R.id.action_settings).isVisible());
        search.setIconified(true);
        assertTrue(toolbar.getMenu().findItem(R.id.action_settings).isVisible());
    }

    @Test
    public void missingUsageAccessAndOverlayArePrompted() {
        // No usage stats are seeded and overlays are denied, so both prompts are expected.
        ShadowSettings.setCanDrawOverlays(false);
        ApplicationListActivity list = Robolectric.buildActivity(ApplicationListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        // The latest dialog is the usage prompt, so the overlay prompt was shown earlier and sits
        // at index 0 of the shown dialogs.
        AlertDialog usage = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.app_permission_usage_alert), shadowOf(usage).getMessage().toString());
        // In the usage prompt it is the negative button that opens usage access settings for a
        // result.
        usage.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(list).getNextStartedActivityForResult().intent.getAction());

        AlertDialog overlay = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(app().getString(R.string.app_permission_overlay_alert), shadowOf(overlay).getMessage().toString());
        overlay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(list).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void storedAppNoLongerInstalledCanStillBeLocked() throws Exception {
        grantUsageAccess();
        ShadowSettings.setCanDrawOverlays(true);
        // Gone is stored as a row but never installed with installApp.
        addRow("com.example.gone", "Gone", false, 1);
        ApplicationListActivity list = Robolectric.buildActivity(ApplicationListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox gone = rowBox(list.appListRecyclerView, "Gone");
        gone.setPressed(true);
        gone.performClick();
        assertTrue(row("com.example.gone").isLocked);
    }

    @Test
    public void rowWithoutLockFlagIsListedUnlockedAndCanBeLocked() throws Exception {
        grantUsageAccess();
        ShadowSettings.setCanDrawOverlays(true);
        installApp("com.example.maps", "Maps");
        DatabaseHelper helper = OpenHelperManager.getHelper(app(), DatabaseHelper.class);
        // The row is written straight through the DAO with null as the third constructor argument.
        // The list must show this row as an unticked box. Releasing the helper afterwards balances
        // the getHelper call.
        helper.getLockApplicationListInfosDao().create(new ApplicationListInfo("com.example.maps", "Maps", null, "1", "1.0", 1));
        OpenHelperManager.releaseHelper();
        ApplicationListActivity list = Robolectric.buildActivity(ApplicationListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox maps = rowBox(list.appListRecyclerView, "Maps");
        assertFalse(maps.isChecked());
        maps.setPressed(true);
        maps.performClick();
        assertTrue(row("com.example.maps").isLocked);
    }

    @Test
    public void lockListTakesTheLoadedRowsWhenLoadingEnds() {
        grantUsageAccess();
        ShadowSettings.setCanDrawOverlays(true);
        List<Runnable> background = new ArrayList<>();
        // Background work is collected here instead of run, so the test decides when it runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ApplicationListActivity list = Robolectric.buildActivity(ApplicationListActivity.class).setup().get();
        // The size is read again on each pass, so tasks added while earlier ones run are also run.
        // A for-each over the ArrayList would throw instead.
        for (int i = 0; i < background.size(); i++) {
            background.get(i).run();
        }
        // The loading is done off the main thread; until it ends there, only the ad row is counted.
        assertEquals(1, list.appListAdapter.getItemCount());
        // Idling delivers the loaded rows to the main thread. After that the switch_lock entry
        // leads the list and Notes is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app().getString(R.string.switch_lock), list.appListAdapter.visibleItems.get(0).getAppName());
        assertNotNull(rowBox(list.appListRecyclerView, "Notes"));
    }
}
