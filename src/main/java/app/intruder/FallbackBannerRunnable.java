/*
 * When run, loads the square banner into the ad row's admob frame. AdConfigListener posts it to
 * that frame when the configured style matches none of the four known values.
 */
package app.intruder;

import ads.VaultUtils;

public class FallbackBannerRunnable implements Runnable {

    public final LockedAppsAdapter.AdViewHolder holder;
    public final LockedAppsAdapter adapter;

    public FallbackBannerRunnable(LockedAppsAdapter lockedAppsAdapter, LockedAppsAdapter.AdViewHolder adViewHolder){
        adapter = lockedAppsAdapter;
        holder = adViewHolder;
    }

    @Override
    public void run() {
        VaultUtils.loadCommonSquareBanner(adapter.context, holder.admobBannerFrame);
    }
}
