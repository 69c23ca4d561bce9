/*
 * Handles the Yes button of the backup-found prompt. It records the restore as done in
 * preferences, starts mainActivity's DatabaseRestoreTask, and then closes the dialog.
 */
package app.ui;

import android.content.DialogInterface;

import ads.PreferenceStore;
import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.R;

public class RestoreDialogListener implements DialogInterface.OnClickListener{
    public final MainActivity mainActivity;
    public RestoreDialogListener(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The flag is saved before the task starts, so BackupCheckListener's prompt does not
        // return even if the restore itself fails.
        new PreferenceStore(mainActivity)
                .put(R.string.pref_is_restored, true)
                .apply();
        mainActivity.new DatabaseRestoreTask().execute();
        dialogInterface.dismiss();
    }
}
