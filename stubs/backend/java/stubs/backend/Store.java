/*
 * Builds the backend's in-memory tables from a seed JSON object and provides the id counters,
 * look-ups and money helpers the rest of the backend uses. The constructor reads pictures first,
 * then states, cities, categories, drivers, self-drive cars, packages, rentals and customers,
 * because later sections are checked against earlier ones. Any failed check throws
 * IllegalStateException with a message starting "seed:". Each counter is raised to the largest
 * digit run found in the seeded ids, so a seeded wallet entry "TXN1005" makes the next newTxnId
 * return "TXN1006". Amounts read through money are kept at two decimals, rounded half up.
 */
package stubs.backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All the backend's state, kept in memory and filled from the seed file. Api changes it only while
 * holding the Store's lock; the picture table alone may be read without it.
 */
final class Store {
    /** A car and its place; a driver's car or a self-drive car. It is busy while an active ride uses it. */
    static class Vehicle {
        String id, catId, name, model, plate;
        double lat, lng;
    }

    static final class Driver extends Vehicle {
        String driverName, mobile, picture;
    }

    static final class Category {
        String id, name, seats, intro, picture;
        BigDecimal perKm, minFare;
        List<String> features = new ArrayList<>(), slides = new ArrayList<>();
        List<String[]> faq = new ArrayList<>();
    }

    /** A package-fare row: kind "1" a self-drive package, "2" a rental, for one category. */
    static final class Fare {
        String id, kind, name, catId;
        BigDecimal price, security, hourPrice, kmPrice;
    }

    static final class Pack {
        String id, name;
        List<Fare> fares = new ArrayList<>();
    }

    static final class City {
        String id, stateId, name;
        double lat, lng;
    }

    static final class User {
        String id, loginId, name, mobile, email, password, birthday = "", address = "", stateId = "", cityId = "";
        String picture, pan = "", aadhar = "", dl = "", token = "";
        BigDecimal balance = BigDecimal.ZERO;
        List<Entry> wallet = new ArrayList<>();
    }

    static final class Entry {
        String id, date, mode;
        BigDecimal amount, balance;
    }

    /** A fare estimate, found again by its session id when the ride is booked. */
    static final class Estimate {
        String sessionId, bookId, userId, catId, driverId, pickAdd, dropAdd, pickDate, pickTime, distance, duration;
        double[] pick, drop;
        BigDecimal fare, tax;
        boolean booked;
    }

    /** A ride; kind "1" self drive, "2" rental, "3" cab. Status is Pending, Running, Complete or Cancel. */
    static final class Ride {
        long seq;
        String bookId, bookingNo, userId, kind, catId, vehicleId = "", fareId = "", status;
        String pickAdd, pickLat, pickLng, dropAdd = "", dropLat = "", dropLng = "";
        String pickDate, pickTime, dropDate = "", dropTime = "", distance = "0", duration = "", rideDuration = "", extDuration = "";
        String payMode, payStatus, reason = "";
        BigDecimal perKm = BigDecimal.ZERO, fare, tax, extCharge = BigDecimal.ZERO, discount = BigDecimal.ZERO, nightCharge = BigDecimal.ZERO;

        BigDecimal total() { return fare.add(tax); }
        BigDecimal grandTotal() { return total().add(extCharge).add(nightCharge).subtract(discount); }
        boolean active() { return status.equals("Pending") || status.equals("Running"); }
    }

    static final double NEAR_KM = 25, CITY_KMPH = 25;
    static final BigDecimal TAX_RATE = new BigDecimal("0.05");

    final Map<String, String> states = new LinkedHashMap<>();
    final List<City> cities = new ArrayList<>();
    final Map<String, Category> categories = new LinkedHashMap<>();
    final Map<String, Driver> drivers = new LinkedHashMap<>();
    final Map<String, Vehicle> cars = new LinkedHashMap<>();
    final List<Pack> packs = new ArrayList<>();
    final List<Fare> rentals = new ArrayList<>();
    final Map<String, Fare> fares = new HashMap<>();
    final List<User> users = new ArrayList<>();
    final List<Ride> rides = new ArrayList<>();
    final Map<String, Estimate> estimates = new HashMap<>();
    final Map<String, String> otps = new HashMap<>();
    final Set<String> verified = new HashSet<>();
    /** Pictures by file name ("cat-mini.png"), PNG bytes. */
    final Map<String, byte[]> images = new ConcurrentHashMap<>();
    final String defaultPicture;
    private long nextUser = 100, nextBook = 1000, nextTxn = 1000, nextSession = 5000, nextImage = 0, nextSeq = 0;

    /** Colour of each seed picture by file name; BackendServer draws them at start-up. */
    final Map<String, String> pictureColours = new LinkedHashMap<>();

