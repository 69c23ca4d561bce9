/*
 * Exercises the album grid screen, which is opened with a kind (photo or movie) and an album name
 * and lists that album's hidden items. The tests cover taps, long-press selection, select and
 * deselect all, unhide with its SD-card folder-access branch, share and help. Each test creates
 * its vault entries before opening the screen. Cells are reached through the RecyclerView's
 * laid-out children. The unhide helper confirms the dialog and idles so that file, database and
 * media-store changes are in place for the assertions.
 */
package com.fenlato.calculatorvault.photovideomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.HideMovies;
import com.fenlato.calculatorvault.data.HidePhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

import ads.PreferenceStore;
import ads.VaultUtils;
import app.photos.ui.MediaGridAdapter;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest extends VaultScreenTest {

    /**
     * The kind goes under image_file_path and the album name under parent_dir; visible() lets the
     * cells be laid out and clicked.
     */
    private PhotoActivity open(String kind, String folder) {
        Intent intent = new Intent(app, PhotoActivity.class).putExtra("image_file_path", kind).putExtra("parent_dir", folder);
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, intent).setup().visible().get();
        idle();
        return activity;
    }

    /**
     * Reaches a cell by its laid-out child index and returns the thumbnail view that these tests
     * click.
     */
    private static View cell(PhotoActivity activity, int i) {
        return activity.recyclerView.getChildAt(i).findViewById(R.id.image_thumbnail);
    }

    /**
     * A cell counts as selected when its check mark is visible, so this reads the bound view
     * rather than the adapter's list.
     */
    private static boolean checked(PhotoActivity activity, int i) {
        return activity.recyclerView.getChildAt(i).findViewById(R.id.image_check).getVisibility() == View.VISIBLE;
    }

    /** Job 3: the album's grid; a tap opens the photo pager, or in a video album the player. */
    @Test
    public void albumGridOpensThePagerOrThePlayer() throws Exception {
        hiddenPhoto(1, "DCIM", "a.jpg");
        hiddenPhoto(2, "DCIM", "b.jpg");
        hiddenPhoto(3, "Camera", "c.jpg");
        PhotoActivity photos = open("photo", "DCIM");
        assertEquals("DCIM", ((TextView) photos.findViewById(R.id.toolbarTitleCommon)).getText().toString());
        // Only the two DCIM photos are shown; c.jpg in Camera is left out of this album's grid.
        assertEquals(2, photos.recyclerView.getChildCount());
        cell(photos, 1).performClick();
        Intent pager = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(PhotosPagerActivity.class.getName(), pager.getComponent().getClassName());
        // The pager gets the album name under the same key the grid took its kind under, plus the
        // tapped cell's index as position, here 1.
        assertEquals("DCIM", pager.getStringExtra("image_file_path"));
        assertEquals(1, pager.getIntExtra("position", -1));

        HideMovies movie = hiddenMovie(4, "Movies", "m.mp4");
        // A second screen in the same test, opened with kind movie, sends a tap to the player with
        // the whole entry as a serializable extra.
        PhotoActivity movies = open("movie", "Movies");
        cell(movies, 0).performClick();
        Intent player = shadowOf(movies).getNextStartedActivityForResult().intent;
        assertEquals(MoviePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(movie.getNewPathUrl(), ((HideMovies) player.getSerializableExtra("uri")).getNewPathUrl());
    }

    /** Job 4: long press starts selection, taps add and remove, the selection survives a rebind; select and deselect all. */
    @Test
    public void selectionSurvivesRebindsAndSelectAllWorks() throws Exception {
        hiddenPhoto(1, "DCIM", "a.jpg");
        hiddenPhoto(2, "DCIM", "b.jpg");
        hiddenPhoto(3, "DCIM", "c.jpg");
        PhotoActivity activity = open("photo", "DCIM");

        cell(activity, 0).performLongClick();
        cell(activity, 2).performClick();
        // The long press on cell 0 starts selection and selects it, and the tap on cell 2 adds it,
        // giving 2; no screen opens because taps now toggle.
        assertEquals(2, activity.adapter.getSelectedCount());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Rebinding every cell checks that the marks come from the adapter's selection and not
        // from recycled view state.
        activity.adapter.notifyDataSetChanged();
        idle();
        assertEquals(2, activity.adapter.getSelectedCount());
        assertTrue(checked(activity, 0) && !checked(activity, 1) && checked(activity, 2));

        cell(activity, 0).performClick();
        assertEquals(1, activity.adapter.getSelectedCount());
        // Tapping cell 0 again removes it, which leaves only c.jpg selected.
        assertEquals("c.jpg", activity.adapter.selectedPhotos.get(0).getDisplayName());

        shadowOf(activity).clickMenuItem(R.id.action_select_all);
        idle();
        assertEquals(3, activity.adapter.getSelectedCount());
        // A photo tapped off after select all stays off once the cells are bound again.
        cell(activity, 0).performClick();
        activity.adapter.notifyDataSetChanged();
        idle();
        // Three selected minus the one tapped off gives 2, and after the rebind cell 0 stays
        // unchecked.
        assertEquals(2, activity.adapter.getSelectedCount());
        assertTrue(!checked(activity, 0) && checked(activity, 1) && checked(activity, 2));
        shadowOf(activity).clickMenuItem(R.id.action_deselect_all);
        idle();
        // Deselect all clears every mark and ends selection, so the next tap opens the pager
        // instead of selecting.
        assertEquals(0, activity.adapter.getSelectedCount());
        assertFalse(checked(activity, 2));
        cell(activity, 0).performClick();
        assertEquals(PhotosPagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 3: given both a photo and a video list, the grid counts the videos it shows. */
    @Test
    public void gridCountsTheListItShows() throws Exception {
        hiddenPhoto(1, "DCIM", "a.jpg");
        hiddenPhoto(2, "DCIM", "b.jpg");
        ArrayList<HideMovies> movies = new ArrayList<>();
        movies.add(hiddenMovie(4, "Movies", "m.mp4"));
        PhotoActivity activity = open("photo", "DCIM");
        // The adapter is built by hand with both lists; a count of 1 matches the single video, not
        // the two photos, so the video list decides what the grid shows.
        MediaGridAdapter both = new MediaGridAdapter(activity, activity.photos, movies, activity.recyclerView);
        activity.recyclerView.setAdapter(both);
        idle();
        assertEquals(1, both.getItemCount());
        assertEquals(1, activity.recyclerView.getChildCount());
    }

    /** Job 5: unhide moves the selected files back, drops their rows, re-adds them to the media store; the empty album closes. */
    @Test
    public void unhideMovesSelectedFilesBackAndClosesTheEmptyAlbum() throws Exception {
        HidePhotos a = hiddenPhoto(1, "DCIM", "a.jpg");
        HidePhotos b = hiddenPhoto(2, "DCIM", "b.jpg");
        PhotoActivity activity = open("photo", "DCIM");

        cell(activity, 0).performLongClick();
        unhide(activity);
        assertTrue(new File(a.getOldPathUrl()).exists());
        assertFalse(new File(a.getNewPathUrl()).exists());
        // There were two rows before and one after; with one item left the screen stays open with
        // a single cell.
        assertEquals(1, db().getHidePicturesDao().countOf());
        assertFalse(activity.isFinishing());
        assertEquals(1, activity.recyclerView.getChildCount());

        cell(activity, 0).performLongClick();
        unhide(activity);
        assertTrue(new File(b.getOldPathUrl()).exists());
        assertEquals(0, db().getHidePicturesDao().countOf());
        // Each unhidden photo adds one insert into the images table, two in all; the second insert
        // carries b.jpg's original path in its DATA column.
        assertEquals(2, mediaStore.inserted.stream().filter(MediaStore.Images.Media.EXTERNAL_CONTENT_URI::equals).count());
        assertEquals(b.getOldPathUrl(), mediaStore.insertedValues.get(1).getAsString(MediaStore.MediaColumns.DATA));
        // Unhiding the last photo empties the album, which closes the screen.
        assertTrue(activity.isFinishing());
    }

    /** Job 5 in a video album: the movie branch moves the video back and re-adds it to the video table. */
    @Test
    public void unhideInAVideoAlbum() throws Exception {
        HideMovies movie = hiddenMovie(4, "Movies", "m.mp4");
        PhotoActivity activity = open("movie", "Movies");
        cell(activity, 0).performLongClick();
        unhide(activity);
        assertTrue(new File(movie.getOldPathUrl()).exists());
        assertEquals(0, db().getHideMoviesDao().countOf());
        // The movie branch inserts into the video table rather than the images table.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaStore.inserted.get(0));
        assertTrue(activity.isFinishing());
    }

    /** Job 5, SD-card branch: the folder access asked for under one request code is handled under it, stored, and the unhide runs. */
    @Test
    public void sdCardAccessResultIsStoredAndUnhides() throws Exception {
        HidePhotos a = hiddenPhoto(1, "DCIM", "a.jpg");
        PhotoActivity activity = open("photo", "DCIM");
        cell(activity, 0).performLongClick();
        // What the unhide answer sets before it finds an original path on the SD card.
        activity.unhidingPhotos = true;
        activity.totalCount = 1;
        activity.showPermissionDialog("/storage/sdcard1");
        activity.permissionDialog.findViewById(R.id.okbtn).performClick();

        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");
        // receiveResult matches the started intent, so the result comes back under the request
        // code the screen used when it asked.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(tree));
        idle();

        // The tree URI is kept both in preferences and on the screen, and then the pending unhide
        // runs: the file is back and its row is gone.
        assertEquals(tree.toString(), new PreferenceStore(app).getString(R.string.uri));
        assertEquals(tree, activity.storageUri);
        assertTrue(new File(a.getOldPathUrl()).exists());
        assertEquals(0, db().getHidePicturesDao().countOf());
    }

    /** Job 6: share hands copies from .temp to a chooser through the app's FileProvider. */
    @Test
    public void shareSendsCopiesThroughTheFileProvider() throws Exception {
        hiddenPhoto(1, "DCIM", "a.jpg");
        hiddenPhoto(2, "DCIM", "b.jpg");
        PhotoActivity activity = open("photo", "DCIM");
        cell(activity, 0).performLongClick();
        // A long press on the first cell plus a tap on the second selects both, so the send
        // carries two streams.
        cell(activity, 1).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_share);

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals(app.getPackageName() + ".provider.fileprovider", uris.get(0).getAuthority());
        // Each shared file is first copied into .temp, and the URIs sent go through the app's
        // FileProvider.
        assertTrue(new File(ext, ".HiderCalcVault/.temp/b.jpg").exists());
    }

    /** Job 10: help explains the album's kind. */
    @Test
    public void helpExplainsPhotos() throws Exception {
        hiddenPhoto(1, "DCIM", "a.jpg");
        PhotoActivity activity = open("photo", "DCIM");
        shadowOf(activity).clickMenuItem(R.id.action_help);
        assertTrue(VaultUtils.dialog.isShowing());
        // The help text is the photo answer because the album was opened with kind photo; the
        // dialog is read from VaultUtils.dialog.
        assertEquals(app.getString(R.string.helping_photo_answer),
                ((TextView) VaultUtils.dialog.findViewById(R.id.txtInstruction)).getText().toString());
    }

    /**
     * Clicks Unhide, confirms with the positive button, then idles so the work posted by the
     * confirm finishes before the assertions.
     */
    private static void unhide(PhotoActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_unhide);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
