/*
 * Shows the details of one booking. onCreate inflates the layout, binds the named views and the
 * tvs array, reads the booking id from the "book_id" extra and then calls getRecord. getRecord
 * POSTs that id, the stored user id and the device id to Urls.SINGLE_RIDE_DETAILS_Urls through the
 * shared Volley queue, and a progress dialog stays up until a response or error arrives. On
 * success the callback copies the fields of each "completeschedule" element into the views and
 * hides the driver, cab, drop and drop-time sections whose values are empty. Any other resMessage
 * is shown as a toast.
 */
package com.weltevex.www.TMTCustomer.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.weltevex.www.TMTCustomer.Adapters.CustomVolleyRequest;
import com.weltevex.www.TMTCustomer.AppProgress.DevProgress;
import com.weltevex.www.TMTCustomer.R;
import com.weltevex.www.TMTCustomer.volley.SharedPref;
import com.weltevex.www.TMTCustomer.volley.Urls;
import com.weltevex.www.TMTCustomer.volley.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleRidesDetails extends AppCompatActivity {

    Button getDirection;
    TextView current_duration_tv, ride_duration_tv, extra_duration_tv, total_distance_tv, extra_fare_tv, night_charges_tv, discount_tv, pick_up_address_tv, drop_address_tv, pickup_time_tv, drop_time_tv;

    private static final int LOCATION_REQUEST_CODE = 101;

    private Polyline currentPolyline;
    private static int PERMISSION_GRANTED = 1;

    CircleImageView iv_member_image;
    LinearLayout driver_name_ll, cab_detail_ll, drop_ll;
    RelativeLayout drop_time_rl;

    /**
     * Layout ids are bound into tvs by position in onCreate, so the index used in onResponse picks
     * the view: 0 cust_name, 1 vehicle_type, 2 total_amout, 3 start_time, 4 pick_up_address, 5
     * end_time, 6 drop_address, 7 your_trip, 8 rounded_off, 9 total_bill, 10 total_payable, 11
     * payment, 12 ride_status. Reordering or inserting an id here shifts every setText target
     * after it.
     */
    int[] ids = new int[]{R.id.cust_name, R.id.vehicle_type, R.id.total_amout, R.id.start_time,
            R.id.pick_up_address, R.id.end_time, R.id.drop_address, R.id.your_trip, R.id.rounded_off,
            R.id.total_bill, R.id.total_payable, R.id.payment, R.id.ride_status
    };

    /**
     * Parallel to ids and sized from it. Entries stay null until the loop in onCreate fills them,
     * and onResponse dereferences them without checks.
     */
    TextView[] tvs = new TextView[ids.length];

    SharedPreferences sp;

    Location location;

    String bookid;
    private MarkerOptions place1, place2;
    private GoogleMap mMap;
    /**
     * Counter for the binding loop in onCreate; the response loop declares its own local i, which
     * shadows this field.
     */
    int i;

    /**
     * Binds the named views that the response fills or hides. It must run after setContentView,
     * because findViewById only searches the layout that is already inflated.
     */
    private void getViewID() {

        iv_member_image = findViewById(R.id.iv_member_image);
        driver_name_ll = findViewById(R.id.driver_name_ll);
        cab_detail_ll = findViewById(R.id.cab_detail_ll);
        pick_up_address_tv = findViewById(R.id.pick_up_address_tv);
        drop_address_tv = findViewById(R.id.drop_address_tv);
        pickup_time_tv = findViewById(R.id.pickup_time_tv);
        drop_time_tv = findViewById(R.id.drop_time_tv);
        current_duration_tv = findViewById(R.id.current_duration_tv);
        extra_duration_tv = findViewById(R.id.extra_duration_tv);
        drop_ll = findViewById(R.id.drop_ll);
        drop_time_rl = findViewById(R.id.drop_time_rl);
        total_distance_tv = findViewById(R.id.total_distance_tv);
        extra_fare_tv = findViewById(R.id.extra_fare_tv);
        night_charges_tv = findViewById(R.id.night_charges_tv);
        discount_tv = findViewById(R.id.discount_tv);
        ride_duration_tv = findViewById(R.id.ride_duration_tv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_rides_details);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getViewID();

        // The booking id comes from the caller's intent; TotalRides puts it under "book_id". If
        // the extra is absent this is null, and JSONObject.put then leaves txtbookid out of the
        // request body.
        bookid = getIntent().getStringExtra("book_id");

        sp = getSharedPreferences(SharedPref.SHARED_PREFERENCE, Context.MODE_PRIVATE);

        // Runs before getRecord, so every tvs entry is bound before the response callback can
        // write to it.
        for (i = 0; i < tvs.length; i++) {

            tvs[i] = findViewById(ids[i]);

        }

        getRecord();

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action-bar up arrow acts like back and returns to the screen that started this one;
        // returning true marks the event handled.
        onBackPressed();
        return true;
    }

    public void getRecord() {
        // Hidden at the end of onResponse, also after a JSONException there, and in
        // onErrorResponse.
        DevProgress.showProgressDialog(this);
        // The server expects the fields wrapped in an outer object under "truemovetravels", and
        // the response is read through the same wrapper.
        JSONObject mainObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            // entry the json body
            jsonObject.put("txtstatuss", "4");
            jsonObject.put("txtdesignation", "tr04_customer_id");
            jsonObject.put("txtdevice_id", Utils.getAndroidDeviceId(this));
            jsonObject.put("txtuserID", sp.getString(SharedPref.USER_ID, ""));
            jsonObject.put("txtbookid", bookid);

            mainObj.put("truemovetravels", jsonObject);
            Log.v("request", mainObj.toString());
        } catch (JSONException e) {

        }
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(this).getRequestQueue();
        JsonObjectRequest jsonobjectrequest = new JsonObjectRequest(Request.Method.POST, Urls.SINGLE_RIDE_DETAILS_Urls, mainObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("m============", "Re " + response);
                        JSONArray jsonArray;
                        JSONObject jsObj;
                        try {
                            // getJSONObject and getString throw JSONException on a missing key. A
                            // response without the wrapper or without resMessage therefore goes
                            // straight to the catch, and no toast is shown.
                            JSONObject jo = response.getJSONObject("truemovetravels");
                            // Any resMessage other than "1" is treated as a failure, and the
                            // server's "response" text is toasted.
                            if (jo.getString("resMessage").equals("1")) {
                                jsonArray = jo.getJSONArray("completeschedule");
                                // Every element writes to the same views, so when the array holds
                                // several elements the last one is what stays on screen.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsObj = jsonArray.getJSONObject(i);

                                    // Each section is hidden when its field is empty, checked per
                                    // element before the texts are set; nothing in this class
                                    // makes a hidden section visible again.
                                    if (jsObj.getString("DriverName").equals("")) {
                                        driver_name_ll.setVisibility(View.GONE);
                                    }
                                    if (jsObj.getString("VechileName").equals("")) {
                                        cab_detail_ll.setVisibility(View.GONE);
                                    }
                                    if (jsObj.getString("DropAddress").equals("")) {
                                        drop_ll.setVisibility(View.GONE);
                                    }
                                    if (jsObj.getString("DropTime").equals("")) {
                                        drop_time_rl.setVisibility(View.GONE);
                                    }

                                    // Because tvs indices follow ids, this writes DriverName into
                                    // cust_name. Further down, paymentstatus goes into ride_status
                                    // and grandtot goes into total_amout, total_payable and
                                    // payment. A getString that throws partway leaves the views
                                    // after it unchanged.
                                    tvs[0].setText(jsObj.getString("DriverName"));
                                    tvs[1].setText(jsObj.getString("VechileName") + " " +jsObj.getString("VechileModel")+ " " +jsObj.getString("VechilePlate"));
                                    tvs[2].setText(getResources().getString(R.string.Rupees) + " " +jsObj.getString("grandtot"));

                                    tvs[3].setText(jsObj.getString("PickTime"));
                                    // Only the pickup date goes through Utils.getStringFormatted;
                                    // the drop date further down is shown exactly as received.
                                    pickup_time_tv.setText(Utils.getStringFormatted(jsObj.getString("PickDate")) + " " + jsObj.getString("PickTime"));
                                    tvs[4].setText(jsObj.getString("PickAddress"));
                                    pick_up_address_tv.setText(jsObj.getString("PickAddress"));

                                    total_distance_tv.setText(jsObj.getString("distance") + " Km");
                                    current_duration_tv.setText(jsObj.getString("CurDuration"));
                                    ride_duration_tv.setText(jsObj.getString("rideDuration"));
                                    extra_duration_tv.setText(jsObj.getString("ExtDuration"));
                                    extra_fare_tv.setText("\u20B9" + jsObj.getString("ExtCharge"));
                                    discount_tv.setText("\u20B9" + jsObj.getString("discount"));
                                    night_charges_tv.setText("\u20B9" + jsObj.getString("NightChrage"));

                                    tvs[5].setText(jsObj.getString("DropTime"));
                                    drop_time_tv.setText(jsObj.getString("DropDate") + " " + jsObj.getString("DropTime"));
                                    tvs[6].setText(jsObj.getString("DropAddress"));
                                    drop_address_tv.setText(jsObj.getString("DropAddress"));

                                    tvs[7].setText(getResources().getString(R.string.Rupees) + " " + jsObj.getString("basefare"));
                                    tvs[8].setText(getResources().getString(R.string.Rupees) + " " + jsObj.getString("tax"));
                                    tvs[9].setText(getResources().getString(R.string.Rupees) + " " + jsObj.getString("totamt"));
                                    tvs[10].setText(getResources().getString(R.string.Rupees) + " " + jsObj.getString("grandtot"));

                                    tvs[12].setText(jsObj.getString("paymentstatus"));

                                    tvs[11].setText(getResources().getString(R.string.Rupees) + " " + jsObj.getString("grandtot"));
                                }
                            } else {
                                Toast.makeText(SingleRidesDetails.this, "" + jo.getString("response"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        DevProgress.hideProgreesDialog(SingleRidesDetails.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every VolleyError gets this same message with the error text appended, including
                // timeouts and HTTP error statuses.
                Toast.makeText(SingleRidesDetails.this, "No Internet Connection Found" + error, Toast.LENGTH_SHORT).show();
                DevProgress.hideProgreesDialog(SingleRidesDetails.this);
            }
        });

        // One attempt with a 50000 ms timeout and zero retries, so a slow server ends in
        // onErrorResponse after 50 seconds. With caching off, each call goes to the network.
        jsonobjectrequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonobjectrequest.setShouldCache(false);
        requestQueue.add(jsonobjectrequest);
    }
}
