/*
 * Shows the intruder-selfie setting: a switch read from and saved to PreferenceStore, plus ad
 * containers that a remote-config listener works with once fetchAndActivate completes. onCreate
 * looks up every ad view before starting the fetch, so the listener, which is handed this
 * activity, finds them already set. Leaving by the back key or the toolbar home icon shows an
 * interstitial chosen by the stored ad network name.
 */
package com.fenlato.calculatorvault.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import ads.PreferenceStore;
import ads.VaultUtils;
import settings.IntruderAdsConfigListener;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;
import com.fenlato.calculatorvault.R;

public class IntruderSettingActivity extends AppCompatActivity {

    public PreferenceStore preferences;
    public SwitchCompat selfieSwitch;

    public FirebaseRemoteConfig remoteConfig;

    public CardView fbNativeContainer, admobNativeContainer;
    public FrameLayout admobBannerContainer, commonFrame;
    public LinearLayout fbBannerContainer;
    public NativeAdLayout fbNativeAdLayout;
    /**
     * Nothing in this class assigns it, so it stays null unless set from outside, and the "fb"
     * branch of onBackPressed then shows nothing.
     */
    public InterstitialAd interstitialAd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_setting);
        // setup toolbar for this screen
        VaultUtils.setupToolbar(this, getString(R.string.txt_intruder_settings));
        // find views
        selfieSwitch = findViewById(R.id.intruderSelfieSwitch);

        remoteConfig = VaultUtils.initRemoteConfig();

        fbNativeContainer = findViewById(R.id.card_square_fb_native);
        admobNativeContainer = findViewById(R.id.card_square_admob_native);
        admobBannerContainer = findViewById(R.id.banner_square_admob);
        fbBannerContainer = findViewById(R.id.banner_square_fb);
        fbNativeAdLayout = findViewById(R.id.native_ad_container);
        commonFrame = findViewById(R.id.framcommon);

        // Registering with this activity ties the callback to its lifecycle, so the Task API drops
        // it when the activity stops before the fetch completes.
        remoteConfig.fetchAndActivate().addOnCompleteListener(IntruderSettingActivity.this, new IntruderAdsConfigListener(IntruderSettingActivity.this));

        preferences = new PreferenceStore(this);

        //set camera has checked-off by default
        selfieSwitch.setChecked(preferences.getBoolean(R.string.pref_key_intruder_selfie, false));

        selfieSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a user touch, so a programmatic setChecked does not
                // write the preference.
                if (buttonView.isPressed()) {
                    preferences.put(R.string.pref_key_intruder_selfie, isChecked);
                    preferences.apply();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The network name is read again on each back press. "admob" shows an AdMob interstitial
        // and "fb" shows the Facebook ad only if it is loaded. Any other value falls back to
        // AdMob, so only the "fb" path can show nothing.
        if (PreferenceStore.getAdNetwork(IntruderSettingActivity.this).equals("admob")) {
            VaultUtils.showAdmobInterstitial(IntruderSettingActivity.this);

        }else if (PreferenceStore.getAdNetwork(IntruderSettingActivity.this).equals("fb")) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                VaultUtils.showFacebookInterstitial(interstitialAd);
            }

        }else {
            VaultUtils.showAdmobInterstitial(IntruderSettingActivity.this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle when user tap on toolbar icon
        switch (item.getItemId()) {
            // The toolbar up arrow behaves like the back key, interstitial included, and the event
            // is consumed by returning true.
            case android.R.id.home: //noinspection deprecation
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
