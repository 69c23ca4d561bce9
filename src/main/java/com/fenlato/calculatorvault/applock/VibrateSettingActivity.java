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
import c.d.e.c0.j_2;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;
import com.fenlato.calculatorvault.R;

public class VibrateSettingActivity extends FaceDownActivity {
    public PreferenceStore prefs7;
    public boolean vibrateEnabled;

    public SwitchCompat vibrationSwitch;

    public InterstitialAd interstitialAd;
    public j_2 adManager;

    public CardView fbNativeCard, admobNativeCard;
    public FrameLayout admobBanner;
    public LinearLayout fbBanner;
    public NativeAdLayout nativeAdContainer;
    public FrameLayout commonFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vibrate_setting);
        prefs7 = new PreferenceStore(this);
        VaultUtils.setupToolbar(this, getString(R.string.applock_settings));

        vibrationSwitch = (SwitchCompat) findViewById(R.id.vibrationSwitch);

        adManager = VaultUtils.initRemoteConfig();

        fbNativeCard = findViewById(R.id.card_square_fb_native);
        admobNativeCard = findViewById(R.id.card_square_admob_native);
        admobBanner = findViewById(R.id.banner_square_admob);
        fbBanner = findViewById(R.id.banner_square_fb);
        nativeAdContainer = findViewById(R.id.native_ad_container);
        commonFrame=findViewById(R.id.framcommon);
        VibrateSettingConfigListener vibrateSettingConfigListener=new VibrateSettingConfigListener(this);
        adManager.a().b(this,vibrateSettingConfigListener);


        vibrateEnabled = prefs7.getBoolean(R.string.pref_key_vibrate, false);
        vibrationSwitch.setChecked(vibrateEnabled);

        vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (compoundButton.isPressed()) {
                    prefs7.putBoolean(R.string.pref_key_vibrate, checked);
                    prefs7.save();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (PreferenceStore.getAdSource(this).equals("admob")) {
            VaultUtils.showAdmobInterstitial(this);
        } else if (PreferenceStore.getAdSource(this).equals("fb")) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                VaultUtils.showFacebookInterstitial(interstitialAd);
            }
        } else {
            VaultUtils.showAdmobInterstitial(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
