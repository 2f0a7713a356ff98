/*
 * Every lookup goes through resources(), which reads AppContextHolder.appContext, so the holder
 * must be set before the first call. Each duplicate name forwards to one of getString,
 * formatString, getColor, getDimension, getDrawable or loadBitmap.
 */
package util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import app.core.AppContextHolder;

/**
 * Resource values of the application context; dimensions come back as whole pixels. Callers use
 * several names for the same lookup.
 */
public class DimensionUtils {
    public static Resources resources() {
        return AppContextHolder.appContext.getResources();
    }

    public static String getString(int res) {
        return resources().getString(res);
    }

    public static String string(int res) {
        return getString(res);
    }

    public static String formatString(int res, Object... args) {
        // The arguments fill the resource's format placeholders, so a resource "%1$d left" with 5
        // gives "5 left".
        return resources().getString(res, args);
    }

    public static String getFormattedString(int res, Object... args) {
        return formatString(res, args);
    }

    public static int getColor(int res) {
        // With a null theme, the colour is resolved without any activity theme.
        return resources().getColor(res, null);
    }

    public static int color(int res) {
        return getColor(res);
    }

    public static int getDimension(int res) {
        // The size is rounded to whole pixels, and a non-zero size never rounds down to zero.
        return resources().getDimensionPixelSize(res);
    }

    public static int dimenPx(int res) {
        return getDimension(res);
    }

    public static int getPixelSize(int res) {
        return getDimension(res);
    }

    public static int getDimensionPixelSize(int res) {
        return getDimension(res);
    }

    public static int getDimenPx(int res) {
        return getDimension(res);
    }

    public static Drawable getDrawable(int res) {
        // As with getColor, the null theme leaves theme attributes unresolved.
        return resources().getDrawable(res, null);
    }

    public static Drawable getBackgroundDrawable(int res) {
        return getDrawable(res);
    }

    public static Bitmap loadBitmap(int res) {
        // BitmapFactory returns null when the resource cannot be decoded as an image.
        return BitmapFactory.decodeResource(resources(), res);
    }
}
