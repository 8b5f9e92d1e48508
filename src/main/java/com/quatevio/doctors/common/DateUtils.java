package com.quatevio.doctors.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the app shows them and sends them.
 */
public final class DateUtils {

    /** Read where a date format was once chosen; nothing sets it. */
    public static int formatMode;

    private DateUtils() {
    }

    /** True when date falls on today's calendar day, in this device's time zone. */
    public static boolean isToday(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    /** The time now, in UTC, as the server's dates are written ("2024-05-01T09:30:00.000Z"). */
    public static String getTimeStamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
