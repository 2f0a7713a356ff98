/*
 * Connects the app's ad proxy layer to the AppLovin MAX SDK for interstitial, rewarded and banner
 * ads. setActivity must run first: it stores the static sActivity and starts SDK initialization,
 * whose callback sets the static mInited flag. Until that flag is set, every load returns without
 * effect. For full-screen ads, static processor classes own one MAX ad object per ad id and pass
 * its callbacks to every added listener, tagged with the entrance given to show. Each wrapper adds
 * one such listener, drops events for other entrances, and forwards the rest to mListener. Banners
 * skip processors: each BannerAdWrapper owns its own MaxAdView.
 */
package com.galnono.ad.adproxy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import c.b.Logger;
import c.b.ViewUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.galnono.ad.AdInfo;

import util.DimenUtil;
import util.DisplayHelper;

public class AppLovinAd extends AdProxy {
    public static final String TAG = "AppLovinAd";

    public Context mContext;
    /**
     * Set by setActivity and read by the static processor classes, which have no AppLovinAd
     * instance, when they create MAX ad objects. The SDK init callback also reads it to open the
     * mediation debugger, so it must be non-null before any load.
     */
    public static Activity sActivity;
    public static final String NAME = "AppLovinAd";
    /**
     * Becomes true only in the SDK initialization callback. Until then, both processors' loadAd
     * and BannerAdWrapper.loadAd return without doing anything, so loads requested too early are
     * dropped, not queued.
     */
    public static boolean mInited = false;
    /**
     * Set to a full-screen wrapper when that wrapper receives onAdOpened for its own entrance
     * type.
     */
    public AdWrapper mShowingAdWrapper = null;

    public AppLovinAd(Context context) {
        mContext = context;
    }

    /**
     * Holds one MaxInterstitialAd for one ad id. Its SDK callbacks are passed to every listener in
     * mListeners, tagged with mShowingEntrance so each wrapper can keep only its own events.
     */
    public static class InterstitialAdUnitProcessor extends AdUnitProcessor {
        /**
         * mIsLoading stops overlapping loads: loadAd sets it, and onAdLoaded and onAdLoadFailed
         * clear it. mIsLoaded is set on load and cleared on hide, load failure and display
         * failure.
         */
        public boolean mIsLoading;
        public boolean mIsLoaded;

        public MaxInterstitialAd mInterstitialAd;

        /**
         * Entrance passed to the most recent show, and 0 when nothing is showing. It is reset to 0
         * after close, load failure and display failure.
         */
        public int mShowingEntrance;

        /**
         * The constructor is private, so instances come only through this method. The creator
         * ignores its adUnitId parameter and builds the processor from the captured adID.
         */
        public static InterstitialAdUnitProcessor getInterstitialAdUnitProcessor(Context context, final String adID) {
            return (InterstitialAdUnitProcessor)AdUnitProcessor.getAdUnitProcessor(adID, new AdUnitProcessor.AdUnitProcessorCreator() {
                @Override
                public AdUnitProcessor create(String adUnitId) {
                    return new InterstitialAdUnitProcessor(context, adID);
                }
            });
        }

