/*
 * Shows a ride summary built from a JSON string passed in the launching intent, lets the rider
 * confirm the booking, and then follows the assigned driver on a map. onCreate copies the JSON
 * fields into string fields and fills the address and fare views. onMapReady marks the pickup
 * point and starts a Firebase listener on booking/<bookingid> that moves a car marker on every
 * update. On the first update it also fetches and draws a driving route from the driver to the
 * pickup through two chained AsyncTasks. Confirming a booking posts it with Volley, and ShowDialog
 * fills a bottom dialog with driver details from static fields of MyFirebaseMessagingService.
 */
package com.weltevex.www.TMTCustomer.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.weltevex.www.TMTCustomer.Adapters.CustomVolleyRequest;
import com.weltevex.www.TMTCustomer.AppProgress.DevProgress;
import com.weltevex.www.TMTCustomer.MyFirebaseMessagingService;
import com.weltevex.www.TMTCustomer.PathJSONParser;
import com.weltevex.www.TMTCustomer.R;
import com.weltevex.www.TMTCustomer.interfaces.ApiInterface;
import com.weltevex.www.TMTCustomer.models.DriverLatLong;
import com.weltevex.www.TMTCustomer.volley.SharedPref;
import com.weltevex.www.TMTCustomer.volley.Urls;
import com.weltevex.www.TMTCustomer.volley.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ComfirmRide extends AppCompatActivity implements View.OnClickListener,OnMapReadyCallback {
    Button btnFareDetails,btnConfirmBooking,btnRideFare;
    SupportMapFragment mapFragment;
    Context mContext;
    Intent intent;
    TextView pick_address,drop_address;
    private static String TAG = "MAP LOCATION";
    private Handler handler;
    private LatLng startPosition, endPosition;
    private int index, next;
    private GoogleMap mMap;
    private Polyline greyPolyLine;
    private PolylineOptions polylineOptions, blackPolylineOptions;
    private Polyline blackPolyline;
    private Marker marker;
    private float v;
    private double lat, lng;
    private LatLng sydney;
    /**
     * Raw JSON extra from the launching intent, kept as received so the fare details button can
     * hand the very same text to FareSummary under the "data" extra.
     */
    String data = " ";
    TextView action_bar,toolbar_tittle;
    private List<LatLng> polyLineList;
    /**
     * Driver info dialog, created once in onCreate and reused by every ShowDialog call, so its
     * layout exists before ShowDialog can run.
     */
    Dialog dialog;
    /**
     * Set in onCreate, so getInstance returns the most recently created ComfirmRide, or null if
     * none has been created yet or it has been destroyed.
     */
    static ComfirmRide comfirmRide;
    /**
     * Booking values copied as strings from the intent JSON in onCreate. cabBooking sends most of
     * them back unchanged, but it takes city, state and driver id from other sources rather than
     * txtcityid, txtstateid and txtDriverID.
     */
    String txtduration,txtstateid,txtsessid,txtcityid,txtVehId,txtpickDate,txtPickTime,txtdistance,txtcostperval,txtfareamtval,txttaxamtval,txttotamtval,txtstatus,txtwithdriver,txtDriverID;
    /**
     * destination holds the pickup address with each space turned into '+', while txtpickAdd keeps
     * it as given and is the text that gets geocoded.
     */
    private String  destination, txtpickAdd, txtdropAdd;
    /**
     * bookingid names the Firebase child under "booking" that trackDriver listens to, and is
     * filled from the bookID key in onCreate.
     */
    String bookingid="",driverlong;
    SharedPreferences sp;
    DatabaseReference mRef;
    /**
     * One map marker per Firebase snapshot key, so later updates move the existing marker instead
     * of adding a new one. The listener sits on a single booking node, so the key is always
     * bookingid and the map holds at most one entry.
     */
    private HashMap<String, Marker> mMarkers = new HashMap<>();
    /**
     * Pickup point geocoded in onMapReady; the driver-to-pickup route is only requested while this
     * is non-null.
     */
    LatLng latLng1;
    private ApiInterface apiInterface;
    /**
     * Pickup point geocoded in onCreate; here it is only logged, since onMapReady and cabBooking
     * geocode the address again themselves.
     */
    LatLng currentlatlng=null;
    /**
     * Set to 1 on the first driver update that has a pickup point, so the route request runs at
     * most once per activity instance, even if that request fails.
     */
    int first=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comfirm_ride);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext=this;
        // Publishes this instance through the static field that getInstance returns, before any
        // view setup, so the reference exists as soon as onCreate starts.
        comfirmRide=this;
        mRef = FirebaseDatabase.getInstance().getReference();
        dialog = new Dialog(ComfirmRide.this);
        // The dialog gets its layout here so that ShowDialog only has to look up views and fill
        // them.
        dialog.setContentView(R.layout.driver_info_dialog);

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later in onMapReady, which reads txtpickAdd and bookingid, both filled
        // by the parsing below.
        mapFragment.getMapAsync(this);
        sp = getSharedPreferences(SharedPref.SHARED_PREFERENCE, Context.MODE_PRIVATE);
        btnFareDetails = (Button) findViewById(R.id.btnFareDetails);
        btnRideFare = (Button) findViewById(R.id.btnRideFare);
        btnConfirmBooking= (Button) findViewById(R.id.btnConfirmBooking);
        drop_address= (TextView) findViewById(R.id.drop_address);

        pick_address= (TextView) findViewById(R.id.pick_address);
        toolbar_tittle= (TextView) findViewById(R.id.toolbar_tittle);
        action_bar = (TextView) findViewById(R.id.action_bar);
        toolbar_tittle= (TextView) findViewById(R.id.toolbar_tittle);
        btnFareDetails.setOnClickListener(this);
        action_bar.setOnClickListener(this);
        btnConfirmBooking.setOnClickListener(this);
        intent = getIntent();
        data = intent.getStringExtra("jsonObject");
        // Each getString throws JSONException when its key is missing, which jumps to the catch
        // and leaves every field after that key unset, including the text views and toolbar.
        try {
            JSONObject jsonObject = new JSONObject(data);
            destination = jsonObject.getString("txtpickAdd");
            // Example: "MG Road Bangalore" becomes "MG+Road+Bangalore".
            destination = destination.replace(" ", "+");
            // The value is discarded, but the call still requires the key, so a missing
            // txtdevice_id stops the parsing of everything after it; the same holds for the next
            // two discarded reads.
            jsonObject.getString("txtdevice_id");
            txtsessid=jsonObject.getString("txtsessid");
            jsonObject.getString("txtuserID");
            jsonObject.getString("txtdesignation");
            txtcityid=jsonObject.getString("txtcityid");
            txtstateid=jsonObject.getString("txtstateid");
            bookingid = jsonObject.getString("bookID");
            txtVehId=jsonObject.getString("txtVehId");
            txtpickAdd=jsonObject.getString("txtpickAdd");
            txtdropAdd=jsonObject.getString("txtdropAdd");
            txtpickDate=jsonObject.getString("txtpickDate");
            txtPickTime=jsonObject.getString("txtPickTime");
            txtdistance=jsonObject.getString("txtdistance");
            txtduration=jsonObject.getString("txtduration");
            txtcostperval=jsonObject.getString("txtcostperval");
            txtfareamtval=jsonObject.getString("txtfareamtval");
            txttaxamtval=jsonObject.getString("txttaxamtval");
            txttotamtval=jsonObject.getString("txttotamtval");
            txtstatus=jsonObject.getString("txtstatus");
            txtwithdriver=jsonObject.getString("txtwithdriver");
            txtDriverID=jsonObject.getString("txtDriverID");
            pick_address.setText(txtpickAdd);
            drop_address.setText(txtdropAdd);
            // Geocoder lookup of the pickup text; null when nothing matches or the lookup fails,
            // and the result is only logged.
            currentlatlng=getLocationFromAddress(getApplicationContext(), txtpickAdd);
            if (currentlatlng != null) {
                Log.v("thrth",currentlatlng.latitude+"");
            }
            String vehicleName = jsonObject.getString("txtVehNAME");

            // Example: vehicle name "Sedan" and duration "12 mins" give the title "Sedan,12 mins
            // away".
            toolbar_tittle.setText(vehicleName + "," + txtduration+" away");
            // Shows the fare amount only, not the total, prefixed by the rupee string resource,
            // e.g. "Ride Fare - " + symbol + "250".
            btnRideFare.setText("Ride Fare - "+getResources().getString(R.string.Rupees)+txtfareamtval);

            Log.v("sdfvnsd",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Fills and shows the driver dialog from whatever the static fields of
     * MyFirebaseMessagingService hold at call time. The close icon dismisses the dialog and the
     * Call button dials the driver's mobile number.
     */
    public void ShowDialog() {
        Window w = dialog.getWindow();
        w.setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Anchors the dialog to the bottom edge at full width, with a transparent window so only
        // the layout's own background shows.
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A tap outside no longer closes the dialog, leaving the close icon or the back key as the
        // ways out.
        dialog.setCanceledOnTouchOutside(false);
        TextView driver_name,vehicle_desc,driver_mobile;
        Button call;
        CircleImageView driver_image;
        ImageView close;
        driver_name=(TextView)dialog.findViewById(R.id.driver_name);
        vehicle_desc=(TextView)dialog.findViewById(R.id.vehicle_desc);
        driver_mobile=(TextView)dialog.findViewById(R.id.driver_mobile);
        call=(Button)dialog.findViewById(R.id.call);
        driver_image=(CircleImageView) dialog.findViewById(R.id.driver_image);
        close = (ImageView) dialog.findViewById(R.id.close);
        // Listeners are set again on each call and replace the ones from an earlier call on the
        // same reused dialog.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        driver_name.setText(MyFirebaseMessagingService.DriverName);
        driver_mobile.setText(MyFirebaseMessagingService.DriverMobile);
        vehicle_desc.setText(MyFirebaseMessagingService.VechileName+" "+MyFirebaseMessagingService.VechilePlate);
        Picasso.with(getApplicationContext())
                .load(MyFirebaseMessagingService.txtDriverimage).fit().centerInside().into(driver_image);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception from makeCall is logged here instead of reaching the dialog's
                    // click handling.
                    makeCall(MyFirebaseMessagingService.DriverMobile);
                }catch (Exception e){
                    Log.v("dfsh",e.getMessage());
                }
            }
        });
        dialog.show();
    }
    @SuppressLint("MissingPermission")
    protected void makeCall(String driverMobile) {

        String call = "tel:" + driverMobile;
        Log.i("Make call", "");

        Intent phoneIntent = new Intent(Intent.ACTION_CALL);
        phoneIntent.setData(Uri.parse(call));

        try {
            startActivity(phoneIntent);
            // The activity finishes right after the call starts, so onDestroy then clears the
            // static instance.
            finish();
            Log.i("Finished making a call", "");
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Call faild, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    public static ComfirmRide getInstance() {
        return comfirmRide;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only when it still points here, so destroying an older instance
        // cannot null out a newer one that a later onCreate already stored.
        if (comfirmRide == this) {
            comfirmRide = null;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.btnFareDetails:
                Intent intent = new Intent(ComfirmRide.this, FareSummary.class);
                // Passes the raw intent JSON unchanged, so FareSummary reads the same fields this
                // screen parsed.
                intent.putExtra("data",data);
                startActivity(intent);

                break;

            case R.id.action_bar:
                // The action_bar view acts as a back button.
                onBackPressed();
                break;
            case R.id.btnConfirmBooking:

                // This local dialog hides the driver-info field of the same name inside this case
                // and is built fresh on every tap.
                final Dialog dialog = new Dialog(mContext);
                dialog.setContentView(R.layout.trip_confirmation);
                dialog.show();


                Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
                btn_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
                btn_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The booking request is sent, and the confirm button is hidden as soon as
                        // Yes is tapped, before any reply. No code in this class shows the button
                        // again, so at most one confirm tap can come from this screen.
                        cabBooking();
                        btnConfirmBooking.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                });

                break;
        }


    }
    /**
     * Returns the first of up to 5 geocoder matches, or null when the geocoder finds none or
     * throws IOException.
     */
    public LatLng getLocationFromAddress(Context context, String locationAddress) {

        Geocoder geocoder = new Geocoder(context);
        List<Address> address1;
        LatLng p1 = null;

        try {
            // Asks the platform geocoder for up to 5 matches for the free-text address, a lookup
            // that blocks the calling thread; only the first match is kept.
            address1 = geocoder.getFromLocationName(locationAddress, 5);
            if (address1 == null || address1.isEmpty()) {
                return null;
            }

            Address location = address1.get(0);

            p1 = new LatLng(location.getLatitude(), location.getLongitude());

        } catch (IOException ex) {

            // p1 stays null in this case, so callers see the same result as for an address with no
            // match.
            ex.printStackTrace();
        }

        return p1;
    }

    /**
     * Posts the booking with every field wrapped under "truemovetravels". City and state come from
     * shared preferences, and the driver from Dashboard.nearestDriverId, not from the intent's
     * values. Progress stays on screen until a response or error arrives; a pickup or drop the
     * geocoder cannot find ends it at once with "Address not found".
     */
    private void cabBooking() {
        // The progress dialog goes up before geocoding, and each exit below hides it: the address
        // check, the reply handler and the error handler.
        DevProgress.showProgressDialog(this);
        JSONObject obj = new JSONObject();
        JSONObject parameters = new JSONObject();
        try {
            // Fixed codes are sent as strings, like every other value in this request.
            parameters.put("txtdesignation", "3");
            parameters.put("txtVehId", txtVehId);
            parameters.put("txtsessid", txtsessid);
            parameters.put("txtcityid", sp.getString(SharedPref.CITY_ID,""));
            parameters.put("txtstateid", sp.getString(SharedPref.STATE_ID,""));
            parameters.put("txtpickDate",txtpickDate);
            parameters.put("txtPickTime", txtPickTime);
            parameters.put("txtduration",txtduration);
            parameters.put("txtdistance", txtdistance);
            parameters.put("txtcostperval", txtcostperval);
            parameters.put("txtfareamtval", txtfareamtval);
            parameters.put("txttaxamtval",txttaxamtval);
            parameters.put("txttotamtval",txttotamtval);

            parameters.put("txtpackage",  "0");
            parameters.put("txtstatus",txtstatus);
            parameters.put("txtwithdriver",txtwithdriver);
            parameters.put("txtDriverID",Dashboard.nearestDriverId);
            parameters.put("txtStatusbook", "4");
            parameters.put("txtbookingstatus", "3");
            // Geocodes the trimmed text currently shown in the address views, which onCreate
            // filled from the intent's txtpickAdd and txtdropAdd.
            LatLng currentlatLng=getLocationFromAddress(this,pick_address.getText().toString().trim());
            LatLng droplatLng=getLocationFromAddress(this,drop_address.getText().toString().trim());
            if (currentlatLng == null || droplatLng == null) {
                Toast.makeText(ComfirmRide.this, "Address not found", Toast.LENGTH_SHORT).show();
                DevProgress.hideProgreesDialog(ComfirmRide.this);
                return;
            }
            // Coordinates go out as decimal strings, e.g. latitude 12.9716 becomes "12.9716".
            parameters.put("txtpicklat",""+currentlatLng.latitude);
            parameters.put("txtpicklong", ""+currentlatLng.longitude);
            parameters.put("txtdroplat", ""+droplatLng.latitude);
            parameters.put("txtdroplong", ""+droplatLng.longitude);
            parameters.put("txtpickAdd", pick_address.getText().toString().trim());
            parameters.put("txtdropAdd", drop_address.getText().toString().trim());
            parameters.put("txtuserID", sp.getString(SharedPref.USER_ID,""));
            parameters.put("txtdevice_id", Utils.getAndroidDeviceId(this));
            obj.put("truemovetravels", parameters);
            Log.v("request", obj.toString());
        } catch (JSONException e) {

        }

        RequestQueue requestQueue = CustomVolleyRequest.getInstance(this).getRequestQueue();
        // Allows 50000 ms for the reply with zero retries, so a slow POST is never sent again and
        // each confirm tap submits the booking at most once.
        final int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, Urls.CUSTOMER_BOOKING, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("m============", "Re " + response);

                try {
                    // The reply is read from the same wrapper key as the request. Both branches
                    // show the server's "response" text in a dialog titled "Confirmation!",
                    // whether or not resMessage is "1".
                    JSONObject object = response.getJSONObject("truemovetravels");
                    if (object.getString("resMessage").equals("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("Confirmation!");
                        builder.setMessage(object.getString("response"));
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("Confirmation!");
                        builder.setMessage(object.getString("response"));
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                DevProgress.hideProgreesDialog(ComfirmRide.this);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shown for any Volley failure, timeouts and server errors included, with the
                // error's text appended to the message.
                Toast.makeText(ComfirmRide.this, "No Internet Connection Found" + error, Toast.LENGTH_SHORT).show();
                DevProgress.hideProgreesDialog(ComfirmRide.this);
            }
        });
        jsonRequest.setRetryPolicy(policy);
        // Caching is turned off so a booking reply is never served from Volley's cache.
        jsonRequest.setShouldCache(false);
        requestQueue.add(jsonRequest);
    }

    /**
     * Runs once the map is ready. It places a pickup marker and zooms to level 10 when the pickup
     * was found, and only then starts tracking, because the tracking callback draws on mMap.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        latLng1=getLocationFromAddress(getApplicationContext(), txtpickAdd);
        if (latLng1 != null) {
            mMap.addMarker(new MarkerOptions().position(latLng1).title("Marker in Sydney"));
            // The camera jumps to the pickup point, then animates to zoom level 10 on the same
            // spot.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng1));
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng1, 10));
        }
        trackDriver();
    }
    /**
     * Attaches a listener to booking/<bookingid> that fires with the current value and again on
     * every change. Each snapshot moves the driver's car marker and refocuses the camera, and the
     * first one with a known pickup point also starts the route request.
     */
    private void trackDriver() {
        try {
            mRef.child("booking").child(bookingid).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot driverSnapshot) {
                    try {
                        String key = driverSnapshot.getKey();
                        // getValue returns null when the node has no data, and the next line then
                        // throws; the catch at the end of this callback logs it and that update is
                        // skipped.
                        DriverLatLong driverLatLong = driverSnapshot.getValue(DriverLatLong.class);
                        String driver_lat = driverLatLong.getLatitude();
                        // Coordinates are stored as strings and parsed with Double.parseDouble, so
                        // a non-numeric value throws NumberFormatException and is also handled by
                        // the catch below.
                        String driver_long = driverLatLong.getLongitude();
                        Log.v("hujedghsf",driver_lat);
                        MarkerOptions moptions = new MarkerOptions();
                        if(latLng1!=null) {
                            if (first == 0) {
                                // draw the route from the driver to the pickup point only once
                                first =1;
                                LatLng driverLatlng = new LatLng(Double.parseDouble(driver_lat), Double.parseDouble(driver_long));
                                // Builds the Directions request from the driver's first reported
                                // position to the geocoded pickup point.
                                String url = getRequestUrlss(driverLatlng, latLng1);
                                TaskRequestDirection taskRequestDirection = new TaskRequestDirection();
                                taskRequestDirection.execute(url);
                            }
                        }
                        LatLng driverLatlng = new LatLng(Double.parseDouble(driverLatLong.getLatitude()), Double.parseDouble(driverLatLong.getLongitude()));
                        moptions.position(driverLatlng);
                        Bitmap customMarker = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_car)).getBitmap();
                        // The car icon is decoded and scaled to 70 by 60 pixels on every update
                        // before it is used for the marker.
                        customMarker = Bitmap.createScaledBitmap(customMarker, 70, 60, false);
                        moptions.title(driverLatlng.latitude + " : " + driverLatlng.longitude).icon(BitmapDescriptorFactory.fromBitmap(customMarker));
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.parseDouble(driverLatLong.getLatitude()), Double.parseDouble(driverLatLong.getLongitude()))).zoom(15).tilt(10).build();

                        // Example: the first snapshot for booking "B1" adds a marker keyed "B1",
                        // and every later snapshot only moves that marker to the new position.
                        if (!mMarkers.containsKey(key)) {
                            mMarkers.put(key, mMap.addMarker(new MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromBitmap(customMarker))
                                    .title(key)
                                    .position(driverLatlng)));
                        } else {
                            mMarkers.get(key).setPosition(driverLatlng);
                        }
                        // The bounds include every tracked marker, with 300 pixels of padding.
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (Marker marker : mMarkers.values()) {
                            builder.include(marker.getPosition());
                        }
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 300));
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        // Three camera animations are started in a row, and each new animateCamera
                        // call interrupts the one before it.
                        mMap.animateCamera(CameraUpdateFactory.newLatLng(driverLatlng));
                        Log.v("hdfjks", driver_lat + "-" + driver_long);

                    } catch (Exception e) {
                        Log.v("jhjh",e.getMessage());
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }catch (Exception e){

        }
    }
    /**
     * Builds a Directions request URL for driving from origin to dest with JSON output. Example:
     * origin (12.97, 77.59) and dest (13.0, 77.6) give Urls.DIRECTIONS_Urls +
     * "json?origin=12.97,77.59&destination=13.0,77.6&sensor=false&mode=driving" followed by the
     * key parameter.
     */
    private String getRequestUrlss(LatLng origin, LatLng dest) {
        //Value of origin
        String str_org = "origin=" + origin.latitude + "," + origin.longitude;
        //Value of destination
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        String sensor = "sensor=false";
        //Mode for find direction
        String mode = "mode=driving";
        //Build the full param
        String param = str_org + "&" + str_dest + "&" + sensor + "&" + mode;
        //Output format
        String output = "json";
        //Create URL to request
        String url = Urls.DIRECTIONS_Urls + output + "?" + param + "&key=YOUR_GOOGLE_MAPS_API_KEY";
        return url;
    }
    /**
     * Fetches the whole response body as one string. Any exception inside the try is logged and
     * yields an empty string, and only closing the stream in the finally block can throw
     * IOException out of this method.
     */
    private String requestDirection(String reqUrl) throws IOException {
        String responseString = "";
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(reqUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.connect();

            //Get the response result
            inputStream = httpURLConnection.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuffer stringBuffer = new StringBuffer();
            String line = "";
            // readLine drops line breaks, so the lines are joined with no separator, which leaves
            // JSON text valid.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }

            responseString = stringBuffer.toString();
            bufferedReader.close();
            inputStreamReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            httpURLConnection.disconnect();
        }
        return responseString;
    }
    //This class is for take Task into the background to execute.
    public class TaskRequestDirection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String responseString = "";
            try {
                responseString = requestDirection(params[0]);
                Log.v("DirResp", responseString.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseString;
        }


        //This function will executed after background finished the work:
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.v("DirsResp", s);
            // Passes the raw response text to a second background task for parsing, and the route
            // is drawn from that task's result.
            TaskParser taskParser = new TaskParser();
            taskParser.execute(s);
        }
    }
    /**
     * Turns the Directions JSON into routes with PathJSONParser and draws one of them. Each route
     * is a list of points, and each point is a map whose "lat" and "lng" entries are decimal
     * strings.
     */
    public class TaskParser extends AsyncTask<String, Void, List<List<HashMap<String, String>>>> {
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... strings) {
            JSONObject jsonObject = null;
            List<List<HashMap<String, String>>> routes = null;
            try {
                // An empty or non-JSON response throws here, leaving routes null, which later
                // shows "Direction not found!".
                jsonObject = new JSONObject(strings[0]);
                PathJSONParser jsonParser = new PathJSONParser();
                routes = jsonParser.parse(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return routes;
        }


        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> lists) {
            ArrayList<LatLng> points = null;
            PolylineOptions polylineOptions = null;
            if (lists != null) {
                // Each path gets new points and new polyline options, so only the options built
                // for the last path are left after the loop and drawn.
                for (List<HashMap<String, String>> path : lists) {
                    points = new ArrayList<>();
                    polylineOptions = new PolylineOptions();
                    for (HashMap<String, String> point : path) {
                        double lat = Double.parseDouble(point.get("lat"));
                        double lon = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lon);
                        points.add(position);
                    }

                    polylineOptions.addAll(points);
                    // The route is drawn 15 pixels wide in blue, with geodesic segments between
                    // its points.
                    polylineOptions.width(15);
                    polylineOptions.color(Color.BLUE);
                    polylineOptions.geodesic(true);
                }
            }

            // Options stay null when parsing failed or returned no paths, and the toast then takes
            // the place of a route.
            if (polylineOptions != null) {
                mMap.addPolyline(polylineOptions);
            } else {
                Toast.makeText(getApplicationContext(), "Direction not found!", Toast.LENGTH_LONG).show();
            }
        }
    }

}
