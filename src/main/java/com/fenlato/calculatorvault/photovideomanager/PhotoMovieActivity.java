/*
 * Lists hidden photos or hidden movies as albums in a two-column grid, one entry per parent
 * directory, and lets the user pick new media to hide. The mode comes from an intent extra or,
 * with no extras, from the shared VaultUtils.isVideoMode flag. It drives the toolbar title, the
 * picker's media type, the dialog texts and which DAO refreshList queries. After a pick,
 * onPickedSuccessfully asks for confirmation; if no storage URI is saved yet and a picked file is
 * on secondary storage, it routes through openDirectoryPicker and onActivityResult (request 15)
 * before starting HideTask. HideTask hides the files one by one while a progress dialog and a
 * notification track progressCount, then reloads the grid and starts a backup.
 */
package com.fenlato.calculatorvault.photovideomanager;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.ui.FaceDownActivity;
import app.photos.ui.ErrorDialogClickListener;
import app.photos.ui.InterstitialLoadCallback;
import app.photos.ui.OpenFolderClickListener;
import app.photos.ui.PhotoConfigListener;
import app.photos.ui.AlbumAdapter;
import ads.PreferenceStore;
import ads.VaultUtils;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.DatabaseHelper;
import com.fenlato.calculatorvault.data.HidePhotos;
import com.fenlato.calculatorvault.receiver.BackupFilesIntentService;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

public class PhotoMovieActivity extends FaceDownActivity implements Picker.PickListener {

    /**
     * Compared against list sizes, so "size > ZERO_VALUE" means the list is non-empty.
     */
    public static final int ZERO_VALUE = 0;
    /**
     * True when the screen lists movies. It is set once in onCreate and read by refreshList, both
     * dialogs, the picker and onBackPressed.
     */
    public boolean isVideoMode;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public DatabaseHelper databaseHelper;
    public ArrayList<ImageEntry> selectedImages;
    public AlbumAdapter adapter;
    /**
     * storageUri holds the tree URI saved in prefs under R.string.uri; null means no
     * secondary-storage access is recorded, which onPickedSuccessfully checks. resultUri is the
     * URI returned by the directory picker.
     */
    public Uri storageUri = null, resultUri = null;
    /**
     * Recomputed on each confirmed pick; it is true if at least one picked file is on secondary
     * storage.
     */
    public boolean sdCardPermissionNeeded;
    public String alertMessage;
    public Dialog dialog;
    public FirebaseRemoteConfig remoteConfig;
    public GridLayoutManager gridLayoutManager;

    public ProgressDialog progressDialog;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    /**
     * The id is fixed, so every notify call updates the same notification instead of posting a new
     * one.
     */
    public int notificationId = 1;
    /**
     * Count of picked files handled so far by HideTask. The background loop, the progress
     * callbacks and the dialog's Hide button all share it, and onPreExecute resets it to 0.
     */
    public int progressCount;
    /**
     * Read only in onBackPressed, which shows it only when it is non-null and loaded.
     */
    public InterstitialAd interstitialAd;
    public LinearLayout bannerContainer;
    public FrameLayout admobBannerContainer;
    public String logTag = getClass().getSimpleName();