        /**
         * Builds a new MaxInterstitialAd bound to sActivity. Callbacks set mInterstitialAd to null
         * after a hide or any failure, so the next loadAd comes back here and builds a fresh
         * object.
         */
        private void initAd() {
            mInterstitialAd = new MaxInterstitialAd(mAdID, sActivity);
            mInterstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    mIsLoading = false;
                    mIsLoaded = true;
                    // The loaded event carries only the ad type, with no entrance, so every
                    // listener's wrapper reports it, whichever entrance will show the ad.
                    for (AdUnitProcessor.AdProcessorListener listener : mListeners) {
                        listener.onAdLoaded(mAdType);
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    for (AdUnitProcessor.AdProcessorListener listener : mListeners) {
                        // Both events come from the single display callback, opened first, so
                        // wrappers see them back to back.
                        listener.onAdOpened(mAdType, mShowingEntrance);
                        listener.onAdImpression(mAdType, mShowingEntrance);
                    }
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    // State is cleared before listeners run. A wrapper's onAdClosed may call
                    // loadAd from inside this loop, and it needs mIsLoading false and a null ad so
                    // that loadAd builds a new object.
                    mIsLoaded = false;
                    mInterstitialAd = null;
                    for (AdUnitProcessor.AdProcessorListener listener : mListeners) {
                        listener.onAdClosed(mAdType, mShowingEntrance);
                    }
                    // Reset only after the listeners, because they filter on this value and must
                    // still see the entrance that was shown.
                    mShowingEntrance = 0;
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    for (AdUnitProcessor.AdProcessorListener listener : mListeners) {
                        // A click is passed on as leaving the application.
                        listener.onLeftApplication(mAdType, mShowingEntrance);
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                    // A failed load only logs and resets state; no listener hears of it, so
                    // wrappers learn of failure only through isLoaded staying false.
                    mIsLoading = false;
                    mIsLoaded = false;
                    mInterstitialAd = null;
                    mShowingEntrance = 0;
                    Logger.d(TAG, "IntersitialAdUnitProcessor onAdLoadFailed " + maxError);
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    // Drop the ad object that failed to show, so the next loadAd rebuilds it.
                    mInterstitialAd = null;
                    mIsLoaded = false;
                    Logger.d(TAG, "IntersitialAdUnitProcessor onAdFailedToShowFullScreenContent " + maxError);
                    for (AdUnitProcessor.AdProcessorListener listener : mListeners) {
                        listener.onAdShowFailed(mAdType, mShowingEntrance);
                    }
                    // Cleared after the listeners for the same reason as in onAdHidden.
                    mShowingEntrance = 0;
                }
            });
        }

        // an ad unit can't be shown again while it is showing
        public boolean canShow() {
            // Example: show(activity, container, 2) sets this to 2, so canShow is false until a
            // hide or failure callback puts it back to 0. A show with entrance 0 leaves canShow
            // true.
            return mShowingEntrance == 0;
        }

        private InterstitialAdUnitProcessor(Context context,  String adID) {
            // Type code 1 matches what InterstitialAdWrapper passes to AdWrapper.
            super(context, adID, 1);
            Logger.d(TAG, "InterstitialAdUnitProcessor create adId " + adID);
        }

        @Override
        public boolean isLoaded() {
            // Both checks are needed: the flag alone could be stale after a callback has set the
            // object to null.
            return mInterstitialAd != null && mIsLoaded;
        }

        @Override
        public boolean isLoading() {
            return mIsLoading;
        }

        @Override
        public void destroy() {

        }

