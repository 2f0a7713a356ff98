/*
 * Reads the installed package's version code through the package manager, and gives 0 whenever
 * that lookup throws.
 */
package util;

import android.content.Context;

public class AppInfo {
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
