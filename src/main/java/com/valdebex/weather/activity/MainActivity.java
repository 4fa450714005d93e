/*
 * On create, makes sure preferences exist and asks WeatherService to act on the device location.
 * On every resume, inflates the widget's RemoteViews as its content, so it shows whatever the
 * shared widget item holds at that moment. The options menu has one checkable item, and its state
 * is stored under OPTION_LOCK_SCREEN.
 */
package com.valdebex.weather.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.valdebex.weather.R;
import com.valdebex.weather.receivers.WeatherAppWidgetProvider;
import com.valdebex.weather.service.WeatherService;

/**
 * The launcher: starts the service for the device's location and shows the current weather. Its
 * menu turns the lock-screen weather on and off.
 */
public class MainActivity extends Activity {
    public static final String OPTION_LOCK_SCREEN = "EXTRA_OPTION_LOCK_SCREEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // false keeps an instance made earlier; this must run before the menu reads getInstance.
        AppPreferences.initPreferences(this, false);
        startService(new Intent(this, WeatherService.class).setAction(WeatherService.ACTION_WEATHER_MAIN_APP));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume rather than once, so coming back to the screen shows data fetched
        // in the meantime.
        setContentView(WeatherAppWidgetProvider.buildRemoteViews(this).apply(this, null));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.lock_screen).setCheckable(true)
                .setChecked(AppPreferences.getInstance().getBoolean(OPTION_LOCK_SCREEN, false));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item toggles, since the menu holds only this one, and the new state is saved at
        // once.
        item.setChecked(!item.isChecked());
        AppPreferences.getInstance().putBoolean(OPTION_LOCK_SCREEN, item.isChecked());
        return true;
    }
}