    Store(JSONObject seed) throws JSONException {
        JSONObject pics = seed.getJSONObject("pictures");
        for (String name : keys(pics)) {
            check(name.matches("[A-Za-z0-9_-]+") && pics.getString(name).matches("#[0-9A-Fa-f]{6}"), "bad picture " + name);
            pictureColours.put(name + ".png", pics.getString(name));
        }
        defaultPicture = picture(seed.getString("defaultProfilePicture"));
        for (JSONObject o : list(seed, "states")) states.put(o.getString("id"), o.getString("name"));
        for (JSONObject o : list(seed, "cities")) {
            City c = new City();
            c.id = o.getString("id"); c.stateId = o.getString("state"); c.name = o.getString("name");
            c.lat = o.getDouble("lat"); c.lng = o.getDouble("lng");
            check(states.containsKey(c.stateId), "city " + c.id + " has an unknown state");
            cities.add(c);
        }
        for (JSONObject o : list(seed, "categories")) {
            Category c = new Category();
            c.id = o.getString("id"); c.name = o.getString("name"); c.seats = o.getString("seats"); c.intro = o.getString("intro");
            c.perKm = money(o.getString("perKm")); c.minFare = money(o.optString("minFare", "0"));
            c.picture = picture(o.getString("picture"));
            for (String s : strings(o, "slides")) c.slides.add(picture(s));
            c.features.addAll(strings(o, "features"));
            check(c.features.size() == 5, "category " + c.id + " needs exactly five features");
            for (JSONObject f : list(o, "faq")) c.faq.add(new String[] {f.getString("q"), f.getString("a")});
            categories.put(c.id, c);
        }
        for (JSONObject o : list(seed, "drivers")) {
            Driver d = new Driver();
            vehicle(d, o, "vehicleName", "vehicleModel");
            d.driverName = o.getString("name"); d.mobile = o.getString("mobile"); d.picture = picture(o.getString("picture"));
            drivers.put(d.id, d);
        }
        for (JSONObject o : list(seed, "selfDriveCars")) {
            Vehicle v = vehicle(new Vehicle(), o, "name", "model");
            check(!drivers.containsKey(v.id), "vehicle id " + v.id + " is used twice");
            cars.put(v.id, v);
        }
        for (JSONObject o : list(seed, "selfDrivePackages")) {
            Pack p = new Pack();
            p.id = o.getString("id"); p.name = o.getString("name");
            for (JSONObject f : list(o, "fares")) p.fares.add(fare(f, "1", p.name));
            packs.add(p);
        }
        for (JSONObject o : list(seed, "rentalFares")) rentals.add(fare(o, "2", o.getString("name")));
        for (JSONObject o : list(seed, "customers")) user(o);
    }

    // ---- seed reading ----

    private Vehicle vehicle(Vehicle v, JSONObject o, String nameKey, String modelKey) throws JSONException {
        v.id = o.getString("id"); v.catId = o.getString("category"); v.name = o.getString(nameKey);
        v.model = o.getString(modelKey); v.plate = o.getString("plate");
        v.lat = o.getDouble("lat"); v.lng = o.getDouble("lng");
        check(categories.containsKey(v.catId), "vehicle " + v.id + " has an unknown category");
        return v;
    }

    private Fare fare(JSONObject o, String kind, String name) throws JSONException {
        Fare f = new Fare();
        f.id = o.getString("id"); f.kind = kind; f.name = name; f.catId = o.getString("category");
        f.price = money(o.getString("price")); f.security = money(o.getString("security"));
        f.hourPrice = money(o.getString("hourPrice")); f.kmPrice = money(o.getString("kmPrice"));
        check(categories.containsKey(f.catId), "fare " + f.id + " has an unknown category");
        check(fares.put(f.id, f) == null, "fare id " + f.id + " is used twice");
        return f;
    }

    private void user(JSONObject o) throws JSONException {
        User u = new User();
        u.id = o.getString("id"); u.loginId = o.getString("loginId"); u.name = o.getString("name");
        u.mobile = o.getString("mobile"); u.email = o.getString("email"); u.password = o.getString("password");
        u.birthday = o.optString("birthday"); u.address = o.optString("address");
        u.stateId = o.optString("state"); u.cityId = o.optString("city");
        u.picture = o.has("picture") ? picture(o.getString("picture")) : defaultPicture;
        u.pan = o.optString("pan"); u.aadhar = o.optString("aadhar"); u.dl = o.optString("dl"); u.token = o.optString("token");
        u.balance = money(o.getString("balance"));
        for (JSONObject w : list(o, "wallet")) {
            Entry e = new Entry();
            e.id = w.getString("id"); e.date = w.getString("date"); e.mode = w.getString("mode");
            e.amount = money(w.getString("amount")); e.balance = money(w.getString("balance"));
            u.wallet.add(e);
            nextTxn = Math.max(nextTxn, digits(e.id));
        }
        users.add(u);
        nextUser = Math.max(nextUser, digits(u.id));
        for (JSONObject r : list(o, "rides")) ride(r, u.id);
    }

