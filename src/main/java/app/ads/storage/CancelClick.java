/*
 * Closes the activity's stored dialog if one is showing, then shows a short "Error" toast; it is
 * wired to the write-access dialog's Cancel button.
 */
package app.ads.storage;

import android.view.View;
import android.widget.Toast;

import com.fenlato.calculatorvault.otherVault.OtherActivity;

public class CancelClick implements View.OnClickListener {
    public final OtherActivity activity;


    public CancelClick(OtherActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View v) {


        // The null check covers an activity that has no dialog stored yet.
        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }

        Toast.makeText(this.activity, "Error", Toast.LENGTH_SHORT).show();


    }


}
