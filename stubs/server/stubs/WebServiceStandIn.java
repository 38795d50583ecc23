/*
 * Stand-in for the two web services that R.string.timezone_url and R.string.place_url call: a
 * small HTTP server on this machine (stubs/res/values points both strings at it). The time zone
 * comes from the coordinates through timeshape; the place suggestions are the cities of Debian's
 * tzdata (zone.tab with the country names of iso3166.tab) that start with the typed text.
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
    private static List<Place> places;

    /**
     * A city of tzdata: "City, Country" and its coordinates in degrees.
     */
    public static class Place {
        public final String city, country;
        public final double latitude, longitude;

        Place(String city, String country, double latitude, double longitude) {
            this.city = city;
            this.country = country;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public String description() {
            return city + ", " + country;
        }
    }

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

    /**
     * Answers with only status and timeZoneId and ignores every other parameter; Google's Time
     * Zone API also needs a key and a timestamp and returns rawOffset, dstOffset and timeZoneName.
     */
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

    /**
     * Each prediction carries only a description, and no match still gives OK with an empty list;
     * Google's Place Autocomplete adds place_id and other fields and answers ZERO_RESULTS when
     * nothing matches.
     */
    static String places(Map<String, String> query) throws IOException {
        List<String> predictions = new ArrayList<>();
        for (Place place : placesStartingWith(query.getOrDefault("input", ""), 5)) {
            predictions.add("{\"description\":" + quote(place.description()) + "}");
        }
        return "{\"status\":\"OK\",\"predictions\":[" + String.join(",", predictions) + "]}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static synchronized List<Place> placesStartingWith(String text, int max) throws IOException {
        String input = text.toLowerCase(Locale.ROOT);
        List<Place> found = new ArrayList<>();
        for (Place place : places()) {
            // Matches only the start of "City, Country", so a typed country or later word finds
            // nothing, unlike Google's word matching; empty input finds no place.
            if (!input.isEmpty() && place.description().toLowerCase(Locale.ROOT).startsWith(input) && found.size() < max) {
                found.add(place);
            }
        }
        return found;
    }

    /**
     * Each zone of zone.tab as its city, the country of its code in iso3166.tab and its
     * coordinates (+-DDMM[SS]+-DDDMM[SS]).
     */
    public static synchronized List<Place> places() throws IOException {
        if (places != null) return places;
        Map<String, String> countries = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(TZDATA + "iso3166.tab"))) {
            if (!line.startsWith("#")) countries.put(line.split("\t")[0], line.split("\t")[1]);
        }
        places = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(TZDATA + "zone.tab"))) {
            if (line.startsWith("#")) continue;
            String[] fields = line.split("\t");
            String zone = fields[2];
            int split = Math.max(fields[1].lastIndexOf('+'), fields[1].lastIndexOf('-'));
            places.add(new Place(zone.substring(zone.lastIndexOf('/') + 1).replace('_', ' '), countries.get(fields[0]),
                    degrees(fields[1].substring(0, split), 2), degrees(fields[1].substring(split), 3)));
        }
        return places;
    }

    private static double degrees(String text, int degreeDigits) {
        double value = Integer.parseInt(text.substring(1, 1 + degreeDigits));
        String rest = text.substring(1 + degreeDigits);
        for (int i = 0; i < rest.length(); i += 2) {
            value += Integer.parseInt(rest.substring(i, i + 2)) / Math.pow(60, i / 2 + 1);
        }
        return text.charAt(0) == '-' ? -value : value;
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
