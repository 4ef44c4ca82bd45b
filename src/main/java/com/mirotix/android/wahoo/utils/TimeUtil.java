/*
 * Formats durations and timestamps as display strings: clock-style durations, relative ago texts,
 * short dates and times, and coarse burn durations. Localized wording comes from app string
 * resources. Day boundaries are computed from the device's default Calendar set to midnight.
 */
package com.mirotix.android.wahoo.utils;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;

import app.common.CommonUtils;

import java.util.Calendar;
import java.util.Locale;

public class TimeUtil {
    /**
     * Converts seconds to mm:ss below one hour and hh:mm:ss from one hour on; zero or negative
     * input gives 00:00. Example: 3725 gives allMinutes 62, hour 1, minute 2 and second
     * 3725-3600-120=5, so the result is 01:02:05.
     */
    public static String secToTime(int time) {
        String timeStr;

        if (time <= 0) {
            timeStr = "00:00";

        } else {
            int allMinutes = time / 60;

            if (allMinutes < 60) {
                int minute = allMinutes;

                int second = time % 60;

                timeStr = unitFormat(minute) + ":" + unitFormat(second);

            } else {

                int hour = allMinutes / 60;

                // 100 hours or more (time of at least 360000) is capped at the fixed maximum
                // string.
                if (hour > 99) {
                    timeStr = "99:59:59";
                } else {
                    int minute = allMinutes % 60;
                    int second = time - hour * 3600 - minute * 60;

                    timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
                }
            }

        }

        return timeStr;
    }

    /**
     * Pads 0 through 9 to two digits; negatives and values from 10 up are printed unchanged.
     */
    public static String unitFormat(int i) {
        String retStr;

        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }

        return retStr;
    }

    /**
     * The span is taken as an absolute value, so future times are treated like past ones. Under 10
     * s gives just now, under 60 s gives seconds, and under an hour gives minutes. Example: a span
     * of 125000 gives n_minute_ago with 2.
     */
    public static String getFriendlyTimeSpanByNow(long time) {
        long now = System.currentTimeMillis();
        long span = now - time;
        span = Math.abs(span);

        if (Math.abs(span) < 0)
            return String.format("%tc", time);

        if (Math.abs(span) < 10000)
            return CommonUtils.getString(R.string.just_now);

        if (span < 60000) {
            return String.format(Locale.getDefault(), CommonUtils.getString(R.string.n_second_ago), span / 1000);
        }

        if (span < 3600000) {
            return String.format(Locale.getDefault(), CommonUtils.getString(R.string.n_minute_ago), span / 60000);
        }

        // Spans of an hour or more are judged by calendar day instead. The yesterday window is the
        // 86400000 ms before midnight, and older times print as %tF followed by %tR.
        long wee = getWeeOfToday();

        if (time >= wee) {
            return String.format(CommonUtils.getString(R.string.today_time), time);
        } else if (time >= wee - 86400000)
            return String.format(CommonUtils.getString(R.string.yesterday_time_form), time);
        else
            return String.format("%tF", time) + " " + String.format("%tR", time);

    }

    /**
     * Returns today's midnight in the default time zone, in epoch milliseconds.
     */
    public static long getWeeOfToday() {
        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.HOUR_OF_DAY, 0);

        cal.set(Calendar.SECOND, 0);

        cal.set(Calendar.MINUTE, 0);

        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTimeInMillis();

    }


    /**
     * The hour is unpadded and the minute padded, so 9 h 5 min gives 9:05.
     */
    public static String genBriefTime(long ms) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ms);

        String ret = "" + cal.get(Calendar.HOUR_OF_DAY);

        if (cal.get(Calendar.MINUTE) < 10) {
            ret = ret + ":0" + cal.get(Calendar.MINUTE);
        } else {
            ret = ret + ":" + cal.get(Calendar.MINUTE);
        }

        return ret;
    }

    public static String genBriefDate(long ms) {
        return genBriefDate(ms, null, false);
    }

    public static String genBriefDate(long ms, boolean today) {
        return genBriefDate(ms, null, today);
    }

    /**
     * With today set, this returns the yesterday or tomorrow label, or null for a time within
     * today. Otherwise it gives month and day with Chinese suffixes, or with dateFmt as separator,
     * and puts the year first only when it differs from the current year. Example: month 3, day 7,
     * dateFmt "/" gives 3/7.
     */
    public static String genBriefDate(long ms, String dateFmt, boolean today) {
        Context context = Utils.getApp();

        Calendar m = Calendar.getInstance();
        m.setTimeInMillis(ms);

        Calendar t = Calendar.getInstance();
        // t is today at 00:00:00, the base for the offset s below.
        t.set(t.get(Calendar.YEAR), t.get(Calendar.MONTH), t.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        if (today) {
            long s = ms - t.getTimeInMillis();

            // Times more than a day before, or two days or more after, today's start fall through
            // to date formatting.
            if (s < 0) {
                if (s >= -24 * 60 * 60 * 1000L) {
                    return context.getString(R.string.g_yesterday);
                }
            } else if (s >= 24 * 60 * 60 * 1000L) {
                if (s < 24 * 60 * 60 * 1000L * 2) {
                    return context.getString(R.string.g_tomorrow);
                }
            } else {
                return null;
            }
        }

        int mon = m.get(Calendar.MONTH) + 1;
        int day = m.get(Calendar.DAY_OF_MONTH);
        int yr = 0;

        if (t.get(Calendar.YEAR) != m.get(Calendar.YEAR)) {
            yr = m.get(Calendar.YEAR);
        }

        return String.format("%s%s%s%s%s%s", (yr > 0) ? ("" + yr) : "", (yr > 0 ? dateFmt != null ? dateFmt : "年" : ""), mon,
                dateFmt != null ? dateFmt : "月", day, dateFmt != null ? "" : "日");
    }


    /**
     * For today this returns just the time; otherwise it returns the label or date, a space and
     * the time.
     */
    public static String genBriefDateTime(long ms) {
        String s = genBriefDate(ms, null, true);

        if (s == null) s = "";
        else s = s + " ";

        return s + genBriefTime(ms);
    }


    /**
     * Keeps only the largest whole unit, truncating the rest. Example: 90061 s gives day 1, so the
     * result is 1 followed by the days string; 5400 gives 1 and the hours string.
     */
    public static String secToBurnTime(Integer burnTime) {
        if (burnTime <= 0) {
            return "0 " + CommonUtils.getString(R.string.seconds);
        }

        int day = burnTime / 60 / 60 / 24;
        if (day > 0) {
            return day + " " + CommonUtils.getString(R.string.days);
        }

        int hour = burnTime / 60 / 60;
        if (hour > 0) {
            return hour + " " + CommonUtils.getString(R.string.hours);
        }

        int min = burnTime / 60;
        if (min > 0) {
            return min + " " + CommonUtils.getString(R.string.minutes);
        }

        return burnTime + " " + CommonUtils.getString(R.string.seconds);
    }
}
