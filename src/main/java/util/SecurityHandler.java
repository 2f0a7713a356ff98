package util;

import android.content.Context;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

import f2.RegionUtils;

public class SecurityHandler {
    /**
     * The user agreement must be accepted first in China, and on every channel but Google Play.
     */
    public static boolean needsPolicyDialog(String channel) {
        return RegionUtils.isChina() || !"play".equals(channel);
    }

    /**
     * The SIM's country, else the network's, else the locale's, in upper case.
     */
    public static String getCountry(Context context) {
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.US);
    }

    /**
     * The app's signature did not pass the check: the process ends.
     */
    public static void onCheckFailed(Context context) {
        Log.e("SecurityHandler", "signature check failed");
        Process.killProcess(Process.myPid());
    }
}
