package cn.fennevel.gnns.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date texts in the default time zone: "yyyy-MM-dd HH:mm:ss" for times the server and the
 * command screen use, "yyyy-MM-dd HH:mm" for the track ranges.
 */
public class TimeProcess {
    private static final String FORMAT_SECOND = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMAT_MINUTE = "yyyy-MM-dd HH:mm";

    /**
     * Milliseconds since 1970 as "yyyy-MM-dd HH:mm:ss".
     */
    public static String toTime(long time) {
        return new SimpleDateFormat(FORMAT_SECOND).format(new Date(time));
    }

    public static String date2String(Date date) {
        return new SimpleDateFormat(FORMAT_SECOND).format(date);
    }

    public static String date2StringMin(Date date) {
        return new SimpleDateFormat(FORMAT_MINUTE).format(date);
    }

    /**
     * True when the "yyyy-MM-dd HH:mm:ss" time is later than now; a text that is no such time is
     * not.
     */
    public static boolean isBigerNowTime(String time) {
        try {
            Date date = new SimpleDateFormat(FORMAT_SECOND).parse(time);
            return date.getTime() > System.currentTimeMillis();
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getNowTime() {
        return date2String(new Date());
    }

    public static String getTodayStartTime() {
        return dayStart(0);
    }

    public static String getYesterdayStartTime() {
        return dayStart(-1);
    }

    public static String getWeekStartTime() {
        return dayStart(-7);
    }

    public static String getTodayEndTime() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 23:59";
    }

    /**
     * 00:00 of the day the given number of days from today.
     */
    private static String dayStart(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00";
    }
}
