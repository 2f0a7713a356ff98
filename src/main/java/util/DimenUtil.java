/*
 * Converts dp to whole pixels with the system display density, rounded to the nearest pixel.
 */
package util;

import android.content.res.Resources;

public class DimenUtil {
    public static int dp(int dp) {
        // At density 1.5, dp(10) gives 15; dp(3) gives 4.5, which rounds to 5.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp2px(int dp) {
        return dp(dp);
    }
}
