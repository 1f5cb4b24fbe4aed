package com.zenridex.sat.pomodoromoon.common_classes;

import java.util.Calendar;

/**
 * Statistics ranges as {start, end} in milliseconds, in the default time zone. Each starts at
 * 00:00:00.000 of its first day and ends at 23:59:59.999 of its last day, as
 * MainActivity.onDateRangeSet builds a custom range. Weeks start on Monday.
 */
public final class DateRangeUtils {

    private DateRangeUtils() {
    }

    private static Calendar startOfToday() {
        return startOfDay(System.currentTimeMillis());
    }

    private static Calendar startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * The range from start to 23:59:59.999 of the day before start moved on by amount of field.
     */
    private static long[] range(Calendar start, int field, int amount) {
        Calendar end = (Calendar) start.clone();
        end.add(field, amount);
        end.add(Calendar.DAY_OF_MONTH, -1);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        return new long[] {start.getTimeInMillis(), end.getTimeInMillis()};
    }

    public static long[] getDayRange() {
        return range(startOfToday(), Calendar.DAY_OF_MONTH, 1);
    }

    public static long[] getPreviousDayRange() {
        Calendar start = startOfToday();
        start.add(Calendar.DAY_OF_MONTH, -1);
        return range(start, Calendar.DAY_OF_MONTH, 1);
    }

    public static long[] getWeekRange() {
        Calendar start = startOfToday();
        // Monday is 0 and Sunday 6 days into the week
        start.add(Calendar.DAY_OF_MONTH, -((start.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return range(start, Calendar.DAY_OF_MONTH, 7);
    }

    public static long[] getMonthRange() {
        Calendar start = startOfToday();
        start.set(Calendar.DAY_OF_MONTH, 1);
        return range(start, Calendar.MONTH, 1);
    }

    public static long[] getQuarterRange() {
        Calendar start = startOfToday();
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.MONTH, start.get(Calendar.MONTH) / 3 * 3);
        return range(start, Calendar.MONTH, 3);
    }

    public static long[] getYearRange() {
        Calendar start = startOfToday();
        start.set(Calendar.DAY_OF_YEAR, 1);
        return range(start, Calendar.YEAR, 1);
    }

    /**
     * From the epoch to the end of today.
     */
    public static long[] getAllTimeRange() {
        long[] today = getDayRange();
        return new long[] {0, today[1]};
    }

    /**
     * Whole calendar days from the day of start to the day of end: 0 for the same day, 6 for a
     * Monday to Sunday week.
     */
    public static long daysBetween(long start, long end) {
        // Rounded, since a day across a daylight saving change is an hour shorter or longer
        return Math.round((startOfDay(end).getTimeInMillis() - startOfDay(start).getTimeInMillis()) / 86400000.0);
    }

    /**
     * A preference set's name as the statistics show it: trimmed, and empty for none.
     */
    public static String formatPreferenceName(String name) {
        return name == null ? "" : name.trim();
    }
}
