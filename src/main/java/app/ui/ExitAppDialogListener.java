/*
 * When the dialog button is clicked, closes the splash activity and every activity below it in the
 * same task with finishAffinity. DataListenerStarter uses it as the exit button of the
 * required-update dialog.
 */
package app.ui;

import android.content.DialogInterface;

import com.fenlato.calculatorvault.SplashActivity;

public class ExitAppDialogListener implements DialogInterface.OnClickListener{
    public final SplashActivity splashActivity;
    public ExitAppDialogListener(SplashActivity splashActivity){
        this.splashActivity = splashActivity;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        splashActivity.finishAffinity();
    }
}
