/*
 * Lists the selectable themes in a three-column grid and marks the current one. The list is
 * rebuilt on every onResume. Saved theme JSON is parsed from preferences with Gson, or on first
 * use the bundled theme resource is parsed and saved. Each theme's selected flag is then set by
 * comparing it with the stored current theme, and a new ThemeAdapter replaces the previous one.
 * onCreate only prepares the grid and the ad containers and starts the remote-config fetch.
 */
package com.fenlato.calculatorvault.applock;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.FaceDownActivity;
import ads.PreferenceStore;
import ads.VaultUtils;
import app.intruder.ThemeAdapter;
import app.listeners.ChangeThemeConfigListener;
import app.listeners.ThemeListTypeToken;
import app.listeners.ThemeSelectionTypeToken;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.Theme;

import java.util.ArrayList;

public class ChangeThemeActivity extends FaceDownActivity{

    public RecyclerView themeRecyclerView;
    public FirebaseRemoteConfig remoteConfig;
    public InterstitialAd fbInterstitialAd;
    public CardView fbNativeContainer, admobNativeContainer;
    public FrameLayout admobBannerContainer, commonFrame;
    public LinearLayout fbBannerContainer;
    public NativeAdLayout fbNativeAdLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme);
        VaultUtils.setupToolbar(this, "Change Theme");
        themeRecyclerView = (RecyclerView) findViewById(R.id.theme_recycler_view);
        remoteConfig = VaultUtils.initRemoteConfig();

        fbNativeContainer = (CardView) findViewById(R.id.card_square_fb_native);
        admobNativeContainer = (CardView) findViewById(R.id.card_square_admob_native);
        admobBannerContainer = findViewById(R.id.banner_square_admob);
        fbBannerContainer = findViewById(R.id.banner_square_fb);
        fbNativeAdLayout = findViewById(R.id.native_ad_container);
        commonFrame = findViewById(R.id.framcommon);

        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new ChangeThemeConfigListener(this));

        themeRecyclerView.setHasFixedSize(true);
        // With three columns, seven themes fill three rows of 3, 3 and 1.
        GridLayoutManager layoutManager = new GridLayoutManager(ChangeThemeActivity.this, 3);
        themeRecyclerView.setLayoutManager(layoutManager);
        themeRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        PreferenceStore preferenceStore= new PreferenceStore(this);
        Gson gson = new Gson();
        ArrayList<Theme> themes;
        // A null stored string means no list has been saved yet; the else branch seeds it from
        // VaultUtils.readThemeResource and saves it, so later resumes read the stored copy.
        if(preferenceStore.getString(R.string.pref_themes) != null){
            themes = gson.fromJson(preferenceStore.getString(R.string.pref_themes), new ThemeListTypeToken(this).getType());
        }
        else{
            themes = gson.fromJson(VaultUtils.readThemeResource(this),  new ThemeSelectionTypeToken(this).getType()) ;
            preferenceStore.put(R.string.pref_themes, gson.toJson(themes));
            preferenceStore.save();
        }
        String currentThemeJson = preferenceStore.getString(R.string.pref_theme);
        // Gson returns null for null JSON, so currentTheme is null when no theme has been stored
        // yet.
        Theme currentTheme = new Gson().fromJson(currentThemeJson,Theme.class);
        for(Theme theme: themes){
            // With no current theme, the flags keep their stored values; otherwise each theme
            // equal to currentTheme is selected and every other theme is cleared.
            if(currentTheme != null)
                theme.setSelected(currentTheme.equals(theme));
        }
        // A fresh adapter holding the list just built is set on each resume.
        RecyclerView.Adapter<RecyclerView.ViewHolder> themeAdapter = new ThemeAdapter(this,themes);
        themeRecyclerView.setAdapter(themeAdapter);
        themeAdapter.notifyDataSetChanged();

        // super.onResume runs last, after the grid has its adapter.
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Finishes first, then shows AdMob for "admob" or an unrecognised network, and Facebook
        // only when fbInterstitialAd is set and loaded.
        super.onBackPressed();
        //show ad
        if (PreferenceStore.getAdNetwork(this).equals("admob")) {
            VaultUtils.showAdmobInterstitial(this);
        } else if (PreferenceStore.getAdNetwork(this).equals("fb")) {
            if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                VaultUtils.showFacebookInterstitial(fbInterstitialAd);
            }
        } else {
            VaultUtils.showAdmobInterstitial(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
