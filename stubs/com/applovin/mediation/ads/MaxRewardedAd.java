// Stand-in for AppLovin MAX's MaxRewardedAd: a load asks no server, so no ad arrives.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd();
    }

    public void setListener(MaxRewardedAdListener listener) {
    }

    public void loadAd() {
    }

    public void showAd() {
    }
}
