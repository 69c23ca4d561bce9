/*
 * Settings hub for the app lock, in which each of five text rows opens its own settings activity
 * through one shared click handler. onCreate looks up the native and banner ad containers for both
 * ad networks before starting a remote-config fetch, whose ApplockSettingsConfigListener receives
 * this activity. Back shows an interstitial after finishing, and the info menu item shows an
 * explanatory dialog.
 */
package com.fenlato.calculatorvault.applock;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.ui.FaceDownActivity;
import ads.PreferenceStore;
import ads.VaultUtils;
import app.listeners.ApplockSettingsConfigListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;
import com.fenlato.calculatorvault.R;

public class ApplockSettingsActivity extends FaceDownActivity implements View.OnClickListener {
    public FirebaseRemoteConfig remoteConfig;
    public InterstitialAd fbInterstitialAd;
    /**
     * Native and banner ad containers for both networks; this class only looks them up and never
     * fills them.
     */
    public CardView fbNativeContainer, admobNativeContainer;
    public FrameLayout admobBannerContainer, commonFrame;
    public LinearLayout fbBannerContainer;
    public NativeAdLayout fbNativeAdLayout;
    /**
     * All five rows are plain TextViews, and each one has this activity as its click listener.
     */
    public TextView changeThemeText, changePasswordText, fakeCoverText, vibrationSwitch, notifyNewInstallSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_settings);
        // The PreferenceStore is built and not kept; any effect comes only from its constructor.
        new PreferenceStore(this);
        VaultUtils.setupToolbar(this, getString(R.string.applock_settings));

        remoteConfig = VaultUtils.initRemoteConfig();

        fbNativeContainer = (CardView) findViewById(R.id.card_square_fb_native);
        admobNativeContainer = (CardView) findViewById(R.id.card_square_admob_native);
        admobBannerContainer = findViewById(R.id.banner_square_admob);
        fbBannerContainer = findViewById(R.id.banner_square_fb);
        fbNativeAdLayout = findViewById(R.id.native_ad_container);
        commonFrame = findViewById(R.id.framcommon);

        // The fields above are assigned before this fetch starts, and completion is tied to this
        // activity's lifecycle.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new ApplockSettingsConfigListener(this));

        changeThemeText = findViewById(R.id.txt_change_theme);
        changePasswordText = findViewById(R.id.txt_change_applock_password);
        fakeCoverText = findViewById(R.id.fakeCover);
        vibrationSwitch = findViewById(R.id.vibrationSwitch);
        notifyNewInstallSwitch = findViewById(R.id.notifyNewInstallSwitch);

        changeThemeText.setOnClickListener(this);
        changePasswordText.setOnClickListener(this);
        fakeCoverText.setOnClickListener(this);
        vibrationSwitch.setOnClickListener(this);
        notifyNewInstallSwitch.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Shows AdMob when the stored network is "admob" or unrecognised, and Facebook only if
        // fbInterstitialAd is non-null and loaded; it is never assigned in this class.
        super.onBackPressed();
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_actionbar_home, menu);
        // The shared action-bar menu is reused with its add item hidden, while menu_info stays
        // visible.
        menu.findItem(R.id.menu_add).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_info) {
            VaultUtils.showBackgroundDialog(this, R.string.choose_apps_info);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Each case only builds an intent, and the single startActivity below launches it; an
        // unknown view id returns without launching anything.
        switch (view.getId()) {
            case R.id.txt_change_theme:
                intent = new Intent(this, ChangeThemeActivity.class);
                // FLAG_ACTIVITY_NO_USER_ACTION keeps this screen's onUserLeaveHint from firing
                // when the next screen opens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                break;
            case R.id.txt_change_applock_password:
                intent = new Intent(this, SecureApplicationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // Both extras are set for SecureApplicationActivity on this launch only, carrying
                // the password-update request.
                intent.putExtra("from","changepassword");
                intent.putExtra("ACTION", "ACTION_UPDATE_PASSWORD");
                break;
            case R.id.fakeCover:
                intent = new Intent(this, LockFakeCoverPagerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                break;
            case R.id.vibrationSwitch:
                intent = new Intent(this, VibrateSettingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                break;
            case R.id.notifyNewInstallSwitch:
                intent = new Intent(this, NotifyNewInstallActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                break;
            default:
                return;
        }

        startActivity(intent);
    }
}
