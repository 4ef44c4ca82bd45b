/*
 * Formats durations by treating the milliseconds as an instant in UTC.
 */
package lib.util.android.helper;

import com.blankj.utilcode.util.TimeUtils;

import java.text.DateFormat;
import java.util.TimeZone;

/** Lengths of time as text in the caller's format. */
public class DateUtils {

    /** A length of time, e.g. 65000 ms as "mm:ss" gives "01:05" in every time zone. */
    public static String formatDuration(long millis, DateFormat format) {
        // Without UTC the zone offset leaks in: at UTC+5:30, 65000 ms as "mm:ss" would read
        // "31:05". The caller's format keeps the UTC zone afterwards.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return TimeUtils.millis2String(millis, format);
    }
}
