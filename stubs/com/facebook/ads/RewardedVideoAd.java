// Stand-in for Facebook Audience Network's RewardedVideoAd.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd {
    public RewardedVideoAd(Context context, String placementId) {
    }
}
