package com.valdebex.weather.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.valdebex.weather.R;
import com.valdebex.weather.activity.WeatherData;
import com.valdebex.weather.activity.TimeZoneUtils;
import com.valdebex.weather.activity.HttpClient;
import com.valdebex.weather.models.ItemNotifier;
import com.valdebex.weather.models.ItemWeatherLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PredictReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Checked before any task is created, so broadcasts received offline are dropped with no
        // retry.
        if (WeatherData.isNetworkAvailable(context)) {
            new AsyncTask<Void, Void, Void>() {

                private Context appContext = context;
                private ItemNotifier notifier;

                @Override
                protected void onPreExecute() {
                    // Created on the UI thread before the background step, so the parser always
                    // has an object to fill; its empty status later tells whether parsing got that
                    // far.
                    this.notifier = new ItemNotifier();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    return fetchForecast(params);
                }

                @Override
                protected void onPostExecute(Void result) {
                    showNotification(result);
                }

                // Downloads the 10-day forecast for the first saved location
                protected Void fetchForecast(Void... params) {
                    // With no saved locations nothing is fetched, the status stays empty and no
                    // notification follows.
                    if (WeatherData.getLocations().size() > 0) {
                        ItemWeatherLocation location = WeatherData.getLocations().get(0);
                        String apiKey = context.getResources().getString(R.string.api_key);
                        String language = PredictReceiver.getLanguage(context);
                        // Fills the forecast URL resource with key, language, latitude and
                        // longitude in that order, then parses the raw response on the background
                        // thread.
                        parseResponse(HttpClient.get(this.appContext.getResources()
                                .getString(R.string.api_forecast10day, apiKey, language, "" + location.getLatitude(),
                                "" + location.getLongtitude())));
                    }
                    return null;
                }

                protected void showNotification(Void result) {
                    // Notifies only when a location exists and parsing set a non-empty status, so
                    // an error before the status is read shows nothing.
                    if (WeatherData.getLocations().size() > 0 && this.notifier != null && !this.notifier.getWeatherStatus().isEmpty()) {
                        buildNotification();
                    }
                }

                private void buildNotification() {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this.appContext);
                    builder.setSmallIcon(R.mipmap.ic_launcher);
                    Notification notification = builder.build();
                    RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification);
                    if (this.notifier != null) {
                        // Each text view is hidden when its value is empty; tv_temperature and
                        // iv_sync are always hidden in this layout.
                        setTextOrHide(contentView, R.id.tv_name_location, this.notifier.getTemperature());
                        setTextOrHide(contentView, R.id.tv_weather_status, this.notifier.getWeatherStatus());
                        setTextOrHide(contentView, R.id.tv_time, this.notifier.getTime());
                        contentView.setViewVisibility(R.id.tv_temperature, View.GONE);
                        if (!this.notifier.getWeatherUrl().isEmpty()) {
                            String url = this.notifier.getWeatherUrl();
                            try {
                                // Takes the file name between the last slash and last dot, e.g.
                                // ".../partlycloudy.gif" gives drawable "ic_partlycloudy". A URL
                                // with no dot after its last slash makes substring throw, and the
                                // catch lets the notification appear without the icon.
                                String icon = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
                                contentView.setImageViewResource(R.id.iv_weather_icon, context.getResources().getIdentifier("ic_" + icon, "drawable", context.getPackageName()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        contentView.setViewVisibility(R.id.iv_sync, View.GONE);
                    }
                    // Set after all view changes. The fixed id passed to notify means each run
                    // replaces the previous notification instead of adding another.
                    notification.contentView = contentView;
                    ((NotificationManager) this.appContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(414, notification);
                }

                private void setTextOrHide(RemoteViews contentView, int id, String text) {
                    // Treats null and empty alike, so a missing value collapses its view instead
                    // of leaving a blank line.
                    if (text == null || text.isEmpty()) {
                        contentView.setViewVisibility(id, View.GONE);
                    } else {
                        contentView.setTextViewText(id, text);
                    }
                }

                private void parseResponse(String response) {
                    try {
                        // Only the "forecast" object is used; a malformed body or missing key is
                        // logged and leaves the notifier untouched.
                        parseDailyForecast(new JSONObject(response).getJSONObject("forecast"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                private void parseDailyForecast(JSONObject baseForecast) {
                    try {
                        JSONObject jsonForecast = baseForecast.getJSONObject("simpleforecast");
                        JSONArray forecastdays = jsonForecast.getJSONArray("forecastday");
                        // Only index 0 is read; an empty array throws JSONException, which the
                        // catch below handles.
                        JSONObject firstDay = forecastdays.getJSONObject(0);
                        JSONObject date = firstDay.getJSONObject("date");
                        JSONObject high = firstDay.getJSONObject("high");
                        String maxtempCel = high.getString("celsius");
                        String maxtempFar = high.getString("fahrenheit");
                        // When WeatherData.parseTemperature returns -999 for the Celsius maximum,
                        // both maximum readings become "--"; the minimum has no such check.
                        if (WeatherData.parseTemperature(maxtempCel) == -999) {
                            maxtempCel = "--";
                            maxtempFar = "--";
                        }
                        Log.e("max cel/fer", maxtempCel + ":" + maxtempFar + "::");
                        String maxTemp = (WeatherData.UnitSettings.isCelsius ? maxtempCel : maxtempFar) + "°";
                        JSONObject low = firstDay.getJSONObject("low");
                        String mintempCel = low.getString("celsius");
                        String mintempFar = low.getString("fahrenheit");
                        String temp = (WeatherData.UnitSettings.isCelsius ? mintempCel : mintempFar) + "°";
                        // Joins min and max in the chosen unit, e.g. Celsius "12" and "20" give
                        // "12° - 20°", or "12° - --°" after the replacement above.
                        this.notifier.setTemperature(temp + " - " + maxTemp);
                        this.notifier.setWeatherUrl(firstDay.getString("icon_url"));
                        // The status is set before the time is read, so a failure on tz_long still
                        // leaves a status and the notification shows without a time.
                        this.notifier.setWeatherStatus(firstDay.getString("conditions"));
                        // Uses the second part returned by splitTimeZone as the time text, passed
                        // through WeatherData.convertTime unless UnitSettings.useOriginalTime is
                        // set.
                        String[] timezone = TimeZoneUtils.splitTimeZone(date.getString("tz_long"));
                        String dateTime = timezone[1];
                        if (!WeatherData.UnitSettings.useOriginalTime) {
                            dateTime = WeatherData.convertTime(dateTime);
                        }
                        this.notifier.setTime(dateTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public static String getLanguage(Context context) {
        return "EN";
    }
}
