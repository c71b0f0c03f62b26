package com.weltevex.www.TMTCustomer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.weltevex.www.TMTCustomer.Activity.ComfirmRide;
import com.weltevex.www.TMTCustomer.Activity.Dashboard;
import com.weltevex.www.TMTCustomer.SplashScreen.SplashAcivity;
import com.weltevex.www.TMTCustomer.volley.SharedPref;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.backend.BackendServer;

/**
 * What the tests do as the device and the user: start the backend replacement, give the device a
 * position, pump the main looper while the app waits for the server, and read screens back.
 */
public final class AppRun {
    /** The seeded customer (stubs/backend/seed.json). */
    public static final String SEED_USER = "101", SEED_MOBILE = "9829012345", SEED_PASSWORD = "aarav123";
    private static final List<String> LOG = new ArrayList<>();
    private static int mobiles;

    private AppRun() {
    }

    /** Starts the backend once, points the app at it and gives the device a position in Jaipur and mounted storage. */
    public static void device() {
        BackendServer.startOnce();
        synchronized (LOG) {
            if (LOG.isEmpty()) {
                LOG.add("started");
                Logger.getLogger("tmt.backend").addHandler(new Handler() {
                    @Override
                    public void publish(LogRecord record) {
                        synchronized (LOG) {
                            LOG.add(record.getMessage());
                        }
                    }

                    @Override
                    public void flush() {
                    }

                    @Override
                    public void close() {
                    }
                });
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(26.9124);
        location.setLongitude(75.7873);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Pumps the main looper until the condition holds (the app's answers arrive there), the
     * device's clock running on meanwhile (Picasso's dispatcher waits on it).
     */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Has the server answer every request 503, as when it is down, until called with false. */
    public static void serverDown(boolean down) {
        if (down) {
            System.setProperty("tmt.backend.down", "true");
        } else {
            System.clearProperty("tmt.backend.down");
        }
    }

    /** How many Volley network threads are running in this JVM. */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The activity the given one started last, opened as the system would. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** A row of a list as the screen shows it, after a layout pass. */
    public static View row(RecyclerView list, int position) {
        rows(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Every shown text on a screen, one line each. */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(screenText(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    /** The rows a list shows once laid out on a 1080x1920 screen. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(SharedPref.SHARED_PREFERENCE, Context.MODE_PRIVATE);
    }

    /** A mobile number no test has used yet. */
    public static synchronized String newMobile() {
        return String.format("97%08d", (System.nanoTime() / 1000 + ++mobiles) % 100000000);
    }

    /** The OTP the server wrote to its log for this mobile (SMS can't be sent here). */
    public static String otpFor(String mobile) {
        synchronized (LOG) {
            String otp = null;
            Pattern pattern = Pattern.compile("OTP for " + mobile + ": (\\d+)");
            for (String line : LOG) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.find()) {
                    otp = matcher.group(1);
                }
            }
            return otp;
        }
    }

    /** Posts to the server as the app does and returns the answer's "truemovetravels" object. */
    public static JSONObject post(String path, JSONObject fields) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("tmt.base.url") + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("truemovetravels", fields).toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(read(connection.getInputStream()), StandardCharsets.UTF_8)).getJSONObject("truemovetravels");
    }

    public static byte[] get(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            input.transferTo(bytes);
            return bytes.toByteArray();
        }
    }

    /** From the launcher's dashboard, a ride now between two places with the given vehicle row. */
    public static ComfirmRide rideScreen(int vehicle) throws Exception {
        Dashboard dashboard = (Dashboard) follow(open(SplashAcivity.class));
        RecyclerView vehicles = dashboard.findViewById(R.id.vehicle_recycler);
        waitFor(() -> vehicles.getAdapter() != null);
        row(vehicles, vehicle).findViewById(R.id.vehImg).performClick();
        row(vehicles, vehicle);
        ((EditText) dashboard.findViewById(R.id.et_pick_address)).setText("Jaipur Railway Station");
        ((EditText) dashboard.findViewById(R.id.et_drop_address)).setText("Hawa Mahal, Jaipur");
        dashboard.findViewById(R.id.btn_ride_now).performClick();
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        return (ComfirmRide) follow(dashboard);
    }

    /** Signs up a new user through the server and stores it as RegistrationActivity would. */
    public static String newUser() throws Exception {
        String mobile = newMobile();
        post("sendOtp", new JSONObject().put("txtmobile", mobile).put("txtdesignation", "3").put("txtotptype", "1"));
        post("verifyOtp", new JSONObject().put("txtmobile", mobile).put("txtotpverify", otpFor(mobile)));
        JSONObject user = post("registration", new JSONObject().put("txtname", "Test User").put("txtemail", "test@example.com")
                .put("txtmobile", mobile).put("txtpassword", "secret1").put("txtconpassword", "secret1")
                .put("txtlatid", "26.9124").put("txtlongid", "75.7873"));
        signIn(user.getString("txtuserID"), user.getString("txtpassword"), mobile);
        return user.getString("txtuserID");
    }

    /** Stores the user as the app keeps a signed-up user. */
    public static void signIn(String userId, String password, String mobile) {
        prefs().edit().clear().putString(SharedPref.USER_ID, userId).putString(SharedPref.PASSWORD, password)
                .putString(SharedPref.MOBILE_NUMBER, mobile).putString(SharedPref.NAME, "Test User")
                .putString(SharedPref.STATE_ID, "1").putString(SharedPref.STATE_NAME, "Rajasthan")
                .putString(SharedPref.CITY_ID, "11").putString(SharedPref.CITY_NAME, "Jaipur")
                .putString(SharedPref.PROFILE_IMAGE, System.getProperty("tmt.base.url") + "images/default-profile.png").commit();
    }
}
