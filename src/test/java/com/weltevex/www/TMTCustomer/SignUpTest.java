/*
 * A Robolectric test walks a new customer through sign-up on RegistrationActivity, which is
 * reached from the splash screen after preferences are cleared, and checks each validation message
 * along the way. A valid mobile leads to OTP entry. A wrong OTP is refused, a resend issues a code
 * again, and the right code reveals the name, email and password fields. A valid form then saves
 * the user to shared preferences and starts Dashboard.
 */
package com.weltevex.www.TMTCustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.weltevex.www.TMTCustomer.Activity.Dashboard;
import com.weltevex.www.TMTCustomer.SplashScreen.SplashAcivity;
import com.weltevex.www.TMTCustomer.volley.SharedPref;
import com.weltevex.www.TMTCustomer.volley.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign up with an OTP, from the registration screen to the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * setUp sets this afresh for each test by following the first activity that the splash screen
     * starts. The cast fails if that activity is not the registration screen.
     */
    RegistrationActivity screen;

    @Before
    public void setUp() throws Exception {
        AppRun.device();
        // The preferences are cleared with commit rather than apply, so the splash screen sees no
        // stored user and routes to registration.
        AppRun.prefs().edit().clear().commit();
        screen = (RegistrationActivity) AppRun.follow(AppRun.open(SplashAcivity.class));
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void signUpWithOtpStoresTheUserAndOpensDashboard() {
        click(R.id.btn_proceed);
        // An empty mobile must toast Utils.empty. The five-digit number that follows must toast
        // Utils.invalidMobile.
        assertEquals(Utils.empty, ShadowToast.getTextOfLatestToast());
        field(R.id.et_mobile).setText("12345");
        click(R.id.btn_proceed);
        assertEquals(Utils.invalidMobile, ShadowToast.getTextOfLatestToast());

        String mobile = AppRun.newMobile();
        field(R.id.et_mobile).setText(mobile);
        click(R.id.btn_proceed);
        AppRun.waitFor(() -> shown(R.id.edit_otp) && shown(R.id.btn_verify));
        // The OTP issued for the number is read from the backend. The test uses it to choose a
        // different, wrong code.
        String firstOtp = AppRun.otpFor(mobile);

        click(R.id.btn_verify);
        assertEquals("Please Enter Valid OTP", field(R.id.et_otp).getError().toString());
        // The wrong code is whichever of 0000 and 1111 differs from the issued one, so it is wrong
        // whatever code was issued.
        field(R.id.et_otp).setText(firstOtp.equals("0000") ? "1111" : "0000");
        click(R.id.btn_verify);
        AppRun.waitForToast("Invalid OTP");
        assertFalse(shown(R.id.edit_name));

        ShadowToast.reset();
        click(R.id.btn_resend);
        AppRun.waitFor(() -> ShadowToast.shownToastCount() > 0);
        // The OTP is read again after the resend, because the resent code may differ from the
        // first one.
        field(R.id.et_otp).setText(AppRun.otpFor(mobile));
        click(R.id.btn_verify);
        AppRun.waitFor(() -> shown(R.id.edit_name) && shown(R.id.btn_register));
        // Once the OTP is accepted, the verify button hides and the registration fields show.
        assertFalse(shown(R.id.btn_verify));

        field(R.id.et_email_address).setText("not-an-email");
        click(R.id.btn_register);
        assertEquals("Invalid Email ID....", ShadowToast.getTextOfLatestToast());
        field(R.id.et_email_address).setText("meera@example.com");
        field(R.id.et_full_name).setText("Me");
        field(R.id.et_password).setText("12345");
        click(R.id.btn_register);
        // A two-letter name and a five-character password are refused together in one click, each
        // with an error on its own field.
        assertEquals("at least 3 characters", field(R.id.et_full_name).getError().toString());
        assertEquals("Password must be Greater than 6 Digit!.", field(R.id.et_password).getError().toString());

        // This email mixes upper and lower case and has dots and several domain parts, so the
        // validator must accept more than a plain address.
        field(R.id.et_email_address).setText("Meera.J@mail2.Example.co.in");
        field(R.id.et_full_name).setText("Meera Joshi");
        field(R.id.et_password).setText("meera123");
        field(R.id.et_re_type_password).setText("meera123");
        click(R.id.btn_register);
        // The test waits for a stored user id and then checks the saved values. The city and
        // profile image are never typed into the form.
        AppRun.waitFor(() -> !AppRun.prefs().getString(SharedPref.USER_ID, "").isEmpty());
        assertEquals(Dashboard.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(mobile, AppRun.prefs().getString(SharedPref.MOBILE_NUMBER, ""));
        assertEquals("Meera Joshi", AppRun.prefs().getString(SharedPref.NAME, ""));
        assertEquals("meera123", AppRun.prefs().getString(SharedPref.PASSWORD, ""));
        assertEquals("Jaipur", AppRun.prefs().getString(SharedPref.CITY_NAME, ""));
        assertNotEquals("", AppRun.prefs().getString(SharedPref.PROFILE_IMAGE, ""));
    }
}
