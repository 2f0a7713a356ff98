package util;

import android.content.Context;

/**
 * Pro players are those whose purchase billing confirms.
 */
public class ProUtils {
    public static boolean isPro(Context context) {
        return c.b.q.c_2.b().paid;
    }
}
