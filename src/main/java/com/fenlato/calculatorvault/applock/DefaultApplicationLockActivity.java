/*
 * First-run screen that lists applications to lock by default and applies the default app-lock
 * settings when its button is pressed. An AppListAdapter, which shares this activity's
 * DatabaseHelper, fills the list and calls onShown and onHidden, which hide the list and button
 * while it loads. The button writes four boolean preferences, sets
 * VaultUtils.deviceAdminPromptChecked, opens ApplicationListActivity, restarts
 * SecureApplicationService and finishes. The helper acquired in onCreate is released in onDestroy.
 */
package com.fenlato.calculatorvault.applock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.FaceDownActivity;
import ads.PreferenceStore;
import ads.VaultUtils;
import app.events.EventCallback;
import app.intruder.AppListAdapter;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.DatabaseHelper;
import com.fenlato.calculatorvault.receiver.SecureApplicationService;
import com.j256.ormlite.android.apptools.OpenHelperManager;

public class DefaultApplicationLockActivity extends FaceDownActivity implements EventCallback {
    /**
     * Our recycler view will be used to display the list of installed applications.
     */
    public RecyclerView appRecyclerView;

    public PreferenceStore preferences;

    public Button lockButton;
    public ProgressBar progressBar;
    public DatabaseHelper databaseHelper = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_application_lock);
        VaultUtils.setupToolbar(this, this.getResources().getString(R.string.system_vault));
        preferences = new PreferenceStore(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        appRecyclerView = (RecyclerView) findViewById(R.id.default_app_list_recycler_view);
        lockButton = (Button) findViewById(R.id.default_lock_app);
        appRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(DefaultApplicationLockActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        appRecyclerView.setLayoutManager(layoutManager);
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        // The activity is passed as both Context and EventCallback.
        AppListAdapter appListAdapter = new AppListAdapter(this, this, this.databaseHelper);
        appRecyclerView.setAdapter(appListAdapter);

        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // These are the same four keys ApplicationListActivity switches on after request
                // code 1010; each put is applied on its own.
                preferences.put(R.string.pref_key_vibrate, true).apply();
                preferences.put(R.string.pref_key_intruder_selfie, true).apply();
                preferences.put(R.string.pref_key_notify_new_install, true).apply();
                preferences.put(R.string.pref_default_apps, true).apply();
                VaultUtils.deviceAdminPromptChecked = true;
                Intent listIntent = new Intent(DefaultApplicationLockActivity.this, ApplicationListActivity.class);
                listIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                DefaultApplicationLockActivity.this.startActivity(listIntent);
                SecureApplicationService.restartService(DefaultApplicationLockActivity.this);
                // Finishing after opening the list removes this screen from the back stack, so
                // going back from the list does not return here.
                finish();

            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void onShown() {
        progressBar.setVisibility(View.VISIBLE);
        appRecyclerView.setVisibility(View.GONE);
        // The button is hidden with the list, so it cannot be pressed while loading is under way.
        lockButton.setVisibility(View.GONE);
    }

    @Override
    public void onHidden() {
        progressBar.setVisibility(View.GONE);
        appRecyclerView.setVisibility(View.VISIBLE);
        lockButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the single helper acquired in onCreate and clears the field, keeping getHelper
        // and releaseHelper balanced.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

}
