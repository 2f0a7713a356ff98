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
public class f {
    public static final String TAG = "AdClick";
    public static SharedPreferences p;
    public static HashMap<Integer, Long> openTimes = new HashMap<>();

    public static void a(Context context) {
        p = context.getSharedPreferences("ad_click", Context.MODE_PRIVATE);
    }

    /**
     * An ad of the proxy opened.
     */
    public static void c(AdProxy proxy, int type, int ettype) {
        openTimes.put(proxy.getProxyType(), System.currentTimeMillis());
    }

    /**
     * The ad closed.
     */
    public static void a(AdProxy proxy, int type, int ettype) {
        openTimes.remove(proxy.getProxyType());
    }

    /**
     * The ad was clicked.
     */
    public static void b(AdProxy proxy, int type, int ettype) {
        SharedPreferences s = AdSettings.getInstance().prefs;
        if (!s.getString("click_monitor", "").contains(String.valueOf(proxy.getProxyTag()))) {
            return;
        }
        long now = System.currentTimeMillis();
        Long opened = openTimes.get(proxy.getProxyType());
        long impression = proxy.getImpressionClickDuration(type, ettype);
        boolean invalid = opened != null && now - opened < s.getLong("invalid_click_ms", 0)
                || impression > 0 && impression < s.getLong("invalid_click_imp_ms", 0)
                || proxy.getAdClickCount(type, ettype) > s.getLong("once_clicks", Long.MAX_VALUE);
        if (!invalid) {
            return;
        }
        String key = "invalid" + proxy.getProxyType();
        int count = p.getInt(key, 0) + 1;
        if (count >= s.getLong("invalid_clicks", Long.MAX_VALUE)) {
            p.edit().putInt(key, 0).putLong("ban" + proxy.getProxyType(), now + s.getLong("ban_ms", 0)).apply();
            Logger.i(TAG, "ban " + proxy.getName());
        } else {
            p.edit().putInt(key, count).apply();
        }
    }

    public static boolean b(int proxyType) {
        int max = AdSettings.getInstance().getAdDailyClickMax();
        return System.currentTimeMillis() < p.getLong("ban" + proxyType, 0) || max > 0 && AdSettings.getInstance().getDailyClicks(proxyType) >= max;
    }
}
