package com.valdebex.weather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valdebex.weather.activity.AppPreferences;
import com.valdebex.weather.activity.MainActivity;
import com.valdebex.weather.service.WeatherService;

public class ScreenReceiver extends BroadcastReceiver {
    private static final String TAG = "ScreenReceiver";
    private WeatherService weatherService = null;

    /**
     * Because the constructor takes an argument, this receiver must be registered in code; the
     * system creates manifest receivers through a no-argument constructor.
     */
    public ScreenReceiver(WeatherService weatherService) {
        this.weatherService = weatherService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            if (AppPreferences.getInstance().getBoolean(MainActivity.OPTION_LOCK_SCREEN, false)) {
                Intent i = new Intent(context, WeatherService.class);
                i.setAction(WeatherService.ACTION_WEATHER_LOCK_SCREEN);
                context.startService(i);
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
        }
    }
}
