package com.fenlato.calculatorvault.otherVault;

import static com.fenlato.calculatorvault.otherVault.OtherVaultSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.HideOthers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Locale;

import ads.PreferenceStore;
import ads.VaultUtils;
import app.ads.storage.OtherHideConfirmClick;
import ru.bartwell.exfilepicker.data.ExFilePickerResult;

/** Rules, branches and error paths the Others-vault jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class OtherVaultRulesTest {

    @Before
    public void setUp() throws Exception {
        freshDevice();
    }

    /** An empty vault shows the empty text and offers only Add among the list actions. */
    @Test
    public void emptyVaultShowsTheEmptyTextAndNoSelectionActions() {
        OtherActivity others = open();
        assertEquals(View.VISIBLE, others.emptyView.getVisibility());
        assertEquals(View.GONE, others.recyclerView.getVisibility());
        Menu menu = menu(others);
        assertTrue(menu.findItem(R.id.menu_add).isVisible());
        assertFalse(menu.findItem(R.id.select_all).isVisible());
        assertFalse(menu.findItem(R.id.action_unhide).isVisible());
        assertFalse(menu.findItem(R.id.action_share).isVisible());
    }

    /** SD-card write access: OK opens the folder picker, whose tree comes back under the same code, is stored and the pass runs; Cancel says it failed. */
    @Test
    public void sdCardAccessStoresThePickedTreeAndRunsThePass() throws Exception {
        OtherActivity others = open();
        OtherHideConfirmClick confirm = new OtherHideConfirmClick(others, new ExFilePickerResult("/storage/sd/", List.of("a.txt")));
        confirm.showWriteAccessDialog(others, "/storage/sd");
        others.dialog.findViewById(R.id.cancelbtn).performClick();
        assertFalse(others.dialog.isShowing());
        assertEquals("Error", ShadowToast.getTextOfLatestToast());

        confirm.showWriteAccessDialog(others, "/storage/sd");
        others.dialog.findViewById(R.id.okbtn).performClick();
        ShadowActivity.IntentForResult folderPicker = shadowOf(others).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, folderPicker.intent.getAction());
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");
        shadowOf(others).receiveResult(folderPicker.intent, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree.toString(), new PreferenceStore(others).getString(R.string.uri));
        assertEquals(tree, others.storageUri);
        awaitPass();
    }

    /** With no app for the file's type, the tap says so instead of failing. */
    @Test
    public void tapWithoutAViewerSaysNoAppCanOpenIt() throws Exception {
        hidden("notes.txt", "secret");
        OtherActivity others = open();
        shadowOf(app()).checkActivities(true);
        row(others, 0).performClick();
        assertEquals("No app can open this file", ShadowToast.getTextOfLatestToast());
    }

    /** A permission request that was interrupted comes back with empty arrays: nothing opens and nothing fails. */
    @Test
    public void interruptedPermissionRequestOpensNothing() {
        OtherActivity others = open();
        shadowOf(app()).clearNextStartedActivities();
        others.onRequestPermissionsResult(8, new String[0], new int[0]);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(others.isFinishing());
    }

    /** Sizes read the same under a locale whose decimal separator is a comma. */
    @Test
    public void sizeUnderACommaLocaleKeepsItsDecimals() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            hidden("notes.txt", "x".repeat(1536));
            OtherActivity others = open();
            assertEquals("1.5KB", ((TextView) row(others, 0).findViewById(R.id.file_size)).getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** A second pass in the same screen starts its count again and runs to the end; the menu follows the emptied list. */
    @Test
    public void secondPassInTheSameScreenRunsToTheEnd() throws Exception {
        HideOthers a = hidden("a.txt", "alpha");
        HideOthers b = hidden("b.txt", "bravo");
        OtherActivity others = open();
        unhideFirstRow(others);
        shadowOf(app()).getNextStartedService();
        unhideFirstRow(others);

        assertTrue(new File(a.getOldPathUrl()).exists());
        assertTrue(new File(b.getOldPathUrl()).exists());
        assertEquals(0, VaultUtils.getDatabaseHelper(app()).getHideOthersDao().countOf());
        assertEquals(View.VISIBLE, others.emptyView.getVisibility());
        // The menu follows the empty list: Add again, no selection actions.
        assertTrue(menu(others).findItem(R.id.menu_add).isVisible());
        assertFalse(menu(others).findItem(R.id.action_unhide).isVisible());
        assertFalse(menu(others).findItem(R.id.deselect_all).isVisible());
        Notification done = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Files unhidden", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private static void unhideFirstRow(OtherActivity others) throws Exception {
        row(others, 0).performLongClick();
        clickMenu(others, R.id.action_unhide);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitPass();
    }
}
