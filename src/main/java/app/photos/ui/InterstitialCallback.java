/*
 * Full-screen callbacks for the interstitial stored in VaultUtils.interstitialAd, reading the
 * activity and the media flag from the InterstitialLoadCallback that created them.
 */
package app.photos.ui;

import android.content.Intent;
import android.util.Log;

import ads.VaultUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.R;

public class InterstitialCallback extends FullScreenContentCallback {
    public final InterstitialLoadCallback loader;

    public InterstitialCallback(InterstitialLoadCallback loader) {
        this.loader = loader;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("TAG", "The ad was shown.");
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Clearing the shared slot first means later callers see no ad until a new load succeeds.
        VaultUtils.interstitialAd = null;
        // Only dismissal continues to MainActivity, passing isMovie under the is_media_type_Movie
        // string key; a failed show stays on the current screen.
        Intent intent = new Intent(loader.activity, MainActivity.class);
        intent.putExtra(loader.activity.getString(R.string.is_media_type_Movie), loader.isMovie);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        loader.activity.startActivity(intent);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        VaultUtils.interstitialAd = null;
        Log.d("TAG", "The ad failed to show.");
    }


}
