/*
 * Opens the ride confirmation screen for a new user's booking and waits until its map shows the
 * single pickup marker. driverAt writes a driver position into the Firebase realtime database
 * under the booking id taken from the screen's launch extra. The first test expects one car marker
 * and one route from the car to the pickup, and on a later position only the marker and camera
 * move. The second test hands a driver-assigned push straight to the messaging service, then
 * checks the dialog it shows, its close button and its call button.
 */
package com.weltevex.www.TMTCustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;
import com.weltevex.www.TMTCustomer.Activity.ComfirmRide;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Following the driver on the map, and the driver-assigned push. */
@RunWith(RobolectricTestRunner.class)
public class LiveRideTest {
    ComfirmRide screen;
    /**
     * The map is set by the asynchronous callback in setUp, and every test reads markers,
     * polylines and the camera from it.
     */
    GoogleMap map;

    @Before
    public void setUp() throws Exception {
        AppRun.device();
        AppRun.newUser();
        screen = AppRun.rideScreen(0);
        SupportMapFragment fragment = (SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map);
        // The callback only stores the map; the wait below ensures it exists and already carries
        // the pickup marker before any test runs.
        fragment.getMapAsync(googleMap -> map = googleMap);
        AppRun.waitFor(() -> map != null && map.getMarkers().size() == 1);
    }

    /** The driver's side of the run: the driver app writes its position under the booking. */
    private void driverAt(double latitude, double longitude) throws Exception {
        Map<String, Object> position = new HashMap<>();
        // The coordinates are written as strings, for example 26.905 becomes "26.905".
        position.put("latitude", String.valueOf(latitude));
        position.put("longitude", String.valueOf(longitude));
        // setValue replaces the whole booking/<id> node, so each call stands for one fresh driver
        // position.
        FirebaseDatabase.getInstance().getReference().child("booking").child(booking()).setValue(position);
    }

    private String booking() throws Exception {
        // The id comes from the JSON string the screen was launched with, so driver positions land
        // under this screen's own booking.
        return new JSONObject(screen.getIntent().getStringExtra("jsonObject")).getString("bookID");
    }

    private static void near(LatLng expected, LatLng actual) {
        // The tolerance of 1e-4 degrees is about 11 metres of latitude, enough to absorb map
        // rounding.
        assertEquals(expected.latitude, actual.latitude, 1e-4);
        assertEquals(expected.longitude, actual.longitude, 1e-4);
    }

    @Test
    public void theDriversCarMovesOnTheMapAndTheRouteToThePickupIsDrawnOnce() throws Exception {
        LatLng pickup = new LatLng(26.9196, 75.7878);
        near(pickup, map.getMarkers().get(0).getPosition());

        driverAt(26.9050, 75.7980);
        // Both conditions are awaited together because the car marker and the route can appear on
        // separate callbacks.
        AppRun.waitFor(() -> map.getMarkers().size() == 2 && map.getPolylines().size() == 1);
        Marker car = map.getMarkers().get(1);
        near(new LatLng(26.9050, 75.7980), car.getPosition());
        // The car marker's title carries the booking id.
        assertEquals(booking(), car.getTitle());
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        near(new LatLng(26.9050, 75.7980), route.get(0));
        near(pickup, route.get(route.size() - 1));

        driverAt(26.9100, 75.7930);
        // Exact equality holds because "26.91" parses back to the same double that was written.
        AppRun.waitFor(() -> car.getPosition().latitude == 26.91);
        near(new LatLng(26.9100, 75.7930), map.getCameraPosition().target);
        // After the move there are still two markers and one route, so the car is moved rather
        // than added again and the route is not redrawn.
        assertEquals(2, map.getMarkers().size());
        assertEquals(1, map.getPolylines().size());

        // An inner TaskParser run on an empty string yields no route, which must end in the
        // not-found toast.
        screen.new TaskParser().execute("");
        AppRun.waitForToast("Direction not found!");
    }

    @Test
    public void theDriverAssignedPushShowsTheDriverWhoCanBeCalled() throws Exception {
        // The service is built through Robolectric so that it has an application context when the
        // push arrives.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The data keys use the spellings the service reads, and the driver picture URL is built
        // from the "tmt.base.url" system property.
        RemoteMessage push = new RemoteMessage.Builder("customer").addData("DriverName", "Suresh Meena")
                .addData("DriverMobile", "9829011102").addData("VechileName", "Honda City").addData("VechilePlate", "RJ14 CB 2202")
                .addData("txtDriverimage", System.getProperty("tmt.base.url") + "images/driver-d2.png").build();
        service.onMessageReceived(push);
        AppRun.idle();
        Dialog driver = AppRun.latestDialog();
        assertTrue(driver.isShowing());
        assertEquals("Suresh Meena", ((TextView) driver.findViewById(R.id.driver_name)).getText().toString());
        assertEquals("9829011102", ((TextView) driver.findViewById(R.id.driver_mobile)).getText().toString());
        // The vehicle line joins the vehicle name and the plate with one space.
        assertEquals("Honda City RJ14 CB 2202", ((TextView) driver.findViewById(R.id.vehicle_desc)).getText().toString());
        driver.findViewById(R.id.close).performClick();
        assertFalse(driver.isShowing());

        // The close button hid the dialog, so a second push is needed before the call button can
        // be used.
        service.onMessageReceived(push);
        AppRun.idle();
        driver.findViewById(R.id.call).performClick();
        // The call intent is started from the ride screen, which shows that the dialog belongs to
        // that activity.
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9829011102", call.getDataString());
    }
}
