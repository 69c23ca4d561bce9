package com.fenlato.calculatorvault;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import app.ui.AppOpenAdCallback;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Holds at most one loaded app-open ad and shows it when the app returns to the foreground, never
 * over SplashActivity.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Static, so it is shared by all instances. While true, onStart shows nothing.
     */
    public static boolean isShowingAd = false;

    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public AppOpenAd appOpenAd = null;
    public Activity currentActivity;

    public final Application application;

    /**
     * Constructor.
     */
    public AppOpenManager(Application application) {
        this.application = application;
        // Activity callbacks keep currentActivity pointing at the latest started or resumed
        // activity.
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Request an ad.
     */
    public void loadAd() {
        // Do not load ad if there is an unused ad.
        if (appOpenAd != null) {
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            /**
             * Called when an app open ad has loaded.
             *
             * @param ad the loaded app open ad.
             */
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                // An ad arriving while SplashActivity is current is dropped, so the next onStart
                // loads again. With no current activity, the ad is kept for the next onStart.
                if (currentActivity == null) {
                    return;
                }
                if (currentActivity.getClass().getSimpleName().equals("SplashActivity")) {
                    appOpenAd = null;
                }
                Log.e("TAGAPPOPEN====>>>","onAdLoaded: " + currentActivity.getClass().getSimpleName());
            }

            /**
             * Called when an app open ad has failed to load.
             *
             * @param loadAdError the error.
             */
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error.
                Log.e("onAdFailedToLoad", "onAdFailedToLoad " + loadAdError.getMessage());
            }
        };
        AppOpenAd.load(application, "YOUR_AD_UNIT_ID", new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

        // When no ad is ready, this foreground only starts a load, and the ad is shown on a later
        // one.
        if (!isShowingAd && appOpenAd != null) {
            Log.d("AppOpenManager", "Will show ad.");
            AppOpenAdCallback fullScreenContentCallback =
                    new AppOpenAdCallback(this);
            // The callback is attached first, so it is in place before the ad is displayed.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);

            // Over SplashActivity the ad is neither shown nor cleared, so it stays for the next
            // onStart.
            if (!currentActivity.getClass().getSimpleName().equals("SplashActivity")) {
                appOpenAd.show(currentActivity);
            }
        } else{
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd();
        }

        Log.d("AppOpenManager", "onStart");
    }

    /**
     * ActivityLifecycleCallback methods.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        if (activity.getClass().getSimpleName().equals("SplashActivity")) {
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        if (activity.getClass().getSimpleName().equals("SplashActivity")) {
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the current activity is destroyed, until the next start or resume sets
        // it again.
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }
}
