/*
 * Signs in the seed user and opens the dashboard before each test, then checks the profile and
 * address screens. The profile test writes contact and location fields into preferences. It
 * expects the screen to show them and to preselect the stored state and city in spinners filled
 * from the server. The address test follows how choosing a state reloads its cities and fills the
 * state and city id views, including a city chosen while the state lookup is still running. It
 * also checks that each request that fails while the server is down ends with a toast and no
 * progress dialog.
 */
package com.weltevex.www.TMTCustomer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import com.weltevex.www.TMTCustomer.Activity.Dashboard;
import com.weltevex.www.TMTCustomer.Activity.DriverAddress;
import com.weltevex.www.TMTCustomer.Activity.ViewProfile;
import com.weltevex.www.TMTCustomer.volley.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The stored profile, and choosing a state and city, opened from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    Dashboard home;

    @Before
    public void setUp() {
        AppRun.device();
        AppRun.signIn(AppRun.SEED_USER, AppRun.SEED_PASSWORD, AppRun.SEED_MOBILE);
        home = AppRun.open(Dashboard.class);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String items(Spinner spinner) {
        // Every entry is followed by ';', so a two-entry list reads "Mumbai;Pune;" and an empty
        // spinner gives "".
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) {
            out.append(spinner.getItemAtPosition(i)).append(';');
        }
        return out.toString();
    }

    @Test
    public void profileShowsTheStoredFieldsAndPreselectsStateAndCity() throws Exception {
        // commit writes synchronously, so the values are in place before the profile screen reads
        // them.
        AppRun.prefs().edit().putString(SharedPref.EMAIL, "test@example.com").putString(SharedPref.DOB, "1990-02-03")
                .putString(SharedPref.ADDRESS, "12 FC Road").putString(SharedPref.STATE_ID, "3").putString(SharedPref.STATE_NAME, "Maharashtra")
                .putString(SharedPref.CITY_ID, "32").putString(SharedPref.CITY_NAME, "Pune").commit();
        home.findViewById(R.id.btn_profile).performClick();
        ViewProfile screen = (ViewProfile) AppRun.follow(home);
        assertEquals("Test User", text(screen, R.id.et_name));
        assertEquals(AppRun.SEED_MOBILE, text(screen, R.id.et_contact_no));
        assertEquals("test@example.com", text(screen, R.id.et_email_address));
        assertEquals("1990-02-03", text(screen, R.id.et_dob));
        assertEquals("12 FC Road", text(screen, R.id.et_full_address));
        Spinner state = screen.findViewById(R.id.spinner_state), city = screen.findViewById(R.id.spinner_city);
        // Both spinners are filled from server replies, so the test waits until each has entries.
        AppRun.waitFor(() -> state.getCount() > 0 && city.getCount() > 0);
        assertEquals("Rajasthan;Delhi;Maharashtra;", items(state));
        // The profile's city list starts with a "--Select--" placeholder, so Pune sits at position
        // 2; the address screen's list has no placeholder.
        assertEquals("--Select--;Mumbai;Pune;", items(city));
        assertEquals("Maharashtra", state.getSelectedItem());
        assertEquals("Pune", city.getSelectedItem());
    }

    @Test
    public void addressListsStatesThenTheChosenStatesCitiesWithTheirIds() throws Exception {
        home.findViewById(R.id.btn_address).performClick();
        DriverAddress screen = (DriverAddress) AppRun.follow(home);
        Spinner state = screen.findViewById(R.id.spinner_state), city = screen.findViewById(R.id.spinner_city);
        // City id 11 shows that the first load has finished, with the first state, Rajasthan (id
        // 1), and its first city, Jaipur.
        AppRun.waitFor(() -> text(screen, R.id.city_id).equals("11"));
        assertEquals("Rajasthan;Delhi;Maharashtra;", items(state));
        assertEquals("Jaipur;Jodhpur;Udaipur;", items(city));
        assertEquals("1", text(screen, R.id.state_id));

        // Position 2 is Maharashtra, so the state id becomes 3 and the first of its cities, Mumbai
        // (31), is selected.
        state.setSelection(2, false);
        AppRun.waitFor(() -> text(screen, R.id.city_id).equals("31"));
        assertEquals("3", text(screen, R.id.state_id));
        assertEquals("Mumbai;Pune;", items(city));
        // Position 1 of Mumbai;Pune; is Pune, whose id is 32.
        city.setSelection(1, false);
        AppRun.waitFor(() -> text(screen, R.id.city_id).equals("32"));

        state.setSelection(0, false);
        city.setSelection(0, false); // picked while the state id is still being looked up
        // Whatever order the replies arrive in, the screen must settle on Rajasthan's Jaipur with
        // state id 1, with no progress dialog left showing.
        AppRun.waitFor(() -> text(screen, R.id.city_id).equals("11") && !AppRun.latestDialog().isShowing());
        assertEquals("1", text(screen, R.id.state_id));

        AppRun.serverDown(true);
        try { // each failed request ends with its error toast and the progress dialog hidden
            for (Spinner spinner : new Spinner[]{state, city}) {
                // The toast count is reset on each pass, so the wait counts only the toasts from
                // that selection.
                ShadowToast.reset();
                spinner.setSelection(1, false);
                AppRun.waitFor(() -> ShadowToast.shownToastCount() > 0 && !AppRun.latestDialog().isShowing());
            }
            ShadowToast.reset();
            // Opening the screen again while the server is down must produce at least two failure
            // toasts and leave no progress dialog showing.
            AppRun.open(DriverAddress.class);
            AppRun.waitFor(() -> ShadowToast.shownToastCount() >= 2 && !AppRun.latestDialog().isShowing());
        } finally {
            AppRun.serverDown(false);
        }
    }
}
