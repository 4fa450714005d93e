/*
 * Carries out WeatherService's requests as a Handler on a looper that the service supplies.
 * Locations live in the static WeatherData list and are mirrored as JSON in AppPreferences. A
 * location change saves the list, notifies the callback and may call refreshAll, which posts a
 * widget fetch for location 0 and broadcasts to PredictReceiver. AppPreferences must be
 * initialized before construction, because the constructor may read saved locations.
 */
package com.valdebex.weather.activity;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.valdebex.weather.R;
import com.valdebex.weather.models.ItemWeatherLocation;
import com.valdebex.weather.models.ItemWeatherWidget;
import com.valdebex.weather.receivers.PredictReceiver;
import com.valdebex.weather.receivers.WeatherAppWidgetProvider;
import com.valdebex.weather.service.WeatherService;
import com.valdebex.weather.service.WeatherService.WeatherCallback;
import com.valdebex.weather.service.WeatherService.WeatherUpdateCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Does the service's work. It runs on the service's background looper, and its network work is
 * posted there.
 */
public class WeatherController extends Handler {
    /**
     * Holds JSON text such as [[52.5,13.4],[-33.9,151.2]].
     */
    private static final String KEY_LOCATIONS = "locations";

    private final WeatherService service;
    private final WeatherCallback callback;

    public WeatherController(Looper looper, WeatherService service, WeatherCallback callback) {
        super(looper);
        this.service = service;
        this.callback = callback;
        // The list is static and outlives a controller, so it is read back only when empty;
        // loading into a filled list would add duplicates.
        if (WeatherData.getLocations().isEmpty()) {
            loadLocations();
        }
    }

