/*
 * Walks the user through creating a new app lock, either a pattern or an eight-digit number,
 * chosen by the "ACTION" intent extra. Setup has two steps held in nextStep: the first entry is
 * kept in firstPattern or firstPassword by onNextPressed, then the second entry is compared with
 * it in saveNewLock. A mismatch sends the user back to the first step through resetSetup, and a
 * match writes the lock to preferences. Pattern input, number-pad input and the right footer
 * button all lead to the same step choice. After saving, ACTION_UPDATE_PASSWORD ends through
 * launchNextAndFinish, and other actions open DefaultApplicationLockActivity.
 */
package com.fenlato.calculatorvault.applock;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.FaceDownActivity;
import app.vault.core.util.LockSettings;
import ads.PreferenceStore;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.receiver.SecureApplicationLockService;
import com.fenlato.calculatorvault.receiver.SecureApplicationService;
import com.fenlato.calculatorvault.widget.PasswordView;
import com.fenlato.calculatorvault.widget.PatternView;

import java.util.List;

public class SecureApplicationActivity extends FaceDownActivity implements View.OnClickListener,
        View.OnKeyListener {
    /**
     * Read from the "ACTION" extra; ACTION_APP_FIRST and ACTION_UPDATE_PASSWORD run the
     * create-and-confirm flow, and ACTION_SET_SECURITY_QUESTION goes straight to the default lock
     * screen.
     */
    public String action;
    public LockSettings lockSettings;
    /**
     * CONTINUE means the next entry is the first one; CONFIRM means it must match the saved first
     * entry.
     */
    public SecureApplicationLockService.ConfirmStep nextStep;
    /**
     * BACK while confirming, so back and the left button return to the first step; CANCEL
     * otherwise, so they leave.
     */
    public SecureApplicationLockService.ExitAction leftButtonMode;
    public String firstPassword;
    public String firstPattern;
    public PasswordView.PasswordListener passwordListener;
    public Button leftButton;
    public Button rightButton;
    public Button lockTypeButton;
    public TextView titleText;
    public TextView descText;
    public ImageView backgroundImage;
    public LinearLayout passwordNextLayout;
    public ViewGroup lockView;
    public TextView passwordText;
    /**
     * Set true while the pattern is shown; the lock type button reads true as "switch to the
     * number pad next".
     */
    public boolean numberLockShown;
    public PatternView patternView;
    public PatternView.OnPatternListener patternListener;
    public PasswordView passwordView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate so the views are built with it.
        setTheme(R.style.LockActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_type_pattern);
        PreferenceStore prefs = new PreferenceStore(this);
        lockSettings = new LockSettings(this);
        lockView = findViewById(R.id.lock_lockview);
        patternView = findViewById(R.id.patternView);
        backgroundImage = findViewById(R.id.lock_iv_background);
        titleText = findViewById(R.id.lock_tv_title);
        descText = findViewById(R.id.lock_tv_desc);
        passwordNextLayout = (LinearLayout) findViewById(R.id.layout_password_next);
        leftButton = findViewById(R.id.lock_footer_b_left);
        rightButton = findViewById(R.id.lock_footer_b_right);
        lockTypeButton = findViewById(R.id.lock_type_button);
        // Exceptions here are caught and printed, so the three footer click listeners below are
        // still attached.
        try {
            if (getIntent() != null) {
                action = getIntent().getStringExtra("ACTION");

            }
            patternListener = new PatternListener();
            passwordListener = new PasswordInputListener();
            loadBackground();
            // For the setup actions the pattern lock is the starting mode and the number-pad
            // "next" row stays hidden.
            if (action.equals("ACTION_APP_FIRST") || action.equals("ACTION_UPDATE_PASSWORD")) {
                passwordNextLayout.setVisibility(View.GONE);
                showPatternLock();
            } else if (action.equals("ACTION_SET_SECURITY_QUESTION")) {
                openDefaultLock();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        lockTypeButton.setOnClickListener(this);
    }

    /**
     * Replaces whatever is inside lockView with a newly inflated pattern view, so any number pad
     * shown before is dropped. Always returns true.
     */
    public final boolean showPatternLock() {
        lockView.removeAllViews();
        ((LinearLayout) lockView).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.view_security_pattern, lockView, true);
        patternView = (PatternView) lockView.findViewById(R.id.patternView);
        patternView.setOnPatternListener(patternListener);
        // Circle images are found by name: a theme named "blue" would look up
        // "blue_circle_selected", "blue_circle" and "blue_circle_error"; a missing one gives id 0
        // from getDrawableId.
        int selectedCircle = getDrawableId(lockSettings.theme.getName() + "_circle_selected");
        int defaultCircle = getDrawableId(lockSettings.theme.getName() + "_circle");
        int errorCircle = getDrawableId(lockSettings.theme.getName() + "_circle_error");
        patternView.selectedCircleRes = selectedCircle;
        patternView.errorCircleRes = errorCircle;
        patternView.defaultCircleRes = defaultCircle;
        patternView.refreshCircles();

        patternView.setSize(lockSettings.patternSize);
        patternView.setTactileFeedbackEnabled(lockSettings.tactileFeedback);
        // Stealth modes are turned off so the drawn line stays visible while the user creates the
        // pattern.
        patternView.setInStealthMode(false);
        patternView.setInErrorStealthMode(false);
        patternView.clearPattern();
        patternView.setVisibility(View.VISIBLE);
        lockSettings.lockMode = LockSettings.LOCK_MODE_PATTERN;
        numberLockShown = true;
        // Switching to the pattern during setup restarts at the first step, so an entry from the
        // other mode is not compared with a pattern.
        if (action.equals("ACTION_APP_FIRST") || action.equals("ACTION_UPDATE_PASSWORD"))
            resetSetup();

        return true;
    }

    // Password listener class
    // ----------------------------------------------------------------------
    public class PasswordInputListener implements PasswordView.PasswordListener {
        @Override
        public void onPasswordChanged(String password) {
            // Update password field
            passwordText.setText(password);
            // Continue automatically once eight digits are entered
            if (password.length() == 8) {
                // Get the first eight characters and ignore the rest
                String firstEight = password.substring(0, 8);
                passwordView.setPassword(firstEight);
                if (action.equals("ACTION_APP_FIRST") || action.equals("ACTION_UPDATE_PASSWORD")) {
                    if (nextStep == SecureApplicationLockService.ConfirmStep.CONTINUE)
                        onNextPressed();
                    else
                        saveNewLock();

                }
            }
        }

        @Override
        public void onFocus() {

        }

        @Override
        public void onBlur() {

        }

        @Override
        public void onOkPressed() {
            // OK and edits both cut the entry to eight digits and refresh passwordText.
            trimPasswordToEight();
        }

        @Override
        public void onPasswordEdited() {
            trimPasswordToEight();
        }

        @Override
        public void onStart() {
        }

        // The pad's OK hands over the entered password: it moves setup on like the right button.
        @Override
        public void onPasswordEntered(String password) {
            if (action.equals("ACTION_APP_FIRST") || action.equals("ACTION_UPDATE_PASSWORD")) {
                if (nextStep == SecureApplicationLockService.ConfirmStep.CONTINUE)
                    onNextPressed();
                else
                    saveNewLock();
            }
        }
    }

    /**
     * Cuts the pad's password to at most eight characters, then always copies it to passwordText;
     * for example "123456789" becomes "12345678", and "1234" is left as is.
     */
    public final void trimPasswordToEight() {
        // Want only 8-digit passwords. Truncate any length over 8.
        String password = passwordView.getPassword();
        if (password.length() >= 8) {
            // Get the first eight characters and ignore the rest
            String firstEight = password.substring(0, 8);
            passwordView.setPassword(firstEight);
        }
        password = passwordView.getPassword();
        passwordText.setText(password);
    }


    // Pattern listener class
    // ------------------------------------------------------------------------
    public class PatternListener implements PatternView.OnPatternListener {
        @Override
        public void onPatternCleared() {

        }

        @Override
        public void onPatternDetected(List<PatternView.Cell> pattern) {
            if (action.equals("ACTION_APP_FIRST") || action.equals("ACTION_UPDATE_PASSWORD")) {
                if (nextStep == SecureApplicationLockService.ConfirmStep.CONTINUE)
                    onNextPressed();
                else
                    saveNewLock();

            }
        }

        @Override
        public void onPatternCellAdded(List<PatternView.Cell> pattern) {

        }

        @Override
        public void onPatternStart() {
            // Cancels a pending delayed clear so the earlier pattern does not wipe the one now
            // being drawn, and drops any error colours.
            patternView.removeCallbacks(patternView.clearPatternRunnable);
            patternView.setDisplayMode(PatternView.DisplayMode.Correct);
            if (action.equals("ACTION_APP_FIRST") || action.equals("ACTION_UPDATE_PASSWORD")) {
                // The hint follows the step: the first-entry prompt before CONTINUE is used, the
                // confirm prompt after.
                if (nextStep == SecureApplicationLockService.ConfirmStep.CONTINUE)
                    descText.setText(R.string.pattern_change_head);
                else
                    descText.setText(R.string.pattern_change_confirm);

            }
        }
    }

    /**
     * Returns setup to its first step for the current mode: it clears the saved first entry and
     * the shown input, sets the title and hint, and sets the buttons to Cancel and Continue.
     * Because the first entry becomes null, a later saveNewLock cannot match until onNextPressed
     * runs again.
     */
    public final void resetSetup() {
        if (lockSettings.lockMode == LockSettings.LOCK_MODE_PATTERN) {
            patternView.setInStealthMode(false);
            titleText.setText("Add Pattern");
            descText.setText(R.string.pattern_change_head);
            firstPattern = null;
        } else {
            passwordView.setPassword(null);
            trimPasswordToEight();
            titleText.setText("Add Password");
            descText.setText(R.string.password_change_head);
            firstPassword = null;
        }
        leftButton.setText(android.R.string.cancel);
        rightButton.setText(R.string.button_continue);
        leftButtonMode = SecureApplicationLockService.ExitAction.CANCEL;
        nextStep = SecureApplicationLockService.ConfirmStep.CONTINUE;
    }

    /**
     * Starts SecureApplicationService, then leaves. On first run with no app lock set, it opens
     * the default lock screen first; FLAG_ACTIVITY_NO_USER_ACTION keeps that launch from counting
     * as the user leaving this screen.
     */
    public final void launchNextAndFinish() {
        startService(new Intent(getApplicationContext(), SecureApplicationService.class));
        if (action.equals("ACTION_APP_FIRST")) {
            PreferenceStore prefs = new PreferenceStore(this);
            if (!prefs.isAppLockSet()) {
                Intent defaultLockIntent = new Intent(this, DefaultApplicationLockActivity.class);
                defaultLockIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(defaultLockIntent);
                finish();
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // While confirming, back returns to the first step instead of closing the screen.
        if (leftButtonMode == SecureApplicationLockService.ExitAction.BACK) {
            resetSetup();
        } else
            super.onBackPressed();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false lets every key event go on to normal handling.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock_footer_b_right:
                // Continue saves the first entry and moves to confirm; Confirm compares and saves.
                // Other actions ignore this button.
                if (action.equals("ACTION_APP_FIRST") || action.equals("ACTION_UPDATE_PASSWORD")) {
                    if (nextStep == SecureApplicationLockService.ConfirmStep.CONTINUE)
                        onNextPressed();
                    else
                        saveNewLock();
                }
                break;

            case R.id.lock_footer_b_left:
                // Back returns to the first step; Cancel starts the service and leaves through
                // launchNextAndFinish.
                if (leftButtonMode == SecureApplicationLockService.ExitAction.BACK)
                    resetSetup();
                else
                    launchNextAndFinish();
                break;

            case R.id.lock_type_button:
                // Switches to the number pad: the pattern view is dropped and a text line and a
                // pad are inflated with no parent, then added to lockView in that order so the
                // text sits above the pad.
                if (numberLockShown) {
                    lockView.removeAllViews();
                    ((LinearLayout) lockView).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    patternView = null;
                    LayoutInflater inflater = LayoutInflater.from(this);
                    passwordText = (TextView) inflater.inflate(R.layout.view_security_number_textview, null);
                    lockView.addView(passwordText);
                    passwordView = (PasswordView) inflater.inflate(R.layout.view_security_number, null);
                    lockView.addView(passwordView);
                    numberLockShown = false;
                    try {
                        ((GradientDrawable) getResources().getDrawable(R.drawable.lock_password_num_norm)).invalidateSelf();
                        passwordView.setButtonBackgrounds(R.drawable.lock_password_num_button);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    passwordView.setListener(passwordListener);
                    passwordView.setTactileFeedbackEnabled(lockSettings.tactileFeedback);
                    passwordView.setSwitchButtons(false);
                    passwordView.setVisibility(View.VISIBLE);
                    lockSettings.lockMode = LockSettings.LOCK_MODE_PASSWORD;
                    // In setup the pad's OK is hidden, so the entry moves on at eight digits or by
                    // the footer button, and the flow restarts at the first step for the new mode.
                    if (action.equals("ACTION_APP_FIRST") || action.equals("ACTION_UPDATE_PASSWORD")) {
                        passwordView.setOkButtonVisibility(View.INVISIBLE);
                        resetSetup();
                    } else {
                        passwordView.setOkButtonVisibility(View.VISIBLE);
                    }

                    passwordNextLayout.setVisibility(View.VISIBLE);
                    lockTypeButton.setText(R.string.pattern_lock);

                } else {
                    showPatternLock();
                    passwordNextLayout.setVisibility(View.GONE);
                    lockTypeButton.setText(R.string.number_lock);
                }

                break;


        }

    }

    /**
     * Resolves a drawable by name in this package; getIdentifier returns 0 when no drawable has
     * that name.
     */
    public int getDrawableId(String name) {
        try {
            return getResources().getIdentifier(name, "drawable", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * If the themed background image cannot fit in memory, a dark solid colour is used instead.
     */
    public final void loadBackground() {
        try {
            backgroundImage.setImageResource(getDrawableId(lockSettings.theme.getName() + "_bg"));
        } catch (OutOfMemoryError e) {
            backgroundImage.setBackgroundColor(getResources().getColor(R.color.black_80));
        }
    }

    /**
     * Second step: the current entry must equal the saved first entry exactly. On a match, the
     * lock and its type are written and applied together, along with the pattern size as text for
     * a pattern; on a mismatch, an error is shown and setup restarts.
     */
    public final void saveNewLock() {

        if (lockSettings.lockMode == LockSettings.LOCK_MODE_PATTERN) {
            String pattern = patternView.getPatternString();
            if (!pattern.equals(firstPattern)) {
                Toast.makeText(SecureApplicationActivity.this, R.string.pattern_change_not_match, Toast.LENGTH_SHORT).show();
                // The wrong display mode is set before resetSetup, which does not clear the
                // pattern, so the error colours stay until the next drag starts.
                patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                resetSetup();
            } else {
                PreferenceStore prefs = new PreferenceStore(this);
                prefs.put(R.string.pref_key_pattern, pattern);
                prefs.edit().putString(prefs.context.getString(R.string.pref_key_lock_type), prefs.context.getString(R.string.pref_val_lock_type_pattern));
                prefs.put(R.string.pref_key_pattern_size, String.valueOf(lockSettings.patternSize));
                prefs.apply();
                Toast.makeText(SecureApplicationActivity.this, R.string.pattern_change_saved, Toast.LENGTH_SHORT).show();
                if (action.equals("ACTION_UPDATE_PASSWORD")) {
                    launchNextAndFinish();
                } else
                    openDefaultLock();
            }
        } else {
            String password = passwordView.getPassword();
            if (!password.equals(firstPassword)) {
                Toast.makeText(SecureApplicationActivity.this, R.string.password_change_not_match, Toast.LENGTH_SHORT).show();
                resetSetup();
            } else {
                PreferenceStore prefs = new PreferenceStore(this);
                prefs.put(R.string.pref_key_password, password);
                prefs.edit().putString(prefs.context.getString(R.string.pref_key_lock_type), prefs.context.getString(R.string.pref_val_lock_type_password));
                prefs.apply();
                Toast.makeText(SecureApplicationActivity.this, R.string.password_change_saved, Toast.LENGTH_SHORT).show();
                if (action.equals("ACTION_UPDATE_PASSWORD")) {
                    launchNextAndFinish();
                } else {
                    openDefaultLock();
                }
            }
        }
    }

    /**
     * First step: stores the entry and checks its length before moving to confirm. A string
     * shorter than four, for example three characters, shows a message and leaves the step at
     * CONTINUE.
     */
    public final void onNextPressed() {
        if (lockSettings.lockMode == LockSettings.LOCK_MODE_PATTERN) {
            firstPattern = patternView.getPatternString();
            if (firstPattern.length() == 0 || firstPattern.length() < 4) {
                Toast.makeText(SecureApplicationActivity.this, "Pattern minimum length must be 4 digit.", Toast.LENGTH_SHORT).show();
                return;
            }

            descText.setText(R.string.pattern_change_confirm);
            patternView.clearPattern();
        } else {
            firstPassword = passwordView.getPassword();
            if (firstPassword.length() == 0 || firstPassword.length() < 4) {
                Toast.makeText(SecureApplicationActivity.this, R.string.password_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // The pad is emptied so the user types the password again from the start to confirm
            // it.
            passwordView.setPassword("");
            trimPasswordToEight();
            descText.setText(R.string.password_change_confirm);
        }
        leftButton.setText(R.string.button_back);
        rightButton.setText(R.string.button_confirm);
        // The buttons and nextStep are set only after the length check passes, so a rejected entry
        // keeps the Cancel and Continue state.
        leftButtonMode = SecureApplicationLockService.ExitAction.BACK;
        nextStep = SecureApplicationLockService.ConfirmStep.CONFIRM;
    }

    /**
     * Replaces this screen with the default lock screen, keeping it out of the back stack.
     */
    public void openDefaultLock() {
        Intent defaultLockIntent = new Intent(this, DefaultApplicationLockActivity.class);
        defaultLockIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(defaultLockIntent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any permission result, granted or not, moves on to the default lock screen.
        openDefaultLock();

    }
}