    private void ride(JSONObject o, String userId) throws JSONException {
        Ride r = new Ride();
        r.seq = ++nextSeq; r.userId = userId;
        r.bookId = o.getString("bookId"); r.bookingNo = o.getString("bookingNo"); r.kind = o.getString("kind");
        r.catId = o.getString("category"); r.vehicleId = o.getString("vehicle"); r.fareId = o.optString("fare");
        r.status = o.getString("status");
        r.pickAdd = o.getString("pickAdd"); r.pickLat = o.getString("pickLat"); r.pickLng = o.getString("pickLng");
        r.dropAdd = o.getString("dropAdd"); r.dropLat = o.getString("dropLat"); r.dropLng = o.getString("dropLng");
        r.pickDate = o.getString("pickDate"); r.pickTime = o.getString("pickTime");
        r.dropDate = o.getString("dropDate"); r.dropTime = o.getString("dropTime");
        r.distance = o.getString("distance"); r.duration = o.getString("duration");
        r.rideDuration = o.getString("rideDuration"); r.extDuration = o.getString("extDuration");
        r.perKm = money(o.getString("perKm")); r.fare = money(o.getString("fare")); r.tax = money(o.getString("tax"));
        r.extCharge = money(o.getString("extCharge")); r.discount = money(o.getString("discount"));
        r.nightCharge = money(o.getString("nightCharge"));
        r.payMode = o.getString("payMode"); r.payStatus = o.getString("payStatus"); r.reason = o.optString("reason");
        check(categories.containsKey(r.catId), "ride " + r.bookId + " has an unknown category");
        check(vehicle(r.vehicleId) != null, "ride " + r.bookId + " has an unknown vehicle");
        check(List.of("Pending", "Running", "Complete", "Cancel").contains(r.status), "ride " + r.bookId + " has an unknown status");
        rides.add(r);
        nextBook = Math.max(nextBook, digits(r.bookId));
    }

    private String picture(String name) {
        check(pictureColours.containsKey(name + ".png"), "unknown picture " + name);
        return name + ".png";
    }

    private static List<String> keys(JSONObject o) {
        List<String> keys = new ArrayList<>();
        o.keys().forEachRemaining(keys::add);
        return keys;
    }

    private static List<JSONObject> list(JSONObject o, String key) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static List<String> strings(JSONObject o, String key) throws JSONException {
        List<String> out = new ArrayList<>();
        JSONArray a = o.getJSONArray(key);
        for (int i = 0; i < a.length(); i++) out.add(a.getString(i));
        return out;
    }

    private static long digits(String id) {
        String d = id.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Long.parseLong(d);
    }

    private static void check(boolean ok, String problem) {
        if (!ok) throw new IllegalStateException("seed: " + problem);
    }

    // ---- ids ----

    String newUserId() { return String.valueOf(++nextUser); }
    String newBookId() { return String.valueOf(++nextBook); }
    String newTxnId() { return "TXN" + ++nextTxn; }
    String newSessionId() { return "SES" + ++nextSession; }
    String newImageName() { return "upload-" + ++nextImage + ".png"; }
    long newSeq() { return ++nextSeq; }

    // ---- look-ups ----

    User user(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    User userByMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    Vehicle vehicle(String id) {
        Vehicle v = drivers.get(id);
        return v != null ? v : cars.get(id);
    }

    /** A ride by its booking id, or by its display number ("TMT1001"). */
    Ride ride(String id) {
        for (Ride r : rides) if (r.bookId.equals(id) || r.bookingNo.equalsIgnoreCase(id)) return r;
        return null;
    }

    boolean busy(Vehicle v) {
        for (Ride r : rides) if (r.active() && r.vehicleId.equals(v.id)) return true;
        return false;
    }

    /** Free vehicles of the category within NEAR_KM of the point, nearest first. */
    List<Vehicle> freeNear(Iterable<? extends Vehicle> all, String catId, double[] point) {
        List<Vehicle> out = new ArrayList<>();
        for (Vehicle v : all) {
            if (v.catId.equals(catId) && !busy(v) && km(point, new double[] {v.lat, v.lng}) <= NEAR_KM) out.add(v);
        }
        out.sort(Comparator.comparingDouble(v -> km(point, new double[] {v.lat, v.lng})));
        return out;
    }

    City nearestCity(double[] point) {
        City best = null;
        for (City c : cities) {
            if (best == null || km(point, new double[] {c.lat, c.lng}) < km(point, new double[] {best.lat, best.lng})) best = c;
        }
        return best;
    }

    City city(String id) {
        for (City c : cities) if (c.id.equals(id)) return c;
        return null;
    }

    /** Adds delta (negative for a payment) to the user's balance and records the entry. */
    void book(User u, BigDecimal delta, String mode) {
        u.balance = u.balance.add(delta);
        Entry e = new Entry();
        e.id = newTxnId(); e.date = LocalDate.now().toString(); e.mode = mode;
        e.amount = delta.abs(); e.balance = u.balance;
        u.wallet.add(e);
    }

    // ---- numbers ----

    /** Great-circle distance in km between two {lat, lng} points. */
    static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Whole minutes to cover the distance at the average city speed, at least one. */
    static long minutes(double km) {
        return Math.max(1, (long) Math.ceil(km / CITY_KMPH * 60));
    }

    static BigDecimal money(String s) {
        return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
    }

    /** A plain number string, at most two decimals: "1500", "1250.5". */
    static String num(BigDecimal n) {
        return n.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static String num(double n) {
        return num(BigDecimal.valueOf(n));
    }
}