        @Override
        public void show(Activity activity, ViewGroup container, int entrance) {
            try {
                // Stored before showAd so that display callbacks fired during showing carry this
                // entrance.
                mShowingEntrance = entrance;
                if (mInterstitialAd != null)
                    mInterstitialAd.showAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void loadAd() {
            // Loading is skipped before SDK init, while a load is running, or when the id is
            // empty. mIsLoading is set before initAd so the flag is already up when the load
            // starts.
            if (mInited && !mIsLoading && !TextUtils.isEmpty(mAdID)) {
                mIsLoading = true;
                if (mInterstitialAd == null) {
                    initAd();
                }
                mInterstitialAd.loadAd();
            }
        }
    }

    /**
     * Same role as the interstitial processor but for MaxRewardedAd, with type code 0. It adds a
     * reward callback that goes to listeners' onRewarded.
     */
    public static class RewardedAdUnitProcessor extends AdUnitProcessor {

        public MaxRewardedAd mRewardedAd;
        public int mShowingEntrance;

        public boolean mIsLoaded;
        public boolean mIsLoading;

        public static RewardedAdUnitProcessor getRewardedAdUnitProcessor(Context context, final String adID) {
            return (RewardedAdUnitProcessor)AdUnitProcessor.getAdUnitProcessor(adID, new AdUnitProcessor.AdUnitProcessorCreator() {
                @Override
                public AdUnitProcessor create(String adUnitId) {
                    return new RewardedAdUnitProcessor(context, adID);
                }
            });
        }

        public boolean canShow() {
            return mShowingEntrance == 0;
        }

        private RewardedAdUnitProcessor(Context context, String adID) {
            super(context, adID, 0);
        }

        private void initAd() {
            // The rewarded ad comes from the SDK's getInstance factory for this id and sActivity,
            // not from a constructor.
            mRewardedAd = MaxRewardedAd.getInstance(mAdID, sActivity);
            Logger.d(TAG, "RewardedAdUnitProcessor create adId " + mAdID);

            mRewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                    for (AdUnitProcessor.AdProcessorListener listener : mListeners) {
                        // Tagged with the showing entrance, so only the wrapper that showed the ad
                        // passes the reward on.
                        listener.onRewarded(mAdType, mShowingEntrance);
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    for (AdUnitProcessor.AdProcessorListener listener : mListeners) {
                        listener.onAdOpened(mAdType, mShowingEntrance);
                        listener.onAdImpression(mAdType, mShowingEntrance);
                    }
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    mIsLoaded = false;
                    // Cleared before listeners so a reload from a wrapper's onAdClosed calls
                    // initAd again.
                    mRewardedAd = null;
                    for (AdUnitProcessor.AdProcessorListener listener : mListeners) {
                        listener.onAdClosed(mAdType, mShowingEntrance);
                    }
                    mShowingEntrance = 0;
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    for (AdUnitProcessor.AdProcessorListener listener : mListeners) {
                        listener.onLeftApplication(mAdType, mShowingEntrance);
                    }
                }

                // Video start and completion are ignored; the reward is reported only through
                // onUserRewarded.
                @Override
                public void onRewardedVideoStarted(MaxAd maxAd) {

                }

                @Override
                public void onRewardedVideoCompleted(MaxAd maxAd) {

                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    mIsLoading = false;
                    mIsLoaded = true;
                    for (AdUnitProcessor.AdProcessorListener listener : mListeners) {
                        listener.onAdLoaded(mAdType);
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                    mIsLoading = false;
                    mIsLoaded = false;
                    // Load failure resets state without telling listeners, as in the interstitial
                    // processor.
                    mRewardedAd = null;
                    mShowingEntrance = 0;
                    Logger.d(TAG, "IntersitialAdUnitProcessor onAdLoadFailed " + maxError);
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    mRewardedAd = null;
                    mIsLoaded = false;
                    for (AdUnitProcessor.AdProcessorListener listener : mListeners) {
                        listener.onAdShowFailed(mAdType, mShowingEntrance);
                    }
                    // Reset after notifying so listeners still match on the failed entrance.
                    mShowingEntrance = 0;
                    Logger.d(TAG, "IntersitialAdUnitProcessor onAdFailedToShowFullScreenContent " + maxError);
                }
            });
        }

        @Override
        public boolean isLoaded() {
            // Requires both a live ad object and a completed load.
            return mRewardedAd != null && mIsLoaded;
        }

        @Override
        public boolean isLoading() {
            return mIsLoading;
        }

        @Override
        public void destroy() {

        }

        @Override
        public void show(Activity activity, ViewGroup container, int entrance) {
            try {
                // Recorded before showAd so the rewarded callbacks carry the caller's entrance.
                mShowingEntrance = entrance;
                if (mRewardedAd != null)
                    mRewardedAd.showAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void loadAd() {
            // Same guards as the interstitial loadAd, but here mIsLoading is set after initAd.
            if (mInited && !mIsLoading && !TextUtils.isEmpty(mAdID)) {
                if (mRewardedAd == null) {
                    initAd();
                }
                mIsLoading = true;
                mRewardedAd.loadAd();
            }
        }
    }

    /**
     * Inner class that ties one entrance type to the processor for adID. It turns processor events
     * into mListener calls that carry this proxy, mAdType and mEntranceType.
     */
    public class InterstitialAdWrapper extends AdWrapper {
        public InterstitialAdUnitProcessor mAdUnitProcessor;

        public InterstitialAdWrapper(int entranceType, String adID) {
            super(1, entranceType, adID);
            // The wrapper adds its own listener to this processor. Events for other entrances
            // reach it as well and are filtered by entrance type.
            mAdUnitProcessor = InterstitialAdUnitProcessor.getInterstitialAdUnitProcessor(AppLovinAd.this.mContext, adID);
            mAdUnitProcessor.addAdListener(new AdUnitProcessor.AdProcessorListener() {
                @Override
                public void onAdLoaded(int adType) {
                    Logger.d(TAG, "InterstitialAd onAdLoaded entranceType=" + entranceType + " adID=" + adID+", orgAdId" + mOrgAdId);
                    // Loaded events have no entrance, so this wrapper reports a load whichever
                    // entrance triggered it.
                    if (mListener != null) {
                        mListener.onAdLoaded(AppLovinAd.this, mAdType, mEntranceType);
                    }
                }

                @Override
                public void onAdOpened(int adType, int entranceType) {
                    try {
                        // The processor can also hold listeners from wrappers with other entrance
                        // types; ignore events tagged for them.
                        if (entranceType != mEntranceType)
                            return;

                        mShowingAdWrapper = InterstitialAdWrapper.this;
                        Logger.d(TAG, "InterstitialAd onAdOpened orgAdId " + mOrgAdId);
                        if (mListener != null) {
                            mListener.onAdOpened(AppLovinAd.this, mAdType, mEntranceType);
                        }
                        if (mListener != null) {
                            mListener.onRewarded(AppLovinAd.this, mAdType, mEntranceType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdShowFailed(int adType, int entranceType) {
                    if (entranceType != mEntranceType)
                        return;
                    if (mListener != null) {
                        mListener.onAdShowFailed(AppLovinAd.this, mAdType, mEntranceType);
                    }
                }

                @Override
                public void onRewarded(int adType, int entranceType) {

                }

                @Override
                public void onAdClosed(int adType, int entranceType) {
                    try {
                        mShowingAdWrapper = null;
                        if (entranceType != mEntranceType)
                            return;
                        Logger.d(TAG, "InterstitialAd onAdClosed");
                        // Reload after close while ads are enabled, before telling mListener. This
                        // works because the processor cleared its state before calling listeners.
                        if (mEnableAd)
                            loadAd();

                        mListener.onAdClosed(AppLovinAd.this, mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLeftApplication(int adType, int entranceType) {
                    if (entranceType != mEntranceType)
                        return;
                    if (mListener != null)
                        mListener.onAdLeftApplication(AppLovinAd.this, mAdType, mEntranceType);
                }

                @Override
                public void onAdImpression(int adType, int entranceType) {
                    if (entranceType != mEntranceType)
                        return;
                    if (mListener != null)
                        mListener.onAdImpression(AppLovinAd.this, mAdType, mEntranceType);
                }
            });
        }

        @Override
        public void loadAd() {
            mAdUnitProcessor.loadAd();
            Logger.i(TAG, "load Interstitial isTest " + mIsTest + ",entranceType" + mEntranceType +", adId " + mAdId);
        }

        @Override
        public boolean canShow() {
            // Showable only if the base rules allow it and the processor is not already showing
            // for some entrance.
            return super.canShow() && mAdUnitProcessor.canShow();
        }

        @Override
        public boolean canLoadAd() {
            // Always true, so isLoaded below reduces to the processor's isLoaded.
            return true;
        }

        @Override
        public boolean isLoaded() {
            if (!canLoadAd())
                return false;

            return mAdUnitProcessor.isLoaded();
        }

        @Override
        public void show(Activity activity, ViewGroup container) {
            Log.i("ad", "ad show interstitial");
            // Passes this wrapper's entrance so processor callbacks can be routed back to it.
            mAdUnitProcessor.show(activity, container, mEntranceType);
        }

        @Override
        public void destroy() {
            mAdUnitProcessor.destroy();
            // Unregisters the processor by reference from AdUnitProcessor after calling its
            // destroy.
            AdUnitProcessor.removeAdUnitProcessor(mAdUnitProcessor);
        }
    }

    /**
     * Rewarded counterpart of InterstitialAdWrapper with type code 0. It forwards the processor's
     * reward event to mListener for its own entrance.
     */
    public class RewardedAdWrapper extends AdWrapper {
        public RewardedAdUnitProcessor mAdUnitProcessor;

        public RewardedAdWrapper(int entranceType, String adID) {
            super(0, entranceType, adID);
            mAdUnitProcessor = RewardedAdUnitProcessor.getRewardedAdUnitProcessor(AppLovinAd.this.mContext, adID);
            mAdUnitProcessor.addAdListener(new AdUnitProcessor.AdProcessorListener() {
                @Override
                public void onAdLoaded(int adType) {
                    Logger.d(TAG, "RewardedAd onAdLoaded entranceType=" + entranceType + " adID=" + adID+", orgAdId" + mOrgAdId);
                    if (mListener != null) {
                        mListener.onAdLoaded(AppLovinAd.this, mAdType, mEntranceType);
                    }
                }

                @Override
                public void onAdOpened(int adType, int entranceType) {
                    try {
                        if (entranceType != mEntranceType)
                            return;

                        Logger.d(TAG, "Rewarded onAdOpened orgAdId " + mEntranceType + ", orgAdId " + mOrgAdId);
                        mShowingAdWrapper = RewardedAdWrapper.this;
                        if (mListener != null) {
                            mListener.onAdOpened(AppLovinAd.this, mAdType, mEntranceType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdShowFailed(int adType, int entranceType) {
                    if (entranceType != mEntranceType)
                        return;
                    if (mListener != null) {
                        mListener.onAdShowFailed(AppLovinAd.this, mAdType, mEntranceType);
                    }
                }

                @Override
                public void onRewarded(int adType, int entranceType) {
                    // Logged before the entrance check, so every rewarded wrapper on the processor
                    // logs each reward.
                    Logger.d(TAG, "onUserEarnedReward type " + mEntranceType);
                    if (entranceType != mEntranceType)
                        return;
                    if (mListener != null) {
                        mListener.onRewarded(AppLovinAd.this, mAdType, mEntranceType);
                    }
                }

                @Override
                public void onAdClosed(int adType, int entranceType) {
                    try {
                        if (entranceType != mEntranceType)
                            return;
                        // Cleared only for the matching entrance, after the filter.
                        mShowingAdWrapper = null;
                        Logger.d(TAG, "Rewarded onAdClosed");
                        // Reload after close while ads are enabled, before passing the close to
                        // mListener.
                        if (mEnableAd)
                            loadAd();

                        mListener.onAdClosed(AppLovinAd.this, mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLeftApplication(int adType, int entranceType) {
                    if (entranceType != mEntranceType)
                        return;
                    if (mListener != null)
                        mListener.onAdLeftApplication(AppLovinAd.this, mAdType, mEntranceType);
                }

                @Override
                public void onAdImpression(int adType, int entranceType) {
                    try {
                        if (entranceType != mEntranceType)
                            return;

                        Logger.d(TAG, "Rewarded onAdImpression orgAdId " + mEntranceType + ", orgAdId " + mOrgAdId);
                        if (mListener != null) {
                            mListener.onAdImpression(AppLovinAd.this, mAdType, mEntranceType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void loadAd() {
            // Unlike the interstitial wrapper, a rewarded load is skipped entirely while ads are
            // disabled.
            if (!mEnableAd)
                return;
            mAdUnitProcessor.loadAd();
            Logger.i(TAG, "load reward isTest " + mIsTest + ", adId " + mAdId);
        }

        @Override
        public boolean canShow() {
            // Both the base rules and the processor's idle state must allow the show.
            return super.canShow() && mAdUnitProcessor.canShow();
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        @Override
        public boolean isLoaded() {
            if (!canLoadAd())
                return false;

            return mAdUnitProcessor.isLoaded();
        }

        @Override
        public void show(Activity activity, ViewGroup container) {
            Log.i("ad", "ad show reward");
            // The entrance passed here is what the processor's callbacks carry back to this
            // wrapper's filter.
            mAdUnitProcessor.show(activity, container, mEntranceType);
        }

        @Override
        public void destroy() {

        }
    }

    /**
     * Banner wrapper with type code 3. It owns its MaxAdView directly and reports the literal type
     * 3 in every listener call.
     */
    public class BannerAdWrapper extends AdWrapper {
        public MaxAdView mAdView;
        public boolean mIsLoaded = false;

        public BannerAdWrapper(int entranceType, String adId) {
            super(3, entranceType, adId);
        }

        private void initView() {
            // Created lazily by the first loadAd that passes its guards, using the activity held
            // by the base proxy.
            mAdView = new MaxAdView(mAdId, AppLovinAd.this.mActivity);

            // Height is 90 dp on a tablet, else 50 dp.
            int bannerHeight = DisplayHelper.isTablet(AppLovinAd.this.mActivity) ? DimenUtil.dp(90) : DimenUtil.dp(50);
            // Full width of the container and centred in it, with the height chosen above.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
            lp.gravity = Gravity.CENTER;
            mAdView.setLayoutParams(lp);

            mAdView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd maxAd) {

                }

                @Override
                public void onAdCollapsed(MaxAd maxAd) {

                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    // The only place mIsLoaded becomes true; loadAd clears it again at the start
                    // of each load.
                    mIsLoaded = true;
                    Logger.d(TAG, "BannerAd onAdLoaded, orgAdId " + mOrgAdId);
                    if (mListener != null) {
                        mListener.onAdLoaded(AppLovinAd.this, 3, mEntranceType);
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    Logger.i(TAG, "BannerAd onAdOpened orgAdId " + mOrgAdId);
                    if (mListener != null) {
                        mListener.onAdOpened(AppLovinAd.this, 3, mEntranceType);
                    }
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    Logger.d(TAG, "BannerAd onAdClosed");
                    mListener.onAdClosed(AppLovinAd.this, 3, mEntranceType);
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    if (mListener != null) {
                        mListener.onAdLeftApplication(AppLovinAd.this, 3, mEntranceType);
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                    // A failed load is only logged; mIsLoaded stays false from the start of
                    // loadAd, and mListener is not called.
                    Logger.i(TAG, "BannerAd onAdFailedToLoad errorCode=" + maxError);
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    if (mListener != null) {
                        mListener.onAdShowFailed(AppLovinAd.this, 3, mEntranceType);
                    }
                }
            });
        }

        @Override
        public void destroy() {
            // No view exists until a load has built one.
            if (mAdView != null)
                mAdView.destroy();
            mAdView = null;
        }

        @Override
        public void loadAd() {
            // Cleared before the guards, so a load refused before SDK init or for an empty id
            // still reports not loaded.
            mIsLoaded = false;
            if (!mInited || TextUtils.isEmpty(mAdId))
                return;
            Logger.i(TAG, "load banner isTest " + mIsTest + ", adId " + mAdId);

            if (mAdView == null) {
                initView();
            }

            // Loads into the same view on each call once it exists.
            mAdView.loadAd();
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        @Override
        public boolean isLoaded() {
            if (!canLoadAd())
                return false;
            return mIsLoaded;
        }

        @Override
        public void show(Activity activity, ViewGroup container) {
            // Nothing is shown until a load has built the view; a load does not need to have
            // succeeded.
            if (mAdView != null) {
                try {
                    // Empties the container so the banner is its only child.
                    container.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.d(TAG, "banner show");
                // Android refuses to add a view that still has a parent, so the banner is detached
                // from any earlier container first.
                ViewUtils.detachFromParent(mAdView);
                container.addView(mAdView);
            }
        }
    }

    @Override
    public void init(boolean isTest) {
        super.init(isTest);
    }

    @Override
    public boolean needStartActivtyToShowAd(int type, int entranceType) {
        // All three ad kinds are shown from the current activity without starting a separate
        // activity.
        return false;
    }

    @Override
    public void setKey(String key) {

    }

    @Override
    public void setActivity(Activity activity, int appIdInCollection) {
        // sActivity is replaced on every call, so processors built later bind to the latest
        // activity.
        super.setActivity(activity, appIdInCollection);
        sActivity = activity;

        // Initialize the AppLovin SDK
        if (!mInited) {
            // Verbose logging and the "max" mediation provider are set before initializeSdk.
            // Because mInited is set only in the async callback, another setActivity before that
            // callback runs calls initializeSdk again.
            AppLovinSdk.getInstance( activity.getApplicationContext() ).getSettings().setVerboseLogging(true);
            AppLovinSdk.getInstance(activity.getApplicationContext() ).setMediationProvider( "max" );
            AppLovinSdk.initializeSdk( activity.getApplicationContext(), new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    Logger.d(TAG, "init succeed");
                    mInited = true;
                    // mIsTest comes from the base class state set through init; in test mode the
                    // MAX mediation debugger opens on the current activity.
                    if (mIsTest) {
                        AppLovinSdk.getInstance(sActivity).showMediationDebugger();
                    }
                }
            } );
        }
    }

    @Override
    public void addNativeAd(int entranceType, String[] keys, AdInfo adInfo) {

    }

    @Override
    public void addBannerAd(int entranceType, String[] keys) {
        // Empty ids are dropped; each wrapper keeps its id as mOrgAdId too.
        String[] adIds = filterAdIds(keys);
        AdWrapper[] adWrappers = new BannerAdWrapper[adIds.length];
        for (int i = 0; i < adIds.length; i++) {
            adWrappers[i] = new BannerAdWrapper(entranceType, adIds[i]);
            adWrappers[i].mOrgAdId = adIds[i];
        }

        // Replaces any earlier banner wrappers registered for this entrance type.
        mBannerMap.put(entranceType, adWrappers);
    }

    @Override
    public void addInterstitialAd(int entranceType, String[] keys) {
        // Same filtering as for banners. Each new wrapper gets its processor through the factory
        // and adds a listener to it.
        String[] adIds = filterAdIds(keys);
        AdWrapper[] adWrappers = new InterstitialAdWrapper[adIds.length];
        for (int i = 0; i < adIds.length; i++) {
            adWrappers[i] = new InterstitialAdWrapper(entranceType, adIds[i]);
            adWrappers[i].mOrgAdId = adIds[i];
        }
        // Replaces any earlier interstitial wrappers for this entrance type. Their processors stay
        // registered unless those wrappers are destroyed.
        mInterstitialMap.put(entranceType, adWrappers);
    }

    @Override
    public void addRewawrdedAd(int entranceType, String[] keys) {
        // Same filtering as for banners; each wrapper also records its id as mOrgAdId for logging.
        String[] adIds = filterAdIds(keys);
        AdWrapper[] adWrappers = new RewardedAdWrapper[adIds.length];
        for (int i = 0; i < adIds.length; i++) {
            adWrappers[i] = new RewardedAdWrapper(entranceType, adIds[i]);
            adWrappers[i].mOrgAdId = adIds[i];
        }
        // Replaces any earlier rewarded wrappers registered for this entrance type.
        mRewardedMap.put(entranceType, adWrappers);
    }

    @Override
    public void addRewardedInterAd(int entranceType, String[] keys) {

    }

    @Override
    public void addOpenAd(int entranceType, String[] keys) {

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
    public String getName() {
        return NAME;
    }

    @Override
    public int getProxyType() {
        return 6;
    }
}
