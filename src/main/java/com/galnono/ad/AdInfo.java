/*
 * Describes one ad placement by ad type and entrance type, with optional unit ids and an app id
 * within a collection; lists of these go to AdChannelAdapter.registerAdInfos.
 */
package com.galnono.ad;

public class AdInfo {
    public int mAdType;
    public int mEntranceType;
    public boolean mPreLoad;
    public int mAppIdInCollection;
    public String[] mUnitId;

    public AdInfo(int adType, int entranceType) {
        mAdType = adType;
        mEntranceType = entranceType;
    }


    public void setAppIdInCollection(int appIdInCollection) {
        this.mAppIdInCollection = appIdInCollection;
    }

    public void setUnitIds(String[] unitId) {
        mUnitId = unitId;
    }

    /**
     * mPreLoad is set only here; the two-argument constructor leaves it false.
     */
    @Deprecated
    public AdInfo(int adType, int entranceType, boolean preLoad) {
        mAdType = adType;
        mEntranceType = entranceType;
        mPreLoad = preLoad;
    }

}
