/*
 * Shows the same content as the main screen, rebuilt from the widget's RemoteViews on each resume,
 * but its window is flagged to appear above the keyguard.
 */
package com.valdebex.weather.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.valdebex.weather.receivers.WeatherAppWidgetProvider;

/**
 * The current weather, shown over the lock screen.
 */
public class WLockScreenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag affects only this window; the device stays locked underneath.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setContentView(WeatherAppWidgetProvider.buildRemoteViews(this).apply(this, null));
    }
}
