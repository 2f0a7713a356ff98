/*
 * Thin wrapper for long values in the private SharedPreferences file "heart", shared as one
 * instance.
 */
package app.dialog;

import app.core.AppContextHolder;
import android.content.Context;
import android.content.SharedPreferences;

public class HeartPrefs
{
    public SharedPreferences prefs;

    public static final class HeartPrefsHolder
    {
        /**
         * Created on the first getInstance call, which needs AppContextHolder.appContext to be set
         * by then.
         */
        public static HeartPrefs instance = new HeartPrefs(AppContextHolder.appContext);

        public static HeartPrefs getInstance()
        {
            return instance;
        }
    }

    public HeartPrefs(Context context)
    { prefs = context.getSharedPreferences("heart", Context.MODE_PRIVATE); }

    public static HeartPrefs getInstance()
    { return HeartPrefsHolder.getInstance(); }

    public long getLong(String key, long defaultValue)
    { return prefs.getLong(key, defaultValue); }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background.
     */
    public void putLong(String key, long value)
    { prefs.edit().putLong(key, value).apply(); }

}
