/*
 * Drives PhotoMovieActivity under Robolectric through four jobs: its album list, the pick-and-hide
 * flow, the album adapter's count and the info dialog. Each test seeds hidden rows and files
 * through the inherited helpers and opens the screen in photo or video mode with open. It then
 * reads views, started intents, dialogs, notifications and the recording media store. The hide
 * tests rely on the base set-up running AsyncTask background work inline, so one idle after
 * confirming lets the whole hide finish before the asserts.
 */
package com.fenlato.calculatorvault.photovideomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.HideMovies;
import com.fenlato.calculatorvault.data.HidePhotos;
import com.fenlato.calculatorvault.receiver.BackupFilesIntentService;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.ui.PickerActivity;
import net.yazeed44.imagepicker.util.Picker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ads.VaultUtils;
import app.photos.ui.AlbumAdapter;

/**
 * RobolectricTestRunner gives each test its own simulated application. VaultScreenTest's before
 * and after methods set up and tear down the database, media store and AsyncTask executor around
 * each test.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoMovieActivityTest extends VaultScreenTest {

    /**
     * Video selects movie mode through the extra keyed by the is_media_type_Movie string, and
     * false gives the photo vault. setup() runs create through resume, visible() attaches the
     * window so the RecyclerView lays out its tiles, and idle() drains work the screen posted to
     * the main looper, so callers can read views at once.
     */
    private PhotoMovieActivity open(boolean video) {
        Intent intent = new Intent(app, PhotoMovieActivity.class)
                .putExtra(app.getString(R.string.is_media_type_Movie), video);
        PhotoMovieActivity activity = Robolectric.buildActivity(PhotoMovieActivity.class, intent).setup().visible().get();
        idle();
        return activity;
    }

    /**
     * Reads the text of a TextView found under parent. A missing id or a view that isn't a
     * TextView ends the test with an exception rather than an assertion message.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Job 1: one tile per album with its count; a tap opens the album; each mode shows its own empty text. */
    @Test
    public void cardsShowOneTilePerAlbumOrTheEmptyTextOfTheMode() throws Exception {
        // Three rows in two folders: grouped by parent folder they should give two tiles, DCIM
        // with 2 photos and Camera with 1.
        hiddenPhoto(1, "DCIM", "a.jpg");
        hiddenPhoto(2, "DCIM", "b.jpg");
        hiddenPhoto(3, "Camera", "c.jpg");

        PhotoMovieActivity photos = open(false);
        assertEquals(app.getString(R.string.photo_vault), text(photos.findViewById(R.id.toolbar), R.id.toolbarTitleCommon));
        RecyclerView list = photos.recyclerView;
        // Both tiles fit on screen, so the laid-out child count equals the album count.
        assertEquals(2, list.getChildCount());
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each tile becomes "name=count", for example "DCIM=2", so the check below doesn't
            // depend on the order in which albums are listed.
            tiles.add(text(list.getChildAt(i), R.id.album_name) + "=" + text(list.getChildAt(i), R.id.album_count));
        }
        assertTrue(tiles.toString(), tiles.contains("DCIM=2") && tiles.contains("Camera=1"));

        // The index of the DCIM entry is also its child position, since tiles were read in child
        // order.
        View dcim = list.getChildAt(tiles.indexOf("DCIM=2"));
        dcim.findViewById(R.id.album_thumbnail).performClick();
        // The next started intent must be the album grid, with "photo" and the DCIM folder as
        // extras.
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("photo", album.getStringExtra("image_file_path"));
        assertEquals("DCIM", album.getStringExtra("parent_dir"));

        // Video mode with no HideMovies rows shows the empty view with the movie text instead of
        // tiles.
        PhotoMovieActivity videos = open(true);
        assertEquals(View.VISIBLE, videos.emptyView.getVisibility());
        assertEquals(app.getString(R.string.gallery_empty_movie), videos.emptyView.getText().toString());

        // A delete builder with no where clause removes every photo row, so the photo screen
        // reopened below must fall back to its own empty text.
        db().getHidePicturesDao().deleteBuilder().delete();
        photos = open(false);
        assertEquals(app.getString(R.string.gallery_empty_photo), photos.emptyView.getText().toString());
    }

    /** Job 2: "+" opens the picker; two picked photos are moved into the vault with rows, media-store deletes, progress and backup. */
    @Test
    public void hidingTwoPickedPhotosMovesThemIntoTheVault() throws Exception {
        // Real files under the DCIM folder of external storage, so the hide has something to move.
        File a = file(new File(ext, "DCIM"), "a.jpg", "aaa");
        File b = file(new File(ext, "DCIM"), "b.jpg", "bbb");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhotoMovieActivity activity = open(false);

        // clickMenuItem runs the activity's option-item handling for the add item, which must
        // start the picker library's activity.
        shadowOf(activity).clickMenuItem(R.id.menu_add);
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());

        ArrayList<ImageEntry> picked = new ArrayList<>();
        picked.add(entry(21, a));
        picked.add(entry(22, b));
        // The picker screen is skipped: its current listener gets the picked list as it would
        // after a real pick, which raises a confirmation dialog.
        Picker.getCurrent().listener.onPickedSuccessfully(picked);
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming starts the hide. The AsyncTask background work runs inline because of the
        // base set-up, and idle() then runs its main-thread results.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Hidden files land under .HiderCalcVault/.photos with the source folder name kept, here
        // DCIM.
        File vault = new File(ext, ".HiderCalcVault/.photos/DCIM");
        assertFalse(a.exists() || b.exists());
        assertTrue(new File(vault, "a.jpg").exists() && new File(vault, "b.jpg").exists());
        List<HidePhotos> rows = db().getHidePicturesDao().queryForEq("parentDir", "DCIM");
        assertEquals(2, rows.size());
        // Row 0 is taken to be a.jpg: its old path is where the file was, and its new path is
        // where it now sits in the vault.
        assertEquals(a.getPath(), rows.get(0).getOldPathUrl());
        assertEquals(new File(vault, "a.jpg").getPath(), rows.get(0).getNewPathUrl());
        // The recording media store keeps each delete as uri?args, so the ids 21 and 22 from the
        // picked entries must appear as selection arguments on the images table.
        assertTrue(mediaStore.deleted.toString(), mediaStore.deleted.contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "?21")
                && mediaStore.deleted.contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "?22"));

        // The progress dialog must have been shown during the hide and dismissed by its end.
        assertTrue(ShadowDialog.getShownDialogs().contains(activity.progressDialog));
        assertTrue(activity.progressDialog instanceof ProgressDialog);
        assertFalse(activity.progressDialog.isShowing());
        // Exactly one notification, carrying the completed text, is posted for the whole batch.
        List<Notification> notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notes.size());
        assertEquals(app.getString(R.string.hiding_photos_completed), notes.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());
        // A second idle lets the reloaded list lay out again, and the DCIM tile now counts both
        // moved photos.
        idle();
        assertEquals("2", text(activity.recyclerView.getChildAt(0), R.id.album_count));
        // The hide ends by starting the backup service.
        assertEquals(BackupFilesIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** Job 2: each pass of the hide task hides its own picked photo, so the progress shown counts the photos hidden. */
    @Test
    public void eachPickedPhotoIsHiddenOnItsOwnPass() throws Exception {
        File a = file(new File(ext, "DCIM"), "a.jpg", "aaa");
        File b = file(new File(ext, "DCIM"), "b.jpg", "bbb");
        PhotoMovieActivity activity = open(false);
        List<String> passes = new ArrayList<>();
        // This provider takes over the media store authority for this test. It tags each image
        // delete with the activity's progressCount at that moment.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaStore() {
            @Override
            public int delete(Uri uri, String selection, String[] args) {
                if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
                    // args[0] is the media id of the photo being deleted, for example "21".
                    passes.add(args[0] + " on pass " + activity.progressCount);
                }
                return super.delete(uri, selection, args);
            }
        });

        ArrayList<ImageEntry> picked = new ArrayList<>();
        picked.add(entry(21, a));
        picked.add(entry(22, b));
        // This is the same entry point the picker uses, called on the activity directly.
        activity.onPickedSuccessfully(picked);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(a.exists() || b.exists());
        // The count is 1 when photo 21 is removed and 2 for photo 22. So the counter is raised
        // once per photo, before that photo's own media-store delete.
        assertEquals("[21 on pass 1, 22 on pass 2]", passes.toString());
    }

    /** Job 1: given both a photo and a video list, the album list counts the videos it shows. */
    @Test
    public void albumListCountsTheListItShows() throws Exception {
        hiddenPhoto(1, "DCIM", "a.jpg");
        hiddenPhoto(2, "Camera", "c.jpg");
        ArrayList<HideMovies> movies = new ArrayList<>();
        movies.add(hiddenMovie(4, "Movies", "m.mp4"));
        PhotoMovieActivity activity = open(false);
        // Builds a second adapter on the same photo items plus one hidden movie in Movies.
        AlbumAdapter both = new AlbumAdapter(activity, activity.adapter.photoItems, movies, activity.recyclerView, db());
        // The screen's own adapter counts two photo albums, DCIM and Camera.
        assertEquals(2, activity.adapter.getItemCount());
        // With a movie list given, the count is that of the one movie album, not the two photo
        // albums.
        assertEquals(1, both.getItemCount());
    }

    /** Job 10: the info menu shows the mode's instruction in the app's dialog; the close icon closes it. */
    @Test
    public void infoShowsTheInstructionOfTheMode() {
        // Opened in video mode, so the instruction must be the video one.
        PhotoMovieActivity activity = open(true);
        shadowOf(activity).clickMenuItem(R.id.menu_info);
        // The info dialog is held in the static VaultUtils.dialog, which is where the test reaches
        // it.
        assertTrue(VaultUtils.dialog.isShowing());
        // The instruction text is looked up in the dialog's window, since it isn't part of the
        // activity's layout.
        assertEquals(app.getString(R.string.video_info), text(VaultUtils.dialog.getWindow().getDecorView(), R.id.txtInstruction));
        VaultUtils.dialog.findViewById(R.id.imgCloseDialog).performClick();
        assertFalse(VaultUtils.dialog.isShowing());
    }

    /**
     * Builds a picker entry as the picker would: imageId becomes the media-store delete argument,
     * and path is the file that gets moved.
     */
    private static ImageEntry entry(long id, File f) {
        ImageEntry e = new ImageEntry();
        e.imageId = id;
        e.path = f.getPath();
        e.isVideo = false;
        return e;
    }
}
