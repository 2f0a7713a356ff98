/*
 * Adapts the Unity Ads SDK to the AdProxy contract by wrapping each configured placement id in a
 * banner, native, interstitial or rewarded wrapper kept in per-entrance maps. Interstitial and
 * rewarded wrappers share one SDK load listener and one show listener. Loads record the placement
 * id in mLoadedIds and notify every entrance of the matching type. A show stores the wrapper in
 * mShowingAdWrappter so that the show callbacks can report its ad type and entrance, then clear
 * it. Banner and native wrappers each own a BannerView with its own listener and attach it to a
 * caller-supplied container. Nothing is initialized until an activity is present, which is why
 * setActivity re-runs init.
 */
package com.galnono.ad.adproxy;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import c.b.Logger;
import c.b.ViewUtils;

import com.galnono.ad.AdInfo;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.LinkedList;

public class UnityAd extends AdProxy {
    public static final String TAG = "UnityAd";
    public static final String NAME = "Unity";
    public static final String NATIVE = "Banner";
    public static final String REWARDED = "rewardedVideo";
    public static final String INTERSTITIAL = "video";
    public static final String BANNER = "Banner";
    /**
     * Placement ids the SDK reported as loaded that have not yet finished or failed a show. It is
     * shared by all interstitial and rewarded wrappers, so wrappers with the same placement id see
     * the same ready state.
     */
    public LinkedList<String> mLoadedIds = new LinkedList<>();

    /**
     * Shared load callback. Because it returns early while mListener is null, a load reported then
     * is not recorded in mLoadedIds at all. Only ids equal, ignoring case, to REWARDED or
     * INTERSTITIAL are announced; other ids are only recorded.
     */
    public IUnityAdsLoadListener mLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            Logger.d(TAG, "onUnityAdsAdLoaded " + placementId);
            Log.i("ad","ad ready");
            if (mListener == null)
                return;

