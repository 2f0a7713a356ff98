package config;

import c.b.r.RemoteConfig;

/**
 * The game's remote config values, read through the app's one FirebaseConfig (the in-app defaults
 * are res/xml/remote_config_defaults.xml).
 */
public class ConfigKeys {
    public static final ConfigKeys instance = new ConfigKeys();

    public static ConfigKeys getInstance() {
        return instance;
    }

    /**
     * The key of the app config that FirebaseConfig hands to AppSettings.
     */
    public static String getAppConfigKey() {
        return "App_Config";
    }

    public void fetch() {
        RemoteConfig.getInstance().config.fetchConfig();
    }

    public Long getLong(String key) {
        return RemoteConfig.getInstance().config.getLongValue(key);
    }

    public double getDouble(String key) {
        return RemoteConfig.getInstance().config.getDoubleValue(key);
    }
}
