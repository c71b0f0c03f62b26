/*
 * Shows the user's wallet balance and list of entries, and opens WalletToWallet. The list object
 * is created with the adapter in onCreate and refilled in place on each resume from the
 * WALLET_DETAILS answer, sent through Dashboard.post with the stored user id and the device id.
 * Because the request runs on every resume, coming back from a transfer shows the server's current
 * figures.
 */
package com.weltevex.www.TMTCustomer.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.weltevex.www.TMTCustomer.Adapters.AddWalletAdapter;
import com.weltevex.www.TMTCustomer.Adapters.AddWalletList;
import com.weltevex.www.TMTCustomer.R;
import com.weltevex.www.TMTCustomer.volley.SharedPref;
import com.weltevex.www.TMTCustomer.volley.Urls;
import com.weltevex.www.TMTCustomer.volley.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The wallet: balance and entries from the server, and the way to WalletToWallet.
 */
public class WalletActivity extends AppCompatActivity {
    TextView wallet_balance;
    RecyclerView wallet_recycler;
    /**
     * Owned by the adapter set in onCreate; it is cleared and refilled but never replaced, so the
     * adapter keeps seeing the same object.
     */
    ArrayList<AddWalletList> walletList = new ArrayList<>();
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sp = getSharedPreferences(SharedPref.SHARED_PREFERENCE, Context.MODE_PRIVATE);
        wallet_balance = (TextView) findViewById(R.id.wallet_balance);
        wallet_recycler = (RecyclerView) findViewById(R.id.wallet_recycler);
        wallet_recycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty, and rows appear after the first answer.
        wallet_recycler.setAdapter(new AddWalletAdapter(this, walletList));
        findViewById(R.id.btn_wallet_to_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletActivity.this, WalletToWallet.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so onCreate needs no request of its own.
        JSONObject fields = new JSONObject();
        try {
            fields.put("txtuserID", sp.getString(SharedPref.USER_ID, ""));
            fields.put("txtdevice_id", Utils.getAndroidDeviceId(this));
        } catch (JSONException e) {
        }
        Dashboard.post(this, Urls.WALLET_DETAILS, fields, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jobj) {
                try {
                    // If txtamt is present but WalletDetail is missing, the balance is updated
                    // while the list stays as it was.
                    wallet_balance.setText(getResources().getString(R.string.Rupees) + jobj.getString("txtamt"));
                    JSONArray entries = jobj.getJSONArray("WalletDetail");
                    walletList.clear();
                    for (int i = 0; i < entries.length(); i++) {
                        JSONObject e = entries.getJSONObject(i);
                        // Each entry needs all five keys, and the amounts stay as text.
                        walletList.add(new AddWalletList(e.getString("txttransactionid"), e.getString("txtamt"), e.getString("txtdate"),
                                e.getString("txtpaymentmode"), e.getString("txttotalamt")));
                    }
                    // Needed because the list is changed in place instead of being handed to a new
                    // adapter.
                    wallet_recycler.getAdapter().notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
