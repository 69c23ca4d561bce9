package settings;

import android.content.DialogInterface;

import com.fenlato.calculatorvault.settings.MobileFaceDownActivity;

/**
 * Does nothing; the dialog closes by itself.
 */
public class FaceDownUrlOkListener implements android.content.DialogInterface.OnClickListener {
    public FaceDownUrlOkListener(MobileFaceDownActivity mobileFaceDownActivity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

    }
}
