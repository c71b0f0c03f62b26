/*
 * Robolectric tests drive the ride list, the ride history and the ride detail screens against the
 * backend that AppRun reaches, and they check the rows, intents, dialogs and stored data that
 * result. Each test starts from AppRun.device(). Most tests then sign in as the seeded user, whose
 * list and history each load four rides. The helpers loaded, text and whenServerDown wait for an
 * adapter, read a row's text, and check that a progress dialog closes when a request fails. One
 * test books a ride over the backend, cancels it through the UI, reads the stored reason back, and
 * checks that pull-to-refresh leaves AppRun.volleyThreads unchanged.
 */
package com.weltevex.www.TMTCustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weltevex.www.TMTCustomer.Activity.SingleRidesDetails;
import com.weltevex.www.TMTCustomer.Activity.TotalRides;
import com.weltevex.www.TMTCustomer.Activity.YourRideActivity;
import com.weltevex.www.TMTCustomer.Adapters.YourRideAdapter;
import com.weltevex.www.TMTCustomer.models.YourRideModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Your rides, ride history and ride details. */
@RunWith(RobolectricTestRunner.class)
public class RidesTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from AppRun.device(). Sign-in is left to the
        // tests that need it.
        AppRun.device();
    }

    private static String text(View row, int id) {
        // A missing id gives null, and calling getText on it throws a NullPointerException. A view
        // that is not a TextView throws a ClassCastException. Either way the test fails.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static RecyclerView loaded(Activity screen, int id, int rows) {
        RecyclerView list = screen.findViewById(id);
        // The adapter is set only once the rides arrive, so the condition needs a non-null adapter
        // and the exact row count. If the list settles on another count, the condition never
        // becomes true.
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** Runs the action with the server down; the progress dialog it shows must go away. */
    private static void whenServerDown(Runnable action) {
        AppRun.serverDown(true);
        try {
            action.run();
            // latestDialog must already be the progress dialog that the action opened. If that
            // dialog stays up after the failed request, this condition stays false.
            AppRun.waitFor(() -> !AppRun.latestDialog().isShowing());
        } finally {
            // This sits in finally, so a failed wait cannot leave the server marked down for the
            // steps that follow.
            AppRun.serverDown(false);
        }
    }

    private static YourRideModel ride(String status, String drop) {
        // Only the status and the drop address vary between calls, and every other argument is
        // fixed. Two rides built here therefore differ in just those two fields, which the
        // holder-reuse check below relies on.
        return new YourRideModel("", null, "", "", "", "Vaishali Nagar, Jaipur", drop, "1", status, "", "", "", "");
    }

    @Test
    public void yourRidesAreStyledByStatusAndCompleteOnesOpenTheirDetails() throws Exception {
        AppRun.signIn(AppRun.SEED_USER, AppRun.SEED_PASSWORD, AppRun.SEED_MOBILE);
        YourRideActivity screen = AppRun.open(YourRideActivity.class);
        // The seeded user has four rides. Rows 0, 1 and 2 are taken as running, complete and
        // cancelled, in the order the list shows them.
        RecyclerView list = loaded(screen, R.id.your_ride_recycler, 4);
        View running = AppRun.row(list, 0), complete = AppRun.row(list, 1), cancelled = AppRun.row(list, 2);
        assertEquals(Color.YELLOW, ((TextView) running.findViewById(R.id.rideStatus)).getCurrentTextColor());
        assertEquals("Completed", text(complete, R.id.rideStatus));
        // A completed status is drawn in a fixed colour parsed from the hex string. The running
        // status above is compared against Color.YELLOW instead.
        assertEquals(Color.parseColor("#0a8b37"), ((TextView) complete.findViewById(R.id.rideStatus)).getCurrentTextColor());
        assertEquals("Cancelled", text(cancelled, R.id.rideStatus));
        // A completed ride shows no cancel button.
        assertEquals(View.GONE, complete.findViewById(R.id.btnCancel).getVisibility());

        complete.performClick();
        // peekNextStartedActivity leaves the intent queued, so AppRun.follow can still open it
        // below. getNextStartedActivity would have consumed it.
        Intent open = shadowOf(screen).peekNextStartedActivity();
        assertEquals("1003", open.getStringExtra("book_id"));
        assertEquals("26.9118", open.getStringExtra("pick_lat"));
        SingleRidesDetails details = (SingleRidesDetails) AppRun.follow(screen);
        // The details load after the screen is created, so the wait keys on the customer name
        // being filled before any other field is read.
        AppRun.waitFor(() -> text(details.getWindow().getDecorView(), R.id.cust_name).length() > 0);
        View page = details.getWindow().getDecorView();
        assertEquals("Imran Khan", text(page, R.id.cust_name));
        assertEquals("Toyota Innova Crysta 2023 RJ14 CD 4404", text(page, R.id.vehicle_type));
        assertEquals("21 Nov 2026 5:40 AM", text(page, R.id.pickup_time_tv));
        assertEquals("Jaipur International Airport", text(page, R.id.drop_address_tv));
        assertEquals("12.03 Km", text(page, R.id.total_distance_tv));
        assertEquals("₹ 207.1", text(page, R.id.total_amout));
        // This reopens the same intent with the server down, so the detail screen must also close
        // its progress dialog when its request fails.
        whenServerDown(() -> AppRun.open(SingleRidesDetails.class, open));

        cancelled.performClick();
        // A cancelled row also opens the details screen. getNextStartedActivity consumes this
        // intent, which leaves the queue empty for the null check at the end.
        assertEquals("26.8549", shadowOf(screen).getNextStartedActivity().getStringExtra("pick_lat"));
        // One holder bound to a cancelled ride without drop address, then to a running ride.
        RecyclerView.Adapter rides = new YourRideAdapter(screen, Arrays.asList(ride("Cancel", ""), ride("Running", "Amber Fort, Jaipur")));
        // The holder is created with the real list as its parent and then bound twice. Any view
        // that the first bind (a cancelled ride with no drop address) hides must be shown again by
        // the second bind.
        RecyclerView.ViewHolder holder = rides.onCreateViewHolder(list, 0);
        rides.onBindViewHolder(holder, 0);
        rides.onBindViewHolder(holder, 1);
        // After rebinding to a running ride that has a drop address, both drop-address views must
        // be visible again.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tv_dropatLoaction).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.iv_red).getVisibility());
        holder.itemView.performClick();
        // Clicking a holder bound to a running ride starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aPendingRideIsCancelledWithAReason() throws Exception {
        String user = AppRun.newUser();
        // A fresh user gets an estimate for vehicle type 3 between two fixed points. The response
        // supplies the session, driver and booking ids that the booking call and the later lookup
        // use.
        JSONObject estimate = AppRun.post("fareEstimate", new JSONObject().put("txtuserID", user).put("txtVehId", "3")
                .put("txtpickAdd", "Jaipur Railway Station").put("txtpicklat", "26.9196").put("txtpicklong", "75.7878")
                .put("txtdropAdd", "Hawa Mahal, Jaipur").put("txtdroplat", "26.9239").put("txtdroplong", "75.8267"));
        AppRun.post("customerBooking", new JSONObject().put("txtuserID", user).put("txtsessid", estimate.getString("txtsessid"))
                .put("txtDriverID", estimate.getString("txtDriverID")));

        YourRideActivity screen = AppRun.open(YourRideActivity.class);
        RecyclerView list = loaded(screen, R.id.your_ride_recycler, 1);
        // A just-booked ride shows no status label. Unlike a completed ride, it offers a cancel
        // button.
        assertEquals(View.GONE, AppRun.row(list, 0).findViewById(R.id.rideStatus).getVisibility());
        AppRun.row(list, 0).findViewById(R.id.btnCancel).performClick();
        RecyclerView reasons = AppRun.latestDialog().findViewById(R.id.cancel_detail_recycler);
        // Reason row 1 is picked. The reason read back from the backend further down must be that
        // row's text.
        AppRun.row(reasons, 1).performClick();
        // Row 1 is read again here and again after notifyDataSetChanged, which rebinds the reason
        // rows. assertSame then shows that rebinding opened no second confirm dialog.
        AppRun.row(reasons, 1);
        // This cast fails if picking a reason did not open a support AlertDialog.
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) AppRun.latestDialog();
        reasons.getAdapter().notifyDataSetChanged();
        AppRun.row(reasons, 1);
        assertSame(confirm, AppRun.latestDialog());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitForToast("Ride cancelled successfully.");
        // The cancel is checked on the backend, not in the UI: the first completeschedule entry
        // for the booking must hold the status Cancel and the picked reason.
        JSONObject ride = AppRun.post("singleRideDetails", new JSONObject().put("txtuserID", user)
                .put("txtbookid", estimate.getString("bookID"))).getJSONArray("completeschedule").getJSONObject(0);
        assertEquals("Cancel", ride.getString("RideStatus"));
        assertEquals("My driver was late for pickup", ride.getString("reason"));

        SwipeRefreshLayout pull = screen.findViewById(R.id.container);
        // The refresh listener has no public getter, so it is read by reflection from the private
        // mListener field. getDeclaredField throws NoSuchFieldException if the field is absent.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(pull);
        // The count is taken before two refreshes. The equality at the end shows that the
        // refreshes leave it unchanged.
        long threads = AppRun.volleyThreads();
        refresh.onRefresh();
        // The first refresh reloads the list, and its row must now label the ride Cancelled.
        AppRun.waitFor(() -> text(AppRun.row(list, 0), R.id.rideStatus).equals("Cancelled"));
        refresh.onRefresh();
        // The second refresh is only awaited until its progress dialog closes.
        AppRun.waitFor(() -> !AppRun.latestDialog().isShowing());
        assertEquals(threads, AppRun.volleyThreads());
    }

    /**
     * Opens the date dialog of the given field, sets the date and confirms it, then calls
     * AppRun.idle before the next step reads the field. Months are zero-based as in
     * DatePickerDialog, so 8 is September and the field then shows 2026-09-01.
     */
    private void pick(TotalRides screen, int field, int year, int month, int day) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) AppRun.latestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }

    @Test
    public void historyIsFilteredByDate() throws Exception {
        AppRun.signIn(AppRun.SEED_USER, AppRun.SEED_PASSWORD, AppRun.SEED_MOBILE);
        TotalRides screen = AppRun.open(TotalRides.class);
        // The history shows four rows before any filter is applied. The search replaces them.
        RecyclerView list = loaded(screen, R.id.first_recycler_view, 4);
        pick(screen, R.id.et_from_date, 2025, 0, 1);
        pick(screen, R.id.et_to_date, 2025, 0, 31);
        // January 2025 holds none of the seeded rides, so the search must end with the empty-table
        // message and no rows.
        screen.findViewById(R.id.btnSearch).performClick();
        TextView empty = screen.findViewById(R.id.tv_record);
        AppRun.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No data available in table", empty.getText().toString());
        assertEquals(0, AppRun.rows(list).size());

        pick(screen, R.id.et_from_date, 2026, 8, 1);
        pick(screen, R.id.et_to_date, 2026, 8, 30);
        assertEquals("2026-09-01", text(screen.getWindow().getDecorView(), R.id.et_from_date));
        screen.findViewById(R.id.btnSearch).performClick();
        // September 2026 holds exactly one ride, booking 1001, which is labelled Complete.
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
        View row = AppRun.row(list, 0);
        assertEquals("Complete", text(row, R.id.btnComplete));
        row.findViewById(R.id.btnView).performClick();
        assertEquals("1001", shadowOf(screen).getNextStartedActivity().getStringExtra("book_id"));
        // A search that fails must also close its progress dialog.
        whenServerDown(() -> screen.findViewById(R.id.btnSearch).performClick());
    }
}
