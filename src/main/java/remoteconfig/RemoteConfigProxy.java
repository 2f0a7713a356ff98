/*
 * Reads remote config values that fall back to defaults given as a map or an XML resource, after
 * fetchConfig pulls new values.
 */
package remoteconfig;

import java.util.Map;

/**
 * Remote config values with in-app defaults.
 */
public interface RemoteConfigProxy {
    void setDefaults(Map<String, Object> defaults);

    void setDefaultsResId(int resId);

    void fetchConfig();

    double getDoubleValue(String key);

    Long getLongValue(String key);

    String getString(String key);

    boolean getBoolean(String key);
}
