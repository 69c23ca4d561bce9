/*
 * Posted when the fake cover screen's banner setting is unrecognised; it makes the same regular
 * banner load as LockCoverBannerRunnable.
 */
package app.listeners;

import com.fenlato.calculatorvault.applock.LockFakeCoverPagerActivity;

import ads.VaultUtils;

public class LockCoverFallbackRunnable implements Runnable {
    public final LockFakeCoverPagerActivity activity;

    public LockCoverFallbackRunnable(LockFakeCoverPagerActivity lockFakeCoverPagerActivity) {
        this.activity = lockFakeCoverPagerActivity;
    }

    @Override
    public void run() {
        VaultUtils.loadBannerAd(this.activity, this.activity.admobBannerContainer);
    }
}
