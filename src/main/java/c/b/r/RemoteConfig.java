package c.b.r;

import android.content.Context;

import app.core.AppContextHolder;

import com.galnono.config.FirebaseConfig;

/**
 * The ad module's remote config, read through the app's one FirebaseConfig.
 */
public class RemoteConfig {
    public static RemoteConfig instance;
    public final FirebaseConfig config;

    public RemoteConfig(FirebaseConfig config) {
        this.config = config;
    }

    public static synchronized void init(Context context, boolean isTest) {
        if (instance == null) {
            instance = new RemoteConfig(new FirebaseConfig(context.getApplicationContext(), isTest));
        }
    }

    public static RemoteConfig getInstance() {
        if (instance == null) {
            init(AppContextHolder.appContext, false);
        }
        return instance;
    }

    /**
     * The key of the ad rule.
     */
    public static String getAdRuleKey() {
        return "Ad_Rule";
    }

    public String getString(String key) {
        return config.getString(key);
    }

    public long getLong(String key) {
        return config.getLongValue(key);
    }

    /**
     * Sets the defaults from an xml resource.
     */
    public void setDefaults(int resId) {
        config.setDefaultsResId(resId);
    }
}
