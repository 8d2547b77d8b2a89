package com.welnoto.classcard.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers in the device's time zone. Times in ms unless a name says seconds; full
 * dates from the server are "yyyy-MM-dd HH:mm:ss", days "yyyy-MM-dd", times of day "HH:mm[:ss]".
 */
public class TimeUtil {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    /**
     * Seconds since today's 00:00.
     */
    public static long getSecondsSinceZero() {
        return System.currentTimeMillis() / 1000 - getSecondeZero();
    }

    /**
     * Epoch seconds of today's 00:00.
     */
    public static long getSecondeZero() {
        return startOfDay(Calendar.getInstance()).getTimeInMillis() / 1000;
    }

    /**
     * Seconds since 00:00 as "HH:mm", e.g. 30600 gives "08:30".
     */
    public static String getSecondsSinceZeroByTime(long seconds) {
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 3600, seconds % 3600 / 60);
    }

    /**
     * 1 for Monday up to 7 for Sunday.
     */
    public static int getWeekDay() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    /**
     * Today at the time of day "HH:mm" or "HH:mm:ss".
     */
    public static long getTodayTime(String time) {
        String[] parts = time.split(":");
        long seconds = Long.parseLong(parts[0].trim()) * 3600 + Long.parseLong(parts[1].trim()) * 60;
        if (parts.length > 2) {
            seconds += Long.parseLong(parts[2].trim());
        }
        return (getSecondeZero() + seconds) * 1000;
    }

    /**
     * Seconds from date until the next midnight.
     */
    public static long getRemainSecondsOneDay(Date date) {
        Calendar midnight = Calendar.getInstance();
        midnight.setTime(date);
        startOfDay(midnight).add(Calendar.DAY_OF_MONTH, 1);
        return (midnight.getTimeInMillis() - date.getTime()) / 1000;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to ms; 0 if it does not parse.
     */
    public static long str2long(String date) {
        return parse(date, DATE_TIME);
    }

    /**
     * "yyyy-MM-dd" to ms; 0 if it does not parse.
     */
    public static long dayStr2long(String date) {
        return parse(date, DATE);
    }

    public static String toDate(long ms) {
        return long2StrWithFormat(ms, DATE);
    }

    public static String toTime(long ms) {
        return long2StrWithFormat(ms, "HH:mm");
    }

    public static String toTime(long ms, String format) {
        return long2StrWithFormat(ms, format);
    }

    public static String long2StrWithFormat(long ms, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(ms));
    }

    /**
     * "HH:mm" of a full date or of a time of day.
     */
    public static String dateToTime(String date) {
        return date.substring(date.indexOf(' ') + 1).substring(0, 5);
    }

    public static String dateToWeekAndDate(String date) {
        return dateToWeekAndDate(str2long(date));
    }

    public static String dateToWeekAndDate(long ms) {
        return long2StrWithFormat(ms, "yyyy年MM月dd日 EEEE");
    }

    public static String dateToWeekAndDate2(long ms) {
        return long2StrWithFormat(ms, "MM月dd日 EEEE");
    }

    public static String dateToWeekAndDate3(long ms) {
        return long2StrWithFormat(ms, "MM-dd EEEE");
    }

    /**
     * Month and day of a full date, e.g. "03-18".
     */
    public static String dateToMonthDayAndDate(String date) {
        return long2StrWithFormat(str2long(date), "MM-dd");
    }

    /**
     * Month and day of a "yyyy-MM-dd" day, e.g. "03月18日".
     */
    public static String dateToMonthDayAndDate2(String date) {
        return long2StrWithFormat(dayStr2long(date), "MM月dd日");
    }

    /**
     * A time of the clock, e.g. an arrival.
     */
    public static String toMonthDayTime(long ms) {
        return long2StrWithFormat(ms, "MM-dd HH:mm");
    }

    /**
     * A duration as "HH:mm:ss", e.g. a countdown.
     */
    public static String toDuration(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * Monday of this week, as "yyyy-MM-dd 00:00:00" or in format.
     */
    public static String getFirstDayOfWeek() {
        return getFirstDayOfWeek("yyyy-MM-dd 00:00:00");
    }

    public static String getFirstDayOfWeek(String format) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1 - getWeekDay());
        return long2StrWithFormat(c.getTimeInMillis(), format);
    }

    /**
     * Sunday of this week, as "yyyy-MM-dd 23:59:59" or in format.
     */
    public static String getLastDayOfWeek() {
        return getLastDayOfWeek("yyyy-MM-dd 23:59:59");
    }

    public static String getLastDayOfWeek(String format) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 7 - getWeekDay());
        return long2StrWithFormat(c.getTimeInMillis(), format);
    }

    public static String getFirstDayOfMonth() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return long2StrWithFormat(c.getTimeInMillis(), "yyyy-MM-dd 00:00:00");
    }

    public static String getLastDayOfMonth() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return long2StrWithFormat(c.getTimeInMillis(), "yyyy-MM-dd 23:59:59");
    }

    public static String getFirstDayOfYear() {
        return getNowTime("yyyy-01-01 00:00:00");
    }

    public static String getLastDayOfYear() {
        return getNowTime("yyyy-12-31 23:59:59");
    }

    public static String getDateAndWeek() {
        return dateToWeekAndDate(System.currentTimeMillis());
    }

    /**
     * A day with its weekday, e.g. "03-18 星期一".
     */
    public static String getDateAndWeek4(long ms) {
        return long2StrWithFormat(ms, "MM-dd EEEE");
    }

    public static String getNowTime(String format) {
        return long2StrWithFormat(System.currentTimeMillis(), format);
    }

    public static String getCourseDate() {
        return getNowTime("MM月dd日");
    }

    /**
     * "HH:mm" for today, else "yyyy-MM-dd HH:mm".
     */
    public static String getMessageDate(long ms) {
        return toDate(ms).equals(toDate(System.currentTimeMillis())) ? toTime(ms) : long2StrWithFormat(ms, "yyyy-MM-dd HH:mm");
    }

    /**
     * Like getMessageDate, for epoch seconds.
     */
    public static String getLastTalkMessageDate(long seconds) {
        return getMessageDate(seconds * 1000);
    }

    private static Calendar startOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static long parse(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
