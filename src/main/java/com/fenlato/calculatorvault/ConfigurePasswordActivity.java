/*
 * Collects a new password twice, checks it, stores it, and then routes the user according to the
 * "ACTION" extra read in onCreate. The submit handler and onActivityResult both read the shared
 * action field. In create or reset mode, the submit handler starts either calculator verification
 * or security-question setup with request code 100. When that screen returns a positive
 * "Password_match", onActivityResult forwards the user to MainActivity or
 * SecureApplicationActivity. In update mode the activity just saves the password and closes.
 * Destroying the activity clears the logged-in preference.
 */
package com.fenlato.calculatorvault;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.ui.FaceDownActivity;

import ads.PreferenceStore;
import ads.VaultUtils;

import com.fenlato.calculatorvault.applock.SecureApplicationActivity;
import com.fenlato.calculatorvault.calculator.activities.CalculatorActivity;

public class ConfigurePasswordActivity extends FaceDownActivity {

    public LinearLayout bannerContainer;
    public PreferenceStore preferenceStore;

    public EditText passwordField;
    public EditText confirmPasswordField;
    public Button submitButton;

    /**
     * Taken from the incoming intent and passed on to every screen started from here.
     */
    public boolean resetApplockPassword;

    /**
     * Holds the incoming "ACTION" extra, such as ACTION_CREATE, ACTION_UPDATE_PASSWORD or
     * ACTION_RESET_PASSWORD, and is compared ignoring case.
     */
    public String action = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request-code-100 screens started by the submit handler are handled here. A
        // cancelled result, or a false or missing "Password_match", leaves this screen open.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            boolean isMatch = data.getBooleanExtra("Password_match", false);
            if (isMatch) {
                if (action.equalsIgnoreCase("ACTION_CREATE")) {
                    Intent intent = new Intent(ConfigurePasswordActivity.this, MainActivity.class);
                    intent.putExtra("Password_match", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                } else {

                    // The comparison ignores case, so the "ACTION_RESET_PASSWORD" sent by
                    // RecoverPasswordActivity matches this lowercase literal.
                    if (action.equalsIgnoreCase("action_reset_password")) {
                        Intent gotoActivity;
                        // The destination is chosen from the flag in the returned data, but the
                        // flag put on the next intent comes from this activity's own field.
                        if (data.getBooleanExtra("reset_applock_password", false)) {
                            gotoActivity = new Intent(this, SecureApplicationActivity.class);
                        } else {
                            gotoActivity = new Intent(this, MainActivity.class);
                        }

                        // The next screen receives update mode, not the reset action that brought
                        // the user here.
                        gotoActivity.putExtra("ACTION", "ACTION_UPDATE_PASSWORD");
                        gotoActivity.putExtra("Password_match", true);
                        gotoActivity.putExtra("reset_applock_password", resetApplockPassword);
                        gotoActivity.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(gotoActivity);

                    } else {
                        Toast.makeText(this, R.string.password_changed_successfully, Toast.LENGTH_LONG).show();
                    }

                }
                // Reached for all three branches whenever the passwords matched, so this screen
                // leaves the back stack.
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_password);
        VaultUtils.setStatusBarColor(this, R.color.colorPrimaryDark);

        resetApplockPassword = getIntent().getBooleanExtra("reset_applock_password", false);
        preferenceStore = new PreferenceStore(this);
        action = getIntent().getStringExtra("ACTION");
        if (getIntent().getStringExtra("ACTION") != null) {
            action = getIntent().getStringExtra("ACTION");
        }

        bannerContainer = findViewById(R.id.banner_container);
        // The banner is shown only in update mode; in every other mode the container stays hidden.
        if (action.equalsIgnoreCase("ACTION_UPDATE_PASSWORD")) {
            bannerContainer.setVisibility(View.VISIBLE);
            VaultUtils.loadFacebookBanner(this, bannerContainer);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }

        VaultUtils.hideKeyboard(this);


        confirmPasswordField = findViewById(R.id.calc_confirm_password);

        passwordField = findViewById(R.id.calc_password);
        passwordField.setSelection(0);

        submitButton = findViewById(R.id.calc_submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks stop at the first failure, so each tap shows at most one error. For
                // example, "12" gets set_minimum_password, while "1234" confirmed as "1235" gets
                // not_match_password on the confirm field.
                boolean isValidinput = true;
                if (passwordField.getText().toString().trim().isEmpty()) {
                    isValidinput = false;
                    passwordField.setError(getString(R.string.enter_password));
                } else if (passwordField.getText().toString().trim().length() < 4) {
                    isValidinput = false;
                    passwordField.setError(getString(R.string.set_minimum_password));
                } else if (confirmPasswordField.getText().toString().trim().isEmpty()) {
                    isValidinput = false;
                    confirmPasswordField.setError(getString(R.string.confirm_password));
                } else if (!passwordField.getText().toString().trim().equals(confirmPasswordField.getText().toString().trim())) {
                    isValidinput = false;
                    confirmPasswordField.setError(getString(R.string.not_match_password));
                }

                if (isValidinput) {
                    if (action != null) {
                        if (action.equalsIgnoreCase("ACTION_CREATE")) {
                            // Read before anything is written so the shortcut broadcast below
                            // happens at most once across create runs.
                            boolean isAppInstalled = preferenceStore.getBoolean(R.string.pref_is_app_installed, false);

                            //save installed time in milliseconds
                            preferenceStore.put(R.string.pref_installed_time, System.currentTimeMillis()).apply();
                            // Create mode stores the install time and sets the ad-feature flag on
                            // each successful submit.
                            preferenceStore.put(R.string.pref_is_ad_feature_apply, true).apply();

                            if (!isAppInstalled) {
                                // The shortcut relaunches the app through SplashActivity with
                                // ACTION_MAIN, the same entry used at start.
                                Intent shortcutIntent = new Intent(getApplicationContext(), SplashActivity.class);
                                shortcutIntent.setAction(Intent.ACTION_MAIN);

                                Intent addIntent = new Intent();
                                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name_launcher));
                                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher));
                                addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                                getApplicationContext().sendBroadcast(addIntent);
                                // Recording the flag stops later create runs from sending a second
                                // shortcut broadcast.
                                preferenceStore.put(R.string.pref_is_app_installed, true).apply();
                            }
                        }
                    }


                    // The same trimmed text goes under both keys; SplashActivity checks
                    // pin_code_lock to choose between create mode and verification.
                    final String pass = passwordField.getText().toString().trim();

                    preferenceStore.put(R.string.pref_key_dial_launch_number, pass).apply();
                    preferenceStore.put(R.string.pin_code_lock, pass).apply();


                    // Update mode closes at once. The toast uses the application context because
                    // this activity is already finishing.
                    if (action.equalsIgnoreCase("ACTION_UPDATE_PASSWORD")) {
                        finish();
                        Toast.makeText(getApplicationContext(), R.string.password_change_saved, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent gotoActivity;
                        // If a security answer is already stored, question setup is skipped and
                        // the calculator verifies the new password; otherwise
                        // RecoverySecurityLockActivity collects a question first.
                        if (preferenceStore.getString(R.string.preference_security_answer) != null) {
                            gotoActivity = new Intent(ConfigurePasswordActivity.this, CalculatorActivity.class);
                            gotoActivity.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            gotoActivity.putExtra("FIRST_VERIFY", true);
                            gotoActivity.putExtra("PASSWORD", preferenceStore.getString(R.string.pin_code_lock));
                            gotoActivity.putExtra("reset_applock_password", resetApplockPassword);

                        } else {
                            gotoActivity = new Intent(ConfigurePasswordActivity.this, RecoverySecurityLockActivity.class);
                            gotoActivity.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            gotoActivity.putExtra("reset_applock_password", resetApplockPassword);
                            gotoActivity.putExtra("ACTION", action);

                        }
                        // Request code 100 is the one onActivityResult checks.
                        startActivityForResult(gotoActivity, 100);
                    }
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        // Each time this screen is destroyed, the logged-in flag is reset to false.
        preferenceStore.put(R.string.pref_is_logged_in, false).apply();
        super.onDestroy();
    }
}
