/*
 * When its button is clicked, dismisses the dialog and passes the splash activity to the static
 * SplashActivity.retry.
 */
package app.ui;

import android.content.DialogInterface;

import com.fenlato.calculatorvault.SplashActivity;

public class RetryDialogListener implements DialogInterface.OnClickListener{
    public final SplashActivity splashActivity;
    public RetryDialogListener(SplashActivity splashActivity){
        this.splashActivity = splashActivity;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The dialog is closed before retry runs.
        dialogInterface.dismiss();
        SplashActivity.retry(splashActivity);
    }
}
