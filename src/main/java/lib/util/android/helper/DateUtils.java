package lib.util.android.helper;

import com.blankj.utilcode.util.TimeUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Dates as text in the caller's format. */
public class DateUtils {

    public static String formatMillis(long millis, DateFormat format) {
        return TimeUtils.millis2String(millis, format);
    }

    public static String format(long millis, DateFormat format) {
        return formatMillis(millis, format);
    }

    public static String formatDate(long millis, DateFormat format) {
        return formatMillis(millis, format);
    }

    /** A length of time, e.g. 65000 ms as "mm:ss" gives "01:05" in every time zone. */
    public static String formatDuration(long millis, DateFormat format) {
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatMillis(millis, format);
    }

    /** Null when the text does not match the format. */
    public static Date parse(String text, DateFormat format) {
        return TimeUtils.string2Date(text, format);
    }
}
