// Stand-in for the address servers that the app calls over HTTPS and that can't be reached here:
// the national address API (/identify/LocatorIdentify), Google's geocoding API
// (/maps/api/geocode/json) and the scraping endpoint (/api/insert_scraped_data). It answers from
// the parcels in stubs/parcels.tsv. The app reaches it through the hosts file and trust store that
// scripts/prepare.sh makes (see README).
//
// Run from the project folder, after a build: java stubs/AddressServer.java [port]
// While the file target/stub-state/national-down exists the national API answers 503, so the
// app falls back to Google. Each posted scraping form is kept as one line of
// target/stub-state/scraped.txt.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AddressServer {

    static final Path STATE = Path.of("target/stub-state");
    static final double NEAREST_WITHIN_METRES = 2000;

    record Parcel(String[] fields, List<double[]> ring) {
        String get(int column) {
            return fields[column];
        }
    }

    static final List<Parcel> parcels = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of("stubs/parcels.tsv"))) {
            if (line.startsWith("#") || line.isBlank()) continue;
            String[] fields = line.split("\t");
            List<double[]> ring = new ArrayList<>();
            for (String pair : fields[14].split(",")) {
                String[] lngLat = pair.trim().split(" ");
                ring.add(new double[]{Double.parseDouble(lngLat[0]), Double.parseDouble(lngLat[1])});
            }
            parcels.add(new Parcel(fields, ring));
        }
        Files.createDirectories(STATE);

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/tls/server.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/identify/LocatorIdentify", exchange -> handle(exchange, AddressServer::locatorIdentify));
        server.createContext("/maps/api/geocode/json", exchange -> handle(exchange, AddressServer::googleGeocode));
        server.createContext("/api/insert_scraped_data", exchange -> handle(exchange, AddressServer::insertScrapedData));
        server.start();
        System.out.println("Address servers' stand-in listening on port " + port);
    }

    interface Handler {
        String answer(HttpExchange exchange, Map<String, String> query) throws IOException;
    }

    static void handle(HttpExchange exchange, Handler handler) throws IOException {
        try (exchange) {
            String answer = handler.answer(exchange, parseForm(exchange.getRequestURI().getRawQuery()));
            byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer == null ? 503 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new HashMap<>();
        if (raw == null || raw.isEmpty()) return form;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /**
     * The parcel whose polygon holds the point, or a record with an empty id; null (503) while
     * the national API is switched down.
     */
    static String locatorIdentify(HttpExchange exchange, Map<String, String> query) {
        if (Files.exists(STATE.resolve("national-down"))) return null;
        double lat = Double.parseDouble(query.get("lat")), lng = Double.parseDouble(query.get("lon"));
        for (Parcel parcel : parcels) {
            if (contains(parcel.ring(), lng, lat)) {
                StringBuilder polygon = new StringBuilder();
                for (double[] point : parcel.ring()) {
                    polygon.append(polygon.length() == 0 ? "" : ", ").append(point[0]).append(' ').append(point[1]);
                }
                return json("pkAddressID", parcel.get(0), "CityArabicName", parcel.get(1), "CityEnglishName", parcel.get(2),
                        "DistrictArabicName", parcel.get(3), "DistrictEnglishName", parcel.get(4),
                        "StreetArabicName", parcel.get(5), "StreetEnglishName", parcel.get(6),
                        "BuildingNo", parcel.get(7), "ShortAddress", parcel.get(8), "AdditionalNo", parcel.get(9),
                        "ZipCodeID", parcel.get(10), "fkCityID", parcel.get(11), "fkEmirateID", parcel.get(12),
                        "fkDistrictID", parcel.get(13), "OBJECTID", parcel.get(0),
                        "GeometryString", "POLYGON ((" + polygon + "))");
            }
        }
        return json("pkAddressID", "");
    }

    /**
     * Google's answer in Arabic, built from the nearest parcel within 2 km.
     */
    static String googleGeocode(HttpExchange exchange, Map<String, String> query) {
        // Only latlng is read. Unlike Google's API, a missing key brings no REQUEST_DENIED, and a
        // language parameter changes nothing.
        String[] latLng = query.get("latlng").split(",");
        double lat = Double.parseDouble(latLng[0]), lng = Double.parseDouble(latLng[1]);
        Parcel nearest = null;
        double nearestMetres = NEAREST_WITHIN_METRES;
        for (Parcel parcel : parcels) {
            double[] centre = centre(parcel.ring());
            double metres = metresBetween(lat, lng, centre[1], centre[0]);
            if (metres <= nearestMetres) {
                nearest = parcel;
                nearestMetres = metres;
            }
        }
        // Google usually still answers a far point with broader results such as the city or
        // country. Here, anything over 2 km from every parcel centre gives ZERO_RESULTS.
        if (nearest == null) return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";

        double minLng = 180, minLat = 90, maxLng = -180, maxLat = -90;
        for (double[] point : nearest.ring()) {
            minLng = Math.min(minLng, point[0]);
            maxLng = Math.max(maxLng, point[0]);
            minLat = Math.min(minLat, point[1]);
            maxLat = Math.max(maxLat, point[1]);
        }
        double[] centre = centre(nearest.ring());
        // Google also lists country and administrative-area components and often gives a shorter
        // short_name. Here those components are left out, and short_name repeats long_name.
        String components = String.join(",",
                component(nearest.get(7), "street_number"), component(nearest.get(5), "route"),
                component(nearest.get(3), "sublocality", "political"), component(nearest.get(1), "locality", "political"),
                component(nearest.get(8), "premise"), component(nearest.get(10), "postal_code"),
                component(nearest.get(9), "postal_code_suffix"));
        String formatted = nearest.get(7) + " " + nearest.get(5) + "، " + nearest.get(3) + "، " + nearest.get(1) + " " + nearest.get(10);
        // Unlike Google, at most one result comes back. It has no types or location_type, has
        // bounds but no viewport, and its place_id is built from the parcel id.
        return "{\"results\":[{\"address_components\":[" + components + "],"
                + "\"formatted_address\":" + quote(formatted) + ","
                + "\"geometry\":{\"bounds\":{\"northeast\":{\"lat\":" + maxLat + ",\"lng\":" + maxLng + "},"
                + "\"southwest\":{\"lat\":" + minLat + ",\"lng\":" + minLng + "}},"
                + "\"location\":{\"lat\":" + centre[1] + ",\"lng\":" + centre[0] + "}},"
                + "\"place_id\":" + quote("parcel-" + nearest.get(0)) + "}],\"status\":\"OK\"}";
    }

    static String insertScrapedData(HttpExchange exchange, Map<String, String> query) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Files.writeString(STATE.resolve("scraped.txt"), form + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return json("status", "ok");
    }

    /**
     * Ray casting: a point is inside when a ray from it crosses the ring an odd number of times.
     */
    static boolean contains(List<double[]> ring, double x, double y) {
        boolean inside = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            double[] a = ring.get(i), b = ring.get(j);
            if ((a[1] > y) != (b[1] > y) && x < (b[0] - a[0]) * (y - a[1]) / (b[1] - a[1]) + a[0]) inside = !inside;
        }
        return inside;
    }

    /**
     * The mean of the ring's corners, leaving out the closing point.
     */
    static double[] centre(List<double[]> ring) {
        double x = 0, y = 0;
        int corners = ring.size() - 1;
        for (int i = 0; i < corners; i++) {
            x += ring.get(i)[0];
            y += ring.get(i)[1];
        }
        return new double[]{x / corners, y / corners};
    }

    static double metresBetween(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static String component(String name, String... types) {
        StringBuilder typeList = new StringBuilder();
        for (String type : types) typeList.append(typeList.length() == 0 ? "" : ",").append(quote(type));
        return "{\"long_name\":" + quote(name) + ",\"short_name\":" + quote(name) + ",\"types\":[" + typeList + "]}";
    }

    static String json(String... keysAndValues) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            out.append(i == 0 ? "" : ",").append(quote(keysAndValues[i])).append(':').append(quote(keysAndValues[i + 1]));
        }
        return out.append('}').toString();
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
