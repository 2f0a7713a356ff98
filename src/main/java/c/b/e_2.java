package c.b;

import com.galnono.ad.adproxy.AdProxy;

import java.util.HashMap;

/**
 * When each slot (ad type, entrance type) last showed or closed an ad; its interval counts from then.
 */
public class e_2 {
    public static final e_2 instance = new e_2();
    public HashMap<String, Long> times = new HashMap<>();

    public static e_2 a() {
        return instance;
    }

    /**
     * The ad shown for the slot closed.
     */
    public void a(AdProxy proxy, int type, int ettype) {
        c(type, ettype);
    }

    /**
     * An ad of the slot showed.
     */
    public void c(int type, int ettype) {
        times.put(AdSettings.key("", type, ettype), System.currentTimeMillis());
    }

    public long b(int type, int ettype) {
        Long time = times.get(AdSettings.key("", type, ettype));
        return time == null ? 0 : time;
    }
}
