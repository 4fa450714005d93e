/*
 * Keeps process-wide state in static fields rather than instances. These are one locations list
 * that WeatherController loads, edits and saves, one widget item it fills, and two mutable display
 * flags read at each fill. The helpers check connectivity and turn API text into display text.
 */
package com.valdebex.weather.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valdebex.weather.models.ItemWeatherLocation;
import com.valdebex.weather.models.ItemWeatherWidget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * State shared by the service, the receivers and the activities: the saved locations, the widget
 * item and the display settings.
 */
public class WeatherData {
    /**
     * Index 0 is the location that widget fetches and device-location updates use.
     */
    private static final List<ItemWeatherLocation> locations = new ArrayList<>();
    private static final ItemWeatherWidget widget = new ItemWeatherWidget();

    public static class UnitSettings {
        /**
         * Chooses both the Celsius or Fahrenheit fields and km/h or mph for wind.
         */
        public static boolean isCelsius = true;
        /**
         * false by default, so times are shown in twelve-hour form.
         */
        public static boolean useOriginalTime;
    }

    public static List<ItemWeatherLocation> getLocations() {
        return locations;
    }

    public static ItemWeatherWidget getWidget() {
        return widget;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active.
        return info != null && info.isConnected();
    }

    /**
     * Whole degrees, rounded. Text that holds no number, such as the "" the API sends for a
     * missing value, gives -999.
     */
    public static int parseTemperature(String text) {
        try {
            // Math.round works as floor(x + 0.5): "-2.6" gives -3 and "-2.5" gives -2.
            return (int) Math.round(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            return -999;
        }
    }

    /**
     * "14:05" becomes "2:05 PM". Text that does not parse is returned as it is.
     */
    public static String convertTime(String time) {
        try {
            return new SimpleDateFormat("h:mm a", Locale.US).format(new SimpleDateFormat("HH:mm", Locale.US).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
