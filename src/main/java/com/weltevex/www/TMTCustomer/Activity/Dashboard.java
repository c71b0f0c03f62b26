/*
 * Builds the main screen, ties ten tappable views to one click handler and, on create, loads the
 * vehicle categories near the position SplashAcivity stored. Every resume reloads the stored
 * profile picture and refreshes the stored wallet balance. All server calls go through the static
 * post helper, which wraps the fields in a "truemovetravels" envelope, shows the shared progress
 * dialog and passes on only answers whose resMessage is "1". A tap in the category list sets
 * selectedVehicleId, which rideNow needs before it asks for a fare; the fare answer goes to
 * ComfirmRide, and WalletActivity reuses post for its own request.
 */
package com.weltevex.www.TMTCustomer.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import com.weltevex.www.TMTCustomer.Adapters.CustomVolleyRequest;
import com.weltevex.www.TMTCustomer.Adapters.Vehicle_Category;
import com.weltevex.www.TMTCustomer.Adapters.Vehicle_adapter;
import com.weltevex.www.TMTCustomer.AppProgress.DevProgress;
import com.weltevex.www.TMTCustomer.R;
import com.weltevex.www.TMTCustomer.SplashScreen.SplashAcivity;
import com.weltevex.www.TMTCustomer.volley.SharedPref;
import com.weltevex.www.TMTCustomer.volley.Urls;
import com.weltevex.www.TMTCustomer.volley.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hub after sign-up: vehicle categories near the user, a ride now with a fare estimate,
 * self drive and rental, and the ways to the other screens. Keeps the wallet balance stored.
 */
