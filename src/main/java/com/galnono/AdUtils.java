package com.galnono;

import c.b.k;

import com.galnono.ad.AdManager;

public class AdUtils {
    /**
     * A debuggable build, or the ad module in test mode.
     */
    public static boolean isDebugOrInnerTest() {
        return k.b() || AdManager.mIsTest;
    }
}
