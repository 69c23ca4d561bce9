/*
 * Handler for the OK button of the write-access dialog: it closes that dialog and asks the system
 * for a folder picker, whose result comes back to the activity's onActivityResult under request
 * code 15.
 */
package app.ads.storage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.fenlato.calculatorvault.otherVault.OtherActivity;

public class OpenFolderClick implements View.OnClickListener {
    public final OtherActivity activity;


    public OpenFolderClick(OtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {


        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }

        // If no app can handle the intent, nothing is launched and the dialog stays closed.
        try {
            // start the SAF intent
            Intent pickerIntent;
            // From API 21 a whole directory tree can be picked; older versions fall back to a
            // picker for one openable item.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                pickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                activity.startActivityForResult(pickerIntent, 15);
            } else {
                pickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
                activity.startActivityForResult(pickerIntent, 15);
            }
        } catch (ActivityNotFoundException e) {
            // do nothing
        }


    }

}
