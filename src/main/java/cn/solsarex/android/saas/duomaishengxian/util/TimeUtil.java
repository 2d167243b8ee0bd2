/*
 * Parses date strings in the default time zone. dateStr2Stamp gives the millisecond stamp of that
 * day's midnight, or 0, the epoch itself, when parsing fails. friendly_time turns a full time
 * stamp string into a Chinese relative phrase and returns unparseable text unchanged.
 */
package cn.solsarex.android.saas.duomaishengxian.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time stamps and relative time texts.
 */
public class TimeUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static long dateStr2Stamp(String dateStr) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String friendly_time(String time) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (ParseException e) {
            return time;
        }
        // Divisions floor, so 90 minutes gives 1 and "小时前" (hours ago). A time in the future gives
        // a negative difference, which falls under a minute and reads "刚刚" (just now). A
        // difference of 30 days or more shows the plain date.
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
