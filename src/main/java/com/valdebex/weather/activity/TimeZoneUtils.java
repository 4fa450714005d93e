/*
 * Formats the current instant once with a '|' between date and time and then splits, so both parts
 * come from the same instant.
 */
package com.valdebex.weather.activity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeZoneUtils {
    /**
     * The present moment in the zone tzId as {date, time}, such as {"Tue, Dec 15", "19:05"}.
     */
    public static String[] splitTimeZone(String tzId) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, MMM d|HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(tzId));
        // The bar is escaped because split takes a regular expression.
        return format.format(new Date()).split("\\|");
    }
}
