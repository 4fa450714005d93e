/*
 * Robolectric tests that drive the app end to end against the local WeatherApiServer, reached
 * through the JVM's HTTP proxy properties so the app's request code runs unchanged. Weather state
 * is static, so each test resets it first. Service starts made by activities or widgets are only
 * recorded, and the tests build and run the service with the recorded intent. Because fetches
 * happen on the service's own thread, await polls while idling the main looper.
 */
package com.valdebex.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valdebex.weather.activity.AppPreferences;
import com.valdebex.weather.activity.MainActivity;
import com.valdebex.weather.activity.WLockScreenActivity;
import com.valdebex.weather.activity.WeatherData;
import com.valdebex.weather.commongift.purchaseLib.IabException;
import com.valdebex.weather.models.ItemWeatherLocation;
import com.valdebex.weather.receivers.PredictReceiver;
import com.valdebex.weather.receivers.WeatherAppWidgetProvider;
import com.valdebex.weather.service.WeatherService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import weatherapi.WeatherApiServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherAppTest {
    private static HttpServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back from the server's address.
        server = WeatherApiServer.start(0);
        // HttpURLConnection sends plain http requests through this proxy, so whatever host the
        // app's API URL names, the stub answers.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void reset() {
        // WeatherData is static and would otherwise carry the locations, icon and unit over from
        // an earlier test.
        WeatherData.getLocations().clear();
        WeatherData.getWidget().setWeatherIcon("");
        WeatherData.UnitSettings.isCelsius = true;
        // true replaces an instance made for an earlier test's Application.
        AppPreferences.initPreferences(app, true);
    }

    @Test
    public void billingErrorReportsItsResult() {
        // Code 7 is passed but not checked; both the exception and its result must carry the
        // message.
        IabException e = new IabException(7, "Item already owned");
        assertEquals("Item already owned", e.getMessage());
        assertEquals("Item already owned", e.getResult().getMessage());
    }

    @Test
    public void forecastNotificationShowsTodayOfLocationZero() throws Exception {
        // The stub picks the nearest place in its table, which is Berlin here.
        WeatherData.getLocations().add(new ItemWeatherLocation(52.5, 13.4));
        // Taken before the broadcast and compared with a second reading afterwards, so a minute
        // turning over in between does not fail the test.
        String before = localTime("Europe/Berlin");
        app.sendBroadcast(new Intent(app, PredictReceiver.class));
        await(() -> notification() != null);
        View view = notification().contentView.apply(app, null);
        // Berlin's first forecast day is 20/12, shown low first.
        assertEquals("12° - 20°", text(view, R.id.tv_name_location));
        assertEquals("Partly Cloudy", text(view, R.id.tv_weather_status));
        String time = text(view, R.id.tv_time);
        assertTrue(time, time.equals(before) || time.equals(localTime("Europe/Berlin")));
        assertEquals(R.drawable.ic_partlycloudy, icon(view, R.id.iv_weather_icon));
    }

    @Test
    public void forecastNotificationShowsAMissingHighAsDashes() throws Exception {
        // Reykjavik's first forecast day has an empty high and a low of -5.
        WeatherData.getLocations().add(new ItemWeatherLocation(64.1, -21.9));
        app.sendBroadcast(new Intent(app, PredictReceiver.class));
        await(() -> notification() != null);
        assertEquals("-5° - --°", text(notification().contentView.apply(app, null), R.id.tv_name_location));
    }

    @Test
    public void noNotificationWithoutASavedLocation() throws Exception {
        // With no location there is nothing to wait for, so the test waits until AsyncTask's
        // shared pool has finished one more task than before. It then idles the main looper, so
        // any work posted back has run before the check.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = executor.getCompletedTaskCount();
        app.sendBroadcast(new Intent(app, PredictReceiver.class));
        await(() -> executor.getCompletedTaskCount() > done);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notification());
    }

    @Test
    public void parseTemperatureRoundsAndMarksMissingValues() {
        assertEquals(20, WeatherData.parseTemperature("20"));
        assertEquals(19, WeatherData.parseTemperature("18.6"));
        assertEquals(-999, WeatherData.parseTemperature(""));
    }

    @Test
    public void convertTimeGivesTwelveHourTime() {
        assertEquals("2:05 PM", WeatherData.convertTime("14:05"));
        assertEquals("12:30 AM", WeatherData.convertTime("00:30"));
        assertEquals("soon", WeatherData.convertTime("soon"));
    }

    @Test
    public void syncControlFillsEveryWidget() throws Exception {
        View view = syncWidget();
        assertEquals("Berlin, Germany", text(view, R.id.tv_name_location));
        // The stub's 18.4 °C rounds to 18.
        assertEquals("18", text(view, R.id.tv_temp));
        assertEquals("°C", text(view, R.id.tv_unit_temp));
        assertEquals("20°", text(view, R.id.tv_max_temp));
        assertEquals("12°", text(view, R.id.tv_min_temp));
        assertEquals("W 14 km/h", text(view, R.id.tv_wind));
        assertEquals("Partly Cloudy", text(view, R.id.tv_wea_status));
        assertEquals(R.drawable.ic_partlycloudy, icon(view, R.id.iv_weather_icon_weatherly));
        // The widget's open control must start MainActivity, which Robolectric records rather than
        // launches.
        view.findViewById(R.id.iv_open_app_widget).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void widgetInFahrenheit() throws Exception {
        WeatherData.UnitSettings.isCelsius = false;
        View view = syncWidget();
        // 18.4 °C is 65.12 °F, sent as "65.1" and rounded to 65. The forecast's 20 and 12 °C
        // become 68 and 53.6, which %.0f sends as "68" and "54". 14 km/h divided by 1.609344 is
        // 8.699, sent as "8.7".
        assertEquals("65", text(view, R.id.tv_temp));
        assertEquals("°F", text(view, R.id.tv_unit_temp));
        assertEquals("68°", text(view, R.id.tv_max_temp));
        assertEquals("54°", text(view, R.id.tv_min_temp));
        assertEquals("W 8.7 mph", text(view, R.id.tv_wind));
    }

    @Test
    public void appStartShowsTheWeatherOfTheDeviceLocation() throws Exception {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(52.5);
        here.setLongitude(13.4);
        // Makes this the network provider's last known location, which handleMainAppRequest reads.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // setup ran onCreate, which only recorded the service start; the service is built here
        // with that intent.
        startService(shadowOf(app).getNextStartedService());
        // fillWidget sets the icon last, so a non-empty icon means the whole item is filled.
        await(() -> !WeatherData.getWidget().getWeatherIcon().isEmpty());
        assertEquals(52.5, WeatherData.getLocations().get(0).getLatitude(), 0);
        // Pausing and resuming reruns onResume, which rebuilds the content from the filled widget
        // item.
        View screen = main.pause().resume().get().findViewById(android.R.id.content);
        // Printed for a person reading the test output; the asserts below check only the name and
        // temperature.
        System.out.println("Main screen: " + text(screen, R.id.tv_name_location) + " | " + text(screen, R.id.tv_date)
                + " " + text(screen, R.id.tv_time) + " | " + text(screen, R.id.tv_temp) + text(screen, R.id.tv_unit_temp)
                + " | max " + text(screen, R.id.tv_max_temp) + " min " + text(screen, R.id.tv_min_temp)
                + " | " + text(screen, R.id.tv_wind) + " | " + text(screen, R.id.tv_wea_status));
        assertEquals("Berlin, Germany", text(screen, R.id.tv_name_location));
        assertEquals("18", text(screen, R.id.tv_temp));
    }

    @Test
    public void lockScreenOptionShowsTheWeatherWhenTheScreenGoesOff() throws Exception {
        // Kept so that the lock-screen command seen later can be handed to this same running
        // service.
        WeatherService service = startService(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        MenuItem option = menu.getItem(0);
        // The item starts unchecked, so this selection turns the option on and saves true.
        main.onOptionsItemSelected(option);
        // Clears the start made when the activity was created, so the next recorded start can only
        // come from the screen turning off.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(app).getNextStartedService();
        assertEquals(WeatherService.ACTION_WEATHER_LOCK_SCREEN, lock.getAction());
        // Robolectric only records the start, so the command is handed to the service by hand with
        // start id 2.
        service.onStartCommand(lock, 0, 2);
        assertEquals(WLockScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A second selection turns the option off, and after that the screen going off must start
        // nothing.
        main.onOptionsItemSelected(option);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void lockScreenTabZeroRefreshesInstead() throws Exception {
        WeatherData.getLocations().add(new ItemWeatherLocation(52.5, 13.4));
        // Tab 0 on the lock-screen command must refresh, which shows as the forecast notification,
        // and must open no activity.
        startService(new Intent(WeatherService.ACTION_WEATHER_LOCK_SCREEN).putExtra("tab_index", 0));
        await(() -> notification() != null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void locationUpdateRequestRefreshes() throws Exception {
        WeatherData.getLocations().add(new ItemWeatherLocation(52.5, 13.4));
        // The only check is that the request leads to a refresh, seen as the forecast
        // notification.
        startService(new Intent(WeatherService.ACTION_REQUEST_LOC_UPDATE));
        await(() -> notification() != null);
    }

    @Test
    public void boundClientSavesLocationsForTheNextController() {
        WeatherService service = ((WeatherService.LocalBinder) startService(null).onBind(new Intent())).getService();
        // On the empty list, id 0 appends; id 1 then appends the second location.
        service.updateLocation(new ItemWeatherLocation(52.5, 13.4), 0);
        service.loadLocation(new ItemWeatherLocation(-33.9, 151.2), 1);
        // Emptying memory makes the next service's controller read the saved list back from
        // preferences.
        WeatherData.getLocations().clear();
        startService(null);
        assertEquals(2, WeatherData.getLocations().size());
        assertEquals(-33.9, WeatherData.getLocations().get(1).getLatitude(), 0);
    }

    /** A widget placed, location 0 saved, and the widget's sync control pressed. */
    private View syncWidget() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Places one widget of the provider; the returned id finds its views later.
        int id = widgets.createWidget(WeatherAppWidgetProvider.class, R.layout.weather_appwidget);
        WeatherData.getLocations().add(new ItemWeatherLocation(52.5, 13.4));
        // The sync control's service start is only recorded, and it is run just below.
        widgets.getViewFor(id).findViewById(R.id.iv_sync_widget).performClick();
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(WeatherService.ACTION_WEATHER_WIDGET, sync.getAction());
        startService(sync);
        // Waits until the widget's icon is no longer the launcher image.
        await(() -> icon(widgets.getViewFor(id), R.id.iv_weather_icon_weatherly) != R.mipmap.ic_launcher);
        return widgets.getViewFor(id);
    }

    private WeatherService startService(Intent intent) {
        return Robolectric.buildService(WeatherService.class, intent).create().startCommand(0, 1).get();
    }

    private Notification notification() {
        // 414 is the id under which the test expects the forecast notification.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(414);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** 0 while the image is being replaced: the service's thread may be updating the widget. */
    private static int icon(View view, int id) {
        Drawable drawable = ((ImageView) view.findViewById(id)).getDrawable();
        // getCreatedFromResId gives the resource the drawable was loaded from, so tests compare it
        // with R.drawable and R.mipmap ids.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    private static String localTime(String zone) {
        SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.format(new Date());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds; the main looper is idled each round so
        // work posted to the main thread runs while the service's thread fetches.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
