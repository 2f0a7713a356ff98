/*
 * Callbacks for an ad's lifecycle events, each passing the proxy plus ad type and entrance type;
 * AdChannelAdapter.setAdProxyListener gives one instance to every proxy in its list.
 */
package com.galnono.ad.adproxy;

public interface AdInnerProxyListener {
    void onAdLoaded(AdProxy adProxy, int adtype, int entranceType);

    void onAdOpened(AdProxy adProxy, int adtype, int entranceType);

    void onAdClosed(AdProxy adProxy, int adtype, int entranceType);

    void onAdShowFailed(AdProxy adProxy, int adtype, int entranceType);

    void onAdLeftApplication(AdProxy adProxy, int adtype, int entranceType);


    void onAdImpression(AdProxy adProxy, int adtype, int entranceType);

    void onRewarded(AdProxy adProxy, int adtype, int entranceType);
}
