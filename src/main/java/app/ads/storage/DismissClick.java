/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the activity passed in
 * is not kept.
 */
package app.ads.storage;

import android.content.DialogInterface;

import com.fenlato.calculatorvault.otherVault.OtherActivity;

public class DismissClick implements DialogInterface.OnClickListener{

    public DismissClick(OtherActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

    }
}
