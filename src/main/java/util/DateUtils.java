package util;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.TimeZone;

/**
 * Local calendar days numbered from the epoch, and the seconds formatter of the heart timer.
 */
public class DateUtils {
    public static final long DAY = 24L * 60 * 60 * 1000;

    public static String formatTime(long seconds) {
        return TimeFormatter.formatDuration(seconds);
    }

    public static long dayIndex(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / DAY;
    }

    /**
     * Days from other to today, both day indexes written as numbers.
     */
    public static long daysBetween(String today, String other) throws ParseException {
        NumberFormat format = NumberFormat.getIntegerInstance();
        return format.parse(today).longValue() - format.parse(other).longValue();
    }
}