            // The contains check keeps each id at most once, so the single remove at show end or
            // failure is enough to mark it unloaded.
            if (!mLoadedIds.contains(placementId)) {
                mLoadedIds.add(placementId);
            }
            // ad types: 0 = rewarded, 1 = interstitial
            if (placementId.equalsIgnoreCase(REWARDED)) {
                // Every registered rewarded entrance is told, not just the wrapper that asked;
                // with entrances 1 and 5 registered, this sends onAdLoaded(this, 0, 1) and
                // onAdLoaded(this, 0, 5).
                for (Integer entranceId : mRewardedMap.keySet()) {
                    mListener.onAdLoaded(UnityAd.this, 0, entranceId);
                }
            } else if (placementId.equalsIgnoreCase(INTERSTITIAL)) {
                for (Integer entranceId : mInterstitialMap.keySet()) {
                    mListener.onAdLoaded(UnityAd.this, 1, entranceId);
                }
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            Logger.d(TAG, "onUnityAdsFailedToLoad " + error);
        }
    };


    /**
     * Wrapper whose show is in progress, set just before UnityAds.show. A second show overwrites
     * it, so callbacks are attributed to the most recent caller.
     */
    public AdWrapper mShowingAdWrappter;

    public IUnityAdsShowListener mShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowClick(String placementId) {
            if (mShowingAdWrappter != null && mListener != null) {
                mListener.onAdLeftApplication(UnityAd.this, mShowingAdWrappter.mAdType, mShowingAdWrappter.mEntranceType);
            }
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            if (mShowingAdWrappter != null) {
                Logger.d(TAG, "onUnityAdsShowComplete " + placementId + ", " + state + ", ettype " + mShowingAdWrappter.mEntranceType);
            }
            // A completed show is reported as rewarded for both interstitial and rewarded types.
            if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                if (mShowingAdWrappter != null && mListener != null) {
                    mListener.onRewarded(UnityAd.this, mShowingAdWrappter.mAdType, mShowingAdWrappter.mEntranceType);
                }
            } else if (state == UnityAds.UnityAdsShowCompletionState.SKIPPED) {
                // A skipped rewarded video (type 0) earns nothing; a skipped interstitial still
                // counts as shown, as the other networks' interstitials do.
                if (mShowingAdWrappter != null && mListener != null && mShowingAdWrappter.mAdType != 0) {
                    mListener.onRewarded(UnityAd.this, mShowingAdWrappter.mAdType, mShowingAdWrappter.mEntranceType);
                }
            }
            // Dropping the id makes isLoaded false, so the placement must load again before it can
            // be shown again.
            mLoadedIds.remove(placementId);
            if (mShowingAdWrappter != null && mListener != null) {
                mListener.onAdClosed(UnityAd.this, mShowingAdWrappter.mAdType, mShowingAdWrappter.mEntranceType);
                // The same wrapper reloads only while ads are enabled. It is cleared afterwards so
                // later callbacks are not attributed to a finished show.
                if (mEnableAd) {
                    mShowingAdWrappter.loadAd();
                }
                mShowingAdWrappter = null;
            }
        }

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            Log.e("UnityAdsExample", "Unity Ads failed to show ad for " + placementId + " with error: [" + error + "] " + message);
            // A failed show also drops the id, so the wrapper reports not loaded until a fresh
            // load succeeds.
            mLoadedIds.remove(placementId);
            if (mShowingAdWrappter != null && mListener != null) {
                mListener.onAdShowFailed(UnityAd.this, mShowingAdWrappter.mAdType, mShowingAdWrappter.mEntranceType);
            }
            mShowingAdWrappter = null;
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            Logger.d(TAG, "onUnityAdsShowStart " + placementId);
            if (mListener == null)
                return;
            Log.i("ad","ad start");

            // The ad type passed to onAdOpened comes from the placement id, not from the showing
            // wrapper's mAdType.
            if (placementId.equalsIgnoreCase(REWARDED)) {
                if (mShowingAdWrappter != null)
                    mListener.onAdOpened(UnityAd.this, 0, mShowingAdWrappter.mEntranceType);

            } else if (placementId.equalsIgnoreCase(INTERSTITIAL)) {
                if (mShowingAdWrappter != null)
                    mListener.onAdOpened(UnityAd.this, 1, mShowingAdWrappter.mEntranceType);
            }

        }

    };

    public UnityAd(Activity activity) {
        super();
        mActivity = activity;
    }

    @Override
    public void setKey(String key) {

    }

    public String getName() {
        return "Unity";
    }

    @Override
    public boolean needStartActivtyToShowAd(int adType, int entranceType) {
        return true;
    }

    @Override
    public void init(boolean isTest) {
        Logger.w(TAG, "init enter " + mActivity);
        super.init(isTest);
        if (mActivity == null)
            return;

        Logger.w(TAG, "init enter 2, isTest " + isTest);
        try {
            // The isInitialized guard lets init be called repeatedly, for example from
            // setActivity, without initializing the SDK twice. Initialization uses the application
            // context, the proxy's app id and its test flag.
            if (!UnityAds.isInitialized()) {
                UnityAds.initialize(mActivity.getApplicationContext(), mAppAdInfo.mAppID, mIsTest, new IUnityAdsInitializationListener() {
                    @Override
                    public void onInitializationComplete() {
                        Logger.d(TAG, "onInitializationComplete");
                    }

                    @Override
                    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                        Logger.d(TAG, "onInitializationFailed " + message);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause() {

    }

    public void onResume() {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getProxyType() {
        return 2;
    }

    @Override
    public void addBannerAd(int entranceId, String[] adIds) {
        // Builds one wrapper per id and replaces any array already stored for the entrance; an
        // empty adIds gives an empty array. Each banner wrapper creates its view at construction
        // when an activity is set.
        BannerAdWrapper[] adWrappers = new BannerAdWrapper[adIds.length];
        for (int i = 0; i < adIds.length; i++) {
            adWrappers[i] = new BannerAdWrapper(entranceId, adIds[i]);
        }
        mBannerMap.put(entranceId, adWrappers);
    }

    @Override
    public void addInterstitialAd(int entranceId, String[] adIds) {
        InterstitialAdWrapper[] adWrappers = new InterstitialAdWrapper[adIds.length];
        for (int i = 0; i < adIds.length; i++) {
            adWrappers[i] = new InterstitialAdWrapper(entranceId, adIds[i]);
        }
        mInterstitialMap.put(entranceId, adWrappers);
    }

    @Override
    public void addRewawrdedAd(int entranceId, String[] adIds) {
        RewardedAdWrapper[] adWrappers = new RewardedAdWrapper[adIds.length];
        for (int i = 0; i < adIds.length; i++) {
            adWrappers[i] = new RewardedAdWrapper(entranceId, adIds[i]);
        }
        mRewardedMap.put(entranceId, adWrappers);
    }

    @Override
    public void addOpenAd(int entranceId, String[] adIds) {
    }

    @Override
    public void addNativeAd(int entranceId, String[] adIds, AdInfo adInfo) {
        // Native entrances reuse the banner implementation, so a native ad is a BannerView
        // reported with ad type 2.
        NativAdWrapper[] adWrappers = new NativAdWrapper[adIds.length];
        for (int i = 0; i < adIds.length; i++) {
            adWrappers[i] = new NativAdWrapper(entranceId, adIds[i]);
        }
        mNativeMap.put(entranceId, adWrappers);
    }

    /**
     * Owns one BannerView for its placement id, sized by UnityBannerSize.getDynamicSize, and
     * tracks whether it has loaded.
     */
    public class BannerAdWrapper extends AdWrapper {

        public BannerView mBannerView;
        public boolean mIsLoaded;


        public BannerAdWrapper(int entranceId, String adId) {
            // ad type 3 = banner
            super(3, entranceId, adId);
            // If no activity is set yet, creation returns without a view, and loadAd or show
            // retries it later.
            createBannerView();
        }

        private void createBannerView() {
            Logger.d(TAG, "BannerAdWrapper createBannerView " + mActivity);
            if (mActivity == null)
                return;
            mBannerView = new BannerView(mActivity, mAdId, UnityBannerSize.getDynamicSize(mActivity));
            mBannerView.setListener(new BannerView.IListener() {
                @Override
                public void onBannerLoaded(BannerView bannerView) {
                    Logger.d(TAG, "BannerAd onAdLoaded entranceId " + mEntranceType + ", adType " + mAdType);
                    // Callbacks from a BannerView this wrapper no longer holds are ignored.
                    if (bannerView != mBannerView) return;
                    mIsLoaded = true;
                    // mAdType is read when the callback fires, so a NativAdWrapper reports 2 here
                    // even though the view was built while its type was still 3.
                    if (mListener != null) mListener.onAdLoaded(UnityAd.this, mAdType, mEntranceType);
                }

                @Override
                public void onBannerClick(BannerView bannerView) {
                    if (mListener != null) {
                        mListener.onAdLeftApplication(UnityAd.this, mAdType, mEntranceType);
                    }
                }

                @Override
                public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo info) {
                    Logger.d(TAG, "onBannerFailedToLoad " + "entranceId " + mEntranceType + ", info " + info.errorMessage);
                }

                @Override
                public void onBannerLeftApplication(BannerView bannerView) {
                }
            });
        }

        @Override
        public void loadAd() {
            // Creates the view lazily when construction had no activity. If the activity is still
            // missing, nothing is loaded.
            if (mBannerView == null)
                createBannerView();
            if (mBannerView != null)
                mBannerView.load();
        }

        @Override
        public boolean isLoaded() {
            return mIsLoaded;
        }

        @Override
        public void destroy() {
            if (mBannerView != null)
                mBannerView.destroy();
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        @Override
        public void show(Activity activity, ViewGroup container) {
            if (mBannerView == null) {
                createBannerView();
            }
            if (mBannerView != null) {
                try {
                    // Clears whatever the container held so only this banner is shown. A failure
                    // here is logged and ignored so the banner is still added.
                    container.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.d(TAG, "banner show");
                // An Android view can have only one parent, and addView throws
                // IllegalStateException otherwise. Detaching first lets the same banner move
                // between containers.
                ViewUtils.detachFromParent(mBannerView);
                // Layout params are FrameLayout ones, so the banner wraps its content and sits
                // horizontally centred at the bottom of the container.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                container.addView(mBannerView, params);
            }
        }
    }

    @Override
    public void setActivity(Activity activity, int appIdInCollection) {
        // Re-runs init only after it has already run, once super.setActivity has stored the
        // activity, so an SDK left uninitialized for lack of an activity is initialized now.
        super.setActivity(activity, appIdInCollection);
        if (mInited)
            init(mIsTest);
    }

    public class NativAdWrapper extends BannerAdWrapper {
        public NativAdWrapper(int entranceId, String adId) {
            // mAdType is overwritten only after the banner constructor has run createBannerView.
            super(entranceId, adId);
            // ad type 2 = native
            mAdType = 2;
        }
    }

    public class InterstitialAdWrapper extends AdWrapper {

        public InterstitialAdWrapper(int entranceId, String adId) {
            // ad type 1 = interstitial
            super(1, entranceId, adId);
        }

        @Override
        public void loadAd() {
            // Before the SDK is initialized this does nothing and gives no callback, so the load
            // has to be requested again later.
            if (UnityAds.isInitialized()) {
                UnityAds.load(mAdId, mLoadListener);
                Logger.i(TAG, "load Interstitial isTest " + mIsTest + ",entranceType" + mEntranceType + ", adId " + mAdId);
            }
        }

        @Override
        public boolean isLoaded() {
            // canLoadAd always returns true, so readiness depends only on mLoadedIds.
            if (!canLoadAd())
                return false;
            return mLoadedIds.contains(mAdId);
        }

        @Override
        public void destroy() {

        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        @Override
        public void show(Activity activity, ViewGroup container) {
            // Shows only when the placement is recorded as loaded and the proxy holds an activity.
            // It uses the proxy's mActivity rather than the activity argument and ignores the
            // container. Results arrive through mShowListener.
            if (mLoadedIds.contains(mAdId) && mActivity != null) {
                mShowingAdWrappter = this;
                UnityAds.show(mActivity, mAdId, new UnityAdsShowOptions(), mShowListener);
            } else {
                Logger.w(TAG, "This Placement is not ready!");
            }
        }
    }

    /**
     * Loads, shows and tracks readiness the same way as InterstitialAdWrapper, through the shared
     * listeners and mLoadedIds keyed by placement id.
     */
    public class RewardedAdWrapper extends AdWrapper {

        public RewardedAdWrapper(int entranceType, String adId) {
            // ad type 0 = rewarded
            super(0, entranceType, adId);
        }

        @Override
        public void loadAd() {
            // As with interstitials, a load before initialization is silently skipped.
            if (UnityAds.isInitialized()) {
                UnityAds.load(mAdId, mLoadListener);
            }
        }

        @Override
        public boolean isLoaded() {
            return mLoadedIds.contains(mAdId);
        }

        @Override
        public void destroy() {
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        @Override
        public void show(Activity activity, ViewGroup container) {
            // Setting mShowingAdWrappter before the call lets the show callbacks report reward,
            // close and failure against this wrapper's entrance.
            if (mLoadedIds.contains(mAdId) && mActivity != null) {
                mShowingAdWrappter = this;
                UnityAds.show(mActivity, mAdId, new UnityAdsShowOptions(), mShowListener);
            } else {
                Logger.w(TAG, "This Placement is not ready!");
            }
        }
    }

    public void addRewardedInterAd(int entranceId, String[] adIds) {
    }
}
