// Stand-in for IronSource's IronSource: no ad is ever ready.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Apart from createBanner's empty layout, each method does nothing or reports no ad ready, unlike
 * the library.
 */
public class IronSource {
    public static void setMetaData(String key, String value) {
    }

    public static void init(Activity activity, String appKey) {
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void loadInterstitial() {
    }

    public static void showInterstitial(String placement) {
    }

    public static boolean isRewardedVideoAvailable() {
        return false;
    }

    public static void showRewardedVideo(String placement) {
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner, String placement) {
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
    }
}
