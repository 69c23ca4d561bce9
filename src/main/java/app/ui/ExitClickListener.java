/*
 * Dialog button handler that closes the dialog and then hands the splash activity to
 * SplashActivity.openStoreListing.
 */
package app.ui;

import android.content.DialogInterface;

import com.fenlato.calculatorvault.SplashActivity;

public class ExitClickListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public ExitClickListener(SplashActivity splashActivity){
        activity = splashActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        SplashActivity.openStoreListing(activity);
    }
}
