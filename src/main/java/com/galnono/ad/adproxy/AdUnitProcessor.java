/*
 * Base for one ad unit identified by an ad id, with a static registry shared by all subclasses so
 * that each id has one processor. getAdUnitProcessor returns the registered instance or builds and
 * registers one through the creator, and removeAdUnitProcessor takes an instance out. Subclasses
 * load and show the unit, and AdProcessorListener objects added here receive its events.
 */
package com.galnono.ad.adproxy;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class AdUnitProcessor {
    public String mAdID;
    public int mAdType;
    public Context mContext;
    /**
     * Every read and change goes through a lock on this list, because callers on different threads
     * share it.
     */
    public static List<AdUnitProcessor> adUnitProcessors = new ArrayList<>();

    /**
     * Additions and removals lock on this list.
     */
    public List<AdProcessorListener> mListeners;

    public interface AdUnitProcessorCreator {
        public AdUnitProcessor create(String id) ;
    }

    public AdUnitProcessor(Context ctx, String id, int type) {
        mAdID = id;
        mAdType = type;
        mContext = ctx;
        mListeners = new ArrayList<>();
    }

    public abstract void loadAd();

    public abstract void show(Activity activity, ViewGroup container, int enType);

    public abstract boolean isLoading();

    public abstract boolean isLoaded();

    public abstract void destroy();

    /**
     * Matches ids with equals in a linear scan. The creator runs inside the lock, so two threads
     * asking for the same new id get one instance. With a null creator, an unknown id returns
     * null.
     */
    public static AdUnitProcessor getAdUnitProcessor(String id, AdUnitProcessorCreator creator) {
        synchronized (adUnitProcessors) {
            for (AdUnitProcessor aup : adUnitProcessors) {
                if (aup.mAdID.equals(id)) {
                    return aup;
                }
            }
            if (creator != null) {
                AdUnitProcessor aup = creator.create(id);
                adUnitProcessors.add(aup);
                return aup;
            }
            return null;
        }
    }

    public static void removeAdUnitProcessor(AdUnitProcessor adp) {
        synchronized (adUnitProcessors) {
            adUnitProcessors.remove(adp);
        }
    }


    public void addAdListener(AdProcessorListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    public void removeListener(AdProcessorListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * onAdLoaded carries only the ad type, while the other callbacks also carry the entrance type.
     */
    public interface AdProcessorListener {
        void onAdLoaded(int adType);

        void onAdOpened(int adType, int entranceType);

        void onAdClosed(int adType, int entranceType);

        void onLeftApplication(int adType, int entranceType);

        void onAdImpression(int adType, int entranceType);

        void onRewarded(int adType, int entranceType);

        void onAdShowFailed(int adType, int entranceType);
    }
}
