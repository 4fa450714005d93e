/*
 * Runs the weather work as a bindable, sticky Android service. onCreate sets up preferences,
 * builds a WeatherController on the looper of a background-priority HandlerThread and registers a
 * screen on/off receiver; onDestroy undoes the receiver and releases the controller. Incoming
 * start intents are turned into an integer code and dispatched to the controller or to the lock
 * screen activity. Bound clients reach the same controller through LocalBinder and the public
 * wrapper methods, which assume onCreate has already built it.
 */
package com.valdebex.weather.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.support.annotation.Nullable;

import com.valdebex.weather.activity.AppPreferences;
import com.valdebex.weather.activity.WeatherController;
import com.valdebex.weather.activity.WLockScreenActivity;
import com.valdebex.weather.models.ItemWeatherLocation;
import com.valdebex.weather.receivers.ScreenReceiver;

import java.util.HashMap;
import java.util.List;

public class WeatherService extends Service {

    public static final String ACTION_WEATHER_MAIN_APP = "com.service.weather.ACTION_WEATHER_MAIN_APP";
    public static final String ACTION_WEATHER_NOTIFICATION = "com.service.weather.ACTION_WEATHER_NOTIFICATION";
    public static final String ACTION_WEATHER_LOCK_SCREEN = "com.service.weather.ACTION_WEATHER_LOCK_SCREEN";
    public static final String ACTION_WEATHER_WIDGET = "com.service.weather.ACTION_WEATHER_WIDGET";
    public static final String ACTION_REQUEST_LOC_UPDATE = "com.location.ACTION_REQUEST_LOC_UPDATE";
    public static final String ACTION_REQUEST_LOC_REMOVE = "com.location.ACTION_REQUEST_LOC_REMOVE";

    private WeatherController controller;
    private ScreenReceiver screenReceiver;

    /**
     * Built once in the constructor, so every onBind call hands back the same binder instance.
     */
    private final IBinder binder;
    /**
     * Passed to the controller once in onCreate, so a value set after onCreate does not reach the
     * controller through this field.
     */
    private WeatherCallback callback = null;

    public interface WeatherCallback {
        void onLocationChanged(ItemWeatherLocation location);
    }

    public interface WeatherUpdateCallback extends WeatherCallback {
        void onTabSelected(int tabIndex);
        void onLocationLoaded(HashMap<String, String> locationData, int id);
        void onLocationsLoaded(List<HashMap<String, String>> locations, int id);
        void onWidgetUpdated(HashMap<String, String> weatherData, int id);
        void onWidgetsUpdated(List<HashMap<String, String>> locations, int id);
        void onNotificationUpdated(HashMap<String, String> locationData, int id);
    }

    /**
     * Binder for clients in the same process, who call getService to use the service's methods
     * directly.
     */
    public class LocalBinder extends Binder {

        final WeatherService service;

        public LocalBinder(WeatherService service) {
            this.service = service;
        }

        public WeatherService getService() {
            return service;
        }
    }

    /**
     * Runs before onCreate, so the binder exists by the time the system can call onBind.
     */
    public WeatherService() {
        binder = new LocalBinder(this);
    }

    public void showTab(int tabIndex) {
        controller.selectTab(tabIndex);
    }

    public void refresh() {
        controller.refreshAll();
    }

    public void loadLocation(ItemWeatherLocation location, int id) {
        controller.loadLocation(location, id);
    }

    public void updateLocation(ItemWeatherLocation location, int id) {
        controller.updateLocation(false, location, id);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppPreferences.initPreferences(this, true);
        // The controller is given this thread's looper rather than the main thread's, at
        // background scheduling priority.
        HandlerThread handlerThread = new HandlerThread("WeatherServiceHandler", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        controller = new WeatherController(handlerThread.getLooper(), this, callback);

        registerScreenReceiver();
    }

    /**
     * Registered here and unregistered in onDestroy; the pair must stay matched because
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     */
    private void registerScreenReceiver() {
        screenReceiver = new ScreenReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);

        registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        unregisterReceiver(screenReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // With START_STICKY the system may restart the service with a null intent, so both the
        // intent and its action are checked before dispatch.
        if(intent != null && intent.getAction() != null) {

            String action = intent.getAction();

            int actionInt = -1;

            // Maps the action string to a code used by the switch below. The notification and
            // location-remove actions get codes 2 and 4 but have no case there, so they do
            // nothing, as does any other action, which stays at -1.
            switch(action) {
                case ACTION_WEATHER_MAIN_APP:
                    actionInt = 0;
                    break;
                case ACTION_WEATHER_LOCK_SCREEN:
                    actionInt = 1;
                    break;
                case ACTION_WEATHER_NOTIFICATION:
                    actionInt = 2;
                    break;
                case ACTION_REQUEST_LOC_UPDATE:
                    actionInt = 3;
                    break;
                case ACTION_REQUEST_LOC_REMOVE:
                    actionInt = 4;
                    break;
                case ACTION_WEATHER_WIDGET:
                    actionInt = 5;
                    break;
            }

            switch (actionInt) {
                case 0:
                    controller.handleMainAppRequest(intent);
                    break;
                case 1:
                    handleLockScreenRequest(intent);
                    break;
                case 3:
                    controller.refreshAll();
                    break;
                case 5:
                    handleWidgetRequest(intent);
                    break;
            }
        }

        return START_STICKY;
    }

    private void handleWidgetRequest(Intent intent) {
        controller.handleWidgetUpdate();
    }

    private void handleLockScreenRequest(Intent intent) {

        // A missing extra reads as -1.
        int index = intent.getIntExtra("tab_index", -1);

        // Any index other than 0, including the -1 default, opens the lock screen activity. Only 0
        // refreshes and selects tab 0 through the controller.
        if(index != 0) {
            Intent activityIntent = new Intent(this, WLockScreenActivity.class);
            // NEW_TASK is needed to start an activity from a service context. CLEAR_TOP reuses an
            // existing lock screen instance on the task rather than stacking another.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(activityIntent);
        } else {
            controller.refreshAll();
            showTab(index);
        }
    }

    @Override
    public void onDestroy() {

        unregisterScreenReceiver();

        // Guards against onCreate having failed before the controller was assigned.
        if(controller != null) {
            controller.release();
        }

        super.onDestroy();
    }
}
