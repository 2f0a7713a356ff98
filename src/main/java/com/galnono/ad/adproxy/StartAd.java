/*
 * Connects the StartApp SDK to the ad framework. StartAd builds banner, interstitial and rewarded
 * wrappers for each entrance, starts the SDK once an activity and app id are known, and passes SDK
 * callbacks on to the framework's mListener with this proxy as the source. A banner wrapper owns
 * its Banner view directly. Interstitial and rewarded wrappers hand work to static unit processors
 * obtained per ad id; a processor records the entrance given to show and sends each SDK event to
 * every added listener with that entrance. Static mInited and sActivity link the two sides:
 * processors refuse to load before init succeeds, and they build their StartAppAd from the last
 * activity passed to setActivity.
 */
package com.galnono.ad.adproxy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import c.b.Logger;
import c.b.ViewUtils;

import com.galnono.ad.AdInfo;
import com.galnono.ad.AppAdInfo;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.adlisteners.VideoListener;

public class StartAd extends AdProxy {
    public static final String NAME = "StartAd";
    public static final String TAG = "StartAd";
    /**
     * Static, so every instance and the static processors read the same value. It is set only by a
     * successful init and never cleared here, and every loadAd in this file returns early while it
     * is false.
     */
    public static boolean mInited = false;
    /**
     * The static processor classes have no outer StartAd to read mActivity from, so their initAd
     * builds each StartAppAd from this field instead.
     */
    public static Activity sActivity;

    public Context mContext;
    /**
     * Set when an interstitial or rewarded wrapper sees onAdOpened for its own entrance, and
     * cleared on close. Banners never touch it.
     */
    public AdWrapper mShowingAdWrapper = null;

