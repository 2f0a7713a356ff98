/*
 * Callback from an ad proxy when a rewarded ad earns its reward.
 */
package com.galnono.ad.adproxy;

public interface AdOnRewardedListener {
    void onRewarded(int adType, int entranceType);
}
