/*
 * Shows toasts on AppContextHolder.appContext, so the holder must be set first; string resources
 * resolve through DimensionUtils, and showToast forwards to showRes.
 */
package util;

import android.widget.Toast;

import app.core.AppContextHolder;

public class ToastUtils {
    public static void showText(String text, int duration) {
        Toast.makeText(AppContextHolder.appContext, text, duration).show();
    }

    public static void showRes(int res, int duration) {
        showText(DimensionUtils.getString(res), duration);
    }

    public static void showToast(int res, int duration) {
        showRes(res, duration);
    }
}
