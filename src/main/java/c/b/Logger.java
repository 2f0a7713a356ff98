package c.b;

import android.util.Log;

/**
 * The ad module's log: a = info, b = debug (written in test mode only), c = warning.
 */
public class Logger {
    public static boolean debug;

    public static void a(boolean isTest) {
        debug = isTest;
    }

    public static void a(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void b(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void c(String tag, String msg) {
        Log.w(tag, msg);
    }
}
