/*
 * Callback from an ad proxy after an ad closes.
 */
package com.galnono.ad.adproxy;

public interface AdOnClosedListener {
    void onAdClosed(int adType, int entranceType);
}
