/*
 * Robolectric tests for creating, changing and resetting the calculator PIN. open builds the setup
 * screen with its ACTION and reset_applock_password extras. submit fills both PIN fields, taps
 * submit and drains the looper. verifyOnCalculator types the PIN on the calculator keypad and
 * presses equals. Screens built one by one do not pass results to each other, so each result is
 * handed back to the calling screen with receiveResult. In first-run setup the calls run from
 * setup to the recovery question, then to calculator verification, and back to the recovery
 * screen, which opens MainActivity.
 */
package com.fenlato.calculatorvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenlato.calculatorvault.applock.SecureApplicationActivity;
import com.fenlato.calculatorvault.calculator.activities.CalculatorActivity;
import com.fenlato.calculatorvault.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ads.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class ConfigurePasswordActivityTest {

    private Application app;
    private PreferenceStore prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new PreferenceStore(app);
    }

    /**
     * ACTION picks the mode; these tests use ACTION_CREATE and ACTION_RESET_PASSWORD.
     */
    private ConfigurePasswordActivity open(String action, boolean resetApplock) {
        Intent intent = new Intent(app, ConfigurePasswordActivity.class);
        intent.putExtra("ACTION", action);
        intent.putExtra("reset_applock_password", resetApplock);
        return Robolectric.buildActivity(ConfigurePasswordActivity.class, intent).setup().get();
    }

    private static void submit(ConfigurePasswordActivity screen, String pin, String confirm) {
        ((EditText) screen.findViewById(R.id.calc_password)).setText(pin);
        ((EditText) screen.findViewById(R.id.calc_confirm_password)).setText(confirm);
        screen.findViewById(R.id.calc_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the digits and "=" on the calculator the intent starts; returns the calculator. */
    private CalculatorActivity verifyOnCalculator(Intent intent, String pin) {
        CalculatorActivity calculator = Robolectric.buildActivity(CalculatorActivity.class, intent).setup().get();
        // The array is indexed by digit, so ids[c - '0'] maps '7' to btn_7; a PIN with anything
        // other than digits would index outside it.
        int[] ids = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};
        for (char c : pin.toCharArray()) {
            calculator.findViewById(ids[c - '0']).performClick();
        }
        calculator.findViewById(R.id.btn_equals).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return calculator;
    }

    @Test
    public void firstRunStoresPinSetsQuestionAndOpensTheVault() {
        ConfigurePasswordActivity setup = open("ACTION_CREATE", false);
        // Four matching digits are stored as the PIN and the recovery-question screen is started
        // for a result.
        submit(setup, "1234", "1234");

        assertEquals("1234", prefs.getString(R.string.pin_code_lock));
        ShadowActivity.IntentForResult toRecovery = shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(RecoverySecurityLockActivity.class.getName(), toRecovery.intent.getComponent().getClassName());

        RecoverySecurityLockActivity recovery = Robolectric.buildActivity(RecoverySecurityLockActivity.class, toRecovery.intent).setup().get();
        // An empty answer is refused with an error, and nothing further is started.
        recovery.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.enter_security_answer), ((EditText) recovery.findViewById(R.id.edit_question_answer)).getError().toString());
        assertNull(shadowOf(recovery).getNextStartedActivityForResult());
        ((EditText) recovery.findViewById(R.id.edit_question_answer)).setText("Rex");
        recovery.findViewById(R.id.btn_submit).performClick();

        Object question = ((Spinner) recovery.findViewById(R.id.spinner_question_list)).getSelectedItem();
        // The question saved is the spinner's current selection, left at its default here.
        assertEquals(question, prefs.getString(R.string.preference_security_question));
        assertEquals("Rex", prefs.getString(R.string.preference_security_answer));
        ShadowActivity.IntentForResult toVerify = shadowOf(recovery).getNextStartedActivityForResult();
        // The calculator is opened in verification mode and carries the new PIN to compare
        // against.
        assertTrue(toVerify.intent.getBooleanExtra("FIRST_VERIFY", false));
        assertEquals("1234", toVerify.intent.getStringExtra("PASSWORD"));

        // Cleared so that the null check below sees only what the calculator itself starts.
        shadowOf(app).clearNextStartedActivities();
        CalculatorActivity calculator = verifyOnCalculator(toVerify.intent, "1234");
        // In verification mode the forgot-password icon is hidden, and a correct PIN returns a
        // result instead of opening another screen.
        assertEquals(View.GONE, calculator.findViewById(R.id.img_forgot_password).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(calculator).getResultCode());
        Intent result = shadowOf(calculator).getResultIntent();
        assertTrue(result.getBooleanExtra("Password_match", false));
        assertTrue(calculator.isFinishing());

        // The calculator's result is passed to the recovery screen by hand, which then opens the
        // vault and finishes.
        shadowOf(recovery).receiveResult(toVerify.intent, Activity.RESULT_OK, result);
        Intent home = shadowOf(recovery).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("Password_match", false));
        assertTrue(recovery.isFinishing());
    }

    @Test
    public void shortOrMistypedPinIsRefused() {
        ConfigurePasswordActivity setup = open("ACTION_CREATE", false);
        submit(setup, "123", "123");
        EditText pin = setup.findViewById(R.id.calc_password);
        // Three digits fall below the minimum length, so the PIN field shows the minimum-password
        // error.
        assertEquals(app.getString(R.string.set_minimum_password), pin.getError().toString());

        // A confirmation that differs is refused on the confirm field.
        submit(setup, "1234", "1243");
        EditText confirm = setup.findViewById(R.id.calc_confirm_password);
        assertEquals(app.getString(R.string.not_match_password), confirm.getError().toString());
        // After both refusals nothing is stored and no screen is started.
        assertNull(prefs.getString(R.string.pin_code_lock));
        assertNull(shadowOf(setup).getNextStartedActivity());
    }

    @Test
    public void changePinFromTheVaultSavesAndCloses() throws Exception {
        VaultTestState.reset(true, true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settingsChangePinRow).performClick();
        // The change screen is opened with the intent that the settings row builds, so its mode
        // comes from SettingsActivity.
        Intent toChange = shadowOf(settings).getNextStartedActivity();
        ConfigurePasswordActivity change = Robolectric.buildActivity(ConfigurePasswordActivity.class, toChange).setup().get();
        // In change mode the banner container is expected to be visible.
        assertEquals(View.VISIBLE, change.findViewById(R.id.banner_container).getVisibility());

        submit(change, "9876", "9876");

        assertEquals("9876", prefs.getString(R.string.pin_code_lock));
        assertEquals(app.getString(R.string.password_change_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        // A change shows the saved toast and closes without starting another screen.
        assertNull(shadowOf(change).getNextStartedActivity());
    }

    @Test
    public void resetPinHandsTheAppLockFlagOn() {
        // Reset assumes that a PIN and a security answer already exist.
        prefs.put(R.string.pin_code_lock, "1234").commit();
        prefs.put(R.string.preference_security_answer, "Rex").commit();
        ConfigurePasswordActivity reset = open("ACTION_RESET_PASSWORD", true);

        submit(reset, "5678", "5678");

        assertEquals("5678", prefs.getString(R.string.pin_code_lock));
        ShadowActivity.IntentForResult toVerify = shadowOf(reset).getNextStartedActivityForResult();
        assertEquals(CalculatorActivity.class.getName(), toVerify.intent.getComponent().getClassName());
        // The calculator started for verification carries the app-lock reset flag forward.
        assertTrue(toVerify.intent.getBooleanExtra("reset_applock_password", false));

        CalculatorActivity calculator = verifyOnCalculator(toVerify.intent, "5678");
        Intent result = shadowOf(calculator).getResultIntent();
        // The calculator returns the flag in its result intent, so the reset screen can read it
        // from there.
        assertTrue(result.getBooleanExtra("reset_applock_password", false));

        shadowOf(reset).receiveResult(toVerify.intent, Activity.RESULT_OK, result);
        Intent next = shadowOf(reset).getNextStartedActivity();
        // After a verified reset, the app-lock screen opens in ACTION_UPDATE_PASSWORD mode with
        // the reset flag, and the reset screen finishes.
        assertEquals(SecureApplicationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ACTION_UPDATE_PASSWORD", next.getStringExtra("ACTION"));
        assertTrue(next.getBooleanExtra("reset_applock_password", false));
        assertTrue(reset.isFinishing());
    }
}
