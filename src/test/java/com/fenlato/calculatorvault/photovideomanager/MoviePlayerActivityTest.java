/*
 * Drives the video player screen on a vault entry. open hides two videos in the Movies album and
 * starts the player at the first one, passing that entry as an extra. One test checks playback and
 * sharing; the other checks the unhide that moves the file back, drops its row and returns the
 * album name to the caller.
 */
package com.fenlato.calculatorvault.photovideomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.HideMovies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MoviePlayerActivityTest extends VaultScreenTest {

    private HideMovies movie;

    /**
     * Hides both m.mp4 and n.mp4 in one album so that unhiding one still leaves a row; only m.mp4
     * is kept and handed to the player.
     */
    private MoviePlayerActivity open() throws Exception {
        movie = hiddenMovie(5, "Movies", "m.mp4");
        hiddenMovie(6, "Movies", "n.mp4");
        Intent intent = new Intent(app, MoviePlayerActivity.class).putExtra("position", 0).putExtra("uri", movie);
        // visible() attaches the window so the share and unhide buttons take clicks, and idle()
        // lets the main-looper work posted during setup finish.
        MoviePlayerActivity activity = Robolectric.buildActivity(MoviePlayerActivity.class, intent).setup().visible().get();
        idle();
        return activity;
    }

    /** Job 9: the hidden video plays under its title, and is shared as a .temp copy through the FileProvider. */
    @Test
    public void playsTheHiddenVideoAndSharesIt() throws Exception {
        MoviePlayerActivity activity = open();
        assertEquals("m.mp4", ((TextView) activity.findViewById(R.id.toolbarTitleCommon)).getText().toString());
        ShadowVideoView video = shadowOf(activity.videoPlayer.videoView);
        // The player is pointed at the vault copy's new path, not at the original location.
        assertEquals(movie.getNewPathUrl(), video.getVideoPath());
        // The host's part: a device's VideoView hands itself to its controller and reports the file prepared.
        activity.videoPlayer.mediaController.setMediaPlayer(activity.videoPlayer.videoView);
        // A null player is enough here; the assertion below shows that the prepared callback
        // starts playback.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        activity.shareButton.performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("video/*", send.getType());
        assertEquals(app.getPackageName() + ".provider.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // The share goes through a copy made under .temp, and the stream URI is served by the
        // app's own FileProvider.
        assertTrue(new File(ext, ".HiderCalcVault/.temp/m.mp4").exists());
    }

    /** Job 9: unhide moves the video back, drops its row, re-adds it to the media store and returns the album. */
    @Test
    public void unhideMovesTheVideoBack() throws Exception {
        MoviePlayerActivity activity = open();
        activity.unhideButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new File(movie.getOldPathUrl()).exists());
        assertFalse(new File(movie.getNewPathUrl()).exists());
        // Two rows existed; unhiding m.mp4 drops its row and keeps n.mp4's, so the count goes from
        // 2 to 1.
        assertEquals(1, db().getHideMoviesDao().countOf());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaStore.inserted.get(0));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The OK result carries the album the video came from under parent_dir.
        assertEquals("Movies", shadowOf(activity).getResultIntent().getStringExtra("parent_dir"));
    }
}
