/*
 * Drives CalculatorActivity under Robolectric by clicking its buttons, then reads the result and
 * formula views, the clipboard, started intents, the intruder-selfie table and the camera field.
 * setUp stores the PIN "1234" in PreferenceStore before any activity is built. Both setUp and
 * tearDown drop the static database helper in VaultUtils, so no test sees a helper left by
 * another. Tests build the activity through open() or their own controller, feed key strings to
 * press(), and then compare the views or the database. Selfie tests register a front-facing shadow
 * camera and switch the intruder preference on before the activity starts.
 */
package com.fenlato.calculatorvault.calculator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.IntruderSelfie;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import ads.PreferenceStore;
import ads.VaultUtils;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {

    private Application app;
    private PreferenceStore prefs;

    @Before
    public void setUp() {
        // The application is the one Robolectric makes for this test; prefs writes through it, so
        // the activity under test sees the PIN written here.
        app = RuntimeEnvironment.getApplication();
        prefs = new PreferenceStore(app);
        // "1234" matches the PASSWORD extra in open() and the PIN typed in
        // storedPinOpensTheVaultOnlineAndOffline; commit() writes at once, so the value is stored
        // before open() builds the activity.
        prefs.put(R.string.pin_code_lock, "1234").commit();
        prefs.put(R.string.preference_security_answer, "Rex").commit();
        // VaultUtils.databaseHelper is static and outlives a single test, so a helper left by an
        // earlier test is released here before this test touches the database.
        releaseDatabase();
    }

    @After
    public void tearDown() {
        releaseDatabase();
    }

    /**
     * Does nothing when no helper is cached; otherwise it releases the helper through
     * OpenHelperManager and clears the static field, so no helper from an earlier test stays
     * referenced.
     */
    private static void releaseDatabase() {
        if (VaultUtils.databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            VaultUtils.databaseHelper = null;
        }
    }

    /**
     * FIRST_VERIFY false and PASSWORD "1234" are the extras every calculator in this class starts
     * with, except in the camera test; setup() takes the activity through create, start and resume
     * before returning it.
     */
    private CalculatorActivity open() {
        Intent intent = new Intent(app, CalculatorActivity.class);
        intent.putExtra("FIRST_VERIFY", false);
        intent.putExtra("PASSWORD", "1234");
        return Robolectric.buildActivity(CalculatorActivity.class, intent).setup().get();
    }

    /** Presses keys: digits, '.', + - * / % ^, 'r' root, 'C' tap clear, 'A' long-press clear, '='. */
    private static void press(CalculatorActivity calculator, String keys) {
        // Index i holds btn_i, so a key maps by key - '0': '7' gives index 7, btn_7.
        int[] digits = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};
        // A symbol's position picks the id at the same position in ids: '^' is at 6, giving
        // btn_power, and '=' is at 9, giving btn_equals.
        String symbols = ".+-*/%^rC=";
        int[] ids = {R.id.btn_decimal, R.id.btn_plus, R.id.btn_minus, R.id.btn_multiply, R.id.btn_divide, R.id.btn_modulo,
                R.id.btn_power, R.id.btn_root, R.id.btn_clear, R.id.btn_equals};
        for (char key : keys.toCharArray()) {
            if (Character.isDigit(key)) {
                calculator.findViewById(digits[key - '0']).performClick();
            } else if (key == 'A') {
                calculator.findViewById(R.id.btn_clear).performLongClick();
            } else {
                // A character missing from symbols gives indexOf -1 and throws
                // ArrayIndexOutOfBoundsException, so key strings may use only the keys listed
                // above.
                calculator.findViewById(ids[symbols.indexOf(key)]).performClick();
            }
        }
        // Runs everything the clicks posted to the main looper, so the result and formula views
        // are up to date when the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String result(CalculatorActivity calculator) {
        return ((TextView) calculator.findViewById(R.id.result)).getText().toString();
    }

    private static String formula(CalculatorActivity calculator) {
        return ((TextView) calculator.findViewById(R.id.formula)).getText().toString();
    }

    @Test
    public void computesLikeACalculator() {
        CalculatorActivity calculator = open();

        // 12+3 evaluates to 15, while the formula view keeps the typed expression.
        press(calculator, "12+3=");
        assertEquals("15", result(calculator));
        assertEquals("12+3", formula(calculator));

        // Each case starts with 'A' so the previous expression is cleared. "A16r" has no '='
        // because root shows √16 = 4 straight away. 5/0 shows "0", not an error text.
        String[][] cases = {
                {"A20-25=", "-5", "20-25"}, {"A1.5*4=", "6", "1.5*4"}, {"A9/4=", "2.25", "9/4"},
                {"A7%3=", "1", "7%3"}, {"A2^10=", "1024", "2^10"}, {"A16r", "4", "\u221A16"}, {"A5/0=", "0", "5/0"}};
        for (String[] c : cases) {
            press(calculator, c[0]);
            // The key string is the assertion message, so a failure names the case that broke.
            assertEquals(c[0], c[1], result(calculator));
            assertEquals(c[0], c[2], formula(calculator));
        }

        // A tap on clear drops only the last digit, so 987 becomes 98; the long press that follows
        // empties both views.
        press(calculator, "A987C");
        assertEquals("98", result(calculator));
        press(calculator, "A");
        assertEquals("", result(calculator));
        assertEquals("", formula(calculator));
        // No key sequence here types the stored PIN 1234, so no '=' press may have started an
        // activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void longPressCopiesToTheClipboard() {
        CalculatorActivity calculator = open();
        // 6*7 = 42 is put in the result view for the long press to copy.
        press(calculator, "6*7=");

        calculator.findViewById(R.id.result).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy is confirmed by the copied_to_clipboard toast text.
        assertEquals(app.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());

        // Long-pressing the formula replaces the clip with the expression itself, "6*7".
        calculator.findViewById(R.id.formula).performLongClick();
        assertEquals("6*7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void storedPinOpensTheVaultOnlineAndOffline() {
        CalculatorActivity calculator = open();

        // Typing the stored PIN and '=' must open MainActivity with Password_match true and finish
        // the calculator.
        press(calculator, "1234=");

        // getNextStartedActivity removes the intent from the shadow's queue, so later checks see
        // only activities started after this one.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("Password_match", false));
        assertTrue(calculator.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline; the second calculator must still
        // reject 9999 and accept 1234 after a long-press clear.
        shadowOf(cm).setActiveNetworkInfo(null);
        CalculatorActivity offline = open();
        press(offline, "9999=");
        assertNull(shadowOf(app).getNextStartedActivity());
        press(offline, "A1234=");
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(offline.isFinishing());
    }

    @Test
    public void wrongPinsTakeOneIntruderSelfieEach() throws Exception {
        // Camera id 0 is registered as front-facing on ShadowCamera so the activity has a front
        // camera to open; the preference turns intruder selfies on before the calculator is built.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        prefs.put(R.string.pref_key_intruder_selfie, true).commit();
        CalculatorActivity calculator = open();

        // Three wrong PINs, each after a long-press clear, must leave three rows, one per attempt,
        // without starting an activity or finishing the calculator.
        press(calculator, "1111=A2222=A3333=");

        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(calculator.isFinishing());
        List<IntruderSelfie> selfies = VaultUtils.getDatabaseHelper(app).getIntruderSelfieDao().queryForAll();
        assertEquals(3, selfies.size());
        // The third row's file must exist inside a folder named .intruderSelfie, and that row
        // records "Calculator" as the app name.
        File photo = new File(selfies.get(2).getFilePath());
        assertTrue(photo.getPath(), photo.isFile());
        assertEquals(".intruderSelfie", photo.getParentFile().getName());
        assertEquals("Calculator", selfies.get(2).getAppName());
    }

    @Test
    public void wrongPinsInOneSecondKeepAPictureEach() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        prefs.put(R.string.pref_key_intruder_selfie, true).commit();
        CalculatorActivity calculator = open();

        // Two wrong PINs in one press call must give two rows whose paths differ, so the second
        // picture does not replace the first on disk; the first file must still exist.
        press(calculator, "1111=A2222=");

        List<IntruderSelfie> selfies = VaultUtils.getDatabaseHelper(app).getIntruderSelfieDao().queryForAll();
        assertEquals(2, selfies.size());
        assertFalse(selfies.get(0).getFilePath().equals(selfies.get(1).getFilePath()));
        assertTrue(new File(selfies.get(0).getFilePath()).isFile());
    }

    @Test
    public void selfieStoreKeepsTheNewest21() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        prefs.put(R.string.pref_key_intruder_selfie, true).commit();
        // The table is seeded with 21 rows before the activity starts. The oldest (time 1) points
        // to a real temp file; the other 20 have times 2 to 21 and paths that are never created.
        Dao<IntruderSelfie, Integer> dao = VaultUtils.getDatabaseHelper(app).getIntruderSelfieDao();
        File oldest = File.createTempFile("oldest", ".jpg");
        dao.create(new IntruderSelfie("pkg", "Calculator", "image/jpeg", oldest.getPath(), 1L, 1L));
        for (int i = 0; i < 20; i++) {
            dao.create(new IntruderSelfie("pkg", "Calculator", "image/jpeg", "/sdcard/old" + i + ".jpg", 1L, 2L + i));
        }
        CalculatorActivity calculator = open();

        // One more wrong PIN makes 22 rows; the store must trim back to 21 by dropping the time-1
        // row and deleting its file, which the next three checks confirm.
        press(calculator, "1111=");

        assertEquals(21, dao.countOf());
        assertFalse(oldest.exists());
        assertTrue(dao.queryForEq("filePath", oldest.getPath()).isEmpty());
    }

    @Test
    public void cameraIsFreedWhileTheCalculatorIsAwayAndTakenBackOnReturn() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        prefs.put(R.string.pref_key_intruder_selfie, true).commit();
        // Unlike open(), no FIRST_VERIFY extra is set; the controller is kept so the test can
        // pause and resume the same activity.
        Intent intent = new Intent(app, CalculatorActivity.class).putExtra("PASSWORD", "1234");
        ActivityController<CalculatorActivity> controller = Robolectric.buildActivity(CalculatorActivity.class, intent).setup();
        // camera is the activity's field holding the opened camera; it is read before pause
        // because resume may put a different instance there.
        Camera first = controller.get().camera;

        controller.pause();
        // Pausing must release the camera, so it is freed while the calculator is in the
        // background.
        assertTrue(shadowOf(first).isReleased());

        controller.resume();
        // After resume the field must hold an unreleased camera, and a wrong PIN must then still
        // store exactly one selfie.
        assertFalse(shadowOf(controller.get().camera).isReleased());
        press(controller.get(), "1111=");
        assertEquals(1, VaultUtils.getDatabaseHelper(app).getIntruderSelfieDao().countOf());
    }

    @Test
    public void intruderSettingOffKeepsItsValueAndTakesNothing() throws Exception {
        // With the preference off, a wrong PIN must take nothing.
        prefs.put(R.string.pref_key_intruder_selfie, false).commit();
        CalculatorActivity calculator = open();

        press(calculator, "1111=");

        // Reading with default true means a removed key fails the check, as well as a key
        // overwritten with true.
        assertFalse(new PreferenceStore(app).getBoolean(R.string.pref_key_intruder_selfie, true));
        // The activity must not even open a camera when selfies are off.
        assertNull(calculator.camera);
        assertEquals(0, VaultUtils.getDatabaseHelper(app).getIntruderSelfieDao().countOf());
    }
}
