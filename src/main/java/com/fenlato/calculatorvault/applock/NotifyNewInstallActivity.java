/*
 * Shows a single switch that turns new-install notification on or off and saves it under
 * pref_key_notify_new_install. The switch starts from the stored value, default off. Ad containers
 * are looked up and a remote-config fetch is handed to NotifyInstallConfigListener. Leaving by
 * back or the home arrow tries to show an interstitial ad, as the fake cover screen does.
 */
package com.fenlato.calculatorvault.applock;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import app.listeners.NotifyInstallConfigListener;
import ads.PreferenceStore;
import ads.VaultUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;
import com.fenlato.calculatorvault.R;

public class NotifyNewInstallActivity extends AppCompatActivity {

    public boolean notifyNewInstallEnabled;
    public SwitchCompat notifySwitch;
    public PreferenceStore prefs;
    public InterstitialAd fbInterstitialAd;

    public FrameLayout commonAdFrame, admobBannerContainer;
    public CardView fbNativeContainer, admobNativeContainer;
    public NativeAdLayout fbNativeAdLayout;
    public FirebaseRemoteConfig remoteConfig;
    public LinearLayout fbBannerContainer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_new_install);
        VaultUtils.setupToolbar(this, getString(R.string.applock_settings));
        prefs = new PreferenceStore(this);

        notifySwitch = findViewById(R.id.notifyNewInstallSwitch);
        remoteConfig = VaultUtils.initRemoteConfig();
        fbNativeContainer = findViewById(R.id.card_square_fb_native);
        admobNativeContainer = findViewById(R.id.card_square_admob_native);
        admobBannerContainer = findViewById(R.id.banner_square_admob);
        fbBannerContainer = findViewById(R.id.banner_square_fb);
        fbNativeAdLayout = findViewById(R.id.native_ad_container);
        commonAdFrame = findViewById(R.id.framcommon);
        // The listener is bound to this activity, so it is not called after the activity is
        // destroyed.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new NotifyInstallConfigListener(this));


        notifyNewInstallEnabled = prefs.getBoolean(R.string.pref_key_notify_new_install, false);
        // The switch is set before the change listener is attached, so this initial value is not
        // written back.
        notifySwitch.setChecked(notifyNewInstallEnabled);

        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only changes made by the user's touch are saved; calls to setChecked from code
                // leave the stored preference as it is.
                if (buttonView.isPressed()) {
                    prefs.put(R.string.pref_key_notify_new_install, isChecked);
                    prefs.apply();
                    Log.v("TAG", "isChecked-->" + isChecked);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Every network value except "fb" falls to the AdMob interstitial; the Facebook ad is
        // shown only if it exists and has loaded.
        if (PreferenceStore.getAdNetwork(NotifyNewInstallActivity.this).equals("admob")
                || !PreferenceStore.getAdNetwork(NotifyNewInstallActivity.this).equals("fb")) {
            VaultUtils.showAdmobInterstitial(NotifyNewInstallActivity.this);
        } else {
            if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded())
                VaultUtils.showFacebookInterstitial(fbInterstitialAd);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Unlike the home case on the fake cover screen, this breaks and returns the superclass
        // result rather than true.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
