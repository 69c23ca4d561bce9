/*
 * Lists the vault's hidden "other" files kept in the HideOthers table and lets the user add,
 * unhide and share them. On create, every HideOthers row is loaded through the DatabaseHelper DAO
 * and passed to showFiles, which builds a fresh OtherFilesAdapter and refreshes the options menu.
 * The visible menu items then follow the adapter's static selectedItems list. Hiding and unhiding
 * run in HideFilesTask, which reads the shared unhiding flag to pick hiddenFiles or unhideList,
 * reports through the id-0 progress dialog and a notification, and then requeries the table,
 * redraws and starts a backup. A folder picked with request code 15 is saved to preferences before
 * the task starts.
 */
package com.fenlato.calculatorvault.otherVault;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.app.NotificationCompat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.ui.FaceDownActivity;
import app.ads.storage.OtherConfigListener;
import app.ads.storage.DismissClick;
import app.ads.storage.OtherHideConfirmClick;
import app.ads.storage.OtherFilesAdapter;
import ads.PreferenceStore;
import ads.VaultUtils;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.DatabaseHelper;
import com.fenlato.calculatorvault.data.HideOthers;
import com.fenlato.calculatorvault.receiver.BackupFilesIntentService;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import ru.bartwell.exfilepicker.data.ExFilePickerResult;

public class OtherActivity extends FaceDownActivity {
    public RecyclerView recyclerView;
    public TextView emptyView;
    public OtherFilesAdapter adapter;

    public DatabaseHelper databaseHelper = null;
    public GridLayoutManager gridLayoutManager;
    /**
     * Count of list passes made in the current HideFilesTask run. onPreExecute resets it to 0 and
     * the background loop raises it. The dialog's Hide button reads it when it posts the
     * notification.
     */
    public int progress;

    /**
     * The list HideFilesTask passes to moveOthers when unhiding is false. onPostExecute replaces
     * it with every row now in the HideOthers table.
     */
    public ArrayList<HideOthers> hiddenFiles = new ArrayList<>();
    /**
     * Assigned the adapter's selectedItems object itself, not a copy. When onPostExecute clears
     * OtherFilesAdapter.selectedItems, this list empties too.
     */
    public ArrayList<HideOthers> unhideList = new ArrayList<>();
    /**
     * Chooses which list HideFilesTask works on and is passed to moveOthers as the direction. The
     * unhide confirmation sets it to true.
     */
    public boolean unhiding = false;

    public MenuItem selectAllItem, deselectAllItem, addItem, infoItem, unhideItem, shareItem, helpItem;

    /**
     * Every progress update is posted under this one id, so each notify replaces the previous
     * notification instead of adding a new one.
     */
    public int notificationId = 1;
    public ProgressDialog progressDialog;

    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;

    public Dialog dialog = null;
    public FirebaseRemoteConfig remoteConfig;
    public InterstitialAd interstitialAd;
    public PreferenceStore uriPrefs;
    /**
     * storageUri holds the URI saved in preferences, or null when none is stored. pickedUri holds
     * the last folder returned by the picker under request code 15.
     */
    public Uri storageUri = null, pickedUri = null;
    public String className = this.getClass().getSimpleName();

    public LinearLayout bannerContainer;
    public FrameLayout admobBannerContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        VaultUtils.setStatusBarColor(this, R.color.colorPrimaryDark);
        VaultUtils.setupToolbar(this, getString(R.string.others));

        remoteConfig = VaultUtils.initRemoteConfig();
        AudienceNetworkAds.initialize(this);

        bannerContainer = findViewById(R.id.banner_container);
        admobBannerContainer = findViewById(R.id.banner_admob);

        // The listener is given this activity and runs once the remote config fetch-and-activate
        // call completes.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OtherConfigListener(this));