    /**
     * Builds an AdMob request whose adapter extras bundle holds "rdp" = 1, then loads the common
     * interstitial unit; InterstitialLoadCallback receives the loaded ad or the failure.
     */
    public void loadInterstitialAd() {
        Bundle extras = new Bundle();
        extras.putInt("rdp", 1);
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        AdRequest request = builder.build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, getResources().getString(R.string.interstial_common_admob), request, new InterstitialLoadCallback(this, true));
    }

    /**
     * Rebuilds the grid from the database; because the query groups rows by parentDir, each folder
     * becomes one album in AlbumAdapter. A null helper or a failed query leaves the list empty, so
     * the mode's empty text is shown instead. Runs from onResume and after each HideTask.
     */
    public final void refreshList() {
        if (isVideoMode) {
            ArrayList allMovies = new ArrayList<>();
            try {
                if (databaseHelper != null) {
                    // groupBy yields one row per folder; for example, five hidden movies spread
                    // over two folders give two entries.
                    allMovies = (ArrayList) databaseHelper.getHideMoviesDao().queryBuilder().groupBy("parentDir").query();
                }
                Log.i(logTag, "getAllHideMovies:==> " + allMovies.size());
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException ee) {
                ee.printStackTrace();
            }
            if (allMovies.size() > ZERO_VALUE) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // Movies go in the adapter's third argument with photos null; the photo branch
                // below swaps the two.
                adapter = new AlbumAdapter(this,null, allMovies, recyclerView, databaseHelper);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.gallery_empty_movie);
            }
        } else {
            ArrayList<HidePhotos> allPhotos = new ArrayList<>();
            try {
                if (databaseHelper != null) {
                    allPhotos = (ArrayList<HidePhotos>) databaseHelper.getHidePicturesDao().queryBuilder().groupBy("parentDir").query();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException ee) {
                ee.printStackTrace();
            }
            if (allPhotos.size() > ZERO_VALUE) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter = new AlbumAdapter(this, allPhotos, null, recyclerView,databaseHelper);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.gallery_empty_photo);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_video_list);
        VaultUtils.setStatusBarColor(this, R.color.colorPrimaryDark);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        emptyView = (TextView) findViewById(R.id.gallery_empty);
        // Two columns per row.
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        databaseHelper = VaultUtils.getDatabaseHelper(this);
        // A saved tree URI means secondary-storage access was granted earlier, so later picks skip
        // the folder prompt.
        String savedUri = prefs.getString(R.string.uri);
        if (savedUri != null) {
            storageUri = Uri.parse(savedUri);
        }
        if (getIntent().getExtras() != null) {
            // The chained assignment also stores the mode in VaultUtils.isVideoMode. A later launch
            // with no extras then falls back to the mode used last.
            VaultUtils.isVideoMode = isVideoMode = getIntent().getBooleanExtra(getString(R.string.is_media_type_Movie), false);

        } else {
            isVideoMode = VaultUtils.isVideoMode;
        }


        remoteConfig = VaultUtils.initRemoteConfig();
        AudienceNetworkAds.initialize(this);
        bannerContainer = findViewById(R.id.banner_container);
        admobBannerContainer = findViewById(R.id.banner_admob);
        // Both branches fetch and activate remote config with the same PhotoConfigListener; only
        // the toolbar title and the confirmation text differ by mode.
        if (isVideoMode) {
            VaultUtils.setupToolbar(this, getString(R.string.movie_vault));
            alertMessage = getResources().getString(R.string.alert_hide_movies);
            remoteConfig.fetchAndActivate().addOnCompleteListener(PhotoMovieActivity.this, new PhotoConfigListener(this));
        } else {
            VaultUtils.setupToolbar(this, getString(R.string.photo_vault));
            alertMessage = getResources().getString(R.string.alert_hide_photos);
            remoteConfig.fetchAndActivate().addOnCompleteListener(PhotoMovieActivity.this, new PhotoConfigListener(this));
        }
    }


    /**
     * Only id 0 is handled, requested by HideTask.onPreExecute through showDialog(0); any other id
     * returns null. Each call rebuilds the notification builder and the progress dialog and stores
     * them in the fields that onProgressUpdate reads.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        /*
         * Progress dialog and notification shown while files are being hidden */
        switch (id) {
            case 0:
                Intent resultIntent = new Intent(this, MainActivity.class);
                String CHANNEL_ID = "primary_notification_channel";

                // Tapping the notification opens MainActivity; FLAG_UPDATE_CURRENT replaces the
                // extras of an existing matching PendingIntent.
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // From Android O a notification must belong to a channel, so the builder gets
                // CHANNEL_ID and the channel is registered with the manager.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
                    notificationBuilder.setContentIntent(contentIntent);
                    notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);


                    // Create a NotificationChannel

                    NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Calculator Vault", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationBuilder.setChannelId(CHANNEL_ID);



                    // Register the channel with the system
                    notificationManager.createNotificationChannel(notificationChannel);

                } else {
                    // Versions before O use the builder constructor that takes no channel.
                    notificationBuilder = new NotificationCompat.Builder(this);
                    notificationBuilder.setContentIntent(contentIntent);
                    notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);


                }



                //create progress dialog
                progressDialog = new ProgressDialog(PhotoMovieActivity.this);
                progressDialog.setMessage(getString(!isVideoMode ? R.string.hide_photo : R.string.hide_video));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_bar_horizontal));
                progressDialog.setIndeterminate(false);
                // Back cannot close the dialog; only its two buttons can.
                progressDialog.setCancelable(false);
                // Cancel only dismisses the dialog; the running HideTask is not stopped.
                progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.dismiss();
                    }
                });
                // Hide moves the work to the background: it hides the dialog and posts an
                // indeterminate progress notification. onProgressUpdate then keeps updating that
                // same notification id.
                progressDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.hide), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.hide();
                        notificationBuilder.setContentText(getString(!isVideoMode ? R.string.hideing_photo_message : R.string.hiding_video_progress));
                        notificationBuilder.setProgress(100, progressCount, true);
                        notificationManager.notify(notificationId, notificationBuilder.build());


                    }
                });
                progressDialog.show();
                return progressDialog;
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add:
                // Runtime permission checks apply only above API 22; on older versions, or when
                // the permission is already held, the picker opens at once.
                boolean shouldRequest = (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);

                if (shouldRequest && (ContextCompat.checkSelfPermission(PhotoMovieActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Request code 8 is answered in onRequestPermissionsResult, which opens
                        // the picker whatever the answer.
                        requestPermissions(new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);
                    }
                } else {
                    openPicker();
                }
                break;
            case R.id.menu_info:

                if (isVideoMode) {
                    VaultUtils.showBackgroundDialog(this, R.string.video_info);
                } else {
                    VaultUtils.showBackgroundDialog(this, R.string.photo_info);

                }
                break;
            // The toolbar's up arrow behaves like back, so the interstitial logic in onBackPressed
            // runs too.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        // menu_add and menu_info fall through to the superclass call; home returns true without
        // it.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPickedSuccessfully(ArrayList<ImageEntry> entries) {
        selectedImages = entries;
        if (!isFinishing()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name);
            builder.setMessage(alertMessage);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With no saved tree URI, each picked path is checked. If any is on secondary
                    // storage, folder access must be granted first and HideTask starts from
                    // onActivityResult. For example, three files with one on the SD card set the
                    // flag and open the directory prompt.
                    if (storageUri == null) {
                        if (selectedImages != null && selectedImages.size() > 0) {
                            sdCardPermissionNeeded = false;
                            for (ImageEntry entry : selectedImages) {
                                File file = new File(entry.path);
                                if (VaultUtils.isOnSecondaryStorage(file)) {
                                    sdCardPermissionNeeded = true;
                                }
                            }
                            if (sdCardPermissionNeeded) {

                                String secondaryStorage = VaultUtils.getSecondaryStoragePath();
                                openDirectoryPicker(secondaryStorage);

                            } else {
                                new HideTask().execute();
                            }
                        }
                    } else if (selectedImages != null && selectedImages.size() > 0) {

                        new HideTask().execute();

                    }

                }
            });

            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

    }

    @Override
    public void onCancel() {

    }

    /**
     * Builds a multi-select picker limited to videos or to images by mode. It passes the face-down
     * settings from prefs to the picker's activity, falling back to disabled and type -1 when they
     * are unset.
     */
    public void openPicker() {
        Picker picker = new Picker.Builder(PhotoMovieActivity.this, this, R.style.AppTheme)
                .setPickMode(Picker.PickMode.MULTIPLE_IMAGES)
                .setVideosEnabled(isVideoMode)
                .setImagesEnabled(!isVideoMode)
                .setBackBtnInMainActivity(true)
                .build();

        picker.startActivity(prefs.getBoolean(R.string.pref_is_face_down_enable, false), prefs.getInt(R.string.pref_face_down_type, -1), prefs.getString(R.string.pref_face_down_string));

    }


    /**
     * Hides the selection in the background, one file per step. onPreExecute resets the counter
     * and shows dialog 0, and doInBackground advances progressCount. onProgressUpdate mirrors the
     * count in the dialog and the notification, and onPostExecute closes the dialog, reloads the
     * grid and starts a backup.
     */
    public class HideTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // isShowing is false once Hide has hidden the dialog or Cancel has dismissed it, so
            // dismiss runs only when neither button was pressed.
            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            refreshList();
            // Each hide run starts a backup; onDestroy starts another.
            BackupFilesIntentService.startBackup(PhotoMovieActivity.this);
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // The counter is raised before the hide call, so subList(progressCount - 1,
            // progressCount) holds just the current entry; with three entries the loop hides
            // indices 0, 1 and 2 and stops at 3. A failure on one file is logged and the loop
            // continues, so the task still returns TRUE.
            while (progressCount < selectedImages.size()) {
                try {
                    progressCount++;
                    // Published before the file is hidden, so the bar counts the file being
                    // processed, not only finished ones.
                    publishProgress(progressCount);
                    VaultUtils.hideMediaFiles(new ArrayList<>(selectedImages.subList(progressCount - 1, progressCount)), PhotoMovieActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return Boolean.TRUE;

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressCount = 0;
            // The dialog and its maximum are set only for a non-empty selection.
            if (selectedImages != null && selectedImages.size() > 0) {
                showDialog(0);
                progressDialog.setMax(selectedImages.size());
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The notification part runs only once dialog 0 has created notificationManager.
            progressDialog.setProgress(progressCount);
            if (notificationManager != null) {
                notificationBuilder.setProgress(selectedImages.size(), progressCount, false);
                // Shows "done/total", for example "2/5".
                notificationBuilder.setContentInfo(values[0] + "/" + selectedImages.size());
                notificationManager.notify(notificationId, notificationBuilder.build());
                // After the last file, the notification shows the completed text, and
                // setProgress(0, 0, false) removes its progress bar.
                if (progressCount == selectedImages.size()) {
                    notificationBuilder.setContentText(getString(!isVideoMode ? R.string.hiding_photos_completed : R.string.hiding_movies_completed));
                    notificationBuilder.setProgress(0, 0, false);
                    notificationManager.notify(notificationId, notificationBuilder.build());

                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 15 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                resultUri = data.getData();
                if (resultUri != null) {
                    // Persisting read and write grants keeps access across restarts, and saving
                    // the URI to prefs lets onCreate restore it so later picks skip the prompt.
                    getContentResolver().takePersistableUriPermission(resultUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    prefs.put(R.string.uri, resultUri.toString()).commit();

                }
            }
            // On a non-OK result after an earlier grant in this activity, the previous storageUri
            // is written back to prefs.
            if (resultCode != Activity.RESULT_OK && resultUri != null) {
                prefs.put(R.string.uri, storageUri.toString()).commit();
            }

            // storageUri is reloaded from prefs, then hiding starts whether or not access was
            // granted this time.
            storageUri = Uri.parse(prefs.getString(R.string.uri));

            new HideTask().execute();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void openDirectoryPicker(String path) {
        dialog = new Dialog(this);
        dialog.setTitle(R.string.sdcard_permission);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.access_permission, null);
        dialog.setContentView(layout);
        ((TextView) layout.findViewById(R.id.description)).setText("Please choose the root directory of " + path + " to grant write access to operate");
        ((ImageView) layout.findViewById(R.id.icon)).setImageResource(R.drawable.sd_operate_step);
        Button ok = (Button) layout.findViewById(R.id.okbtn);
        Button cancel = (Button) layout.findViewById(R.id.cancelbtn);
        ok.setOnClickListener(new OpenFolderClickListener(this));
        cancel.setOnClickListener(new ErrorDialogClickListener(this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
        }
        dialog.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_actionbar_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        // Reloading on every resume shows changes made while the screen was paused, including
        // after returning from the picker.
        super.onResume();
        refreshList();
    }


    @Override
    public void onDestroy() {
        // Starts a backup on every destroy, including one caused by rotation, before the
        // superclass teardown.
        BackupFilesIntentService.startBackup(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isVideoMode) {
            if (!PreferenceStore.getAdNetwork(this).equals("admob") && PreferenceStore.getAdNetwork(this).equals("fb") ) {
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    VaultUtils.showFacebookInterstitial(interstitialAd);
                }
            }else {
                VaultUtils.showAdmobInterstitial(this);
            }
        } else {
            if (!PreferenceStore.getAdNetwork(this).equals("admob") && PreferenceStore.getAdNetwork(this).equals("fb") ) {
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    VaultUtils.showFacebookInterstitial(interstitialAd);
                }
            }else {
                VaultUtils.showAdmobInterstitial(this);
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 8:

                // For request 8 the grant is only logged; the picker opens even if permission was
                // denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("TAG", "onRequestPermissionsResult: permissions==> " + grantResults[0]);
                }
                openPicker();
                break;
        }
    }


}
