/*
 * Shows the hidden photos or the hidden videos of one folder in a three-column grid, and lets the
 * user select, share or restore them. The intent extras name the folder and the media type,
 * loadPhotos or loadMovies reads the matching database rows, and a MediaGridAdapter shows them and
 * keeps the selection. Restoring runs from the Unhide menu item: the confirm handler sets
 * totalCount and unhidingPhotos, may first ask for a document-tree grant (request 15), and then
 * starts UnhideTask. That task calls unhideSelected off the main thread, records restored entries
 * in unhiddenItems, and removes them from the shown list on the main thread. Progress appears in a
 * ProgressDialog built by onCreateDialog(0) and in a notification, and both read the shared
 * progress and totalCount fields.
 */
package com.fenlato.calculatorvault.photovideomanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.FaceDownActivity;
import app.photos.ui.MediaGridAdapter;
import ads.PreferenceStore;
import ads.VaultUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.view.MenuCompat;

import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.DatabaseHelper;
import com.fenlato.calculatorvault.data.HideMovies;
import com.fenlato.calculatorvault.data.HidePhotos;
import com.fenlato.calculatorvault.receiver.BackupFilesIntentService;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import net.yazeed44.imagepicker.ui.SpacesItemDecoration;

public class PhotoActivity extends FaceDownActivity {
    /**
     * Tree URI saved in preferences under R.string.uri, or null when none is saved; when it is
     * non-null, the unhide handler skips the secondary-storage check and starts the task at once.
     */
    public Uri storageUri = null;
    /**
     * Last URI returned by the document-tree picker; onActivityResult checks it to decide whether
     * to write the earlier storageUri back to preferences.
     */
    public Uri pickedUri = null;
    public RecyclerView recyclerView;
    /**
     * Holds the selection state (selectedPhotos, selectedMovies, selectAll, selectionActive) read
     * by the menu and unhide code; a new adapter replaces it each time the folder is reloaded.
     */
    public MediaGridAdapter adapter;
    public DatabaseHelper databaseHelper = null;
    /**
     * Only one of photos and movies is loaded for a screen, depending on the media type, and the
     * other stays null; onPostExecute and the help item tell the two modes apart by these null and
     * size checks.
     */
    public ArrayList<HidePhotos> photos;
    public ArrayList<HideMovies> movies;
    // Items the unhide task has moved out; they leave the shown lists on the main thread.
    public final ArrayList<Object> unhiddenItems = new ArrayList<>();
    /**
     * Number of unhide steps done so far; onPreExecute resets it to 0, the background loop raises
     * it, and the UI-thread progress updates and the dialog's Hide button read it.
     */
    public int progress;
    /**
     * Number of selected items to restore, set by the confirm handler from the selection size; a
     * value of zero keeps the progress dialog from being shown.
     */
    public int totalCount;
    /**
     * Chooses the photo or the video wording in the progress dialog and in the notification texts.
     */
    public boolean unhidingPhotos = false;
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    /**
     * A single id, so each notify call replaces the same notification instead of posting a new
     * one.
     */
    public int notificationId = 1;
    public ProgressDialog progressDialog;
    public Dialog permissionDialog;
    /**
     * Set while confirming an unhide when any selected photo's original path lies on secondary
     * storage; a true value routes the flow to the permission dialog.
     */
    public boolean hasPhotoConflict;
    public boolean hasMovieConflict;
    /**
     * Confirmation text for the Unhide dialog, chosen by media type wherever the folder is loaded.
     */
    public String alertMessage;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_photos);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        this.prefs = new PreferenceStore(this);
        String savedUri = this.prefs.getString(R.string.uri);
        // The preference may be absent, so the string is parsed only when it is non-null.
        this.storageUri = savedUri != null ? Uri.parse(savedUri) : null;
        this.databaseHelper = VaultUtils.getDatabaseHelper(this);
        this.recyclerView.setHasFixedSize(true);
        // Three columns that scroll vertically, with spacing taken from R.dimen.image_spacing.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.image_spacing)));
        // Without extras no adapter is attached, so the grid stays empty.
        if (getIntent().getExtras() != null) {
            Intent intent = getIntent();
            String parentDir = intent.getStringExtra("parent_dir");
            VaultUtils.setupToolbar(this, parentDir);
            // Here the key image_file_path carries the media type as a string, "photo" or "movie",
            // while onActivityResult reads the same key as a boolean.
            String mediaType = intent.getStringExtra("image_file_path");
            if (mediaType.equals("photo")) {
                this.alertMessage = getResources().getString(R.string.alert_unhide_photos);
                this.photos = loadPhotos(parentDir);
                this.adapter = new MediaGridAdapter(this, this.photos, null, this.recyclerView);
            } else if (mediaType.equals("movie")) {
                this.alertMessage = getResources().getString(R.string.alert_unhide_movies);
                this.movies = loadMovies(parentDir);
                this.adapter = new MediaGridAdapter(this, null, this.movies, this.recyclerView);
            }
            // Dropping the recycled views makes every cell bind afresh with the new adapter, so no
            // view built for an earlier state is reused.
            this.recyclerView.getRecycledViewPool().clear();
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
        }
        this.recyclerView.scrollToPosition(0);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        if (id != 0) {
            return null;
        }
        // Tapping the notification opens MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Android 8.0 and later require a notification channel, so the channel is registered and
        // the builder is bound to its id; older versions use the builder without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.notificationBuilder = new NotificationCompat.Builder(this, "primary_notification_channel");
            this.notificationBuilder.setContentIntent(contentIntent);
            this.notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
            this.notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            NotificationChannel notificationChannel = new NotificationChannel("primary_notification_channel", "Calculator Vault", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // In an Android vibration pattern the values alternate between wait and vibrate times
            // in milliseconds, starting with a wait.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            this.notificationBuilder.setChannelId("primary_notification_channel");
            this.notificationManager.createNotificationChannel(notificationChannel);
        } else {
            this.notificationBuilder = new NotificationCompat.Builder(this);
            this.notificationBuilder.setContentIntent(contentIntent);
            this.notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
            this.notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }
        // The dialog cannot be cancelled by back or outside taps; its maximum is set afterwards by
        // onPreExecute from totalCount.
        this.progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(this.unhidingPhotos ? R.string.unhide_photo : R.string.unhide_video));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_bar_horizontal));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        // Cancel only dismisses the dialog; it does not stop the running UnhideTask.
        progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                PhotoActivity.this.progressDialog.dismiss();
            }
        });
        // Hide takes the dialog off screen and moves the progress into the notification, posting
        // an indeterminate bar with the matching in-progress text.
        progressDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.hide), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                PhotoActivity.this.progressDialog.hide();
                PhotoActivity.this.notificationBuilder.setContentText(getString(PhotoActivity.this.unhidingPhotos ? R.string.unhide_photo_progress : R.string.unhide_video_progress));
                PhotoActivity.this.notificationBuilder.setProgress(100, PhotoActivity.this.progress, true);
                PhotoActivity.this.notificationManager.notify(PhotoActivity.this.notificationId, PhotoActivity.this.notificationBuilder.build());
            }
        });
        progressDialog.show();
        return progressDialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_main, menu);
        MenuCompat.setGroupDividerEnabled(menu, true);
        MenuItem unhideItem = menu.findItem(R.id.action_unhide);
        MenuItem shareItem = menu.findItem(R.id.action_share);
        MenuItem selectAllItem = menu.findItem(R.id.action_select_all);
        MenuItem deselectAllItem = menu.findItem(R.id.action_deselect_all);
        MenuItem helpItem = menu.findItem(R.id.action_help);
        // A null adapter, as on a screen opened without extras, is treated the same as an empty
        // selection.
        if (this.adapter == null || this.adapter.getSelectedCount() <= 0) {
            selectAllItem.setVisible(true);
            deselectAllItem.setVisible(false);
            unhideItem.setVisible(false);
            shareItem.setVisible(false);
        } else {
            unhideItem.setVisible(true);
            shareItem.setVisible(true);
            deselectAllItem.setVisible(true);
            if (this.adapter.getItemCount() == this.adapter.getSelectedCount()) {
                selectAllItem.setVisible(false);
            } else {
                selectAllItem.setVisible(true);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Queries the movie table for rows whose parentDir equals the argument and stores the result
     * in the movies field as well as returning it. On a SQLException or IllegalStateException the
     * trace is printed and the earlier field value is returned, which is null on a first load.
     */
    public final ArrayList<HideMovies> loadMovies(String parentDir) {
        try {
            this.movies = (ArrayList) this.databaseHelper.getHideMoviesDao().queryBuilder().where().eq("parentDir", parentDir).query();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return this.movies;
    }

    /**
     * Same as loadMovies, but reads the photo table into the photos field, with the same behaviour
     * on failure.
     */
    public final ArrayList<HidePhotos> loadPhotos(String parentDir) {
        try {
            this.photos = (ArrayList) this.databaseHelper.getHidePicturesDao().queryBuilder().where().eq("parentDir", parentDir).query();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return this.photos;
    }

    /**
     * Asks the user to grant write access to the root of storagePath. OK opens the system folder
     * picker with request 15, and onActivityResult then saves the grant and starts the unhide;
     * Cancel closes the dialog and shows a toast, and no unhide starts.
     */
    public void showPermissionDialog(String storagePath) {
        Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.sdcard_permission);
        View layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.access_permission, null);
        dialog.setContentView(layout);
        ((TextView) layout.findViewById(R.id.description)).setText("Please choose the root directory of " + storagePath + " to grant write access to operate");
        ((ImageView) layout.findViewById(R.id.icon)).setImageResource(R.drawable.sd_operate_step);
        Button okButton = (Button) layout.findViewById(R.id.okbtn);
        ((Button) layout.findViewById(R.id.cancelbtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog = PhotoActivity.this.permissionDialog;
                if (dialog != null && dialog.isShowing()) {
                    PhotoActivity.this.permissionDialog.dismiss();
                }
                Toast.makeText(PhotoActivity.this, "Error", Toast.LENGTH_SHORT).show();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog = PhotoActivity.this.permissionDialog;
                if (dialog != null && dialog.isShowing()) {
                    PhotoActivity.this.permissionDialog.dismiss();
                }
                PhotoActivity photoActivity = PhotoActivity.this;
                Objects.requireNonNull(photoActivity);
                try {
                    // If no activity can handle the document-tree picker, the exception is
                    // swallowed and nothing further happens.
                    photoActivity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 15);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
        }
        // Kept in a field so both button listeners can reach and dismiss this dialog.
        this.permissionDialog = dialog;
        this.permissionDialog.show();
    }

    /**
     * Runs a restore off the main thread. onPreExecute, onProgressUpdate and onPostExecute run on
     * the main thread, so all dialog, notification and list changes happen there, while
     * doInBackground performs the file and database work.
     */
    public class UnhideTask extends AsyncTask<Void, Integer, Boolean> {
        public UnhideTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Resets the shared counter so that every run starts from zero.
            PhotoActivity.this.progress = 0;
            if (PhotoActivity.this.totalCount > 0) {
                // The first showDialog(0) makes onCreateDialog build progressDialog, so setMax
                // below works on the dialog created here.
                PhotoActivity.this.showDialog(0);
            }
            PhotoActivity.this.progressDialog.setMax(PhotoActivity.this.totalCount);
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            if (PhotoActivity.this.totalCount > 0) {
                PhotoActivity photoActivity = PhotoActivity.this;
                while (true) {
                    int current = photoActivity.progress;
                    if (current >= photoActivity.totalCount) {
                        break;
                    }
                    try {
                        int next = current + 1;
                        photoActivity.progress = next;
                        // The value is published before the step's work, so the bar shows the step
                        // now in progress.
                        publishProgress(next);
                        PhotoActivity.this.unhideSelected();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return Boolean.TRUE;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (PhotoActivity.this.totalCount > 0) {
                PhotoActivity.this.progressDialog.setProgress(PhotoActivity.this.progress);
                if (PhotoActivity.this.notificationManager != null) {
                    PhotoActivity.this.notificationBuilder.setProgress(PhotoActivity.this.totalCount, PhotoActivity.this.progress, false);
                    PhotoActivity.this.notificationBuilder.setContentInfo(values[0] + "/" + PhotoActivity.this.totalCount);
                    PhotoActivity.this.notificationManager.notify(PhotoActivity.this.notificationId, PhotoActivity.this.notificationBuilder.build());
                    // On the last step the notification switches to a completed message, and its
                    // progress bar is cleared before it is posted again.
                    if (PhotoActivity.this.progress == PhotoActivity.this.totalCount) {
                        PhotoActivity.this.notificationBuilder.setContentText(getString(PhotoActivity.this.unhidingPhotos ? R.string.unhide_photos_completed : R.string.unhide_movies_completed));
                        PhotoActivity.this.notificationBuilder.setProgress(0, 0, false);
                        PhotoActivity.this.notificationManager.notify(PhotoActivity.this.notificationId, PhotoActivity.this.notificationBuilder.build());
                    }
                }
            }
        }

        @Override
        public void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            if (PhotoActivity.this != null && !PhotoActivity.this.isFinishing()) {
                if (PhotoActivity.this.photos != null) PhotoActivity.this.photos.removeAll(PhotoActivity.this.unhiddenItems);
                if (PhotoActivity.this.movies != null) PhotoActivity.this.movies.removeAll(PhotoActivity.this.unhiddenItems);
                // Emptying the record means a later run removes only the entries it restored
                // itself.
                PhotoActivity.this.unhiddenItems.clear();
                if (PhotoActivity.this.adapter != null) {
                    PhotoActivity.this.recyclerView.getRecycledViewPool().clear();
                }
                MediaGridAdapter mediaGridAdapter = PhotoActivity.this.adapter;
                if (mediaGridAdapter != null) {
                    // Turning off selection mode before the refresh redraws the cells without
                    // their selection state.
                    mediaGridAdapter.selectionActive = false;
                    mediaGridAdapter.notifyDataSetChanged();
                }
                // Leave the screen once the loaded list has become empty
                if (((PhotoActivity.this.photos != null && PhotoActivity.this.photos.size() == 0) || (PhotoActivity.this.movies != null && PhotoActivity.this.movies.size() == 0)) && !PhotoActivity.this.isFinishing()) {
                    PhotoActivity.this.onBackPressed();
                }
                if (PhotoActivity.this.progressDialog != null && PhotoActivity.this.progressDialog.isShowing()) {
                    PhotoActivity.this.progressDialog.dismiss();
                }
            }
            // Rebuilds the menu through onCreateOptionsMenu so the items match the adapter's new
            // selection.
            PhotoActivity.this.invalidateOptionsMenu();
        }
    }

    /**
     * Restores every selected photo, or every selected video when no photo is selected, to its old
     * path. If renaming fails, VaultUtils.moveFile copies the file, and the entry counts as
     * restored only if the target then exists. A restored entry has its row deleted, is added to
     * unhiddenItems, and is inserted into the MediaStore. An entry whose hidden file is missing
     * only loses its row.
     */
    public void unhideSelected() {
        if (this.adapter.selectedPhotos.size() > 0) {
            Iterator<HidePhotos> iterator = this.adapter.selectedPhotos.iterator();
            while (iterator.hasNext()) {
                HidePhotos photo = iterator.next();
                File hiddenFile = new File(photo.getNewPathUrl());
                if (hiddenFile.exists()) {
                    File originalFile = new File(photo.getOldPathUrl());
                    // File.renameTo returns false when the move cannot be done in place, for
                    // example across file systems, so this branch falls back to
                    // VaultUtils.moveFile.
                    if (!hiddenFile.renameTo(originalFile)) {
                        try {
                            VaultUtils.moveFile(hiddenFile, originalFile, this);
                            // The row is deleted only once the original path exists, so a failed
                            // copy leaves the database entry and the hidden file in place.
                            if (originalFile.exists()) {
                                this.databaseHelper.getHidePicturesDao().deleteById(photo.imageId);
                                // onPostExecute removes the entry from the list the adapter
                                // shows and then refreshes the grid.
                                this.unhiddenItems.add(photo);
                                VaultUtils.insertPhotoToMediaStore(photo, this);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            this.databaseHelper.getHidePicturesDao().deleteById(photo.imageId);
                            this.unhiddenItems.add(photo);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        VaultUtils.insertPhotoToMediaStore(photo, this);
                    }
                } else {
                    try {
                        this.databaseHelper.getHidePicturesDao().deleteById(photo.imageId);
                        this.unhiddenItems.add(photo);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Photos and videos are never both handled in one call; the photo selection takes
            // precedence.
            return;
        }
        // Video branch: same steps as the photo branch, using the movie table, videoId and the
        // movie MediaStore insert.
        Iterator<HideMovies> movieIterator = this.adapter.selectedMovies.iterator();
        while (movieIterator.hasNext()) {
            HideMovies movie = movieIterator.next();
            File hiddenFile = new File(movie.getNewPathUrl());
            if (hiddenFile.exists()) {
                File originalFile = new File(movie.getOldPathUrl());
                if (!hiddenFile.renameTo(originalFile)) {
                    try {
                        VaultUtils.moveFile(hiddenFile, originalFile, this);
                        if (originalFile.exists()) {
                            this.databaseHelper.getHideMoviesDao().deleteById(movie.videoId);
                            this.unhiddenItems.add(movie);
                            VaultUtils.insertMovieToMediaStore(movie, this);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        this.databaseHelper.getHideMoviesDao().deleteById(movie.videoId);
                        this.unhiddenItems.add(movie);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    VaultUtils.insertMovieToMediaStore(movie, this);
                }
            } else {
                try {
                    this.databaseHelper.getHideMoviesDao().deleteById(movie.videoId);
                    this.unhiddenItems.add(movie);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The extras reload the folder, and the screen closes when it no longer holds any items.
        if (requestCode == 1250 && resultCode == RESULT_OK) {
            String parentDir = intent.getStringExtra("parent_dir");
            VaultUtils.setupToolbar(this, parentDir);
            // In this result the key image_file_path is a boolean, where true means photos and
            // false means videos.
            if (intent.getBooleanExtra("image_file_path", false)) {
                this.alertMessage = getResources().getString(R.string.alert_unhide_photos);
                this.photos = loadPhotos(parentDir);
                this.adapter = new MediaGridAdapter(this, this.photos, null, this.recyclerView);
                // A folder left with no photos closes the screen, but the grid is still reset
                // below.
                if (this.photos.size() == 0) {
                    onBackPressed();
                }
            } else {
                this.alertMessage = getResources().getString(R.string.alert_unhide_movies);
                this.movies = loadMovies(parentDir);
                this.adapter = new MediaGridAdapter(this, null, this.movies, this.recyclerView);
                if (this.movies.size() == 0) {
                    onBackPressed();
                }
            }
            this.recyclerView.getRecycledViewPool().clear();
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
        }
        // Request 15 is processed only when the picker returned an intent.
        if (requestCode == 15 && intent != null) {
            if (resultCode == RESULT_OK) {
                Uri data = intent.getData();
                this.pickedUri = data;
                if (data != null) {
                    // Taking a persistable grant keeps read and write access to the chosen tree
                    // after the app restarts, and the URI string is saved for later runs.
                    getContentResolver().takePersistableUriPermission(data, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    this.prefs.put(R.string.uri, data.toString()).commit();
                }
            }
            // When the picker did not return OK but a folder was picked earlier, the earlier
            // storageUri is written back to preferences.
            if (resultCode != RESULT_OK && this.pickedUri != null) {
                this.prefs.put(R.string.uri, this.storageUri.toString()).commit();
            }
            // Reloads storageUri from preferences, then starts the unhide whether or not a new
            // folder was granted.
            this.storageUri = Uri.parse(this.prefs.getString(R.string.uri));
            new UnhideTask().execute();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        BackupFilesIntentService.startBackup(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int sdkInt = Build.VERSION.SDK_INT;
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId != R.id.action_help) {
            if (itemId != R.id.action_share) {
                switch (itemId) {
                    case R.id.action_deselect_all:
                        // Deselect all clears both selection flags and drops recycled views so
                        // that every cell rebinds without a mark; Select all below sets both flags
                        // instead.
                        this.adapter.selectAll = false;
                        this.adapter.selectionActive = false;
                        this.recyclerView.getRecycledViewPool().clear();
                        this.adapter.notifyDataSetChanged();
                        break;
                    case R.id.action_select_all:
                        this.adapter.selectAll = true;
                        this.adapter.selectionActive = true;
                        this.recyclerView.getRecycledViewPool().clear();
                        this.adapter.notifyDataSetChanged();
                        break;
                    case R.id.action_unhide:
                        // Asks for confirmation with the text for this folder's media type before
                        // any file is moved.
                        new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(this.alertMessage).setIcon(R.mipmap.ic_launcher).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Photos are checked before videos, and totalCount becomes the
                                // size of the chosen selection; for example, 4 selected photos
                                // give totalCount 4 and unhidingPhotos true.
                                if (PhotoActivity.this.adapter.selectedPhotos.size() > 0) {
                                    PhotoActivity photoActivity = PhotoActivity.this;
                                    photoActivity.unhidingPhotos = true;
                                    photoActivity.totalCount = photoActivity.adapter.selectedPhotos.size();
                                } else if (PhotoActivity.this.adapter.selectedMovies.size() > 0) {
                                    PhotoActivity photoActivity2 = PhotoActivity.this;
                                    photoActivity2.unhidingPhotos = false;
                                    photoActivity2.totalCount = photoActivity2.adapter.selectedMovies.size();
                                }
                                if (PhotoActivity.this.totalCount > 0) {
                                    // With no saved tree URI, each original path is checked for
                                    // secondary storage. If any hits, the permission dialog opens
                                    // and the unhide waits for request 15 in onActivityResult;
                                    // otherwise the task starts at once. For example, 4 photos
                                    // with one original on an SD card open the dialog.
                                    if (PhotoActivity.this.storageUri == null) {
                                        if (PhotoActivity.this.adapter.selectedPhotos.size() > 0) {
                                            PhotoActivity.this.hasPhotoConflict = false;
                                            Iterator iterator = PhotoActivity.this.adapter.selectedPhotos.iterator();
                                            while (iterator.hasNext()) {
                                                if (VaultUtils.isOnSecondaryStorage(new File(((HidePhotos) iterator.next()).getOldPathUrl()))) {
                                                    PhotoActivity.this.hasPhotoConflict = true;
                                                }
                                            }
                                            if (!PhotoActivity.this.hasPhotoConflict) {
                                                new UnhideTask().execute();
                                            } else {
                                                PhotoActivity.this.showPermissionDialog(VaultUtils.getSecondaryStoragePath());
                                            }
                                        } else if (PhotoActivity.this.adapter.selectedMovies.size() > 0) {
                                            PhotoActivity.this.hasMovieConflict = false;
                                            Iterator movieIterator = PhotoActivity.this.adapter.selectedMovies.iterator();
                                            while (movieIterator.hasNext()) {
                                                if (VaultUtils.isOnSecondaryStorage(new File(((HideMovies) movieIterator.next()).getOldPathUrl()))) {
                                                    PhotoActivity.this.hasMovieConflict = true;
                                                }
                                            }
                                            if (!PhotoActivity.this.hasMovieConflict) {
                                                new UnhideTask().execute();
                                            } else {
                                                PhotoActivity.this.showPermissionDialog(VaultUtils.getSecondaryStoragePath());
                                            }
                                        }
                                    } else {
                                        // With a saved tree URI the storage check is skipped and
                                        // the unhide starts at once.
                                        new UnhideTask().execute();
                                    }
                                }
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // No leaves selection mode and redraws the grid, so the selection
                                // is given up rather than kept.
                                PhotoActivity photoActivity = PhotoActivity.this;
                                photoActivity.adapter.selectAll = false;
                                photoActivity.adapter.selectionActive = false;
                                photoActivity.recyclerView.getRecycledViewPool().clear();
                                PhotoActivity.this.adapter.notifyDataSetChanged();
                                dialogInterface.dismiss();
                            }
                        }).show();
                        MediaGridAdapter mediaGridAdapter = this.adapter;
                        Objects.requireNonNull(mediaGridAdapter);
                        // Refreshes the menu items right after the confirm dialog is shown.
                        invalidateOptionsMenu();
                        break;
                }
            } else {
                // Shares copies, not the hidden files. Each selected file that still exists is
                // copied into the vault's .temp folder, and the copy is sent as a content URI from
                // FileProvider on Android 7.0 and later, where file URIs may not leave the app, or
                // as a file URI on older versions. An IOException stops the whole share.
                try {
                    if (this.adapter.selectedPhotos.size() > 0) {
                        Iterator<HidePhotos> iterator = this.adapter.selectedPhotos.iterator();
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("image/*");
                        ArrayList uris = new ArrayList();
                        while (iterator.hasNext()) {
                            HidePhotos photo = iterator.next();
                            File file = new File(photo.getNewPathUrl());
                            if (file.exists()) {
                                File vaultDirectory = VaultUtils.getVaultDirectory("/.HiderCalcVault/.temp");
                                // Items are left out of the share when the temp folder is missing
                                // or the copy returns null.
                                if (vaultDirectory != null && vaultDirectory.exists()) {
                                    File copyFile = VaultUtils.copyFile(file, vaultDirectory);
                                    if (copyFile != null) {
                                        uris.add(sdkInt >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider.fileprovider", copyFile) : Uri.fromFile(copyFile));
                                    }
                                }
                            }
                        }
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        // The read-grant flag lets the receiving app open the content URIs in the
                        // stream list.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } else {
                        Iterator<HideMovies> movieIterator = this.adapter.selectedMovies.iterator();
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("video/*");
                        ArrayList uris = new ArrayList();
                        while (movieIterator.hasNext()) {
                            HideMovies movie = movieIterator.next();
                            File file = new File(movie.getNewPathUrl());
                            if (file.exists()) {
                                File vaultDirectory = VaultUtils.getVaultDirectory("/.HiderCalcVault/.temp");
                                if (vaultDirectory != null && vaultDirectory.exists()) {
                                    File copyFile = VaultUtils.copyFile(file, vaultDirectory);
                                    if (copyFile != null) {
                                        uris.add(sdkInt >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider.fileprovider", copyFile) : Uri.fromFile(copyFile));
                                    }
                                }
                            }
                        }
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The help text depends on whether this folder holds photos or videos
            ArrayList<HidePhotos> list = this.photos;
            // Chooses the photo answer when photos are loaded and not empty, and the video answer
            // otherwise.
            VaultUtils.showBackgroundDialog(this, list != null && list.size() > 0 ? R.string.helping_photo_answer : R.string.helping_video_answer);
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
