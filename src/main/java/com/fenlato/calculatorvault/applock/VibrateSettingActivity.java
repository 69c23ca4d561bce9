/*
 * Shows one switch for the app-lock vibrate setting. The switch starts from the stored preference
 * and is written back only when the user toggles it by hand. On creation the activity also looks
 * up its ad containers and starts a remote-config fetch, whose completion goes to a
 * VibrateSettingConfigListener built with this activity. Leaving the screen by the back key or the
 * toolbar home button finishes the activity and then requests an interstitial from the ad network
 * named in preferences.
 */
package com.fenlato.calculatorvault.applock;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import app.ui.FaceDownActivity;
import app.listeners.VibrateSettingConfigListener;
import ads.PreferenceStore;
import ads.VaultUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;
import com.fenlato.calculatorvault.R;

public class VibrateSettingActivity extends FaceDownActivity {
    public PreferenceStore preferences;
    public boolean vibrateEnabled;

    public SwitchCompat vibrationSwitch;

    /**
     * Not assigned in this class; for the "fb" network, onBackPressed shows nothing while this is
     * null or its ad has not loaded.
     */
    public InterstitialAd fbInterstitialAd;
    public FirebaseRemoteConfig remoteConfig;

    /**
     * These ad views are looked up in onCreate and kept public, so the remote-config listener
     * built from this activity can reach them.
     */
    public CardView fbNativeContainer, admobNativeContainer;
    public FrameLayout admobBannerContainer;
    public LinearLayout fbBannerContainer;
    public NativeAdLayout fbNativeAdLayout;
    public FrameLayout commonFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vibrate_setting);
        preferences = new PreferenceStore(this);
        VaultUtils.setupToolbar(this, getString(R.string.applock_settings));

        vibrationSwitch = (SwitchCompat) findViewById(R.id.vibrationSwitch);

        remoteConfig = VaultUtils.initRemoteConfig();

        fbNativeContainer = findViewById(R.id.card_square_fb_native);
        admobNativeContainer = findViewById(R.id.card_square_admob_native);
        admobBannerContainer = findViewById(R.id.banner_square_admob);
        fbBannerContainer = findViewById(R.id.banner_square_fb);
        fbNativeAdLayout = findViewById(R.id.native_ad_container);
        commonFrame=findViewById(R.id.framcommon);
        // The listener is tied to this activity, so the completion callback is dropped once the
        // activity stops.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new VibrateSettingConfigListener(this));


        // The switch defaults to off when no value has been saved yet.
        vibrateEnabled = preferences.getBoolean(R.string.pref_key_vibrate, false);
        vibrationSwitch.setChecked(vibrateEnabled);

        vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // isPressed filters out changes not made by touch, such as setChecked calls, so
                // only a user toggle is persisted.
                if (compoundButton.isPressed()) {
                    preferences.put(R.string.pref_key_vibrate, checked);
                    preferences.save();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The activity is already finishing when the interstitial is requested. Any network value
        // other than "admob" or "fb" falls back to AdMob.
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
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The toolbar up arrow behaves like the back key, interstitial included, and is then
            // still passed to the superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
