/*
 * Lets the user pick a security question from a spinner and type an answer, filling both from
 * stored values when they exist. Submitting stores both, then either closes when opened from
 * settings or starts calculator verification for result. onActivityResult forwards a positive
 * "Password_match" to MainActivity. In settings mode a banner is shown, and a layout listener
 * hides it while the window looks shrunk by a keyboard.
 */
package com.fenlato.calculatorvault;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.FaceDownActivity;

import ads.PreferenceStore;
import ads.VaultUtils;

import com.fenlato.calculatorvault.calculator.activities.CalculatorActivity;

public class RecoverySecurityLockActivity extends FaceDownActivity {

    public LinearLayout bannerContainer;
    public Spinner questionSpinner;
    public EditText answerField;
    public Button submitButton;
    public PreferenceStore preferenceStore;
    /**
     * Set from the "FromSettings" extra; it decides whether a banner appears.
     */
    public boolean fromSettings = false;
    public boolean resetApplockPassword;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the request-code-100 calculator launch made by the submit handler. Any
        // other outcome leaves this screen open.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            boolean isMatch = data.getBooleanExtra("Password_match", false);

            if (isMatch) {
                Intent intent = new Intent(RecoverySecurityLockActivity.this, MainActivity.class);
                intent.putExtra("Password_match", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                finish();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_security_lock);
        VaultUtils.setupToolbar(this, getString(R.string.recovery_of_security_locks));

        VaultUtils.hideKeyboard(this);

        preferenceStore = new PreferenceStore(this);
        answerField = findViewById(R.id.edit_question_answer);
        questionSpinner = findViewById(R.id.spinner_question_list);
        submitButton = findViewById(R.id.btn_submit);
        bannerContainer = findViewById(R.id.banner_container);

        if (getIntent().getStringExtra("ACTION") != null) {
            getIntent().getStringExtra("ACTION");
        }

        resetApplockPassword = getIntent().getBooleanExtra("reset_applock_password", false);
        fromSettings = getIntent().getBooleanExtra("FromSettings", false);
        if (fromSettings) {
            VaultUtils.loadFacebookBanner(this, bannerContainer);


            final View rootView = findViewById(R.id.activityRoot);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The difference is the window root's height minus the activity root's height.
                    // For example, 2000 minus 1200 gives 800, which exceeds 2000/5 = 400, so the
                    // banner is hidden.
                    int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                    if (heightDiff > rootView.getRootView().getHeight() / 5) { // if more than 20% of the screen, its probably a keyboard...
                        bannerContainer.setVisibility(View.GONE);
                    } else {
                        bannerContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            bannerContainer.setVisibility(View.GONE);
        }


        // The selected item's text color and size are reapplied on every layout pass. The listener
        // casts the selected view to TextView.
        questionSpinner.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ((TextView) questionSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.dark_gray_2));//Change selected text color
                        ((TextView) questionSpinner.getSelectedView()).setTextSize(18);  //Change selected text size
                    }
                });


        if (!TextUtils.isEmpty(preferenceStore.getString(R.string.preference_security_question))) {
            String savedQuestion = preferenceStore.getString(R.string.preference_security_question);

            String[] questionList = getResources().getStringArray(R.array.question_list);

            // Finds the stored question by exact text match in the resource array; position stays
            // -1 if no entry equals it.
            int position = -1;

            for (int i = 0; i < questionList.length; i++) {
                if (questionList[i].equals(savedQuestion)) {
                    position = i;
                    break;

                }


            }

            questionSpinner.setSelection(position);
        }
        if (!TextUtils.isEmpty(preferenceStore.getString(R.string.preference_security_answer))) {
            // Pre-fills the current answer so the user can keep or edit it.
            answerField.setText(preferenceStore.getString(R.string.preference_security_answer));
        }


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean check = true;
                // An answer that is empty after trimming is rejected with an error on the field.
                if (TextUtils.isEmpty(answerField.getText().toString().trim())) {
                    check = false;
                    answerField.setError(getString(R.string.enter_security_answer));
                }

                if (check) {
                    if (!TextUtils.isEmpty(answerField.getText().toString())) {
                        // The spinner's display text is stored as the question, which is what the
                        // lookup on the next open matches. commit writes before the next screen
                        // starts.
                        preferenceStore.put(R.string.preference_security_question, questionSpinner.getSelectedItem().toString()).commit();
                        preferenceStore.put(R.string.preference_security_answer, answerField.getText().toString().trim()).commit();
                        // Reads the same extra as fromSettings: settings mode simply closes, and
                        // the first-run flow moves on to verification.
                        if (getIntent().getBooleanExtra("FromSettings", false)) {
                            finish();
                        } else {
                            Intent intent = new Intent(RecoverySecurityLockActivity.this, CalculatorActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent.putExtra("FIRST_VERIFY", true);
                            intent.putExtra("PASSWORD", preferenceStore.getString(R.string.pin_code_lock));
                            intent.putExtra("reset_applock_password", resetApplockPassword);
                            // Request code 100 routes the verification result to onActivityResult.
                            startActivityForResult(intent, 100);
                        }
                    }
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow triggers back, then the call still falls through to the superclass and
        // returns its result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
