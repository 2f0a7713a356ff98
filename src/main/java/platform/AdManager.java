/*
 * Binds this game's ad slots and review prompt to the ad module. SLOTS lists each entrance type
 * with its ad types, and createAdInfoList flattens it into the AdInfo list the base class asks
 * for. The single instance is created lazily, and showInAppReview runs Play's review flow over the
 * activity the base class holds.
 */
package platform;

import app.mahjong.XmlResourceIds;

import com.galnono.ad.AbsProductBaseAd;
import com.galnono.ad.AdInfo;
import com.galnono.remark.PlayRemark;
import com.galnono.remark.RemarkListener;

import java.util.ArrayList;
import java.util.List;

/**
 * This game's ads on the ad module: collection app COLLACTION_ID_MAHJONG, entrance types 6000-6014.
 * AbsProductBaseAd.init(context) must run first.
 */
public class AdManager extends AbsProductBaseAd {
    /**
     * Each row: an entrance type, then the ad types the game asks for there.
     */
    public static final int[][] SLOTS = {
            {6000, AD_TYPE_BANNER, AD_TYPE_NATIVE},
            {6001, AD_TYPE_NATIVE, AD_TYPE_BANNER},
            {6003, AD_TYPE_INTERSTITIAL, AD_TYPE_REWARDED},
            {6004, AD_TYPE_INTERSTITIAL, AD_TYPE_REWARDED},
            {6005, AD_TYPE_INTERSTITIAL, AD_TYPE_REWARDED},
            {6006, AD_TYPE_INTERSTITIAL, AD_TYPE_REWARDED},
            {6007, AD_TYPE_REWARDED},
            {6008, AD_TYPE_REWARDED, AD_TYPE_INTERSTITIAL},
            {6009, AD_TYPE_INTERSTITIAL, AD_TYPE_REWARDED},
            {6010, AD_TYPE_INTERSTITIAL, AD_TYPE_REWARDED},
            {6011, AD_TYPE_INTERSTITIAL, AD_TYPE_REWARDED},
            {6012, AD_TYPE_REWARDED},
            {6013, AD_TYPE_OPEN},
            {6014, AD_TYPE_REWARDED, AD_TYPE_INTERSTITIAL},
    };

    public static AdManager instance;

    /**
     * Synchronized, so callers on different threads share one instance.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    @Override
    public int getAppIdInCollection() {
        // The collection id this game registers under.
        return COLLACTION_ID_MAHJONG;
    }

    @Override
    public boolean isCollection() {
        return false;
    }

    @Override
    public int getDefaultRemoteConfigRes() {
        // The XML defaults the remote config serves until a fetch succeeds.
        return XmlResourceIds.remote_config_defaults;
    }

    @Override
    public List<AdInfo> createAdInfoList() {
        // One AdInfo for each ad type in a row, paired with that row's entrance type. Example:
        // {6003, INTERSTITIAL, REWARDED} gives two entries, and the whole table gives 25, in table
        // order.
        List<AdInfo> list = new ArrayList<>();
        for (int[] slot : SLOTS) {
            for (int i = 1; i < slot.length; i++) {
                list.add(new AdInfo(slot[i], slot[0]));
            }
        }
        return list;
    }

    /**
     * Asks Play for the in-app review and, once it is ready, shows it over the bound activity.
     */
    public void showInAppReview() {
        // A fresh PlayRemark is made for each call; it is final so that the listener can reach it.
        final PlayRemark remark = new PlayRemark();
        // The listener is set before checkReady, because readiness is reported only through it.
        remark.setRemarkListener(new RemarkListener() {
            @Override
            public void onReady() {
                remark.remark(mActivity);
            }

            @Override
            public void onComplete() {
            }
        });
        remark.checkReady(mActivity);
    }
}
