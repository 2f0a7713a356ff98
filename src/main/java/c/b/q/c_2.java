package c.b.q;

import android.app.Activity;

import c.b.Logger;

/**
 * Billing of the ad-free subscription. No billing service is part of this build, so nothing is
 * ever bought and the app stays unpaid.
 */
public class c_2 {
    public static final c_2 instance = new c_2();
    public String sku;
    public boolean paid;

    public static c_2 b() {
        return instance;
    }

    public void a(String skuId) {
        sku = skuId;
    }

    /**
     * Checks the purchases of the activity's user.
     */
    public void a(Activity activity) {
        Logger.d("Billing", "no billing service, " + sku + " unpaid");
    }
}
