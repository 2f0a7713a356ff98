/*
 * Callback contract for ad lifecycle events: loaded, opened, closed, left the application,
 * impression, reward and show failure, each tagged with the ad type and entrance type codes.
 */
package com.galnono.ad.adproxy;

public interface AdProxyListener {
    void onAdLoaded(int adType, int entranceType);

    void onAdOpened(int adType, int entranceType);

    void onAdClosed(int adType, int entranceType);

    void onAdLeftApplication(int adType, int entranceType);

    void onAdImpression(int adType, int entranceType);

    void onRewarded(int adType, int entranceType);

    void onAdShowFailed(int adType, int entranceType);
}
