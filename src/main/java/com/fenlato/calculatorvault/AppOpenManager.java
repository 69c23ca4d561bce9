package com.fenlato.calculatorvault;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import app.ui.AppOpenAdCallback;

import b.r.e_2;
import b.r.h_2;
import b.r.q;
import b.r.r;

import c.d.b.b.a.m_2;
import c.d.b.b.a.o;
import c.d.b.b.a.v.a_2;
import c.d.b.b.d.l_2;
import c.d.b.b.g.a.au2;
import c.d.b.b.g.a.cu2;
import c.d.b.b.g.a.et2;
import c.d.b.b.g.a.ft2;
import c.d.b.b.g.a.id;
import c.d.b.b.g.a.j1;
import c.d.b.b.g.a.k1;
import c.d.b.b.g.a.mn2;
import c.d.b.b.g.a.mt2;
import c.d.b.b.g.a.u;
import c.d.b.b.g.a.ut2;

import java.util.Objects;

/**
 * Holds at most one loaded app-open ad and shows it when the app returns to the foreground, never
 * over SplashActivity.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, h_2 {
    /**
     * Static, so it is shared by all instances. While true, onStart shows nothing.
     */
    public static boolean isShowingAd = false;

    public a_2.a_3 loadCallback;
    public a_2 appOpenAd = null;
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
        r.s.p.a(this);
    }

    /**
     * Request an ad.
     */
    public void loadAd() {
        // Do not load ad if there is an unused ad.
        if (appOpenAd != null) {
            return;
        }

        loadCallback = new a_2.a_3() {
            /**
             * Called when an app open ad has loaded.
             *
             * @param ad the loaded app open ad.
             */
            @Override
            public void b(Object ad) {
                appOpenAd = (a_2) ad;
                // An ad arriving while SplashActivity is current is dropped, so the next onStart
                // loads again. currentActivity must be non-null when this runs.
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
            public void a(m_2 loadAdError) {
                // Handle the error.
                Log.e("onAdFailedToLoad", "onAdFailedToLoad " + loadAdError.b);
            }
        };
        j1 builder = new j1();
        builder.d.add("YOUR_TEST_DEVICE_ID");
        k1 request = new k1(builder);

        o.i(application, "Context cannot be null.");
        o.i("YOUR_AD_UNIT_ID", "adUnitId cannot be null.");
        id adapterFactory = new id();
        et2 requestFactory = et2.a;
        try {
            ft2 adSize = ft2.g();
            au2 clientApi = cu2.g.b;
            Objects.requireNonNull(clientApi);
            // The request is sent only if this returns a manager. Otherwise no callback fires, and
            // appOpenAd stays null until the next attempt.
            u adManager = (u) new ut2(clientApi, application, adSize, "YOUR_AD_UNIT_ID", adapterFactory).d(application, false);
            // Orientation of the app open ad.
            mt2 orientation = new mt2(1);
            if (adManager != null) {
                adManager.d1(orientation);
                adManager.T1(new mn2(loadCallback, "YOUR_AD_UNIT_ID"));
                adManager.W(requestFactory.a(application, request));
            }
        } catch (RemoteException e) {
            l_2.P3("#007 Could not call remote method.", e);
        }
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */

    @q(e_2.a_2.ON_START)
    public void onStart() {

        // When no ad is ready, this foreground only starts a load, and the ad is shown on a later
        // one.
        if (!isShowingAd && appOpenAd != null) {
            Log.d("AppOpenManager", "Will show ad.");
            AppOpenAdCallback fullScreenContentCallback =
                    new AppOpenAdCallback(this);
            // The callback is attached first, so it is in place before the ad is displayed.
            appOpenAd.a(fullScreenContentCallback);

            // Over SplashActivity the ad is neither shown nor cleared, so it stays for the next
            // onStart.
            if (!currentActivity.getClass().getSimpleName().equals("SplashActivity")) {
                appOpenAd.b(currentActivity);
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
        // Cleared whenever any activity is destroyed, even one that was not current, until the
        // next start or resume sets it again.
        currentActivity = null;
    }
}