        recyclerView = findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.gallery_empty);
        // This two-column grid lasts only until showFiles runs at the end of onCreate. showFiles
        // replaces it with a single-column LinearLayoutManager.
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        ProgressBar progressBar = findViewById(R.id.otherProgressBar);

        databaseHelper = VaultUtils.getDatabaseHelper(this);

        uriPrefs = new PreferenceStore(this);
        String uri = uriPrefs.getString(R.string.uri);
        storageUri = (uri != null) ? Uri.parse(uri) : null;

        // The file picker's selection arrives as the "result" extra. Confirming the prompt hands
        // it to OtherHideConfirmClick.
        final ExFilePickerResult results = getIntent().getParcelableExtra("result");
        // The import prompt appears only when the "result" extra is present and its count is above
        // zero.
        if (results != null && results.getCount() > 0) {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.app_name))
                    .setMessage(R.string.get_pickerfile_message)
                    .setPositiveButton(getResources().getString(android.R.string.yes), new OtherHideConfirmClick(this, results))
                    .setNegativeButton(android.R.string.cancel, new DismissClick(this))
                    .show();
        }

        try {
            // The DAO query returns every row, cast here to ArrayList. If it throws, showFiles is
            // never reached: adapter stays null and the empty and list views keep their layout
            // visibility.
            showFiles((ArrayList) databaseHelper.getHideOthersDao().queryBuilder().query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * AsyncTask callback order: onPreExecute and onPostExecute run on the UI thread,
     * doInBackground runs on a worker thread, and each publishProgress call leads to an
     * onProgressUpdate call on the UI thread.
     */
    public class HideFilesTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Resets the shared counter so a second run starts from zero instead of skipping the
            // loop.
            progress = 0;

            if (unhiding) {
                // With an empty list, no dialog is shown. The background loop also does not run,
                // so no progress update touches the dialog.
                if (unhideList.size() > 0) {
                    // Android calls onCreateDialog only the first time id 0 is shown and reuses
                    // that dialog on later calls, so its message is set for this pass here. The
                    // notification builder keeps whatever was set on the first run.
                    showDialog(0);
                    progressDialog.setMessage(getString(R.string.unhide_files));
                    progressDialog.setMax(unhideList.size());
                }
            } else {
                if (hiddenFiles.size() > 0) {
                    showDialog(0);
                    progressDialog.setMessage(getString(R.string.hide_files));
                    progressDialog.setMax(hiddenFiles.size());
                }
            }

        }

        @Override
        public Boolean doInBackground(Void... params) {

            if (unhiding) {
                // progress is raised before moveOthers runs, so a pass that throws still moves
                // the loop on and it always ends. With three files the published values are 1, 2
                // and 3.
                while (progress < unhideList.size()) {
                    try {
                        publishProgress(++progress);
                        // Each pass hands the whole list to moveOthers, not the entry at index
                        // progress. The list size is read again at every loop check, so if
                        // moveOthers shrinks the list, the loop ends sooner.
                        VaultUtils.moveOthers(unhideList, OtherActivity.this, unhiding);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // Same loop over hiddenFiles. For example, two files give published values 1 and
                // 2, and then the loop stops.
                while (progress < hiddenFiles.size()) {
                    try {
                        publishProgress(++progress);
                        VaultUtils.moveOthers(hiddenFiles, OtherActivity.this, unhiding);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The result is always true. onPostExecute only passes it on to super.
            return true;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The published value is read here, not the field the background thread keeps raising.
            int progress = values[0];
            // progressDialog is created in onCreateDialog the first time showDialog(0) runs, in
            // onPreExecute.
            progressDialog.setProgress(progress);

            // notificationManager stays null until onCreateDialog has run once. Until then, only
            // the dialog shows progress.
            if (notificationManager != null)
                if (unhiding) {
                    notificationBuilder.setProgress(unhideList.size(), progress, false);
                    // Content info reads as the published count over the list size; for example,
                    // the second of three files gives "2/3".
                    notificationBuilder.setContentInfo(values[0] + "/" + unhideList.size());
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    // On the last value, the text switches to the completed message.
                    // setProgress(0, 0, false) then removes the bar from the notification.
                    if (progress == unhideList.size()) {
                        notificationBuilder.setContentText(getString(R.string.unhiding_files_completed));
                        notificationBuilder.setProgress(0, 0, false);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                } else {
                    notificationBuilder.setProgress(hiddenFiles.size(), progress, false);
                    notificationBuilder.setContentInfo(values[0] + "/" + hiddenFiles.size());
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    if (progress == hiddenFiles.size()) {
                        notificationBuilder.setContentText(getString(R.string.hiding_files_completed));
                        notificationBuilder.setProgress(0, 0, false);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                }
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Clears the static selection that the adapter shares, so no row stays selected after
            // the files have moved.
            OtherFilesAdapter.selectedItems.clear();
            adapter.notifyDataSetChanged();

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();

            }

            try {
                // Requeries the table rather than trusting the lists, so the view shows whatever
                // moveOthers actually changed.
                hiddenFiles = (ArrayList) databaseHelper.getHideOthersDao().queryBuilder().query();
                showFiles(hiddenFiles);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // A backup is started after every hide or unhide run, and again when the activity is
            // destroyed.
            BackupFilesIntentService.startBackup(OtherActivity.this);

        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Android calls this through showDialog only the first time an id is shown. The
        // notification builder and progressDialog made here are then reused by later runs.
        switch (id) {
            case 0:
                Intent notificationIntent = new Intent(this, MainActivity.class);
                // Tapping the progress notification opens MainActivity. FLAG_UPDATE_CURRENT keeps
                // one PendingIntent for request code 0 and updates its extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                // Notification channels exist only from API 26 (O). On that level the builder must
                // carry the channel id, or the notification is not shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String NOTIFICATION_CHANNEL_ID = "primary_notification_channel";

                    notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

                    notificationBuilder.setContentIntent(pendingIntent);
                    notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                    // Configure the notification channel.
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.enableVibration(true);
                    // The first value is the delay before vibrating; the rest alternate between on
                    // and off durations in milliseconds.
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                    notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                    notificationManager.createNotificationChannel(notificationChannel);

                } else {
                    // Before API 26, the builder needs no channel, so only the intent, title and
                    // icon are set.
                    notificationBuilder = new NotificationCompat.Builder(this);
                    notificationBuilder.setContentIntent(pendingIntent);
                    notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                }

                progressDialog = new ProgressDialog(OtherActivity.this);
                progressDialog.setMessage(unhiding ? getString(R.string.unhide_files) : getString(R.string.hide_files));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_bar_horizontal));

                progressDialog.setIndeterminate(false);
                // Not cancelable, so the back key and outside taps leave it open; only its two
                // buttons close or hide it.
                progressDialog.setCancelable(false);
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only dismisses the dialog. The running HideFilesTask is not
                        // stopped and keeps calling setProgress on it.
                        dialog.dismiss();
                    }
                });
                progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.hide), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hide keeps the dialog object for later runs and moves the visible
                        // progress into the notification. Passing true makes that bar
                        // indeterminate until the next onProgressUpdate sets a determinate value.
                        progressDialog.hide();

                        notificationBuilder.setContentText(unhiding ? getString(R.string.unhide_progress_message) : getString(R.string.hide_progress_message));
                        notificationBuilder.setProgress(100, progress, true);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                });
                progressDialog.show();
                return progressDialog;
            default:
                // An invalid id was passed in
                return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.other_vault_menu, menu);
        infoItem = menu.findItem(R.id.menu_info);

        // The info item is always hidden in this screen.
        infoItem.setVisible(false);

        deselectAllItem = menu.findItem(R.id.deselect_all);
        selectAllItem = menu.findItem(R.id.select_all);
        addItem = menu.findItem(R.id.menu_add);
        unhideItem = menu.findItem(R.id.action_unhide);
        shareItem = menu.findItem(R.id.action_share);
        helpItem = menu.findItem(R.id.action_help);

        // An empty list hides every selection action and keeps the add item as inflated. A null
        // adapter (query failed) takes the else branch.
        if (adapter != null && adapter.getItemCount() == 0) {
            deselectAllItem.setVisible(false);
            selectAllItem.setVisible(false);
            unhideItem.setVisible(false);
            shareItem.setVisible(false);

        } else {
            try {
                // The selection count is taken as 0 when adapter.items is null. Any selection
                // shows deselect-all, unhide and share, and hides add.
                if (adapter != null && (adapter.items != null ? OtherFilesAdapter.selectedItems.size() : 0) > 0) {
                    deselectAllItem.setVisible(true);
                    unhideItem.setVisible(true);
                    addItem.setVisible(false);
                    shareItem.setVisible(true);

                    // Select-all is hidden only when every item is selected. For example, with 4
                    // items and 4 selected it is hidden; with 4 items and 3 selected it stays
                    // visible.
                    if (adapter.getItemCount() == (adapter.items != null ? OtherFilesAdapter.selectedItems.size() : 0)) {
                        selectAllItem.setVisible(false);
                        unhideItem.setVisible(true);

                    } else {
                        selectAllItem.setVisible(true);
                        unhideItem.setVisible(true);


                    }

                } else {
                    // No selection: the normal browse state with select-all and add, and nothing
                    // to unhide or share.
                    selectAllItem.setVisible(true);
                    deselectAllItem.setVisible(false);
                    addItem.setVisible(true);
                    unhideItem.setVisible(false);
                    shareItem.setVisible(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.deselect_all:
                // Deselect-all leaves selection mode and empties the selection. Select-all turns
                // selection mode on and also sets selectAllOnBind, so the next bind selects every item.
                adapter.selectionMode = false;
                adapter.selectAllOnBind = false;
                OtherFilesAdapter.selectedItems.clear();
                adapter.notifyDataSetChanged();
                break;
            case R.id.select_all:
                adapter.selectionMode = true;
                adapter.selectAllOnBind = true;
                adapter.notifyDataSetChanged();
                break;
            case R.id.menu_add:

                /* ------------------CHECK AGAINST EXTERNAL STORAGE-------------------- */

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    int permissionCheck = ContextCompat.checkSelfPermission(OtherActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);
                    } else {
                        openStorageOptions();
                    }
                } else {
                    openStorageOptions();
                }

                break;

            case R.id.action_unhide:
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.app_name))
                        .setMessage(R.string.unhide_other_message)
                        .setPositiveButton(getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // If nothing is selected when the user confirms, no task starts.
                                if (adapter.selectedItems.size() > 0) {

                                    unhideList = adapter.selectedItems;
                                    unhiding = true;

                                    // A new task instance is needed for each run, because an
                                    // AsyncTask can be executed only once.
                                    new HideFilesTask().execute();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.action_help:
                VaultUtils.showBackgroundDialog(this, R.string.helping_document_answer);
                break;
            case R.id.action_share:

                if (adapter.selectedItems.size() > 0) {
                    Iterator<HideOthers> iterator = adapter.selectedItems.iterator();
                    Intent shareIntent = new Intent();
                    // Each selected file that still exists is copied into the vault's temp folder,
                    // and the copy is shared. A missing file or failed copy is skipped, so the URI
                    // list may be shorter than the selection, and the share still starts.
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType("*/*");

                    ArrayList<Uri> uris = new ArrayList<>();

                    while (iterator.hasNext()) {
                        HideOthers hideOthers = iterator.next();

                        File file = new File(hideOthers.getNewPathUrl());

                        if (file.exists()) {
                            try {

                                File tempDir = VaultUtils.getVaultDirectory("/.HiderCalcVault/.temp");
                                if (tempDir != null && tempDir.exists()) {
                                    File tempFile = VaultUtils.copyFile(file, tempDir);
                                    if (tempFile != null) {
                                        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                                FileProvider.getUriForFile(this,
                                                        getApplicationContext().getPackageName() +
                                                                ".provider.fileprovider", tempFile) :
                                                Uri.fromFile(tempFile);
                                        uris.add(uri);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    // The read grant lets the receiving app open the content URIs in EXTRA_STREAM.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(shareIntent);
                }

                break;
            case android.R.id.home:
                // Routed through onBackPressed so the interstitial logic there also runs for the
                // toolbar's up button.
                OtherActivity.this.onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * This activity finishes right after starting StorageOptionsActivity, so it is not left on the
     * back stack beneath it.
     */
    public void openStorageOptions() {
        Intent storageIntent = new Intent(this, StorageOptionsActivity.class);
        storageIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        this.startActivity(storageIntent);
        this.finish();
    }

    public void showFiles(ArrayList<HideOthers> hideOthersArrayList) {

        // Null or empty input shows the empty view instead of the list. The adapter is still built
        // with that input.
        if (hideOthersArrayList != null && hideOthersArrayList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        }

        // A new adapter is built on every call, so the adapter field always points at the one
        // currently attached to recyclerView.
        adapter = new OtherFilesAdapter(hideOthersArrayList, recyclerView, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        DefaultItemAnimator animator = new DefaultItemAnimator();

        recyclerView.setItemAnimator(animator);
        recyclerView.setAdapter(adapter);
        // Clears any earlier selection state in the new adapter before the menu is refreshed.
        adapter.resetSelection();
        // The menu follows the new list, also when it is empty and no row is bound.
        invalidateOptionsMenu();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A viewer returns no result Intent, so the temp copies are removed whatever comes back.
        if (requestCode == 101) {
            java.io.File fileForDeletion = new java.io.File(Environment.getExternalStorageDirectory().getPath()
                    + java.io.File.separator + "/.HiderCalcVault/.temp");
            if (fileForDeletion.exists()) {
                // Files are deleted first because File.delete fails on a directory that still has
                // entries. Only one level is cleared.
                if (fileForDeletion.listFiles().length > 0) {
                    java.io.File[] files = fileForDeletion.listFiles();
                    for (java.io.File file : files) {
                        file.delete();
                    }
                }
                fileForDeletion.delete();
            }
        }

        // 15 is the code OpenFolderClick starts the SD-card folder picker with.
        if (requestCode == 15) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // The folder URI the picker returned on success is saved under R.string.uri
                    // with a synchronous commit.
                    pickedUri = data.getData();

                    if (pickedUri != null) {
                        //set uri into sharedpreference
                        uriPrefs.put(R.string.uri, pickedUri.toString()).commit();
                    }
                }

                // On any result other than OK, the saved value is set back to storageUri, but only
                // if a folder was picked earlier while this activity was running.
                if (resultCode != Activity.RESULT_OK) {
                    if (pickedUri != null) {
                        uriPrefs.put(R.string.uri, storageUri.toString()).commit();
                    }
                }

                // storageUri is reread from preferences. The task then runs whether or not the
                // picker returned OK, as long as an Intent came back.
                storageUri = Uri.parse(uriPrefs.getString(R.string.uri));
                new HideFilesTask().execute();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // "admob" and any unknown network show the AdMob interstitial. "fb" shows the Facebook one
        // only when one is loaded.
        if (PreferenceStore.getAdNetwork(this).equals("admob")) {

            VaultUtils.showAdmobInterstitial(this);

        } else if (PreferenceStore.getAdNetwork(this).equals("fb")) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                VaultUtils.showFacebookInterstitial(interstitialAd);
            }

        } else {

            VaultUtils.showAdmobInterstitial(this);

        }

    }


    @Override
    public void onDestroy() {
        // The backup is started before super.onDestroy, while the activity is still a valid
        // Context.
        BackupFilesIntentService.startBackup(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 8 is the code used when add asks for storage permission. Only the first result is
        // checked, and a denial does nothing.
        if (requestCode == 8) {
            Log.i("TAG", "onRequestPermissionsResult: permissions==> " + Arrays.toString(permissions));
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                openStorageOptions();
            }
        }
    }
}
