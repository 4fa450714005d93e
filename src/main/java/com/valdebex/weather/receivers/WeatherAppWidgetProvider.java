package com.valdebex.weather.receivers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.valdebex.weather.R;
import com.valdebex.weather.activity.WeatherData;
import com.valdebex.weather.activity.MainActivity;
import com.valdebex.weather.models.ItemWeatherWidget;
import com.valdebex.weather.service.WeatherService;

public class WeatherAppWidgetProvider extends AppWidgetProvider {
    public static RemoteViews buildRemoteViews(Context context) {
        ItemWeatherWidget itemWidget = WeatherData.getWidget();
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.weather_appwidget);
        contentView.setViewVisibility(R.id.tv_name_location, View.VISIBLE);
        contentView.setTextViewText(R.id.tv_name_location, itemWidget.getName());
        contentView.setTextViewText(R.id.tv_date, itemWidget.getDate());
        contentView.setTextViewText(R.id.tv_time, itemWidget.getTime());
        contentView.setTextViewText(R.id.tv_temp, itemWidget.getTemp());
        // The unit label follows UnitSettings.isCelsius at build time, so it changes only when the
        // widget is rebuilt; the temperature texts are shown as the item holds them.
        contentView.setTextViewText(R.id.tv_unit_temp, WeatherData.UnitSettings.isCelsius ? "°C" : "°F");
        contentView.setTextViewText(R.id.tv_max_temp, itemWidget.getMaxTemp());
        contentView.setTextViewText(R.id.tv_min_temp, itemWidget.getMinTemp());
        contentView.setTextViewText(R.id.tv_wind, itemWidget.getWind());
        contentView.setTextViewText(R.id.tv_wea_status, itemWidget.getWeatherStatus());


        try {
            // Derives the drawable from the icon URL's file name, e.g. ".../rain.gif" becomes
            // "ic_rain". A null icon or a URL with no dot after its last slash throws and is
            // caught, leaving the icon view unchanged.
            String weatherIcon = itemWidget.getWeatherIcon();
            if (!weatherIcon.isEmpty() ) {
                String icon =weatherIcon.substring(weatherIcon.lastIndexOf("/") + 1, weatherIcon.lastIndexOf("."));
                contentView.setImageViewResource(R.id.iv_weather_icon_weatherly, context.getResources().getIdentifier("ic_" + icon, "drawable", context.getPackageName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent i = new Intent(context, MainActivity.class);
        // FLAG_UPDATE_CURRENT updates an existing PendingIntent with request code 0 rather than
        // reusing it as it was.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.iv_open_app_widget, pendingIntent);
        // Request code 0 can be reused here because activity and service PendingIntents are
        // matched separately.
        i = new Intent(context, WeatherService.class);
        i.setAction(WeatherService.ACTION_WEATHER_WIDGET);
        contentView.setOnClickPendingIntent(R.id.iv_sync_widget, PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT));
        return contentView;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id gets a freshly built RemoteViews from the same data, so all updated instances
        // show identical content.
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, buildRemoteViews(context));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Delegating to super keeps AppWidgetProvider's dispatch to onUpdate and its other
        // callbacks.
        super.onReceive(context, intent);
    }
}
