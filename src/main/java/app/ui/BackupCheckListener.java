package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.R;

import ads.VaultUtils;

import java.io.File;

/**
 * Dialog handler that checks for a backup on external storage and offers to restore it once.
 */
public class BackupCheckListener implements DialogInterface.OnClickListener {
    public final MainActivity mainActivity;

    public BackupCheckListener(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        MainActivity activity = mainActivity;
        try {
            // Opening the database first makes sure it exists before a restore could write into
            // it.
            VaultUtils.getDatabaseHelper(activity).getReadableDatabase();
            // The fixed subpath already starts with a slash, so the separator before it gives a
            // double slash that resolves to the same file.
            activity.backupPath = Environment.getExternalStorageDirectory() + File.separator + "/.HiderCalcVault/hiderVaultbackup.db";
            activity.backupFile = new File(mainActivity.backupPath);
            // The prompt appears only if no restore has happened and the backup file exists.
            if (!activity.prefs.getBoolean(R.string.pref_is_restored, false) && activity.backupFile.exists()) {
                activity.dialogBuilder = new AlertDialog.Builder(activity);
                activity.dialogBuilder.setTitle("Backup Found !");
                activity.dialogBuilder.setMessage("Do you want to restore backup files ?");
                // The dialog can't be cancelled, and only a "Yes" button is given.
                activity.dialogBuilder.setCancelable(false);
                activity.dialogBuilder.setPositiveButton("Yes", new RestoreDialogListener(mainActivity));
                AlertDialog alertDialog = activity.dialogBuilder.create();
                alertDialog.setTitle("Backup Found !");
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
