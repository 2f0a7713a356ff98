/*
 * Adapts the Google Mobile Ads SDK to the AdProxy interface, with a wrapper class for each of six
 * ad formats (banner, interstitial, native, app open, rewarded and rewarded interstitial) that
 * loads ads, shows them and reports their events for one numbered entrance. The add methods turn
 * configured id lists into arrays of wrappers, put the SDK test ids in their place in test mode,
 * and store each array under its entrance in the inherited maps. No wrapper sends a request until
 * init() has started the SDK and its completion callback has set the static mInited flag.
 * Interstitial, rewarded and rewarded interstitial wrappers hand loading and showing to static
 * processor classes looked up by ad id. Each processor holds the loaded ad, records the entrance
 * that is showing it, and sends every SDK callback to all of its registered listeners tagged with
 * that entrance. Each wrapper then passes to its own mListener only the events whose entrance
 * matches its own.
 */
package com.galnono.ad.adproxy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import c.b.Logger;
import c.b.AdSettings;
import c.b.ViewUtils;
import c.b.r.RemoteConfig;

import analytics.EventTracker;

import com.galnono.android.game.mahjong.R;

import com.galnono.ad.AdInfo;
import com.galnono.ad.AdManager;
import com.galnono.ad.nativeAd.NativeAdInfo;
import com.galnono.ad.nativeAd.NativeAdStyle;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import game.common.MainThread;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GoogleAd extends AdProxy {
    public static final String NAME = "Admob";

    /**
     * In test mode the add method for the matching format writes one of these ids over every
     * configured id. These fields are static but not final, so any code that reassigns one changes
     * the ids given to wrappers built after that.
     */
    public static String AD_ID_BANNER_TEST = "ca-app-pub-3940256099942544/6300978111";
    public static String AD_ID_INTERSTITIAL_TEST =  "ca-app-pub-3940256099942544/1033173712";
    public static String AD_ID_NATIVE_TEST =  "ca-app-pub-3940256099942544/2247696110";
    public static String AD_ID_OPEN_TEST =  "ca-app-pub-3940256099942544/9257395921";
    public static String AD_ID_REWARDED_TEST =  "ca-app-pub-3940256099942544/5224354917";
    public static String AD_ID_REWARDED_INTER_TEST =  "ca-app-pub-3940256099942544/5354046379";

    public final static String TAG = "GoogleAd";
    
    /**
     * Set once by the constructor. Every wrapper builds its SDK views, loaders and requests with
     * this context, and each processor keeps the context it was given when it was first created.
     */
    public Context mContext;
    /**
     * The interstitial and rewarded wrappers set this to themselves when their ad opens and set it
     * back to null when it closes. The native, banner, app open and rewarded interstitial wrappers
     * never touch it.
     */
    public AdWrapper mShowingAdWrapper = null;

    /**
     * Static, so every GoogleAd instance and the static processor classes share one flag. It
     * becomes true only in the SDK's initialization-complete callback. Until then every loadAd in
     * this file returns without making a request, and a call made that early is dropped, not
     * queued.
     */
    public static boolean mInited;

    @Override
    public boolean needStartActivtyToShowAd(int type, int entrance) {
        return false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }


    /**
     * Keeps one AdView for its whole life and reuses it across loads and shows. Loading sets
     * mIsLoaded through the AdListener, and show() moves the same view into whatever container it
     * is given.
     */
    public class BannerAdWrapper extends AdWrapper {
        public AdView mAdView;
        public boolean mIsLoaded = false;

        public BannerAdWrapper(int entranceType, String adId) {
            super(3, entranceType, adId);

            // The view is created when the wrapper is constructed, so mContext must already be
            // set. The size is the fixed BANNER size and does not adapt to the screen width.
            mAdView = new AdView(mContext);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(adId);

            // Turns SDK banner events into the proxy listener's calls, always with this wrapper's
            // mAdType and mEntranceType. A click is reported to the listener as leaving the
            // application.
            mAdView.setAdListener(new AdListener() {

                @Override
                public void onAdClicked() {
                    Logger.d(TAG, "BannerAd onAdClicked");
                    // Code to be executed when the user clicks on an ad.
                    if (mListener != null)
                        mListener.onAdLeftApplication(getGoogleAd(), mAdType, mEntranceType);
                }

                @Override
                public void onAdClosed() {
                    Logger.d(TAG, "BannerAd onAdClosed");
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                    mListener.onAdClosed(getGoogleAd(), mAdType, mEntranceType);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Code to be executed when an ad request fails.
                    Logger.i(TAG, "BannerAd onAdFailedToLoad errorCode=" + adError);
                }

                @Override
                public void onAdImpression() {
                    // Code to be executed when an impression is recorded
                    // for an ad.
                    if (mListener != null)
                        mListener.onAdImpression(getGoogleAd(), mAdType, mEntranceType);
                }

                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    mIsLoaded = true;
                    Logger.d(TAG, "BannerAd onAdLoaded, orgAdId " + mOrgAdId);
                    if (mListener != null)
                        mListener.onAdLoaded(getGoogleAd(), mAdType, mEntranceType);
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                    Logger.i(TAG, "BannerAd onAdOpened orgAdId " + mOrgAdId);
                    if (mListener != null)
                        mListener.onAdOpened(getGoogleAd(), mAdType, mEntranceType);
                }
            });
        }

        @Override
        public void loadAd() {
            // Cleared before any of the early returns. A call that is blocked by a guard, or one
            // made before initialization, still leaves isLoaded() false until a later load
            // succeeds.
            mIsLoaded = false;
            if (!mInited)
                return;

            // Skips the call while the AdView already has a request in flight, and when the id is
            // empty, which happens when a test id has been cleared.
            if (mAdView.isLoading() || TextUtils.isEmpty(mAdId))
                return;

            Logger.i(TAG, "load banner isTest " + mIsTest + ", adId " + mAdId);
            // When the remote value is 0 the load is reported as an analytics event. This comes
            // before the block check below, so a load that is then blocked is still logged.
            if (RemoteConfig.getInstance().getLong("Ad_UnStat_Admob_Banner") == 0) {
                Bundle bundle = new Bundle();
                // Joins the two probabilities with an underscore. For example, an initial
                // probability of 30 and an increment of 5 give "30_5".
                bundle.putString("prob_init_inc", AdSettings.getInstance().getInitProb(mAdType, mEntranceType) + "_" + AdSettings.getInstance().getIncProb(mAdType, mEntranceType));
                bundle.putString("ad_id", mAdId);
                bundle.putString("ad_config", AdManager.getInstance().getUpdatedAdRule());
                bundle.putBoolean("test", mIsTest);
                EventTracker.getInstance().logEvent("admob_banner_load", bundle);
                Logger.d(TAG, "log event admob_banner_load " + ", bundle " + bundle.toString());
            }
            // The remote value must be nonzero for the banner request to go out. When it is 0 the
            // method returns here, after the event above, and mIsLoaded stays false.
            if (RemoteConfig.getInstance().getLong("Ad_UnBlock_Admob_Banner") == 0) {
                Logger.d(TAG, "BannerAd blocked");
                return;
            }
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        @Override
        public void show(Activity context, ViewGroup viewGroup) {
            // Nothing is drawn if the view is missing. Otherwise show() runs whether or not a load
            // has finished.
            if (null == mAdView)
                return;

            try {
                // The container is emptied first so that afterwards it holds only the banner. If
                // clearing throws, the stack trace is printed and the banner is still added.
                viewGroup.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.d(TAG, "banner show");
            // The same AdView may still be attached to the container it was shown in before.
            // Android throws IllegalStateException when a view that already has a parent is added
            // again, so it is detached first.
            ViewUtils.detachFromParent(mAdView);
            FrameLayout.LayoutParams lP = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // Bottom and horizontally centred, wrapping its content. These FrameLayout params act
            // as gravity only when the container lays its children out by them.
            lP.gravity = Gravity.BOTTOM | Gravity.CENTER;

            viewGroup.addView(mAdView, lP);
        }

        @Override
        public void destroy() {
            mAdView.destroy();
        }

        @Override
        public boolean isLoaded() {
            // canLoadAd() is always true in this class, so the result is simply whether the last
            // load succeeded since loadAd last cleared the flag.
            if (!canLoadAd())
                return false;
            return mIsLoaded;
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        final GoogleAd getGoogleAd() {
            return GoogleAd.this;
        }

    }

    /**
     * Holds no ad of its own. It registers a listener on the shared IntersitialAdUnitProcessor for
     * its ad id and, apart from the load event, passes on only the callbacks that carry its own
     * entrance. The processor's mShowingEntrance is what ties an SDK callback back to the wrapper
     * that called show().
     */
    public class InterstitialAdWrapper extends AdWrapper {
        public GoogleAd.IntersitialAdUnitProcessor mAdUnitProcessor;

        public InterstitialAdWrapper(int entranceType, String adId) {
            super(1, entranceType, adId);
            // Wrappers built for the same ad id get their processor through the same keyed lookup.
            // The listener is added to mListeners, and every callback loops over that list, which
            // is why the handlers below compare entrances.
            mAdUnitProcessor = IntersitialAdUnitProcessor.getIntersitialAdUnitProcessor(mContext, adId);
            mAdUnitProcessor.addAdListener(new AdUnitProcessor.AdProcessorListener() {
                @Override
                public void onAdLoaded(int orignalType) {
                    try {
                        Logger.d(TAG, "InterstitialAd onAdLoaded entranceType=" + entranceType + " adID=" + adId + ", orgAdId" + mOrgAdId);
                        if (mListener != null)
                            mListener.onAdLoaded(getGoogleAd(), mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAdImpression(int originalType, int orgEntranceType) {
                    try {
                        // The processor gives every listener the entrance that called show().
                        // Wrappers for other entrances return here, so exactly the entrance that
                        // showed the ad reports it.
                        if (orgEntranceType != mEntranceType) {
                            return;
                        }
                        Logger.d(TAG, "InterstitialAd onAdImpression " + orgEntranceType);
                        if (mListener != null) {
                            mListener.onAdImpression(getGoogleAd(), mAdType, mEntranceType);
                            // For interstitials an impression is also reported as a reward, since
                            // this wrapper's onRewarded handler below does nothing.
                            mListener.onRewarded(getGoogleAd(), mAdType, mEntranceType);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onAdOpened(int originalType, int orgEntranceType) {
                    try {
                        if (orgEntranceType != mEntranceType) {
                            return;
                        }
                        // Recorded only after the entrance check, so the field points at the
                        // wrapper whose entrance actually opened the ad.
                        mShowingAdWrapper = InterstitialAdWrapper.this;
                        Logger.d(TAG, "InterstitialAd onAdOpened orgAdId " + mOrgAdId + ", entranceType " + orgEntranceType);
                        if (mListener != null)
                            mListener.onAdOpened(getGoogleAd(), mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed(int originalType, int orgEntranceType) {
                    try {
                        // Cleared before the entrance check. Whichever of the processor's wrappers
                        // receives a close, and any entrance it carries, the shared field ends up
                        // null.
                        mShowingAdWrapper = null;
                        if (orgEntranceType != mEntranceType) {
                            return;
                        }
                        Logger.d(TAG, "InterstitialAd onAdClosed");
                        // The next load is requested before the listener is told of the close. The
                        // processor still holds the dismissed ad until after every listener
                        // returns, so isLoaded() is still true while this runs. The new request
                        // goes out because mIsLoading is false by then.
                        if (mEnableAd)
                            loadAd();
                        mListener.onAdClosed(getGoogleAd(), mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Intentionally empty. The interstitial processor never sends a reward event, and
                // rewards for this format are reported from onAdImpression above.
                @Override
                public void onRewarded(int originalType, int orgEntranceType) {
                }

                @Override
                public void onLeftApplication(int originalType, int orgEntranceType) {
                    try {
                        if (orgEntranceType != mEntranceType) {
                            return;
                        }
                        Logger.d(TAG, "InterstitialAd onLeftApplication orgAdId " + mOrgAdId + ", entranceType " + orgEntranceType);
                        if (mListener != null)
                            mListener.onAdLeftApplication(getGoogleAd(), mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdShowFailed(int originalType, int orgEntranceType) {
                    if (orgEntranceType != mEntranceType) {
                        return;
                    }
                    if (mListener != null)
                        mListener.onAdShowFailed(getGoogleAd(), mAdType, mEntranceType);
                }
            });

        }

        @Override
        public boolean isLoaded() {

            if (!canLoadAd())
                return false;
            // canLoadAd() is always true here, so this is whether the shared processor currently
            // holds an ad. That ad may be shared with other entrances.
            return mAdUnitProcessor.isLoaded();
        }

        @Override
        public void loadAd() {
            // The processor checks initialization, an in-flight request and an empty id. The log
            // line is written even when one of those checks drops the request.
            mAdUnitProcessor.loadAd();
            Logger.i(TAG, "load Interstitial isTest " + mIsTest + "," + "entranceType" + mEntranceType + ", adId " + mAdId);
        }

        @Override
        public void show(Activity context, ViewGroup viewGroup) {
            Log.i("ad", "ad show interstitial");
            // The entrance goes with the call so that the processor can tag every callback from
            // this showing with it.
            mAdUnitProcessor.show(context, viewGroup, mEntranceType);
        }

        @Override
        public boolean canShow() {
            // Requires both the inherited check and a processor that is not already showing its ad
            // to some entrance.
            return super.canShow() && mAdUnitProcessor.canShow();
        }

        @Override
        public void destroy() {
            // The processor's destroy() is empty. The processor is then given to
            // removeAdUnitProcessor, even though other wrappers with the same id may still hold
            // it.
            mAdUnitProcessor.destroy();
            AdUnitProcessor.removeAdUnitProcessor(mAdUnitProcessor);
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        final GoogleAd getGoogleAd() {
            return GoogleAd.this;
        }

    }
    /**
     * Owns at most one loaded InterstitialAd for one ad id. It loads it, sets its full-screen
     * callbacks and passes each event to every listener in mListeners along with mAdType and the
     * entrance that is showing. State moves from empty to loading, then to loaded, then to
     * showing, and dismissal, a show failure or a load failure puts it back to empty.
     */
    public static class IntersitialAdUnitProcessor extends AdUnitProcessor {

        public InterstitialAd mInterstitialAd;
        public boolean mIsLoading = false;

        /**
         * Private, so instances come only from the factory below.
         */
        private IntersitialAdUnitProcessor(Context context, String adId) {
            super(context, adId, 1);
            Logger.d(TAG, "IntersitialAdUnitProcessor create adId " + adId);
        }

        public static IntersitialAdUnitProcessor getIntersitialAdUnitProcessor(Context context, String adId) {
            // The creator is called with the lookup key, but it builds the processor from the
            // captured context and adId. The cast assumes that whatever is stored under this id is
            // an interstitial processor.
            return (IntersitialAdUnitProcessor) AdUnitProcessor.getAdUnitProcessor(adId, new AdUnitProcessorCreator() {
                @Override
                public AdUnitProcessor create(String key) {
                    return new IntersitialAdUnitProcessor(context, adId);
                }
            });
        }

        // 0 means no entrance is currently showing this ad
        public int mShowingEntrance = 0;

        /**
         * An entrance value of 0 means that no entrance is showing. Entrances passed to show()
         * therefore need to be nonzero for this check and the wrappers' entrance filter to work.
         */
        public boolean canShow() {
            return mShowingEntrance == 0;
        }

        @Override
        public boolean isLoaded() {
            // Only the ad reference counts here. It is set on a successful load and set to null on
            // dismissal, on a show failure and on a load failure.
            return mInterstitialAd != null;
        }

        @Override
        public boolean isLoading() {
            return mIsLoading;
        }

        @Override
        public void loadAd() {
            // Drops the call before initialization, while a request is in flight and when the id
            // is empty. The flag is set before the asynchronous load starts, so repeated calls
            // during the request do nothing.
            if (mInited && !mIsLoading && !TextUtils.isEmpty(mAdID)) {
                mIsLoading = true;
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(mContext, mAdID, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mIsLoading = false;
                        mInterstitialAd = interstitialAd;
                        // The callbacks are attached before any listener is told of the load. A
                        // listener that shows the ad at once therefore already has its events
                        // routed.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                try {
                                    // Listeners are told first, with the entrance still set, and
                                    // the ad and entrance are reset afterwards. If the entrance
                                    // were cleared first, listeners would receive 0 and every
                                    // wrapper with a nonzero entrance would ignore the close.
                                    for (AdProcessorListener c : mListeners) {
                                        c.onAdClosed(mAdType, mShowingEntrance);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mInterstitialAd = null;
                                mShowingEntrance = 0;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // The entrance is copied before the reset. Listeners then get the
                                // right entrance while the processor already looks empty, so
                                // isLoaded() is false and canShow() is true while they handle the
                                // failure.
                                int entrance = mShowingEntrance;
                                mInterstitialAd = null;
                                mShowingEntrance = 0;
                                Logger.d(TAG, "IntersitialAdUnitProcessor onAdFailedToShowFullScreenContent " + adError);
                                for (AdProcessorListener c : mListeners) {
                                    c.onAdShowFailed(mAdType, entrance);
                                }
                            }

                            @Override
                            public void onAdImpression() {
                                for (AdProcessorListener c : mListeners) {
                                    c.onAdImpression(mAdType, mShowingEntrance);
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                for (AdProcessorListener c : mListeners) {
                                    c.onAdOpened(mAdType, mShowingEntrance);
                                }
                            }

                            // A click is passed on as leaving the application, tagged with the
                            // entrance that is showing.
                            public void onAdClicked() {
                                Logger.d(TAG, "IntersitialAdUnitProcessor onAdClicked ");
                                for (AdProcessorListener c : mListeners) {
                                    c.onLeftApplication(mAdType, mShowingEntrance);
                                }
                            }
                        });

                        // Every registered listener hears of the load, whatever entrance it
                        // belongs to.
                        for (AdProcessorListener c : mListeners) {
                            c.onAdLoaded(mAdType);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mIsLoading = false;
                        // The failure resets all state and is only logged. Nothing here retries.
                        // The next load comes from a wrapper's loadAd, for example after a close.
                        mInterstitialAd = null;
                        mShowingEntrance = 0;
                        Logger.d(TAG, "IntersitialAdUnitProcessor onAdFailedToLoad " + loadAdError);
                    }
                });
            }

        }

        @Override
        public void show(Activity activity, ViewGroup viewGroup, int entrance) {
            // The entrance is stored before show() so that every callback fired during this
            // showing carries it. The caller must have checked isLoaded(), because mInterstitialAd
            // is null otherwise.
            mShowingEntrance = entrance;

            mInterstitialAd.show(activity);
        }

        /**
         * Empty. The loaded ad, if any, stays referenced.
         */
        public void destroy() {
        }
    }

    /**
     * Loads a native ad through an AdLoader built once, draws it into a freshly inflated template
     * layout, and puts that layout into a container on show(). It can also re-request the ad on a
     * timer while the layout stays visible.
     */
    public class NativAdWrapper extends AdWrapper {
        public AdLoader mAdLoader;
        public boolean mIsLoaded = false;
        public NativeAd mUnifiedNativeAd;
        public TemplateView mTemplateView;
        public FrameLayout mAdLayout;

        public NativeAdStyle mNativeAdStyle;

        /**
         * mScheduleReload comes from NativeAdInfo and turns on the timed reload in show().
         * mScheduleLoading is true from the moment the timer starts a reload until the AdListener
         * reports a load, and it keeps canShow() true during that time.
         */
        public boolean mScheduleReload;
        public boolean mScheduleLoading;
        /**
         * Holds the pending reload. Each show() cancels the previous timer before creating a new
         * one, and destroy() cancels it.
         */
        public Timer mTimer;

        public NativAdWrapper(int entranceType, String adId, AdInfo info) {
            super(2, entranceType, adId);

            // Style and reload setting come only from a NativeAdInfo. For any other AdInfo, or
            // null, there is no reload and the default style is used.
            if (info instanceof NativeAdInfo) {
                mScheduleReload = ((NativeAdInfo)info).mScheduleReload;
                mNativeAdStyle = ((NativeAdInfo)info).mAdStyle;
            }

            // The loader is built once per wrapper with the id as it stood at construction, which
            // in test mode is the test id. Each successful load goes to the callback below, and
            // the AdListener reports the lifecycle events.
            mAdLoader = new AdLoader.Builder(mContext, mAdId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    // The NativeAd from the previous load is destroyed before it is replaced.
                    if (mUnifiedNativeAd != null)
                        mUnifiedNativeAd.destroy();
                    mUnifiedNativeAd = nativeAd;

                    // A new layout is inflated for every loaded ad, with no parent. The layout
                    // already in a container stays there until the next show() puts the new one in
                    // its place.
                    mAdLayout = (FrameLayout) LayoutInflater.from(getGoogleAd().mContext).inflate(R.layout.ad_google_native_layout, null);
                    mTemplateView = mAdLayout.findViewById(R.id.my_template);
                    mTemplateView.setStyles(getNativeTemplateStyle());
                    mTemplateView.setNativeAd(nativeAd);
                    mIsLoaded = true;
                }
            })
                    .withAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Logger.d(TAG, "native onAdClosed");
                    // The literal 2 is the same value this wrapper passes to its superclass
                    // constructor, so these calls carry the same type as the other wrappers'
                    // mAdType.
                    if (mListener != null)
                        mListener.onAdClosed(getGoogleAd(), 2, mEntranceType);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    Logger.d(TAG, "native onAdFailedToLoad");
                }


                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    if (mListener != null)
                        mListener.onAdLeftApplication(getGoogleAd(), 2, mEntranceType);
                    Logger.d(TAG, "native onAdClicked");

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Logger.d(TAG, "native onAdOpened orgAdId " + mOrgAdId);
                    if (mListener != null)
                        mListener.onAdOpened(getGoogleAd(), 2, mEntranceType);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Logger.d(TAG, "native onAdLoaded orgAdId " + mOrgAdId);
                    if (mListener != null)
                        mListener.onAdLoaded(getGoogleAd(), 2, mEntranceType);
                    mScheduleLoading = false;
                }

            }).build();
        }

        private boolean isShown() {
            // True only when the current layout is attached to a parent and marked VISIBLE. The
            // timer uses it to skip a reload once the ad has been taken off the screen.
            return mAdLayout != null && mAdLayout.getParent() != null && mAdLayout.getVisibility() == View.VISIBLE;
        }

        @Override
        public boolean canShow() {
            // A scheduled reload calls loadAd(), which clears mIsLoaded. This keeps the wrapper
            // showable while that reload is in flight, even if the inherited check would refuse.
            return super.canShow() || mScheduleLoading;
        }

        private NativeTemplateStyle getNativeTemplateStyle() {
            NativeTemplateStyle style;
            // Copies every size, colour and button field from the configured style into a template
            // style. With no style set, only the text sizes are given: 12 for the primary text and
            // 9 for the secondary and call-to-action text.
            if (mNativeAdStyle != null) {
                NativeTemplateStyle.Builder builder = new NativeTemplateStyle.Builder();
                builder.withMainBackgroundColor(mNativeAdStyle.mainBackground);
                builder.withPrimaryTextSize(mNativeAdStyle.primaryTextSize);
                builder.withPrimaryTextTypefaceColor(mNativeAdStyle.primaryTextColor);
                builder.withSecondaryTextSize(mNativeAdStyle.secondaryTextSize);
                builder.withSecondaryTextTypefaceColor(mNativeAdStyle.secondaryTextColor);
                builder.withCallToActionTextSize(mNativeAdStyle.buttonTextSize);
                builder.withCallToActionTypefaceColor(mNativeAdStyle.buttonTextColor);
                builder.withCallToActionBackgroundColor(mNativeAdStyle.buttonBackgroundDrawable);
                style = builder.build();
            } else {
                NativeTemplateStyle.Builder builder = new NativeTemplateStyle.Builder();
                builder.withPrimaryTextSize(12f);
                builder.withSecondaryTextSize(9f);
                builder.withCallToActionTextSize(9f);
                style = builder.build();
            }
            return style;
        }

        @Override
        public boolean isLoaded() {
            // Set only in onNativeAdLoaded and cleared at the start of every loadAd() call,
            // including calls that then return early.
            return mIsLoaded;
        }

        @Override
        public void loadAd() {
            mIsLoaded = false;
            if (!mInited)
                return;

            // A second request is not started while the loader is busy.
            if (mAdLoader.isLoading())
                return;

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdLoader.loadAd(adRequest);
            Logger.i(TAG, "load native isTest " + mIsTest + ", adId " + mAdId);
        }

        @Override
        public void setNativeAdStyle(NativeAdStyle adStyle) {
            // Takes effect at once on the template already inflated, and on every later load
            // through getNativeTemplateStyle().
            mNativeAdStyle = adStyle;
            if (mTemplateView != null) {
                mTemplateView.setStyles(getNativeTemplateStyle());
            }
        }

        @Override
        public void show(Activity activity, ViewGroup viewGroup) {
            // Nothing is drawn until at least one native ad has loaded and its layout has been
            // inflated.
            if (null == mAdLayout)
                return;

            try {
                viewGroup.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Detaching first allows the same layout to move between containers without the
                // error Android raises when a view that already has a parent is added.
                ViewUtils.detachFromParent(mAdLayout);
                viewGroup.addView(mAdLayout);

                // The reload timer is armed only when this show() added the layout. An exception
                // anywhere in this block is printed and does not reach the caller.
                if (mScheduleReload) {
                    try {
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        // The task runs on the Timer's background thread and posts its check and
                        // load to the UI thread, which owns the views and the loader. The delay is
                        // seconds times 1000, so 30 gives 30000 ms. Each run starts at most one
                        // load, and the next show() schedules the following one.
                        mTimer = new Timer();
                        // reload the ad after a delay if it is still visible
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                MainThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked on the UI thread at the time the timer fires. If
                                        // the layout is hidden or a request is already in flight,
                                        // nothing is loaded and no new timer is set.
                                        if (isShown() && !mAdLoader.isLoading()) {
                                            mScheduleLoading = true;
                                            loadAd();
                                        }
                                    }
                                });
                            }
                        }, AdSettings.getInstance().getScheduleReloadSeconds() * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void destroy() {
            // The timer is cancelled so that no reload fires after destruction, and the current
            // NativeAd is released. The loader and layouts are left alone.
            if (mTimer != null)
                mTimer.cancel();
            if (mUnifiedNativeAd != null)
                mUnifiedNativeAd.destroy();
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        final GoogleAd getGoogleAd() {
            return GoogleAd.this;
        }

    }

    /**
     * Loads one app open ad at a time and treats it as expired four hours after it arrived. It
     * shows the ad full screen and loads a replacement when the ad is dismissed.
     */
    public class OpenAdWrapper extends AdWrapper {
        public AppOpenAd mOpenAd;
        /**
         * Set when a request is sent and set again when the ad arrives. Before the first load it
         * is 0, so the age check in isLoaded() fails at once.
         */
        public long mLoadTimestamp;
        public AppOpenAd.AppOpenAdLoadCallback mLoadCallback;
        /**
         * Becomes true only when the SDK reports the ad on screen, and false again on dismissal or
         * a failure to show.
         */
        public boolean mIsShowingAd;

        public OpenAdWrapper(int entranceType, String adId) {
            super(4, entranceType, adId);

            // A single callback object is reused for every load made by this wrapper.
            mLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd appOpenAd) {
                    // Called when an app open ad has loaded.
                    Logger.d(TAG, "OpenAd onAdLoaded entranceType=" + entranceType + " adID=" + adId + ", orgAdId" + mOrgAdId);
                    // Stored before the listener is told, so a listener that checks isLoaded() or
                    // shows at once finds the ad.
                    mOpenAd = appOpenAd;
                    if (mListener != null)
                        mListener.onAdLoaded(getGoogleAd(), 4, mEntranceType);
                    // Logs the time from request to arrival. For example, a request sent at t and
                    // an ad arriving at t+1500 logs 1500. The timestamp is then moved to the
                    // arrival time, so expiry counts from there.
                    Logger.d(TAG, "OpenAd load time " + (System.currentTimeMillis() - mLoadTimestamp));
                    mLoadTimestamp = System.currentTimeMillis();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Called when an app open ad has failed to load.
                    Log.d(TAG, "OpenAd onAppOpenAdFailedToLoad errorCode=" + loadAdError.toString() +
                            " entranceType=" + entranceType + " adID=" + adId);

                }
            };

        }

        @Override
        public boolean isLoaded() {
            // canLoadAd() is always true here. The limit is 1000*60*60*4 = 14,400,000 ms. An ad
            // that arrived at time t reports false from t+14,400,000 even though mOpenAd still
            // holds it.
            if (!canLoadAd())
                return false;
            // a loaded open ad is treated as expired after four hours
            if (System.currentTimeMillis() - mLoadTimestamp >= 1000 * 60 * 60 * 4) {
                Log.e(TAG, "OpenAd timeout");
                return false;
            }
            return mOpenAd != null;
        }

        @Override
        public void loadAd() {
            // Unlike the other loads here, this one has no in-flight guard. A second call while a
            // request is pending sends another request through the same callback.
            if (!mInited)
                return;

            if (TextUtils.isEmpty(mAdId))
                return;

            AdRequest request = new AdRequest.Builder().build();
            // The orientation is always portrait.
            AppOpenAd.load(
                    mContext, mAdId, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, mLoadCallback
            );
            Logger.i(TAG, "load OpenAd isTest " + mIsTest + "," + "entranceType" + mEntranceType + ", adId " + mAdId);

            // Stamped right after the request is sent. It marks when the request started until
            // onAdLoaded moves it to the time the ad arrived.
            mLoadTimestamp = System.currentTimeMillis();
        }


        @Override
        public void show(Activity activity, ViewGroup viewGroup) {
            // Callers must check isLoaded() first, because the callback below is set on mOpenAd
            // without a null check.
            Log.i("ad", "ad show openAd");
            // Show the ad if it's not already showing.
            if (mIsShowingAd) {
                Log.e("ad", "openAd is Showing");
                return;
            }

            // Create a full screen content callback.
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            // Set the reference to null so isLoaded() returns false.
                            mOpenAd = null;

                            // The ad is cleared, then the listener is told, then a replacement is
                            // requested, and the showing flag is cleared last.
                            mListener.onAdClosed(getGoogleAd(), 4, mEntranceType);
                            // Load another ad.
                            loadAd();
                            mIsShowingAd = false;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            mListener.onAdShowFailed(getGoogleAd(), 4, mEntranceType);
                            // A failure to show is reported before the ad is cleared. No reload is
                            // started here.
                            mOpenAd = null;
                            mIsShowingAd = false;
                        }

                        @Override
                        public void onAdImpression() {
                            // Called when an impression is recorded for an ad.
                            mListener.onAdImpression(getGoogleAd(), 4, mEntranceType);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            mIsShowingAd = true;
                            mListener.onAdOpened(getGoogleAd(), 4, mEntranceType);
                        }

                        public void onAdClicked() {
                            mListener.onAdLeftApplication(getGoogleAd(), 4, mEntranceType);
                        }
                    };
            // The callback is attached on each show, just before displaying. The ad is shown on
            // the inherited mActivity, and the activity passed to this method is not used.
            mOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            mOpenAd.show(mActivity);
        }

        @Override
        public void destroy() {

        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        final GoogleAd getGoogleAd() {
            return GoogleAd.this;
        }

    }

    /**
     * Passes loading and showing to the shared RewardedAdUnitProcessor for its ad id. It passes on
     * only the callbacks tagged with its own entrance, except the load event, which every wrapper
     * sharing the processor reports.
     */
    public class RewardedAdWrapper extends AdWrapper {
        public RewardedAdUnitProcessor mAdUnitProcessor;

        public RewardedAdWrapper(int entranceType, String adId) {
            super(0, entranceType, adId);
            mAdUnitProcessor = RewardedAdUnitProcessor.getRewardedAdUnitProcessor(mContext, adId);
            mAdUnitProcessor.addAdListener(new AdUnitProcessor.AdProcessorListener() {
                @Override
                public void onAdLoaded(int originalType) {
                    Logger.d(TAG, "RewardedAd onAdLoaded entranceType=" + entranceType + " adID=" + adId + ", orgAdId" + mOrgAdId);
                    if (mListener != null) {
                        mListener.onAdLoaded(getGoogleAd(), mAdType, mEntranceType);
                    }
                }

                @Override
                public void onAdImpression(int originalType, int orgEntranceType) {
                    if (orgEntranceType != mEntranceType) {
                        return;
                    }
                    Logger.d(TAG, "Rewarded onAdImpression");
                    if (mListener != null) {
                        mListener.onAdImpression(getGoogleAd(), mAdType, mEntranceType);
                    }
                }


                @Override
                public void onAdOpened(int originalType, int orgEntranceType) {
                    try {
                        if (orgEntranceType != mEntranceType) {
                            return;
                        }
                        Logger.d(TAG, "Rewarded onAdOpened " + mEntranceType + ", orgAdId " + mOrgAdId);
                        // Records this wrapper as the one showing, only after the entrance check
                        // has confirmed the ad was opened for this entrance.
                        mShowingAdWrapper = RewardedAdWrapper.this;
                        if (mListener != null) {
                            mListener.onAdOpened(getGoogleAd(), mAdType, mEntranceType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed(int originalType, int orgEntranceType) {
                    try {
                        if (orgEntranceType != mEntranceType) {
                            return;
                        }
                        // Cleared only by the wrapper whose entrance was showing, because the
                        // check comes first.
                        mShowingAdWrapper = null;
                        Logger.d(TAG, "Rewarded onAdClosed " + mEntranceType);
                        // A replacement is requested before the listener is told of the close,
                        // while the processor still holds the dismissed ad.
                        if (mEnableAd)
                            loadAd();
                        mListener.onAdClosed(getGoogleAd(), mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRewarded(int originalType, int orgEntranceType) {
                    if (orgEntranceType != mEntranceType) {
                        return;
                    }
                    Logger.d(TAG, "Rewarded onRewarded type " + mEntranceType);
                    if (mListener != null) {
                        mListener.onRewarded(getGoogleAd(), mAdType, mEntranceType);
                    }
                }

                @Override
                public void onLeftApplication(int originalType, int orgEntranceType) {
                    try {
                        if (orgEntranceType != mEntranceType) {
                            return;
                        }
                        Logger.d(TAG, "Rewarded onLeftApplication type " + mEntranceType);
                        if (mListener != null) {
                            mListener.onAdLeftApplication(getGoogleAd(), mAdType, mEntranceType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdShowFailed(int originalType, int orgEntranceType) {
                    if (orgEntranceType != mEntranceType) {
                        return;
                    }
                    if (mListener != null)
                        mListener.onAdShowFailed(getGoogleAd(), mAdType, mEntranceType);
                }

            });
        }


        @Override
        public boolean isLoaded() {

            if (!canLoadAd())
                return false;

            return mAdUnitProcessor.isLoaded();
        }

        @Override
        public void loadAd() {
            // Only this wrapper's loadAd checks mEnableAd. Each close handler in the file checks
            // that flag before it reloads.
            if (!mEnableAd) {
                return;
            }
            mAdUnitProcessor.loadAd();
            Logger.i(TAG, "load reward isTest " + mIsTest + ", adId " + mAdId);
        }

        @Override
        public void show(Activity activity, ViewGroup viewGroup) {
            Log.i("ad", "ad show reward");
            mAdUnitProcessor.show(activity, viewGroup, mEntranceType);
        }

        @Override
        public boolean canShow() {
            return super.canShow() && mAdUnitProcessor.canShow();
        }

        @Override
        public void destroy() {
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        final GoogleAd getGoogleAd() {
            return GoogleAd.this;
        }

    }

    /**
     * Holds at most one RewardedAd for one ad id and shares it among every wrapper registered on
     * it. It follows the same load, tag and reset rules as the interstitial processor, and it also
     * passes the user's earned reward to every listener.
     */
    public static class RewardedAdUnitProcessor extends AdUnitProcessor {
        public boolean mIsLoading = false;

        private RewardedAdUnitProcessor(Context context, String adId) {
            super(context, adId, 0);
            Logger.d(TAG, "RewardedAdUnitProcessor create adId " + adId);
        }

        public static RewardedAdUnitProcessor getRewardedAdUnitProcessor(Context context, String adId) {
            return (RewardedAdUnitProcessor) AdUnitProcessor.getAdUnitProcessor(adId, new AdUnitProcessorCreator() {
                @Override
                public AdUnitProcessor create(String key) {
                    return new RewardedAdUnitProcessor(context, adId);
                }
            });
        }

        // 0 means no entrance is currently showing this ad
        public int mShowingEntrance = 0;

        public boolean canShow() {
            return mShowingEntrance == 0;
        }

        public RewardedAd mRewardedAd;

        @Override
        public boolean isLoaded() {
            return mRewardedAd != null;
        }

        @Override
        public boolean isLoading() {
            return mIsLoading;
        }

        @Override
        public void loadAd() {
            // The same three guards as the interstitial processor: initialized, not already
            // loading, and a non-empty id. mIsLoading is set before the asynchronous call.
            if (mInited &&!mIsLoading && !TextUtils.isEmpty(mAdID)) {
                mIsLoading = true;
                AdRequest adRequest = new AdRequest.Builder().build();

                RewardedAd.load(mContext, mAdID,
                        adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdLoaded(RewardedAd rewardedAd) {
                                mIsLoading = false;
                                mRewardedAd = rewardedAd;
                                // The callbacks are attached before listeners hear of the load, so
                                // an immediate show is already wired.
                                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdImpression() {
                                        for (AdProcessorListener c : mListeners) {
                                            c.onAdImpression(mAdType, mShowingEntrance);
                                        }
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        for (AdProcessorListener c : mListeners) {
                                            c.onAdOpened(mAdType, mShowingEntrance);
                                        }
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Set the ad reference to null so you don't show the ad a second time.
                                        for (AdProcessorListener c : mListeners) {
                                            // Listeners see the entrance that is showing before it
                                            // is reset to 0 below. Reversing the order would make
                                            // every wrapper's entrance check drop the close.
                                            c.onAdClosed(mAdType, mShowingEntrance);
                                        }
                                        mRewardedAd = null;
                                        mShowingEntrance = 0;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        int entrance = mShowingEntrance;
                                        // The entrance was copied just above, so listeners still
                                        // get it after the state has been reset.
                                        mRewardedAd = null;
                                        mShowingEntrance = 0;
                                        Logger.d(TAG, "RewardedAdUnitProcessor onAdFailedToShowFullScreenContent " + adError);
                                        for (AdProcessorListener c : mListeners) {
                                            c.onAdShowFailed(mAdType, entrance);
                                        }
                                    }

                                    // A click is passed on as leaving the application.
                                    public void onAdClicked() {
                                        for (AdProcessorListener c : mListeners) {
                                            c.onLeftApplication(mAdType, mShowingEntrance);
                                        }
                                    }

                                });

                                for (AdProcessorListener c : mListeners) {
                                    c.onAdLoaded(mAdType);
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Handle the error.
                                mIsLoading = false;
                                // The failure resets all state. Nothing here retries.
                                mRewardedAd = null;
                                mShowingEntrance = 0;
                                Logger.d(TAG, "RewardedAdUnitProcessor onAdFailedToLoad " + loadAdError);
                            }
                        });
            }
        }

        @Override
        public void show(Activity activity, ViewGroup viewGroup, int entrance) {
            // The entrance must be set before show(), because both the full-screen callbacks and
            // the reward listener read it. The caller must have checked isLoaded().
            mShowingEntrance = entrance;

            // The earned-reward callback tells every listener, tagged with the current entrance,
            // and only the wrapper for that entrance passes it on.
            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    for (AdProcessorListener c : mListeners) {
                        c.onRewarded(mAdType, mShowingEntrance);
                    }
                }
            });
        }

        
        @Override
        public void destroy() {
        }
    }

    /**
     * Passes loading and showing to the shared RewardedInterAdUnitProcessor for its ad id, with
     * the same entrance filtering as the rewarded wrapper. It does not override canShow(), so the
     * processor's showing state is not checked before a show. It also never sets
     * mShowingAdWrapper.
     */
    public class RewardedInterAdWrapper extends AdWrapper {
        public RewardedInterAdUnitProcessor mAdUnitProcessor;

        public RewardedInterAdWrapper(int entranceType, String adId) {
            super(5, entranceType, adId);
            mAdUnitProcessor = RewardedInterAdUnitProcessor.getRewardedInterAdUnitProcessor(mContext, adId);
            mAdUnitProcessor.addAdListener(new AdUnitProcessor.AdProcessorListener() {
                @Override
                public void onAdLoaded(int originalType) {
                    Logger.d(TAG, "RewardedInteAd onAdLoaded entranceType=" + entranceType + " adID=" + adId + ", orgAdId" + mOrgAdId);

                    if (mListener != null) {
                        mListener.onAdLoaded(getGoogleAd(), mAdType, mEntranceType);
                    }
                }

                @Override
                public void onAdImpression(int originalType, int orgEntranceType) {
                    // The entrance check comes before the try block here. Any exception from the
                    // listener is still caught below.
                    if (orgEntranceType != mEntranceType) {
                        return;
                    }
                    try {
                        Logger.d(TAG, "RewardedInter onAdImpression");
                        if (mListener != null) {
                            mListener.onAdImpression(getGoogleAd(), mAdType, mEntranceType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdOpened(int originalType, int orgEntranceType) {
                    try {
                        if (orgEntranceType != mEntranceType) {
                            return;
                        }
                        Logger.d(TAG, "RewardedInter onAdOpened orgAdId " + mEntranceType + ", orgAdId " + mOrgAdId);
                        if (mListener != null) {
                            mListener.onAdOpened(getGoogleAd(), mAdType, mEntranceType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed(int originalType, int orgEntranceType) {
                    try {
                        if (orgEntranceType != mEntranceType) {
                            return;
                        }
                        Logger.d(TAG, "RewardedInter onAdClosed");
                        // A replacement is requested before the listener hears of the close.
                        if (mEnableAd)
                            loadAd();
                        mListener.onAdClosed(getGoogleAd(), mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRewarded(int originalType, int orgEntranceType) {
                    if (orgEntranceType != mEntranceType) {
                        return;
                    }
                    Logger.d(TAG, "RewardedInteAd onRewarded " + mEntranceType);
                    if (mListener != null) {
                        mListener.onRewarded(getGoogleAd(), mAdType, mEntranceType);
                    }
                }

                @Override
                public void onLeftApplication(int originalType, int orgEntranceType) {
                    try {
                        if (orgEntranceType != mEntranceType) {
                            return;
                        }
                        Logger.d(TAG, "RewardedInteAd onLeftApplication" + mEntranceType);
                        if (mListener != null) {
                            mListener.onAdLeftApplication(getGoogleAd(), mAdType, mEntranceType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdShowFailed(int originalType, int orgEntranceType) {
                    if (orgEntranceType != mEntranceType) {
                        return;
                    }
                    if (mListener != null)
                        mListener.onAdShowFailed(getGoogleAd(), mAdType, mEntranceType);
                }

            });
        }


        @Override
        public boolean isLoaded() {
            if (!canLoadAd())
                return false;
            return mAdUnitProcessor.isLoaded();
        }

        @Override
        public void loadAd() {
            // No mEnableAd check. Initialization, the in-flight guard and the empty-id check are
            // left to the processor.
            mAdUnitProcessor.loadAd();
            Logger.i(TAG, "load rewaredInterAd isTest " + mIsTest + "," + "entranceType" + mEntranceType + ", adId " + mAdId);
        }

        @Override
        public void show(Activity activity, ViewGroup viewGroup) {
            Log.i("ad", "ad show RewardedInterAd");
            // The entrance is passed so that the reward and full-screen callbacks can be sent back
            // to this wrapper.
            mAdUnitProcessor.show(activity, viewGroup, mEntranceType);
        }

        @Override
        public void destroy() {

        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        final GoogleAd getGoogleAd() {
            return GoogleAd.this;
        }

    }

    /**
     * Holds at most one RewardedInterstitialAd for one ad id. It tags every callback and reward
     * with the entrance that showed it, and it follows the same reset rules as the rewarded
     * processor.
     */
    public static class RewardedInterAdUnitProcessor extends AdUnitProcessor {
        public boolean mIsLoading = false;

        private RewardedInterAdUnitProcessor(Context context, String adId) {
            super(context, adId, 5);
            Logger.d(TAG, "RewardedInterAdUnitProcessor create adId " + adId);

        }

        public static RewardedInterAdUnitProcessor getRewardedInterAdUnitProcessor(Context context, String adId) {
            return (RewardedInterAdUnitProcessor) AdUnitProcessor.getAdUnitProcessor(adId, new AdUnitProcessorCreator() {
                @Override
                public AdUnitProcessor create(String key) {
                    return new RewardedInterAdUnitProcessor(context, adId);
                }
            });
        }

        /**
         * 0 means no entrance is showing. It is set by show() and set back to 0 on dismissal, on a
         * show failure and on a load failure.
         */
        public int mShowingEntrance = 0;

        public RewardedInterstitialAd mRewardedInterAd;

        @Override
        public boolean isLoaded() {
            return mRewardedInterAd != null;
        }

        @Override
        public boolean isLoading() {
            return mIsLoading;
        }

        @Override
        public void loadAd() {
            // Dropped before initialization, while a request is pending and when the id is empty.
            // The loading flag is set before the asynchronous call.
            if (mInited &&!mIsLoading && !TextUtils.isEmpty(mAdID)) {
                mIsLoading = true;
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedInterstitialAd.load(mContext, mAdID, adRequest, new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                        // Called when an ad is successfully loaded.
                        mIsLoading = false;
                        mRewardedInterAd = rewardedInterstitialAd;
                        mRewardedInterAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdImpression() {
                                for (AdUnitProcessor.AdProcessorListener c : mListeners) {
                                    c.onAdImpression(mAdType, mShowingEntrance);
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                for (AdUnitProcessor.AdProcessorListener c : mListeners) {
                                    c.onAdOpened(mAdType, mShowingEntrance);
                                }
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Set the ad reference to null so you don't show the ad a second time.
                                for (AdUnitProcessor.AdProcessorListener c : mListeners) {
                                    // Listeners are told while the entrance is still set, and then
                                    // the ad and entrance are cleared.
                                    c.onAdClosed(mAdType, mShowingEntrance);
                                }
                                mRewardedInterAd = null;
                                mShowingEntrance = 0;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                int entrance = mShowingEntrance;
                                // The entrance is copied first, so the failure reaches the right
                                // wrapper after the processor has been reset.
                                mRewardedInterAd = null;
                                mShowingEntrance = 0;
                                Logger.d(TAG, "RewardedInterAdUnitProcessor onAdFailedToShowFullScreenContent " + adError);
                                for (AdProcessorListener c : mListeners) {
                                    c.onAdShowFailed(mAdType, entrance);
                                }
                            }

                            public void onAdClicked() {
                                for (AdProcessorListener c : mListeners) {
                                    c.onLeftApplication(mAdType, mShowingEntrance);
                                }
                            }

                        });
                        for (AdProcessorListener c : mListeners) {
                            c.onAdLoaded(mAdType);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        mIsLoading = false;
                        // Unlike the other two processors, this failure is not logged. State is
                        // reset and nothing retries.
                        mRewardedInterAd = null;
                        mShowingEntrance = 0;
                    }
                });
            }
        }

        @Override
        public void show(Activity activity, ViewGroup viewGroup, int entrance) {
            // Set before show() so that every callback, including the reward, is tagged for the
            // calling wrapper. A loaded ad is required.
            mShowingEntrance = entrance;
            mRewardedInterAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    for (AdProcessorListener c : mListeners) {
                        c.onRewarded(mAdType, mShowingEntrance);
                    }
                }
            });
        }

        @Override
        public void destroy() {
        }
    }

    public GoogleAd(Context context) {
        super();
        // Must be set before init() or any add method, since the SDK initialization and every
        // wrapper and processor use it.
        mContext = context;
    }

    @Override
    public void init(boolean test) {
        // The SDK is initialized after the inherited init. Initialization is asynchronous, so
        // wrappers created and loaded right after this call do nothing until the callback sets
        // mInited.
        super.init(test);
        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Logger.d(TAG, "onInitializationCompletes");
                mInited = true;
            }
        });
        // Requests from the listed devices are marked by the SDK as test requests, separately from
        // the test ad ids used when mIsTest is set.
        List<String> testDeviceIds = Arrays.asList("B425EB5291F950B993A5AF6E172584EB",
                "04C63C0F97683CA30E57C0CFCEFEDF1E", "C2328AC92FAAC83E07C968C3084EAB24", "5F7FB6BC312791992C16903AD7EF8733",
                "B1644C5DEFFC2FB5E4970821BACCEE25", "136E4F11C6CBFFBA012BCBA392E1F2FD"
        );
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        // This configuration is global to the SDK process, and it is set after initialize() has
        // been called.
        MobileAds.setRequestConfiguration(configuration);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getProxyType() {
        // Returns 0 for every GoogleAd.
        return 0;
    }

    @Override
    public void setKey(String apiKey) {
    }

    @Override
    public void addBannerAd(int entranceType, String[] androidAdIds) {
        // Empty ids are dropped. In test mode every id is replaced by the test id, while mOrgAdId
        // keeps the configured id for logging. Example: ["a","","b"] in test mode gives two
        // wrappers that both request AD_ID_BANNER_TEST, with mOrgAdId "a" and "b".
        String[] adIds = filterAdIds(androidAdIds);
        String[] orgIds = adIds.clone();
        if (mIsTest) {
            for (int i = 0; i < adIds.length; i++)
                adIds[i] = AD_ID_BANNER_TEST;
        }
        BannerAdWrapper[] wrappers = new BannerAdWrapper[adIds.length];
        for (int i = 0; i < wrappers.length; i++) {
            wrappers[i] = new BannerAdWrapper(entranceType, adIds[i]);
            wrappers[i].mOrgAdId = orgIds[i];
        }
        mBannerMap.put(entranceType, wrappers);
    }

    @Override
    public void addInterstitialAd(int entranceType, String[] androidAdIds) {
        // Uses the same scheme as addBannerAd: empty ids are dropped, test mode writes the test id
        // over each one, and mOrgAdId keeps the configured value. Wrappers given the same
        // effective id share one processor, so in test mode every interstitial entrance shares a
        // single ad.
        String[] adIds = filterAdIds(androidAdIds);
        String[] orgIds = adIds.clone();
        if (mIsTest) {
            for (int i = 0; i < adIds.length; i++)
                adIds[i] = AD_ID_INTERSTITIAL_TEST;
        }
        InterstitialAdWrapper[] wrappers = new InterstitialAdWrapper[adIds.length];
        for (int i = 0; i < wrappers.length; i++) {
            wrappers[i] = new InterstitialAdWrapper(entranceType, adIds[i]);
            wrappers[i].mOrgAdId = orgIds[i];
        }
        // The new array is stored under the entrance, in place of any array that entrance held
        // before.
        mInterstitialMap.put(entranceType, wrappers);
    }

    @Override
    public void addNativeAd(int entranceType, String[] androidAdIds, AdInfo adInfo) {
        // The same scheme again. Every native wrapper gets the same adInfo, so all ids for one
        // entrance share one reload setting and one style.
        String[] adIds = filterAdIds(androidAdIds);
        String[] orgIds = adIds.clone();
        if (mIsTest) {
            for (int i = 0; i < adIds.length; i++)
                adIds[i] = AD_ID_NATIVE_TEST;
        }
        NativAdWrapper[] wrappers = new NativAdWrapper[adIds.length];
        for (int i = 0; i < wrappers.length; i++) {
            wrappers[i] = new NativAdWrapper(entranceType, adIds[i], adInfo);
            wrappers[i].mOrgAdId = orgIds[i];
        }
        mNativeMap.put(entranceType, wrappers);
    }

    @Override
    public void addOpenAd(int entranceType, String[] androidAdIds) {
        // The same filtering and substitution of the test id. Each app open wrapper loads
        // independently and shares nothing with the others.
        String[] adIds = filterAdIds(androidAdIds);
        String[] orgIds = adIds.clone();
        if (mIsTest) {
            for (int i = 0; i < adIds.length; i++)
                adIds[i] = AD_ID_OPEN_TEST;
        }
        OpenAdWrapper[] wrappers = new OpenAdWrapper[adIds.length];
        for (int i = 0; i < wrappers.length; i++) {
            wrappers[i] = new OpenAdWrapper(entranceType, adIds[i]);
            wrappers[i].mOrgAdId = orgIds[i];
        }
        mOpenMap.put(entranceType, wrappers);
    }

    @Override
    public void addRewawrdedAd(int entranceType, String[] androidAdIds) {
        // The same scheme. Wrappers with equal effective ids, which in test mode means all of
        // them, share one RewardedAdUnitProcessor.
        String[] adIds = filterAdIds(androidAdIds);
        String[] orgIds = adIds.clone();
        if (mIsTest) {
            for (int i = 0; i < adIds.length; i++)
                adIds[i] = AD_ID_REWARDED_TEST;
        }
        RewardedAdWrapper[] wrappers = new RewardedAdWrapper[adIds.length];
        for (int i = 0; i < wrappers.length; i++) {
            wrappers[i] = new RewardedAdWrapper(entranceType, adIds[i]);
            wrappers[i].mOrgAdId = orgIds[i];
        }
        mRewardedMap.put(entranceType, wrappers);
    }

    @Override
    public void addRewardedInterAd(int entranceType, String[] androidAdIds) {
        // The same scheme, using the rewarded interstitial test id and the shared processor lookup
        // for each id.
        String[] adIds = filterAdIds(androidAdIds);
        String[] orgIds = adIds.clone();
        if (mIsTest) {
            for (int i = 0; i < adIds.length; i++)
                adIds[i] = AD_ID_REWARDED_INTER_TEST;
        }
        RewardedInterAdWrapper[] wrappers = new RewardedInterAdWrapper[adIds.length];
        for (int i = 0; i < wrappers.length; i++) {
            wrappers[i] = new RewardedInterAdWrapper(entranceType, adIds[i]);
            wrappers[i].mOrgAdId = orgIds[i];
        }
        mRewardedInterMap.put(entranceType, wrappers);
    }
}
