package app.ads.storage;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import b.b.c.i_2;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.HideOthers;

/**
 * Shows the value from getOldPathUrl in a dialog whose only button is a neutral OK.
 */
public class OldPathClick implements View.OnClickListener {
    public final OtherFilesAdapter adapter;
    public final HideOthers others;


    public OldPathClick(OtherFilesAdapter adapter, HideOthers others) {
        this.adapter = adapter;
        this.others = others;
    }

    @Override
    public void onClick(View v) {
        i_2.a_2 alertDialogBuilder = new i_2.a_2(adapter.context);

        final i_2 alertDialog = alertDialogBuilder.a();
        alertDialog.setTitle(adapter.context.getString(R.string.old_path_message));
        String path = others.getOldPathUrl();
        alertDialog.m.f = path;

        TextView pathView = alertDialog.m.F;
        if (pathView != null) {
            pathView.setText(path);
        }

        // neutral button closes the dialog
        String okTxt = adapter.context.getString(R.string.ok);
        // -3 is DialogInterface.BUTTON_NEUTRAL, and its handler only dismisses the dialog.
        alertDialog.m.e(-3, okTxt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

            }
        }, null, null);

        alertDialog.show();

    }
}
