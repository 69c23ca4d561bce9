/*
 * Dialog click handler whose onClick takes no action and keeps no state, whatever button index it
 * receives.
 */
package settings;

import android.content.DialogInterface;

import com.fenlato.calculatorvault.settings.MobileFaceDownActivity;

public class FaceDownDialogCancelListener implements android.content.DialogInterface.OnClickListener {
    public FaceDownDialogCancelListener(MobileFaceDownActivity mobileFaceDownActivity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

    }
}
