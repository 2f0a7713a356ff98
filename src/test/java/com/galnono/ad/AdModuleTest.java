/*
 * Tests the ad module through its two managers: platform.AdManager, which the game calls, and
 * com.galnono.ad.AdManager, which holds the channel adapter, the proxies and rule handling. Each
 * test starts from AdTestSupport.start, which rebuilds the singletons and SDK flags, and then
 * binds a fresh activity. Network callbacks are driven by calling the proxies' stored listeners
 * directly, and the main looper is idled before the game's listeners are checked. Rules go in as
 * JSON strings and are read back through AdSettings, SlotGate and SlotShowTimes.
 */
package com.galnono.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import c.b.SlotShowTimes;
import c.b.AdSettings;
import c.b.SlotGate;
import com.galnono.ad.adproxy.AdProxy;
import com.galnono.ad.adproxy.AdWrapper;
import com.galnono.ad.adproxy.AppLovinAd;
import com.galnono.ad.adproxy.GoogleAd;
import com.galnono.ad.adproxy.IronSourceAd;
import com.galnono.ad.adproxy.StartAd;
import com.galnono.ad.adproxy.UnityAd;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdModuleTest {
    /**
     * The game-facing manager; module holds the ad module's own manager, which has the same simple
     * name.
     */
    platform.AdManager ads;
    AdManager module;

    @Before
    public void bindGame() {
        // Must run before either getInstance call, so that both managers are built anew for this
        // test.
        AdTestSupport.start();
        ads = platform.AdManager.getInstance();
        ads.setActivity(Robolectric.buildActivity(Activity.class).create().get());
        module = AdManager.getInstance();
    }

    /**
     * Builds an ad-rule JSON with one rule and a top-level excludes string. For example,
     * rule("ZZ", "A", 0, p, "") gives
     * {"rule":[{"country":"ZZ","ad":"A","time":0,"adprob":[p]}],"excludes":""}, with p inserted as
     * unquoted object text.
     */
    String rule(String country, String ad, int hours, String adprob, String excludes) {
        return "{\"rule\":[{\"country\":\"" + country + "\",\"ad\":\"" + ad + "\",\"time\":" + hours
                + ",\"adprob\":[" + adprob + "]}],\"excludes\":\"" + excludes + "\"}";
    }

    /**
     * Linear search of the adapter's proxies by tag; it returns null when none matches, so a
     * caller's cast succeeds and its first use throws.
     */
    AdProxy proxy(char tag) {
        for (AdProxy proxy : module.mChannelAdapter.getAdProxyList()) {
            if (proxy.getProxyTag() == tag) {
                return proxy;
            }
        }
        return null;
    }

    @Test
    public void startRegistersTheGameSlotsWithEveryNetworkTheRuleNames() {
        assertTrue(module.mChannelAdapter instanceof PlayAdapter);
        StringBuilder tags = new StringBuilder();
        for (AdProxy proxy : module.mChannelAdapter.getAdProxyList()) {
            tags.append(proxy.getProxyTag());
            assertTrue(proxy.isInited());
            // Each proxy holds one ad info per entry the game declares, so every slot is
            // registered with every network.
            assertEquals(ads.createAdInfoList().size(), proxy.mAdInfoList.size());
        }
        assertEquals("AFUIPS", tags.toString());
        assertTrue(GoogleAd.mInited && AppLovinAd.mInited && StartAd.mInited && UnityAds.isInitialized());
        assertTrue(module.isRegistered() && ads.isAdInited() && ads.isAdEnabled());
    }

    @Test
    public void everySlotAnswersNoAdAndAFailedShowReachesTheGame() {
        assertFalse(ads.showComposeAd(new int[]{1, 0}, 6003));
        assertFalse(ads.showAd((ViewGroup) null, 0, 6012));
        assertFalse(ads.isOneAdLoaded(new int[]{0, 1}, 6014));
        // With nothing loaded, every query answers false and the reason is UNLOADED rather than a
        // block.
        assertEquals(AdManager.NOAD_REASON_UNLOADED, ads.getNoAdShownReason(false));

        final int[] failed = new int[2];
        ads.addAdProxyListener(new ads.AdListener() {
            @Override
            public void onAdFailed(int type, int space) {
                failed[0] = type;
                failed[1] = space;
            }
        });
        UnityAd unity = (UnityAd) proxy('U');
        // Setting the showing wrapper and the showing flag recreates the state a real show leaves,
        // so the failure callback has something to report.
        unity.mShowingAdWrappter = unity.new RewardedAdWrapper(6012, UnityAd.REWARDED);
        module.mIsInterVideoShowing = true;
        unity.mShowListener.onUnityAdsShowFailure(UnityAd.REWARDED, null, "no fill");
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the game's listener has the failure as type 0 for slot 6012, and the
        // showing flag is cleared.
        assertArrayEquals(new int[]{0, 6012}, failed);
        assertFalse(module.mIsInterVideoShowing);
    }

    @Test
    public void networkEventsReachTheGameOnlyForWhatHappened() {
        final List<String> events = new ArrayList<>();
        ads.addAdProxyListener(new ads.AdListener() {
            @Override
            public void onAdLoaded(int type, int space) {
                events.add("loaded " + space);
            }

            @Override
            public void onAdRewarded(int type, int space) {
                events.add("rewarded " + space);
            }

            @Override
            public void onAdClosed(int type, int space) {
                events.add("closed " + space);
            }
        });
        UnityAd unity = (UnityAd) proxy('U');
        unity.mShowingAdWrappter = unity.new RewardedAdWrapper(6012, UnityAd.REWARDED);
        // A skipped video closes without a reward, so only the closed event is expected.
        unity.mShowListener.onUnityAdsShowComplete(UnityAd.REWARDED, UnityAds.UnityAdsShowCompletionState.SKIPPED);
        IronSourceAd iron = (IronSourceAd) proxy('I');
        iron.addRewawrdedAd(6014, new String[]{"rewarded"});
        // Availability turning false must not report a load.
        iron.mRewardedListener.onRewardedVideoAvailabilityChanged(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("closed 6012"), events);
    }

    @Test
    public void proxiesFollowAnActivityChangeAndTearDownUnloadedBanners() {
        Activity next = Robolectric.buildActivity(Activity.class).create().get();
        UnityAd unity = (UnityAd) proxy('U');
        // A null activity and a cleared init flag make setActivity take its initialise path again.
        unity.mActivity = null;
        UnityAds.initialized = false;
        unity.setActivity(next, 0);
        assertTrue(UnityAds.isInitialized());

        IronSourceAd iron = (IronSourceAd) proxy('I');
        iron.addBannerAd(6000, new String[]{"banner"});
        iron.addBannerAd(6001, new String[]{"banner"});
        AdWrapper first = iron.mBannerMap.get(6000)[0], second = iron.mBannerMap.get(6001)[0];
        // Banners added before the activity change must still load afterwards; after both loads,
        // the second banner's unit processor holds two listeners.
        iron.setActivity(next, 0);
        first.loadAd();
        second.loadAd();
        assertEquals(2, ((IronSourceAd.BannerAdWrapper) second).mBannerAdUnitProcessor.mListeners.size());

        ((AppLovinAd) proxy('P')).new BannerAdWrapper(6000, "banner").destroy();
    }

    @Test
    public void adRuleFillsTheSettingsAndAnUpdatedRuleChangesThem() {
        AdSettings store = AdSettings.getInstance();
        // These defaults come from the config in force at start: the show probability begins at
        // the init probability, 0.3, and priority is checked for the (4, 6013) pair.
        assertEquals(0.3f, store.getInitProb(1, 6003), 0);
        assertEquals(0.1f, store.getIncProb(1, 6003), 0);
        assertEquals(0.3f, store.getShowProbability(1, 6003), 0);
        assertEquals(1f, store.getWeight(1, 6003), 0);
        assertEquals("A", store.getPriority(4, 6013));
        assertEquals("A", store.getPreload(1, 6003));
        assertEquals(60000, store.getInterval(1, 6003));
        assertEquals(120000, store.getPlayBlock(1, 6003));
        assertEquals(30000, store.getColdBlock(1, 6003));
        assertFalse(ads.isTimeBlock());

        // The rule names the detected country, so it applies; its ad string has two tags, and its
        // time of 2 sets the block hours.
        module.updateAdRule(rule(module.mCountryDetector.getCountry(), "AU", 2, "{\"adtype\":1,\"ettype\":6003,\"probinit\":0.6,\"weight\":0.4,"
                + "\"priority\":\"U\",\"playblock\":0}", ""));
        assertEquals(0.6f, store.getShowProbability(1, 6003), 0);
        assertEquals(0.4f, store.getWeight(1, 6003), 0);
        assertEquals("U", store.getPriority(1, 6003));
        assertEquals(0, store.getPlayBlock(1, 6003));
        assertEquals(2, store.getBlockHours());
        // The two-letter ad string leaves two proxies, down from six.
        assertEquals(2, module.mChannelAdapter.getAdProxyList().size());
        // With the 2-hour block set, canShow is false and the reason reports TIMEBLOCK, even
        // though the slot's probability rose.
        assertFalse(ads.canShow(1, 6003));
        assertEquals(AdManager.NOAD_REASON_TIMEBLOCK, ads.getNoAdShownReason(false));
    }

    @Test
    public void aRuleForOtherCountriesOrExcludingThisOneIsNotApplied() {
        String prob = "{\"adtype\":1,\"ettype\":6003,\"probinit\":0.9}";
        module.updateAdRule(rule("ZZ", "A", 0, prob, ""));
        // The excludes list still matches despite the lower case and the space after the comma, so
        // the wildcard rule is skipped too.
        module.updateAdRule(rule("*", "A", 0, prob, "ZZ, " + module.mCountryDetector.getCountry().toLowerCase()));
        assertEquals(0.3f, AdSettings.getInstance().getInitProb(1, 6003), 0);
        assertEquals(6, module.mChannelAdapter.getAdProxyList().size());
    }

    @Test
    public void slotGateWaitsForPlayBlockColdBlockAndInterval() {
        // Closed at first: there is no playing time yet, against a play block of 120000 ms.
        assertFalse(SlotGate.getInstance().isOpen(1, 6003));
        AdSettings.getInstance().setPlayingTime(200000);
        // 200000 ms of play clears the play block, but the 30000 ms cold block since start has not
        // elapsed.
        assertFalse(SlotGate.getInstance().isOpen(1, 6003));
        module.mColdStartTimeStamp -= 40000;
        // Moving the cold start 40000 ms back puts it past the 30000 ms cold block.
        assertTrue(SlotGate.getInstance().isOpen(1, 6003));
        SlotShowTimes.getInstance().onAdShown(1, 6003);
        // A show just now starts the 60000 ms interval, which closes the slot again.
        assertFalse(SlotGate.getInstance().isOpen(1, 6003));
    }

    @Test
    public void showProbabilityAndWeightsPickTheAd() {
        // Both wrappers report themselves loaded and loadable, so canShow depends only on the
        // probability set for (1, 6003).
        AdWrapper wrapper = new AdWrapper(1, 6003, "") {
            public void loadAd() {
            }

            public void show(Activity activity, ViewGroup container) {
            }

            public boolean isLoaded() {
                return true;
            }

            public boolean canLoadAd() {
                return true;
            }

            public void destroy() {
            }
        };
        ads.AdWrapper gameWrapper = new ads.AdWrapper(1, 6003, "") {
            public void load() {
            }

            public void show(Activity activity, ViewGroup container) {
            }

            public boolean isReady() {
                return true;
            }
        };
        module.setCurrentProbability(1, 6003, 1f);
        assertTrue(wrapper.canShow() && gameWrapper.canShow());
        module.setCurrentProbability(1, 6003, 0f);
        assertFalse(wrapper.canShow() || gameWrapper.canShow());
        // The compose choice between types 0 and 1 for slot 6003 still comes out as 1.
        assertEquals(1, ads.getComposeAdType(new int[]{0, 1}, 6003));
    }
}
