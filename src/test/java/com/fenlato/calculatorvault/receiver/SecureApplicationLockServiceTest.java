/*
 * Drives the app-lock overlay from end to end. Usage stats put a package in front, the watching
 * service decides whether to start the lock service, and the lock service adds a view to the
 * window manager that the user clears with a pattern or a PIN. The helpers here run the watching
 * pass, drain the started-service queue looking for the lock intent, build the lock service
 * directly from an intent and list the views the window manager holds. Lock state such as
 * LOCKED_PACKAGE is static on the service, so each test resets it both before and after. The tests
 * also cover the fake covers, intruder selfies, the theme, the grid size and vibration.
 */
package com.fenlato.calculatorvault.receiver;

import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.addRow;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.app;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.drawPattern;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.installApp;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.press;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.pressOk;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.storePassword;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.storePattern;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.IntruderSelfie;
import com.fenlato.calculatorvault.widget.PatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;

import ads.PreferenceStore;
import ads.VaultUtils;

/** Job 3: the watching service finds a locked app in front and the lock screen covers it. */
@RunWith(RobolectricTestRunner.class)
public class SecureApplicationLockServiceTest {

    @After
    public void tearDown() throws Exception {
        // Static fields outlive a test in the same JVM, so they are cleared after each test as
        // well as before it.
        AppLockTestSupport.resetStatics();
    }

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.resetStatics();
        // Overlay permission is granted for every test, because each one checks views added
        // through the window manager.
        ShadowSettings.setCanDrawOverlays(true);
        // Installs the locked package under the label WhatsApp, which the cover text and the
        // selfie record are expected to show.
        installApp("com.whatsapp", "WhatsApp");
    }

    /** Puts the app in front (usage stats), runs the watching service and returns the intent it sent to the lock screen. */
    static Intent lockIntentWhenInFront(String packageName) {
        // Adds one daily usage entry whose window runs from 0 to Long.MAX_VALUE / 2. This makes
        // the given package the only used app the watching service can find.
        UsageStatsManager usage = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        ((ShadowUsageStatsManager) Shadow.extract(usage)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE / 2)
                        .setLastTimeUsed(1000).setTotalTimeInForeground(5000).build());
        // create followed by startCommand runs one watching pass. Idling lets any work it posted
        // to the main looper go on to start the lock service.
        Robolectric.buildService(SecureApplicationService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the pass started no lock service. The unlocked-app test relies on
        // this.
        return nextStarted(SecureApplicationLockService.class);
    }

    static Intent nextStarted(Class<?> service) {
        Intent intent;
        // getNextStartedService consumes the queue, so intents for other services are dropped
        // during the search. Passing a class that no service has, as SecureApplicationServiceTest
        // does with Void, empties the queue.
        while ((intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Intents without a component are skipped, so the class-name check never runs on null.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    static List<View> overlays() {
        WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists the views currently attached through the window manager, so a removed
        // lock view shows up as its absence from this list.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    static SecureApplicationLockService startLock(Intent intent) {
        // create() alone does not call onStartCommand. It is called here with the same intent, and
        // startId 1 matches a first start.
        SecureApplicationLockService service = Robolectric.buildService(SecureApplicationLockService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        return service;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void lockedAppInFrontShowsForceCloseCoverThenPatternUnlocks() throws Exception {
        storePattern("1235");
        // Fake cover value 1 is the force-close cover checked below. The PIN test uses value 2,
        // which shows the fingerprint cover.
        new PreferenceStore(app()).put(R.string.pref_is_fake_cover_selected, 1).apply();
        // true marks the package as locked. The unlocked-app test passes false with an otherwise
        // identical row.
        addRow("com.whatsapp", "WhatsApp", true, 1);

        Intent intent = lockIntentWhenInFront("com.whatsapp");
        assertNotNull(intent);
        assertEquals(SecureApplicationLockService.ACTION_SHOW_LOCK, intent.getAction());
        assertEquals("com.whatsapp", intent.getStringExtra(SecureApplicationLockService.EXTRA_PACKAGE_NAME));

        SecureApplicationLockService service = startLock(intent);
        View lock = service.lockView;
        assertTrue(overlays().contains(lock));
        // The fake cover comes first; a long press on its OK opens the pattern.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.lock_overlay_force_close).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.lock_overlay_content).getVisibility());
        assertEquals("Unfortunately, WhatsApp has stopped.", text(lock, R.id.lock_overlay_force_close_text));
        lock.findViewById(R.id.lock_overlay_force_close_ok).performLongClick();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.lock_overlay_content).getVisibility());

        // The first argument is the grid size, 3 here. Cells 1, 2, 3, 6 differ from the stored
        // 1235 in the last cell only, and that is enough for the lock to hold.
        drawPattern(service.patternView, 3, 1, 2, 3, 6);
        assertEquals(app().getString(R.string.lock_overlay_wrong_pattern), text(lock, R.id.lock_overlay_message));
        assertTrue(overlays().contains(lock));
        assertEquals("com.whatsapp", SecureApplicationLockService.LOCKED_PACKAGE);

        // The correct cells remove the view and reset LOCKED_PACKAGE to null.
        drawPattern(service.patternView, 3, 1, 2, 3, 5);
        assertFalse(overlays().contains(lock));
        assertNull(SecureApplicationLockService.LOCKED_PACKAGE);
    }

    @Test
    public void wrongPatternTakesAnIntruderSelfieUnderTheLockedAppWhenTheSettingIsOn() throws Exception {
        // Registers camera 0 as front-facing, so the shadow camera has a front lens to use for the
        // selfie.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        storePattern("1235");
        SecureApplicationLockService service = startLock(SecureApplicationLockService.createIntent(app(), "com.whatsapp")
                .setAction(SecureApplicationLockService.ACTION_SHOW_LOCK));

        // This wrong pattern is drawn while the selfie setting is still at its default, and it
        // writes no selfie row.
        drawPattern(service.patternView, 3, 1, 2, 3, 6);
        assertEquals(0, VaultUtils.getDatabaseHelper(app()).getIntruderSelfieDao().countOf());

        // A wrong pattern produces a selfie record only after this setting is turned on.
        new PreferenceStore(app()).put(R.string.pref_key_intruder_selfie, true).commit();
        drawPattern(service.patternView, 3, 1, 2, 3, 6);
        List<IntruderSelfie> selfies = VaultUtils.getDatabaseHelper(app()).getIntruderSelfieDao().queryForAll();
        assertEquals(1, selfies.size());
        assertEquals("com.whatsapp", selfies.get(0).getAppPackageName());
        assertEquals("WhatsApp", selfies.get(0).getAppName());
        // The record's path points to an existing file, so the capture reached the disk and not
        // only the database.
        assertTrue(new File(selfies.get(0).getFilePath()).isFile());
    }

    @Test
    public void unlockedAppInFrontStartsNoLock() throws Exception {
        storePattern("1235");
        addRow("com.whatsapp", "WhatsApp", false, 1);
        // Null means the drained queue held no start of the lock service.
        assertNull(lockIntentWhenInFront("com.whatsapp"));
    }

    @Test
    public void pinLockBehindFingerprintCoverChecksTheEnteredPin() throws Exception {
        storePassword("12345678");
        // Cover 2 keeps the PIN pad behind a fingerprint image until the finger view is
        // long-pressed.
        new PreferenceStore(app()).put(R.string.pref_is_fake_cover_selected, 2).apply();
        Intent intent = SecureApplicationLockService.createIntent(app(), "com.whatsapp")
                .setAction(SecureApplicationLockService.ACTION_SHOW_LOCK);
        SecureApplicationLockService service = startLock(intent);
        View lock = service.lockView;
        assertEquals(View.VISIBLE, lock.findViewById(R.id.lock_overlay_fingerprint).getVisibility());
        lock.findViewById(R.id.lock_overlay_finger).performLongClick();

        // A wrong four-digit PIN does not fail while it is being typed. The error appears only
        // after OK, while the correct eight-digit PIN unlocks as soon as its last digit is
        // pressed, with no OK. The -1 that the shadow returns means no haptic feedback was
        // performed on the view.
        press(service.passwordView, "1111");
        // Vibration is off unless the setting turns it on.
        assertEquals(-1, shadowOf(service.passwordView).lastHapticFeedbackPerformed());
        pressOk(service.passwordView);
        // Idling here runs anything that OK posted to the main looper before the message is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app().getString(R.string.lock_overlay_wrong_pin), text(lock, R.id.lock_overlay_message));
        assertTrue(overlays().contains(lock));

        press(service.passwordView, "12345678");
        assertFalse(overlays().contains(lock));
    }

    @Test
    public void lockScreenUsesThemePatternSizeAndVibration() throws Exception {
        // A 4 x 4 pattern along the diagonal, stored as SecureApplicationActivity encodes it.
        String pattern = "" + (char) ('1' + 0) + (char) ('1' + 5) + (char) ('1' + 10) + (char) ('1' + 15);
        // Cell n is stored as the char '1' + (n - 1). Cells 1, 6, 11 and 16 therefore become '1' +
        // 0, + 5, + 10 and + 15, which runs past '9' into other characters.
        storePattern(pattern);
        PreferenceStore prefs = new PreferenceStore(app());
        // The pattern size is stored as the string "4", vibration as a boolean and the theme as
        // JSON whose pic field names the drawable that is checked below as R.drawable.green_bg.
        prefs.put(R.string.pref_key_pattern_size, "4");
        prefs.put(R.string.pref_key_vibrate, true);
        prefs.put(R.string.pref_theme, "{\"name\":\"green\",\"pic\":\"green_bg\"}");
        prefs.save();
        SecureApplicationLockService service = startLock(SecureApplicationLockService.createIntent(app(), "com.whatsapp")
                .setAction(SecureApplicationLockService.ACTION_SHOW_LOCK));
        View lock = service.lockView;
        // No fake cover is set in this test, so the pattern content shows straight away.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.lock_overlay_content).getVisibility());
        ImageView background = lock.findViewById(R.id.lock_overlay_background);
        assertEquals(R.drawable.green_bg, shadowOf(background.getDrawable()).getCreatedFromResId());

        PatternView patternView = service.patternView;
        drawPattern(patternView, 4, 1, 6, 11, 16);
        // VIRTUAL_KEY feedback on the pattern view confirms that the vibrate setting reached it.
        // The PIN test shows -1 when the setting is off.
        assertEquals(HapticFeedbackConstants.VIRTUAL_KEY, shadowOf(patternView).lastHapticFeedbackPerformed());
        assertFalse(overlays().contains(lock));
    }

}