    /**
     * The saved locations are a JSON array of [latitude, longtitude] pairs.
     */
    private void loadLocations() {
        try {
            // The "[]" default gives a first run zero entries; pairs read before a malformed one
            // stay in the list.
            JSONArray saved = new JSONArray(AppPreferences.getInstance().getString(KEY_LOCATIONS, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONArray pair = saved.getJSONArray(i);
                WeatherData.getLocations().add(new ItemWeatherLocation(pair.getDouble(0), pair.getDouble(1)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveLocations() {
        JSONArray saved = new JSONArray();
        for (ItemWeatherLocation location : WeatherData.getLocations()) {
            saved.put(new JSONArray(Arrays.asList(location.getLatitude(), location.getLongtitude())));
        }
        AppPreferences.getInstance().putString(KEY_LOCATIONS, saved.toString());
    }

    /**
     * Sets location id, or appends it when id is past the end, and saves the list.
     */
    public void updateLocation(boolean refresh, ItemWeatherLocation location, int id) {
        List<ItemWeatherLocation> locations = WeatherData.getLocations();
        // With two saved locations, id 1 replaces the second and any larger id appends at index 2,
        // so no gaps appear; a negative id throws.
        if (id < locations.size()) {
            locations.set(id, location);
        } else {
            locations.add(location);
        }
        // Saved before the callback and refresh, so a later controller reads the new list.
        saveLocations();
        if (callback != null) {
            callback.onLocationChanged(location);
        }
        if (refresh) {
            refreshAll();
        }
    }

    public void loadLocation(ItemWeatherLocation location, int id) {
        updateLocation(true, location, id);
    }

    public void refreshAll() {
        // The fetch is only posted, so the PredictReceiver broadcast goes out first and does not
        // wait for it.
        handleWidgetUpdate();
        service.sendBroadcast(new Intent(service, PredictReceiver.class));
    }

    /**
     * The device's last known location becomes location 0.
     */
    public void handleMainAppRequest(Intent intent) {
        // Takes the cached network fix without requesting a new one; when none is recorded, the
        // saved locations are refreshed unchanged.
        Location last = ((LocationManager) service.getSystemService(Context.LOCATION_SERVICE))
                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (last != null) {
            updateLocation(true, new ItemWeatherLocation(last.getLatitude(), last.getLongitude()), 0);
        } else {
            refreshAll();
        }
    }

    public void handleWidgetUpdate() {
        // Once release quits the looper, pending posts are dropped and later ones are refused.
        post(new Runnable() {
            @Override
            public void run() {
                updateWidget();
            }
        });
    }

    /**
     * Fetches the conditions and forecast of location 0 into the widget item and pushes the
     * provider's views to every widget. Nothing changes without a location or network.
     */
    private void updateWidget() {
        // Returning here leaves the widget item and the placed widgets showing their previous
        // values.
        if (WeatherData.getLocations().isEmpty() || !WeatherData.isNetworkAvailable(service)) {
            return;
        }
        ItemWeatherLocation location = WeatherData.getLocations().get(0);
        String response = HttpClient.get(service.getString(R.string.api_conditions, service.getString(R.string.api_key),
                PredictReceiver.getLanguage(service), "" + location.getLatitude(), "" + location.getLongtitude()));
        try {
            // The "" that HttpClient gives on failure and an error reply without
            // current_observation both throw here, so nothing is pushed to the widgets.
            JSONObject json = new JSONObject(response);
            fillWidget(json.getJSONObject("current_observation"), json.getJSONObject("forecast")
                    .getJSONObject("simpleforecast").getJSONArray("forecastday").getJSONObject(0));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(service);
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(service, WeatherAppWidgetProvider.class)),
                WeatherAppWidgetProvider.buildRemoteViews(service));
    }

    private void fillWidget(JSONObject current, JSONObject today) throws JSONException {
        // Read once, so every field of one fill uses the same unit.
        boolean celsius = WeatherData.UnitSettings.isCelsius;
        ItemWeatherWidget widget = WeatherData.getWidget();
        widget.setName(current.getJSONObject("display_location").getString("full"));
        // The clock is read in the location's own zone: a Berlin location shows Berlin time
        // whatever the phone's zone.
        String[] timezone = TimeZoneUtils.splitTimeZone(current.getString("local_tz_long"));
        widget.setDate(timezone[0]);
        // useOriginalTime is false by default, so "19:05" becomes "7:05 PM".
        widget.setTime(WeatherData.UnitSettings.useOriginalTime ? timezone[1] : WeatherData.convertTime(timezone[1]));
        int temp = WeatherData.parseTemperature(current.getString(celsius ? "temp_c" : "temp_f"));
        // A temp_c of "18.4" gives 18 and shows "18"; an empty one gives -999 and shows "--".
        widget.setTemp(temp == -999 ? "--" : "" + temp);
        widget.setMaxTemp(degrees(today.getJSONObject("high"), celsius));
        widget.setMinTemp(degrees(today.getJSONObject("low"), celsius));
        // Gives "W 14 km/h", or "W 8.7 mph" when Fahrenheit is chosen.
        widget.setWind(current.getString("wind_dir") + " "
                + (celsius ? current.getString("wind_kph") + " km/h" : current.getString("wind_mph") + " mph"));
        widget.setWeatherStatus(current.getString("weather"));
        widget.setWeatherIcon(current.getString("icon_url"));
    }

    private static String degrees(JSONObject temperature, boolean celsius) throws JSONException {
        // Unlike the current temperature, the text is not rounded: "20" gives "20°", "20.6" gives
        // "20.6°" and "" gives "--°".
        String value = temperature.getString(celsius ? "celsius" : "fahrenheit");
        return (WeatherData.parseTemperature(value) == -999 ? "--" : value) + "°";
    }

    public void selectTab(int tab) {
        // Callbacks that do not implement WeatherUpdateCallback never hear of the tab.
        if (callback instanceof WeatherUpdateCallback) {
            ((WeatherUpdateCallback) callback).onTabSelected(tab);
        }
    }

    public void release() {
        getLooper().quit();
    }
}
