package com.galnono.ad.nativeAd;

import android.graphics.drawable.ColorDrawable;

/**
 * Colours and text sizes of a native ad's template.
 */
public class NativeAdStyle {
    public ColorDrawable mainBackground;
    public float primaryTextSize;
    public int primaryTextColor;
    public float secondaryTextSize;
    public int secondaryTextColor;
    public float buttonTextSize;
    public int buttonTextColor;
    public ColorDrawable buttonBackgroundDrawable;
}
