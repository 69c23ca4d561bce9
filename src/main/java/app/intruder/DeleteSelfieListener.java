/*
 * Handles the positive button of the delete dialog for one selfie. It deletes the image file and
 * the database row, removes the entry from the adapter's list, refreshes the list, and shows the
 * activity's empty view once nothing is left.
 */
package app.intruder;

import android.content.DialogInterface;

import com.fenlato.calculatorvault.intruderSelfie.IntruderSelfieActivity;

import java.io.File;
import java.sql.SQLException;

public class DeleteSelfieListener implements DialogInterface.OnClickListener {

    public final int position;
    public final IntruderSelfieAdapter adapter;

    public DeleteSelfieListener(IntruderSelfieAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            if (adapter.selfies != null) {
                File file = new File(adapter.selfies.get(position).getFilePath());
                // The result is ignored, so the database row is deleted even when the file is
                // already gone.
                file.delete();
                adapter.selfieDao.delete(adapter.selfies.get(position));
                // The position was fixed when the row was swiped. Removing the entry shifts every
                // later selfie down by one.
                adapter.selfies.remove(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyDataSetChanged();
                if (adapter.selfies.size() == 0) {
                    ((IntruderSelfieActivity) adapter.context).updateEmptyView();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
