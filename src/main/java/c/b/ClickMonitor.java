package c.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnono.ad.adproxy.AdProxy;

import java.util.HashMap;

/**
 * The click monitor, for the proxies whose tag is in remote config's Ad_Click_Monitor. A click is
 * invalid when it comes sooner after the ad opened, or after its impression, than remote config
 * allows, or when it is one too many on one showing. A proxy is banned for the ban time once its
 * invalid clicks reach the threshold, and for the rest of the day once its clicks of the day reach
 * the daily maximum.
 */
public class ClickMonitor {
    public static final String TAG = "AdClick";
    public static SharedPreferences prefs;
    public static HashMap<Integer, Long> openTimes = new HashMap<>();

    public static void init(Context context) {
        prefs = context.getSharedPreferences("ad_click", Context.MODE_PRIVATE);
    }

    /**
     * An ad of the proxy opened.
     */
    public static void onAdOpened(AdProxy proxy, int type, int ettype) {
        openTimes.put(proxy.getProxyType(), System.currentTimeMillis());
    }

    /**
     * The ad closed.
     */
    public static void onAdClosed(AdProxy proxy, int type, int ettype) {
        openTimes.remove(proxy.getProxyType());
    }

    /**
     * The ad was clicked.
     */
    public static void onAdClicked(AdProxy proxy, int type, int ettype) {
        SharedPreferences settings = AdSettings.getInstance().prefs;
        if (!settings.getString("click_monitor", "").contains(String.valueOf(proxy.getProxyTag()))) {
            return;
        }
        long now = System.currentTimeMillis();
        Long opened = openTimes.get(proxy.getProxyType());
        long impression = proxy.getImpressionClickDuration(type, ettype);
        boolean invalid = opened != null && now - opened < settings.getLong("invalid_click_ms", 0)
                || impression > 0 && impression < settings.getLong("invalid_click_imp_ms", 0)
                || proxy.getAdClickCount(type, ettype) > settings.getLong("once_clicks", Long.MAX_VALUE);
        if (!invalid) {
            return;
        }
        String key = "invalid" + proxy.getProxyType();
        int count = prefs.getInt(key, 0) + 1;
        if (count >= settings.getLong("invalid_clicks", Long.MAX_VALUE)) {
            prefs.edit().putInt(key, 0).putLong("ban" + proxy.getProxyType(), now + settings.getLong("ban_ms", 0)).apply();
            Logger.i(TAG, "ban " + proxy.getName());
        } else {
            prefs.edit().putInt(key, count).apply();
        }
    }

    public static boolean isBanned(int proxyType) {
        int max = AdSettings.getInstance().getAdDailyClickMax();
        return System.currentTimeMillis() < prefs.getLong("ban" + proxyType, 0) || max > 0 && AdSettings.getInstance().getDailyClicks(proxyType) >= max;
    }
}
