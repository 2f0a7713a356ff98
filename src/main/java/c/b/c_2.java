package c.b;

import com.galnono.ad.adproxy.AdProxy;

import java.util.HashMap;

/**
 * Counts the ads each proxy loaded for each slot, for the log.
 */
public class c_2 {
    public static final c_2 instance = new c_2();
    public HashMap<String, Integer> loads = new HashMap<>();

    public static c_2 b() {
        return instance;
    }

    public void a(AdProxy proxy, int type, int ettype) {
        String key = AdSettings.key(proxy.getName(), type, ettype);
        Integer count = loads.get(key);
        loads.put(key, count == null ? 1 : count + 1);
        Logger.d("AdLoads", key + " loaded " + loads.get(key));
    }

    public void a() {
        loads.clear();
    }
}
