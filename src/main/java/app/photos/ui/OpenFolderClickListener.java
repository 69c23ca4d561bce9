/*
 * Click handler that dismisses the activity's dialog if it is showing, then asks the system for a
 * picker whose result returns to the activity under request code 15.
 */
package app.photos.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.fenlato.calculatorvault.photovideomanager.PhotoMovieActivity;

public class OpenFolderClickListener implements View.OnClickListener {
    public final PhotoMovieActivity activity;

    public OpenFolderClickListener(PhotoMovieActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {

        if (activity.dialog != null && activity.dialog.isShowing()) {

            activity.dialog.dismiss();
        }
        // Let the user pick a folder
        try {
            Intent intent;
            // Lollipop and later get a document tree (folder) picker; older versions fall back to
            // an openable-content picker, which returns a file rather than a folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
            }
            activity.startActivityForResult(intent, 15);
        } catch (ActivityNotFoundException e) {
            // no app available to handle the picker
        }
    }


}
