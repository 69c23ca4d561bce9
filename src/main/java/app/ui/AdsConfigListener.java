/*
 * Picks the interstitial shown between screens once a remote config fetch completes, reading the
 * "interstitial_home" key from the activity's remoteConfig. An "fb" value creates and loads a
 * Facebook interstitial, and its InterstitialAdCallback shows the ad and later opens the main
 * activity. Any other value, including "admob", shows the activity's already-loaded AdMob
 * interstitial, or goes straight to the main activity when none is loaded.
 */
package app.ui;

import android.util.Log;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenlato.calculatorvault.AdsInMiddleActivity;
import com.fenlato.calculatorvault.R;

public class AdsConfigListener implements OnCompleteListener<Boolean> {
    public final AdsInMiddleActivity adsInMiddleActivity;

    public AdsConfigListener(AdsInMiddleActivity adsInMiddleActivity){
        this.adsInMiddleActivity = adsInMiddleActivity;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        // Success only changes the log line. The ad choice below runs even when the fetch failed,
        // using whatever values remoteConfig already holds.
        if (task.isSuccessful()) {
            boolean updated = task.getResult();
            Log.d("TAG", ("Config params updated: " + updated));
        }

        String interstitialType = adsInMiddleActivity.remoteConfig.getString("interstitial_home");

        if(interstitialType.equals("admob")) {
            // The field is null when no AdMob ad has loaded, so the user moves on without an ad.
            if (adsInMiddleActivity.interstitialAd != null) {
                adsInMiddleActivity.interstitialAd.show(adsInMiddleActivity);
            } else {
                adsInMiddleActivity.openMainActivity();
            }
        } else if(interstitialType.equals("fb")){
            // A new Facebook ad is made on each call and stored on the activity before loading,
            // because InterstitialAdCallback shows it through that field once it loads.
            adsInMiddleActivity.facebookInterstitialAd = new InterstitialAd(adsInMiddleActivity,
                    adsInMiddleActivity.getResources().getString(R.string.fb_interstitial_home));
            InterstitialAdCallback interstitialAdCallback = new InterstitialAdCallback(adsInMiddleActivity);
            adsInMiddleActivity.facebookInterstitialAd.loadAd(
                    adsInMiddleActivity.facebookInterstitialAd.buildLoadAdConfig()
                            .withAdListener(interstitialAdCallback)
                            .build());
        } else{
            // Same as the "admob" branch, so an unknown key value still gets the AdMob path.
            if (adsInMiddleActivity.interstitialAd != null) {
                adsInMiddleActivity.interstitialAd.show(adsInMiddleActivity);
            } else {
                adsInMiddleActivity.openMainActivity();
            }
        }
    }
}
