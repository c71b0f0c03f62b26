/*
 * Lists the customer's rides, optionally limited to a date range, and opens the detail screen for
 * a tapped ride. onCreate sets up a single-column RecyclerView, makes the two date fields open
 * DatePickerDialogs instead of the keyboard and runs getRecord at once. getRecord POSTs the user
 * id, device id and the two date strings to Urls.RIDE_DETAILS_Urls. Its callback rebuilds
 * mRideList from the "Totalschedule" array and attaches a new RideDetailsAdapter, whose item
 * listener passes the chosen ride's booking id, addresses and coordinates to SingleRidesDetails.
 * btnSearch repeats the request with the dates then in the fields, and btnCancel opens a fresh
 * copy of this screen.
 */
package com.weltevex.www.TMTCustomer.Activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.weltevex.www.TMTCustomer.Adapters.CustomVolleyRequest;
import com.weltevex.www.TMTCustomer.Adapters.RideDetails;
import com.weltevex.www.TMTCustomer.Adapters.RideDetailsAdapter;
import com.weltevex.www.TMTCustomer.AppProgress.DevProgress;
import com.weltevex.www.TMTCustomer.R;
import com.weltevex.www.TMTCustomer.volley.SharedPref;
import com.weltevex.www.TMTCustomer.volley.Urls;
import com.weltevex.www.TMTCustomer.volley.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TotalRides extends AppCompatActivity implements View.OnClickListener {
    Button btnCancel, btnSearch;
    EditText et_from_date, et_to_date;
    private RideDetailsAdapter mRideListAdapter;
    private ArrayList<RideDetails> mRideList;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;
    TextView tv_record;
    ProgressDialog mProgressDialog;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDate, toDate;
    SimpleAdapter SA;
    ArrayList<HashMap<String, String>> al = new ArrayList<>();
    SharedPreferences sp;
    ListView list_view;
    String profile_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_rides);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        tv_record = (TextView) findViewById(R.id.tv_record);
        et_from_date = (EditText) findViewById(R.id.et_from_date);

        recyclerView = (RecyclerView) findViewById(R.id.first_recycler_view);
        // A span count of 1 puts one item per row, so the grid behaves as a plain vertical list.
        gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        mRideList = new ArrayList<>();

        et_to_date = (EditText) findViewById(R.id.et_to_date);

        btnCancel.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        // yyyy-MM-dd with Locale.US keeps the digits and order of the dates sent to the server the
        // same whatever the device language is.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // The date fields open a picker instead of the keyboard.
        et_from_date.setInputType(InputType.TYPE_NULL);
        et_to_date.setInputType(InputType.TYPE_NULL);
        // Creates both pickers and registers this activity as the click listener of the date
        // fields, which is the only way to fill them since they accept no typed input.
        setDateTimeField();

        sp = getSharedPreferences(SharedPref.SHARED_PREFERENCE, Context.MODE_PRIVATE);
        profile_id = sp.getString(SharedPref.USER_ID, "");
        // The first search runs immediately while both date fields are still empty, so txtFromDate
        // and txtToDate go out as empty strings.
        getRecord();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                // Starts a new TotalRides with empty date fields on top of this one. This instance
                // is not finished and stays on the back stack.
                startActivity(new Intent(getApplicationContext(), TotalRides.class));
                break;

            case R.id.btnSearch:
                getRecord();
                break;
            // These two cases only fire because setDateTimeField registered this activity as the
            // date fields' click listener.
            case R.id.et_from_date:
                fromDate.show();
                break;

            case R.id.et_to_date:
                toDate.show();
                break;
        }
    }

    /**
     * Both pickers open on the current date. Picking a date only writes it into the matching
     * field; no search runs until btnSearch is pressed.
     */
    private void setDateTimeField() {
        et_from_date.setOnClickListener(this);
        et_to_date.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        toDate = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based like Calendar.MONTH, so year Y, month 0, day 7 formats
                // as Y-01-07. The hour and minute keep the current time, but the format drops
                // them.
                newDate.set(year, monthOfYear, dayOfMonth);
                et_to_date.setText(dateFormatter.format(newDate.getTime()));

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        fromDate = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                et_from_date.setText(dateFormatter.format(newDate.getTime()));

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    public void getRecord() {
        DevProgress.showProgressDialog(this);
        JSONObject mainObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            // entry the json body
            jsonObject.put("txtstatuss", "1");
            jsonObject.put("txtdesignation", "tr04_customer_id");
            jsonObject.put("txtdevice_id", Utils.getAndroidDeviceId(this));
            jsonObject.put("txtuserID", sp.getString(SharedPref.USER_ID, ""));
            jsonObject.put("txtFromDate", et_from_date.getText().toString());
            jsonObject.put("txtToDate", et_to_date.getText().toString());

            mainObj.put("truemovetravels", jsonObject);
            Log.v("request", mainObj.toString());
        } catch (JSONException e) {

        }
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(this).getRequestQueue();
        JsonObjectRequest jsonobjectrequest = new JsonObjectRequest(Request.Method.POST, Urls.RIDE_DETAILS_Urls, mainObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("m============", "Re " + response);
                        JSONArray rideArray;
                        JSONObject ob;
                        try {
                            JSONObject jo = response.getJSONObject("truemovetravels");
                            if (jo.getString("resMessage").equals("1")) {
                                rideArray = jo.getJSONArray("Totalschedule");
                                // A search with no rows empties the list and shows the message;
                                // one with rows hides it.
                                if (rideArray.length() == 0) {
                                    // Detaching the adapter removes the earlier rows from view,
                                    // but mRideList itself is left as it was.
                                    recyclerView.setAdapter(null);
                                    tv_record.setVisibility(View.VISIBLE);
                                    tv_record.setText("No data available in table");
                                } else {
                                    tv_record.setVisibility(View.GONE);
                                    // A new search replaces the earlier results.
                                    mRideList.clear();
                                    for (int i = 0; i < rideArray.length(); i++) {
                                        ob = rideArray.getJSONObject(i);
                                        // Fields are merged for display: name and id are joined by
                                        // "/", and each date and time by a space. A missing key
                                        // makes getString throw before the new adapter is
                                        // attached, so the rest of the array is skipped.
                                        mRideList.add(new RideDetails(ob.getString("CustName") + "/" + ob.getString("CustID"),
                                                ob.getString("PickDate") + " " + ob.getString("PickTime"),
                                                ob.getString("DropDate") + " " + ob.getString("DropTime"), ob.getString("PickAddress"),
                                                ob.getString("DropAddress"), ob.getString("RideStatus"), ob.getString("bookid"),
                                                ob.getString("picklat"), ob.getString("picklong"), ob.getString("droplat"), ob.getString("droplong")));
                                    }
                                    // Each successful search builds a new adapter and click
                                    // listener over the same mRideList object.
                                    mRideListAdapter = new RideDetailsAdapter(TotalRides.this, mRideList);
                                    recyclerView.setAdapter(mRideListAdapter);
                                    mRideListAdapter.setOnItemClickListener(new RideDetailsAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {


                                            // position indexes mRideList, the same list the
                                            // adapter was built from.
                                            RideDetails ob = mRideList.get(position);
                                            Intent in_edit = new Intent(TotalRides.this, SingleRidesDetails.class);

                                            // SingleRidesDetails reads book_id. Despite its name,
                                            // pick_drop_address carries the pickup address.
                                            in_edit.putExtra("book_id", ob.getBook_id());
                                            in_edit.putExtra("pick_lat", ob.getPick_lat());
                                            in_edit.putExtra("pick_long", ob.getPick_long());
                                            in_edit.putExtra("drop_lat", ob.getDrop_lat());
                                            in_edit.putExtra("drop_long", ob.getDrop_long());
                                            in_edit.putExtra("pick_drop_address", ob.getPick_address());
                                            in_edit.putExtra("drop_address", ob.getDrop_address());
                                            startActivity(in_edit);
                                        }
                                    });
                                }
                            } else {
                                Toast.makeText(TotalRides.this, "" + jo.getString("response"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after the success path and after a JSONException, so the dialog
                        // shown at the start of getRecord closes on any response whether parsing
                        // succeeded or not.
                        DevProgress.hideProgreesDialog(TotalRides.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(TotalRides.this, "No Internet Connection Found" + error, Toast.LENGTH_SHORT).show();
                DevProgress.hideProgreesDialog(TotalRides.this);
            }
        });

        // One attempt with a 50000 ms timeout and no retries, so a timeout lands in
        // onErrorResponse; caching is off so each search reaches the server.
        jsonobjectrequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonobjectrequest.setShouldCache(false);
        requestQueue.add(jsonobjectrequest);
    }

    /**
     * Rewrites every "-" as "/" before handing the string to the Date(String) constructor, then
     * formats the result as "dd MMM yyyy" in the device's default locale. A null argument throws
     * NullPointerException at replaceAll, and a string Date cannot parse throws
     * IllegalArgumentException.
     */
    public String getStringFormatted(String time) {
        SimpleDateFormat destinationFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        Date date = new Date((time.replaceAll("-", "/")));
        return destinationFormat.format(date);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action-bar up arrow behaves exactly like the back button; returning true marks the
        // event handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default, so back closes this screen as usual.
        super.onBackPressed();
    }
}
