/*
 * Turns day offsets into "yyyy-MM-dd" strings: getLastDayStr counts back from today, while
 * getNextDayStr moves from a given date string. str2Calendar parses that string in the default
 * time zone and turns a parse failure into an IllegalArgumentException.
 */
package cn.solsarex.android.saas.duomaishengxian.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date strings in the form "yyyy-MM-dd".
 */
public class DateUtil {

    public static String getLastDayStr(int last) {
        Calendar calendar = Calendar.getInstance();
        // Setting a day below 1 works because the calendar is lenient: day 2 minus 3 gives day -1,
        // which rolls back into the previous month.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - last);
        Date date = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public static String getNextDayStr(String dateStr, int day) {
        Calendar calendar = str2Calendar(dateStr);
        calendar.add(Calendar.DATE, day);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(calendar.getTime());
    }

    public static Calendar str2Calendar(String dateStr) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Invalid date: " + dateStr, e);
        }
        return calendar;
    }
}
