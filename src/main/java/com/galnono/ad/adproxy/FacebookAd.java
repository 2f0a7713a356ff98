/*
 * Adapts Facebook Audience Network banner, native, interstitial and rewarded-video ads to the
 * AdProxy contract. Each add method builds one wrapper per ad id and stores the array under its
 * entrance type in a map the superclass provides. Every wrapper owns one SDK ad object created
 * from mContext and one listener that is attached on each load. The listener clears the wrapper's
 * loading flag on success or error, and it reports SDK events to mListener with this proxy, a type
 * code and the entrance type. Interstitial and rewarded wrappers request a fresh ad themselves
 * after a close when mEnableAd is set.
 */
package com.galnono.ad.adproxy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import c.b.Logger;
import c.b.ViewUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.galnono.ad.AdInfo;

public class FacebookAd extends AdProxy {

    public static final String TAG = "FacebookAd";
    /**
     * Set once by the constructor and read by every wrapper constructor to build its SDK object;
     * wrappers are inner classes, so an outer instance, and with it this field, always exists
     * before one is built.
     */
    public Context mContext;

    /**
     * Wraps a single AdView of height 50 built at construction; the same view object is reused
     * across every load and show.
     */
    public class BannerAdWrapper extends AdWrapper {
        public AdView mAdView;

        public AdListener mAdListener;
        /**
         * True from loadAd until onError or onAdLoaded fires; while true, further loadAd calls do
         * nothing.
         */
        public boolean mLoading;

        /**
         * Set only by onAdLoaded and reset by each new loadAd, so it says whether the latest
         * request succeeded.
         */
        public boolean mIsLoaded = false;

