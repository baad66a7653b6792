package com.valbevio.rcdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers in the device's time zone. Weeks start on Monday: getDayOfWeek gives 0 for Monday
 * through 6 for Sunday, the order of TargetModel.dateList.
 */
public class DateUtil {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY = 24L * 60 * 60 * 1000;

    public static String date2Str(Date date) {
        return date2Str(date, DEFAULT_PATTERN);
    }

    public static String date2Str(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static Date str2Date(String str) {
        return str2Date(str, DEFAULT_PATTERN);
    }

    /**
     * Returns null when the text does not match the pattern.
     */
    public static Date str2Date(String str, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Minutes and seconds, "mm:ss"; the minutes keep counting past 59.
     */
    public static String convertMillionToStr(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * "HH:mm:ss".
     */
    public static String convertMillionToStr2(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Days in the month, month 1-based.
     */
    public static int calDaysInMonth(String year, String month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static boolean sameDay(Date d1, Date d2) {
        return date2Str(d1, "yyyy-MM-dd").equals(date2Str(d2, "yyyy-MM-dd"));
    }

    /**
     * 0 for Monday … 6 for Sunday.
     */
    public static int getDayOfWeek(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /**
     * 1 for the first day of the month.
     */
    public static int getDayOfMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Days from start to end, rounded to whole days: "2020-05-01" to "2020-05-07" gives 6, and
     * "2020-05-01 00:00:00" to "2020-05-07 23:59:59" gives 7. Rounding also absorbs the hour a
     * daylight-saving change adds or takes away.
     */
    public static int daySper(String start, String end, String pattern) {
        Date s = str2Date(start, pattern);
        Date e = str2Date(end, pattern);
        return (int) Math.round((e.getTime() - s.getTime()) / (double) DAY);
    }

    public static String addDate(String date, String pattern, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(str2Date(date, pattern));
        cal.add(Calendar.DATE, days);
        return date2Str(cal.getTime(), pattern);
    }

    /**
     * 00:00:00 of the day that lies the given number of days before today.
     */
    public static Date dateBefore(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -days);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
}
