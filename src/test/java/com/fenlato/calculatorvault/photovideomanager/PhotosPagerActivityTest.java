/*
 * Checks the full-screen photo pager and the slideshow it launches, plus the path from the album
 * grid into the pager and back. The pager opens on a three-photo DCIM album at a chosen zero-based
 * position. Tests then swipe, tap, rotate, share, unhide or start the slideshow, and feed each
 * child's result back with receiveResult, as the system would after the child finishes. Timing is
 * driven by the paused main looper, except for the slideshow's Timer, which runs on wall-clock
 * time.
 */
package com.fenlato.calculatorvault.photovideomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.HidePhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class PhotosPagerActivityTest extends VaultScreenTest {

    /**
     * Set by each call to open, so tests can compare the pager's currentPhoto with the row it
     * should show.
     */
    private HidePhotos a, b, c;

    /**
     * Position is zero-based: open(1) shows b, titled "2 of 3".
     */
    private PhotosPagerActivity open(int position) throws Exception {
        a = hiddenPhoto(1, "DCIM", "a.jpg");
        b = hiddenPhoto(2, "DCIM", "b.jpg");
        c = hiddenPhoto(3, "DCIM", "c.jpg");
        // Here image_file_path carries the album folder, and position gives the page to start on.
        Intent intent = new Intent(app, PhotosPagerActivity.class).putExtra("image_file_path", "DCIM").putExtra("position", position);
        PhotosPagerActivity activity = Robolectric.buildActivity(PhotosPagerActivity.class, intent).setup().visible().get();
        idle();
        return activity;
    }

    /**
     * Reads the toolbar title, which shows "n of m" with n counted from 1.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbarTitleCommon)).getText().toString();
    }

    /** Job 7: swipe with "n of m", tap shows the actions for 3 s, rotate turns the page, share, back empties .temp. */
    @Test
    public void pagerSwipesTogglesRotatesAndShares() throws Exception {
        PhotosPagerActivity activity = open(1);
        assertEquals("2 of 3", title(activity));
        // setCurrentItem(2) moves to the last page, and idle lets the page change update the title
        // and currentPhoto.
        activity.imagesPager.setCurrentItem(2);
        idle();
        assertEquals("3 of 3", title(activity));
        assertEquals(c, activity.currentPhoto);

        // Pages are tagged "view_tag" plus their position, so this finds the view of the third
        // photo while the pager still holds it.
        SubsamplingScaleImageView page = activity.imagesPager.findViewWithTag("view_tag2");
        // A tap shows the action bar, and 3 s of looper time later it is hidden again.
        page.performClick();
        assertEquals(View.VISIBLE, activity.actionLayout.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.actionLayout.getVisibility());

        activity.rotateButton.performClick();
        // One rotate turns the current page by 90 degrees.
        assertEquals(90, page.getOrientation());

        activity.shareButton.performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content URI from the app's FileProvider, pointing at a copy of
        // c.jpg in .HiderCalcVault/.temp.
        assertEquals(app.getPackageName() + ".provider.fileprovider", uri.getAuthority());
        File temp = new File(ext, ".HiderCalcVault/.temp/c.jpg");
        assertTrue(temp.exists());

        // Leaving the pager deletes the temp copy and returns RESULT_OK with the album folder as
        // parent_dir.
        activity.onBackPressed();
        assertFalse(temp.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("DCIM", shadowOf(activity).getResultIntent().getStringExtra("parent_dir"));
    }

    /** Jobs 3 and 7: from the grid, unhide the photo shown: file back, row gone, media store entry back; the grid reloads. */
    @Test
    public void unhideCurrentPhotoReturnsToTheReloadedGrid() throws Exception {
        a = hiddenPhoto(1, "DCIM", "a.jpg");
        b = hiddenPhoto(2, "DCIM", "b.jpg");
        // The grid is opened the way the album tile opens it: photo mode for the DCIM folder.
        Intent album = new Intent(app, PhotoActivity.class).putExtra("image_file_path", "photo").putExtra("parent_dir", "DCIM");
        PhotoActivity grid = Robolectric.buildActivity(PhotoActivity.class, album).setup().visible().get();
        idle();
        // The second tile is b.jpg. Its tap starts the pager for a result, and the pager is built
        // from that exact intent.
        grid.recyclerView.getChildAt(1).findViewById(R.id.image_thumbnail).performClick();
        ShadowActivity.IntentForResult started = shadowOf(grid).getNextStartedActivityForResult();
        PhotosPagerActivity activity = Robolectric.buildActivity(PhotosPagerActivity.class, started.intent).setup().visible().get();
        assertEquals(b, activity.currentPhoto);

        activity.unhideButton.performClick();
        // The latest alert is the unhide confirmation, and its positive button runs the unhide.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // b's file is back at its old path and gone from the vault, one row remains, and an insert
        // on the images table puts it back in the media store.
        assertTrue(new File(b.getOldPathUrl()).exists());
        assertFalse(new File(b.getNewPathUrl()).exists());
        assertEquals(1, db().getHidePicturesDao().countOf());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaStore.inserted.get(0));
        assertTrue(activity.isFinishing());

        // Handing the pager's result to the grid, as the system would, makes the grid reload to
        // the one photo left while staying open.
        shadowOf(grid).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        idle();
        assertEquals(1, grid.recyclerView.getChildCount());
        assertFalse(grid.isFinishing());
    }

    /** Jobs 7 and 8: the slideshow gets the album from the current photo, shows it in turn, and hands the last one back. */
    @Test
    public void slideshowShowsPhotosInTurnAndReturnsTheLastPosition() throws Exception {
        PhotosPagerActivity pager = open(2);
        // The slideshow is started for a result with request code 101.
        pager.slideShowButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(pager).getNextStartedActivityForResult();
        assertEquals(PhotoSlideShowActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(101, started.requestCode);

        PhotoSlideShowActivity show = Robolectric.buildActivity(PhotoSlideShowActivity.class, started.intent).setup().visible().get();
        // The slideshow loads the whole DCIM album from the current photo, which is three photos.
        assertEquals(3, show.photos.size());
        // The slideshow's own timer runs on wall-clock time: the first photo comes after 0.5 s.
        long end = System.currentTimeMillis() + 5000;
        // photoIndex starts at the opened position 2. The loop waits up to 5 s of real time for
        // the first tick, idling the looper so posted updates run.
        while (show.photoIndex == 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(2, show.currentPosition);
        // From index 2 of 3 the next photo wraps to 0, while currentPosition keeps 2.
        assertEquals(0, show.photoIndex);
        show.onBackPressed();
        assertTrue(show.isFinishing());
        // Back sets result code 101, the same number as the request code.
        assertEquals(101, shadowOf(show).getResultCode());

        // The pager is moved away first, so that landing back on page 2 can only come from the
        // returned position.
        pager.imagesPager.setCurrentItem(0);
        shadowOf(pager).receiveResult(started.intent, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
        idle();
        assertEquals(2, pager.imagesPager.getCurrentItem());
    }

    /** Job 8: the slideshow's timer stops when the screen goes without back or a tap, as on rotation. */
    @Test
    public void slideshowTimerStopsWhenTheScreenIsDestroyed() throws Exception {
        PhotosPagerActivity pager = open(1);
        pager.slideShowButton.performClick();
        Intent started = shadowOf(pager).getNextStartedActivityForResult().intent;
        // The controller is kept so the lifecycle can be driven to destroy without back or a tap.
        ActivityController<PhotoSlideShowActivity> show = Robolectric.buildActivity(PhotoSlideShowActivity.class, started).setup().visible();
        // The timer is read before the lifecycle runs down, so the test holds the same Timer
        // object afterwards.
        Timer timer = show.get().slideTimer;
        show.pause().stop().destroy();
        try {
            // A do-nothing task is scheduled as a probe. On a timer that destroy cancelled, this
            // throws; reaching fail means the timer was left running.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 1000);
            fail("the slideshow's timer still runs");
        } catch (IllegalStateException cancelled) {
            // Timer.schedule refuses a cancelled timer.
        }
    }
}
