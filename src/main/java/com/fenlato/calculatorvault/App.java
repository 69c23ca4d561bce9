package com.fenlato.calculatorvault;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import ads.PreferenceStore;
import ads.VaultUtils;

import b.u.a_2;
import b.u.b_2;

import c.d.b.b.a.o;
import c.d.b.b.a.z.c_2;
import c.d.e.o.i_2;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlato.calculatorvault.data.Theme;

import java.util.ArrayList;
import java.util.Map;

public class App extends b_2 {
    public void attachBaseContext(Context base)  {
        super.attachBaseContext(base);
        a_2.e(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Obtaining the instance starts analytics at process start.
        FirebaseAnalytics.getInstance(this);
        i_2.a().b("my message");
        // Logs every adapter's status once initialization completes. status.b() must be an integer
        // type, because %d fails on other types.
        o.l(this, new c_2() {
            @Override
            public void a(c.d.b.b.a.z.b_2 initializationStatus) {
                Map<String, c.d.b.b.a.z.a_2> statusMap = initializationStatus.a();
                for (String adapterClass : statusMap.keySet()) {
                    c.d.b.b.a.z.a_2 status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.a(), status.b()));
                }
            }
        });

        // The manager registers itself for lifecycle callbacks in its constructor, so no reference
        // is kept here.
        new AppOpenManager(this);

        PreferenceStore preferenceManager = new PreferenceStore(this);
        c.d.f.i_2 gson = new c.d.f.i_2();

        // On first run only, the first theme in the resource becomes the selected one. The
        // resource list must be non-empty, or get(0) throws.
        if (TextUtils.isEmpty(preferenceManager.getString(R.string.pref_theme))) {
            // The anonymous subclass keeps ArrayList<Theme> as its generic superclass argument,
            // which a plain instance would lose to erasure.
            ArrayList<Theme> themeArrayList = gson.c(VaultUtils.readThemeResource(this), new c.d.f.b0.a_2<ArrayList<Theme>>() {
            }.a());
            Theme theme = themeArrayList.get(0);
            theme.setSelected(true);

            preferenceManager.putString(R.string.pref_theme, new c.d.f.i_2().g(theme));
            preferenceManager.save();
        }

        // Either way, the stored list is replaced by the resource's list on every start.
        if (TextUtils.isEmpty(preferenceManager.getString(R.string.pref_themes))) {
            ArrayList<Theme> themesArrayList = gson.c(VaultUtils.readThemeResource(this), new c.d.f.b0.a_2<ArrayList<Theme>>() {
            }.a());
            preferenceManager.putString(R.string.pref_themes, gson.g(themesArrayList));
            preferenceManager.save();
        } else {
            ArrayList<Theme> themesArrayList = gson.c(VaultUtils.readThemeResource(this), new c.d.f.b0.a_2<ArrayList<Theme>>() {
            }.a());
            preferenceManager.putString(R.string.pref_themes, gson.g(themesArrayList));
            preferenceManager.save();
        }
    }
}
