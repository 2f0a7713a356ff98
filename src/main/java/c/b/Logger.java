package c.b;

import android.util.Log;

/**
 * The ad module's log: i = info, d = debug (written in test mode only), w = warning.
 */
public class Logger {
    public static boolean debug;

    public static void setDebug(boolean isTest) {
        debug = isTest;
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
