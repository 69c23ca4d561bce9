/*
 * Sets up the process at start: multidex, Firebase analytics and crash logging, Mobile Ads
 * initialization, the app-open ad manager and theme preferences. Theme data is a JSON array read
 * through VaultUtils and parsed with Gson. The selected theme is seeded only once, while the full
 * theme list is written again from the resource on every start.
 */
package com.fenlato.calculatorvault;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import ads.PreferenceStore;
import ads.VaultUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlato.calculatorvault.data.Theme;

import java.util.ArrayList;
import java.util.Map;

public class App extends MultiDexApplication {
    /**
     * Installs multidex before any other app code, so classes in secondary dex files can be
     * loaded.
     */
    public void attachBaseContext(Context base)  {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseAnalytics.getInstance(this);
        FirebaseCrashlytics.getInstance().log("my message");
        // Logs every adapter's status once initialization completes. The latency must be an integer
        // type, because %d fails on other types.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Keys are adapter class names, each mapped to that adapter's status.
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
            }
        });

        // The constructor registers the manager for activity and process lifecycle callbacks, and
        // those registrations keep it reachable, so the reference is not stored.
        new AppOpenManager(this);

        PreferenceStore preferenceStore = new PreferenceStore(this);
        Gson gson = new Gson();

        // Seeds the theme only when none is stored, marking the first entry of the resource as
        // selected. An empty array would make get(0) throw IndexOutOfBoundsException.
        if (TextUtils.isEmpty(preferenceStore.getString(R.string.pref_theme))) {
            ArrayList<Theme> themeArrayList = gson.fromJson(VaultUtils.readThemeResource(this), new TypeToken<ArrayList<Theme>>() {
            }.getType());
            Theme theme = themeArrayList.get(0);
            theme.setSelected(true);

            preferenceStore.put(R.string.pref_theme, new Gson().toJson(theme));
            preferenceStore.save();
        }

        // Both branches store the list parsed from the resource, so any stored list is replaced on
        // every start.
        if (TextUtils.isEmpty(preferenceStore.getString(R.string.pref_themes))) {
            ArrayList<Theme> themesArrayList = gson.fromJson(VaultUtils.readThemeResource(this), new TypeToken<ArrayList<Theme>>() {
            }.getType());
            preferenceStore.put(R.string.pref_themes, gson.toJson(themesArrayList));
            preferenceStore.save();
        } else {
            ArrayList<Theme> themesArrayList = gson.fromJson(VaultUtils.readThemeResource(this), new TypeToken<ArrayList<Theme>>() {
            }.getType());
            preferenceStore.put(R.string.pref_themes, gson.toJson(themesArrayList));
            preferenceStore.save();
        }
    }
}
