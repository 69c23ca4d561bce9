/*
 * Builds the whole keypad in the constructor. It first makes three rows of digits 1 to 9, then the
 * delete and OK keys and the 0 key, and finally the bottom row, which layoutBottomRow fills and
 * refills whenever setSwitchButtons changes the order. The key click handlers share one password
 * string: they change it and report to the listener if one is set. OK posts a PasswordViewRunnable
 * holding the current text, so it runs after the click has been handled.
 */
package com.fenlato.calculatorvault.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.passwordview.PasswordViewRunnable;

/**
 * A number pad: digits 1-9 and 0, a delete key and an OK key, built in code. Each digit appends
 * to the entered password and reports it through onPasswordChanged; delete removes the last digit
 * (a long press clears all) and reports onPasswordEdited; OK reports onOkPressed and then hands
 * the entered password to onPasswordEntered. setPassword changes the text without reporting it.
 */
public class PasswordView extends LinearLayout {

    /**
     * For a digit press, onStart fires before the digit is appended, and only when the entry was
     * empty; onPasswordChanged then receives the new text. onPasswordEdited carries no text, so a
     * listener reads getPassword() if it needs it.
     */
    public interface PasswordListener {
        void onPasswordChanged(String password);

        void onFocus();

        void onBlur();

        void onOkPressed();

        void onPasswordEdited();

        void onStart();

        void onPasswordEntered(String password);
    }

    /**
     * May be null; every callback site checks it first.
     */
    public PasswordListener listener;

    /**
     * Never null: setPassword maps null to "" and the key handlers only append digits or shorten
     * the string.
     */
    private String password = "";
    private boolean tactileFeedbackEnabled = true;
    private boolean switchButtons;
    /**
     * Indexed by digit value. Slots 1 to 9 are filled by the grid loop and slot 0 by the separate
     * newDigit(0) call, so all ten are set before setButtonBackgrounds can iterate them.
     */
    private final Button[] digitButtons = new Button[10];
    private final ImageButton deleteButton;
    private final Button okButton;
    private final LinearLayout bottomRow;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // row * 3 + column + 1 numbers the keys like a phone pad: row 1, column 2 gives 6.
        for (int row = 0; row < 3; row++) {
            LinearLayout line = newRow();
            for (int column = 0; column < 3; column++) {
                line.addView(newDigit(row * 3 + column + 1), newKeyParams());
            }
            addView(line);
        }

        // Delete and OK must exist before layoutBottomRow places them.
        deleteButton = new ImageButton(context);
        deleteButton.setImageResource(android.R.drawable.ic_input_delete);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                keyFeedback();
                // Pressing delete on an empty entry gives haptic feedback but sends no edit event.
                if (password.length() > 0) {
                    password = password.substring(0, password.length() - 1);
                    if (listener != null) {
                        listener.onPasswordEdited();
                    }
                }
            }
        });
        deleteButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                keyFeedback();
                // Unlike a single tap, a long press reports an edit even when the entry was
                // already empty.
                password = "";
                if (listener != null) {
                    listener.onPasswordEdited();
                }
                // Returning true consumes the long press, so a click does not also fire when the
                // finger is lifted.
                return true;
            }
        });

        okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                keyFeedback();
                if (listener != null) {
                    listener.onOkPressed();
                }
                // Strings are immutable, so the runnable keeps the text as it was at the press,
                // even if a key changes the password before it runs.
                post(new PasswordViewRunnable(PasswordView.this, password));
            }
        });

        // The 0 key is only created and stored here; layoutBottomRow adds it to the middle of the
        // bottom row.
        newDigit(0);
        bottomRow = newRow();
        addView(bottomRow);
        // Called last because it reads digitButtons[0], deleteButton and okButton.
        layoutBottomRow();
    }

    private LinearLayout newRow() {
        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(HORIZONTAL);
        line.setGravity(Gravity.CENTER);
        return line;
    }

    private LinearLayout.LayoutParams newKeyParams() {
        // Keys are 72 dp squares with 6 dp margins. At density 2.0 that gives 144 px sides and 12
        // px margins. Each call returns a new params object, one per child view.
        int side = (int) (72 * getResources().getDisplayMetrics().density);
        int margin = (int) (6 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, side);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    private Button newDigit(final int digit) {
        Button button = new Button(getContext());
        button.setText(String.valueOf(digit));
        button.setTextSize(24);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                keyFeedback();
                // Fires on the first digit of any fresh entry, including after delete or a long
                // press emptied it.
                if (password.length() == 0 && listener != null) {
                    listener.onStart();
                }
                // Appending the int gives its decimal digit: "12" + 3 becomes "123".
                password = password + digit;
                if (listener != null) {
                    listener.onPasswordChanged(password);
                }
            }
        });
        digitButtons[digit] = button;
        return button;
    }

    /** Bottom row: delete, 0, OK; with switched buttons OK and delete trade places. */
    private void layoutBottomRow() {
        // The views are removed before being added again, because a view that already has a parent
        // cannot be added a second time.
        bottomRow.removeAllViews();
        View left = switchButtons ? okButton : deleteButton;
        View right = switchButtons ? deleteButton : okButton;
        bottomRow.addView(left, newKeyParams());
        bottomRow.addView(digitButtons[0], newKeyParams());
        bottomRow.addView(right, newKeyParams());
    }

    private void keyFeedback() {
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    /** Never null: "" when nothing has been entered. */
    public String getPassword() {
        return password;
    }

    /** Replaces the entered password (null clears it) without telling the listener. */
    public void setPassword(String password) {
        this.password = password == null ? "" : password;
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    /** Gives every key of the pad the drawable as its background. */
    public void setButtonBackgrounds(int drawableRes) {
        for (Button button : digitButtons) {
            button.setBackgroundResource(drawableRes);
        }
        deleteButton.setBackgroundResource(drawableRes);
        okButton.setBackgroundResource(drawableRes);
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setSwitchButtons(boolean switchButtons) {
        this.switchButtons = switchButtons;
        // Rebuilds the row at once, so the swap shows without waiting for another call.
        layoutBottomRow();
    }

    public void setOkButtonVisibility(int visibility) {
        // GONE also frees the key's space, while INVISIBLE keeps the gap beside 0.
        okButton.setVisibility(visibility);
    }
}
