/*
 * Stands in for the app's backend, the server behind volley.Urls, which cannot be had here. A plain
 * JDK HTTP server on 127.0.0.1 keeps everything in memory, starting from stubs/backend/seed.json:
 * the JSON POST paths the app calls (see Api), the pictures it stores and shows (GET images/...),
 * and a straight-line stand-in for the map directions service (GET maps/api/directions/json).
 */
package stubs.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendServer {
    private static final Logger LOG = Logger.getLogger("tmt.backend");
    private static final String JSON = "application/json; charset=utf-8";

    private final Store store;
    private final Api api;

    private BackendServer(Store store, Api api) {
        this.store = store;
        this.api = api;
    }

    /**
     * Starts the server unless this JVM already has one (the class may be loaded by more than one
     * class loader, so the mark is a system property) and gives its base address,
     * "http://127.0.0.1:PORT/", also left in the system property "tmt.base.url".
     * System properties: "tmt.port" (default 0, any free port), "tmt.seed" (default
     * "stubs/backend/seed.json", relative to the working directory); while "tmt.backend.down" is
     * "true", every request is answered 503, as by a server that is down.
     */
    public static synchronized String startOnce() {
        synchronized (System.getProperties()) { // one lock for every class loader
            if ("true".equals(System.getProperty("tmt.backend.started"))) return System.getProperty("tmt.base.url");
            try {
                String base = start(Integer.getInteger("tmt.port", 0), Path.of(System.getProperty("tmt.seed", "stubs/backend/seed.json")));
                System.setProperty("tmt.base.url", base);
                System.setProperty("tmt.backend.started", "true");
                return base;
            } catch (IOException e) {
                throw new UncheckedIOException("backend replacement did not start", e);
            } catch (JSONException e) {
                throw new IllegalStateException("backend replacement: bad seed file", e);
            }
        }
    }

    private static String start(int port, Path seed) throws IOException, JSONException {
        System.setProperty("java.awt.headless", "true");
        Store store = new Store(new JSONObject(Files.readString(seed)));
        for (Map.Entry<String, String> p : store.pictureColours.entrySet()) store.images.put(p.getKey(), solidPng(p.getValue()));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        BackendServer server = new BackendServer(store, new Api(store, base));
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, task -> {
            Thread t = new Thread(task, "tmt-backend");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread is a daemon only if the thread that starts it is one; so the server
        // never keeps a JVM alive once its tests are done.
        Thread starter = new Thread(http::start, "tmt-backend-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while starting", e);
        }
        LOG.info("backend replacement at " + base + ", seed " + seed.toAbsolutePath());
        return base;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/", "");
        String method = ex.getRequestMethod();
        try {
            if (Boolean.getBoolean("tmt.backend.down")) {
                LOG.info(method + " " + path + " -> 503");
                send(ex, 503, "text/plain; charset=utf-8", "Service unavailable");
            } else if (method.equals("POST") && api.has(path)) {
                JSONObject answer = api.run(path, fields(ex.getRequestBody().readAllBytes()));
                LOG.info(path + " -> " + answer.optString("resMessage") + " (" + answer.optString("response") + ")");
                send(ex, 200, JSON, new JSONObject().put("truemovetravels", answer).toString());
            } else if (method.equals("GET") && path.startsWith("images/") && store.images.containsKey(path.substring(7))) {
                LOG.info(path + " -> 200");
                send(ex, 200, "image/png", store.images.get(path.substring(7)));
            } else if (method.equals("GET") && path.equals("maps/api/directions/json")) {
                JSONObject route = directions(query(ex.getRequestURI().getRawQuery()));
                LOG.info(path + " -> " + route.getString("status"));
                send(ex, 200, JSON, route.toString());
            } else {
                LOG.info(method + " " + path + " -> 404");
                send(ex, 404, "text/plain; charset=utf-8", "Not found");
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, path + " failed", e);
            send(ex, 200, JSON, "{\"truemovetravels\":{\"resMessage\":\"0\",\"response\":\"Server error\"}}");
        } finally {
            ex.close();
        }
    }

    /** The object under "truemovetravels", or null when the body holds none. */
    private static JSONObject fields(byte[] body) {
        try {
            Object fields = new JSONObject(new String(body, StandardCharsets.UTF_8)).opt("truemovetravels");
            return fields instanceof JSONObject ? (JSONObject) fields : null;
        } catch (JSONException e) {
            return null;
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static byte[] solidPng(String colour) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(colour.substring(1), 16);
        for (int y = 0; y < image.getHeight(); y++) for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- directions ----

    private static final int STEPS = 4, POINTS_PER_STEP = 5;

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** A driving route in the Directions JSON form: the straight line between the points, in STEPS steps. */
    static JSONObject directions(Map<String, String> q) throws JSONException {
        // Origin and destination are read only as "lat,lng" pairs, so anything else, such as an
        // address or place name that the public Directions service would geocode, gives
        // INVALID_REQUEST here. Every other query parameter is ignored, including the API key that
        // the public service requires, and the travel mode, so each answer is a driving route.
        double[] from = latLng(q.get("origin")), to = latLng(q.get("destination"));
        if (from == null || to == null) return new JSONObject().put("status", "INVALID_REQUEST").put("routes", new JSONArray());
        double[][] points = new double[STEPS * (POINTS_PER_STEP - 1) + 1][];
        for (int i = 0; i < points.length; i++) {
            double t = (double) i / (points.length - 1);
            points[i] = i == 0 ? from : i == points.length - 1 ? to // inner points on the polyline's 1e-5 grid
                    : new double[] {Math.round((from[0] + t * (to[0] - from[0])) * 1e5) / 1e5, Math.round((from[1] + t * (to[1] - from[1])) * 1e5) / 1e5};
        }
        double km = Store.km(from, to);
        JSONArray steps = new JSONArray();
        for (int s = 0; s < STEPS; s++) {
            double[][] part = Arrays.copyOfRange(points, s * (POINTS_PER_STEP - 1), s * (POINTS_PER_STEP - 1) + POINTS_PER_STEP);
            // Each step has a distance, duration, ends, polyline and travel mode but no
            // html_instructions or maneuver, which steps from the public service carry. The four
            // steps are equal cuts of one straight line, not turns along roads.
            steps.put(leg(part[0], part[part.length - 1], km / STEPS).put("polyline", new JSONObject().put("points", encode(part)))
                    .put("travel_mode", "DRIVING"));
        }
        JSONObject route = new JSONObject().put("summary", "Straight line").put("legs", new JSONArray().put(leg(from, to, km).put("steps", steps)))
                .put("overview_polyline", new JSONObject().put("points", encode(points)));
        return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(route));
    }

    private static JSONObject leg(double[] start, double[] end, double km) throws JSONException {
        long metres = Math.round(km * 1000), minutes = Store.minutes(km);
        String length = metres < 1000 ? metres + " m" : String.format(Locale.ROOT, "%.1f km", km);
        return new JSONObject()
                .put("distance", new JSONObject().put("text", length).put("value", metres))
                .put("duration", new JSONObject().put("text", minutes + (minutes == 1 ? " min" : " mins")).put("value", Math.round(km / Store.CITY_KMPH * 3600)))
                .put("start_location", new JSONObject().put("lat", start[0]).put("lng", start[1]))
                .put("end_location", new JSONObject().put("lat", end[0]).put("lng", end[1]));
    }

    private static double[] latLng(String s) {
        String[] parts = s == null ? new String[0] : s.split(",");
        try {
            if (parts.length != 2) return null;
            double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {lat, lng} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The encoded-polyline form: 1e5 precision, deltas, zig-zag, 5-bit chunks plus 63. */
    static String encode(double[][] points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encode(out, lat - lastLat);
            encode(out, lng - lastLng);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encode(StringBuilder out, long delta) {
        long v = delta < 0 ? ~(delta << 1) : delta << 1;
        for (; v >= 0x20; v >>= 5) out.append((char) ((0x20 | (v & 0x1f)) + 63));
        out.append((char) (v + 63));
    }
}
