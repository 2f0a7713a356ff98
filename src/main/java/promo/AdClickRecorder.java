package promo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.core.AppContextHolder;
import appbase.AppSettings;

/**
 * The promotion of other apps: it is on while remote config lists a promoted app. A new list lights
 * the dot on the toolbar icon and on the settings' more-games entry; the toolbar icon gives way to
 * the settings entry after MAX_ICON_CLICKS clicks.
 */
public class AdClickRecorder {
    public static final int MAX_ICON_CLICKS = 3;

    public static SharedPreferences prefs() {
        return AppContextHolder.appContext.getSharedPreferences("promo", Context.MODE_PRIVATE);
    }

    public static void onConfigUpdated() {
        String list = AppSettings.getInstance().getAdList();
        if (!TextUtils.isEmpty(list) && !list.equals(prefs().getString("seen_list", ""))) {
            prefs().edit().putString("seen_list", list).putInt("clicks", 0)
                    .putBoolean("dot", true).putBoolean("new_recommend", true).apply();
        }
    }

    public static boolean isEnabled() {
        return !TextUtils.isEmpty(AppSettings.getInstance().getAdList());
    }

    public static boolean shouldShowIcon() {
        return isEnabled() && prefs().getInt("clicks", 0) < MAX_ICON_CLICKS;
    }

    public static boolean shouldShowDot() {
        return prefs().getBoolean("dot", false);
    }

    public static void setClicked(boolean dot) {
        prefs().edit().putBoolean("dot", dot).apply();
    }

    /** At the last icon click the dot moves on to the settings button. */
    public static void recordClick() {
        int clicks = prefs().getInt("clicks", 0) + 1;
        prefs().edit().putInt("clicks", clicks).putBoolean("dot", clicks >= MAX_ICON_CLICKS).apply();
    }

    public static boolean shouldShowSettingDot() {
        return isEnabled() && hasNewRecommend();
    }

    public static boolean hasNewRecommend() {
        return prefs().getBoolean("new_recommend", false);
    }

    public static void setHasNewRecommend(boolean hasNewRecommend) {
        prefs().edit().putBoolean("new_recommend", hasNewRecommend).apply();
    }
}
