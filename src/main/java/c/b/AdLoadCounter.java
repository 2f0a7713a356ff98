/*
 * Keeps an in-memory count of loads per proxy and slot, lost on restart, and logs each new total
 * in debug mode.
 */
package c.b;

import com.galnono.ad.adproxy.AdProxy;

import java.util.HashMap;

/**
 * Counts the ads each proxy loaded for each slot, for the log.
 */
public class AdLoadCounter {
    public static final AdLoadCounter instance = new AdLoadCounter();
    public HashMap<String, Integer> loads = new HashMap<>();

    public static AdLoadCounter getInstance() {
        return instance;
    }

    public void onAdLoaded(AdProxy proxy, int type, int ettype) {
        // The first load for name "Net", type 2, space 3 stores "Net2_3" as 1, and the next load
        // raises it to 2.
        String key = AdSettings.key(proxy.getName(), type, ettype);
        Integer count = loads.get(key);
        loads.put(key, count == null ? 1 : count + 1);
        Logger.d("AdLoads", key + " loaded " + loads.get(key));
    }

    public void clear() {
        loads.clear();
    }
}
