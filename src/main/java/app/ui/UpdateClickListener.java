package app.ui;

import android.content.DialogInterface;

import com.fenlato.calculatorvault.SplashActivity;

public class UpdateClickListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public UpdateClickListener(SplashActivity splashActivity){
        activity = splashActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The dialog is dismissed first, then the activity opens the store listing.
        dialog.dismiss();
        SplashActivity.openStoreListing(activity);
    }
}
