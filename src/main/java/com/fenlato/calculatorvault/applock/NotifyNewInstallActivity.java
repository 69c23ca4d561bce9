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

import c.d.b.b.a.b0.a_2;
import c.d.e.c0.j_2;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;
import com.fenlato.calculatorvault.R;

/**
 * Holds the notify-on-new-install switch and the ad slots that NotifyInstallConfigListener
 * receives.
 */
public class NotifyNewInstallActivity extends AppCompatActivity {

    public boolean notifyNewInstallEnabled;
    public SwitchCompat notifySwitch;
    public PreferenceStore prefs;
    public InterstitialAd interstitialAd;

    public FrameLayout commonAdFrame, admobBanner;
    public CardView fbNativeCard, admobNativeCard;
    public NativeAdLayout nativeAdContainer;
    public j_2 adManager;
    public LinearLayout fbBanner;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_new_install);
        VaultUtils.setupToolbar(this, getString(R.string.applock_settings));
        prefs = new PreferenceStore(this);

        notifySwitch = findViewById(R.id.notifyNewInstallSwitch);
        adManager = VaultUtils.initRemoteConfig();
        fbNativeCard = findViewById(R.id.card_square_fb_native);
        admobNativeCard = findViewById(R.id.card_square_admob_native);
        admobBanner = findViewById(R.id.banner_square_admob);
        fbBanner = findViewById(R.id.banner_square_fb);
        nativeAdContainer = findViewById(R.id.native_ad_container);
        commonAdFrame = findViewById(R.id.framcommon);
        adManager.a().b(this, new NotifyInstallConfigListener(this));


        // The preference is off when it was never saved. The switch is set before its listener is
        // attached, so this call does not write back.
        notifyNewInstallEnabled = prefs.getBoolean(R.string.pref_key_notify_new_install, false);
        notifySwitch.setChecked(notifyNewInstallEnabled);

        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only touch-driven changes are saved. Programmatic setChecked calls leave the
                // stored value alone.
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
        if (PreferenceStore.getAdType(NotifyNewInstallActivity.this).equals("admob")
                || !PreferenceStore.getAdType(NotifyNewInstallActivity.this).equals("fb")) {
            a_2 adConfig = VaultUtils.interstitialAd;
            VaultUtils.showAdmobInterstitial(NotifyNewInstallActivity.this);
        } else {
            // If no Facebook ad is loaded, going back shows nothing.
            if (interstitialAd != null && interstitialAd.isAdLoaded())
                VaultUtils.showFacebookInterstitial(interstitialAd);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                // This falls through to the superclass result instead of returning true, after
                // back has already been handled.
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
