/*
 * Books rental and self-drive rides for a new user and checks each booking against the server.
 * open runs splash, then the dashboard, waits for the wallet amount to be stored, enters a pickup
 * address and follows the chosen button into RentalBookRide. choose taps the first row of a list.
 * lastRide asks the server for the user's rides, then for the details of the first one listed. The
 * tests cover the payment mode and wallet checks, a pickup the geocoder fails on, a refused online
 * payment, and the document check self drive needs before booking.
 */
package com.weltevex.www.TMTCustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weltevex.www.TMTCustomer.Activity.Dashboard;
import com.weltevex.www.TMTCustomer.Activity.DriverDocumentUpload;
import com.weltevex.www.TMTCustomer.Activity.RentalBookRide;
import com.weltevex.www.TMTCustomer.SplashScreen.SplashAcivity;
import com.weltevex.www.TMTCustomer.volley.SharedPref;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Rental and self-drive booking, the package fare, and online payment. */
@RunWith(RobolectricTestRunner.class)
public class RentalTest {
    /**
     * The id returned by newUser is sent in every server request that looks up this user's rides
     * and wallet.
     */
    String user;
    RentalBookRide screen;

    @Before
    public void setUp() throws Exception {
        AppRun.device();
        user = AppRun.newUser();
    }

    private void open(int button) throws Exception {
        Dashboard dashboard = (Dashboard) AppRun.follow(AppRun.open(SplashAcivity.class));
        // The booking screen's wallet check reads this amount, so the test waits until the
        // dashboard has stored it.
        AppRun.waitFor(() -> AppRun.prefs().contains(SharedPref.WALLET_AMOUNT));
        ((EditText) dashboard.findViewById(R.id.et_pick_address)).setText("Jaipur Railway Station");
        dashboard.findViewById(button).performClick();
        screen = (RentalBookRide) AppRun.follow(dashboard);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    /** Taps the first row of a list, and lays it out again so the choice takes effect. */
    private void choose(int list, int tapped) {
        RecyclerView recycler = screen.findViewById(list);
        // Lists are filled later, so no row is tapped until the adapter exists.
        AppRun.waitFor(() -> recycler.getAdapter() != null);
        View row = AppRun.row(recycler, 0);
        (tapped == 0 ? row : row.findViewById(tapped)).performClick();
        AppRun.row(recycler, 0);
    }

    private JSONObject lastRide() throws Exception {
        // The first entry of Totalschedule supplies the booking id for the detail request, whose
        // completeschedule holds one ride.
        JSONArray rides = AppRun.post("rideDetails", new JSONObject().put("txtuserID", user)).getJSONArray("Totalschedule");
        return AppRun.post("singleRideDetails", new JSONObject().put("txtuserID", user)
                .put("txtbookid", rides.getJSONObject(0).getString("bookid"))).getJSONArray("completeschedule").getJSONObject(0);
    }

    private void waitForConfirmation() {
        // latestDialog is checked for null first, because before any dialog exists the other calls
        // would throw.
        AppRun.waitFor(() -> AppRun.latestDialog() != null && AppRun.latestDialog().isShowing()
                && AppRun.screenText(AppRun.latestDialog().getWindow().getDecorView()).contains("Confirmation!"));
    }

    @Test
    public void rentalChecksThePaymentModeAndTheWalletThenBooks() throws Exception {
        open(R.id.btn_rental);
        choose(R.id.recyceler_carlist, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.book_rl).getVisibility());
        // The booking total has a space after the rupee sign, while the fare screen below shows
        // "₹1500 /km" without one.
        assertEquals("₹ 1500 /km", ((TextView) screen.findViewById(R.id.total_amt_tv)).getText().toString());

        click(R.id.fare_detail_ll);
        Activity fare = AppRun.follow(screen);
        assertEquals("₹1500 /km", ((TextView) fare.findViewById(R.id.base_fare)).getText().toString());
        assertEquals("₹10 per km", ((TextView) fare.findViewById(R.id.additional_km_fare)).getText().toString());
        assertEquals("₹120 per hour", ((TextView) fare.findViewById(R.id.additional_time_fare)).getText().toString());

        click(R.id.book_now_btn);
        // No payment mode is chosen yet, so booking stops at this toast.
        assertEquals("Please select payment mode!", ShadowToast.getTextOfLatestToast());
        click(R.id.radio_wallet);
        click(R.id.book_now_btn);
        assertEquals("Insufficient amount in your wallet!", ShadowToast.getTextOfLatestToast());
        AppRun.prefs().edit().remove(SharedPref.WALLET_AMOUNT).commit(); // as when Dashboard could not fetch it
        click(R.id.radio_wallet);
        click(R.id.book_now_btn);
        assertEquals("Insufficient amount in your wallet!", ShadowToast.getTextOfLatestToast());
        click(R.id.radio_cash);
        // setProperty returns the previous value, so the finally block can restore it, or clear
        // the property if none was set.
        String table = System.setProperty("tmt.addresses", "no-such-table.tsv"); // the geocoder fails
        try {
            click(R.id.book_now_btn);
        } finally {
            if (table == null) System.clearProperty("tmt.addresses"); else System.setProperty("tmt.addresses", table);
        }
        assertEquals("Address not found", ShadowToast.getTextOfLatestToast());
        // After the geocoder fails, the toast is shown and no progress dialog is left open.
        assertFalse(AppRun.latestDialog().isShowing());
        // With the address table restored, the same cash booking goes through and the server
        // records it as Pending.
        click(R.id.book_now_btn);
        waitForConfirmation();
        assertEquals("Pending", lastRide().getString("RideStatus"));

        // 600 in the wallet covers the chosen cab's security money (500), not the last listed cab's
        AppRun.post("walletTransfer", new JSONObject().put("txtuserID", "100")
                .put("txtmobile", AppRun.prefs().getString(SharedPref.MOBILE_NUMBER, "")).put("txtamt", "600"));
        // The stored amount is updated to match the server, because the screen checks the
        // preference value.
        AppRun.prefs().edit().putString(SharedPref.WALLET_AMOUNT, "600").commit();
        // The earlier confirmation is dismissed, so the wait below can only succeed on a new one.
        AppRun.latestDialog().dismiss();
        click(R.id.radio_wallet);
        click(R.id.book_now_btn);
        waitForConfirmation();
        // 600 in the wallet, minus the 500 security money, leaves 100 on the server.
        assertEquals("100", AppRun.post("walletDetails", new JSONObject().put("txtuserID", user)).getString("txtamt"));
    }

