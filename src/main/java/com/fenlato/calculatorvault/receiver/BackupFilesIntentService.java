/*
 * Copies the app's SQLite database file to a fixed backup path under the vault folder on external
 * storage. `startBackup` is the entry point: it sends the backup action, and `onHandleIntent` does
 * the copy off the main thread. The copy happens only when the action matches, storage is writable
 * and the database file exists.
 */
package com.fenlato.calculatorvault.receiver;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class BackupFilesIntentService extends IntentService {

    public BackupFilesIntentService() {
        super("BackupFilesIntentService");
    }


    /*
     * Runs on the service's worker thread. Copies the app database into the
     * vault folder when external storage is writable.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        // Only intents carrying the backup action, as built by `startBackup`, cause a copy; any
        // other intent does nothing.
        if (intent != null && "calculatorVault.action.BACKUP".equals(intent.getAction())) {
            try {
                File sd = Environment.getExternalStorageDirectory();
                if (sd.canWrite()) {
                    String currentDBPath = getDatabasePath("calculatorVault.db").getAbsolutePath();
                    String backupDBPath = Environment.getExternalStorageDirectory() + "/.HiderCalcVault/hiderVaultbackup.db";
                    File currentDB = new File(currentDBPath);
                    File backupDB = new File(backupDBPath);
                    if (currentDB.exists()) {
                        // Try-with-resources closes both channels even if the transfer fails.
                        // Opening a `FileOutputStream` truncates any earlier backup before all
                        // `src.size()` bytes are copied from position 0.
                        try (FileChannel src = new FileInputStream(currentDB).getChannel();
                             FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                            dst.transferFrom(src, 0, src.size());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * Starts this service with the backup action
     */
    public static void startBackup(Context context) {
        // `startService` can throw `IllegalStateException` when the app is in the background on
        // API 26 and later, so failures are logged instead of reaching the caller.
        try {
            Intent backupIntent = new Intent(context, BackupFilesIntentService.class);
            backupIntent.setAction("calculatorVault.action.BACKUP");
            context.startService(backupIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
