/*
 * Adapts the IronSource mediation SDK to the AdProxy contract, turning per-entrance ad id lists
 * into wrapper arrays stored in the base class maps. init starts the SDK with the app id and
 * registers the rewarded and interstitial listeners; it only does so once an activity is set.
 * Interstitial and rewarded wrappers call static IronSource methods and record themselves in
 * mShowingAdWrappter, which the SDK callbacks read to report events to mListener with the right
 * entrance and then clear. Banners go through a BannerAdUnitProcessor cached per ad id and bound
 * to one activity; each processor's BannerListener fans events out to every attached wrapper
 * listener, and those listeners filter by entrance.
 */
package com.galnono.ad.adproxy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import c.b.Logger;
import c.b.ViewUtils;

import analytics.EventTracker;

import com.galnono.ad.AdInfo;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSourceAd extends AdProxy {
    public static final String NAME = "IronSource";
    public static final String TAG = "IronSourceAd";
    public Context mContext;

    /**
     * The wrapper whose show call passed last; the SDK's rewarded and interstitial callbacks carry
     * no entrance, so they take the ad type and entrance from here. It is shared by both formats,
     * and the close and show-failure callbacks clear it so that later callbacks reach no listener.
     */
    public AdWrapper mShowingAdWrappter;

    public IronSourceAd(Context ctx) {
        mContext = ctx;
    }

    @Override
    public void setKey(String key) {

    }

    @Override
    public void addBannerAd(int entrance, String[] adIds) {
        // Empty ids are dropped; each wrapper keeps its id as mOrgAdId too.
        String[] ids = filterAdIds(adIds);
        BannerAdWrapper[] wraps = new BannerAdWrapper[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // The constructor tries to attach a banner processor right away, which needs
            // mActivity; without one the wrapper starts with no processor and builds it on its
            // first isLoaded or loadAd.
            wraps[i] = new BannerAdWrapper(entrance, ids[i]);
            wraps[i].mOrgAdId = ids[i];
        }

        // A repeated call for the same entrance replaces the array stored earlier.
        mBannerMap.put(entrance, wraps);
    }

    @Override
    public void addInterstitialAd(int entrance, String[] adIds) {
        String[] ids = filterAdIds(adIds);
        // All interstitial wrappers share the SDK's single interstitial; the id is used only as
        // the placement name passed to showInterstitial.
        InterstitialAdWrapper[] wraps = new InterstitialAdWrapper[ids.length];
        for (int i = 0; i < ids.length; i++) {
            wraps[i] = new InterstitialAdWrapper(entrance, ids[i]);
            wraps[i].mOrgAdId = ids[i];
        }

        mInterstitialMap.put(entrance, wraps);
    }

    @Override
    public void addOpenAd(int entrance, String[] adIds) {
    }

    @Override
    public void addNativeAd(int entrance, String[] adIds, AdInfo adInfo) {
    }

    @Override
    public void addRewawrdedAd(int entrance, String[] adIds) {
        String[] ids = filterAdIds(adIds);
        // Rewarded availability is SDK-wide as well; each id only serves as the placement name
        // given to showRewardedVideo.
        RewardedAdWrapper[] wraps = new RewardedAdWrapper[ids.length];
        for (int i = 0; i < ids.length; i++) {
            wraps[i] = new RewardedAdWrapper(entrance, ids[i]);
            wraps[i].mOrgAdId = ids[i];
        }

        mRewardedMap.put(entrance, wraps);
    }

    @Override
    public void addRewardedInterAd(int entrance, String[] adIds) {

    }

    @Override
    public void init(boolean isTest) {
        // With no activity the SDK setup is skipped; setActivity calls init again when one arrives
        // after the proxy is initialised, and super.init runs in both cases.
        if (mActivity != null) {
            try {
                // Metadata is set before IronSource.init so it is in place when the SDK starts.
                IronSource.setMetaData("Facebook_IS_CacheFlag", "IMAGE");
                IronSource.init(mActivity, mAppAdInfo.mAppID);
                // Listeners are registered after init; both are field objects, so they already
                // exist when init runs.
                IronSource.setRewardedVideoListener(mRewardedListener);
                IronSource.setInterstitialListener(mInterstitialListener);

                // Only test mode runs the SDK's integration check on the activity.
                if (isTest) {
                    IntegrationHelper.validateIntegration(mActivity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.init(isTest);
    }

    @Override
    public void onPause() {
        // Lifecycle events are forwarded to the SDK with the activity currently stored.
        IronSource.onPause(mActivity);
    }

    @Override
    public void onResume() {
        IronSource.onResume(mActivity);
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
        return 5;
    }

    @Override
    public void setActivity(Activity activity, int appIdInCollection) {
        // The new activity is stored before init so the SDK is started again against it;
        // super.setActivity then runs in every case.
        if (mInited) {
            mActivity = activity;
            init(mIsTest);
        }

        super.setActivity(activity, appIdInCollection);
    }

    @Override
    public boolean needStartActivtyToShowAd(int adType, int entrance) {
        return true;
    }

    public class InterstitialAdWrapper extends AdWrapper {
        public InterstitialAdWrapper(int entrance, String adId) {
            super(1, entrance, adId);
        }

        @Override
        public boolean canLoadAd() {
            // Interstitial loading depends only on the proxy's enable flag, not on any per-id
            // state.
            return mEnableAd;
        }

        @Override
        public boolean isLoaded() {
            if (!canLoadAd()) {
                return false;
            }
            // The readiness flag is SDK-wide, so every interstitial wrapper answers the same.
            return IronSource.isInterstitialReady();
        }

        @Override
        public void loadAd() {
            // loadInterstitial takes no id, so a load from any wrapper requests the one shared
            // interstitial.
            IronSource.loadInterstitial();
            Logger.i(TAG, "load Interstitial isTest " + mIsTest + ",entranceType" + this.mEntranceType + ", adId " + mAdId);
        }

        @Override
        public void show(Activity a, ViewGroup adParentView) {
            // The showing wrapper is recorded only after both checks pass and before the SDK call,
            // so callbacks fired during the show can find its entrance.
            if (!isLoaded() || mActivity == null) {
                Logger.w(TAG, "This Placement is not ready!");
                return;
            }

            mShowingAdWrappter = this;
            IronSource.showInterstitial(mAdId);
        }

        @Override
        public void destroy() {

        }
    }

    public class RewardedAdWrapper extends AdWrapper {

        public RewardedAdWrapper(int entrance, String adId) {
            super(0, entrance, adId);
        }

        @Override
        public boolean canLoadAd() {
            return mEnableAd;
        }

        @Override
        public boolean isLoaded() {
            if (!canLoadAd()) {
                return false;
            }
            // Availability is one SDK-wide flag shared by every rewarded wrapper.
            return IronSource.isRewardedVideoAvailable();
        }

        @Override
        public void loadAd() {
            // No SDK request is made here; rewarded availability reaches the caller through
            // onRewardedVideoAvailabilityChanged.
            if (!mEnableAd) {
                return;
            }

            Logger.i(TAG, "load reward isTest " + mIsTest + ", adId " + mAdId);
        }

        @Override
        public void show(Activity a, ViewGroup adParentView) {
            // Unlike the interstitial wrapper there is no readiness check; the wrapper is recorded
            // first so the rewarded callbacks can read its entrance.
            mShowingAdWrappter = this;
            Logger.d("ad", "ad show reward");
            IronSource.showRewardedVideo(mAdId);
        }

        @Override
        public void destroy() {

        }

    }

    public RewardedVideoListener mRewardedListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened() {
            Logger.d(TAG, "onRewardedVideoAdStarted ");
            if (mListener == null) {
                return;
            }
            // The open is reported with type 0 as both opened and an impression at once.
            if (mShowingAdWrappter != null) {
                mListener.onAdOpened(IronSourceAd.this, 0, mShowingAdWrappter.mEntranceType);
                mListener.onAdImpression(IronSourceAd.this, 0, mShowingAdWrappter.mEntranceType);
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Logger.d(TAG, "onRewardedVideoAdClosed ");
            if (mShowingAdWrappter != null && mListener != null) {
                mListener.onAdClosed(IronSourceAd.this, mShowingAdWrappter.mAdType, mShowingAdWrappter.mEntranceType);
                // The reload goes through the wrapper's loadAd, and the showing wrapper is cleared
                // only when a listener exists.
                if (mEnableAd) {
                    mShowingAdWrappter.loadAd();
                }
                mShowingAdWrappter = null;
            }
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            Logger.d(TAG, "onRewardedVideoAvailabilityChanged " + available);
            if (mListener == null || !available) {
                return;
            }

            // A true availability flag is announced to every registered rewarded entrance; for
            // entrances 2 and 5 that is two onAdLoaded calls with type 0. A false flag produces no
            // callback.
            for (Integer entranceType : mRewardedMap.keySet()) {
                mListener.onAdLoaded(IronSourceAd.this, 0, entranceType);
            }

        }

        @Override
        public void onRewardedVideoAdStarted() {

        }

        @Override
        public void onRewardedVideoAdEnded() {

        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            Logger.d(TAG, "onRewardedVideoAdRewarded " + placement);
            if (mShowingAdWrappter != null && mListener != null) {
                mListener.onRewarded(IronSourceAd.this, mShowingAdWrappter.mAdType, mShowingAdWrappter.mEntranceType);
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {
            Logger.d(TAG, "onRewardedVideoAdShowFailed " + error);
            if (mShowingAdWrappter != null && mListener != null) {
                mListener.onAdShowFailed(IronSourceAd.this, mShowingAdWrappter.mAdType, mShowingAdWrappter.mEntranceType);
            }

            // The analytics event names the unit as adType_entrance; a rewarded wrapper for
            // entrance 4 gives "0_4", sent with the SDK error code. The showing wrapper is then
            // cleared whether or not a listener exists.
            if (mShowingAdWrappter != null) {
                Bundle params = new Bundle();
                params.putString("ad_unit", mShowingAdWrappter.mAdType + "_" + mShowingAdWrappter.mEntranceType);
                params.putInt("error_code", error.getErrorCode());
                EventTracker.getInstance().logEvent("admodule_ad_ir_show_error", params);
            }

            mShowingAdWrappter = null;
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            // A click is reported as leaving the application.
            if (mShowingAdWrappter != null && mListener != null) {
                mListener.onAdLeftApplication(IronSourceAd.this, mShowingAdWrappter.mAdType, mShowingAdWrappter.mEntranceType);
            }
        }
    };

    public InterstitialListener mInterstitialListener = new InterstitialListener() {
        /**
         * Invoked when Interstitial Ad is ready to be shown after load function was called.
         */
        @Override
        public void onInterstitialAdReady() {
            Logger.d(TAG, "onInterstitialAdReady ");
            if (mListener == null) {
                return;
            }
            // Readiness is SDK-wide, so it is announced with type 1 to every interstitial
            // entrance; for entrances 1 and 3 that is two calls.
            for (Integer entranceType : mInterstitialMap.keySet()) {
                mListener.onAdLoaded(IronSourceAd.this, 1, entranceType);
            }

        }

        /** Invoked when the ad fails to be shown.
         * @param error - An object which represents the reason of showInterstitial failure.
         */
        @Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
            Logger.d(TAG, "onInterstitialAdShowFailed " + error);
            if (mShowingAdWrappter != null) {
                mListener.onAdShowFailed(IronSourceAd.this, 1, mShowingAdWrappter.mEntranceType);
            }

            // The same analytics event as the rewarded failure is logged; the showing wrapper is
            // cleared only when one was recorded.
            if (mShowingAdWrappter != null) {
                Bundle params = new Bundle();
                params.putString("ad_unit", mShowingAdWrappter.mAdType + "_" + mShowingAdWrappter.mEntranceType);
                params.putInt("error_code", error.getErrorCode());
                EventTracker.getInstance().logEvent("admodule_ad_ir_show_error", params);

                mShowingAdWrappter = null;
            }
        }

        /**
         * Invoked when the Interstitial Ad Unit is opened
         */
        @Override
        public void onInterstitialAdOpened() {
            Logger.d(TAG, "onInterstitialAdOpened ");
            if (mListener == null) {
                return;
            }
            if (mShowingAdWrappter != null) {
                mListener.onAdOpened(IronSourceAd.this, 1, mShowingAdWrappter.mEntranceType);
                mListener.onRewarded(IronSourceAd.this, 1, mShowingAdWrappter.mEntranceType);
            }
        }

        /*
         * Invoked when the ad is successfully shown and the user has seen and closed the ad
         */
        @Override
        public void onInterstitialAdClosed() {
            Logger.d(TAG, "onInterstitialAdClosed ");
            if (mListener == null) {
                return;
            }
            if (mShowingAdWrappter != null) {
                mListener.onAdClosed(IronSourceAd.this, 1, mShowingAdWrappter.mEntranceType);
            }
            // With a listener present, the showing wrapper is cleared and a new interstitial
            // requested so the next show has one ready; the early return above skips both when
            // mListener is null.
            mShowingAdWrappter = null;
            IronSource.loadInterstitial();
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {
            // A load failure is only logged; no listener call follows, so callers simply get no
            // onAdLoaded.
            Logger.d(TAG, "onInterstitialAdLoadFailed " + error);
        }

        /*
         * Invoked when the ad is successfully shown and is visible on device
         */
        @Override
        public void onInterstitialAdShowSucceeded() {
            Logger.d(TAG, "onInterstitialAdShowSucceeded ");
            if (mListener == null) {
                return;
            }
            // The impression is reported when the SDK confirms the ad is visible, separately from
            // the open.
            if (mShowingAdWrappter != null) {
                mListener.onAdImpression(IronSourceAd.this, 1, mShowingAdWrappter.mEntranceType);
            }
        }

        /*
         * Invoked when the end user clicked on the interstitial ad.
         */
        @Override
        public void onInterstitialAdClicked() {
            Logger.d(TAG, "onInterstitialAdClicked ");
            if (mShowingAdWrappter != null && mListener != null) {
                mListener.onAdLeftApplication(IronSourceAd.this, mShowingAdWrappter.mAdType, mShowingAdWrappter.mEntranceType);
            }
        }
    };

    public class BannerAdWrapper extends AdWrapper {
        /**
         * The wrapper's own flag, hiding the proxy's mInited inside this class; it records whether
         * the listener below is attached to the current processor.
         */
        public boolean mInited = false;
        /**
         * Obtained from a cache keyed by ad id, so wrappers with the same id share one processor.
         */
        public BannerAdUnitProcessor mBannerAdUnitProcessor;

        public BannerAdWrapper(int entrance, String adId) {
            super(3, entrance, adId);
            createBannerLayout();
        }

        /**
         * Banner processors are cached per ad id and may outlive an activity. A cached one built
         * for another activity is removed, destroyed and rebuilt for the current one, and mInited
         * is reset whenever the processor changes so the listener below is attached to the new
         * one.
         */
        private void createBannerLayout() {
            // Without an activity the processor attached earlier, possibly none, is kept.
            if (mActivity == null)
                return;

            // The previous processor is kept to notice when the cached one has changed since the
            // listener was attached.
            BannerAdUnitProcessor attached = mBannerAdUnitProcessor;
            mBannerAdUnitProcessor = BannerAdUnitProcessor.getBannerAdUnitProcessor(mActivity, mAdId);
            // Another wrapper of the same ad id may have rebuilt the processor already.
            if (attached != mBannerAdUnitProcessor)
                mInited = false;
            // The stale processor is removed from the cache before the second lookup; otherwise
            // the lookup would return the same one built for the old activity.
            if (mActivity != mBannerAdUnitProcessor.getActivity()) {
                AdUnitProcessor.removeAdUnitProcessor(mBannerAdUnitProcessor);
                mBannerAdUnitProcessor.destroy();
                mBannerAdUnitProcessor = BannerAdUnitProcessor.getBannerAdUnitProcessor(mActivity, mAdId);
                Logger.d(TAG, "createBannerLayout reset BannerAdUnitProcessor");
                mInited = false;
            }

            if (!mInited) {
                mInited = true;
                // Every wrapper sharing the ad id adds its own listener to the shared processor,
                // which is why each one checks the entrance.
                mBannerAdUnitProcessor.addAdListener(new AdUnitProcessor.AdProcessorListener() {
                    @Override
                    public void onAdLoaded(int adType) {
                        // Load events have no entrance, so a load of the shared processor is
                        // reported once for each attached wrapper's entrance.
                        IronSourceAd proxy = getOuterAd();
                        if (proxy.mListener != null)
                            proxy.mListener.onAdLoaded(proxy, adType, mEntranceType);
                    }

                    @Override
                    public void onAdOpened(int adType, int entranceType) {
                        // The processor reports the entrance of its last show, so only the wrapper
                        // that showed forwards the event.
                        if (entranceType != mEntranceType) {
                            return;
                        }
                        IronSourceAd proxy = getOuterAd();
                        if (proxy.mListener != null)
                            proxy.mListener.onAdOpened(proxy, adType, mEntranceType);
                    }


                    @Override
                    public void onAdImpression(int adType, int entranceType) {
                        if (entranceType != mEntranceType) {
                            return;
                        }
                        IronSourceAd proxy = getOuterAd();
                        if (proxy.mListener != null)
                            proxy.mListener.onAdImpression(proxy, adType, mEntranceType);
                    }

                    @Override
                    public void onAdClosed(int adType, int entranceType) {
                        if (entranceType != mEntranceType) {
                            return;
                        }
                        IronSourceAd proxy = getOuterAd();
                        if (proxy.mListener != null)
                            proxy.mListener.onAdClosed(proxy, adType, mEntranceType);
                    }

                    @Override
                    public void onAdShowFailed(int adType, int entranceType) {
                        if (entranceType != mEntranceType) {
                            return;
                        }
                        IronSourceAd proxy = getOuterAd();
                        if (proxy.mListener != null)
                            proxy.mListener.onAdShowFailed(proxy, adType, mEntranceType);
                    }

                    @Override
                    public void onRewarded(int adType, int entranceType) {

                    }

                    @Override
                    public void onLeftApplication(int adType, int entranceType) {
                        if (entranceType != mEntranceType) {
                            return;
                        }
                        IronSourceAd proxy = getOuterAd();
                        if (proxy.mListener != null)
                            proxy.mListener.onAdLeftApplication(proxy, adType, mEntranceType);
                    }
                });
            }
        }

        @Override
        public boolean canLoadAd() {
            // Returns false while the banner view is visible, so isLoaded also reports false
            // during display.
            return mBannerAdUnitProcessor != null && mBannerAdUnitProcessor.canShow();
        }

        @Override
        public boolean isLoaded() {
            // The processor is rebuilt first so the answer matches the current activity.
            createBannerLayout();

            if (!canLoadAd())
                return false;

            if (mBannerAdUnitProcessor != null) {
                return mBannerAdUnitProcessor.isLoaded();
            }

            return false;
        }

        @Override
        public void loadAd() {
            // Rebuilding first makes the load go to the processor of the current activity.
            createBannerLayout();

            if (mBannerAdUnitProcessor != null)
                mBannerAdUnitProcessor.loadAd();

            Logger.i(TAG, "load banner isTest " + mIsTest + ", adId " + mAdId);
        }

        @Override
        public void show(Activity a, ViewGroup adParentView) {
            if (mBannerAdUnitProcessor != null) {
                // The entrance is handed over so the processor can tag the later open, close and
                // click callbacks.
                mBannerAdUnitProcessor.show(a, adParentView, mEntranceType);
            }
        }

        @Override
        public void destroy() {
            // The processor is shared by ad id, so this also destroys the banner of any other
            // wrapper using the same id.
            if (mBannerAdUnitProcessor != null)
                mBannerAdUnitProcessor.destroy();
        }

        final IronSourceAd getOuterAd() {
            // Needed inside the anonymous listener, where this refers to the listener.
            return IronSourceAd.this;
        }
    }

    public static class BannerAdUnitProcessor extends AdUnitProcessor {
        /**
         * The activity the banner view was created for; wrappers compare it with the proxy's
         * current activity.
         */
        public Activity mActivity;
        public IronSourceBannerLayout mBanner;

        public boolean mIsLoading;
        public boolean mIsLoaded;

        /**
         * Entrance of the last show, reset to 0 on dismiss and destroy; the wrapper listeners
         * compare their own entrance with it.
         */
        public int mShowingEntrance;

        public static BannerAdUnitProcessor getBannerAdUnitProcessor(final Activity activity, final String adID) {
            // The cache is keyed by ad id; when the creator runs, it builds the processor for the
            // activity passed to this call.
            return (BannerAdUnitProcessor) AdUnitProcessor.getAdUnitProcessor(adID, new AdUnitProcessorCreator() {
                @Override
                public AdUnitProcessor create(String adId) {
                    return new BannerAdUnitProcessor(activity, adID);
                }
            });
        }

        private BannerAdUnitProcessor(Activity activity, String adId) {
            super(activity, adId, 3);
            mActivity = activity;
            Logger.d(TAG, "BannerAdUnitProcessor create adId " + adId);
            // The banner is created in the constructor with the standard BANNER size, tied to that
            // activity.
            mBanner = IronSource.createBanner(mActivity, ISBannerSize.BANNER);
            mBanner.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    Logger.d(TAG, "BannerAd onAdLoaded adType " + mAdType);
                    // Once set, mIsLoaded is not cleared by any code shown, so later loadAd calls
                    // return at once.
                    mIsLoading = false;
                    mIsLoaded = true;
                    for (AdProcessorListener l : mListeners) {
                        l.onAdLoaded(mAdType);
                    }
                }

                @Override
                public void onBannerAdLeftApplication() {
                    for (AdProcessorListener l : mListeners) {
                        l.onLeftApplication(mAdType, mShowingEntrance);
                    }
                }

                @Override
                public void onBannerAdScreenPresented() {
                    // Presenting the banner's full screen counts as both an open and an impression
                    // for the showing entrance.
                    for (AdProcessorListener l : mListeners) {
                        l.onAdOpened(mAdType, mShowingEntrance);
                        l.onAdImpression(mAdType, mShowingEntrance);
                    }
                }

                @Override
                public void onBannerAdScreenDismissed() {
                    // The wrappers filter by entrance, so they are told before it is reset.
                    for (AdProcessorListener l : mListeners) {
                        l.onAdClosed(mAdType, mShowingEntrance);
                    }
                    mShowingEntrance = 0;
                }

                @Override
                public void onBannerAdClicked() {
                    for (AdProcessorListener l : mListeners) {
                        l.onLeftApplication(mAdType, mShowingEntrance);
                    }
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {
                    Logger.d(TAG, "onBannerAdLoadFailed" + error);
                    // A failed load only clears the loading flag; no listener is told.
                    mIsLoading = false;
                }
            });
        }

        public boolean canShow() {
            // View.isShown is true only when the view and all its ancestors are visible and
            // attached, so a banner in a hidden parent can be shown again.
            return mBanner != null && !mBanner.isShown();
        }

        @Override
        public boolean isLoaded() {
            return mIsLoaded;
        }

        @Override
        public boolean isLoading() {
            return mIsLoading;
        }

        @Override
        public void loadAd() {
            // A processor that has loaded never asks the SDK again.
            if (mIsLoaded)
                return;

            mIsLoading = true;
            // The ad id is passed as the placement name for the banner request.
            IronSource.loadBanner(mBanner, mAdID);
        }

        @Override
        public void show(Activity a, ViewGroup adParentView, int entranceType) {
            Logger.d(TAG, "banner show");
            // An already visible banner keeps its current entrance, so another entrance cannot
            // take it over.
            if (mBanner.isShown()) {
                Logger.d(TAG, "banner is showing");
                return;
            }
            mShowingEntrance = entranceType;
            try {
                // A view can have only one parent, so the banner is detached from any earlier
                // container before being added here.
                adParentView.removeAllViews();
                ViewUtils.detachFromParent(mBanner);
                // Full width, content height, and bottom-centred gravity, which takes effect when
                // the parent is a FrameLayout.
                FrameLayout.LayoutParams frame_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                frame_params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                adParentView.addView(mBanner, 0, frame_params);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void destroy() {
            // The SDK banner is released but the field keeps the reference, and the entrance goes
            // back to 0.
            IronSource.destroyBanner(mBanner);
            mShowingEntrance = 0;
        }

        public Activity getActivity() {
            return mActivity;
        }
    }

}
