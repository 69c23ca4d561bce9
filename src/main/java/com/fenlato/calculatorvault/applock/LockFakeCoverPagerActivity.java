/*
 * Lets the user pick one of three fake cover screens shown in a swipeable pager, with a row of
 * dots marking the current page. The page data is built as three parallel arrays and handed to
 * FakeCoverPagerAdapter. The stored choice in the inherited prefs decides both the first
 * highlighted dot and the starting page. A remote-config fetch is started, and its result goes to
 * LockCoverConfigListener. Leaving the screen by back or the toolbar home button then tries to
 * show an interstitial ad.
 */
package com.fenlato.calculatorvault.applock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.FaceDownActivity;
import app.intruder.FakeCoverPagerAdapter;
import app.listeners.LockCoverConfigListener;
import ads.PreferenceStore;
import ads.VaultUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.fenlato.calculatorvault.R;

public class LockFakeCoverPagerActivity extends FaceDownActivity {
    public LinearLayout dotsLayout;
    public String[] pageNumbers, pageTitles;
    public TextView[] dots;
    public int[] pageImages;
    public ViewPager pager;
    public PagerAdapter pagerAdapter;

    public FirebaseRemoteConfig remoteConfig;
    public InterstitialAd fbInterstitialAd;
    public FrameLayout admobBannerContainer;
    public LinearLayout fbBannerContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_fake_cover_pager);
        VaultUtils.setupToolbar(this, getString(R.string.title_activity_mobile_fake_cover_pager));
        dotsLayout = findViewById(R.id.layoutDots);
        // The number, title and image arrays are matched by index, so entry 0 of each describes
        // the first page; the adapter and updateDots rely on all three being the same length.
        pageNumbers = new String[]{"1", "2", "3"};
        pageTitles = new String[]{"Force Close", "Finger Print", "None"};
        pageImages = new int[]{R.drawable.dialog, R.drawable.ic_fingerprint, R.drawable.image_none};
        pager = findViewById(R.id.view_pager);
        pagerAdapter = new FakeCoverPagerAdapter(LockFakeCoverPagerActivity.this, pageNumbers, pageTitles, pageImages);
        pager.setAdapter(pagerAdapter);
        // The stored cover choice is 1-based and the pager is 0-based, hence the minus one. With
        // no stored value the default 3 gives position 2, the "None" page; a stored 1 gives
        // position 0, "Force Close". The dots are drawn before the listener is attached, because
        // setCurrentItem alone may not fire onPageSelected when the page does not change.
        updateDots(prefs.getInt(R.string.pref_is_fake_cover_selected, 3) - 1);
        pager.addOnPageChangeListener(pageChangeListener);
        pager.setCurrentItem(prefs.getInt(R.string.pref_is_fake_cover_selected, 3) - 1);
        remoteConfig = VaultUtils.initRemoteConfig();
        AudienceNetworkAds.initialize(LockFakeCoverPagerActivity.this);
        fbBannerContainer = findViewById(R.id.banner_container);
        admobBannerContainer = findViewById(R.id.banner_admob);
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new LockCoverConfigListener(this));
    }

    /**
     * Rebuilds every dot from scratch on each call rather than recolouring the old ones, so
     * removeAllViews must run first or dots would pile up.
     */
    public final void updateDots(int position) {
        dots = new TextView[pageTitles.length];
        int activeColors[] = getResources().getIntArray(R.array.array_dot_active);
        int inactiveColors[] = getResources().getIntArray(R.array.array_dot_inactive);
        dotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            // The inactive colour is taken at the selected page's index, not the dot's index, so
            // the colour arrays need an entry for every page position.
            dots[i].setTextColor(inactiveColors[position]);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0) dots[position].setTextColor(activeColors[position]);
    }

    /**
     * Only onPageSelected does work: it redraws the dots for the new page.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updateDots(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws the pages after any returning activity, so a changed cover choice shows without
        // rebuilding the adapter.
        if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Any network value other than "fb" takes the AdMob path; for example "admob" or an
        // unknown value both show the AdMob interstitial. The ad is requested after
        // super.onBackPressed has started closing the activity.
        if (PreferenceStore.getAdNetwork(LockFakeCoverPagerActivity.this).equals("admob")
                || !PreferenceStore.getAdNetwork(LockFakeCoverPagerActivity.this).equals("fb")) {
            VaultUtils.showAdmobInterstitial(LockFakeCoverPagerActivity.this);
        } else {
            // Shown only once the Facebook ad has been created and loaded.
            if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded())
                VaultUtils.showFacebookInterstitial(fbInterstitialAd);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow runs the same back flow, so it also shows the ad.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