    public StartAd(Context context) {
        mContext = context;

        // Called in the constructor, so the splash is already disabled before this proxy's init
        // can reach StartAppSDK.init.
        StartAppAd.disableSplash();
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getProxyType() {
        return 7;
    }

    @Override
    public boolean needStartActivtyToShowAd(int adType, int entrance) {
        return false;
    }

    @Override
    public void addOpenAd(int entrance, String[] adID) {
    }

    @Override
    public void addBannerAd(int entrance, String[] adID) {
        // Empty ids are dropped; each wrapper keeps its id as mOrgAdId too.
        String[] ids = filterAdIds(adID);
        // The array is sized by the filtered ids, so when no usable id remains an empty array is
        // put for the entrance.
        BannerAdWrapper[] bannerAdWrappers = new BannerAdWrapper[ids.length];
        for (int i = 0; i < ids.length; i++) {
            bannerAdWrappers[i] = new BannerAdWrapper(entrance, ids[i]);
            bannerAdWrappers[i].mOrgAdId = ids[i];
        }
        mBannerMap.put(entrance, bannerAdWrappers);
    }

    @Override
    public void addInterstitialAd(int entrance, String[] adID) {
        // Same pattern as banners. Each wrapper's constructor also fetches the unit processor for
        // its id and adds a listener to it.
        String[] ids = filterAdIds(adID);
        InterstitialAdWrapper[] interstitialAdWrappers = new InterstitialAdWrapper[ids.length];
        for (int i = 0; i < ids.length; i++) {
            interstitialAdWrappers[i] = new InterstitialAdWrapper(entrance, ids[i]);
            interstitialAdWrappers[i].mOrgAdId = ids[i];
        }
        mInterstitialMap.put(entrance, interstitialAdWrappers);
    }

    @Override
    public void addNativeAd(int entrance, String[] adID, AdInfo adInfo) {
    }

    @Override
    public void addRewawrdedAd(int entrance, String[] adID) {
        // Follows the interstitial pattern: filtered ids, one wrapper per id, and each wrapper
        // registers on the rewarded processor for its id.
        String[] ids = filterAdIds(adID);
        RewardedAdWrapper[] rewardedAdWrappers = new RewardedAdWrapper[ids.length];
        for (int i = 0; i < ids.length; i++) {
            rewardedAdWrappers[i] = new RewardedAdWrapper(entrance, ids[i]);
            rewardedAdWrappers[i].mOrgAdId = ids[i];
        }
        mRewardedMap.put(entrance, rewardedAdWrappers);
    }

    @Override
    public void addRewardedInterAd(int entrance, String[] adID) {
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
    public void init(boolean isTest) {
        super.init(isTest);
        // All three must be non-null. Otherwise the SDK is not started, mInited keeps its old
        // value, and every loadAd keeps returning early.
        if (mActivity != null && mAppAdInfo != null && mAppAdInfo.mAppID != null) {
            StartAppSDK.init(mActivity, mAppAdInfo.mAppID, false);
            // Test ads follow the flag passed to init, which setActivity passes back in as
            // mIsTest.
            StartAppSDK.setTestAdsEnabled(isTest);
            mInited = true;
        }
    }

    @Override
    public void setActivity(Activity activity, int appIdInCollection) {
        super.setActivity(activity, appIdInCollection);

        sActivity = activity;
        // Only an SDK that has already started is re-initialised with the new activity. The first
        // successful start still has to come from a direct init call.
        if (mInited)
            init(mIsTest);
        super.setActivity(activity, appIdInCollection);
    }

    @Override
    public void setKey(String key) {
    }

    /**
     * Holds one Banner view that is built lazily on the first load. mIsLoaded is set to true only
     * by onReceiveAd, and loadAd and destroy reset it.
     */
    public class BannerAdWrapper extends AdWrapper {
        public Banner mAdView;
        public boolean mIsLoaded = false;

        public BannerAdWrapper(int entrance, String id) {
            super(3, entrance, id);
        }

        private void initView() {
            // Built from the outer proxy's mActivity, unlike the processors, which use sActivity.
            mAdView = new Banner(mActivity);
            // Full width and content height, centred when the parent is a FrameLayout.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            mAdView.setLayoutParams(params);
            mAdView.setBannerListener(new BannerListener() {
                @Override
                public void onReceiveAd(View view) {
                    mIsLoaded = true;
                    Logger.i(TAG, "BannerAd onAdLoaded, orgAdId " + mOrgAdId);
                    if (mListener != null) {
                        mListener.onAdLoaded(StartAd.this, 3, mEntranceType);
                    }
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    // A failed load is only logged. mListener hears nothing, and mIsLoaded stays
                    // false until a later load succeeds.
                    Logger.d(TAG, "BannerAd onAdFailedToLoad");
                }

                @Override
                public void onImpression(View view) {
                    // One impression is reported to mListener as both opened and impression. A
                    // click is reported as leaving the application.
                    Logger.d(TAG, "BannerAd onAdOpened orgAdId " + mOrgAdId);
                    if (mListener != null) {
                        mListener.onAdOpened(StartAd.this, 3, mEntranceType);
                        mListener.onAdImpression(StartAd.this, 3, mEntranceType);
                    }
                }

                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onAdLeftApplication(StartAd.this, 3, mEntranceType);
                    }
                }
            });
        }

        @Override
        public boolean isLoaded() {
            // canLoadAd always returns true here, so the result is just mIsLoaded.
            if (!canLoadAd()) {
                return false;
            }
            return mIsLoaded;
        }

        @Override
        public void loadAd() {
            // The flag is cleared before the guard, so even a load skipped for a missing init or
            // an empty id marks the banner as not loaded.
            mIsLoaded = false;
            if (!mInited || TextUtils.isEmpty(mAdId))
                return;

            Logger.d(TAG, "load banner isTest " + mIsTest + ", adId " + mAdId);
            // The view is built once and reused. The same Banner reloads on later calls until
            // destroy drops it.
            if (mAdView == null)
                initView();
            mAdView.loadAd();
        }

        @Override
        public void destroy() {
            // Drops the reference, and the banner no longer counts as loaded. The next loadAd builds
            // a fresh Banner.
            mAdView = null;
            mIsLoaded = false;
        }

        @Override
        public void show(Activity activity, ViewGroup viewGroup) {
            // No view exists before the first loadAd or after destroy, so nothing is shown and the
            // container is left as it was.
            if (mAdView == null) {
                return;
            }
            try {
                // Clearing the container first leaves the banner as its only child. An exception
                // here is printed and the banner is still added.
                viewGroup.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.i(TAG, "banner show");
            // addView throws when a view still has a parent, so the banner goes through
            // detachFromParent before being added to this container.
            ViewUtils.detachFromParent(mAdView);
            viewGroup.addView(mAdView);
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }
    }

    /**
     * Owns one StartAppAd in rewarded-video mode for an ad id and sends its events to every added
     * AdProcessorListener. mIsLoading blocks overlapping loads. mShowingEntrance carries the
     * entrance of the current show into the callbacks and goes back to 0 after a close, a failed
     * show or a failed load.
     */
    public static class RewardedAdUnitProcessor extends AdUnitProcessor {
        public StartAppAd mRewardedAd;
        public boolean mIsLoaded;
        public boolean mIsLoading;

        public int mShowingEntrance;

        public static RewardedAdUnitProcessor getRewardedAdUnitProcessor(final Context context, final String adID) {
            return (RewardedAdUnitProcessor) AdUnitProcessor.getAdUnitProcessor(adID, new AdUnitProcessor.AdUnitProcessorCreator() {
                @Override
                public AdUnitProcessor create(String id) {
                    // The creator builds the processor from the captured context and adID.
                    return new RewardedAdUnitProcessor(context, adID);
                }
            });
        }

        @Override
        public boolean isLoaded() {
            // Needs the ad object as well as the flag. A close or a failed load clears both.
            return mRewardedAd != null && mIsLoaded;
        }

        @Override
        public boolean isLoading() {
            return mIsLoading;
        }

        @Override
        public void loadAd() {
            // Returns early while a request is in flight, so repeated calls start only one request
            // until the SDK answers.
            if (!mInited || mIsLoading || TextUtils.isEmpty(mAdID))
                return;

            if (mRewardedAd == null) {
                // A missing ad is rebuilt here. This also installs a new video listener, which is
                // what reports rewards.
                initAd();
            }

            mIsLoading = true;
            mRewardedAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    mIsLoading = false;
                    mIsLoaded = true;
                    // Load success is sent without an entrance. The wrapper listeners forward it
                    // whatever their own entrance is.
                    for (AdProcessorListener l : mListeners) {
                        l.onAdLoaded(mAdType);
                    }
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    //if failed, set mRewardedAd null to create new one when next loadAd invoked
                    mIsLoading = false;
                    mIsLoaded = false;
                    mRewardedAd = null;
                    // The failure is only logged. No listener gets a callback, so callers see it
                    // only as isLoaded staying false.
                    mShowingEntrance = 0;
                    Logger.i(TAG, "RewardedAdUnitProcessor onAdLoadFailed ");
                }
            });
        }

        @Override
        public void show(Activity activity, ViewGroup viewGroup, int entrance) {
            try {
                // Stored before showAd so that every callback from this show reports the entrance
                // that asked for it.
                this.mShowingEntrance = entrance;
                // With no ad object nothing is shown and no callback fires, although
                // mShowingEntrance keeps the new value.
                if (mRewardedAd != null) {
                    mRewardedAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            mIsLoaded = false;
                            // Closing uses up the ad, so the next loadAd builds a new StartAppAd.
                            mRewardedAd = null;
                            for (AdProcessorListener l : mListeners) {
                                l.onAdClosed(mAdType, mShowingEntrance);
                            }
                            // Reset only after the listeners have run, so they still see the
                            // closing entrance.
                            mShowingEntrance = 0;
                        }

                        @Override
                        public void adDisplayed(Ad ad) {
                            for (AdProcessorListener l : mListeners) {
                                // A display is reported as both opened and impression.
                                l.onAdOpened(mAdType, mShowingEntrance);
                                l.onAdImpression(mAdType, mShowingEntrance);
                            }
                        }

                        @Override
                        public void adClicked(Ad ad) {
                            for (AdProcessorListener l : mListeners) {
                                l.onLeftApplication(mAdType, mShowingEntrance);
                            }
                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            for (AdProcessorListener l : mListeners) {
                                // A failed show leaves mRewardedAd and mIsLoaded as they were, so
                                // the same ad can be shown again. Only the entrance is cleared.
                                l.onAdShowFailed(mAdType, mShowingEntrance);
                            }
                            mShowingEntrance = 0;
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void initAd() {
            mRewardedAd = new StartAppAd(sActivity);
            Logger.i(TAG, "RewardedAdUnitProcessor create adId " + mAdID);
            // The reward comes from video completion, not from display or close, and it uses the
            // entrance stored by show. Example: after show(..., 4), onVideoCompleted calls
            // onRewarded(mAdType, 4) on each listener.
            mRewardedAd.setVideoListener(new VideoListener() {
                @Override
                public void onVideoCompleted() {
                    for (AdProcessorListener l : mListeners) {
                        l.onRewarded(mAdType, mShowingEntrance);
                    }
                }
            });
        }

        @Override
        public void destroy() {

        }

        private RewardedAdUnitProcessor(Context context, String adID) {
            // Passes 0 to the base class, the same value that RewardedAdWrapper passes as its own
            // first super argument.
            super(context, adID, 0);
        }
    }

    /**
     * Binds one entrance to the rewarded processor for its id and turns processor events into
     * mListener calls that name this proxy, this ad type and this entrance.
     */
    public class RewardedAdWrapper extends AdWrapper {
        public RewardedAdUnitProcessor mAdUnitProcessor;

        public RewardedAdWrapper(int entranceType, String adID) {
            super(0, entranceType, adID);
            mAdUnitProcessor = RewardedAdUnitProcessor.getRewardedAdUnitProcessor(mContext, adID);
            // Every event except onAdLoaded carries the showing entrance and is ignored unless it
            // matches this wrapper's entrance. Example: with wrappers for entrances 1 and 2 on one
            // processor, show(..., 2) makes only the entrance-2 wrapper forward the opened, reward
            // and close events.
            AdUnitProcessor.AdProcessorListener rewardedListener = new AdUnitProcessor.AdProcessorListener() {
                @Override
                public void onRewarded(int adType, int entrance) {
                    Logger.i(TAG, "onUserEarnedReward type " + mEntranceType);
                    if (entrance != mEntranceType) {
                        return;
                    }
                    if (mListener != null) {
                        mListener.onRewarded(StartAd.this, mAdType, mEntranceType);
                    }
                }

                @Override
                public void onAdLoaded(int adType) {
                    Logger.i(TAG, "RewardedAd onAdLoaded entranceType=" + entranceType + " adID=" + adID + ", orgAdId" + mOrgAdId);
                    if (mListener != null) {
                        mListener.onAdLoaded(StartAd.this, mAdType, mEntranceType);
                    }
                }

                @Override
                public void onAdClosed(int adType, int entrance) {
                    try {
                        if (entrance != mEntranceType) {
                            return;
                        }
                        // Cleared only when the close belongs to this wrapper's entrance.
                        mShowingAdWrapper = null;
                        Logger.i(TAG, "Rewarded onAdClosed");
                        // The reload starts before mListener hears of the close, so a new ad is
                        // already requested when the caller reacts. Any exception is caught and
                        // printed below.
                        if (mEnableAd) {
                            loadAd();
                        }
                        mListener.onAdClosed(StartAd.this, mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdShowFailed(int adType, int entrance) {
                    if (entrance != mEntranceType) {
                        return;
                    }
                    if (mListener != null) {
                        mListener.onAdShowFailed(StartAd.this, mAdType, mEntranceType);
                    }
                }

                @Override
                public void onAdImpression(int adType, int entrance) {
                    if (entrance != mEntranceType) {
                        return;
                    }
                    if (mListener != null) {
                        mListener.onAdImpression(StartAd.this, mAdType, mEntranceType);
                    }
                }

                @Override
                public void onAdOpened(int adType, int entrance) {
                    try {
                        if (entrance != mEntranceType) {
                            return;
                        }
                        Logger.i(TAG, "Rewarded onAdOpened orgAdId " + mEntranceType + ", orgAdId " + mOrgAdId);
                        // Records which wrapper the proxy currently has on screen.
                        mShowingAdWrapper = RewardedAdWrapper.this;
                        if (mListener != null) {
                            mListener.onAdOpened(StartAd.this, mAdType, mEntranceType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLeftApplication(int adType, int entrance) {
                    if (entrance != mEntranceType) {
                        return;
                    }
                    if (mListener != null) {
                        mListener.onAdLeftApplication(StartAd.this, mAdType, mEntranceType);
                    }
                }
            };
            mAdUnitProcessor.addAdListener(rewardedListener);
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        @Override
        public boolean isLoaded() {
            if (!canLoadAd()) {
                return false;
            }
            return mAdUnitProcessor.isLoaded();
        }

        @Override
        public void loadAd() {
            // Unlike the interstitial wrapper, this one skips loading while ads are disabled.
            if (!mEnableAd)
                return;
            mAdUnitProcessor.loadAd();
            Logger.d(TAG, "load reward isTest " + mIsTest + ", adId " + mAdId);
        }

        @Override
        public void show(Activity activity, ViewGroup viewGroup) {
            Log.i("ad", "ad show reward");
            // The wrapper's entrance goes to the processor, so the callbacks it triggers pass this
            // wrapper's entrance check.
            mAdUnitProcessor.show(activity, viewGroup, mEntranceType);
        }

        @Override
        public void destroy() {

        }
    }

    /**
     * Same lifecycle as the rewarded processor, but it loads in FULLPAGE mode and installs no
     * video listener, so it never calls onRewarded itself.
     */
    public static class InterstitialAdUnitProcessor extends AdUnitProcessor {
        public StartAppAd mInterstitialAd;
        public boolean mIsLoaded;
        public boolean mIsLoading;

        public int mShowingEntrance;

        public static InterstitialAdUnitProcessor getInterstitialAdUnitProcessor(final Context context, final String adID) {
            return (InterstitialAdUnitProcessor) AdUnitProcessor.getAdUnitProcessor(adID, new AdUnitProcessorCreator() {
                @Override
                public AdUnitProcessor create(String id) {
                    return new InterstitialAdUnitProcessor(context, adID);
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return mInterstitialAd != null && mIsLoaded;
        }

        @Override
        public boolean isLoading() {
            return mIsLoading;
        }

        @Override
        public void loadAd() {
            // Same guard as the rewarded processor. A request already in flight, a missing init or
            // an empty id means no new request.
            if (!mInited || mIsLoading || TextUtils.isEmpty(mAdID))
                return;

            mIsLoading = true;
            if (mInterstitialAd == null) {
                initAd();
            }

            mInterstitialAd.loadAd(StartAppAd.AdMode.FULLPAGE, new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    // Success clears the in-flight flag and sends onAdLoaded to every listener
                    // without an entrance.
                    mIsLoading = false;
                    mIsLoaded = true;
                    for (AdProcessorListener l : mListeners) {
                        l.onAdLoaded(mAdType);
                    }
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    //if failed, set mInterstitialAd null to create new one when next loadAd invoked
                    mIsLoading = false;
                    mIsLoaded = false;
                    mInterstitialAd = null;
                    mShowingEntrance = 0;
                    Logger.i(TAG, "IntersitialAdUnitProcessor onAdLoadFailed ");
                }
            });
        }

        @Override
        public void show(Activity activity, ViewGroup viewGroup, int entrance) {
            try {
                // Stored first so that the display callbacks below report the entrance that
                // requested the show.
                this.mShowingEntrance = entrance;
                if (mInterstitialAd != null) {
                    mInterstitialAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            mIsLoaded = false;
                            // The ad object is dropped on close, so the next loadAd creates a new
                            // one.
                            mInterstitialAd = null;
                            for (AdProcessorListener l : mListeners) {
                                l.onAdClosed(mAdType, mShowingEntrance);
                            }
                            mShowingEntrance = 0;
                        }

                        @Override
                        public void adDisplayed(Ad ad) {
                            for (AdProcessorListener l : mListeners) {
                                l.onAdOpened(mAdType, mShowingEntrance);
                                l.onAdImpression(mAdType, mShowingEntrance);
                            }
                        }

                        @Override
                        public void adClicked(Ad ad) {
                            for (AdProcessorListener l : mListeners) {
                                l.onLeftApplication(mAdType, mShowingEntrance);
                            }
                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            for (AdProcessorListener l : mListeners) {
                                // A failed show keeps the loaded ad. Only the entrance is reset,
                                // after the listeners have seen it.
                                l.onAdShowFailed(mAdType, mShowingEntrance);
                            }
                            mShowingEntrance = 0;
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void initAd() {
            // Built from the static sActivity, the activity most recently passed to setActivity.
            mInterstitialAd = new StartAppAd(sActivity);
        }

        @Override
        public void destroy() {

        }

        private InterstitialAdUnitProcessor(Context context, String adID) {
            // Passes 1, the same value that InterstitialAdWrapper passes as its first super
            // argument.
            super(context, adID, 1);
            Logger.i(TAG, "InterstitialAdUnitProcessor create adId " + adID);
        }
    }

    public class InterstitialAdWrapper extends AdWrapper {
        public InterstitialAdUnitProcessor mAdUnitProcessor;

        public InterstitialAdWrapper(int entranceType, String adID) {
            super(1, entranceType, adID);
            mAdUnitProcessor = InterstitialAdUnitProcessor.getInterstitialAdUnitProcessor(mContext, adID);
            // Filters by entrance in the same way as the rewarded listener. Its onRewarded is
            // empty because the processor never calls it.
            AdUnitProcessor.AdProcessorListener interstitialListener = new AdUnitProcessor.AdProcessorListener() {

                @Override
                public void onRewarded(int adType, int entrance) {

                }

                @Override
                public void onAdLoaded(int adType) {
                    Logger.i(TAG, "InterstitialAd onAdLoaded entranceType=" + entranceType + " adID=" + adID + ", orgAdId" + mOrgAdId);
                    if (mListener != null) {
                        mListener.onAdLoaded(StartAd.this, mAdType, mEntranceType);
                    }
                }

                @Override
                public void onAdClosed(int adType, int entrance) {
                    try {
                        // Cleared on every close the processor reports, before the entrance check,
                        // so a close for another entrance clears it as well.
                        mShowingAdWrapper = null;
                        if (entrance != mEntranceType) {
                            return;
                        }
                        Logger.i(TAG, "InterstitialAd onAdClosed");
                        if (mEnableAd) {
                            // Reloads before mListener hears of the close, as the rewarded wrapper
                            // does.
                            loadAd();
                        }
                        mListener.onAdClosed(StartAd.this, mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdShowFailed(int adType, int entrance) {
                    if (entrance != mEntranceType) {
                        return;
                    }
                    if (mListener != null) {
                        mListener.onAdShowFailed(StartAd.this, mAdType, mEntranceType);
                    }
                }

                @Override
                public void onAdImpression(int adType, int entrance) {
                    try {
                        if (entrance != mEntranceType) {
                            return;
                        }
                        if (mListener != null) {
                            mListener.onAdImpression(StartAd.this, mAdType, mEntranceType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdOpened(int adType, int entrance) {
                    try {
                        if (entrance != mEntranceType) {
                            return;
                        }
                        // Records which wrapper the proxy currently has on screen.
                        mShowingAdWrapper = InterstitialAdWrapper.this;
                        Logger.i(TAG, "InterstitialAd onAdOpened orgAdId " + mOrgAdId);
                        if (mListener != null) {
                            mListener.onAdOpened(StartAd.this, mAdType, mEntranceType);
                        }
                        if (mListener != null) {
                            // Right after onAdOpened, mListener also gets onRewarded. This is the
                            // only path that reports a reward for an interstitial.
                            mListener.onRewarded(StartAd.this, mAdType, mEntranceType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLeftApplication(int adType, int entrance) {
                    if (entrance != mEntranceType) {
                        return;
                    }
                    if (mListener != null) {
                        mListener.onAdLeftApplication(StartAd.this, mAdType, mEntranceType);
                    }
                }
            };
            mAdUnitProcessor.addAdListener(interstitialListener);
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        @Override
        public boolean isLoaded() {
            if (!canLoadAd()) {
                return false;
            }
            return mAdUnitProcessor.isLoaded();
        }

        @Override
        public void loadAd() {
            // No mEnableAd check here. The processor's own guards decide whether a request starts.
            mAdUnitProcessor.loadAd();
            Logger.d(TAG, "load Interstitial isTest " + mIsTest + ",entranceType" + mEntranceType + ", adId " + mAdId);
        }

        @Override
        public void show(Activity activity, ViewGroup viewGroup) {
            Log.i("ad", "ad show interstitial");
            mAdUnitProcessor.show(activity, viewGroup, mEntranceType);
        }

        @Override
        public void destroy() {
            // Destroys the processor and then hands it to AdUnitProcessor.removeAdUnitProcessor.
            // The rewarded wrapper's destroy does neither.
            mAdUnitProcessor.destroy();
            AdUnitProcessor.removeAdUnitProcessor(mAdUnitProcessor);
        }
    }
}
