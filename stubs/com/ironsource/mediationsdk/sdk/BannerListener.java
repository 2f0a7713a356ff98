// Stand-in for IronSource's BannerListener.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface BannerListener {
    void onBannerAdLoaded();

    void onBannerAdLeftApplication();

    void onBannerAdScreenPresented();

    void onBannerAdScreenDismissed();

    void onBannerAdClicked();

    void onBannerAdLoadFailed(IronSourceError error);
}
