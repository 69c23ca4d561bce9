/*
 * Shows the hidden photos of one album in a swipeable full-screen pager, loading them from the
 * database by the `parentDir` passed in the launch intent. Each swipe updates `currentPhoto` and
 * the toolbar counter, and the slide show, unhide, rotate and share buttons all act on that shared
 * `currentPhoto`. Unhiding moves the file back to its old path, drops its database row and leaves
 * through `onBackPressed`. Sharing sends a temporary copy, and `onBackPressed` empties that
 * temporary folder. Every destroy of the activity starts a database backup.
 */
package com.fenlato.calculatorvault.photovideomanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import app.ui.FaceDownActivity;
import com.fenlato.calculatorvault.R;
import app.intruder.PhotosPagerAdapter;
import com.fenlato.calculatorvault.data.DatabaseHelper;
import com.fenlato.calculatorvault.data.HidePhotos;
import com.fenlato.calculatorvault.receiver.BackupFilesIntentService;
import ads.VaultUtils;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Listens for its own page changes and button clicks, so `onPageSelected` and `onClick` share the
 * `photos`, `currentPhoto` and `databaseHelper` fields set up in `onCreate`.
 */
public class PhotosPagerActivity extends FaceDownActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public ViewPager imagesPager;
    public PhotosPagerAdapter pagerAdapter;
    /**
     * Rows whose `parentDir` equals the launch extra; it stays null if the query throws, and that
     * leaves the pager without an adapter.
     */
    public ArrayList<HidePhotos> photos;
    public LinearLayout actionLayout;
    public ImageView slideShowButton;
    public ImageView unhideButton;
    public ImageView rotateButton, shareButton;
    public Handler handler = new Handler();
    public Runnable hideActionsTask;
    /**
     * The photo on the visible page. It is set once in `onCreate` and then by every
     * `onPageSelected`, and the unhide, rotate and share actions read it.
     */
    public HidePhotos currentPhoto;
    /**
     * Start index taken from the launch intent; it must be a valid index into `photos`.
     */
    public int position;
    public File shareFile;
    public DatabaseHelper databaseHelper = null;
    /**
     * Album key read from the `image_file_path` extra and sent back in the result as `parent_dir`.
     */
    public String parentDir;

    @Override
    public void onBackPressed() {
        // `FLAG_ACTIVITY_NO_USER_ACTION` keeps Android from calling `onUserLeaveHint` as this
        // screen hands over to another.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("image_file_path", true);
        intent.putExtra("parent_dir", parentDir);
        // Always returns `RESULT_OK` with the album directory, including when the unhide dialog
        // calls this method after a successful move.
        setResult(RESULT_OK, intent);
        // Clears the temporary copies made for sharing
        File dir = new File(Environment.getExternalStorageDirectory() + "/.HiderCalcVault/.temp");
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pager);
        imagesPager = (ViewPager) findViewById(R.id.images_pager);
        actionLayout = (LinearLayout) findViewById(R.id.layout_action);
        slideShowButton = (ImageView) findViewById(R.id.img_slideShow);
        unhideButton = (ImageView) findViewById(R.id.img_unhide);
        rotateButton = (ImageView) findViewById(R.id.img_rotate);
        shareButton = (ImageView) findViewById(R.id.img_share);

        slideShowButton.setOnClickListener(this);
        unhideButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        hideActionsTask = new Runnable() {
            @Override
            public void run() {
                actionLayout.setVisibility(View.GONE);
            }
        };

        databaseHelper = VaultUtils.getDatabaseHelper(this);
        if (getIntent().getExtras() != null) {
            parentDir = getIntent().getStringExtra("image_file_path");
            try {
                photos = (ArrayList<HidePhotos>) databaseHelper.getHidePicturesDao().queryBuilder().where()
                        .eq("parentDir", parentDir).query();
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // The extra is read as a `Serializable` and unboxed to `int`.
            position = (int) getIntent().getSerializableExtra("position");
            if (photos != null && photos.size() > 0) {
                pagerAdapter = new PhotosPagerAdapter(PhotosPagerActivity.this, photos);
                imagesPager.setAdapter(pagerAdapter);
                // The page-change listener is only added afterwards, so `onPageSelected` does not
                // run for the first page. That is why the counter and `currentPhoto` are set by
                // hand on the next two lines.
                imagesPager.setCurrentItem(position);
                showPageIndicator(position);
                currentPhoto = photos.get(position);
                imagesPager.addOnPageChangeListener(this);
            }
        }
    }

    public final void showPageIndicator(int position) {
        // Every '%' in the string resource becomes the 1-based page number and every '$' the album
        // size. For example, index 2 in a list of 5 photos fills in 3 and 5.
        String title = getResources().getString(R.string.image_position_in_view_pager)
                .replace("%", "" + (position + 1))
                .replace("$", "" + photos.size());
        VaultUtils.setupToolbar(this, title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 is the slide show. It reports the last shown index, or 0 if none is given.
        // Because the listener is attached by then, moving the pager also runs `onPageSelected`,
        // which updates `currentPhoto`.
        if (requestCode == 101) {
            int position = data.getIntExtra("position", 0);
            imagesPager.setCurrentItem(position);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == slideShowButton) {
            try {
                Intent slideShowIntent = new Intent(PhotosPagerActivity.this, PhotoSlideShowActivity.class);
                slideShowIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // Sends the whole photo list and the visible index, so the slide show starts where
                // the pager is.
                slideShowIntent.putExtra("lock_image_array", photos);
                slideShowIntent.putExtra("position", imagesPager.getCurrentItem());
                startActivityForResult(slideShowIntent, 101);
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
        } else if (v == unhideButton) {

            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.move_image_album)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (currentPhoto != null) {
                                // Three cases. If the hidden file exists, try a rename back to the
                                // old path, and if the rename fails, fall back to
                                // `VaultUtils.moveFile`. If the file is already gone, only the
                                // database row and the list entry are removed.
                                File hiddenFile = new File(currentPhoto.getNewPathUrl());
                                if (hiddenFile.exists()) {
                                    File originalFile = new File(currentPhoto.getOldPathUrl());
                                    if (hiddenFile.renameTo(originalFile)) {
                                        try {
                                            databaseHelper.getHidePicturesDao().deleteById(currentPhoto.imageId);
                                            photos.remove(currentPhoto);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                        VaultUtils.insertPhotoToMediaStore(currentPhoto, PhotosPagerActivity.this);
                                    } else {
                                        try {
                                            VaultUtils.moveFile(hiddenFile, originalFile, PhotosPagerActivity.this);
                                            // The row is dropped only when the file is present at
                                            // its old path, so a failed move still keeps the photo
                                            // listed as hidden.
                                            if (originalFile.exists()) {
                                                databaseHelper.getHidePicturesDao().deleteById(currentPhoto.imageId);
                                                photos.remove(currentPhoto);
                                                VaultUtils.insertPhotoToMediaStore(currentPhoto, PhotosPagerActivity.this);
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            // The photo is still hidden, so the pager stays on it.
                                            return;
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    try {
                                        databaseHelper.getHidePicturesDao().deleteById(currentPhoto.imageId);
                                        photos.remove(currentPhoto);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Every path except the early return ends by refreshing the pager and
                            // leaving the screen through `onBackPressed`, which sets the result.
                            pagerAdapter.notifyDataSetChanged();
                            onBackPressed();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).show();
        } else if (v == rotateButton) {
            try {
                if (currentPhoto != null) {
                    // Finds the visible page's view by the tag "view_tag" plus the current index.
                    // If no view has that tag, `imageView` is null and the broad catch below logs
                    // the failure.
                    SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) imagesPager.findViewWithTag("view_tag" + imagesPager.getCurrentItem());
                    // Steps the orientation a quarter turn and wraps at a full turn; for example
                    // 270 becomes (270 + 90) % 360 = 0.
                    int rotation = (imageView.getOrientation() + 90) % 360;
                    imageView.setOrientation(rotation);
                    // Runs an update restricted to the row whose `id` equals the current photo's
                    // id. Any exception from this step or the view lookup is only logged.
                    UpdateBuilder<HidePhotos, Integer> updateBuilder = databaseHelper.getHidePicturesDao().updateBuilder();
                    updateBuilder.where().eq("id", currentPhoto.getId());
                    updateBuilder.update();
                }
            } catch (Exception ie) {
                ie.printStackTrace();
            }
        } else if (v == shareButton) {
            if (currentPhoto != null) {
                shareFile = new File(currentPhoto.getNewPathUrl());
                if (shareFile.exists()) {
                    try {
                        // The hidden file is copied into the vault temp folder and the copy is
                        // sent, so the stored file is never handed to the receiving app.
                        // `onBackPressed` deletes these copies.
                        File tempDir = VaultUtils.getVaultDirectory("/.HiderCalcVault/.temp");
                        if (tempDir != null && tempDir.exists()) {
                            File newShareFile = VaultUtils.copyFile(shareFile, tempDir);

                            if (newShareFile != null) {
                                Intent shareIntent = new Intent();
                                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.setType("image/*");
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(this,
                                            getApplicationContext().getPackageName() + ".provider.fileprovider",
                                            newShareFile);
                                } else {
                                    uri = Uri.fromFile(newShareFile);
                                }
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                // Lets the receiving app read the content URI without holding
                                // storage permission itself.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(shareIntent);
                            }
                        }

                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps `currentPhoto` and the toolbar counter in step with the swiped-to page; the index
        // must be within `photos`.
        currentPhoto = photos.get(position);
        showPageIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Every time the pager is destroyed, a copy of the database is requested, including after
        // an unhide or rotate.
        BackupFilesIntentService.startBackup(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The toolbar's up arrow finishes directly, skipping `onBackPressed`. So no result
            // intent is set and the temp share copies are not deleted on this path.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
