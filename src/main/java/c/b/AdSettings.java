/*
 * Stores the ad module's settings in one private SharedPreferences file, "ad_settings", behind a
 * lazily made singleton. Per-slot values live under keys built by key() from a prefix, the ad type
 * and the entrance type. They read 0 or null when never set, and global values use fixed keys.
 * Writes go through apply(), so the next read sees them at once while they reach disk later.
 */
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
    /**
     * getInstance builds this from AppContextHolder.appContext, so that context must be set before
     * the first call unless init ran.
     */
    public static AdSettings instance;
    public final SharedPreferences prefs;

    public AdSettings(Context context) {
        prefs = context.getSharedPreferences("ad_settings", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so concurrent first calls make one instance; later calls keep the first
     * context and ignore theirs.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AdSettings(context);
        }
    }

    public static AdSettings getInstance() {
        if (instance == null) {
            init(AppContextHolder.appContext);
        }
        return instance;
    }

    /**
     * There is no separator between name and type, then "_" and the entrance type: key("prob", 2,
     * 5) gives "prob2_5".
     */
    public static String key(String name, int type, int ettype) {
        return name + type + "_" + ettype;
    }

    /**
     * int arguments, as in setNativeAdTimeoutSec or setAdDailyClickMax, widen to this long
     * overload, so they must be read back with getLong.
     */
    public void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void put(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    // daily clicks of a proxy
    public int getDailyClicks(int proxyType) {
        // Keyed by proxy type alone, not by slot; 0 until the first click.
        return prefs.getInt("clicks" + proxyType, 0);
    }

    public void addDailyClick(int proxyType) {
        // apply updates the in-memory value at once, so back-to-back calls each add one: 0, 1, 2.
        prefs.edit().putInt("clicks" + proxyType, getDailyClicks(proxyType) + 1).apply();
    }

    public void clearDailyClicks(List<AdProxy> proxies) {
        // Removes only the listed proxies' counts, in one edit; other proxy types keep theirs.
        SharedPreferences.Editor editor = prefs.edit();
        for (AdProxy proxy : proxies) {
            editor.remove("clicks" + proxy.getProxyType());
        }
        editor.apply();
    }

    // per slot
    public long getColdBlock(int type, int ettype) {
        return prefs.getLong(key("coldblock", type, ettype), 0);
    }

    public void setColdBlock(int type, int ettype, long ms) {
        put(key("coldblock", type, ettype), ms);
    }

    public float getShowProbability(int type, int ettype) {
        return prefs.getFloat(key("prob", type, ettype), 0);
    }

    public void setShowProbability(int type, int ettype, float prob) {
        put(key("prob", type, ettype), prob);
    }

    public long getInterval(int type, int ettype) {
        return prefs.getLong(key("interval", type, ettype), 0);
    }

    public void setInterval(int type, int ettype, long ms) {
        put(key("interval", type, ettype), ms);
    }

    public String getPreload(int type, int ettype) {
        // null when no tags were stored.
        return prefs.getString(key("preload", type, ettype), null);
    }

    public void setPreload(int type, int ettype, String tags) {
        put(key("preload", type, ettype), tags);
    }

    public float getIncProb(int type, int ettype) {
        return prefs.getFloat(key("probinc", type, ettype), 0);
    }

    public void setIncProb(int type, int ettype, float inc) {
        put(key("probinc", type, ettype), inc);
    }

    public long getPlayBlock(int type, int ettype) {
        return prefs.getLong(key("playblock", type, ettype), 0);
    }

    public void setPlayBlock(int type, int ettype, long ms) {
        put(key("playblock", type, ettype), ms);
    }

    public float getInitProb(int type, int ettype) {
        return prefs.getFloat(key("probinit", type, ettype), 0);
    }

    public void setInitProb(int type, int ettype, float init) {
        put(key("probinit", type, ettype), init);
    }

    public String getPriority(int type, int ettype) {
        return prefs.getString(key("priority", type, ettype), null);
    }

    public void setPriority(int type, int ettype, String tags) {
        put(key("priority", type, ettype), tags);
    }

    public float getWeight(int type, int ettype) {
        return prefs.getFloat(key("weight", type, ettype), 0);
    }

    public void setWeight(int type, int ettype, float weight) {
        put(key("weight", type, ettype), weight);
    }

    /**
     * Every slot's current probability goes back to its initial one.
     */
    public void restoreShowProbabilities() {
        // Rewrites each "probinit2_5" as "prob2_5" with the same value in one apply; a slot with
        // no initial probability keeps its current one, and "probinc" keys do not match the
        // prefix.
        SharedPreferences.Editor editor = prefs.edit();
        for (String k : prefs.getAll().keySet()) {
            if (k.startsWith("probinit")) {
                editor.putFloat("prob" + k.substring("probinit".length()), prefs.getFloat(k, 0));
            }
        }
        editor.apply();
    }

    public boolean isSeeded() {
        // false until setSeeded runs; nothing in this class clears it.
        return prefs.getBoolean("seeded", false);
    }

    public void setSeeded() {
        prefs.edit().putBoolean("seeded", true).apply();
    }

    // the ad rule's block time
    public long getBlockHours() {
        // Hours and minutes are stored under separate keys; both read 0 when unset.
        return prefs.getLong("block_hours", 0);
    }

    public void setBlockHours(long hours) {
        put("block_hours", hours);
    }

    public long getBlockMinutes() {
        return prefs.getLong("block_minutes", 0);
    }

    public void setBlockMinutes(long minutes) {
        put("block_minutes", minutes);
    }

    public long getRestoreVersion() {
        return prefs.getLong("restore_version", 0);
    }

    public void setRestoreVersion(long version) {
        put("restore_version", version);
    }

    // times
    public long getDailyTime() {
        return prefs.getLong("daily_time", 0);
    }

    public void setDailyTime(long time) {
        put("daily_time", time);
    }

    public long getFirstTime() {
        return prefs.getLong("first_time", 0);
    }

    public void setFirstTime(long time) {
        put("first_time", time);
    }

    public long getSchemaTime() {
        return prefs.getLong("schema_time", 0);
    }

    public void setSchemaTime(long time) {
        put("schema_time", time);
    }

    public long getPlayingTime() {
        return prefs.getLong("playing_time", 0);
    }

    public void setPlayingTime(long ms) {
        put("playing_time", ms);
    }

    /**
     * Ads are removed while the ad-free subscription is paid.
     */
    public boolean u() {
        // Reads the paid flag of c_2's singleton at call time, not a stored key.
        return c.b.q.c_2.b().paid;
    }

    // values from remote config
    public long getLastConfigFetchTime() {
        return prefs.getLong("fetch_time", 0);
    }

    public void setLastConfigFetchTime(long time) {
        put("fetch_time", time);
    }

    public long getScheduleReloadSeconds() {
        // Reads the "native_timeout_sec" key that setNativeAdTimeoutSec writes, in seconds.
        return prefs.getLong("native_timeout_sec", 0);
    }

    public void setNativeAdTimeoutSec(int seconds) {
        put("native_timeout_sec", seconds);
    }

    /**
     * ClickMonitor reads these click keys straight from prefs with getLong.
     */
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

    public int getAdDailyClickMax() {
        // Stored as a long and narrowed back; 0 means no daily maximum in ClickMonitor.isBanned.
        return (int) prefs.getLong("daily_click_max", 0);
    }

    public void setAdDailyClickMax(int count) {
        put("daily_click_max", count);
    }

    public void setAdClickMonitor(String proxyTags) {
        // ClickMonitor checks whether this string contains a proxy's tag.
        put("click_monitor", proxyTags);
    }

    public long getAdPauseLimitMs() {
        return prefs.getLong("pause_limit_ms", 0);
    }

    public void setAdPauseLimitMs(long ms) {
        put("pause_limit_ms", ms);
    }

    public boolean getAdToast() {
        return prefs.getBoolean("ad_toast", false);
    }

    public void setAdToast(boolean toast) {
        prefs.edit().putBoolean("ad_toast", toast).apply();
        // Also copied into AdToast.enabled so the running module sees it at once; AdToast.init
        // reloads it from here.
        AdToast.enabled = toast;
    }
}
