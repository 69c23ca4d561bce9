/*
 * Plays one hidden movie passed in the "uri" extra and loads the other hidden movies that share
 * its folder name through the ORMLite DAO. Unhiding moves the file back to its old path, either by
 * rename or by copy. On success it deletes the database row, drops the movie from the loaded list
 * and re-registers it with the MediaStore. Sharing copies the file into a temp vault folder and
 * sends it with ACTION_SEND. Leaving the screen returns the folder name as the activity result.
 * The database helper obtained in onCreate is released in onDestroy.
 */
package com.fenlato.calculatorvault.photovideomanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.ui.FaceDownActivity;
import gallery.selection.SelectionMarker;
import app.events.EmptyTag;
import ads.VaultUtils;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.DatabaseHelper;
import com.fenlato.calculatorvault.data.HideMovies;
import com.fenlato.calculatorvault.photovideomanager.videoPlayer.VideoPlayer;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MoviePlayerActivity extends FaceDownActivity implements SelectionMarker, View.OnClickListener, EmptyTag {
    public Toolbar toolbar;
    public VideoPlayer videoPlayer;
    public LinearLayout actionLayout;
    public DatabaseHelper databaseHelper = null;
    public ArrayList<HideMovies> movies;
    public HideMovies movie;
    public ImageView unhideButton, shareButton;
    public File movieFile;
    public String parentDir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_player);
        VaultUtils.setupToolbar(this, getString(R.string.video_player));
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.actionLayout = (LinearLayout) findViewById(R.id.layout_action);
        this.videoPlayer = (VideoPlayer) findViewById(R.id.player);
        this.unhideButton = (ImageView) findViewById(R.id.img_unhide);
        this.shareButton = (ImageView) findViewById(R.id.img_share);
        this.unhideButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        // getInt returns 0 for a missing key, so only an explicit negative position fails this
        // test. If the guard fails, movie, movies and parentDir all stay null and nothing is
        // played.
        if (extras != null && extras.getInt("position") >= 0 && getIntent().getSerializableExtra("uri") != null) {

            movie = (HideMovies) getIntent().getSerializableExtra("uri");

            extras.getInt("position");

            videoPlayer.setCallback(this);
            videoPlayer.setOnEventVideoListner(this);
            VaultUtils.setupToolbar(this, movie.getTitle());
            File file = new File(movie.getNewPathUrl());
            // The stored path string is handed to the player as a Uri.
            videoPlayer.setSource(Uri.parse(movie.getNewPathUrl()));

            // Only the folder's own name is used, not its full path. It is matched against the
            // parentDir column, so every movie hidden in a folder of that name is returned.
            String parentDirName = file.getParentFile().getName();


            try {
                // The helper is obtained lazily and held until onDestroy releases it; each
                // getHelper call must be paired with one releaseHelper.
                if (databaseHelper == null) {
                    databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
                }
                Dao<HideMovies, Integer> dao = databaseHelper.getHideMoviesDao();
                List<HideMovies> list = dao.queryBuilder().where().
                        eq("parentDir", parentDirName).query();
                movies = (ArrayList<HideMovies>) list;
            } catch (SQLException exception) {
                exception.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            // Kept for onBackPressed, which sends it back to the caller.
            parentDir = file.getParentFile().getName();

        }
    }

    public void onPause() {
        super.onPause();
        // Pausing here stops playback when another screen or the dialog's owner goes to the
        // background.
        this.videoPlayer.pause();
    }

    public void onBackPressed() {
        // The result must be set before super.onBackPressed, which finishes the activity. The
        // caller receives parent_dir, which is null if the guard in onCreate failed.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("parent_dir", parentDir);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    public void onClick(View v) {
        if (v == this.unhideButton) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.move_video_album)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (MoviePlayerActivity.this.movie != null) {
                                try {
                                    File hiddenFile = new File(MoviePlayerActivity.this.movie.getNewPathUrl());
                                    if (hiddenFile.exists()) {
                                        File originalFile = new File(MoviePlayerActivity.this.movie.getOldPathUrl());
                                        // A rename is tried first. It fails, for instance, when
                                        // the old path is on another filesystem, and the copy path
                                        // below takes over.
                                        if (hiddenFile.renameTo(originalFile)) {

                                            try {
                                                databaseHelper.getHideMoviesDao().deleteById(movie.videoId);
                                                movies.remove(movie);
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                            // The row is deleted and the movie re-registered only
                                            // after the rename succeeded.
                                            VaultUtils.insertMovieToMediaStore(movie, MoviePlayerActivity.this);

                                        } else {
                                            try {
                                                VaultUtils.moveFile(hiddenFile, originalFile, MoviePlayerActivity.this);
                                                // The row is deleted only if the file now exists at
                                                // its old path, so a move that quietly failed leaves
                                                // the record intact.
                                                if (originalFile.exists()) {
                                                    databaseHelper.getHideMoviesDao().deleteById(movie.videoId);
                                                    movies.remove(movie);
                                                    VaultUtils.insertMovieToMediaStore(movie, MoviePlayerActivity.this);
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                // The movie is still hidden, so the player stays on it.
                                                return;
                                            }
                                        }
                                    } else {
                                        // When the hidden file is already gone, only the database
                                        // record and the list entry are removed, and nothing is
                                        // added to the MediaStore.
                                        databaseHelper.getHideMoviesDao().deleteById(movie.videoId);
                                        movies.remove(movie);
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The screen returns to the caller after "yes", unless the copy
                            // failed, so the album is reloaded.
                            onBackPressed();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (v == this.shareButton) {
            if (movie != null) {
                this.movieFile = new File(movie.getNewPathUrl());
                if (this.movieFile.exists()) {
                    try {
                        // The shared file is a copy in the temp folder, so the hidden original
                        // stays in place. If the folder is absent or the copy returns null, the
                        // tap does nothing.
                        File tempDir = VaultUtils.getVaultDirectory("/.HiderCalcVault/.temp");
                        if (tempDir != null && tempDir.exists()) {
                            File newFile = VaultUtils.copyFile(movieFile, tempDir);
                            if (newFile != null) {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setType("video/*");
                                Uri shareUri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    shareUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider.fileprovider", newFile);
                                } else {
                                    shareUri = Uri.fromFile(newFile);
                                }
                                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                                // Lets the receiving app read the content URI without holding
                                // storage permission.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true after handling home, so super is not also run for it.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Calls onBackPressed so the parent_dir result is set before the default up handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onDestroy() {
        // The helper is released only if onCreate obtained one, and the field is cleared so no
        // later code uses a released helper.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
        super.onDestroy();

    }
}
