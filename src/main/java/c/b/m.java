package c.b;

import android.content.Context;

/**
 * The store of the ad unit ids. Its encrypted ids are not part of this build: it holds no id, so
 * no ad unit is configured.
 */
public class m {
    public m(Context context) {
    }

    public boolean a() {
        return false;
    }

    public String a(String key) {
        return null;
    }
}
