/*
 * Checks the dashboard a signed-in seed customer reaches from the splash screen: setUp prepares
 * the device, stores the seed customer and opens the screen the splash starts, which the cast
 * requires to be Dashboard; the single test then walks through the vehicle list, a ride-now
 * estimate, the self-drive and rental launches with their input checks, and the menu buttons one
 * screen at a time.
 */
package com.weltevex.www.TMTCustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.weltevex.www.TMTCustomer.Activity.ComfirmRide;
import com.weltevex.www.TMTCustomer.Activity.Dashboard;
import com.weltevex.www.TMTCustomer.Activity.DriverAddress;
import com.weltevex.www.TMTCustomer.Activity.RentalBookRide;
import com.weltevex.www.TMTCustomer.Activity.TotalRides;
import com.weltevex.www.TMTCustomer.Activity.UpdatePassword;
import com.weltevex.www.TMTCustomer.Activity.VehicleDetail;
import com.weltevex.www.TMTCustomer.Activity.ViewProfile;
import com.weltevex.www.TMTCustomer.Activity.ViewProfileImage;
import com.weltevex.www.TMTCustomer.Activity.WalletActivity;
import com.weltevex.www.TMTCustomer.Activity.YourRideActivity;
import com.weltevex.www.TMTCustomer.SplashScreen.SplashAcivity;
import com.weltevex.www.TMTCustomer.volley.SharedPref;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The dashboard, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    Dashboard dashboard;

    @Before
    public void setUp() throws Exception {
        AppRun.device();
        // The seed customer brings server-side data from the seed file, such as the 1592.9 wallet
        // amount awaited below.
        AppRun.signIn(AppRun.SEED_USER, AppRun.SEED_PASSWORD, AppRun.SEED_MOBILE);
        dashboard = (Dashboard) AppRun.follow(AppRun.open(SplashAcivity.class));
    }

    /**
     * Clicks a button and consumes the started intent with getNextStartedActivity, so each call
     * sees only the activity that click opened.
     */
    private String started(int id) {
        dashboard.findViewById(id).performClick();
        return shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void dashboardListsVehiclesEstimatesAFareAndLeadsToEveryScreen() throws Exception {
        RecyclerView vehicles = dashboard.findViewById(R.id.vehicle_recycler);
        // The condition holds only once the adapter is set and the wallet amount is stored, so
        // neither check below can run before its data has arrived on the main looper.
        AppRun.waitFor(() -> vehicles.getAdapter() != null && "1592.9".equals(AppRun.prefs().getString(SharedPref.WALLET_AMOUNT, "")));
        assertEquals(3, vehicles.getAdapter().getItemCount());
        assertEquals("Sedan", ((TextView) AppRun.row(vehicles, 1).findViewById(R.id.vehName)).getText().toString());

        // Selecting row 1 gives its image a background and leaves row 0 without one, which is how
        // the chosen vehicle is marked.
        AppRun.row(vehicles, 1).findViewById(R.id.vehImg).performClick();
        assertNotNull(AppRun.row(vehicles, 1).findViewById(R.id.vehImg).getBackground());
        assertNull(AppRun.row(vehicles, 0).findViewById(R.id.vehImg).getBackground());

        // Tapping the name rather than the image opens VehicleDetail; Sedan sits at position 1 but
        // carries vehicle id 2.
        AppRun.row(vehicles, 1).findViewById(R.id.vehName).performClick();
        Intent detail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(VehicleDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("vehicle_id"));

        ((EditText) dashboard.findViewById(R.id.et_pick_address)).setText("Jaipur Railway Station");
        ((EditText) dashboard.findViewById(R.id.et_drop_address)).setText("Hawa Mahal, Jaipur");
        dashboard.findViewById(R.id.btn_ride_now).performClick();
        AppRun.waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        // The estimate travels as a JSON string extra, and its driver id must equal the static
        // Dashboard.nearestDriverId the dashboard sets.
        Intent ride = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ComfirmRide.class.getName(), ride.getComponent().getClassName());
        JSONObject estimate = new JSONObject(ride.getStringExtra("jsonObject"));
        assertEquals("Sedan", estimate.getString("txtVehNAME"));
        assertEquals("3.89", estimate.getString("txtdistance"));
        assertEquals("94.5", estimate.getString("txttotamtval"));
        assertEquals(estimate.getString("txtDriverID"), Dashboard.nearestDriverId);

        // Self-drive sends ride_type and time_type of 1 and rental sends 2 for both; only rental
        // asks for a date and a time.
        dashboard.findViewById(R.id.btn_self_drive).performClick();
        Intent selfDrive = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(RentalBookRide.class.getName(), selfDrive.getComponent().getClassName());
        assertEquals("Jaipur Railway Station", selfDrive.getStringExtra("pick_address"));
        assertEquals("1", selfDrive.getStringExtra("ride_type"));
        assertEquals("1", selfDrive.getStringExtra("time_type"));
        ((EditText) dashboard.findViewById(R.id.et_date)).setText("2026-12-24");
        // With a date but no time, rental sets an error on the time field and starts nothing,
        // since the next intent read is the one carrying 9:30 AM.
        dashboard.findViewById(R.id.btn_rental).performClick();
        assertEquals("Please enter time", ((EditText) dashboard.findViewById(R.id.et_time)).getError().toString());
        ((EditText) dashboard.findViewById(R.id.et_time)).setText("9:30 AM");
        dashboard.findViewById(R.id.btn_rental).performClick();
        Intent rental = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("2", rental.getStringExtra("ride_type"));
        assertEquals("2", rental.getStringExtra("time_type"));
        assertEquals("2026-12-24", rental.getStringExtra("date"));
        assertEquals("9:30 AM", rental.getStringExtra("time"));
        ((EditText) dashboard.findViewById(R.id.et_pick_address)).setText("Jaipur Zoo");
        // An unknown pickup makes self-drive show a toast and start nothing, shown by
        // getNextStartedActivity returning null.
        dashboard.findViewById(R.id.btn_self_drive).performClick();
        assertEquals("Address not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // Seven menu buttons, each mapped here to the one screen it opens.
        assertEquals(ViewProfileImage.class.getName(), started(R.id.profile_image));
        assertEquals(YourRideActivity.class.getName(), started(R.id.btn_your_rides));
        assertEquals(TotalRides.class.getName(), started(R.id.btn_total_rides));
        assertEquals(ViewProfile.class.getName(), started(R.id.btn_profile));
        assertEquals(UpdatePassword.class.getName(), started(R.id.btn_change_password));
        assertEquals(WalletActivity.class.getName(), started(R.id.btn_wallet));
        assertEquals(DriverAddress.class.getName(), started(R.id.btn_address));
    }
}
