/*
 * Shows a loading screen while an AdMob interstitial loads and Firebase Remote Config is fetched,
 * and offers openMainActivity to move on to MainActivity. The load and the fetch report to
 * InterstitialLoadCallback and AdsConfigListener, each given this activity. A background thread
 * counts progress up to 50 and posts each value to the main thread through handler for the label.
 */
package com.fenlato.calculatorvault;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.ProgressBar;
import android.widget.TextView;

import ads.PreferenceStore;
import ads.VaultUtils;

import app.ui.AdsConfigListener;
import app.ui.InterstitialLoadCallback;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.facebook.ads.InterstitialAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.wang.avi.AVLoadingIndicatorView;

public class AdsInMiddleActivity  extends AppCompatActivity {
    public AVLoadingIndicatorView loadingIndicator;
    public TextView loadingText;
    /**
     * Written by the worker thread and read by posted runnables when they run, so a label may show
     * a later value than the one current at posting.
     */
    public int progress;
    /**
     * Made during construction on the main thread, so runnables posted to it may touch views.
     */
    public final Handler handler = new Handler();
    public PreferenceStore preferenceStore;
    public FirebaseRemoteConfig remoteConfig;
    public com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    public InterstitialAd facebookInterstitialAd;
    public AdsInMiddleActivity() {
        this.progress = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_in_middle);


        remoteConfig = VaultUtils.initRemoteConfig();
        preferenceStore = new PreferenceStore(this);

        ProgressBar progressBar = findViewById(R.id.pBar);
        loadingText = findViewById(R.id.txtLoadingValue);
        loadingIndicator = findViewById(R.id.avi);
        VaultUtils.md5(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();


        Bundle extras = new Bundle();
        extras.putInt("rdp", 1);

        // The extras bundle goes to the AdMob adapter with this request only.
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        // Loading is asynchronous; the outcome arrives in InterstitialLoadCallback.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, getResources().getString(R.string.interstial_home_admob), adRequest,
                new InterstitialLoadCallback(this));

        // Because the listener is tied to this activity, it is removed when the activity stops.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new AdsConfigListener(this));

        loadingIndicator.show();
        new Thread(new Runnable() {
            @Override
            public void run() {


                // At one step per 100 ms, 50% is reached after about 5 seconds, and the loop does
                // not check whether the ad has loaded.
                while (progress < 50) {
                    progress++;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingText.setText(String.valueOf(progress)+"%");
                        }
                    });

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged; counting goes on.
                        e.printStackTrace();
                    }

                }
            }
        }).start();

    }

    /**
     * Hands over to MainActivity with extras marking the PIN as already matched, carrying the
     * stored PIN and passing on this intent's reset_applock_password flag (false when absent);
     * finish then removes this screen from the back stack.
     */
    public void openMainActivity() {
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("FIRST_VERIFY", false);
        i.putExtra("PASSWORD",preferenceStore.getString(R.string.pin_code_lock));
        i.putExtra("Password_match", true);
        i.putExtra("IS_RESET", false);
        // Stops onUserLeaveHint from being called on the activity that moves to the background.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        i.putExtra("reset_applock_password", getIntent().getBooleanExtra("reset_applock_password", false));
        startActivity(i);
        finish();
    }
}
