/*
 * Robolectric tests for the vault home screen: card counts, card navigation, the options menu,
 * back-press exit with and without interstitials, runtime permissions, and the service binding and
 * receiver tied to the screen's life. Each test resets the shared state, opens MainActivity with
 * Password_match set and drains the looper. Tests that call reset(true, false) see the screen ask
 * for three permissions with request code 10. The "pref_ads" preference picks the ad network,
 * "admob" or "fb". In the two fake ads, show runs the displayed and dismissed callbacks at once,
 * so a back-press exit completes within the call.
 */
package com.fenlato.calculatorvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.TextView;

import com.fenlato.calculatorvault.applock.SecureApplicationActivity;
import com.fenlato.calculatorvault.browser.BrowserActivity;
import com.fenlato.calculatorvault.calculator.activities.CalculatorActivity;
import com.fenlato.calculatorvault.data.ApplicationListInfo;
import com.fenlato.calculatorvault.data.DatabaseHelper;
import com.fenlato.calculatorvault.data.HideOthers;
import com.fenlato.calculatorvault.data.HidePhotos;
import com.fenlato.calculatorvault.data.IntruderSelfie;
import com.fenlato.calculatorvault.intruderSelfie.IntruderSelfieActivity;
import com.fenlato.calculatorvault.otherVault.OtherActivity;
import com.fenlato.calculatorvault.photovideomanager.PhotoMovieActivity;
import com.fenlato.calculatorvault.receiver.SecureApplicationService;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ads.VaultUtils;
import app.ui.CommonInterstitialListener;
import app.ui.MainInterstitialCallback;
import com.facebook.ads.InterstitialAdListener;

