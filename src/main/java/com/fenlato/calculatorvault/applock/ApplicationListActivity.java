/*
 * Shows the installed applications that can be locked, and sets up the lock service and its
 * permissions around that list. onCreate builds a vertical RecyclerView backed by a
 * LockedAppsAdapter, which shares the ORMLite DatabaseHelper acquired here. It then starts
 * SecureApplicationService and asks for overlay and usage-access permission through dialogs. When
 * the launching intent carries a positive PROFILE_ID, every stored application row is set unlocked
 * and the service is started again. onActivityResult reacts to the settings screens those dialogs
 * open. onDestroy starts a backup and then releases the helper this activity acquired.
 */
package com.fenlato.calculatorvault.applock;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.FaceDownActivity;
import ads.PreferenceStore;
import ads.VaultUtils;
import app.events.EventCallback;
import app.intruder.LockedAppsAdapter;
import app.listeners.AppListConfigListener;
import app.listeners.DismissClickListener;
import app.listeners.UsageAccessClickListener;

import com.facebook.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.ApplicationListInfo;
import com.fenlato.calculatorvault.data.DatabaseHelper;
import com.fenlato.calculatorvault.receiver.BackupFilesIntentService;
import com.fenlato.calculatorvault.receiver.SecureApplicationService;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Lists installed applications for locking. The adapter drives the spinner through EventCallback
 * (onShown/onHidden) while it loads. Both search callbacks filter the list and return false, so
 * the SearchView keeps its default handling.
 */
public class ApplicationListActivity extends FaceDownActivity implements EventCallback, SearchView.OnQueryTextListener {
    /**
     * Our recycler view will be used to display the list of installed applications.
     */
    public RecyclerView appListRecyclerView;

    /**
     * We are going to use a linear layout manager to handle the behavior of
     * our recycler view.
     */
    public RecyclerView.LayoutManager layoutManager;

    /**
     * List adapter to manage the list of applications in the recycled list.
     */
    public LockedAppsAdapter appListAdapter;
    /**
     * Acquired from OpenHelperManager in onCreate, or again in onDestroy if it is null, and
     * released in onDestroy. Each getHelper has to be matched by one releaseHelper, which is why
     * the field is set back to null after release.
     */
    public DatabaseHelper databaseHelper = null;
    /**
     * Assigned only in onDestroy, where it holds the DAO for the locked-application table used by
     * the count query.
     */
    public Dao<ApplicationListInfo, Integer> lockedAppDao;

    /**
     * Swapped with the list by onShown and onHidden, so only one of the two is visible at a time.
     */
    public ProgressBar loadingProgress;

