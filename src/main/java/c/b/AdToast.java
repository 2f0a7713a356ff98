package c.b;

import android.content.Context;

/**
 * enabled: a hint toast comes before each interstitial or rewarded ad (remote config Ad_Toast).
 */
public class AdToast {
    public static boolean enabled;

    public static void init(Context context) {
        enabled = AdSettings.getInstance().getAdToast();
    }
}
