/*
 * Robolectric tests for backing the vault database up to external storage and restoring it when
 * the vault is entered. setUp makes AsyncTask work run inline on the calling thread, so a backup
 * or restore is finished before the next assertion; tearDown removes that override again.
 * runBackup starts BackupFilesIntentService through its static helper, checks the intent that was
 * started and runs the handler synchronously. On entry, MainActivity shows a prompt. Confirming it
 * leads to a "Backup Found !" offer only when a backup file exists and the restored preference is
 * not yet set.
 */
package com.fenlato.calculatorvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.fenlato.calculatorvault.data.DatabaseHelper;
import com.fenlato.calculatorvault.data.HideOthers;
import com.fenlato.calculatorvault.receiver.BackupFilesIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import ads.VaultUtils;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    private Application app;
    private File backup;

    @Before
    public void setUp() throws Exception {
        app = VaultTestState.reset(true, true);
        // An executor that calls Runnable::run runs each AsyncTask synchronously on the thread
        // that executes it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The file the backup service writes; the first test checks that it is non-empty after a
        // backup.
        backup = new File(Environment.getExternalStorageDirectory(), ".HiderCalcVault/hiderVaultbackup.db");
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private static void hide(DatabaseHelper db, String name) throws Exception {
        // Adds one row to the other-files table, reusing the name for both name fields and inside
        // both paths.
        db.getHideOthersDao().create(new HideOthers(name, name, "application/pdf", "/sdcard/" + name, "/v/" + name, 1L, 1L, "Download"));
    }

    private void runBackup() {
        // Clearing first makes sure getNextStartedService returns the intent from this call and
        // not an older one.
        shadowOf(app).clearStartedServices();
        BackupFilesIntentService.startBackup(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BackupFilesIntentService.class.getName(), start.getComponent().getClassName());
        // handleIntent runs the service's work directly, so the backup is complete when it
        // returns.
        Robolectric.buildIntentService(BackupFilesIntentService.class, start).create().handleIntent();
    }

    private MainActivity enterVault() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("Password_match", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Answers the vault's entry prompt; returns the dialog shown next, or the entry prompt itself if none. */
    private static AlertDialog confirmEntryPrompt() {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // If no new dialog was shown, the latest dialog is still the prompt, which callers compare
        // with assertSame.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void backupIsOfferedOnEntryAndRestoreShowsTheBackedUpRows() throws Exception {
        DatabaseHelper db = VaultUtils.getDatabaseHelper(app);
        hide(db, "a.pdf");
        assertTrue(VaultUtils.getVaultDirectory("/.HiderCalcVault").isDirectory());
        runBackup();
        assertTrue(backup.length() > 0);
        // a.pdf is in the backup and b.pdf is added after it, so the live table has 2 rows while
        // the backup has 1.
        hide(db, "b.pdf");

        MainActivity activity = enterVault();
        assertEquals("2", ((TextView) activity.findViewById(R.id.otherCount)).getText().toString());
        AlertDialog offer = confirmEntryPrompt();
        assertEquals("Backup Found !", shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Accepting the offer restores the backup and starts MainActivity again.
        Intent reopen = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopen.getComponent().getClassName());
        MainActivity restored = Robolectric.buildActivity(MainActivity.class, reopen).setup().get();
        // The count drops from 2 to 1, showing that the backup's rows replaced the live ones.
        assertEquals("1", ((TextView) restored.findViewById(R.id.otherCount)).getText().toString());
        // The restored flag is set, which keeps the offer from appearing again.
        assertTrue(new ads.PreferenceStore(app).getBoolean(R.string.pref_is_restored, false));
    }

    @Test
    public void noOfferWithoutBackupOrOnceRestored() throws Exception {
        enterVault();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // With no backup file, confirming the prompt opens no further dialog.
        assertSame(prompt, confirmEntryPrompt());

        hide(VaultUtils.getDatabaseHelper(app), "a.pdf");
        VaultUtils.getVaultDirectory("/.HiderCalcVault");
        runBackup();
        // A backup now exists, but the restored flag is set by hand, so the offer must still be
        // withheld.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_is_restored), true).commit();
        // Cleared so that the next entry is expected to show a fresh entry prompt, which the
        // assertNotSame below confirms.
        VaultUtils.deviceAdminPromptChecked = false;
        enterVault();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(prompt, second);
        assertSame(second, confirmEntryPrompt());
    }
}
