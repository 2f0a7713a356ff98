// Stand-in for what Facebook Audience Network's full-screen ads (InterstitialAd, RewardedVideoAd) share: a load asks no server, so none is ever loaded.
package com.facebook.ads;

public class FullScreenAd {
    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd(LoadAdConfig config) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
