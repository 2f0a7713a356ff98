package c.b;

import com.galnono.ad.AdManager;

/**
 * The slot gate: a slot (ad type, entrance type) may load or show an ad unless the ad rule's block
 * time runs, the player has not played its play block yet, the app started less than its cold
 * block ago, or its interval since its last ad has not passed.
 */
public class SlotGate {
    public static final SlotGate instance = new SlotGate();

    public static SlotGate getInstance() {
        return instance;
    }

    public boolean isOpen(int type, int ettype) {
        AdManager manager = AdManager.getInstance();
        return !manager.isTimeBlock()
                && manager.getPlayingTime() >= AdSettings.getInstance().getPlayBlock(type, ettype)
                && manager.getColdStartTime() >= AdSettings.getInstance().getColdBlock(type, ettype)
                && System.currentTimeMillis() - SlotShowTimes.getInstance().getLastTime(type, ettype) >= AdSettings.getInstance().getInterval(type, ettype);
    }
}
