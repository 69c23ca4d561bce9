/*
 * Runs when the calculator's remote-config fetch task finishes, whether it succeeded or not. It
 * reads "interstitial_home" and saves that value through PreferenceStore. For "fb" it builds a
 * Facebook interstitial with the home placement id and a FacebookInterstitialListener, so
 * dismissing that ad opens the main screen; every other value loads the AdMob interstitial through
 * the activity.
 */
package app.calculator.ads;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import ads.PreferenceStore;
import ads.VaultUtils;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.calculator.activities.CalculatorActivity;

public class CalculatorInterstitialLoader implements OnCompleteListener<Boolean> {
    public final CalculatorActivity activity;

    @Override
    public void onComplete(Task<Boolean> task) {
        if (task.isSuccessful()) {
            boolean updated = task.getResult();
            Log.d("TAG", "Config params updated: " + updated);
        }

        String interstitialType = activity.remoteConfig.getString("interstitial_home");
        PreferenceStore.setInterstitialType(activity, interstitialType);
        if (interstitialType.equals("admob")) {
            activity.loadInterstitialAd(activity);
        } else {
            if (interstitialType.equals("fb")) {
                // The placement id comes from the string resource fb_interstitial_home.
                InterstitialAd interstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_interstitial_home));
                InterstitialAdListener adListener = new FacebookInterstitialListener(activity);
                // The listener is attached in the load config, and this is what routes the ad's
                // events to the calculator activity.
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(adListener).build());
                // Stored on the activity before the VaultUtils call, so the activity holds the
                // same object that call receives.
                activity.facebookInterstitial = interstitialAd;
                VaultUtils.loadFacebookInterstitial(activity, interstitialAd);
            } else {
                // Any value that is neither "admob" nor "fb", including an empty string, takes the
                // AdMob path.
                activity.loadInterstitialAd(activity);
            }
        }

    }

    public CalculatorInterstitialLoader(CalculatorActivity activity) {
        this.activity = activity;
    }
}
