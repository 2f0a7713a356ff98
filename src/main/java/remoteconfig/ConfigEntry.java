package remoteconfig;

/**
 * A key whose value is handed to the callback after each fetch. type: 0 = string, 1 = long,
 * 2 = double, 3 = boolean.
 */
public class ConfigEntry {
    public String key;
    public int type;
    public Callback callback;

    public interface Callback {
        void onConfigFetched(String key, int type, Object value, boolean needUpdate);
    }
}
