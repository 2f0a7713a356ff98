package appbase;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppContextHolder;

/**
 * App-wide values from remote config: the app config and the list of promoted apps
 * (package names separated by commas).
 */
public class AppSettings {
    public static AppSettings instance;
    public final SharedPreferences prefs;

    public AppSettings(Context context) {
        prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings(AppContextHolder.appContext);
        }
        return instance;
    }

    public void setAppConfig(String config) {
        prefs.edit().putString("app_config", config).apply();
    }

    public void setAdList(String list) {
        prefs.edit().putString("ad_list", list).apply();
    }

    public String getAdList() {
        return prefs.getString("ad_list", "");
    }
}
