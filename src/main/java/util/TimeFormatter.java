package util;

import java.util.Locale;

/**
 * Seconds as m:ss, or h:mm:ss from one hour on.
 */
public class TimeFormatter {
    public static String formatDuration(long seconds) {
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    public static String format(long seconds) {
        return formatDuration(seconds);
    }
}
