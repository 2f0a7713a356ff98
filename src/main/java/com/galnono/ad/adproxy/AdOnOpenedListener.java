/*
 * Callback from an ad proxy when an ad opens on screen.
 */
package com.galnono.ad.adproxy;

public interface AdOnOpenedListener {
    void onAdOpened(int adType, int entranceType);
}
