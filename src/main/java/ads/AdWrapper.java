/*
 * Abstract base for an ad unit: subclasses load it, report readiness and show it in a container,
 * while canShow gates display by a probability that AdSettings gives for the adType and etType
 * pair.
 */
package ads;

import android.app.Activity;
import android.view.ViewGroup;

import c.b.Logger;
import c.b.AdSettings;

import java.util.Random;

public abstract class AdWrapper {

    public int adType;
    public int etType;
    public String placement;
    public String source;

    public AdWrapper(int type, int etType, String placement) {
        this.adType = type;
        this.placement = placement;
        this.etType = etType;
    }

    public abstract void load();

    public abstract void show(Activity activity, ViewGroup container);

    public abstract boolean isReady();

    // Randomly decides whether the ad may be shown, using the configured show probability.
    public boolean canShow() {
        float ratio = AdSettings.getInstance().getShowProbability(this.adType, this.etType);
        boolean isShow = true;
        // Ratios of 1 or more return before the random draw and skip the log line.
        if(ratio >= 1.0F) {
            return true;
        }

        Random random = new Random();
        int x = random.nextInt(100);
        // With ratio 0.3, values 30 to 99 hide the ad, so 30 of the 100 values show it; a ratio of
        // 0 or below never shows it.
        if(x >= 100.0F * ratio) {
            isShow = false;
        }

        Logger.d("AdWrapper", "canShow check adtype:" + this.adType + ", etType:" + this.etType + ", prob:" + ratio + ", ret:" + isShow);
        return isShow;
    }
}
