/*
 * Stand-in for the two web services that R.string.timezone_url and R.string.place_url call: a
 * small HTTP server on this machine (stubs/res/values points both strings at it). The time zone
 * comes from the coordinates through timeshape; the place suggestions are the cities of Debian's
 * tzdata (zone1970.tab with the country names of iso3166.tab) that start with the typed text.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.iakovlev.timeshape.TimeZoneEngine;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public class WebServiceStandIn {
    public static final int PORT = 8089;
    private static final String TZDATA = "/usr/share/zoneinfo/";
    private static HttpServer server;
    private static TimeZoneEngine engine;
    private static List<String> places;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        } catch (BindException e) {
            return; // already served, by this class in another class loader
        }
        server.createContext("/timezone/json", exchange -> reply(exchange, timeZone(query(exchange))));
        server.createContext("/place/autocomplete/json", exchange -> reply(exchange, places(query(exchange))));
        server.start();
    }

    static synchronized String timeZone(Map<String, String> query) {
        if (engine == null) engine = TimeZoneEngine.initialize();
        String[] location = query.getOrDefault("location", "").split(",");
        try {
            Optional<ZoneId> zone = engine.query(Double.parseDouble(location[0]), Double.parseDouble(location[1]));
            return zone.map(id -> "{\"status\":\"OK\",\"timeZoneId\":" + quote(id.getId()) + "}")
                    .orElse("{\"status\":\"ZERO_RESULTS\"}");
        } catch (RuntimeException e) {
            return "{\"status\":\"INVALID_REQUEST\"}";
        }
    }

    static synchronized String places(Map<String, String> query) throws IOException {
        if (places == null) places = loadPlaces();
        String input = query.getOrDefault("input", "").toLowerCase(Locale.ROOT);
        List<String> predictions = new ArrayList<>();
        for (String place : places) {
            if (!input.isEmpty() && place.toLowerCase(Locale.ROOT).startsWith(input) && predictions.size() < 5) {
                predictions.add("{\"description\":" + quote(place) + "}");
            }
        }
        return "{\"status\":\"OK\",\"predictions\":[" + String.join(",", predictions) + "]}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * "City, Country" for each zone of zone1970.tab, its first country code named by iso3166.tab.
     */
    private static List<String> loadPlaces() throws IOException {
        Map<String, String> countries = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(TZDATA + "iso3166.tab"))) {
            if (!line.startsWith("#")) countries.put(line.split("\t")[0], line.split("\t")[1]);
        }
        List<String> result = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(TZDATA + "zone1970.tab"))) {
            if (line.startsWith("#")) continue;
            String[] fields = line.split("\t");
            String zone = fields[2];
            String city = zone.substring(zone.lastIndexOf('/') + 1).replace('_', ' ');
            result.add(city + ", " + countries.get(fields[0].split(",")[0]));
        }
        return result;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
