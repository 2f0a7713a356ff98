package c.b.r;

import android.content.Context;

import app.core.AppContextHolder;

import com.galnono.config.FirebaseConfig;

/**
 * The ad module's remote config, read through the app's one FirebaseConfig.
 */
public class d_2 {
    public static d_2 instance;
    public final FirebaseConfig config;

    public d_2(FirebaseConfig config) {
        this.config = config;
    }

    public static synchronized void a(Context context, boolean isTest) {
        if (instance == null) {
            instance = new d_2(new FirebaseConfig(context.getApplicationContext(), isTest));
        }
    }

    public static d_2 d() {
        if (instance == null) {
            a(AppContextHolder.appContext, false);
        }
        return instance;
    }

    /**
     * The key of the ad rule.
     */
    public static String e() {
        return "Ad_Rule";
    }

    public String getString(String key) {
        return config.getString(key);
    }

    public long a(String key) {
        return config.getLongValue(key);
    }

    /**
     * Sets the defaults from an xml resource.
     */
    public void a(int resId) {
        config.setDefaultsResId(resId);
    }
}