    /**
     * Fetched and activated in onCreate; AppListConfigListener receives this activity once the
     * fetch completes.
     */
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Never assigned in this class; onBackPressed shows it only when it is non-null and has
     * loaded.
     */
    public InterstitialAd fbInterstitialAd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_list);
        VaultUtils.setupToolbar(this, this.getResources().getString(R.string.system_vault));
        remoteConfig = VaultUtils.initRemoteConfig();

        // Passing the activity as the first argument scopes the listener to its lifecycle, so the
        // listener is removed when the activity stops.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new AppListConfigListener(this));
        loadingProgress = (ProgressBar) findViewById(R.id.progressBar);
        appListRecyclerView = (RecyclerView) findViewById(R.id.appListRecyclerView);
        // The RecyclerView's own size does not depend on its contents, so adapter changes do not
        // force a full relayout.
        appListRecyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        appListRecyclerView.setLayoutManager(layoutManager);

        // The field starts null, so a helper is always acquired here, and the same instance is
        // handed to the adapter.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        // The activity is passed twice, once as Context and once as the EventCallback the adapter
        // uses to call onShown and onHidden around loading.
        appListAdapter = new LockedAppsAdapter(this, this ,databaseHelper);
        appListRecyclerView.setAdapter(appListAdapter);



        // The service is restarted first; the explicit intent below then also delivers the restart
        // action to it.
        SecureApplicationService.restartService(this);

        // startService delivers this intent to onStartCommand whether or not the service is
        // already running, so "action_restart" reaches it either way. It is not forced: a forced
        // restart stops a running service for good.
        Intent startServiceIntent = new Intent(ApplicationListActivity.this, SecureApplicationService.class);
        startServiceIntent.setAction("action_restart");
        startService(startServiceIntent);
        // With isWarning false, the overlay dialog appears only when overlay permission is
        // missing.
        showOverlayPermissionDialog(this,false);
        // Usage access is checked only on API 21 and above; hasUsageStatsPermission returns true
        // below that, so older devices never see this dialog.
        if(!hasUsageStatsPermission(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(!hasUsageStatsPermission(this)){
                // The dialog is not cancelable, so it stays until the user presses one of its two
                // buttons; UsageAccessClickListener handles the permit button.
                new AlertDialog.Builder(this)
                        .setIcon(R.mipmap.ic_launcher)
                        .setMessage(R.string.app_permission_usage_alert)
                        .setPositiveButton(R.string.cancel, new DismissClickListener(this))
                        .setNegativeButton(R.string.permit, new UsageAccessClickListener(this))
                        .setCancelable(false)
                        .show();
            }
        }
        // Only a PROFILE_ID above 0 triggers the reset; a missing extra reads as 0 and skips it.
        if(getIntent().getExtras() != null && getIntent().getExtras().getInt("PROFILE_ID")> 0 ) {
            try {
                List<ApplicationListInfo> lockedApplicationListInfoList = databaseHelper.getLockApplicationListInfosDao().queryForAll();
                for(ApplicationListInfo applicationListInfo :lockedApplicationListInfoList )
                {
                    // Each row gets its own UPDATE matched on package_name, so a package stored in
                    // two rows is cleared twice with the same value.
                    UpdateBuilder<ApplicationListInfo, Integer> updateBuilder = databaseHelper.getLockApplicationListInfosDao().updateBuilder();
                    updateBuilder.where().eq("package_name", applicationListInfo.getPackageName());
                    updateBuilder.updateColumnValue("islocked", false);
                    updateBuilder.update();


                }
            } catch (Exception e) {
                // A failure part way through is only printed: rows already updated stay unlocked,
                // and the service is still started below.
                e.printStackTrace();
            }
            // This start carries no action, unlike the earlier action_restart intent.
            Intent serviceIntent = new Intent(this.getApplicationContext(), SecureApplicationService.class);
            startService(serviceIntent);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // application_menu must contain action_search, with a SearchView as its action view, and
        // action_settings; both are looked up by id below.
        getMenuInflater().inflate(R.menu.application_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView =
                (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);

        // The settings item is hidden while the search field is expanded and shown again by the
        // close listener below.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != menu)
                {
                    menu.findItem(R.id.action_settings).setVisible(false);
                }

            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                menu.findItem(R.id.action_settings).setVisible(true);

                // Returning false lets the SearchView run its default close behaviour.
                return false;
            }
        });


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        appListAdapter.filterApps(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering runs on every keystroke, including with an empty string when the field is
        // cleared.
        appListAdapter.filterApps(newText);
        return false;
    }


    @Override
    public void onDestroy() {
        // The backup starts before super.onDestroy and before the helper is released.
        BackupFilesIntentService.startBackup(ApplicationListActivity.this);
        super.onDestroy();
        try {
            // Acquiring a helper here is balanced by the release at the end of this method.
            if (databaseHelper == null) {
                databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
            }
            lockedAppDao = databaseHelper.getLockApplicationListInfosDao();
            QueryBuilder<ApplicationListInfo, Integer> countQB = lockedAppDao.queryBuilder();
            // setCountOf turns the query into a COUNT over rows whose islocked column is true.
            countQB.setCountOf(true);
            Where<ApplicationListInfo, Integer> where = countQB.where();
            where.eq("islocked", true);
            countQB.setWhere(where);
            PreparedQuery<ApplicationListInfo> countPQ = countQB.prepare();
            lockedAppDao.countOf(countPQ);
        } catch (SQLException e) {
            // A query failure is only printed and does not skip the release below.
            e.printStackTrace();
        }
        if (databaseHelper != null) {
            // Releasing once and clearing the field keeps OpenHelperManager's usage count balanced
            // for this activity.
            OpenHelperManager.releaseHelper();
            databaseHelper = null;

        }


    }

    /**
     * Nothing on this screen is enabled or disabled at the adapter's request.
     */
    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void onShown() {
        loadingProgress.setVisibility(View.VISIBLE);
        appListRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onHidden() {
        loadingProgress.setVisibility(View.GONE);
        appListRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * OK tries three screens in turn: the overlay-permission screen for this package, then the app
     * details page, then general Settings. Each failure falls through to the next. The first two
     * use request code 10121, which onActivityResult checks to restart the service once permission
     * is granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void showOverlayPermissionDialog(final Context context, boolean isWarning) {
        // MainActivity.hasOverlayPermission decides; isWarning true shows the dialog even when
        // permission is already granted.
        if (!MainActivity.hasOverlayPermission(context) || isWarning) {
            new AlertDialog.Builder(context)
                    .setIcon(R.mipmap.ic_launcher)
                    .setMessage(R.string.app_permission_overlay_alert)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The package: URI opens the screen for this app directly instead
                                // of the full app list.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getApplicationContext().getPackageName()));
                                startActivityForResult(intent, 10121);
                                dialog.dismiss();
                            } catch (ActivityNotFoundException e) {
                                // Reached when no activity handles the overlay-permission action,
                                // so the app details page is tried instead.
                                try {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.parse("package:" + ApplicationListActivity.this.getPackageName()));
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivityForResult(intent, 10121);
                                } catch (Exception ex) {
                                    // Fall back to the main settings screen
                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                                }
                            }
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Infers usage access from data: it queries daily usage stats from epoch 0 to now and treats
     * any non-empty result as access granted. Below API 21 it returns true without querying.
     */
    public boolean hasUsageStatsPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            UsageStatsManager usageStatsManager = (UsageStatsManager)context.getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,0,System.currentTimeMillis());
            return !usageStatsList.isEmpty();
        }
        else
            return true;
    }

    /**
     * In-app hint shown over the opened settings screen when the hint overlay cannot be added.
     * openedGeneralSettings is true when the general Settings screen opened instead of Usage access.
     */
    public void showUsagePermissionHint(Context context, boolean openedGeneralSettings) {
        Toast.makeText(context, openedGeneralSettings ? R.string.usage_access_hint_settings
                : R.string.usage_access_hint, Toast.LENGTH_LONG).show();
    }

    /**
     * Three independent checks keyed on request code. Code 1010 with usage access granted restarts
     * the service and switches on the same four preferences and deviceAdminPromptChecked as
     * DefaultApplicationLockActivity's lock button.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1010 && hasUsageStatsPermission(this) ) {
            SecureApplicationService.restartService(this);
            PreferenceStore preferences = new PreferenceStore(this);
            preferences.put(R.string.pref_key_vibrate, true).apply();
            preferences.put(R.string.pref_key_intruder_selfie, true).apply();
            preferences.put(R.string.pref_key_notify_new_install, true).apply();
            preferences.put(R.string.pref_default_apps, true).apply();
            VaultUtils.deviceAdminPromptChecked = true;
        }
        // Request code 1 reloads the app list by running a fresh LoadAppsTask, created as an inner
        // task of the current adapter.
        if(requestCode == 1) {
            if(appListAdapter!=null) {
                LockedAppsAdapter.LoadAppsTask task = appListAdapter.new LoadAppsTask();
                task.execute();
            }
        }
        // 10121 is the overlay-permission request code; the service restarts only when overlay
        // permission is actually held on API 23 and above.
        if (requestCode == 10121 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && MainActivity.hasOverlayPermission(getApplicationContext())) {
            SecureApplicationService.restartService(ApplicationListActivity.this);
        }
    }



    /**
     * super finishes the activity first, then an interstitial is shown: AdMob for "admob" or any
     * unrecognised network, Facebook only when its ad is loaded.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //show ad
        if (PreferenceStore.getAdNetwork(this).equals("admob")) {
            VaultUtils.showAdmobInterstitial(this);
        } else if (PreferenceStore.getAdNetwork(this).equals("fb")) {
            if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                VaultUtils.showFacebookInterstitial(fbInterstitialAd);
            }
        } else {
            VaultUtils.showAdmobInterstitial(this);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_settings:
                Intent settingsIntent = new Intent(this, ApplockSettingsActivity.class);
                // FLAG_ACTIVITY_NO_USER_ACTION stops this activity's onUserLeaveHint from firing
                // for this launch.
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(settingsIntent);
                break;

        }
        // super is called for the handled items too, so the return value always comes from the
        // base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();



    }
}
