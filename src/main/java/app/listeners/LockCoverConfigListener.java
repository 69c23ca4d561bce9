/*
 * Completion callback for the fake cover pager's remote config fetch; it sets up the screen's
 * banner and preloads an interstitial. Unlike the other screens, it reads a banner setting with
 * two known values and switches between only two containers. The interstitial setting is then
 * saved and loaded, passing ApplockSettingsActivity to the first kind's loader.
 */
package app.listeners;

import android.util.Log;
import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenlato.calculatorvault.applock.ApplockSettingsActivity;
import com.fenlato.calculatorvault.applock.LockFakeCoverPagerActivity;

import ads.PreferenceStore;
import ads.VaultUtils;

public class LockCoverConfigListener implements OnCompleteListener<Boolean> {
    public final LockFakeCoverPagerActivity activity;

    public LockCoverConfigListener(LockFakeCoverPagerActivity lockFakeCoverPagerActivity) {
        this.activity = lockFakeCoverPagerActivity;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        // Success only affects this log; both settings are read in either case.
        if (task.isSuccessful()) {
            boolean updated = task.getResult();
            Log.d("TAG", "Config params updated: " + updated);
        }

        LockFakeCoverPagerActivity lockFakeCoverPagerActivity = this.activity;
        // Read from the banner key, not the square ad key used by the other screens.
        String squareAds = lockFakeCoverPagerActivity.remoteConfig.getString("banner");
        // Both containers are set in each branch, so exactly one shows.
        if (squareAds.equals("admob")) {
            lockFakeCoverPagerActivity.admobBannerContainer.setVisibility(View.VISIBLE);
            lockFakeCoverPagerActivity.fbBannerContainer.setVisibility(View.GONE);
            lockFakeCoverPagerActivity.admobBannerContainer.post(new LockCoverBannerRunnable(lockFakeCoverPagerActivity));
        } else if (squareAds.equals("fb")) {
            lockFakeCoverPagerActivity.admobBannerContainer.setVisibility(View.GONE);
            lockFakeCoverPagerActivity.fbBannerContainer.setVisibility(View.VISIBLE);
            VaultUtils.loadFacebookBanner(lockFakeCoverPagerActivity, lockFakeCoverPagerActivity.fbBannerContainer);
        } else { //admob banner
            lockFakeCoverPagerActivity.admobBannerContainer.setVisibility(View.VISIBLE);
            lockFakeCoverPagerActivity.fbBannerContainer.setVisibility(View.GONE);
            // Unrecognised values show the first branch's container and make the same load through
            // LockCoverFallbackRunnable.
            lockFakeCoverPagerActivity.admobBannerContainer.post(new LockCoverFallbackRunnable(lockFakeCoverPagerActivity));
        }

        String interstitialString = lockFakeCoverPagerActivity.remoteConfig.getString("interstitial");

        PreferenceStore.setInterstitialType(lockFakeCoverPagerActivity, interstitialString);

        if (interstitialString.equals("admob")) {
            VaultUtils.loadInterstitialAd(lockFakeCoverPagerActivity, ApplockSettingsActivity.class);
        } else if (interstitialString.equals("fb")) {
            // The ad object is created from the field's current value and stored back before
            // loading.
            lockFakeCoverPagerActivity.fbInterstitialAd = VaultUtils.createFacebookInterstitial(lockFakeCoverPagerActivity, lockFakeCoverPagerActivity.fbInterstitialAd);
            VaultUtils.loadFacebookInterstitial(lockFakeCoverPagerActivity, lockFakeCoverPagerActivity.fbInterstitialAd);
        } else {//default admob
            VaultUtils.loadInterstitialAd(lockFakeCoverPagerActivity, ApplockSettingsActivity.class);
        }
    }
}
