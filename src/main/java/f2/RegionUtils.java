/*
 * Tells whether the device locale's country is China.
 */
package f2;

import java.util.Locale;

public class RegionUtils {
    public static boolean isChina() {
        // Reads the default locale, not the device's location; the comparison ignores case.
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }
}
