/*
 * Drives a ride-now booking against the backend replacement: setUp starts it and registers a fresh
 * user, both tests reach ComfirmRide through the dashboard, and the first confirms a booking and
 * checks the server's ride list while the second reads the fare summary and tries a pickup the
 * geocoder cannot place.
 */
package com.weltevex.www.TMTCustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.weltevex.www.TMTCustomer.Activity.ComfirmRide;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Confirming a ride now, and its fare summary. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmRideTest {
    String user;

    @Before
    public void setUp() throws Exception {
        AppRun.device();
        // A new user per test means rideDetails starts empty, which is why the first test can
        // expect exactly one ride.
        user = AppRun.newUser();
    }

    private String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmingTheRideBooksItOnTheServer() throws Exception {
        ComfirmRide screen = AppRun.rideScreen(1);
        JSONObject estimate = new JSONObject(screen.getIntent().getStringExtra("jsonObject"));
        assertEquals("Jaipur Railway Station", text(screen, R.id.pick_address));
        assertEquals("Hawa Mahal, Jaipur", text(screen, R.id.drop_address));
        assertEquals("Sedan," + estimate.getString("txtduration") + " away", text(screen, R.id.toolbar_tittle));
        assertEquals("Ride Fare - ₹90", text(screen, R.id.btnRideFare));

        screen.findViewById(R.id.btnConfirmBooking).performClick();
        // The first click only asks; pressing No must close the question without booking, so the
        // test clicks Confirm again before answering Yes.
        Dialog question = AppRun.latestDialog();
        question.findViewById(R.id.btn_no).performClick();
        assertFalse(question.isShowing());
        screen.findViewById(R.id.btnConfirmBooking).performClick();
        AppRun.latestDialog().findViewById(R.id.btn_yes).performClick();
        // The booking answer arrives on the main looper, so waitFor pumps it until the
        // confirmation AlertDialog becomes the latest dialog.
        AppRun.waitFor(() -> AppRun.latestDialog() instanceof android.support.v7.app.AlertDialog);
        String answer = AppRun.screenText(AppRun.latestDialog().getWindow().getDecorView());
        assertTrue(answer, answer.contains("Confirmation!") && answer.contains("Booking ID"));
        assertEquals(View.GONE, screen.findViewById(R.id.btnConfirmBooking).getVisibility());

        JSONArray rides = AppRun.post("rideDetails", new JSONObject().put("txtuserID", user)).getJSONArray("Totalschedule");
        assertEquals(1, rides.length());
        assertEquals("Pending", rides.getJSONObject(0).getString("RideStatus"));
        // The bookID carried in the estimate is the id the server stores for the ride, tying the
        // screen's booking to the listed one.
        assertEquals(estimate.getString("bookID"), rides.getJSONObject(0).getString("bookid"));
    }

    @Test
    public void fareDetailsShowTheEstimate() throws Exception {
        ComfirmRide screen = AppRun.rideScreen(1);
        Dialog shown = AppRun.latestDialog();
        // Tapping the action bar finishes the screen without opening a dialog, shown by the latest
        // dialog still being the same object.
        screen.findViewById(R.id.action_bar).performClick();
        assertTrue(screen.isFinishing());
        assertSame(shown, AppRun.latestDialog());
        screen.findViewById(R.id.btnFareDetails).performClick();
        android.app.Activity summary = AppRun.follow(screen);
        assertEquals("Sedan", text(summary, R.id.vehicle_type));
        assertEquals("Jaipur Railway Station", text(summary, R.id.pick_up_address));
        assertEquals("3.89", text(summary, R.id.total_distance));
        assertEquals("12 km", text(summary, R.id.fare_per_km));
        // The figures add up: a ₹90 fare plus ₹4.5 tax gives the ₹94.5 total, the same value
        // DashboardTest finds as txttotamtval.
        assertEquals("₹90", text(summary, R.id.fare_amount));
        assertEquals("₹4.5", text(summary, R.id.fare_tax));
        assertEquals("₹94.5", text(summary, R.id.total_fare));

        // a pickup the geocoder cannot find: no pickup marker, and the booking is not posted
        JSONObject unknown = new JSONObject(screen.getIntent().getStringExtra("jsonObject")).put("txtpickAdd", "Jaipur Zoo");
        // A second ComfirmRide with the same estimate but an unknown pickup isolates the geocoder
        // failure from the rest of the screen.
        ComfirmRide lost = AppRun.open(ComfirmRide.class, new Intent(screen, ComfirmRide.class).putExtra("jsonObject", unknown.toString()));
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) lost.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // getMapAsync delivers the map through the main looper, so idle must run before map[0] is
        // read.
        AppRun.idle();
        assertTrue(map[0].getMarkers().isEmpty());
        assertEquals("Ride Fare - ₹90", text(lost, R.id.btnRideFare));
        lost.findViewById(R.id.btnConfirmBooking).performClick();
        AppRun.latestDialog().findViewById(R.id.btn_yes).performClick();
        // Answering Yes with an unplaceable pickup shows this toast and closes the dialog instead
        // of posting the booking.
        assertEquals("Address not found", ShadowToast.getTextOfLatestToast());
        assertFalse(AppRun.latestDialog().isShowing());
    }
}
