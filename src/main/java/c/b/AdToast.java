package c.b;

import android.content.Context;

/**
 * b: a hint toast comes before each interstitial or rewarded ad (remote config Ad_Toast).
 */
public class AdToast {
    public static boolean b;

    public static void a(Context context) {
        b = AdSettings.getInstance().getAdToast();
    }
}
