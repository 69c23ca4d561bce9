/*
 * Shows the list of settings rows; each row's click listener builds an Intent and launches it
 * through open(), which adds the same launch flag to every one. The ad views are looked up before
 * the remote config fetch is started, so the completion listener given this activity can find
 * them. Back and the toolbar's Up arrow both go through onBackPressed, which shows an interstitial
 * after finishing, picked by the ad network stored in PreferenceStore.
 */
package com.fenlato.calculatorvault.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;
import com.fenlato.calculatorvault.ConfigurePasswordActivity;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.RecoverySecurityLockActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import ads.PreferenceStore;
import ads.VaultUtils;
import app.ui.FaceDownActivity;
import settings.SettingsConfigListener;

/**
 * The settings screen opened from the home drawer: a list of rows, each opening one settings
 * screen (intruder selfie, face-down lock, uninstall protection, recovery question). Its ad slots
 * are filled by SettingsConfigListener once the remote config is fetched.
 */
public class SettingsActivity extends FaceDownActivity {

    /**
     * Assigned in onCreate before the fetch is started on it.
     */
    public FirebaseRemoteConfig remoteConfig;

    public CardView fbNativeContainer, admobNativeContainer;
    public FrameLayout admobBannerContainer;
    public LinearLayout fbBannerContainer;
    public NativeAdLayout fbNativeAdLayout;
    /**
     * Null until something assigns it; onBackPressed checks it is non-null and loaded before
     * showing it.
     */
    public InterstitialAd interstitialAd;

    public TextView intruderRow, faceDownRow, uninstallRow, recoveryRow, changePinRow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        VaultUtils.setupToolbar(this, getString(R.string.settings));

        remoteConfig = VaultUtils.initRemoteConfig();

        fbNativeContainer = findViewById(R.id.card_square_fb_native);
        admobNativeContainer = findViewById(R.id.card_square_admob_native);
        admobBannerContainer = findViewById(R.id.banner_square_admob);
        fbBannerContainer = findViewById(R.id.banner_square_fb);
        fbNativeAdLayout = findViewById(R.id.native_ad_container);

        // The ad views above must be found before the listener runs.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new SettingsConfigListener(this));

        // The rows can be found after the fetch is started: a completion listener scoped to an
        // activity runs on the main thread, so it cannot run before onCreate returns.
        intruderRow = findViewById(R.id.settingsIntruderRow);
        faceDownRow = findViewById(R.id.settingsFaceDownRow);
        uninstallRow = findViewById(R.id.settingsUninstallRow);
        recoveryRow = findViewById(R.id.settingsRecoveryRow);
        changePinRow = findViewById(R.id.settingsChangePinRow);

        intruderRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(SettingsActivity.this, IntruderSettingActivity.class));
            }
        });
        faceDownRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(SettingsActivity.this, MobileFaceDownActivity.class));
            }
        });
        uninstallRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(SettingsActivity.this, UninstallProtectionActivity.class));
            }
        });
        recoveryRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FromSettings makes the recovery screen finish back here after saving.
                Intent intent = new Intent(SettingsActivity.this, RecoverySecurityLockActivity.class);
                intent.putExtra("FromSettings", true);
                open(intent);
            }
        });
        changePinRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, ConfigurePasswordActivity.class);
                // This screen gets its mode as a string extra, while the recovery row passes a
                // boolean flag.
                intent.putExtra("ACTION", "ACTION_UPDATE_PASSWORD");
                open(intent);
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NO_USER_ACTION stops this activity from getting onUserLeaveHint when the next
     * screen starts, so these launches are not treated as the user leaving the app.
     */
    public void open(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The activity is finished first, so the interstitial is shown while it is closing.
        super.onBackPressed();
        // Leaving shows the interstitial the config listener loaded, as the other settings
        // screens do; any value other than "fb" takes the AdMob path.
        if (PreferenceStore.getAdNetwork(SettingsActivity.this).equals("fb")) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                VaultUtils.showFacebookInterstitial(interstitialAd);
            }
        } else {
            // The AdMob path needs only the activity, not an ad object.
            VaultUtils.showAdmobInterstitial(SettingsActivity.this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow is treated like back, so it shows the same interstitial.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
