/*
 * A stand-in for the weather web API the app was written for, which can't be had here. It answers
 * GET /api/{key}/{features}/lang:{L}/q/{lat},{lon}.json from its own small table of places, for
 * the nearest place to the query. The app reaches it unchanged through the JVM's proxy settings
 * (http.proxyHost=localhost, http.proxyPort=PORT). Run it alone: java stubs/weatherapi/WeatherApiServer.java PORT
 */
package weatherapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class WeatherApiServer {
    /** Name, latitude, longitude, zone, °C now, wind km/h, wind direction, conditions, then ten days of high/low/conditions. "" is a missing value. */
    static final String[][] PLACES = {
        {"Berlin, Germany", "52.52", "13.405", "Europe/Berlin", "18.4", "14", "W", "Partly Cloudy",
            "20/12/Partly Cloudy;22/13/Clear;19/11/Rain;17/10/Rain;18/9/Cloudy;21/12/Clear;23/14/Clear;22/15/Cloudy;19/12/Rain;20/11/Partly Cloudy"},
        {"Reykjavik, Iceland", "64.1466", "-21.9426", "Atlantic/Reykjavik", "-2.6", "30", "NNE", "Snow",
            "/-5/Snow;0/-4/Snow;1/-3/Cloudy;2/-2/Cloudy;-1/-6/Snow;0/-5/Clear;1/-4/Partly Cloudy;3/-1/Rain;2/-2/Rain;0/-3/Snow"},
        {"Sydney, Australia", "-33.8688", "151.2093", "Australia/Sydney", "", "20", "SE", "Clear",
            "27/19/Clear;28/20/Clear;26/19/Partly Cloudy;24/18/Rain;25/18/Cloudy;27/19/Clear;29/21/Clear;28/20/Partly Cloudy;25/19/Rain;26/18/Clear"},
    };

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", WeatherApiServer::answer);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    static void answer(HttpExchange exchange) throws IOException {
        byte[] body = respond(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String respond(String path) {
        List<String> parts = Arrays.asList(path.split("/"));
        int lang = parts.size() - 3;
        // The lang segment is checked only for its prefix and the language is otherwise ignored,
        // so texts always come back in English, whereas the real service translates them.
        if (parts.size() < 7 || !parts.get(1).equals("api") || !parts.get(lang).startsWith("lang:")) {
            return error("unknownfeature");
        }
        // Any non-empty key is accepted, whereas the real service answers keynotfound for a key it
        // does not know.
        if (parts.get(2).isEmpty()) {
            return error("keynotfound");
        }
        double lat, lon;
        try {
            String[] query = parts.get(lang + 2).replaceFirst("\\.json$", "").split(",");
            lat = Double.parseDouble(query[0]);
            lon = Double.parseDouble(query[1]);
        } catch (RuntimeException e) {
            return error("querynotfound");
        }
        String[] place = PLACES[0];
        for (String[] p : PLACES) {
            if (distance(p, lat, lon) < distance(place, lat, lon)) {
                place = p;
            }
        }
        List<String> features = parts.subList(3, lang);
        StringBuilder json = new StringBuilder("{\"response\":{\"version\":\"0.1\"}");
        if (features.contains("conditions")) {
            json.append(",\"current_observation\":{\"display_location\":{\"full\":\"").append(place[0])
                .append("\"},\"local_tz_long\":\"").append(place[3])
                .append("\",\"weather\":\"").append(place[7])
                .append("\",\"temp_c\":\"").append(place[4])
                .append("\",\"temp_f\":\"").append(fahrenheit(place[4], "%.1f"))
                .append("\",\"wind_kph\":\"").append(place[5])
                .append("\",\"wind_mph\":\"").append(String.format(Locale.US, "%.1f", Double.parseDouble(place[5]) / 1.609344))
                .append("\",\"wind_dir\":\"").append(place[6])
                .append("\",\"icon_url\":\"").append(iconUrl(place[7])).append("\"}");
        }
        int days = features.contains("forecast10day") ? 10 : features.contains("forecast") ? 4 : 0;
        if (days > 0) {
            json.append(",\"forecast\":{\"simpleforecast\":{\"forecastday\":[");
            String[] forecast = place[8].split(";");
            LocalDate today = LocalDate.now(ZoneId.of(place[3]));
            for (int i = 0; i < days; i++) {
                String[] day = forecast[i].split("/", -1);
                json.append(i > 0 ? "," : "").append("{\"date\":{\"pretty\":\"")
                    .append(today.plusDays(i).format(DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US)))
                    .append("\",\"tz_long\":\"").append(place[3])
                    .append("\"},\"high\":").append(temperature(day[0]))
                    .append(",\"low\":").append(temperature(day[1]))
                    .append(",\"conditions\":\"").append(day[2])
                    .append("\",\"icon_url\":\"").append(iconUrl(day[2])).append("\"}");
            }
            json.append("]}}");
        }
        return json.append("}").toString();
    }

    static String error(String type) {
        return "{\"response\":{\"error\":{\"type\":\"" + type + "\"}}}";
    }

    static double distance(String[] place, double lat, double lon) {
        double dLat = Double.parseDouble(place[1]) - lat, dLon = Double.parseDouble(place[2]) - lon;
        return dLat * dLat + dLon * dLon;
    }

    static String fahrenheit(String celsius, String format) {
        return celsius.isEmpty() ? "" : String.format(Locale.US, format, Double.parseDouble(celsius) * 9 / 5 + 32);
    }

    static String temperature(String celsius) {
        return "{\"celsius\":\"" + celsius + "\",\"fahrenheit\":\"" + fahrenheit(celsius, "%.0f") + "\"}";
    }

    /** "Partly Cloudy" gives the icon name partlycloudy. */
    static String iconUrl(String conditions) {
        return "http://icons.local/i/" + conditions.toLowerCase(Locale.US).replace(" ", "") + ".gif";
    }
}
