/*
 * Shows a short summary of one vehicle in a full-screen panel. getRecord posts the vehicle ID and
 * coordinates from the launching intent to the vehicle-details URL, then fills the name, seat
 * count, intro text and image from the reply. The ids array lines up index by index with the
 * text-view array. Its last entry is the "know more" view, which forwards the same three intent
 * extras to VehicleFullDetail. Touching the outer container or the cancel button closes the panel.
 */
package com.weltevex.www.TMTCustomer.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import com.weltevex.www.TMTCustomer.Adapters.CustomVolleyRequest;
import com.weltevex.www.TMTCustomer.AppProgress.DevProgress;
import com.weltevex.www.TMTCustomer.R;
import com.weltevex.www.TMTCustomer.volley.SharedPref;
import com.weltevex.www.TMTCustomer.volley.Urls;
import com.weltevex.www.TMTCustomer.volley.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleDetail extends AppCompatActivity implements View.OnClickListener {

    ImageView Vehicle_image;
    ImageButton btnCancel;
    LinearLayout container;

     /**
      * Sized to match ids, with slot i holding the view for ids[i]. tvs[0] is the name, tvs[1] the
      * seats, tvs[2] the intro, tvs[3] to tvs[7] the features, and tvs[8] the know-more link.
      */
     TextView[] tvs = new TextView[9];
     int[] ids = {R.id.vehicle_name, R.id.vehicle_seat, R.id.vehicle_intro, R.id.feature_1, R.id.feature_2, R.id.feature_3, R.id.feature_4, R.id.feature_5, R.id.tv_know_more};
     /**
      * Used only as the loop counter in onCreate.
      */
     int index;
     SharedPreferences sp;
     String vehicle_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_detail);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Vehicle_image = (ImageView)findViewById(R.id.Vehicle_image);
        btnCancel = (ImageButton) findViewById(R.id.btnCancel);
        container = (LinearLayout)findViewById(R.id.container);

        // tvs.length and ids.length are both 9. Adding a view means growing both arrays together,
        // otherwise the loop reads past the end of ids.
        for (index = 0; index < tvs.length; index++) {
            tvs[index] = (TextView) findViewById(ids[index]);
        }

        btnCancel.setOnClickListener(this);
        // Only tvs[8] gets a click listener, which matches the tv_know_more case in onClick.
        tvs[8].setOnClickListener(this);

        sp = getSharedPreferences(SharedPref.SHARED_PREFERENCE, Context.MODE_PRIVATE);

        // Called after sp is assigned, because the request body reads the user ID from it.
        getRecord();

        // Any touch that reaches the container, even the start of a tap, closes the activity.
        // Returning true consumes the event.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });
    }

    public void getRecord(){

        DevProgress.showProgressDialog(VehicleDetail.this);

        RequestQueue requestQueue;

        JSONObject jsonObj = new JSONObject();
        JSONObject truemovetravels = new JSONObject();

        try {
            // Sends a fixed designation of "2". VehicleFullDetail builds the same body and posts
            // it to the same URL.
            truemovetravels.put("txtdesignation", "2");
            truemovetravels.put("txtdevice_id", Utils.getAndroidDeviceId(VehicleDetail.this));
            truemovetravels.put("txtuserID", sp.getString(SharedPref.USER_ID, ""));
            // Extras are read straight from the launching intent. JSONObject.put with a null value
            // removes the key, so a missing extra is simply left out of the body.
            truemovetravels.put("txtVehId", getIntent().getStringExtra("vehicle_id"));
            truemovetravels.put("txtlatid", getIntent().getStringExtra("vehicle_lat"));
            truemovetravels.put("txtlongid", getIntent().getStringExtra("vehicle_lng"));

            jsonObj.put("truemovetravels", truemovetravels);
            Log.v("request",jsonObj.toString());
        } catch (JSONException e) {
        }
        requestQueue = CustomVolleyRequest.getInstance(VehicleDetail.this).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Urls.VEHICLE_FULL_DETAILS_Urls, jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("m============", "Re " + response);
                        try {
                            JSONObject jsCatNameObj = response.getJSONObject("truemovetravels");
                            String resMessage = jsCatNameObj.getString("resMessage");
                            // The string "1" marks success. Otherwise the server's "response" text
                            // is shown in a toast.
                            if (resMessage.equals("1")){

                                JSONArray jsCatName = jsCatNameObj.getJSONArray("VechileDetails");

                                // Every pass reads element 0, so the name shown is the first
                                // entry's txtcatname. An empty array leaves the name view as laid
                                // out.
                                for (int j = 0; j < jsCatName.length(); j++) {
                                    JSONObject jsObj = jsCatName.getJSONObject(0);
                                    String txtcatname = jsObj.getString("txtcatname");

                                    tvs[0].setText(txtcatname);
                                }

                                JSONArray jsInt = jsCatNameObj.getJSONArray("VehIntro");
                                // When several intro entries arrive, each one overwrites the last,
                                // so the final entry's values remain. For example, txtSeater "7"
                                // shows "7 Seats".
                                for (int j = 0; j < jsInt.length(); j++) {
                                    JSONObject jsObj = jsInt.getJSONObject(j);
                                    String txtSeater = jsObj.getString("txtSeater");
                                    String txtIntro = jsObj.getString("txtIntro");
                                    String txtIntImage = jsObj.getString("txtIntImage");

                                    tvs[1].setText(txtSeater+" Seats");
                                    tvs[2].setText(txtIntro);
                                    // Picasso loads the image in the background. fit scales it to
                                    // the view's measured bounds, and centerInside keeps the
                                    // aspect ratio within them.
                                    Picasso.with(VehicleDetail.this).load(txtIntImage).fit().centerInside().into(Vehicle_image);
                                }

                            }else
                                Toast.makeText(VehicleDetail.this, ""+jsCatNameObj.getString("response"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sits after the try/catch, so a reply that fails to parse still closes
                        // the dialog.
                        DevProgress.hideProgreesDialog(VehicleDetail.this);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley failure, timeouts included, shows this text with the
                        // error's description appended.
                        Toast.makeText(VehicleDetail.this, "No Internet Connection Found" +error, Toast.LENGTH_SHORT).show();
                        DevProgress.hideProgreesDialog(VehicleDetail.this);
                    }
                });
        // Sets a 50-second timeout with zero retries, so the request is sent once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnCancel:
                finish();
                break;

            case R.id.tv_know_more:
                // Passes the three extras on unchanged, so the full view requests the same vehicle
                // and coordinates.
                Intent i = new Intent(VehicleDetail.this, VehicleFullDetail.class);
                i.putExtra("vehicle_id", getIntent().getStringExtra("vehicle_id"));
                i.putExtra("vehicle_lat", getIntent().getStringExtra("vehicle_lat"));
                i.putExtra("vehicle_lng", getIntent().getStringExtra("vehicle_lng"));
                startActivity(i);
                break;
        }
    }
}
