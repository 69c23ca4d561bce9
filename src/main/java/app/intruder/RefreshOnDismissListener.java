/*
 * Cancel button of the delete dialog: redraws the whole list so the swiped row shows again, then
 * closes the dialog.
 */
package app.intruder;

import android.content.DialogInterface;

public class RefreshOnDismissListener implements DialogInterface.OnClickListener {

    final public IntruderSelfieAdapter adapter;

    public RefreshOnDismissListener(IntruderSelfieAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
