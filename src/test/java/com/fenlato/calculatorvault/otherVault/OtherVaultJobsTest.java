/*
 * Runs the Others-vault tasks end to end through the app's own activities. It covers opening the
 * list from the home card, the add flow through the storage permission, the storage screen and the
 * file picker, hiding picked files, viewing a hidden file, selecting rows, unhiding and sharing.
 * Device state, test files, vault rows and row lookup come from OtherVaultSupport's static
 * helpers, whose media object records the MediaStore inserts and deletes the app makes.
 * pickAndConfirm drives the ExFilePicker screen by its labels through click() and find(), hands
 * the picker's result to the storage screen and confirms the import prompt. Hidden files land
 * under .HiderCalcVault/.others, and viewer or share copies under .HiderCalcVault/.temp, served
 * through the app's FileProvider.
 */
package com.fenlato.calculatorvault.otherVault;

import static com.fenlato.calculatorvault.otherVault.OtherVaultSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.HideOthers;
import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ads.VaultUtils;
import ru.bartwell.exfilepicker.ui.activity.ExFilePickerActivity;

/** The Others-vault jobs of issue 9, each run from its start through the app's own classes. */
@RunWith(RobolectricTestRunner.class)
public class OtherVaultJobsTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts from freshDevice() before adding its own files and rows.
        freshDevice();
    }

    /** Job 1: the Others card on the vault's home screen opens the list of hidden files. */
    @Test
    public void othersCardOpensTheListOfHiddenFiles() throws Exception {
        // 1536 bytes of "x" must be shown as 1536 / 1024 = 1.5, that is "1.5KB".
        hidden("notes.txt", "x".repeat(1536));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.otherCardView).performClick();
        // The card only starts OtherActivity; the test builds it from that intent with open().
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(OtherActivity.class.getName(), next.getComponent().getClassName());

        OtherActivity others = open(next);
        // The toolbar reads "Files", and the empty text is hidden once a row exists.
        assertEquals("Files", ((TextView) others.findViewById(R.id.toolbarTitleCommon)).getText().toString());
        assertEquals(View.GONE, others.emptyView.getVisibility());
        View row = row(others, 0);
        assertEquals("notes.txt", ((TextView) row.findViewById(R.id.file_name)).getText().toString());
        assertEquals("1.5KB", ((TextView) row.findViewById(R.id.file_size)).getText().toString());
    }

    /** Job 2: "+" asks for the storage permission, then the storage screen shows internal storage's figures. */
    @Test
    public void addAsksForStorageAndShowsInternalStorage() {
        OtherActivity others = open();
        // The add item must ask for WRITE_EXTERNAL_STORAGE with request code 8 before going
        // anywhere.
        clickMenu(others, R.id.menu_add);
        ShadowActivity.PermissionsRequest request = shadowOf(others).getLastRequestedPermission();
        assertEquals(8, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The queue is cleared so the null check after the denied result sees only what that
        // result started.
        shadowOf(app()).clearNextStartedActivities();
        others.onRequestPermissionsResult(8, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(app()).getNextStartedActivity());

        // The shadow app is granted the permission as well, to match the granted result delivered
        // next; that result must open the storage screen and finish the list.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        others.onRequestPermissionsResult(8, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(StorageOptionsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(others.isFinishing());

        // The storage's size as freshDevice sets it: 1,000,000 blocks of 4096 bytes, a quarter of them free.
        StorageOptionsActivity storage = Robolectric.buildActivity(StorageOptionsActivity.class, next).setup().get();
        // 1,000,000 × 4096 = 4,096,000,000 bytes, and 4,096,000,000 / 1024³ ≈ 3.81 gives the
        // total. The free quarter, 1,024,000,000 bytes / 1024² = 976.5625, is shown as 976.56 MB.
        // The bar shows the used share, 75, and the SD card section must be hidden.
        assertEquals("Total : 3.81 GB  ", ((TextView) storage.findViewById(R.id.total_internal)).getText().toString());
        assertEquals("Available : 976.56 MB  ", ((TextView) storage.findViewById(R.id.available_internal)).getText().toString());
        assertEquals(75, ((ProgressBar) storage.findViewById(R.id.internal_progressbar)).getProgress());
        assertEquals(View.GONE, storage.findViewById(R.id.linear_sd_card).getVisibility());
    }

    /** Job 3: internal storage, the picker, two files chosen, Yes: both move into the vault with their rows. */
    @Test
    public void pickedFilesAreHiddenInTheVault() throws Exception {
        // Both files are written under Download, the folder pickAndConfirm opens in the picker.
        File a = write("Download/a.txt", "alpha");
        File b = write("Download/b.pdf", "bravo");
        OtherActivity others = pickAndConfirm("a.txt", "b.pdf");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog's maximum equals the number of picked files, 2.
        assertEquals(2, progress.getMax());

        // Everything below is checked after awaitPass() returns.
        awaitPass();
        File vault = storage(".HiderCalcVault/.others");
        // Both files must have moved: gone from Download, and present with the same content under
        // .HiderCalcVault/.others.
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertEquals("alpha", read(new File(vault, "a.txt")));
        assertEquals("bravo", read(new File(vault, "b.pdf")));
        // Each file gets one HideOthers row holding its old and new paths, and b.pdf's row must
        // carry application/pdf.
        Dao<HideOthers, Integer> dao = VaultUtils.getDatabaseHelper(app()).getHideOthersDao();
        assertEquals(2, dao.countOf());
        HideOthers row = dao.queryForEq("title", "a.txt").get(0);
        assertEquals(a.getPath(), row.getOldPathUrl());
        assertEquals(new File(vault, "a.txt").getPath(), row.getNewPathUrl());
        assertEquals("application/pdf", dao.queryForEq("title", "b.pdf").get(0).getMimeType());
        // media.deleted holds each delete as "uri selection [args]"; the checks require a.txt
        // removed by display name from the images table and b.pdf from the video table.
        assertTrue(media.deleted.contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + " _display_name=? [a.txt]"));
        assertTrue(media.deleted.contains(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + " _display_name=? [b.pdf]"));
        // Notification id 1 must read "Files hidden", the progress dialog must be closed, and the
        // list must show both rows.
        Notification done = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Files hidden", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(progress.isShowing());
        assertEquals(2, others.adapter.getItemCount());
        assertEquals(View.VISIBLE, others.recyclerView.getVisibility());
    }

    /** Job 3: Cancel on the import prompt leaves the files and the vault as they were. */
    @Test
    public void cancelOnTheImportPromptLeavesEverything() throws Exception {
        File a = write("Download/a.txt", "alpha");
        // The picker is skipped by giving OtherActivity the "result" extra directly: an
        // ExFilePickerResult holding the folder path, ending in "/", and the chosen name.
        OtherActivity others = open(new Intent(app(), OtherActivity.class)
                .putExtra("result", new ru.bartwell.exfilepicker.data.ExFilePickerResult(a.getParent() + "/", List.of("a.txt"))));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel must close the prompt, leave a.txt in place, add no rows, start no service and
        // keep the empty text visible.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(prompt.isShowing());
        assertTrue(a.exists());
        assertEquals(0, VaultUtils.getDatabaseHelper(app()).getHideOthersDao().countOf());
        assertNull(shadowOf(app()).peekNextStartedService());
        assertEquals(View.VISIBLE, others.emptyView.getVisibility());
    }

    /** Job 4: tapping a hidden file opens a viewer on its copy in .temp; .temp is emptied when the viewer returns. */
    @Test
    public void tappedFileOpensItsTempCopyWhichIsRemovedAfterwards() throws Exception {
        hidden("notes.txt", "secret");
        OtherActivity others = open();
        row(others, 0).performClick();
        idle();

        // Tapping a row must start a viewer for result with request code 101, ACTION_VIEW, the
        // row's text/plain type and a read grant on the URI.
        ShadowActivity.IntentForResult viewer = shadowOf(others).getNextStartedActivityForResult();
        assertEquals(101, viewer.requestCode);
        assertEquals(Intent.ACTION_VIEW, viewer.intent.getAction());
        assertEquals("text/plain", viewer.intent.getType());
        assertTrue((viewer.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = viewer.intent.getData();
        // The FileProvider URI uses the temp path name and points at a copy under
        // .HiderCalcVault/.temp that holds the hidden file's content.
        assertEquals("content://com.fenlato.calculatorvault.provider.fileprovider/temp/notes.txt", uri.toString());
        File temp = storage(".HiderCalcVault/.temp/notes.txt");
        assertEquals("secret", read(temp));

        // When the viewer returns with RESULT_CANCELED, the copy and the .temp folder itself must
        // be gone, while the hidden file stays.
        shadowOf(others).receiveResult(viewer.intent, Activity.RESULT_CANCELED, null);
        assertFalse(temp.exists());
        assertFalse(temp.getParentFile().exists());
        assertTrue(storage(".HiderCalcVault/.others/notes.txt").exists());
    }

    /** Job 5: long press starts a selection, taps toggle, select all and deselect all do what they say. */
    @Test
    public void selectionFollowsLongPressTapsAndTheMenu() throws Exception {
        hidden("a.txt", "a");
        hidden("b.txt", "b");
        hidden("c.txt", "c");
        OtherActivity others = open();
        Menu menu = menu(others);
        // Before any selection, the unhide item is hidden.
        assertFalse(menu.findItem(R.id.action_unhide).isVisible());

        // A long press starts selection and each later tap toggles a row; selectedItems is read
        // straight off the adapter class as a static field.
        row(others, 0).performLongClick();
        row(others, 1).performClick();
        menu = menu(others);
        assertEquals(2, app.ads.storage.OtherFilesAdapter.selectedItems.size());
        // Two selected rows show unhide, share and select all, and the tapped row shows its check
        // mark.
        assertTrue(menu.findItem(R.id.action_unhide).isVisible());
        assertTrue(menu.findItem(R.id.action_share).isVisible());
        assertTrue(menu.findItem(R.id.select_all).isVisible());
        assertEquals(View.VISIBLE, row(others, 1).findViewById(R.id.image_check).getVisibility());

        // A second tap on row 1 deselects it and hides its check.
        row(others, 1).performClick();
        assertEquals(1, app.ads.storage.OtherFilesAdapter.selectedItems.size());
        assertEquals(View.GONE, row(others, 1).findViewById(R.id.image_check).getVisibility());
        // A rebind of the rows keeps the selection.
        others.adapter.notifyDataSetChanged();
        idle();
        assertEquals(1, app.ads.storage.OtherFilesAdapter.selectedItems.size());
        // After the rebind, row 0, the first one selected, still shows its check.
        assertEquals(View.VISIBLE, row(others, 0).findViewById(R.id.image_check).getVisibility());

        // Select all picks all three rows and then hides its own menu item.
        clickMenu(others, R.id.select_all);
        assertEquals(3, app.ads.storage.OtherFilesAdapter.selectedItems.size());
        assertFalse(menu(others).findItem(R.id.select_all).isVisible());
        assertEquals(View.VISIBLE, row(others, 2).findViewById(R.id.image_check).getVisibility());

        // After deselect all the test rebinds the rows itself before reading the check marks; the
        // selection must be empty and unhide hidden again.
        clickMenu(others, R.id.deselect_all);
        others.adapter.notifyDataSetChanged();
        idle();
        assertEquals(0, app.ads.storage.OtherFilesAdapter.selectedItems.size());
        assertEquals(View.GONE, row(others, 0).findViewById(R.id.image_check).getVisibility());
        assertFalse(menu(others).findItem(R.id.action_unhide).isVisible());
    }

    /** Job 6: Unhide moves the selected files back to their old paths and deletes their rows. */
    @Test
    public void unhideMovesTheSelectionBack() throws Exception {
        HideOthers a = hidden("a.txt", "alpha");
        hidden("b.txt", "bravo");
        OtherActivity others = open();
        // Only a.txt, row 0, is selected before Unhide.
        row(others, 0).performLongClick();
        clickMenu(others, R.id.action_unhide);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Move the selected files back?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After awaitPass(), a.txt must be back at its old path with its content and gone from the
        // vault, only b.txt's row may remain, the list shows one item and the selection is empty.
        awaitPass();
        assertEquals("alpha", read(new File(a.getOldPathUrl())));
        assertFalse(new File(a.getNewPathUrl()).exists());
        List<HideOthers> rows = VaultUtils.getDatabaseHelper(app()).getHideOthersDao().queryForAll();
        assertEquals(1, rows.size());
        assertEquals("b.txt", rows.get(0).getTitle());
        assertEquals(1, others.adapter.getItemCount());
        assertEquals(0, app.ads.storage.OtherFilesAdapter.selectedItems.size());
        assertTrue(storage(".HiderCalcVault/.others/b.txt").exists());
        // The first recorded MediaStore insert carries the restored old path in its DATA column.
        assertEquals(a.getOldPathUrl(), media.inserted.get(0).getAsString(MediaStore.MediaColumns.DATA));
    }

    /** Job 7: Share sends copies of the selection; the properties icon shows the old path; Help explains the screen. */
    @Test
    public void shareOldPathAndHelp() throws Exception {
        HideOthers a = hidden("a.txt", "alpha");
        hidden("b.txt", "bravo");
        OtherActivity others = open();
        // Rows 0 and 1 are both selected before Share.
        row(others, 0).performLongClick();
        row(others, 1).performClick();
        clickMenu(others, R.id.action_share);
        // Share must send ACTION_SEND_MULTIPLE with one FileProvider URI per selected file, each
        // pointing at a copy written to .HiderCalcVault/.temp.
        Intent share = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("content://com.fenlato.calculatorvault.provider.fileprovider/temp/a.txt", uris.get(0).toString());
        assertEquals("bravo", read(storage(".HiderCalcVault/.temp/b.txt")));

        // Row 0's properties icon opens a dialog whose message is a.txt's old path, and its
        // neutral button closes it.
        row(others, 0).findViewById(R.id.ic_properties).performClick();
        AlertDialog oldPath = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getOldPathUrl(), ((TextView) oldPath.findViewById(android.R.id.message)).getText().toString());
        oldPath.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(oldPath.isShowing());

        // Help shows helping_document_answer in its dialog's txtInstruction view.
        clickMenu(others, R.id.action_help);
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(others.getString(R.string.helping_document_answer),
                ((TextView) help.findViewById(R.id.txtInstruction)).getText().toString());
    }

    /** Storage screen → Internal storage → picker in Download → the given files ticked → OK → the import prompt's Yes. */
    private static OtherActivity pickAndConfirm(String... names) {
        // The storage screen is built with no intent; a tap on internal storage must start
        // ExFilePickerActivity for result, opening at the external storage root.
        StorageOptionsActivity storage = Robolectric.buildActivity(StorageOptionsActivity.class).setup().get();
        storage.findViewById(R.id.linear_internal_storage).performClick();
        ShadowActivity.IntentForResult started = shadowOf(storage).getNextStartedActivityForResult();
        assertEquals(ExFilePickerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), started.intent.getStringExtra("START_DIRECTORY"));

        // The picker is built from the started intent; its ListView is the first one found in the
        // window, "Download/" is opened, and then each name is ticked.
        ExFilePickerActivity picker = Robolectric.buildActivity(ExFilePickerActivity.class, started.intent).setup().get();
        ListView list = find(picker.getWindow().getDecorView(), ListView.class, null);
        click(list, "Download/");
        for (String name : names) {
            click(list, name);
        }
        // OK is found by its text, and the picker's result code and intent are handed back to the
        // storage screen, which must start OtherActivity and finish.
        find(picker.getWindow().getDecorView(), Button.class, "OK").performClick();
        shadowOf(storage).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent back = shadowOf(app()).getNextStartedActivity();
        assertTrue(storage.isFinishing());

        // OtherActivity is built from the intent the storage screen started and must ask "Hide the
        // selected files?"; Yes is pressed and idle() runs what the click posted.
        OtherActivity others = open(back);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Hide the selected files?", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return others;
    }

    /**
     * Items are compared with label.equals, so only entries whose adapter item equals the string
     * match, such as "Download/" for a folder; the click passes a null view with position and id
     * both i, then idles.
     */
    private static void click(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // No matching entry fails the test and names the missing label.
        throw new AssertionError("no entry " + label);
    }

    /**
     * Searches depth-first in child order and returns the first match, or null. A non-null text is
     * compared after casting to TextView, so when text is given the type must be TextView or a
     * subclass such as Button.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
