/*
 * Click handler for a row's properties icon that shows an alert titled with the old-path string
 * and holding the item's old path as its message, with one neutral OK button that closes it.
 */
package app.ads.storage;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.HideOthers;

public class OldPathClick implements View.OnClickListener {
    public final OtherFilesAdapter adapter;
    public final HideOthers others;


    public OldPathClick(OtherFilesAdapter adapter, HideOthers others) {
        this.adapter = adapter;
        this.others = others;
    }

    @Override
    public void onClick(View v) {
        // The builder only creates the dialog; title, message and button are then set on the
        // dialog itself before show.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(adapter.context);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(adapter.context.getString(R.string.old_path_message));
        // The message is whatever getOldPathUrl returns for the item this handler was built with.
        String path = others.getOldPathUrl();
        alertDialog.setMessage(path);

        // neutral button closes the dialog
        String okTxt = adapter.context.getString(R.string.ok);
        // The neutral button's handler only dismisses the dialog.
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, okTxt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

            }
        });

        alertDialog.show();

    }
}
