/*
 * Base for one ad unit bound to an ad type and entrance type. Subclasses supply loading, showing,
 * load state and destruction, while canShow adds a probability roll from AdSettings. AdProxy holds
 * arrays of these per entrance and calls them in array order.
 */
package com.galnono.ad.adproxy;

import android.app.Activity;
import android.view.ViewGroup;

import c.b.Logger;
import c.b.AdSettings;

import com.galnono.ad.nativeAd.NativeAdStyle;

import java.util.Random;

public abstract class AdWrapper {
    public static final String TAG = "AdWrapper";
    public String mAdId;
    public String mOrgAdId;
    public int mAdType;
    public int mEntranceType;
    public AdWrapper(int adType, int entranceType, String adId) {
        mAdType = adType;
        mAdId = adId;
        mEntranceType = entranceType;
    }

    public abstract void loadAd();

    public abstract void show(Activity activity, ViewGroup container);

    public abstract boolean isLoaded();
    public abstract boolean canLoadAd();

    public abstract void destroy();

    /**
     * A probability of 1 or more always passes. Otherwise a fresh random int from 0 to 99 must be
     * below 100 times prob: prob 0.3 lets 0 to 29 pass, about 30 percent, and prob 0 or below
     * never passes.
     */
    public boolean canShow(){
        // show with the configured probability
        float prob = AdSettings.getInstance().getShowProbability(mAdType, mEntranceType);
        if (prob >= 1) {
            return true;
        }
        int random = new Random().nextInt(100);
        boolean ret = random < (100 * prob);

        Logger.d(TAG, "canShow check adtype:" + mAdType  + ", etType:" + mEntranceType +", prob:" + prob + ", ret:" + ret);
        return ret;
    }

    /**
     * Default does nothing; only subclasses that override it apply the style.
     */
    public void setNativeAdStyle(NativeAdStyle style) {

    }
}
