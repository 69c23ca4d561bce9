package app.ui;

import android.content.DialogInterface;

import com.fenlato.calculatorvault.SplashActivity;

public class ContinueClickListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public ContinueClickListener(SplashActivity splashActivity){
        activity = splashActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The dialog is dismissed before the ad config fetch starts.
        dialog.dismiss();
        activity.fetchAdConfig();
    }
}