    @Test
    public void onlinePaymentIsRefusedAndTheRideIsBookedUnpaid() throws Exception {
        open(R.id.btn_rental);
        choose(R.id.recyceler_carlist, 0);
        click(R.id.radio_online);
        click(R.id.book_now_btn);
        // The online payment fails with a toast starting "Failed: ", yet the ride is still
        // confirmed and stored with payment status "0".
        AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed: "));
        waitForConfirmation();
        assertEquals("0", lastRide().getString("paymentstatus"));
    }

    @Test
    public void selfDriveAsksForDocumentsFirst() throws Exception {
        open(R.id.btn_self_drive);
        choose(R.id.recyceler_packagelist, R.id.rl_local_ride_packge);
        // Choosing the first package fills in its name, "4 hrs 40 km".
        assertEquals("4 hrs 40 km", ((TextView) screen.findViewById(R.id.tv_local_package_name)).getText().toString());
        choose(R.id.recyceler_carlist, 0);
        click(R.id.radio_cash);
        click(R.id.book_now_btn);
        // With no documents stored, Book Now opens the upload screen instead of booking.
        assertEquals(DriverDocumentUpload.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Any non-empty names count as uploaded documents, so the same booking now goes through.
        AppRun.prefs().edit().putString(SharedPref.PAN, "pan.png").putString(SharedPref.AADHAR, "aadhar.png")
                .putString(SharedPref.DL, "dl.png").commit();
        click(R.id.book_now_btn);
        waitForConfirmation();
        assertTrue(lastRide().getString("PickAddress").contains("Railway Station"));

        // Ride types "1" and "2" each open the screen straight onto a pickup the geocoder cannot
        // find; both must show the toast and leave no progress dialog showing.
        for (String type : new String[] {"1", "2"}) { // a pickup the geocoder cannot find
            AppRun.open(RentalBookRide.class, new Intent(RuntimeEnvironment.getApplication(), RentalBookRide.class)
                    .putExtra("pick_address", "Jaipur Zoo").putExtra("ride_type", type).putExtra("time_type", "1"));
            assertEquals("Address not found", ShadowToast.getTextOfLatestToast());
            assertFalse(AppRun.latestDialog().isShowing());
        }
    }
}
