/*
 * When run, loads the square banner into the ad row's admob frame. AdConfigListener posts it to
 * that frame for the "admob_banner" style.
 */
package app.intruder;

import ads.VaultUtils;

public class BannerShowRunnable implements Runnable {

    public final LockedAppsAdapter adapter;
    public final LockedAppsAdapter.AdViewHolder holder;

    public BannerShowRunnable(LockedAppsAdapter lockedAppsAdapter, LockedAppsAdapter.AdViewHolder adViewHolder){
        adapter = lockedAppsAdapter;
        holder = adViewHolder;
    }

    @Override
    public void run() {
        VaultUtils.loadCommonSquareBanner(adapter.context, holder.admobBannerFrame);
    }
}
