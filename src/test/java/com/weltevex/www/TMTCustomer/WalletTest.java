/*
 * Robolectric tests open the wallet through the dashboard's wallet button, check its balance and
 * entries, and then send money to another customer. walletFromDashboard follows that click to
 * WalletActivity. balance reads a user's wallet amount straight from the backend, so the result
 * shown in the UI can be checked against it. The transfer test looks up the receiver by mobile
 * when focus leaves that field. It refuses an unknown mobile, an empty amount and an amount over
 * the balance, then moves 250.
 */
package com.weltevex.www.TMTCustomer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weltevex.www.TMTCustomer.Activity.Dashboard;
import com.weltevex.www.TMTCustomer.Activity.WalletActivity;
import com.weltevex.www.TMTCustomer.Activity.WalletToWallet;
import com.weltevex.www.TMTCustomer.volley.SharedPref;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

/** The wallet screen from the dashboard, and moving money to another customer's wallet. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() {
        AppRun.device();
    }

    private static WalletActivity walletFromDashboard() throws Exception {
        Dashboard home = AppRun.open(Dashboard.class);
        home.findViewById(R.id.btn_wallet).performClick();
        // The cast fails if the wallet button started any other screen.
        return (WalletActivity) AppRun.follow(home);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String balance(String userId) throws Exception {
        return AppRun.post("walletDetails", new JSONObject().put("txtuserID", userId)).getString("txtamt");
    }

    @Test
    public void walletShowsTheBalanceAndEntriesNewestFirst() throws Exception {
        AppRun.signIn(AppRun.SEED_USER, AppRun.SEED_PASSWORD, AppRun.SEED_MOBILE);
        WalletActivity wallet = walletFromDashboard();
        View screen = wallet.findViewById(android.R.id.content);
        // The balance arrives after a request, so the wait matches the exact formatted text, rupee
        // sign included.
        AppRun.waitFor(() -> text(screen, R.id.wallet_balance).equals("₹1592.9"));
        List<View> rows = AppRun.rows((RecyclerView) wallet.findViewById(R.id.wallet_recycler));
        assertEquals(3, rows.size());
        View row = rows.get(0);
        // The newest entry, TXN1003, comes first, and its running total equals the balance shown
        // at the top.
        assertEquals("TXN1003|₹207.1|2026-11-21|Ride Payment|₹1592.9", text(row, R.id.transaction_id) + "|" + text(row, R.id.amount) + "|"
                + text(row, R.id.date) + "|" + text(row, R.id.payment_mode) + "|" + text(row, R.id.total_amount));
        assertEquals("TXN1002", text(rows.get(1), R.id.transaction_id));
        assertEquals("TXN1001", text(rows.get(2), R.id.transaction_id));
    }

    @Test
    public void transferLooksTheNameUpRefusesBadInputAndMovesTheMoney() throws Exception {
        // The receiver's mobile is read from preferences right after AppRun.newUser and before the
        // sender's sign-in replaces it.
        String to = AppRun.newUser(), toMobile = AppRun.prefs().getString(SharedPref.MOBILE_NUMBER, "");
        AppRun.signIn("100", "kavya123", "9829054321");
        String before = balance("100");
        WalletActivity wallet = walletFromDashboard();
        wallet.findViewById(R.id.btn_wallet_to_wallet).performClick();
        WalletToWallet screen = (WalletToWallet) AppRun.follow(wallet);
        EditText mobile = screen.findViewById(R.id.et_mobile), amount = screen.findViewById(R.id.et_amount);

        // Moving focus from the mobile field to the amount field triggers the lookup. An unknown
        // number is toasted and the mobile field is cleared.
        mobile.requestFocus();
        mobile.setText("9000000001");
        amount.requestFocus();
        AppRun.waitForToast("Please enter valid mobile no.");
        assertEquals("", mobile.getText().toString());
        long threads = AppRun.volleyThreads(); // the lookups and transfers below start no new ones
        mobile.requestFocus();
        mobile.setText(toMobile);
        amount.requestFocus();
        // The new user's name appears once the valid number loses focus.
        AppRun.waitFor(() -> text(screen.findViewById(android.R.id.content), R.id.customer_name).equals("Test User"));

        screen.findViewById(R.id.btnAdd).performClick();
        assertEquals("Please Enter Amount", amount.getError().toString());
        amount.setText("99999");
        screen.findViewById(R.id.btnAdd).performClick();
        // 99999 exceeds the sender's balance. Only the amount is cleared, and the mobile stays.
        AppRun.waitForToast("Insufficient wallet balance");
        assertEquals("", amount.getText().toString());
        assertEquals(toMobile, mobile.getText().toString());

        amount.setText("250");
        screen.findViewById(R.id.btnAdd).performClick();
        // The expected balance is the old one minus 250 with trailing zeros stripped. For example,
        // 1000.00 becomes 750 and 1592.9 becomes 1342.9. The stored wallet amount must equal this
        // string.
        String after = new BigDecimal(before).subtract(new BigDecimal("250")).stripTrailingZeros().toPlainString();
        AppRun.waitFor(() -> AppRun.prefs().getString(SharedPref.WALLET_AMOUNT, "").equals(after));
        assertEquals(Dashboard.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(after, balance("100"));
        // The new receiver's balance must read exactly 250.
        assertEquals("250", balance(to));
        // The lookups and transfers leave the count from AppRun.volleyThreads unchanged.
        assertEquals(threads, AppRun.volleyThreads());
    }
}
