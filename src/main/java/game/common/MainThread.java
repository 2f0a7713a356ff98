/*
 * Posts, delays and cancels Runnables on the main thread through one Handler bound to the main
 * Looper, which is created the first time it is needed.
 */
package game.common;

import android.os.Handler;
import android.os.Looper;

public class MainThread {
    public static Handler handler = null;
    public static Object lock = new Object();

    public static boolean isTestMode() {
        return false;
    }

    public static Handler getHandler() {
        if (handler == null) {
            synchronized (lock) {
                // The second null check, made while holding lock, stops two threads that both saw
                // null from each creating a Handler.
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }

    public static void post(Runnable run) {
        getHandler().post(run);
    }

    public static void postAfter(Runnable run, long delayMillis) {
        getHandler().postDelayed(run, delayMillis);
    }

    public static void cancel(Runnable run) {
        getHandler().removeCallbacks(run);
    }
}
