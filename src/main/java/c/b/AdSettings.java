package c.b;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppContextHolder;

import com.galnono.ad.adproxy.AdProxy;

import java.util.List;

/**
 * The ad module's persistent settings. Per slot (ad type, entrance type): the initial, increment and
 * current show probabilities, the weight, the priority and preload proxy tags, the interval and the
 * play and cold-start blocks (ms). Besides: the ad rule's block time, daily click counts, playing
 * time, and the values remote config pushes.
 */
public class AdSettings {
    public static AdSettings instance;
    public final SharedPreferences p;

    public AdSettings(Context context) {
        p = context.getSharedPreferences("ad_settings", Context.MODE_PRIVATE);
    }

    public static synchronized void a(Context context) {
        if (instance == null) {
            instance = new AdSettings(context);
        }
    }

    public static AdSettings x() {
        if (instance == null) {
            a(AppContextHolder.appContext);
        }
        return instance;
    }

    public static String key(String name, int type, int ettype) {
        return name + type + "_" + ettype;
    }

    public void put(String key, long value) {
        p.edit().putLong(key, value).apply();
    }

    public void put(String key, float value) {
        p.edit().putFloat(key, value).apply();
    }

    public void put(String key, String value) {
        p.edit().putString(key, value).apply();
    }

    // daily clicks of a proxy
    public int a(int proxyType) {
        return p.getInt("clicks" + proxyType, 0);
    }

    public void e(int proxyType) {
        p.edit().putInt("clicks" + proxyType, a(proxyType) + 1).apply();
    }

    public void a(List<AdProxy> proxies) {
        SharedPreferences.Editor editor = p.edit();
        for (AdProxy proxy : proxies) {
            editor.remove("clicks" + proxy.getProxyType());
        }
        editor.apply();
    }

    // per slot
    public long a(int type, int ettype) {
        return p.getLong(key("coldblock", type, ettype), 0);
    }

    public void a(int type, int ettype, long ms) {
        put(key("coldblock", type, ettype), ms);
    }

    public float e(int type, int ettype) {
        return p.getFloat(key("prob", type, ettype), 0);
    }

    public void a(int type, int ettype, float prob) {
        put(key("prob", type, ettype), prob);
    }

    public long b(int type, int ettype) {
        return p.getLong(key("interval", type, ettype), 0);
    }

    public void b(int type, int ettype, long ms) {
        put(key("interval", type, ettype), ms);
    }

    public String d(int type, int ettype) {
        return p.getString(key("preload", type, ettype), null);
    }

    public void b(int type, int ettype, String tags) {
        put(key("preload", type, ettype), tags);
    }

    public float f(int type, int ettype) {
        return p.getFloat(key("probinc", type, ettype), 0);
    }

    public void b(int type, int ettype, float inc) {
        put(key("probinc", type, ettype), inc);
    }

    public long c(int type, int ettype) {
        return p.getLong(key("playblock", type, ettype), 0);
    }

    public void c(int type, int ettype, long ms) {
        put(key("playblock", type, ettype), ms);
    }

    public float g(int type, int ettype) {
        return p.getFloat(key("probinit", type, ettype), 0);
    }

    public void c(int type, int ettype, float init) {
        put(key("probinit", type, ettype), init);
    }

    public String h(int type, int ettype) {
        return p.getString(key("priority", type, ettype), null);
    }

    public void c(int type, int ettype, String tags) {
        put(key("priority", type, ettype), tags);
    }

    public float i(int type, int ettype) {
        return p.getFloat(key("weight", type, ettype), 0);
    }

    public void d(int type, int ettype, float weight) {
        put(key("weight", type, ettype), weight);
    }

    /**
     * Every slot's current probability goes back to its initial one.
     */
    public void w() {
        SharedPreferences.Editor editor = p.edit();
        for (String k : p.getAll().keySet()) {
            if (k.startsWith("probinit")) {
                editor.putFloat("prob" + k.substring("probinit".length()), p.getFloat(k, 0));
            }
        }
        editor.apply();
    }

    public boolean t() {
        return p.getBoolean("seeded", false);
    }

    public void s() {
        p.edit().putBoolean("seeded", true).apply();
    }

    // the ad rule's block time
    public long b() {
        return p.getLong("block_hours", 0);
    }

    public void b(long hours) {
        put("block_hours", hours);
    }

    public long i() {
        return p.getLong("block_minutes", 0);
    }

    public void c(long minutes) {
        put("block_minutes", minutes);
    }

    public long r() {
        return p.getLong("restore_version", 0);
    }

    public void n(long version) {
        put("restore_version", version);
    }

    // times
    public long e() {
        return p.getLong("daily_time", 0);
    }

    public void d(long time) {
        put("daily_time", time);
    }

    public long f() {
        return p.getLong("first_time", 0);
    }

    public void e(long time) {
        put("first_time", time);
    }

    public long h() {
        return p.getLong("schema_time", 0);
    }

    public void g(long time) {
        put("schema_time", time);
    }

    public long p() {
        return p.getLong("playing_time", 0);
    }

    public void l(long ms) {
        put("playing_time", ms);
    }

    /**
     * Ads are removed while the ad-free subscription is paid.
     */
    public boolean u() {
        return c.b.q.c_2.b().paid;
    }

    // values from remote config
    public long getLastConfigFetchTime() {
        return p.getLong("fetch_time", 0);
    }

    public void setLastConfigFetchTime(long time) {
        put("fetch_time", time);
    }

    public long getScheduleReloadSeconds() {
        return p.getLong("native_timeout_sec", 0);
    }

    public void setNativeAdTimeoutSec(int seconds) {
        put("native_timeout_sec", seconds);
    }

    public void setAdInvalidClickTimeMs(int ms) {
        put("invalid_click_ms", ms);
    }

    public void setAdInvalidClickImpressionMs(int ms) {
        put("invalid_click_imp_ms", ms);
    }

    public void setAdBanTimeMs(int ms) {
        put("ban_ms", ms);
    }

    public void setAdInvalidClickThreshold(int count) {
        put("invalid_clicks", count);
    }

    public void setAdOnceClickThreshold(int count) {
        put("once_clicks", count);
    }

    public int d() {
        return (int) p.getLong("daily_click_max", 0);
    }

    public void setAdDailyClickMax(int count) {
        put("daily_click_max", count);
    }

    public void setAdClickMonitor(String proxyTags) {
        put("click_monitor", proxyTags);
    }

    public long g() {
        return p.getLong("pause_limit_ms", 0);
    }

    public void setAdPauseLimitMs(long ms) {
        put("pause_limit_ms", ms);
    }

    public boolean getAdToast() {
        return p.getBoolean("ad_toast", false);
    }

    public void setAdToast(boolean toast) {
        p.edit().putBoolean("ad_toast", toast).apply();
        i.b = toast;
    }
}