        public BannerAdWrapper(int entranceType, String adId) {
            super(3, entranceType, adId);
            mAdView = new AdView(mContext, adId, AdSize.BANNER_HEIGHT_50);
            mAdListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Clearing the flag lets the next loadAd retry; mIsLoaded stays false because
                    // loadAd already reset it, and no failure is passed to mListener.
                    mLoading = false;
                    Log.d(TAG, "BannerAd onAdFailedToLoad errorMsg=" + adError.getErrorMessage() + ", errorCode " + adError.getErrorCode());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The flags are updated before mListener is told, so a listener that calls
                    // isLoaded from onAdLoaded sees true.
                    mIsLoaded = true;
                    mLoading = false;
                    Logger.d(TAG, "BannerAd onAdLoaded");
                    if (mListener != null)
                        mListener.onAdLoaded(FacebookAd.this, mAdType, mEntranceType);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // A click is reported to the listener as onAdLeftApplication.
                    if (mListener != null)
                        mListener.onAdLeftApplication(FacebookAd.this, mAdType, mEntranceType);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    if (mListener != null) {
                        // This listener has no separate display callback, so one impression
                        // reports both opened and impression.
                        mListener.onAdOpened(FacebookAd.this, mAdType, mEntranceType);
                        mListener.onAdImpression(FacebookAd.this, mAdType, mEntranceType);
                    }
                }

            };
        }

        @Override
        public boolean isLoaded() {
            // canLoadAd returns true in this class, so the result here is just mIsLoaded.
            if (!canLoadAd())
                return false;

            return mIsLoaded;
        }

        @Override
        public void loadAd() {
            if (mLoading) {
                return;
            }

            mLoading = true;
            mIsLoaded = false;
            // A fresh load config is built per request, and mAdListener is attached to each one.
            mAdView.loadAd(mAdView.buildLoadAdConfig().withAdListener(mAdListener).build());
            Logger.i(TAG, "load banner isTest " + mIsTest + ", adId " + mAdId);
        }

        @Override
        public void show(Activity act, ViewGroup container) {
            if (mAdView != null) {
                // The view is passed to ViewUtils.detachFromParent before adding, because
                // ViewGroup.addView throws IllegalStateException when a child already has a parent
                // and this one view is shown again and again.
                ViewUtils.detachFromParent(mAdView);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Bottom-center gravity takes effect when the container lays out children with
                // FrameLayout rules.
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                container.addView(mAdView, layoutParams);
            }

        }

        @Override
        public void destroy() {
            mAdView.destroy();
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }
    }

    /**
     * Native entries are served as plain banner AdViews; only the type code changes.
     */
    public class NativAdWrapper extends BannerAdWrapper {

        public NativAdWrapper(int entranceType, String adId, AdInfo adInfo) {
            super(entranceType, adId);
            // The listener callbacks read mAdType when they fire, so setting it after super makes
            // them report 2 instead of the 3 given to the superclass constructor.
            mAdType = 2;
        }
    }

    /**
     * Tracks loading and showing itself; the SDK object answers whether an ad is ready.
     */
    public class InterstitialAdWrapper extends AdWrapper {

        public InterstitialAd mInterstitialAd;
        public InterstitialAdListener mAdListener;
        public boolean mEnableLoadInterstitialAd = true;
        public boolean mLoading = false;
        public boolean mShowing = false;
        /**
         * Taken right after a request is sent and used only to log how long the load took.
         */
        public long mLoadTimestamp;

        public InterstitialAdWrapper(int entranceType, String adID) {
            super(1, entranceType, adID);
            mInterstitialAd = new InterstitialAd(mContext, adID);
            mAdListener = new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Interstitial ad failed to load
                    Log.d(TAG, "InterstitialAd onAdFailedToLoad errorMsg=" + adError.getErrorMessage() + ", errorCode " + adError.getErrorCode()
                            + " entranceType=" + entranceType+" adID="+adID);
                    // Both flags are cleared, so a failure allows a new load and lets canShow
                    // return true again.
                    mLoading = false;
                    mShowing = false;
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    mLoading = false;
                    // Interstitial ad is loaded and ready to be displayed
                    Logger.d(TAG, "InterstitialAd onAdLoaded entranceType=" + entranceType+" adID="+adID);
                    if (mListener != null) {
                        // The interstitial callbacks pass the literal 1 as the type code rather
                        // than reading mAdType.
                        mListener.onAdLoaded(FacebookAd.this, 1, mEntranceType);
                    }
                    Logger.d(TAG, "InterstitialAd load time " + (System.currentTimeMillis() - mLoadTimestamp));
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Interstitial ad clicked
                    if (mListener != null)
                        mListener.onAdLeftApplication(FacebookAd.this, 1, mEntranceType);

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Interstitial ad impression logged
                    if (mListener != null) {
                        mListener.onAdImpression(FacebookAd.this, 1, mEntranceType);
                        // For interstitials an impression reports both onAdImpression and
                        // onRewarded to the listener.
                        mListener.onRewarded(FacebookAd.this, 1, mEntranceType);
                    }
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    if (mListener != null) {
                        mListener.onAdOpened(FacebookAd.this, 1, mEntranceType);
                    }
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Logger.d(TAG, "InterstitialAd onAdClosed");
                    // The next ad is requested before onAdClosed is sent, so a listener handling
                    // the close already finds mLoading true and its own loadAd call returns at
                    // once.
                    mShowing = false;
                    if (mEnableAd) {
                        loadAd();
                    }
                    if (mListener != null) {
                        mListener.onAdClosed(FacebookAd.this, 1, mEntranceType);
                    }
                }

            };
        }

        @Override
        public boolean isLoaded() {
            if (!canLoadAd())
                return false;

            // An ad the SDK reports as invalidated counts as not loaded even though isAdLoaded is
            // true.
            return mInterstitialAd.isAdLoaded() && !mInterstitialAd.isAdInvalidated();
        }

        @Override
        public void loadAd() {
            // When this flag is false, no request is sent and mLoading is left unchanged.
            if (!mEnableLoadInterstitialAd) {
                Logger.d(TAG, "loadAd block!!!");
                return;
            }
            // A request already in flight is not duplicated; only onError or onAdLoaded clears the
            // flag.
            if (mLoading) {
                return;
            }
            mLoading = true;
            mInterstitialAd.loadAd(mInterstitialAd.buildLoadAdConfig().withAdListener(mAdListener).build());
            Logger.i(TAG, "load Interstitial isTest " + mIsTest + ",entranceType" + mEntranceType + ", adId " + mAdId);
            mLoadTimestamp = System.currentTimeMillis();
        }

        @Override
        public void show(Activity act, ViewGroup container) {
            Log.i("ad", "ad show interstitial");
            // Takes the boolean that show returns, so a show that did not start leaves canShow
            // true; dismissal or an error clears the flag.
            mShowing = mInterstitialAd.show();
        }

        @Override
        public boolean canShow() {
            // Refuses a second show while one is on screen.
            return !mShowing;
        }

        @Override
        public void destroy() {
            mInterstitialAd.destroy();
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }
    }

    public class RewardedAdWrapper extends AdWrapper {
        public RewardedVideoAd mRewardedAd;
        public RewardedVideoAdListener mAdListener;
        public boolean mLoading;
        public long mLoadTimestamp;
        public boolean mShowing;
        /**
         * Set when an impression is logged.
         */
        public long mLastShowTime;

        public RewardedAdWrapper(int entranceType, String adId) {
            super(0, entranceType, adId);
            mRewardedAd = new RewardedVideoAd(mContext, adId);
            mAdListener = new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoCompleted() {
                    // The reward is reported when the video completes, separately from the close
                    // callback.
                    Logger.d(TAG, "onUserEarnedReward type " + mEntranceType);
                    if (mListener != null)
                        mListener.onRewarded(FacebookAd.this, 0, mEntranceType);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Logger.d(TAG, "onRewardedAdOpened type " + mEntranceType);
                    mLastShowTime = System.currentTimeMillis();
                    if (mListener != null) {
                        mListener.onAdOpened(FacebookAd.this, 0, mEntranceType);
                        mListener.onAdImpression(FacebookAd.this, 0, mEntranceType);
                    }
                }

                @Override
                public void onRewardedVideoClosed() {
                    Logger.d(TAG, "onRewardedAdClosed type " + mEntranceType);
                    // As with interstitials, a new request starts before onAdClosed reaches the
                    // listener.
                    if (mEnableAd) {
                        loadAd();
                    }
                    if (mListener != null) {
                        mListener.onAdClosed(FacebookAd.this, 0, mEntranceType);
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Only the loading flag is reset; failures are logged but not passed to
                    // mListener.
                    mLoading = false;
                    Logger.d(TAG, "onRewardedAdFailedToLoad type " + mEntranceType
                            + ", errorMsg " + adError.getErrorMessage() + ", errorCode " + adError.getErrorCode());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    mLoading = false;
                    Logger.d(TAG, "onRewardedAdLoaded type " + mEntranceType);
                    if (mListener != null)
                        mListener.onAdLoaded(FacebookAd.this, 0, mEntranceType);
                    Logger.d(TAG, "RewardedAd load time " + (System.currentTimeMillis() - mLoadTimestamp));
                }

                @Override
                public void onAdClicked(Ad ad) {
                    if (mListener != null)
                        mListener.onAdLeftApplication(FacebookAd.this, 0, mEntranceType);
                }
            };
        }

        @Override
        public boolean isLoaded() {
            if (!canLoadAd())
                return false;

            // Same readiness rule as interstitials: loaded and not invalidated.
            return mRewardedAd.isAdLoaded() && !mRewardedAd.isAdInvalidated();
        }

        @Override
        public void loadAd() {
            if (mLoading) {
                return;
            }
            mLoading = true;
            mRewardedAd.loadAd(mRewardedAd.buildLoadAdConfig().withAdListener(mAdListener).build());
            Logger.i(TAG, "load reward isTest " + mIsTest + ", adId " + mAdId);
            mLoadTimestamp = System.currentTimeMillis();
        }

        @Override
        public void show(Activity act, ViewGroup container) {
            Log.i("ad", "ad show reward");
            // The return value of show is ignored and this wrapper keeps no showing state, unlike
            // the interstitial.
            mRewardedAd.show();
        }

        @Override
        public void destroy() {
            mRewardedAd.destroy();
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }
    }

    public FacebookAd(Context context) {
        mContext = context;
    }

    @Override
    public String getName() {
        return "Facebook";
    }

    @Override
    public int getProxyType() {
        // Fixed type code that identifies this proxy to the superclass.
        return 1;
    }

    @Override
    public void addInterstitialAd(int entranceType, String[] adIds) {
        // One wrapper per id, kept in the same order as adIds and stored with put under
        // entranceType; an empty adIds stores an empty array.
        InterstitialAdWrapper[] ads = new InterstitialAdWrapper[adIds.length];
        for (int i = 0; i < adIds.length; i++) {
            ads[i] = new InterstitialAdWrapper(entranceType, adIds[i]);
        }

        mInterstitialMap.put(entranceType, ads);
    }

    @Override
    public void addBannerAd(int entranceType, String[] adIds) {
        BannerAdWrapper[] ads = new BannerAdWrapper[adIds.length];
        for (int i = 0; i < adIds.length; i++) {
            ads[i] = new BannerAdWrapper(entranceType, adIds[i]);
        }
        mBannerMap.put(entranceType, ads);
    }

    @Override
    public void addRewawrdedAd(int entranceType, String[] adIds) {
        RewardedAdWrapper[] ads = new RewardedAdWrapper[adIds.length];
        for (int i = 0; i < adIds.length; i++) {
            ads[i] = new RewardedAdWrapper(entranceType, adIds[i]);
        }
        mRewardedMap.put(entranceType, ads);
    }

    /**
     * No wrappers are built for this kind, so nothing is stored for the entrance type.
     */
    @Override
    public void addRewardedInterAd(int entranceType, String[] adIDs) {

    }

    @Override
    public void addNativeAd(int entranceType, String[] adIds, AdInfo adInfo) {
        NativAdWrapper[] ads = new NativAdWrapper[adIds.length];
        for (int i = 0; i < adIds.length; i++) {
            ads[i] = new NativAdWrapper(entranceType, adIds[i], adInfo);
        }
        mNativeMap.put(entranceType, ads);
    }

    /**
     * As above, no wrappers are created for this kind.
     */
    @Override
    public void addOpenAd(int entranceType, String[] adID) {

    }

    @Override
    public void init(boolean isTest) {
        // Later calls skip setup; super.init runs only after the SDK has been initialized and
        // configured.
        if (mInited)
            return;

        AudienceNetworkAds.initialize(mContext);
        // Test mode follows isTest; callback mode sends integration errors to the ad listeners'
        // onError instead of throwing.
        AdSettings.setTestMode(isTest);
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
        super.init(isTest);
    }

    @Override
    public void setKey(String key) {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean needStartActivtyToShowAd(int adType, int entranceType) {
        // Returns false for every adType and entranceType pair.
        return false;
    }
}
