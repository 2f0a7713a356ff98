/*
 * Holds settings for one ad type and entrance: starting and step probability values, a weight,
 * timing limits, a priority string and a preload string. Each shorter constructor chains to the
 * seven-argument one, filling weight with -1 and priority and preload with null.
 */
package com.galnono.ad;

public class AdProbInfo {
    public int mAdType;
    public int mEntranceType;
    public float mProbInit;
    public float mProbInc;
    /**
     * The 0 default never survives: every constructor sets mWeight, to -1 when none is given.
     */
    public float mWeight = 0;
    /**
     * No constructor sets these three; they keep 0, -1 and -1 unless assigned directly.
     */
    public long mIntervaMs = 0;
    public long mPlayBlockMs = -1;
    public long mColdBlockMs = -1;
    public String mPriority = null;
    public String mPreload;

    public final static float PROB_EVER = 1f;
    public final static float PROB_HEIGH = 0.5f;
    public final static float PROB_INC = 0.1f;
    public final static float PROB_MEDIUM = 0.3f;
    public final static float PROB_LOW = 0.0f;

    public AdProbInfo(int adType, int entranceType, float probInit, float probInc) {
        this(adType,entranceType,probInit,probInc, -1);
    }

    public AdProbInfo(int adType, int entranceType, float probInit, float probInc, float weight) {
        this(adType,entranceType,probInit,probInc, weight, null);
    }

    public AdProbInfo(int adType, int entranceType, float probInit, float probInc, float weight, String priority) {
        this(adType,entranceType,probInit,probInc, weight, priority, null);
    }

    public AdProbInfo(int adType, int entranceType, float probInit, float probInc, float weight, String priority, String preload) {
        mAdType = adType;
        mEntranceType = entranceType;
        mProbInit = probInit;
        mProbInc = probInc;
        mWeight = weight;
        mPriority = priority;
        mPreload = preload;
    }

}