@RunWith(RobolectricTestRunner.class)
public class MainActivityHomeTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = VaultTestState.reset(true, true);
    }

    private ActivityController<MainActivity> open() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("Password_match", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cardsShowTheVaultCountsAndRefreshOnResume() throws Exception {
        DatabaseHelper db = VaultUtils.getDatabaseHelper(app);
        // One photo, one other file and one intruder selfie are added, plus two app rows, only the
        // first created with true.
        db.getHidePicturesDao().create(new HidePhotos(1L, 0, "a.jpg", "a.jpg", "image/jpeg",
                "/sdcard/DCIM/a.jpg", "/sdcard/.HiderCalcVault/.photos/DCIM/a.jpg", 10L, 1L, "DCIM"));
        db.getHideOthersDao().create(new HideOthers("a.pdf", "a.pdf", "application/pdf", "/sdcard/a.pdf", "/v/a.pdf", 1L, 1L, "Download"));
        db.getIntruderSelfieDao().create(new IntruderSelfie("pkg", "Calculator", "image/jpeg", "/sdcard/s.jpg", 5L, 99L));
        db.getLockApplicationListInfosDao().create(new ApplicationListInfo("com.a", "A", true, "1", "1", 0));
        db.getLockApplicationListInfosDao().create(new ApplicationListInfo("com.b", "B", false, "1", "1", 0));

        ActivityController<MainActivity> controller = open();
        MainActivity activity = controller.get();
        // The photos card reads 1/1 for the single photo row.
        assertEquals("1/1", text(activity, R.id.photosCount));
        // With no video rows, the video card reads 0/0.
        assertEquals("0/0", text(activity, R.id.videoCount));
        assertEquals("1", text(activity, R.id.otherCount));
        assertEquals("1", text(activity, R.id.intruderCount));
        // The apps card reads 1/2: two rows, one of them created with true.
        assertEquals("1/2", text(activity, R.id.appsCount));

        db.getHideOthersDao().create(new HideOthers("b.pdf", "b.pdf", "application/pdf", "/sdcard/b.pdf", "/v/b.pdf", 1L, 1L, "Download"));
        // A pause and resume re-reads the database, so the row added after opening shows up as 2.
        controller.pause().resume();
        assertEquals("2", text(activity, R.id.otherCount));
    }

    @Test
    public void withoutPinTheVaultSendsTheUserToSetOne() throws Exception {
        // Clearing the default preferences removes the PIN, so the vault sends the user to PIN
        // creation and finishes.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        MainActivity activity = open().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfigurePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ACTION_CREATE", next.getStringExtra("ACTION"));
        assertTrue(activity.isFinishing());
    }

    private Intent clickCard(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachCardOpensItsScreen() {
        MainActivity activity = open().get();
        // The extra under this key tells PhotoMovieActivity whether to show videos or photos.
        String movieKey = app.getString(R.string.is_media_type_Movie);
        Intent photos = clickCard(activity, R.id.photosCardView);
        assertEquals(PhotoMovieActivity.class.getName(), photos.getComponent().getClassName());
        // The default of true makes sure the photos card really passes false, not just nothing.
        assertFalse(photos.getBooleanExtra(movieKey, true));
        Intent videos = clickCard(activity, R.id.videoCardView);
        assertEquals(PhotoMovieActivity.class.getName(), videos.getComponent().getClassName());
        assertTrue(videos.getBooleanExtra(movieKey, false));
        assertEquals(OtherActivity.class.getName(), clickCard(activity, R.id.otherCardView).getComponent().getClassName());
        assertEquals(IntruderSelfieActivity.class.getName(), clickCard(activity, R.id.intruderCardView).getComponent().getClassName());
        assertEquals(BrowserActivity.class.getName(), clickCard(activity, R.id.browserCardView).getComponent().getClassName());
        // No app lock set up yet: the apps card leads to its first-run setup.
        Intent apps = clickCard(activity, R.id.appsCardView);
        assertEquals(SecureApplicationActivity.class.getName(), apps.getComponent().getClassName());
        assertEquals("ACTION_APP_FIRST", apps.getStringExtra("ACTION"));
    }

    @Test
    public void optionsMenuShowsInfoAndHomeTogglesTheDrawer() {
        MainActivity activity = open().get();
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_info));
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.txtInstruction);
        assertEquals(app.getString(R.string.home_page_info), info.getText().toString());

        // The home item opens the drawer when it is closed and closes it when it is open.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        VaultTestState.settle(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.START));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        VaultTestState.settle(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.START));
    }

    @Test
    public void backTwiceWithoutAdReturnsToTheCalculator() {
        MainActivity activity = open().get();
        activity.onBackPressed();
        // The first back press only shows a toast and starts nothing.
        assertEquals("Press again to Exit", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The second press counts only within 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // This press comes 2.1 s after the first, outside the window, so it counts as a first
        // press again: nothing starts and the screen stays.
        activity.onBackPressed();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // No ad has loaded (no fill), whichever network was chosen: the second press still leaves.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_ads", "fb").commit();
        // This press is within 2 s of the one before, so the screen leaves even though no
        // interstitial is loaded.
        activity.onBackPressed();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CalculatorActivity.class.getName(), next.getComponent().getClassName());
        // The calculator is reopened with the stored PIN, "1234", as its PASSWORD extra.
        assertEquals("1234", next.getStringExtra("PASSWORD"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceShowsTheLoadedInterstitialThenReturnsToTheCalculator() {
        MainActivity activity = open().get();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_ads", "admob").commit();
        LoadedInterstitial ad = new LoadedInterstitial();
        // MainInterstitialCallback is attached before show, because LoadedInterstitial.show calls
        // the callback straight away.
        ad.setFullScreenContentCallback(new MainInterstitialCallback(activity));
        activity.interstitialAd = ad;
        activity.onBackPressed();
        activity.onBackPressed();
        // With "admob" chosen and an ad loaded, the second press shows the ad, and dismissing it
        // goes on to the calculator.
        assertTrue(ad.shown);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CalculatorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingAFacebookInterstitialReturnsHomeToTheCalculatorAndSparesOtherScreens() {
        MainActivity activity = open().get();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_ads", "fb").commit();
        // The listener is given the home screen as its first argument, so dismissing the ad can
        // lead back to the calculator.
        activity.facebookInterstitialAd = new LoadedFacebookInterstitial(activity, new CommonInterstitialListener(activity, activity, null));
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(CalculatorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Other screens get their Facebook interstitial from VaultUtils.createFacebookInterstitial,
        // whose listener has no home screen behind it: closing that ad must not crash.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).get();
        // With null as the first argument, dismissing the ad must start no screen.
        new LoadedFacebookInterstitial(browser, new CommonInterstitialListener(null, browser, null)).show();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refusedPermissionsExplainAndGrantedOnesLeadToOverlayPromptAndCounts() throws Exception {
        VaultTestState.reset(true, false);
        MainActivity activity = open().get();
        assertEquals("0", text(activity, R.id.otherCount));
        // The permission request uses code 10, which the result calls below repeat.
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // All three denied leads to a dialog that explains why the permissions are needed.
        activity.onRequestPermissionsResult(10, asked, denied);
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_for_permissions), shadowOf(explain).getMessage().toString());
        // Drained so that the next entry read for a result comes from the dialog's button.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // the permission request itself
        }
        explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The positive button opens this app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // A row added while access was denied is not shown until the permissions are granted.
        VaultUtils.getDatabaseHelper(app).getHideOthersDao().create(
                new HideOthers("a.pdf", "a.pdf", "application/pdf", "/sdcard/a.pdf", "/v/a.pdf", 1L, 1L, "Download"));
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(10, asked, granted);
        AlertDialog overlay = ShadowAlertDialog.getLatestAlertDialog();
        // Once all three are granted, the screen asks for the overlay permission.
        assertEquals(app.getString(R.string.app_permission_overlay_alert), shadowOf(overlay).getMessage().toString());
        // The counts are re-read after the grant, so the new row raises the count from 0 to 1.
        assertEquals("1", text(activity, R.id.otherCount));
    }

    @Test
    public void refusedPermissionsCancelRoutesThroughBack() throws Exception {
        VaultTestState.reset(true, false);
        MainActivity activity = open().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // -1 is PackageManager.PERMISSION_DENIED.
        activity.onRequestPermissionsResult(10, asked, new int[]{-1, -1, -1});
        // The dialog's negative button goes through the back-press path, so the exit toast
        // appears.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Press again to Exit", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceBindingAndScreenReceiverFollowTheScreen() {
        ActivityController<MainActivity> controller = open();
        MainActivity activity = controller.get();
        ShadowApplication shadowApp = shadowOf(app);
        // setup binds the screen's service connection and starts SecureApplicationService.
        assertTrue(shadowApp.getBoundServiceConnections().contains(activity.serviceConnection));
        assertEquals(SecureApplicationService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        BroadcastReceiver screenReceiver = activity.screenReceiverRegistrar.receiver;
        // The receiver held by screenReceiverRegistrar listens for ACTION_SCREEN_OFF while the
        // screen exists.
        assertTrue(shadowApp.getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).contains(screenReceiver));

        controller.pause().stop().destroy();
        // Destroying the screen unbinds the connection and unregisters the receiver.
        assertTrue(shadowApp.getUnboundServiceConnections().contains(activity.serviceConnection));
        assertFalse(shadowApp.getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).contains(screenReceiver));
    }

    /** A Facebook interstitial that has loaded: showing it runs its listener as the user closes it. */
    private static final class LoadedFacebookInterstitial extends com.facebook.ads.InterstitialAd {
        /**
         * Called inside show, so the listener's effects happen before show returns.
         */
        private final InterstitialAdListener listener;

        LoadedFacebookInterstitial(android.content.Context context, InterstitialAdListener listener) {
            super(context, "test");
            this.listener = listener;
        }

        @Override
        public boolean isAdLoaded() {
            // Always reports loaded, so the screen goes on to show the ad.
            return true;
        }

        @Override
        public boolean show() {
            // Displayed and then dismissed at once, as if the user closed the ad immediately.
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
            return true;
        }
    }

    /** An interstitial that has loaded: showing it runs its full-screen callback as the user closes it. */
    private static final class LoadedInterstitial extends InterstitialAd {
        private FullScreenContentCallback callback;
        /**
         * Set by show so the test can check that the ad was displayed.
         */
        boolean shown;

        @Override
        public String getAdUnitId() {
            // A fixed unit id, since no ad is ever requested.
            return "test";
        }

        @Override
        public FullScreenContentCallback getFullScreenContentCallback() {
            return callback;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void setImmersiveMode(boolean immersiveModeEnabled) {
        }

        @Override
        public void show(android.app.Activity activity) {
            shown = true;
            // show expects a callback to have been set first; it is called as both shown and
            // dismissed.
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
