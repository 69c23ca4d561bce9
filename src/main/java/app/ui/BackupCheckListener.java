/*
 * Dialog click handler that, after the first dialog is dismissed, checks for a backup database
 * file at a fixed path on external storage. When the file exists and no restore has been recorded
 * in preferences, it shows a "Backup Found" prompt whose Yes button is handled by
 * RestoreDialogListener. The path, the File and the dialog builder are all stored on mainActivity
 * fields.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.R;

import ads.VaultUtils;

import java.io.File;

public class BackupCheckListener implements DialogInterface.OnClickListener {
    public final MainActivity mainActivity;

    public BackupCheckListener(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        try {
            // Opens the helper's readable database before the check. Any exception here or below
            // is caught and printed, and then no prompt appears.
            VaultUtils.getDatabaseHelper(mainActivity).getReadableDatabase();
            mainActivity.backupPath = Environment.getExternalStorageDirectory() + File.separator + "/.HiderCalcVault/hiderVaultbackup.db";
            mainActivity.backupFile = new File(mainActivity.backupPath);
            // The prompt appears only while pref_is_restored is false and the file exists.
            // RestoreDialogListener sets that flag, so after one accepted restore the prompt is
            // not offered again.
            if (!mainActivity.prefs.getBoolean(R.string.pref_is_restored, false) && mainActivity.backupFile.exists()) {
                mainActivity.dialogBuilder = new AlertDialog.Builder(mainActivity);
                mainActivity.dialogBuilder.setTitle("Backup Found !");
                mainActivity.dialogBuilder.setMessage("Do you want to restore backup files ?");
                // Not cancelable and with only a Yes button, so Yes is the only way to close the
                // prompt.
                mainActivity.dialogBuilder.setCancelable(false);
                mainActivity.dialogBuilder.setPositiveButton("Yes", new RestoreDialogListener(mainActivity));
                AlertDialog alertDialog = mainActivity.dialogBuilder.create();
                alertDialog.setTitle("Backup Found !");
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
