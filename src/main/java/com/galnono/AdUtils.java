package com.galnono;

import c.b.ViewUtils;

import com.galnono.ad.AdManager;

public class AdUtils {
    /**
     * A debuggable build, or the ad module in test mode.
     */
    public static boolean isDebugOrInnerTest() {
        return ViewUtils.isDebuggable() || AdManager.mIsTest;
    }
}
