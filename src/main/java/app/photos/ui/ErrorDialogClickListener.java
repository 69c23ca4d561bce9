/*
 * Click handler for the photo and movie screen's dialog. It dismisses the activity's dialog only
 * if the dialog exists and is still showing, then shows a short Error toast.
 */
package app.photos.ui;

import android.view.View;
import android.widget.Toast;

import com.fenlato.calculatorvault.photovideomanager.PhotoMovieActivity;

public class ErrorDialogClickListener implements View.OnClickListener {
    public final PhotoMovieActivity activity;

    public ErrorDialogClickListener(PhotoMovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }

        Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
    }


}
