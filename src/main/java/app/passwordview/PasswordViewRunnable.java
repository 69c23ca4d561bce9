/*
 * Carries a password string to a PasswordView's listener when run, so delivery can be posted for
 * later.
 */
package app.passwordview;

import com.fenlato.calculatorvault.widget.PasswordView;

public class PasswordViewRunnable implements Runnable {

    public final PasswordView passwordView;
    public final String text;

    @Override
    public void run() {
        // With no listener set, the text is dropped.
        if (passwordView.listener != null) {
            passwordView.listener.onPasswordEntered(text);
        }
    }

    public PasswordViewRunnable(PasswordView passwordView, String text) {
        this.passwordView = passwordView;
        this.text = text;
    }
}