public class Dashboard extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shown here; ViewProfileImage reloads it after a new picture is uploaded.
     */
    public static CircleImageView imageView;
    /**
     * The driver of the last fare estimate; ComfirmRide books the ride with him.
     */
    public static String nearestDriverId;
    /**
     * Inputs shared by the two booking paths: rideNow reads both addresses, while rentalRide reads
     * the pickup, the date and the time.
     */
    EditText et_pick_address, et_drop_address, et_date, et_time;
    RecyclerView vehicle_recycler;
    /**
     * Refilled from each category answer; the positions the adapter reports index into this list,
     * so it must be filled before the adapter is set.
     */
    ArrayList<Vehicle_Category> vehicleCategories = new ArrayList<>();
    /**
     * Sent as txtVehId; it stays null until the adapter reports a choice, and rideNow stops with a
     * toast while it is null.
     */
    String selectedVehicleId;
    /**
     * Opened in onCreate; every request reads the user id from it, so no request can be built
     * before onCreate has run.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        sp = getSharedPreferences(SharedPref.SHARED_PREFERENCE, Context.MODE_PRIVATE);
        imageView = (CircleImageView) findViewById(R.id.profile_image);
        et_pick_address = (EditText) findViewById(R.id.et_pick_address);
        et_drop_address = (EditText) findViewById(R.id.et_drop_address);
        et_date = (EditText) findViewById(R.id.et_date);
        et_time = (EditText) findViewById(R.id.et_time);
        vehicle_recycler = (RecyclerView) findViewById(R.id.vehicle_recycler);
        // Category cards scroll sideways in one row.
        vehicle_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        int[] buttons = {R.id.profile_image, R.id.btn_ride_now, R.id.btn_self_drive, R.id.btn_rental, R.id.btn_your_rides,
                R.id.btn_total_rides, R.id.btn_profile, R.id.btn_change_password, R.id.btn_wallet, R.id.btn_address};
        // One listener serves all ten ids, and onClick tells them apart by view id.
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        // Loaded once per creation rather than on each resume, so the list reflects the position
        // known when the screen was built.
        getVehicleCategories();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty stored URL means no picture yet; Picasso is then skipped and the layout's own
        // image stays in place.
        String image = sp.getString(SharedPref.PROFILE_IMAGE, "");
        if (!image.equals("")) {
            Picasso.with(getApplicationContext()).load(image).fit().centerInside().into(imageView);
        }
        // Runs on every resume, so coming back from WalletActivity or any other screen stores a
        // fresh balance.
        getWalletAmount();
    }

    @Override
    public void onClick(View v) {
        // Self drive and rental share rentalRide and differ only in ride type, "1" for self drive
        // and "2" for rental.
        switch (v.getId()) {
            case R.id.profile_image:
                startActivity(new Intent(this, ViewProfileImage.class));
                break;
            case R.id.btn_ride_now:
                rideNow();
                break;
            case R.id.btn_self_drive:
                rentalRide("1");
                break;
            case R.id.btn_rental:
                rentalRide("2");
                break;
            case R.id.btn_your_rides:
                startActivity(new Intent(this, YourRideActivity.class));
                break;
            case R.id.btn_total_rides:
                startActivity(new Intent(this, TotalRides.class));
                break;
            case R.id.btn_profile:
                startActivity(new Intent(this, ViewProfile.class));
                break;
            case R.id.btn_change_password:
                startActivity(new Intent(this, UpdatePassword.class));
                break;
            case R.id.btn_wallet:
                startActivity(new Intent(this, WalletActivity.class));
                break;
            case R.id.btn_address:
                startActivity(new Intent(this, DriverAddress.class));
                break;
        }
    }

    private void getVehicleCategories() {
        JSONObject fields = new JSONObject();
        try {
            // These are the strings SplashAcivity kept, and they are null when it found no
            // position at launch.
            fields.put("txtlatid", SplashAcivity.latitude);
            fields.put("txtlongid", SplashAcivity.longitude);
            fields.put("txtuserID", sp.getString(SharedPref.USER_ID, ""));
            fields.put("txtdevice_id", Utils.getAndroidDeviceId(this));
        } catch (JSONException e) {
        }
        post(this, Urls.VEHICLE_CATEGORY_Urls, fields, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jobj) {
                try {
                    // If the array is missing, the exception is thrown before clear, so any
                    // earlier entries stay in the list and are shown again.
                    JSONArray jsonArray = jobj.getJSONArray("VechileCategory");
                    vehicleCategories.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        // Every entry needs all six keys; a missing one ends the loop there, and
                        // the categories already read are still shown.
                        vehicleCategories.add(new Vehicle_Category(c.getString("txtcatID"), c.getString("txtcatname"), c.getString("txtcatImage"),
                                c.getString("txtlatid"), c.getString("txtlongid"), c.getString("txtTiming")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A new adapter is built after the loop on every answer, so it always sees the
                // finished list.
                Vehicle_adapter adapter = new Vehicle_adapter(Dashboard.this, vehicleCategories);
                // the adapter reports the highlighted category, the first one until another is tapped
                adapter.setOnItemClickListener(new Vehicle_adapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The position indexes vehicleCategories exactly as it was filled above.
                        selectedVehicleId = vehicleCategories.get(position).getVehicleId();
                    }
                });
                vehicle_recycler.setAdapter(adapter);
            }
        });
    }

    private void getWalletAmount() {
        JSONObject fields = new JSONObject();
        try {
            fields.put("txtuserID", sp.getString(SharedPref.USER_ID, ""));
            fields.put("txtdevice_id", Utils.getAndroidDeviceId(this));
        } catch (JSONException e) {
        }
        post(this, Urls.WALLET_DETAILS, fields, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jobj) {
                // A missing txtamt stores "0"; the value is only kept in preferences here and is
                // not shown on this screen.
                sp.edit().putString(SharedPref.WALLET_AMOUNT, jobj.optString("txtamt", "0")).commit();
            }
        });
    }

    /**
     * Asks the server for the fare between the two addresses with the chosen category and opens
     * ComfirmRide with its answer, which holds every value that screen and FareSummary show.
     */
    private void rideNow() {
        String pick = et_pick_address.getText().toString().trim();
        String drop = et_drop_address.getText().toString().trim();
        // The checks run in a fixed order (pickup, drop, category, then geocoding), so only the
        // first failure is reported and nothing is sent.
        if (pick.isEmpty()) {
            et_pick_address.setError("Please enter pickup address");
            return;
        }
        if (drop.isEmpty()) {
            et_drop_address.setError("Please enter drop address");
            return;
        }
        if (selectedVehicleId == null) {
            Toast.makeText(this, "No vehicle selected", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both addresses are geocoded before the request so the server receives coordinates along
        // with the typed text.
        Address pickAddress = getLocationFromAddress(pick);
        Address dropAddress = getLocationFromAddress(drop);
        if (pickAddress == null || dropAddress == null) {
            Toast.makeText(this, "Address not found", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject fields = new JSONObject();
        try {
            fields.put("txtdesignation", "3");
            fields.put("txtuserID", sp.getString(SharedPref.USER_ID, ""));
            fields.put("txtdevice_id", Utils.getAndroidDeviceId(this));
            fields.put("txtVehId", selectedVehicleId);
            fields.put("txtcityid", sp.getString(SharedPref.CITY_ID, ""));
            fields.put("txtstateid", sp.getString(SharedPref.STATE_ID, ""));
            fields.put("txtpickAdd", pick);
            fields.put("txtdropAdd", drop);
            // Coordinates are sent as strings; a latitude of 18.52 goes out as "18.52".
            fields.put("txtpicklat", "" + pickAddress.getLatitude());
            fields.put("txtpicklong", "" + pickAddress.getLongitude());
            fields.put("txtdroplat", "" + dropAddress.getLatitude());
            fields.put("txtdroplong", "" + dropAddress.getLongitude());
        } catch (JSONException e) {
        }
        post(this, Urls.FARE_ESTIMATE, fields, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jobj) {
                try {
                    // Set before ComfirmRide opens, because that screen books with this static id;
                    // a missing txtDriverID throws here and no screen opens.
                    nearestDriverId = jobj.getString("txtDriverID");
                    Intent intent = new Intent(Dashboard.this, ComfirmRide.class);
                    // The whole answer is passed as text, and ComfirmRide parses it again.
                    intent.putExtra("jsonObject", jobj.toString());
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens RentalBookRide for ride type "1" (self drive) or "2" (rental), now when no date and
     * time are given, else for that date and time.
     */
    private void rentalRide(String rideType) {
        String pick = et_pick_address.getText().toString().trim();
        String date = et_date.getText().toString().trim();
        String time = et_time.getText().toString().trim();
        if (pick.isEmpty()) {
            et_pick_address.setError("Please enter pickup address");
            return;
        }
        // The pickup is geocoded only to check that it resolves; its coordinates are not passed
        // on, only the typed text is.
        if (getLocationFromAddress(pick) == null) {
            Toast.makeText(this, "Address not found", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, RentalBookRide.class);
        intent.putExtra("pick_address", pick);
        intent.putExtra("ride_type", rideType);
        // Both fields blank gives time_type "1"; exactly one blank sets an error on that field and
        // opens nothing; both filled gives "2" with both values. For example, a date with a blank
        // time stops at the time error.
        if (date.isEmpty() && time.isEmpty()) {
            intent.putExtra("time_type", "1");
        } else if (date.isEmpty()) {
            et_date.setError("Please enter date");
            return;
        } else if (time.isEmpty()) {
            et_time.setError("Please enter time");
            return;
        } else {
            intent.putExtra("time_type", "2");
            intent.putExtra("date", date);
            intent.putExtra("time", time);
        }
        startActivity(intent);
    }

    private Address getLocationFromAddress(String address) {
        try {
            // Asks for up to five matches and keeps the first; an IOException and a null or empty
            // result both give null, which the callers report as "Address not found".
            List<Address> addresses = new Geocoder(this).getFromLocationName(address, 5);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts the fields under "truemovetravels" with a progress dialog; the answer's object goes to
     * onSuccess when resMessage is "1", else its "response" is shown.
     */
    static void post(final Activity activity, String url, JSONObject fields, final Response.Listener<JSONObject> onSuccess) {
        // The shared dialog is shown here and hidden in both callbacks, so every finished request
        // closes it.
        DevProgress.showProgressDialog(activity);
        JSONObject json = new JSONObject();
        try {
            // The server expects this envelope and answers in it too; onSuccess receives the inner
            // object, not the full response.
            json.put("truemovetravels", fields);
            Log.v("request", json.toString());
        } catch (JSONException e) {
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("m============", "Re " + response);
                DevProgress.hideProgreesDialog(activity);
                try {
                    JSONObject jobj = response.getJSONObject("truemovetravels");
                    // A missing resMessage or response key is only logged, and the user sees no
                    // message.
                    if (jobj.getString("resMessage").equals("1")) {
                        onSuccess.onResponse(jobj);
                    } else {
                        Toast.makeText(activity, "" + jobj.getString("response"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error's own text is added to the message.
                Toast.makeText(activity, "No Internet Connection Found" + error, Toast.LENGTH_SHORT).show();
                DevProgress.hideProgreesDialog(activity);
            }
        });
        // A 50-second timeout and zero retries, so a slow answer never causes the same post to be
        // sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Never cached, so every call reaches the server.
        request.setShouldCache(false);
        // Every request here and in WalletActivity joins the one app-wide queue.
        CustomVolleyRequest.getInstance(activity).getRequestQueue().add(request);
    }
}
