/*
 * Drives password recovery under Robolectric. Each test stores PIN 1234 and, when needed, a
 * security question and answer. It then opens the calculator with the reset flag, taps its
 * forgot-password image, and builds the recovery screen from the intent that tap recorded. Answers
 * are typed and submitted through the screen's own views, with the main looper idled before the
 * next started activity, toasts, field errors or dialogs are checked. With no question stored, the
 * calculator shows a prompt instead, and its positive button leads to the security-question setup.
 */
package com.fenlato.calculatorvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenlato.calculatorvault.calculator.activities.CalculatorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ads.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class RecoverPasswordActivityTest {

    private static final String QUESTION = "In which city were you born?";

    private Application app;
    private PreferenceStore prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new PreferenceStore(app);
        // Every test starts with PIN 1234 stored, the same value openCalculator passes as the
        // PASSWORD extra.
        prefs.put(R.string.pin_code_lock, "1234").commit();
    }

    private CalculatorActivity openCalculator() {
        Intent intent = new Intent(app, CalculatorActivity.class);
        intent.putExtra("PASSWORD", "1234");
        intent.putExtra("reset_applock_password", true);
        CalculatorActivity calculator = Robolectric.buildActivity(CalculatorActivity.class, intent).setup().get();
        // Idling runs work the calculator posted during setup, such as the single prompt the third
        // test checks.
        shadowOf(Looper.getMainLooper()).idle();
        return calculator;
    }

    private RecoverPasswordActivity askFromCalculator() {
        CalculatorActivity calculator = openCalculator();
        calculator.findViewById(R.id.img_forgot_password).performClick();
        // The click only records the intent; the screen is built from that same intent so it
        // receives the same extras.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(RecoverPasswordActivity.class.getName(), ask.getComponent().getClassName());
        return Robolectric.buildActivity(RecoverPasswordActivity.class, ask).setup().get();
    }

    private static void answer(RecoverPasswordActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.reset_editText_answer)).setText(text);
        screen.findViewById(R.id.reset_button).performClick();
        // Posted handlers must run before callers read toasts, errors or started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rightAnswerLeadsToANewPin() {
        prefs.put(R.string.preference_security_question, QUESTION).commit();
        prefs.put(R.string.preference_security_answer, "Paris").commit();

        RecoverPasswordActivity recover = askFromCalculator();
        assertEquals(QUESTION, ((TextView) recover.findViewById(R.id.reset_textView_question)).getText().toString());
        // Lowercase "paris" matches the stored "Paris", so the comparison ignores case.
        answer(recover, "paris");

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfigurePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ACTION_RESET_PASSWORD", next.getStringExtra("ACTION"));
        assertTrue(next.getBooleanExtra("reset_applock_password", false));
        assertTrue(recover.isFinishing());
    }

    @Test
    public void wrongOrEmptyAnswerIsRefused() {
        prefs.put(R.string.preference_security_question, QUESTION).commit();
        prefs.put(R.string.preference_security_answer, "Paris").commit();

        RecoverPasswordActivity recover = askFromCalculator();
        answer(recover, "Rome");
        assertEquals(app.getString(R.string.answer_not_match), ShadowToast.getTextOfLatestToast());

        // Whitespace-only input gives a field error on the answer box, not the mismatch toast
        // shown for "Rome".
        answer(recover, "  ");
        EditText field = recover.findViewById(R.id.reset_editText_answer);
        assertEquals(app.getString(R.string.enter_valid_password), field.getError().toString());

        // Neither refusal starts an activity or finishes the screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(recover.isFinishing());
    }

    @Test
    public void withoutAQuestionThePromptLeadsToItsSetup() {
        // No question or answer is stored in this test, so the calculator shows exactly one prompt
        // on start.
        openCalculator();

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RecoverySecurityLockActivity.class.getName(), next.getComponent().getClassName());
        // A default of true makes this pass only when the extra is present and false.
        assertFalse(next.getBooleanExtra("FromSettings", true));
    }
}
