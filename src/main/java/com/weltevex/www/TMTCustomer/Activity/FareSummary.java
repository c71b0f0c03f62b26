/*
 * Shows the fare summary of a booking from a JSON string passed in the "data" intent extra.
 * onCreate binds the views, parses the string and copies selected fields into members and
 * TextViews. Every getString call throws JSONException for a missing key, and all setText calls
 * come after every read, so one missing key leaves all the summary views at their layout defaults.
 */
package com.weltevex.www.TMTCustomer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.weltevex.www.TMTCustomer.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FareSummary extends AppCompatActivity {
    /**
     * Raw JSON taken from the intent; it stays null when the extra is absent.
     */
    String data;
    Button btnBack;
    /**
     * Parsed booking values kept as strings; only some of them are shown on screen.
     */
    String txtpickDate, txtPickTime, txtsessid, txtcityid, txtstateid, txtVehId, txtdistance, txtduration, txtcostperval, txtfareamtval, txttaxamtval, txttotamtval, txtstatus, txtwithdriver, txtDriverID;

    String bookingid = "";
    TextView vehicle_type, total_duration, pick_up_address, drop_address, total_distance, fare_per_km, fare_amount, fare_tax, total_fare;

    private void getViewId() {
        vehicle_type = (TextView) findViewById(R.id.vehicle_type);
        total_duration = (TextView) findViewById(R.id.total_duration);
        pick_up_address = (TextView) findViewById(R.id.pick_up_address);
        drop_address = (TextView) findViewById(R.id.drop_address);
        total_distance = (TextView) findViewById(R.id.total_distance);
        fare_per_km = (TextView) findViewById(R.id.fare_per_km);
        fare_amount = (TextView) findViewById(R.id.fare_amount);
        fare_tax = (TextView) findViewById(R.id.fare_tax);
        total_fare = (TextView) findViewById(R.id.total_fare);
        btnBack = (Button) findViewById(R.id.btnBack);

        // The back button and the action bar's up arrow both end in onBackPressed.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare_summary);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        Log.d("FairDetail", "" + intent.getStringExtra("data"));
        getViewId();
        data = intent.getStringExtra("data");
        // With no extra, nothing is parsed and the views keep their layout text.
        if (data != null) {
            try {
                JSONObject responseJsonObject = new JSONObject(data);

                // these keys are only read to make sure they are present
                responseJsonObject.getString("txtpickAdd");
                responseJsonObject.getString("txtdevice_id");

                txtsessid = responseJsonObject.getString("txtsessid");
                responseJsonObject.getString("txtuserID");

                responseJsonObject.getString("txtdesignation");
                txtcityid = responseJsonObject.getString("txtcityid");
                txtstateid = responseJsonObject.getString("txtstateid");
                txtVehId = responseJsonObject.getString("txtVehId");
                String txtpickAdd = responseJsonObject.getString("txtpickAdd");
                String txtdropAdd = responseJsonObject.getString("txtdropAdd");
                txtpickDate = responseJsonObject.getString("txtpickDate");
                txtPickTime = responseJsonObject.getString("txtPickTime");
                txtdistance = responseJsonObject.getString("txtdistance");
                txtduration = responseJsonObject.getString("txtduration");
                txtcostperval = responseJsonObject.getString("txtcostperval");
                txtfareamtval = responseJsonObject.getString("txtfareamtval");
                txttaxamtval = responseJsonObject.getString("txttaxamtval");
                txttotamtval = responseJsonObject.getString("txttotamtval");
                txtstatus = responseJsonObject.getString("txtstatus");
                txtwithdriver = responseJsonObject.getString("txtwithdriver");
                txtDriverID = responseJsonObject.getString("txtDriverID");


                // The texts are set only after every key above has been read.
                pick_up_address.setText(txtpickAdd);
                drop_address.setText(txtdropAdd);
                // txtVehNAME is read here alone, so it must also be present for the remaining
                // views to be filled.
                vehicle_type.setText(responseJsonObject.getString("txtVehNAME"));
                total_duration.setText(txtduration);
                total_distance.setText(txtdistance);
                // The cost value is followed by " km", for example "12" is shown as "12 km".
                fare_per_km.setText(txtcostperval + " km");
                // Each amount is prefixed with the Rupees string resource, for example "450" is
                // shown as that symbol followed by 450.
                fare_amount.setText(getResources().getString(R.string.Rupees) + txtfareamtval);
                fare_tax.setText(getResources().getString(R.string.Rupees) + txttaxamtval);
                total_fare.setText(getResources().getString(R.string.Rupees) + txttotamtval);

                Log.v("sdfvnsd", data);
            } catch (JSONException e) {
                // A parse failure is only printed, and the screen stays open with whatever was
                // already set.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
