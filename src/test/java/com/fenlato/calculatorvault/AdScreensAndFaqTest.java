/*
 * Robolectric tests for the two ad screens and the FAQ screen. Each test starts with "1234" stored
 * as the PIN, builds the screen under test and drains the main looper so that posted work has run.
 * Then it checks the intents that were started and the ad fields. The app-open tests pass a
 * RecordedAd straight into AppOpenManager's load callback. They then move activities through
 * pause, stop and restart to find out when the manager keeps the ad and which activity it is shown
 * on.
 */
package com.fenlato.calculatorvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.fenlato.calculatorvault.calculator.activities.CalculatorActivity;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import ads.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class AdScreensAndFaqTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The screens forward the stored PIN, so the tests can expect "1234" in the PASSWORD
        // extras they check.
        new PreferenceStore(app).put(R.string.pin_code_lock, "1234").commit();
    }

    /** An app-open ad as a server would hand it over; records where it is shown. */
    private static class RecordedAd extends AppOpenAd {
        /**
         * Holds whatever callback the manager attaches, so a test can check that one was set
         * before the ad was shown.
         */
        FullScreenContentCallback callback;
        /**
         * Stays null until show is called, which tells whether the ad appeared and over which
         * activity.
         */
        Activity shownOn;

        @Override
        public FullScreenContentCallback getFullScreenContentCallback() {
            return callback;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            // Nothing is displayed; the call only records the target activity.
            shownOn = activity;
        }
    }

    @Test
    public void adsInMiddleOpensTheVaultWithoutAnAd() throws Exception {
        VaultTestState.freshDevice();
        AdsInMiddleActivity middle = Robolectric.buildActivity(AdsInMiddleActivity.class).setup().get();
        // Runs the work posted during setup, such as the hand-off to MainActivity, before any
        // assertion reads its effects.
        shadowOf(Looper.getMainLooper()).idle();

        // No interstitial is held, so the screen forwards to the vault straight away and finishes.
        assertNull(middle.interstitialAd);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("Password_match", false));
        assertEquals("1234", home.getStringExtra("PASSWORD"));
        assertTrue(middle.isFinishing());
    }

    @Test
    public void appOpenAdLoadsOnReturnAndIsNeverShownOverTheSplash() {
        // A device creates the manifest's providers at process start; Robolectric creates them on first use.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.fenlato.calculatorvault.lifecycle-process");
        // Joined to the application the way App.onCreate joins it, before any screen starts.
        AppOpenManager manager = new AppOpenManager(app);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // A non-null load callback shows that a load was requested while the splash was up; no ad
        // has arrived yet.
        assertNotNull(manager.loadCallback);
        assertNull(manager.appOpenAd);

        RecordedAd ad = new RecordedAd();
        manager.loadCallback.onAdLoaded(ad);
        // An ad delivered while the splash is the current screen is expected not to be kept.
        assertNull(manager.appOpenAd);

        // Set directly so the return to the foreground has an ad available to show.
        manager.appOpenAd = ad;
        splash.pause().stop();
        // ProcessLifecycleOwner dispatches its stop event after a short delay; idling one second
        // lets it pass, so the next start counts as a return to the foreground.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        splash.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ad.shownOn);
        // Returning to the splash neither shows the ad nor drops it.
        assertSame(ad, manager.appOpenAd);

        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = new Intent(app, CalculatorActivity.class).putExtra("PASSWORD", "1234");
        // After another background period, opening the calculator is the return that shows the
        // held ad, over the calculator.
        ActivityController<CalculatorActivity> calculator = Robolectric.buildActivity(CalculatorActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(calculator.get(), ad.shownOn);
        assertNotNull(ad.callback);
        // Moves the process lifecycle back to the background after the check.
        calculator.pause().stop();
    }

    @Test
    public void appOpenAdArrivingAfterTheLastScreenClosedIsKept() {
        AppOpenManager manager = new AppOpenManager(app);
        Intent intent = new Intent(app, CalculatorActivity.class).putExtra("PASSWORD", "1234");
        Robolectric.buildActivity(CalculatorActivity.class, intent).setup().pause().stop().destroy();
        // Once the only screen is destroyed, the manager holds no current activity.
        assertNull(manager.currentActivity);

        manager.loadAd();
        RecordedAd ad = new RecordedAd();
        manager.loadCallback.onAdLoaded(ad);
        // An ad that loads while no screen is open is still stored for a later return.
        assertSame(ad, manager.appOpenAd);
        // The process lifecycle outlives this test's application; later tests start without this manager.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(manager);
    }

    @Test
    public void faqShowsItsQuestionsAndAnswers() {
        AppFAQsActivity faq = Robolectric.buildActivity(AppFAQsActivity.class).setup().get();

        TextView text = faq.findViewById(R.id.txtAppFaq);
        // The FAQ text must match the faq_text resource exactly, be visible and have a background
        // drawable.
        assertEquals(app.getString(R.string.faq_text), text.getText().toString());
        assertTrue(text.isShown());
        assertNotNull(text.getBackground());
    }
}
