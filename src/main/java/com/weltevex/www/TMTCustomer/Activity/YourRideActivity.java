/*
 * Lists the signed-in customer's rides from the ride-details service in a single-column
 * RecyclerView. getRecord posts a fixed status and designation together with the stored user ID,
 * device ID and empty date range. It turns each "Totalschedule" entry into a YourRideModel and
 * attaches a fresh adapter. It runs once from onCreate and again on every swipe-to-refresh through
 * refresh. A progress dialog covers each fetch and is hidden by whichever Volley listener runs.
 */
package com.weltevex.www.TMTCustomer.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.weltevex.www.TMTCustomer.Adapters.CustomVolleyRequest;
import com.weltevex.www.TMTCustomer.Adapters.YourRideAdapter;
import com.weltevex.www.TMTCustomer.AppProgress.DevProgress;
import com.weltevex.www.TMTCustomer.R;
import com.weltevex.www.TMTCustomer.models.YourRideModel;
import com.weltevex.www.TMTCustomer.volley.SharedPref;
import com.weltevex.www.TMTCustomer.volley.Urls;
import com.weltevex.www.TMTCustomer.volley.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YourRideActivity extends AppCompatActivity {

    RecyclerView your_ride_recycler;
    /**
     * Replaced rather than cleared on each successful fetch; each adapter keeps the list it was
     * built with.
     */
    List<YourRideModel> yourRideModels;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read once in onCreate; getRecord reads USER_ID from preferences again on every call, so this
     * field is not what gets sent.
     */
    String userid;
    GridLayoutManager gridLayoutManager;
    SharedPreferences sp;
    YourRideAdapter yourRideAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_ride);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        your_ride_recycler=(RecyclerView)findViewById(R.id.your_ride_recycler);
        yourRideModels=new ArrayList<>();
        sp= getSharedPreferences(SharedPref.SHARED_PREFERENCE,MODE_PRIVATE);
        userid=sp.getString(SharedPref.USER_ID,"");

        // A span count of 1 with vertical orientation lays the rides out as a plain vertical list.
        gridLayoutManager=new GridLayoutManager(this,1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        your_ride_recycler.setLayoutManager(gridLayoutManager);
        // Tells RecyclerView that its own size does not depend on the adapter's contents.
        your_ride_recycler.setHasFixedSize(true);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
                // Cleared as soon as the request is queued, not when it returns; the progress
                // dialog from getRecord is what shows the fetch is in flight.
                swipeRefreshLayout.setRefreshing(false);
            }
        });


        // The first load; later loads come only from the swipe gesture.
        getRecord();
    }

    public void getRecord()
    {
        // Shown before the request is built; each of the two listeners below hides it.
        DevProgress.showProgressDialog(YourRideActivity.this);
        JSONObject json = new JSONObject();
        JSONObject main = new JSONObject();
        try {

            main.put("txtstatuss", "4");
            main.put("txtdesignation", "tr04_customer_id");
            main.put("txtdevice_id", Utils.getAndroidDeviceId(YourRideActivity.this));
            // An empty string is sent when no user ID is stored; the request still goes out.
            main.put("txtuserID", sp.getString(SharedPref.USER_ID, ""));
            main.put("txtFromDate","");
            main.put("txtToDate","");


            json.put("truemovetravels", main);
            Log.v("request", json.toString());
        } catch (JSONException j) {

        }
        RequestQueue queue = CustomVolleyRequest.getInstance(YourRideActivity.this).getRequestQueue();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, Urls.RIDE_DETAILS_Urls, json, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("ride_detail","Re "+response);
                        try {
                            JSONObject weltevex = response.getJSONObject("truemovetravels");
                            // Only a resMessage of "1" rebuilds the list; any other value toasts
                            // the server's response text and leaves the current list showing.
                            if (weltevex.getString("resMessage").equals("1")) {
                                JSONArray jsonArray = weltevex.getJSONArray("Totalschedule");
                                // A new list only after "Totalschedule" has been read; the shown
                                // adapter keeps the old one, so a failed or malformed response
                                // keeps the previous rides. Without it, each refresh would append
                                // duplicates.
                                yourRideModels = new ArrayList<>();
                                for (int i=0;i<jsonArray.length();i++){
                                // Each entry must carry all fifteen keys read below; one missing
                                // key throws JSONException, which ends the loop before any adapter
                                // is set.
                                JSONObject jsonObject1= jsonArray.getJSONObject(i);
                                    String dateTime, catvecname, bookingid, fareAmount, cabImage, pickOffAddress, droppAddress, bookId_bookingid, ridestatus, picklat, picklong, droplat, droplong;
                                    // Date and time are joined with a bare comma, so a PickDate of
                                    // "D" and a PickTime of "T" become "D,T".
                                    dateTime = jsonObject1.getString("PickDate") + "," + jsonObject1.getString("PickTime");
                                    catvecname = jsonObject1.getString("catvecname");
                                    pickOffAddress = jsonObject1.getString("PickAddress");
                                    droppAddress = jsonObject1.getString("DropAddress");
                                    bookId_bookingid = jsonObject1.getString("bookid");
                                    ridestatus = jsonObject1.getString("RideStatus");
                                    // The coordinates stay as strings exactly as received; nothing
                                    // here parses them.
                                    picklat = jsonObject1.getString("picklat");
                                    picklong = jsonObject1.getString("picklong");
                                    droplat = jsonObject1.getString("droplat");
                                    droplong = jsonObject1.getString("droplong");
                                    bookingid = jsonObject1.getString("bookingid");
                                    fareAmount=jsonObject1.getString("totamt");
                                    cabImage = jsonObject1.getString("catvecimage");
                                    String rent_self_status= jsonObject1.getString("RentSelfStatus");

                                    // The title joins vehicle name and booking id with " : ", so
                                    // "Sedan" and "1024" give "Sedan : 1024". bookid is passed
                                    // separately, and rent_self_status goes first in the
                                    // constructor.
                                    yourRideModels.add(new YourRideModel(rent_self_status,cabImage,dateTime,catvecname+" : "+bookingid,fareAmount,pickOffAddress,droppAddress,bookId_bookingid,ridestatus,picklat,picklong,droplat,droplong));
                                }
                                // A new adapter on every successful fetch swaps in the whole list
                                // at once instead of notifying the old adapter of changes.
                                yourRideAdapter=new YourRideAdapter(YourRideActivity.this,yourRideModels);
                                your_ride_recycler.setAdapter(yourRideAdapter);

                            } else {

                                Toast.makeText(YourRideActivity.this, ""+weltevex.getString("response"), Toast.LENGTH_SHORT).show();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        // Placed after the try/catch, so the dialog is hidden whether the response
                        // parsed, was rejected or was malformed.
                        DevProgress.hideProgreesDialog(YourRideActivity.this);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Every Volley failure, timeouts and HTTP errors included, is reported
                        // with this one message plus the error's text.
                        Toast.makeText(YourRideActivity.this, "No Internet Connection Found" + error, Toast.LENGTH_SHORT).show();
                        DevProgress.hideProgreesDialog(YourRideActivity.this);

                    }
                });
        // A single attempt with a 50 s timeout and no retries, and the response is kept out of
        // Volley's cache so each refresh reaches the server.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsObjRequest.setShouldCache(false);
        queue.add(jsObjRequest);
   }
    /**
     * Refetches the rides.
     */
    public void refresh() {

        // Takes the same path as the first load, so the old list is replaced only when the
        // response succeeds.
        getRecord();
    }
    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like Back, which by default finishes this screen; returning true
        // marks the navigation as handled.
        onBackPressed();
        return true;
    }
}
