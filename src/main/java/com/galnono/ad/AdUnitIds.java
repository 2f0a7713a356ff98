/*
 * Groups one ad network's unit id arrays by ad type, so a proxy can look up the ids for the kind
 * of ad it loads.
 */
package com.galnono.ad;

/**
 * A network's ad unit ids per ad type, the preferred id first.
 */
public class AdUnitIds {
    public String[] rewardedIds;
    public String[] interstitialIds;
    public String[] nativeIds;
    public String[] bannerIds;
    public String[] openIds;
    public String[] rewardedInterIds;

    /**
     * Network with no open ads: the four-array form leaves openIds null.
     */
    public AdUnitIds(String[] rewardedIds, String[] interstitialIds, String[] nativeIds, String[] bannerIds) {
        this(rewardedIds, interstitialIds, nativeIds, bannerIds, null);
    }

    /**
     * Stores the arrays as given; a null array means the network has no ids for that type.
     */
    public AdUnitIds(String[] rewardedIds, String[] interstitialIds, String[] nativeIds, String[] bannerIds, String[] openIds) {
        this.rewardedIds = rewardedIds;
        this.interstitialIds = interstitialIds;
        this.nativeIds = nativeIds;
        this.bannerIds = bannerIds;
        this.openIds = openIds;
    }
}
