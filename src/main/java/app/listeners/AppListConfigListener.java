/*
 * Completion callback for the application list screen's remote config fetch; it chooses and
 * preloads an interstitial ad. It does the same work whether the fetch succeeded or not. It reads
 * the interstitial setting, saves it through PreferenceStore, then loads the interstitial kind
 * that setting names. Any unrecognised value is treated like the first kind.
 */
package app.listeners;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.applock.ApplicationListActivity;

import ads.PreferenceStore;
import ads.VaultUtils;

public class AppListConfigListener implements OnCompleteListener<Boolean> {
    public final ApplicationListActivity activity;

    public AppListConfigListener(ApplicationListActivity applicationListActivity) {
        this.activity = applicationListActivity;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        // Success only affects this log line; the setting below is read in both cases.
        if (task.isSuccessful()) {
            boolean updated = task.getResult();
            Log.d("TAG", "Config params updated: " + updated);
        }

        ApplicationListActivity applicationListActivity = this.activity;
        String interstitialAds = applicationListActivity.remoteConfig.getString("interstitial");
        PreferenceStore.setInterstitialType(applicationListActivity, interstitialAds);

        if (interstitialAds.equals("admob")) {
            VaultUtils.loadInterstitialAd(applicationListActivity, MainActivity.class);

        } else if (interstitialAds.equals("fb")) {
            // The second kind builds its ad object from the field's current value and stores it on
            // the activity before loading it.
            applicationListActivity.fbInterstitialAd = VaultUtils.createFacebookInterstitial(applicationListActivity, applicationListActivity.fbInterstitialAd);
            VaultUtils.loadFacebookInterstitial(applicationListActivity, applicationListActivity.fbInterstitialAd);

        } else { //admob
            VaultUtils.loadInterstitialAd(applicationListActivity, MainActivity.class);
        }
    }
}
