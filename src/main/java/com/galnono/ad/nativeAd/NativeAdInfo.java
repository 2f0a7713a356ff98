/*
 * Carries a native ad's style and a scheduled-reload flag on top of AdInfo; both constructors
 * delegate to AdInfo first and then set these two fields.
 */
package com.galnono.ad.nativeAd;

import com.galnono.ad.AdInfo;

public class NativeAdInfo extends AdInfo {
    /**
     * Both constructors overwrite this null default with the passed style, which is not checked
     * and may itself be null.
     */
    public NativeAdStyle mAdStyle = null;
    public boolean mScheduleReload = false;

    @Deprecated
    public NativeAdInfo(int adType, int entranceType, boolean preLoad, NativeAdStyle adStyle, boolean scheduleReload) {
        super(adType, entranceType, preLoad);
        this.mScheduleReload = scheduleReload;
        this.mAdStyle = adStyle;
    }

    /**
     * Unlike the deprecated constructor, this one passes no preLoad flag to AdInfo.
     */
    public NativeAdInfo(int adType, int entranceType, NativeAdStyle adStyle, boolean scheduleReload) {
        super(adType, entranceType);
        this.mScheduleReload = scheduleReload;
        this.mAdStyle = adStyle;
    }
}
