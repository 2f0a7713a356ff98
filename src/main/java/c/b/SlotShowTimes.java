package c.b;

import com.galnono.ad.adproxy.AdProxy;

import java.util.HashMap;

/**
 * When each slot (ad type, entrance type) last showed or closed an ad; its interval counts from then.
 */
public class SlotShowTimes {
    public static final SlotShowTimes instance = new SlotShowTimes();
    public HashMap<String, Long> times = new HashMap<>();

    public static SlotShowTimes getInstance() {
        return instance;
    }

    /**
     * The ad shown for the slot closed.
     */
    public void onAdClosed(AdProxy proxy, int type, int ettype) {
        onAdShown(type, ettype);
    }

    /**
     * An ad of the slot showed.
     */
    public void onAdShown(int type, int ettype) {
        times.put(AdSettings.key("", type, ettype), System.currentTimeMillis());
    }

    public long getLastTime(int type, int ettype) {
        Long time = times.get(AdSettings.key("", type, ettype));
        return time == null ? 0 : time;
    }
}
