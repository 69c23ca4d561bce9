/*
 * Shows the stored security question and compares the typed answer with the stored answer,
 * ignoring case. On a match it reopens ConfigurePasswordActivity in reset mode, passing on the
 * reset_applock_password flag, and closes itself.
 */
package com.fenlato.calculatorvault;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.FaceDownActivity;

import ads.PreferenceStore;
import ads.VaultUtils;

public class RecoverPasswordActivity extends FaceDownActivity {

    public PreferenceStore preferenceStore;

    public TextView questionView;
    public EditText answerField;
    public Button resetButton;
    public boolean resetApplockPassword;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        VaultUtils.setupToolbar(this, getString(R.string.recover_password));
        resetButton = findViewById(R.id.reset_button);
        questionView = findViewById(R.id.reset_textView_question);
        answerField = findViewById(R.id.reset_editText_answer);
        preferenceStore = new PreferenceStore(this);
        resetApplockPassword = getIntent().getBooleanExtra("reset_applock_password", false);
        // When no question is stored, the text view keeps its layout default.
        if (preferenceStore.getString(R.string.preference_security_question) != null) {
            questionView.setText(preferenceStore.getString(R.string.preference_security_question));
        }
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or whitespace-only answer only marks the field with an error; no
                // comparison is made.
                if (answerField.getText().toString().trim().length() > 0) {
                    // A stored answer may still end in a space, so the text as typed is tried too.
                    if (answerField.getText().toString().trim().equalsIgnoreCase(preferenceStore.getString(R.string.preference_security_answer))
                            || answerField.getText().toString().equalsIgnoreCase(preferenceStore.getString(R.string.preference_security_answer))) {
                        Intent intent = new Intent(RecoverPasswordActivity.this, ConfigurePasswordActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        // Sent in upper case; ConfigurePasswordActivity compares actions ignoring
                        // case.
                        intent.putExtra("ACTION", "ACTION_RESET_PASSWORD");
                        intent.putExtra("reset_applock_password", resetApplockPassword);
                        startActivity(intent);
                        // Finishing here keeps the recovery screen out of the back stack behind
                        // the reset screen.
                        finish();
                    } else {
                        Toast.makeText(RecoverPasswordActivity.this, R.string.answer_not_match, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    answerField.setError(getString(R.string.enter_valid_password));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
