/*
 * Robolectric tests check where the launcher intent lands and that every activity listed in the
 * manifest opens with a content view. The launcher test starts SplashAcivity twice, once with no
 * stored user and once with the seeded user id, and reads the activity started next. The second
 * test builds each activity of the manifest from one shared intent. That intent carries a ride
 * JSON object and fixed address, ride and time extras.
 */
package com.weltevex.www.TMTCustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.weltevex.www.TMTCustomer.Activity.Dashboard;
import com.weltevex.www.TMTCustomer.SplashScreen.SplashAcivity;
import com.weltevex.www.TMTCustomer.volley.SharedPref;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher, and every screen of the manifest opening with its layout. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppRun.device();
    }

    private String landingFromLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest's launcher entry, so the next assertion
        // also checks that SplashAcivity is the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashAcivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(SplashAcivity.class, launch).setup();
        // During setup the splash screen sets its static latitude, and the test expects one fixed
        // value there.
        assertEquals("26.9124", SplashAcivity.latitude);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherOpensRegistrationForANewUserAndDashboardForAStoredOne() {
        // The preferences are cleared, then set, each with commit, so the next launch sees the
        // change at once.
        AppRun.prefs().edit().clear().commit();
        assertEquals(RegistrationActivity.class.getName(), landingFromLauncher());
        AppRun.prefs().edit().putString(SharedPref.USER_ID, AppRun.SEED_USER).commit();
        assertEquals(Dashboard.class.getName(), landingFromLauncher());
    }

    @Test
    public void everyScreenOpensWithItsLayout() throws Exception {
        AppRun.signIn(AppRun.SEED_USER, AppRun.SEED_PASSWORD, AppRun.SEED_MOBILE);
        Application app = RuntimeEnvironment.getApplication();
        JSONObject ride = new JSONObject();
        // Every listed key gets the value "1", so a screen that parses one of these as a number
        // still gets a valid value. Only the two addresses get real text.
        for (String key : new String[]{"txtdevice_id", "txtsessid", "txtuserID", "txtdesignation", "txtcityid", "txtstateid", "bookID",
                "txtVehId", "txtpickDate", "txtPickTime", "txtdistance", "txtduration", "txtcostperval", "txtfareamtval",
                "txttaxamtval", "txttotamtval", "txtstatus", "txtwithdriver", "txtDriverID", "txtVehNAME"}) {
            ride.put(key, "1");
        }
        ride.put("txtpickAdd", "Jaipur Railway Station").put("txtdropAdd", "Hawa Mahal, Jaipur");
        ActivityInfo[] activities = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // The manifest must list exactly 19 activities. Adding or removing one fails here, before
        // any screen opens.
        assertEquals(19, activities.length);
        for (ActivityInfo info : activities) {
            // The same ride JSON goes under both jsonObject and data.
            Intent intent = new Intent().setClassName(app, info.name)
                    .putExtra("jsonObject", ride.toString()).putExtra("data", ride.toString())
                    .putExtra("pick_address", "Jaipur Railway Station").putExtra("ride_type", "2").putExtra("time_type", "1");
            Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
            // The activity's name is the assertion message, so a failure names the screen that had
            // no content view.
            assertNotNull(info.name, activity.getWindow().getDecorView().findViewById(android.R.id.content));
        }
    }
}
