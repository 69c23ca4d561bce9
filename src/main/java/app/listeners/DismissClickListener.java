/*
 * Dialog button handler that only dismisses the dialog; its constructor ignores the activity it
 * receives.
 */
package app.listeners;

import android.content.DialogInterface;

import com.fenlato.calculatorvault.applock.ApplicationListActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(ApplicationListActivity applicationListActivity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
