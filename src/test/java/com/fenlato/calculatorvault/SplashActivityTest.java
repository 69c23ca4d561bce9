/*
 * Tests where the splash screen routes and which dialogs it shows, under Robolectric. Before and
 * after each test, useDatabase sets or clears the FirebaseDatabase content property and nulls that
 * class's static instance through reflection, so no content carries over between tests.
 * startSplash builds the activity and advances the main looper three seconds, and the tests then
 * check the next started activity or the latest dialog. The version tests feed a tree with current
 * and minimum version numbers and check each dialog's buttons. The network test removes the active
 * network and restores it before pressing retry.
 */
package com.fenlato.calculatorvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenlato.calculatorvault.calculator.activities.CalculatorActivity;
import com.fenlato.calculatorvault.data.Theme;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import ads.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test starts with no content property and no cached instance, whatever an earlier
        // test set.
        useDatabase(null);
    }

    @After
    public void tearDown() throws Exception {
        // Clearing again keeps the system property from reaching later test classes in the same
        // JVM.
        useDatabase(null);
    }

    /** Points the database stand-in at a JSON file (none: empty tree) and drops its cached instance. */
    private void useDatabase(String json) throws Exception {
        if (json == null) {
            System.clearProperty(FirebaseDatabase.CONTENT_PROPERTY);
        } else {
            File file = tmp.newFile();
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
            System.setProperty(FirebaseDatabase.CONTENT_PROPERTY, file.getPath());
        }
        // The static field is private, hence the reflection; nulling it drops the instance made
        // for earlier content.
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper clock three seconds so delayed messages the splash posted run
        // before any assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Builds the path user/Build_management; for example, versionJson(2.5, 2.0) gives
     * current_version 2.5, min_version 2.0 and platform android.
     */
    private String versionJson(double current, double min) {
        return "{\"user\":{\"Build_management\":{\"current_version\":" + current + ",\"min_version\":" + min
                + ",\"platform\":\"android\"}}}";
    }

    @Test
    public void appStartStoresThemesAndEmptyDatabaseGoesOnToPinSetup() {
        PreferenceStore prefs = new PreferenceStore(app);
        // Read before the splash is built, so the theme JSON must already be written when the
        // application starts.
        Theme selected = new Gson().fromJson(prefs.getString(R.string.pref_theme), Theme.class);
        assertEquals("blue", selected.getName());
        assertTrue(selected.isSelected());
        assertEquals(2, new Gson().fromJson(prefs.getString(R.string.pref_themes), Theme[].class).length);

        SplashActivity splash = startSplash();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfigurePasswordActivity.class.getName(), next.getComponent().getClassName());
        // With no PIN stored and an empty tree, the splash routes to PIN creation.
        assertEquals("ACTION_CREATE", next.getStringExtra("ACTION"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedPinLeadsToTheCalculator() {
        new PreferenceStore(app).put(R.string.pin_code_lock, "4321").commit();

        startSplash();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CalculatorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4321", next.getStringExtra("PASSWORD"));
        // A default of true forces the extra to be present and false.
        assertFalse(next.getBooleanExtra("FIRST_VERIFY", true));
    }

    @Test
    public void versionBelowMinimumOffersTheStoreListing() throws Exception {
        useDatabase(versionJson(2.5, 2.0));

        SplashActivity splash = startSplash();

        // The parsed values are read straight from the activity's fields; with minimum 2.0 the
        // installed version counts as below it, so nothing starts.
        assertEquals(2.5, splash.currentVersion, 0);
        assertEquals(2.0, splash.minVersion, 0);
        assertNull(shadowOf(app).getNextStartedActivity());
        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.splash_update_required), message(dialog));

        // Positive starts an ACTION_VIEW intent for this package's store listing and finishes the
        // splash.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.fenlato.calculatorvault", store.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void versionBelowMinimumCanBeLeft() throws Exception {
        useDatabase(versionJson(2.5, 2.0));

        SplashActivity splash = startSplash();
        // The negative button on the required-update dialog finishes the splash without starting
        // anything.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void versionBelowCurrentOffersTheUpdateAndContinueGoesOn() throws Exception {
        // Current 1.5 and minimum 0.9 put the installed version between them, so the update is
        // only offered and the user can go on.
        useDatabase(versionJson(1.5, 0.9));

        SplashActivity splash = startSplash();

        assertNull(shadowOf(app).getNextStartedActivity());
        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.splash_update_available), message(dialog));
        assertEquals(app.getString(R.string.splash_continue), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Continue dismisses the dialog and resumes the usual route, here PIN creation because no
        // PIN is stored.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfigurePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void versionAtCurrentGoesOn() throws Exception {
        // With current 1.0 no dialog appears and the route goes straight on.
        useDatabase(versionJson(1.0, 0.9));

        startSplash();

        assertNull(ShadowDialog.getLatestDialog());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfigurePasswordActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutNetworkRetryTriesAgain() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash show the no-internet dialog instead of routing.
        shadowOf(cm).setActiveNetworkInfo(null);

        startSplash();

        assertNull(shadowOf(app).getNextStartedActivity());
        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.splash_no_internet), message(dialog));

        // Connectivity comes back before retry, so the second check passes.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Three seconds again, so the retried route's delayed start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(dialog.isShowing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfigurePasswordActivity.class.getName(), next.getComponent().getClassName());
    }
}
