/*
 * Opens the change password screen from the dashboard for a new user and steps through its checks
 * in order. The old password is checked when focus leaves its field. On update, an empty new
 * password, a mismatched confirmation, and an empty or wrong old password are each flagged on
 * their own field. With the server down, the update shows a no-connection toast and hides its
 * progress dialog. Once the server is back, the new password is stored in preferences and the
 * dashboard opens.
 */
package com.weltevex.www.TMTCustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.weltevex.www.TMTCustomer.Activity.Dashboard;
import com.weltevex.www.TMTCustomer.Activity.UpdatePassword;
import com.weltevex.www.TMTCustomer.volley.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Change the password from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void setUp() {
        AppRun.device();
    }

    @Test
    public void wrongOldPasswordEmptyAndMismatchedNewOnesAreFlaggedThenTheNewOneIsStored() throws Exception {
        AppRun.newUser();
        Dashboard home = AppRun.open(Dashboard.class);
        home.findViewById(R.id.btn_change_password).performClick();
        UpdatePassword screen = (UpdatePassword) AppRun.follow(home);
        EditText old = screen.findViewById(R.id.et_old_password), fresh = screen.findViewById(R.id.et_new_password),
                again = screen.findViewById(R.id.et_confirm_password);

        // Focus is given and then moved away, because the old password is checked only when its
        // field loses focus.
        old.requestFocus();
        old.setText("wrong1");
        fresh.requestFocus();
        assertEquals("Please Enter Old Password", old.getError().toString());
        // The error is cleared by hand so that the assertNull below proves the right password sets
        // no error, rather than seeing an error left over from before.
        old.setError(null);
        old.requestFocus();
        old.setText("secret1");
        fresh.requestFocus();
        assertNull(old.getError());

        // The old password is now accepted, so the first update fails on the empty new password.
        screen.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Please enter new password", fresh.getError().toString());
        fresh.setText("newpass7");
        again.setText("newpass8");
        screen.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Password not match!", again.getError().toString());

        again.setText("newpass7");
        // With the new passwords matching, both an empty and a wrong old password still block the
        // update; the error is cleared on each pass, so each assertion sees a fresh flag.
        for (String wrong : new String[]{"", "wrong1"}) {
            old.setText(wrong);
            old.setError(null);
            screen.findViewById(R.id.btnUpdate).performClick();
            assertEquals("Please Enter Old Password", old.getError().toString());
        }
        old.setText("secret1");
        // The finally block brings the server back even if an assertion fails, so the final update
        // and any later test reach it.
        AppRun.serverDown(true);
        try {
            screen.findViewById(R.id.btnUpdate).performClick();
            // String.valueOf turns a missing toast into "null", so the wait keeps polling instead
            // of throwing.
            AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("No Internet Connection Found"));
            assertFalse(AppRun.latestDialog().isShowing());
        } finally {
            AppRun.serverDown(false);
        }
        screen.findViewById(R.id.btnUpdate).performClick();
        // The preference changes only after the server accepts the update, so the test waits for
        // it before checking which screen opened next.
        AppRun.waitFor(() -> AppRun.prefs().getString(SharedPref.PASSWORD, "").equals("newpass7"));
        assertEquals(Dashboard.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
