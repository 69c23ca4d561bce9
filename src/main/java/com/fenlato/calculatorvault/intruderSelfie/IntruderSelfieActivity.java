/*
 * Shows the stored intruder selfies as a swipeable list, newest first, with a checkbox that turns
 * the intruder-selfie preference on or off and ad setup around the screen. onCreate binds views,
 * starts the remote-config fetch, and syncs the checkbox from preferences. It then queries the
 * selfie table through an ORMLite DAO and switches between the empty message and the list. The
 * database helper taken in onCreate is held in a field and released in onDestroy, which also
 * starts a backup. Leaving the screen by back or the home arrow may show an interstitial ad.
 */
package com.fenlato.calculatorvault.intruderSelfie;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.intruder.IntruderSelfieAdapter;
import app.intruder2.IntruderConfigListener;
import app.ui.FaceDownActivity;
import app.vibrate.touch.ElevationSwipeCallback;

import ads.PreferenceStore;
import ads.VaultUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.DatabaseHelper;
import com.fenlato.calculatorvault.data.IntruderSelfie;
import com.fenlato.calculatorvault.receiver.BackupFilesIntentService;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

public class IntruderSelfieActivity extends FaceDownActivity {
    public CheckBox selfieCheckBox;
    /**
     * Query result ordered newest first; the same list object is handed to the adapter, and
     * updateEmptyView reads its size.
     */
    public ArrayList<IntruderSelfie> selfies;
    public RecyclerView recyclerView;
    public TextView emptyView;
    /**
     * Null means no helper is held; set in onCreate and released and cleared in onDestroy so the
     * reference count stays balanced.
     */
    public DatabaseHelper databaseHelper = null;
    public PreferenceStore preferences;

    //Ads
    public FirebaseRemoteConfig remoteConfig;
    public LinearLayout bannerContainer;
    /**
     * onBackPressed shows this only when it is non-null and already loaded.
     */
    public InterstitialAd interstitialAd;
    public FrameLayout admobBannerContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_selfie);
        VaultUtils.setStatusBarColor(this,R.color.colorPrimaryDark);

        VaultUtils.setupToolbar(this, getString(R.string.intruder_selfie));
        remoteConfig = VaultUtils.initRemoteConfig();
        AudienceNetworkAds.initialize(this);
        bannerContainer = (LinearLayout)findViewById(R.id.banner_container);
        admobBannerContainer = (FrameLayout) findViewById(R.id.banner_admob);
        // Passing the activity scopes the completion listener to this activity's lifecycle.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new IntruderConfigListener(this));

        // Get Prefs
        preferences = new PreferenceStore(this);

        selfieCheckBox = (CheckBox) findViewById(R.id.intruderselfie_check);
        // The checkbox is set before its listener is attached, so this initial state is not
        // written back; a missing key reads as false.
        selfieCheckBox.setChecked(preferences.getBoolean(R.string.pref_key_intruder_selfie, false));

        selfieCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // isPressed filters out programmatic changes such as setChecked, so only a user
                // tap is saved.
                if (compoundButton.isPressed()) {
                    preferences.put(R.string.pref_key_intruder_selfie, isChecked);
                    preferences.apply();
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.intruderSelfie_recyclerView);
        emptyView = (TextView) findViewById(R.id.intruderSelfie_empty);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //Step 1: Get the images
        try {
            if (databaseHelper == null) {
                databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
            }
            Dao<IntruderSelfie, Integer> intruderDao = databaseHelper.getIntruderSelfieDao();
            QueryBuilder<IntruderSelfie, Integer> qBuilder = intruderDao.queryBuilder();
            // false means descending by the time column, so the newest selfie comes first.
            qBuilder.orderBy("time", false);
            selfies = (ArrayList<IntruderSelfie>) qBuilder.query();
            // Runs before the adapter check, so an empty table shows the message and hides the
            // list.
            updateEmptyView();

            // With zero rows no adapter or swipe handler is attached; the list stays hidden.
            if (selfies != null && selfies.size() > 0) {
                //Step 2: Setup the adaptor
                IntruderSelfieAdapter adapter = new IntruderSelfieAdapter(this, selfies, intruderDao);
                recyclerView.setAdapter(adapter);

                // The swipe callback wraps the adapter; the ItemTouchHelper below routes gestures
                // on the list to it.
                ElevationSwipeCallback callback = new ElevationSwipeCallback(adapter);
                ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
                touchHelper.attachToRecyclerView(recyclerView);

            }

        } catch (SQLException e) {
            // On a database error the trace is only logged and no adapter is set.
            e.printStackTrace();
        }
    }

    /**
     * Needs selfies and both views set; exactly one of the two views is visible afterwards.
     */
    public void updateEmptyView() {
        if (selfies.size() == 0) {
            //Doesnt has any images
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the ad is shown.
        super.onBackPressed();
        // Anything other than the Facebook network falls back to AdMob
        if (PreferenceStore.getAdNetwork(this).equals("admob") || !PreferenceStore.getAdNetwork(this).equals("fb")) {
            VaultUtils.showAdmobInterstitial(this);
        } else if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            VaultUtils.showFacebookInterstitial(interstitialAd);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_actionbar_home, menu);
        // The shared home menu is reused, with its add item hidden on this screen.
        menu.findItem(R.id.menu_add).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // A backup is started on every destroy, before the helper is released.
        BackupFilesIntentService.startBackup(this);
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The home arrow goes through the same path as back, including the interstitial.
            onBackPressed();
            return true;
        } else if (id == R.id.menu_info) {
            VaultUtils.showBackgroundDialog(this, R.string.intruder_selfie_info);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
