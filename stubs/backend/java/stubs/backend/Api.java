/*
 * Serves the backend's POST operations over one shared Store: the constructor maps each path name
 * to a method, has() tells whether a path is known, and run() calls the mapped method while
 * holding the store's monitor. Each operation reads trimmed string fields through str, checks them
 * with helpers such as user, category, point and amount that throw Refused, then changes Store
 * records and builds its answer with ok, put, obj and arr. A Refused thrown anywhere inside is
 * turned by run into an answer with resMessage "0" and its message. Some operations need earlier
 * ones: verifyOtp needs the code from sendOtp, registration needs a verified mobile, and
 * customerBooking needs the session id that fareEstimate stored.
 */
package stubs.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The POST paths. Each operation gets the fields under "truemovetravels" and gives the fields of
 * the answer, with resMessage "1" and a response for the user; a refusal gives resMessage "0" and
 * the reason.
 */
final class Api {
    /** Ends an operation with resMessage "0" and this message as the response. */
    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String message) {
            // No cause is kept, suppression is off and no stack trace is filled in, since Refused
            // only carries a message for the user and is thrown as ordinary control flow.
            super(message, null, false, false);
        }
    }

    interface Op {
        JSONObject run(JSONObject in) throws JSONException;
    }

    private static final Logger LOG = Logger.getLogger("tmt.backend");
    /**
     * Case-insensitive English "h:mm a" times such as "9:05 PM"; used both to write pick-up times
     * and, in secondOfDay, to read them back for sorting.
     */
    private static final DateTimeFormatter TIME = new DateTimeFormatterBuilder()
            .parseCaseInsensitive().appendPattern("h:mm a").toFormatter(Locale.ENGLISH);
    /**
     * Indexed by the picture type "1" to "4" that updateProfilePic accepts, so index 0 is never
     * used for a message.
     */
    private static final String[] SLOTS = {"", "Driving licence", "Aadhar card", "PAN card", "Profile picture"};

    private final Store store;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    /**
     * Path table filled once by the constructor; run looks a path up without checking, so
     * has(path) must be true before run is called.
     */
    private final Map<String, Op> ops = new LinkedHashMap<>();

    Api(Store store, String base) {
        this.store = store;
        this.base = base;
        ops.put("sendOtp", this::sendOtp);
        ops.put("verifyOtp", this::verifyOtp);
        ops.put("registration", this::registration);
        ops.put("states", this::states);
        ops.put("cities", this::cities);
        ops.put("updateProfilePic", this::updateProfilePic);
        ops.put("changePassword", this::changePassword);
        ops.put("mobileToName", this::mobileToName);
        ops.put("walletDetails", this::walletDetails);
        ops.put("walletTransfer", this::walletTransfer);
        ops.put("vehicleCategories", this::vehicleCategories);
        ops.put("fareEstimate", this::fareEstimate);
        ops.put("customerBooking", this::customerBooking);
        ops.put("packageDetail", this::packageDetail);
        ops.put("rentalBooking", this::rentalBooking);
        ops.put("rideDetails", this::rideDetails);
        ops.put("singleRideDetails", this::singleRideDetails);
        ops.put("cancelBooking", this::cancelBooking);
        ops.put("vehicleFullDetails", this::vehicleFullDetails);
    }

    boolean has(String path) {
        return ops.containsKey(path);
    }

    /** Runs the path's operation; in is null when the body held no "truemovetravels" object. */
    JSONObject run(String path, JSONObject in) throws JSONException {
        try {
            // Only states reads nothing from its input, so it alone runs on a new empty object
            // when the body held none.
            if (in == null && !path.equals("states")) throw new Refused("Invalid request");
            // Every operation runs under the store's monitor, so a check and the update after it,
            // such as a balance test and the booking, cannot interleave with another operation run
            // through this class.
            synchronized (store) {
                return ops.get(path).run(in == null ? new JSONObject() : in);
            }
        } catch (Refused r) {
            // Only Refused becomes a "0" answer; a JSONException or any other exception from an
            // operation leaves run.
            return answer("0", r.getMessage());
        }
    }

    // ---- sign-up and profile ----

    private JSONObject sendOtp(JSONObject in) throws JSONException {
        String mobile = mobile(in);
        // 1000 + nextInt(9000) gives 1000 to 9999, so the code always has four digits; a new code
        // for the same mobile replaces the old one.
        String otp = String.valueOf(1000 + random.nextInt(9000));
        store.otps.put(mobile, otp);
        LOG.info("OTP for " + mobile + ": " + otp);
        return ok("OTP sent to " + mobile);
    }

    private JSONObject verifyOtp(JSONObject in) throws JSONException {
        // Read with str rather than mobile(), so there is no format check; an unknown number
        // simply finds no code and is refused.
        String mobile = str(in, "txtmobile");
        String otp = store.otps.get(mobile);
        if (otp == null || !otp.equals(str(in, "txtotpverify"))) throw new Refused("Invalid OTP");
        // The code works once; the verified mark is what registration checks, and registration
        // removes it again when it succeeds.
        store.otps.remove(mobile);
        store.verified.add(mobile);
        return ok("Mobile number verified");
    }

    private JSONObject registration(JSONObject in) throws JSONException {
        String mobile = mobile(in), name = str(in, "txtname"), password = str(in, "txtpassword");
        // Checked in this order, so an unverified number is refused before it is tested for being
        // registered or for its name and passwords.
        if (!store.verified.contains(mobile)) throw new Refused("Please verify your mobile number with the OTP first");
        if (store.userByMobile(mobile) != null) throw new Refused("This mobile number is already registered");
        if (name.isEmpty() || password.isEmpty()) throw new Refused("Name and password are required");
        if (!password.equals(str(in, "txtconpassword"))) throw new Refused("Passwords do not match");
        Store.User u = new Store.User();
        u.id = store.newUserId();
        // For example user id 7 gives login id TMTC7.
        u.loginId = "TMTC" + u.id;
        u.name = name;
        u.mobile = mobile;
        u.email = str(in, "txtemail");
        u.password = password;
        u.picture = store.defaultPicture;
        u.token = str(in, "txttokenid");
        // The location is optional: missing, unparseable or out-of-range coordinates leave the
        // user's city and state at the User defaults.
        double[] at = optionalPoint(in, "txtlatid", "txtlongid");
        Store.City city = at == null ? null : store.nearestCity(at);
        if (city != null) {
            u.cityId = city.id;
            u.stateId = city.stateId;
        }
        store.users.add(u);
        store.verified.remove(mobile);
        return profile(u, ok("Registration successful. Welcome, " + name));
    }

    /**
     * An unknown state id gives an empty state name and an unknown city an empty city name;
     * image() calls isEmpty on each picture name, so these fields must be non-null.
     */
    private JSONObject profile(Store.User u, JSONObject out) throws JSONException {
        Store.City city = store.city(u.cityId);
        return put(out, "txtuserID", u.id, "txtmobile", u.mobile, "txtLoginID", u.loginId, "txtname", u.name,
                "txtimage", image(u.picture), "txtemail", u.email, "txtbirthday", u.birthday, "txtddress", u.address,
                "txtstateid", u.stateId, "txtstatename", store.states.getOrDefault(u.stateId, ""),
                "txtcityid", u.cityId, "txtcityname", city == null ? "" : city.name, "txtpassword", u.password,
                "txtdl", image(u.dl), "txtadhar", image(u.aadhar), "txtpan", image(u.pan));
    }

    private JSONObject states(JSONObject in) throws JSONException {
        JSONArray all = new JSONArray();
        // One row per entry, in the iteration order of store.states.
        for (Map.Entry<String, String> s : store.states.entrySet()) all.put(obj("m_loc_id", s.getKey(), "m_loc_name", s.getValue()));
        return ok("States").put("allData", all);
    }

    private JSONObject cities(JSONObject in) throws JSONException {
        String stateId = str(in, "stateid");
        JSONArray all = new JSONArray();
        // Exact id match; a state with no cities still answers resMessage "1", only the text
        // differs.
        for (Store.City c : store.cities) if (c.stateId.equals(stateId)) all.put(obj("m_loc_id", c.id, "m_loc_name", c.name));
        return ok(all.length() == 0 ? "No cities found" : "Cities").put("allData", all);
    }

    private JSONObject updateProfilePic(JSONObject in) throws JSONException {
        Store.User u = user(in);
        String slot = str(in, "txtstatus");
        // Checked before the picture is decoded, so an unknown type is refused without storing
        // anything.
        if (!slot.matches("[1-4]")) throw new Refused("Unknown picture type");
        // png() refuses before a name is taken, so an unreadable picture changes nothing; on
        // success the field points at the new name and the earlier image stays in store.images.
        byte[] png = png(str(in, "txtprofilepic"));
        String name = store.newImageName();
        store.images.put(name, png);
        // The regex leaves only "1" for the default branch, which sets the driving licence
        // picture.
        switch (slot) {
            case "4": u.picture = name; break;
            case "3": u.pan = name; break;
            case "2": u.aadhar = name; break;
            default: u.dl = name;
        }
        // For example slot "2" answers "Aadhar card uploaded" with the new picture's URL.
        return ok(SLOTS[Integer.parseInt(slot)] + " uploaded").put("txtprofilepic", image(name));
    }

    private JSONObject changePassword(JSONObject in) throws JSONException {
        Store.User u = user(in);
        String password = str(in, "txtpassword");
        // Only an empty password is refused here.
        if (password.isEmpty()) throw new Refused("Please enter a new password");
        u.password = password;
        return ok("Password changed successfully").put("txtpassword", password);
    }

    private JSONObject mobileToName(JSONObject in) throws JSONException {
        Store.User u = store.userByMobile(str(in, "txtmobile"));
        // An unknown number still answers resMessage "1", with "0" as the name.
        return ok(u == null ? "No customer with this mobile number" : "Customer found").put("txtusername", u == null ? "0" : u.name);
    }

    // ---- wallet ----

    private JSONObject walletDetails(JSONObject in) throws JSONException {
        Store.User u = user(in);
        JSONArray entries = new JSONArray();
        // Walks the wallet list from its end, so entries come out in reverse of list order.
        for (int i = u.wallet.size() - 1; i >= 0; i--) {
            Store.Entry e = u.wallet.get(i);
            entries.put(obj("txttransactionid", e.id, "txtamt", Store.num(e.amount), "txtdate", e.date,
                    "txtpaymentmode", e.mode, "txttotalamt", Store.num(e.balance)));
        }
        return ok("Wallet balance " + Store.num(u.balance)).put("txtamt", Store.num(u.balance)).put("WalletDetail", entries);
    }

    private JSONObject walletTransfer(JSONObject in) throws JSONException {
        Store.User from = user(in);
        // The amount is checked before the recipient is looked up, so a bad amount is refused
        // first.
        BigDecimal amount = amount(str(in, "txtamt"));
        Store.User to = store.userByMobile(str(in, "txtmobile"));
        if (to == null) throw new Refused("No customer with mobile number " + str(in, "txtmobile"));
        // Identity test: lookups return the Store's own User objects, so the sender's own mobile
        // yields the very same object.
        if (to == from) throw new Refused("You cannot transfer money to your own wallet");
        // compareTo ignores scale, so 100.0 equals 100.00, and sending the whole balance is
        // allowed.
        if (amount.compareTo(from.balance) > 0) throw new Refused("Insufficient wallet balance");
        // Debit and credit are two bookings under the one lock; the answer carries the sender's
        // balance after the debit.
        store.book(from, amount.negate(), "Wallet Transfer");
        store.book(to, amount, "Wallet Received");
        return ok("Amount transferred successfully").put("AmtDetail", arr(obj("txtamt", Store.num(from.balance))));
    }

    // ---- rides with a driver ----

    private JSONObject vehicleCategories(JSONObject in) throws JSONException {
        double[] here = point(in, "txtlatid", "txtlongid");
        JSONArray list = new JSONArray();
        for (Store.Category c : store.categories.values()) {
            // A category with no free driver near here is left out; the position and timing shown
            // are those of the first vehicle freeNear returns.
            List<Store.Vehicle> near = store.freeNear(store.drivers.values(), c.id, here);
            if (near.isEmpty()) continue;
            Store.Vehicle d = near.get(0);
            list.put(obj("txtcatID", c.id, "txtcatname", c.name, "txtcatImage", image(c.picture),
                    "txtlatid", String.valueOf(d.lat), "txtlongid", String.valueOf(d.lng), "txtTiming", away(here, d)));
        }
        // Refused only when every category was left out.
        if (list.length() == 0) throw new Refused("No vehicle available near you");
        return ok("Vehicles available near you").put("VechileCategory", list);
    }

    private JSONObject fareEstimate(JSONObject in) throws JSONException {
        Store.User u = user(in);
        Store.Category c = category(in);
        double[] pick = point(in, "txtpicklat", "txtpicklong"), drop = point(in, "txtdroplat", "txtdroplong");
        List<Store.Vehicle> near = store.freeNear(store.drivers.values(), c.id, pick);
        if (near.isEmpty()) throw new Refused("No driver available");
        double km = Store.km(pick, drop);
        // The fare uses this distance rounded to two places, while the duration below uses the
        // unrounded km.
        BigDecimal distance = BigDecimal.valueOf(km).setScale(2, RoundingMode.HALF_UP);
        Store.Estimate e = new Store.Estimate();
        // Session and booking ids are taken now; customerBooking reuses this bookId for the ride.
        e.sessionId = store.newSessionId();
        e.bookId = store.newBookId();
        e.userId = u.id;
        e.catId = c.id;
        // The driver is only noted, not held; customerBooking checks again which drivers are free.
        e.driverId = near.get(0).id;
        e.pickAdd = str(in, "txtpickAdd");
        e.dropAdd = str(in, "txtdropAdd");
        e.pick = pick;
        e.drop = drop;
        LocalDateTime now = LocalDateTime.now();
        e.pickDate = now.toLocalDate().toString();
        e.pickTime = now.format(TIME);
        e.distance = Store.num(distance);
        e.duration = Store.minutes(km) + " min";
        // Per-km price times distance, but never under the minimum fare: with perKm 12 and 3.456
        // km (3.46 after rounding), 12 × 3.46 = 41.52, so a minFare of 50 makes the fare 50.00.
        e.fare = c.perKm.multiply(distance).max(c.minFare).setScale(2, RoundingMode.HALF_UP);
        e.tax = tax(e.fare);
        // Kept under the session id, which customerBooking reads back from txtsessid.
        store.estimates.put(e.sessionId, e);
        String total = Store.num(e.fare.add(e.tax));
        return put(ok("Estimated fare for " + c.name + ": Rs " + total),
                "txtpickAdd", e.pickAdd, "txtdevice_id", str(in, "txtdevice_id"), "txtsessid", e.sessionId,
                "txtuserID", u.id, "txtdesignation", str(in, "txtdesignation"),
                "txtcityid", or(str(in, "txtcityid"), u.cityId), "txtstateid", or(str(in, "txtstateid"), u.stateId),
                "bookID", e.bookId, "txtVehId", c.id, "txtVehNAME", c.name, "txtdropAdd", e.dropAdd,
                "txtpickDate", e.pickDate, "txtPickTime", e.pickTime, "txtdistance", e.distance, "txtduration", e.duration,
                "txtcostperval", Store.num(c.perKm), "txtfareamtval", Store.num(e.fare), "txttaxamtval", Store.num(e.tax),
                "txttotamtval", total, "txtstatus", "1", "txtwithdriver", "1", "txtDriverID", e.driverId);
    }

    private JSONObject customerBooking(JSONObject in) throws JSONException {
        Store.User u = user(in);
        Store.Estimate e = store.estimates.get(str(in, "txtsessid"));
        // An unknown session and another user's session get the same refusal.
        if (e == null || !e.userId.equals(u.id)) throw new Refused("Fare estimate not found, please check the fare again");
        // booked is set only after every later check has passed, so a refused attempt can be tried
        // again.
        if (e.booked) throw new Refused("This ride is already booked");
        // Free drivers are looked up again at the estimate's pickup, since the driver noted at
        // estimate time may no longer be free.
        List<Store.Vehicle> near = store.freeNear(store.drivers.values(), e.catId, e.pick);
        if (near.isEmpty()) throw new Refused("No driver available");
        // Among the free drivers near the pickup: the one the app names, else the estimate's, else the nearest.
        Store.Vehicle chosen = near.get(0);
        for (Store.Vehicle v : near) if (v.id.equals(e.driverId)) chosen = v;
        // A txtDriverID that is not among these free drivers is ignored without a refusal.
        for (Store.Vehicle v : near) if (v.id.equals(str(in, "txtDriverID"))) chosen = v;
        // store.drivers must hold only Driver objects; any other Vehicle here would throw
        // ClassCastException.
        Store.Driver d = (Store.Driver) chosen;
        // Kind "3" for a ride with a driver, payment mode "1", payment status "0"; the estimate's
        // figures are copied in below.
        Store.Ride r = ride(u, "3", e.catId, e.bookId, "1", "0");
        r.vehicleId = d.id;
        r.pickAdd = e.pickAdd;
        r.pickLat = String.valueOf(e.pick[0]);
        r.pickLng = String.valueOf(e.pick[1]);
        r.dropAdd = e.dropAdd;
        r.dropLat = String.valueOf(e.drop[0]);
        r.dropLng = String.valueOf(e.drop[1]);
        r.pickDate = e.pickDate;
        r.pickTime = e.pickTime;
        r.distance = e.distance;
        r.duration = e.duration;
        r.perKm = store.categories.get(e.catId).perKm;
        r.fare = e.fare;
        r.tax = e.tax;
        e.booked = true;
        store.rides.add(r);
        // The booking number is "TMT" followed by bookId.
        return put(ok("Your ride is booked. Booking ID: " + r.bookingNo), "bookID", r.bookId, "bookingid", r.bookingNo,
                "txtDriverID", d.id, "DriverName", d.driverName, "DriverMobile", d.mobile, "VechileName", d.name,
                "VechilePlate", d.plate);
    }

    // ---- self drive and rental ----

    private JSONObject packageDetail(JSONObject in) throws JSONException {
        double[] here = point(in, "txtlatid", "txtlongid");
        String type = str(in, "txtstatus");
        JSONArray list = new JSONArray();
        // Type "1" lists self-drive packages, checking store.cars for each fare; type "2" lists
        // rental fares, checking store.drivers.
        if (type.equals("1")) {
            for (Store.Pack p : store.packs) {
                JSONArray rows = new JSONArray();
                for (Store.Fare f : p.fares) {
                    List<Store.Vehicle> near = store.freeNear(store.cars.values(), f.catId, here);
                    if (!near.isEmpty()) rows.put(fareRow(f, near, here));
                }
                // A package none of whose fares has a free car nearby is left out.
                if (rows.length() > 0) list.put(obj("txtPackname", p.name, "txtPackID", p.id, "txtPackdetail", rows));
            }
        } else if (type.equals("2")) {
            for (Store.Fare f : store.rentals) {
                List<Store.Vehicle> near = store.freeNear(store.drivers.values(), f.catId, here);
                if (!near.isEmpty()) list.put(fareRow(f, near, here));
            }
        } else {
            throw new Refused("Unknown package type");
        }
        if (list.length() == 0) throw new Refused("No vehicle available near you");
        return ok(type.equals("1") ? "Self drive packages near you" : "Rental cabs near you").put("VechileDetailsCAT", list);
    }

    /**
     * Lists every nearby vehicle with its minutes away; the fare's category must exist in
     * store.categories.
     */
    private JSONObject fareRow(Store.Fare f, List<Store.Vehicle> near, double[] here) throws JSONException {
        Store.Category c = store.categories.get(f.catId);
        JSONArray cars = new JSONArray();
        for (Store.Vehicle v : near) cars.put(obj("vecName", v.name, "txttime", away(here, v)));
        return obj("txtcatID", c.id, "txtcatname", c.name, "txtcatImage", image(c.picture), "txtPackfare", f.id,
                "txtPackname", f.name, "txtPrice", Store.num(f.price), "SecurityMoney", Store.num(f.security),
                "txthourPrice", Store.num(f.hourPrice), "txtkilometerPrice", Store.num(f.kmPrice), "txtVechileName", cars);
    }

    private JSONObject rentalBooking(JSONObject in) throws JSONException {
        Store.User u = user(in);
        Store.Fare f = store.fares.get(str(in, "txtpackage"));
        if (f == null) throw new Refused("Unknown package");
        // Kind "1" is a self drive, served from store.cars; any other kind is served from
        // store.drivers.
        boolean self = f.kind.equals("1");
        double[] pick = point(in, "txtpicklat", "txtpicklong");
        List<Store.Vehicle> near = store.freeNear(self ? store.cars.values() : store.drivers.values(), f.catId, pick);
        if (near.isEmpty()) throw new Refused("No vehicle available near you");
        // paid is "1" only when the app says so, until wallet payment below sets it.
        String mode = str(in, "txtpaymentmode"), paid = str(in, "txtpaymentstatus").equals("1") ? "1" : "0";
        if (!mode.matches("[123]")) throw new Refused("Please select a payment mode");
        // Defaults to today; checkDate refuses any date not in yyyy-MM-dd form but does not reject
        // past dates.
        String date = or(str(in, "txtpickDate"), LocalDate.now().toString());
        checkDate(date);
        if (mode.equals("2")) {
            // Mode "2" takes only the security money from the wallet, not the price, and needs a
            // balance of at least that much.
            if (u.balance.compareTo(f.security) < 0) throw new Refused("Insufficient amount in your wallet");
            store.book(u, f.security.negate(), self ? "Self Drive Security" : "Rental Security");
            paid = "1";
        }
        Store.Ride r = ride(u, f.kind, f.catId, store.newBookId(), mode, paid);
        // a self drive takes its car now; a rental's driver is assigned when the ride starts
        if (self) r.vehicleId = near.get(0).id;
        r.fareId = f.id;
        r.pickAdd = str(in, "txtpickAdd");
        r.pickLat = String.valueOf(pick[0]);
        r.pickLng = String.valueOf(pick[1]);
        // The app sends "0" for no drop address, which is stored as empty.
        r.dropAdd = str(in, "txtdropAdd").equals("0") ? "" : str(in, "txtdropAdd");
        // Drop coordinates are stored as sent, without the range check point() applies to the
        // pickup.
        r.dropLat = str(in, "txtdroplat");
        r.dropLng = str(in, "txtdroplong");
        r.pickDate = date;
        r.pickTime = or(str(in, "txtPickTime"), LocalTime.now().format(TIME));
        // The ride's duration field holds the fare's name.
        r.duration = f.name;
        r.fare = f.price;
        r.tax = tax(f.price);
        store.rides.add(r);
        return put(ok((self ? "Your self drive is booked" : "Your rental is booked") + ". Booking ID: " + r.bookingNo),
                "bookID", r.bookId, "bookingid", r.bookingNo);
    }

    // ---- ride lists ----

    private JSONObject rideDetails(JSONObject in) throws JSONException {
        Store.User u = user(in);
        // Both bounds are optional and inclusive; they are validated, then compared as strings,
        // which orders yyyy-MM-dd dates correctly.
        String from = str(in, "txtFromDate"), to = str(in, "txtToDate");
        if (!from.isEmpty()) checkDate(from);
        if (!to.isEmpty()) checkDate(to);
        List<Store.Ride> mine = new ArrayList<>();
        for (Store.Ride r : store.rides) {
            if (r.userId.equals(u.id) && (from.isEmpty() || r.pickDate.compareTo(from) >= 0)
                    && (to.isEmpty() || r.pickDate.compareTo(to) <= 0)) mine.add(r);
        }
        // reversed() applies to the whole chain, so the latest date comes first, then the later
        // time, then the later seq; on one day "9:30 PM" (second 77400) precedes "10:00 AM"
        // (36000), and an unparseable time counts as -1, after all others that day.
        mine.sort(Comparator.comparing((Store.Ride r) -> r.pickDate).thenComparingInt(r -> secondOfDay(r.pickTime))
                .thenComparingLong(r -> r.seq).reversed());
        JSONArray list = new JSONArray();
        for (Store.Ride r : mine) {
            // Each ride's category must still exist, or c.name throws.
            Store.Category c = store.categories.get(r.catId);
            list.put(obj("CustName", u.name, "CustID", u.loginId, "PickDate", r.pickDate, "PickTime", r.pickTime,
                    "DropDate", r.dropDate, "DropTime", r.dropTime, "PickAddress", r.pickAdd, "DropAddress", r.dropAdd,
                    "RideStatus", r.status, "bookid", r.bookId, "bookingid", r.bookingNo, "picklat", r.pickLat,
                    "picklong", r.pickLng, "droplat", r.dropLat, "droplong", r.dropLng, "catvecname", c.name,
                    "catvecimage", image(c.picture), "totamt", Store.num(r.total()), "RentSelfStatus", r.kind));
        }
        return ok(mine.isEmpty() ? "No rides found" : mine.size() + " rides found").put("Totalschedule", list);
    }

    private JSONObject singleRideDetails(JSONObject in) throws JSONException {
        Store.Ride r = ownRide(in);
        // A rental not yet given a driver has no vehicle, so its vehicle fields come back empty;
        // only a Driver gives a driver name.
        Store.Vehicle v = store.vehicle(r.vehicleId);
        String driver = v instanceof Store.Driver ? ((Store.Driver) v).driverName : "";
        return ok("Ride " + r.bookingNo).put("completeschedule", arr(obj("bookid", r.bookId, "bookingid", r.bookingNo,
                "RideStatus", r.status, "DriverName", driver, "VechileName", v == null ? "" : v.name,
                "VechileModel", v == null ? "" : v.model, "VechilePlate", v == null ? "" : v.plate,
                "grandtot", Store.num(r.grandTotal()), "PickTime", r.pickTime, "PickDate", r.pickDate,
                "PickAddress", r.pickAdd, "distance", r.distance, "CurDuration", r.duration,
                "rideDuration", r.rideDuration, "ExtDuration", r.extDuration, "ExtCharge", Store.num(r.extCharge),
                "discount", Store.num(r.discount), "NightChrage", Store.num(r.nightCharge), "DropTime", r.dropTime,
                "DropDate", r.dropDate, "DropAddress", r.dropAdd, "basefare", Store.num(r.fare), "tax", Store.num(r.tax),
                "totamt", Store.num(r.total()), "paymentstatus", r.payStatus, "paymentmode", r.payMode,
                "reason", r.reason)));
    }

    private JSONObject cancelBooking(JSONObject in) throws JSONException {
        Store.Ride r = ownRide(in);
        if (!r.status.equals("Pending")) {
            // Gives the wording for each status other than Pending, e.g. "Complete" becomes
            // "completed".
            String now = Map.of("Running", "running", "Complete", "completed", "Cancel", "already cancelled").get(r.status);
            throw new Refused("Only a pending ride can be cancelled; ride " + r.bookingNo + " is " + now);
        }
        r.status = "Cancel";
        r.reason = or(str(in, "txtreason"), "Cancelled by customer");
        String refund = "";
        Store.Fare f = store.fares.get(r.fareId);
        // Only a wallet-paid ride with a known fare gets its security money back, to the ride's
        // owner; payStatus then drops to "0".
        if (r.payMode.equals("2") && r.payStatus.equals("1") && f != null) {
            store.book(store.user(r.userId), f.security, "Refund");
            r.payStatus = "0";
            refund = "; " + Store.num(f.security) + " is back in your wallet";
        }
        return put(ok("Ride " + r.bookingNo + " is cancelled" + refund), "bookid", r.bookId, "RideStatus", r.status);
    }

    private JSONObject vehicleFullDetails(JSONObject in) throws JSONException {
        Store.Category c = category(in);
        JSONArray features = new JSONArray(), faq = new JSONArray(), slides = new JSONArray();
        for (String s : c.features) features.put(obj("txtFeature", s));
        for (String[] qa : c.faq) faq.put(obj("txtheadQues", qa[0], "txtheadAns", qa[1]));
        // Slide pictures go out as URLs under the same key the features use.
        for (String s : c.slides) slides.put(obj("txtFeature", image(s)));
        return put(ok(c.name), "VechileDetails", arr(obj("txtcatname", c.name)),
                "VehIntro", arr(obj("txtSeater", c.seats, "txtIntro", c.intro, "txtIntImage", image(c.picture))),
                "VehFeature", features, "VehFAQ", faq, "Vehideal", slides);
    }

    // ---- helpers ----

    private Store.User user(JSONObject in) {
        Store.User u = store.user(str(in, "txtuserID"));
        if (u == null) throw new Refused("Unknown user, please log in again");
        return u;
    }

    private Store.Category category(JSONObject in) {
        Store.Category c = store.categories.get(str(in, "txtVehId"));
        if (c == null) throw new Refused("Unknown vehicle category");
        return c;
    }

    private Store.Ride ownRide(JSONObject in) {
        Store.User u = user(in);
        Store.Ride r = store.ride(str(in, "txtbookid"));
        // Another user's ride gets the same refusal as a missing one.
        if (r == null || !r.userId.equals(u.id)) throw new Refused("No ride found");
        return r;
    }

    /** A new Pending ride, not yet kept. */
    private Store.Ride ride(Store.User u, String kind, String catId, String bookId, String payMode, String payStatus) {
        Store.Ride r = new Store.Ride();
        // The store's sequence number breaks ties between rides with the same date and time in
        // rideDetails.
        r.seq = store.newSeq();
        r.bookId = bookId;
        r.bookingNo = "TMT" + bookId;
        r.userId = u.id;
        r.kind = kind;
        r.catId = catId;
        r.status = "Pending";
        r.payMode = payMode;
        r.payStatus = payStatus;
        return r;
    }

    private String image(String name) {
        // An empty name gives ""; otherwise "images/" and the name follow base, so "a.png" becomes
        // base + "images/a.png".
        return name.isEmpty() ? "" : base + "images/" + name;
    }

    private static String away(double[] here, Store.Vehicle v) {
        return Store.minutes(Store.km(here, new double[] {v.lat, v.lng})) + " min";
    }

    private static BigDecimal tax(BigDecimal fare) {
        // Fare times Store.TAX_RATE, rounded half up to two places.
        return fare.multiply(Store.TAX_RATE).setScale(2, RoundingMode.HALF_UP);
    }

    private static String mobile(JSONObject in) {
        String mobile = str(in, "txtmobile");
        // Exactly ten digits 0-9; eleven digits, inner spaces or a leading plus are refused, while
        // outer spaces were already trimmed by str.
        if (!mobile.matches("\\d{10}")) throw new Refused("Please enter a valid 10 digit mobile number");
        return mobile;
    }

    private static BigDecimal amount(String s) {
        try {
            BigDecimal a = new BigDecimal(s);
            // Positive with at most two decimals once trailing zeros are dropped: "10.500" passes
            // as 10.5, while "10.005" and "0" are refused, and text that is not a number fails in
            // the constructor and is refused below.
            if (a.signum() > 0 && a.stripTrailingZeros().scale() <= 2) return a;
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Refused("Please enter a valid amount");
    }

    private static double[] point(JSONObject in, String latKey, String lngKey) {
        double[] p = optionalPoint(in, latKey, lngKey);
        if (p == null) throw new Refused("Location not available");
        return p;
    }

    private static double[] optionalPoint(JSONObject in, String latKey, String lngKey) {
        try {
            double lat = Double.parseDouble(str(in, latKey)), lng = Double.parseDouble(str(in, lngKey));
            // Out-of-range values count as missing, and so do NaN and infinities, since any
            // comparison with NaN is false and infinity exceeds both limits.
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {lat, lng} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void checkDate(String date) {
        try {
            // ISO form only: a one-digit month or a day the month does not have is refused.
            LocalDate.parse(date);
        } catch (DateTimeParseException e) {
            throw new Refused("Dates must be given as yyyy-MM-dd");
        }
    }

    private static int secondOfDay(String time) {
        try {
            return LocalTime.parse(time, TIME).toSecondOfDay();
        } catch (DateTimeParseException e) {
            // An unparseable time gives -1, which sorts before every real time of day.
            return -1;
        }
    }

    /** PNG bytes of a Base64 picture (line breaks allowed); other formats are turned into PNG. */
    private static byte[] png(String base64) {
        try {
            // The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
            byte[] bytes = Base64.getMimeDecoder().decode(base64);
            // ImageIO.read gives null when no installed reader knows the format, which ends in the
            // refusal below.
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image != null) {
                // Input already in PNG form, known by its leading signature bytes, is kept byte
                // for byte; other readable formats are re-encoded as PNG.
                if (bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') return bytes;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                return out.toByteArray();
            }
        } catch (IOException | RuntimeException e) {
            // refused below
        }
        // Reached when no image was read, writing failed, or the Base64 was bad, which the decoder
        // reports as IllegalArgumentException.
        throw new Refused("The picture could not be read");
    }

    static String str(JSONObject in, String key) {
        Object v = in.opt(key);
        // A missing key or JSON null gives ""; any other value gives its toString trimmed, so the
        // number 12 gives "12".
        return v == null || JSONObject.NULL.equals(v) ? "" : v.toString().trim();
    }

    private static String or(String value, String fallback) {
        return value.isEmpty() ? fallback : value;
    }

    static JSONObject answer(String resMessage, String response) throws JSONException {
        return new JSONObject().put("resMessage", resMessage).put("response", response);
    }

    private static JSONObject ok(String response) throws JSONException {
        return answer("1", response);
    }

    private static JSONObject obj(Object... keysAndValues) throws JSONException {
        return put(new JSONObject(), keysAndValues);
    }

    private static JSONObject put(JSONObject o, Object... keysAndValues) throws JSONException {
        // Arguments alternate key and value, keys must be Strings and an odd count throws;
        // org.json's put removes the key for a null value, so null fields are left out of answers.
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static JSONArray arr(Object... items) {
        JSONArray a = new JSONArray();
        for (Object item : items) a.put(item);
        return a;
    }
}
