/*
 * Launch screen that reads the app version name as a number and gets a Firebase "user" reference.
 * It then posts a DataListenerStarter to run 2 seconds later. fetchAdConfig fetches Remote Config
 * and, whatever the outcome, loads an AdMob or Facebook interstitial according to the
 * "interstitial_app_loading" value. launchNextScreen opens create-password mode when no PIN is
 * stored, or calculator verification otherwise. The no-network dialog offers retry, which reposts
 * the same delayed starter, or exit.
 */
package com.fenlato.calculatorvault;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.ui.FaceDownActivity;
import ads.PreferenceStore;
import ads.VaultUtils;
import app.ui.DataListenerStarter;
import app.ui.FullScreenAdCallback;
import app.ui.InterstitialAdHandler;
import app.ui.ExitAppDialogListener;
import app.ui.RetryDialogListener;

import com.facebook.ads.InterstitialAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.fenlato.calculatorvault.calculator.activities.CalculatorActivity;

public class SplashActivity extends FaceDownActivity {
    public double appVersion;
    public PreferenceStore preferenceStore;
    public boolean passwordMatched;
    public InterstitialAd facebookInterstitial;
    public com.google.android.gms.ads.interstitial.InterstitialAd adMobInterstitial;
    public FirebaseRemoteConfig remoteConfig;
    public DatabaseReference userRef;
    public double currentVersion;
    public double minVersion;

    /**
     * Opens the store listing in the store app and falls back to the web page when no activity
     * handles the store URI. It then closes every activity in the task.
     */
    public static void openStoreListing(SplashActivity activity) {
        final String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        activity.finishAffinity();
    }

    /**
     * A failed load goes straight to launchNextScreen. A loaded ad is shown at once and given a
     * FullScreenAdCallback bound to this activity.
     */
    public void loadAdMobInterstitial() {
        Bundle extras = new Bundle();
        extras.putInt("rdp", 1);

        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        // The ad unit id comes from a string resource.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, getResources().getString(R.string.Interstitial_app_loading), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                adMobInterstitial = null;
                launchNextScreen();
            }

            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                adMobInterstitial = interstitialAd;
                adMobInterstitial.show(SplashActivity.this);
                adMobInterstitial.setFullScreenContentCallback(new FullScreenAdCallback(SplashActivity.this));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        remoteConfig = VaultUtils.initRemoteConfig();

        preferenceStore = new PreferenceStore(this);
        // Set when launched with a confirmed password; it makes launchNextScreen return early when
        // a PIN exists.
        passwordMatched = getIntent().getBooleanExtra("Password_match", false);

        /*Firebase*/
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        userRef = database.getReference("user");


        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionString = null;
        if (info != null) {
            versionString = info.versionName;
        }

        // The version name is parsed as a double, so a name such as "1.5" becomes 1.5.
        appVersion = Double.parseDouble(versionString);

        Handler handler = new Handler();
        // Gives the splash a 2000 ms pause before the starter runs.
        handler.postDelayed(new DataListenerStarter(this), 2000);

    }

    /**
     * Uses the same 2-second delay as onCreate, so a retry behaves like a fresh start.
     */
    public static void retry(SplashActivity activity) {
        new Handler().postDelayed(new DataListenerStarter(activity), 2000);
    }

    public void onNetworkUnavailable() {
        // The dialog cannot be cancelled, so the user must choose retry or exit.
        new AlertDialog.Builder(this)
                .setMessage(R.string.splash_no_internet)
                .setCancelable(false)
                .setPositiveButton(R.string.splash_retry, new RetryDialogListener(this))
                .setNegativeButton(R.string.splash_exit, new ExitAppDialogListener(this))
                .show();
    }

    public final void fetchAdConfig() {
        Log.e("TmpJun9", "fetchWelcome...");
        // The listener is bound to this activity. Success and failure both go on to load an
        // interstitial, so a failed fetch uses whatever values are already active.
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        String msg = "onComplete: ";
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            msg = "Config params updated: " + updated;
                        }
                        Log.e("TAG", msg);
                        loadConfiguredInterstitial();

                    }
                });
    }

    private void loadConfiguredInterstitial() {
        String interstitialType = remoteConfig.getString("interstitial_app_loading");
        Log.e("TmpJun9", "displayWelcomeMessage1..." + interstitialType);

        // Any value other than "admob" or "fb", including an empty one, also loads AdMob.
        if (interstitialType.equals("admob")) {
            loadAdMobInterstitial();
        } else if (interstitialType.equals("fb")) {
            facebookInterstitial = new InterstitialAd(this, getResources().getString(R.string.Interstitial_app_loading_fb));
            // The load result of the Facebook interstitial is handled by InterstitialAdHandler,
            // built with this activity.
            InterstitialAdHandler interstitialAdListener = new InterstitialAdHandler(this);
            facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig()
                    .withAdListener(interstitialAdListener).build());
        } else {
            loadAdMobInterstitial();
        }

    }

    public void launchNextScreen() {
        Intent gotoActivity;
        // An empty or missing PIN means no password has been set yet, so create mode is opened.
        if (TextUtils.isEmpty(preferenceStore.getString(R.string.pin_code_lock))) {
            gotoActivity = new Intent(this, ConfigurePasswordActivity.class);
            gotoActivity.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            gotoActivity.putExtra("ACTION", "ACTION_CREATE");
        } else {
            // With a PIN present and the password already confirmed, nothing is started and the
            // splash is not finished.
            if (passwordMatched) {
                return;
            }

            gotoActivity = new Intent(this, CalculatorActivity.class);
            gotoActivity.putExtra("FIRST_VERIFY", false);
            gotoActivity.putExtra("PASSWORD", preferenceStore.getString(R.string.pin_code_lock));
            gotoActivity.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // The incoming reset flag is passed on unchanged to the calculator.
            gotoActivity.putExtra("reset_applock_password", getIntent().getBooleanExtra("reset_applock_password", false));
        }

        startActivity(gotoActivity);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Exits the process once back has been handled.
        System.exit(0);
    }
}
