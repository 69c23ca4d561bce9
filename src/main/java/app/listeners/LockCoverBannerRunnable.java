/*
 * Posted to the fake cover screen's banner container by its config listener; it loads the regular
 * banner, not the square one, into that container.
 */
package app.listeners;

import com.fenlato.calculatorvault.applock.LockFakeCoverPagerActivity;

import ads.VaultUtils;

public class LockCoverBannerRunnable implements Runnable {
    public final LockFakeCoverPagerActivity activity;

    public LockCoverBannerRunnable(LockFakeCoverPagerActivity lockFakeCoverPagerActivity) {
        this.activity = lockFakeCoverPagerActivity;
    }

    @Override
    public void run() {
        VaultUtils.loadBannerAd(this.activity, this.activity.admobBannerContainer);
    }
}
