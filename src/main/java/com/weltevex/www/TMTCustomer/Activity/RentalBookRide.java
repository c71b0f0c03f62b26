/*
 * Lets the user pick a cab for a pickup address and book it, in either of two flows. onCreate
 * reads the pickup address, ride type and pickup time from the launching intent. It then turns the
 * address into coordinates and posts them to the package-detail endpoint. Ride type "1" shows a
 * list of packages, and choosing one fills the cab list from allList; any other ride type shows
 * one flat cab list at once. Choosing a cab stores its id, package fare id, security money and
 * fares in fields, some of them static. The book button then checks documents and the payment mode
 * before rentalBooking posts the booking, and online payment reaches it through the Instamojo
 * listener.
 */
package com.weltevex.www.TMTCustomer.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;
import com.weltevex.www.TMTCustomer.Adapters.CustomVolleyRequest;
import com.weltevex.www.TMTCustomer.Adapters.LocalcarlistAdapter;
import com.weltevex.www.TMTCustomer.Adapters.LocalcarlistModel;
import com.weltevex.www.TMTCustomer.Adapters.LocalpackageAdapter;
import com.weltevex.www.TMTCustomer.Adapters.LocalpackagelistModel;
import com.weltevex.www.TMTCustomer.AppProgress.DevProgress;
import com.weltevex.www.TMTCustomer.R;
import com.weltevex.www.TMTCustomer.models.PackageCabModel;
import com.weltevex.www.TMTCustomer.volley.SharedPref;
import com.weltevex.www.TMTCustomer.volley.Urls;
import com.weltevex.www.TMTCustomer.volley.Utils;

import instamojo.library.InstamojoPay;
import instamojo.library.InstapayListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RentalBookRide extends AppCompatActivity implements View.OnClickListener {

    /**
     * Pickup address text from the intent. Each request turns it into coordinates again through
     * getLocationFromAddress instead of caching the result.
     */
    String pick_location;
    /**
     * Set only by the radio listener: "1" for cash, "2" for wallet, "3" for online. It stays null
     * until a button is checked, and it keeps its last value when the group is cleared.
     */
    String paymentmode;
    /**
     * "1" selects the package-then-cab flow and the document check in checkCondition; any other
     * value selects the flat cab list with no document check.
     */
    String ride_type;
    RecyclerView recyceler_carlist;
    List<LocalcarlistModel> localcarlistModelList;
    /**
     * Static, so it outlives this activity instance and always holds the cab chosen most recently
     * in either flow; it is sent as txtVehId.
     */
    public static String cab_id;
    /**
     * Either "yyyy-MM-dd" from getCurrentDate when time_type is "1", or the date extra passed in
     * as it stands.
     */
    String select_date;
    String selectTime;
    /**
     * Sent as txtpackage. In both flows it ends up holding the chosen cab's txtPackfare value, not
     * the package's txtPackID.
     */
    public static String packageId;
    LocalpackageAdapter localpackageAdapter;
    SharedPreferences sp;
    Button book_now_btn;
    String visiblity = "";
    List<LocalpackagelistModel> localpackagelistModelList;
    RecyclerView recyceler_packagelist;
    /**
     * Sent as txtpaymentstatus. It becomes "1" after a cash choice, a wallet that covers the
     * security money or an online success, and "0" after a short wallet or a failed online
     * payment.
     */
    String paymentStatus;
    TextView selected_cab_tv;
    LinearLayout select_package_ll;
    RelativeLayout book_rl;
    LinearLayout package_selected_ll;
    TextView tv_local_package_name;
    List<PackageCabModel> packageCabModelList;
    /**
     * Filled from cabSecurityMoney when a cab is clicked; it is both the wallet threshold and the
     * online charge amount. It stays "" until a cab is chosen.
     */
    String securityMoney = "";
    // each cab's security money, by the package fare id the booking sends as txtpackage
    HashMap<String, String> cabSecurityMoney = new HashMap<>();
    RadioButton radio_cash;
    RadioButton radio_wallet;
    RadioButton radio_online;
    RadioGroup payment_radio_group;
    LinearLayout select_cab_ll;
    LinearLayout cab_selected_ll;
    /**
     * Sent as txtbookingstatus. It stays " " until a selection is made, becomes "1" once a package
     * is clicked in the self-ride flow, and "2" once a cab is clicked in the rental flow.
     */
    String bookingStatus = " ";
    String packFare;
    LinearLayout fare_detail_ll;
    ImageView cab_image;
    TextView total_amt_tv;
    TextView cab_and_time_tv;
    /**
     * Chosen cab's price as a string; it is shown in total_amt_tv and sent as txttotamtval.
     */
    public static String basefare;
    public static String additional_km_fare;
    public static String additional_time_fare;
    /**
     * Package fare ids appended in the same order as the flat rental cab list, so a clicked list
     * position indexes both lists.
     */
    ArrayList<String> packageidList;
    ImageView backxsell;
    // one cab list per package, in the same order as the package list
    List<List> allList;
    TextView tv_loacl_picuploaction;
    View line_1;
    int position = 0;

    /**
     * Binds the views and creates allList and packageidList. It must run before any package
     * request, because the responses append to these lists. Both recycler views get a vertical
     * LinearLayoutManager, and nested scrolling is turned off so they move with the enclosing
     * layout.
     */
    private void initmethod() {
        allList = new ArrayList<>();
        packageidList = new ArrayList<>();
        line_1 = findViewById(R.id.line_1);
        payment_radio_group = (RadioGroup) findViewById(R.id.payment_radio_group);
        radio_cash = (RadioButton) findViewById(R.id.radio_cash);
        radio_wallet = (RadioButton) findViewById(R.id.radio_wallet);
        radio_online = (RadioButton) findViewById(R.id.radio_online);

        book_rl = (RelativeLayout) findViewById(R.id.book_rl);
        cab_image = (ImageView) findViewById(R.id.cab_image);
        total_amt_tv = (TextView) findViewById(R.id.total_amt_tv);
        cab_and_time_tv = (TextView) findViewById(R.id.cab_and_time_tv);
        selected_cab_tv = (TextView) findViewById(R.id.selected_cab_tv);
        book_now_btn = (Button) findViewById(R.id.book_now_btn);
        fare_detail_ll = (LinearLayout) findViewById(R.id.fare_detail_ll);

        select_package_ll = (LinearLayout) findViewById(R.id.select_package_ll);
        package_selected_ll = (LinearLayout) findViewById(R.id.package_selected_ll);

        select_cab_ll = (LinearLayout) findViewById(R.id.select_cab_ll);
        cab_selected_ll = (LinearLayout) findViewById(R.id.cab_selected_ll);
        backxsell = (ImageView) findViewById(R.id.backxsell);
        tv_local_package_name = (TextView) findViewById(R.id.tv_local_package_name);
        tv_loacl_picuploaction = (TextView) findViewById(R.id.tv_loacl_picuploaction);
        recyceler_packagelist = (RecyclerView) findViewById(R.id.recyceler_packagelist);
        recyceler_packagelist.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyceler_packagelist.setLayoutManager(mLayoutManager);
        recyceler_packagelist.setNestedScrollingEnabled(false);
        localpackagelistModelList = new ArrayList<>();


        recyceler_carlist = (RecyclerView) findViewById(R.id.recyceler_carlist);
        recyceler_carlist.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(this);
        recyceler_carlist.setLayoutManager(mLayoutManager1);
        recyceler_carlist.setNestedScrollingEnabled(false);
    }

    /**
     * Replaced by initListener right before each Instamojo payment starts, so every payment gets a
     * fresh callback.
     */
    InstapayListener listener;


    /**
     * The order matters here: views are bound and click handlers attached first, then the intent
     * extras are read, and only then is a package request sent using pick_location.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rental_book_ride);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ActionBar ab = getSupportActionBar();
        // getSupportActionBar() must return a bar here, otherwise hide() throws.
        ab.hide();
        initmethod();
        controlmethod();

        localcarlistModelList = new ArrayList<>();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            visiblity = extras.getString("Visible");
        }
        Intent i = getIntent();
        pick_location = i.getStringExtra("pick_address");
        ride_type = i.getStringExtra("ride_type");

        // Only the cash branch sets paymentStatus, to "1". For wallet and online the status is
        // left for checkCondition or the Instamojo listener to decide. When clearCheck leaves
        // nothing checked, none of the branches match and paymentmode keeps its old value.
        payment_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {



                if (radio_cash.isChecked()) {
                    paymentmode = "1";
                    paymentStatus = "1";
                } else if (radio_wallet.isChecked()) {
                    paymentmode = "2";


                } else if (radio_online.isChecked()) {
                    paymentmode = "3";
                }
            }
        });

        // A time_type of "1" means book for now, so the current date and time are filled in. Any
        // other value takes the date and time extras as given. The time_type extra must be
        // present, because equals is called on it.
        if (i.getStringExtra("time_type").equals("1")) {
            getCurrentDate();
        } else {
            select_date = i.getStringExtra("date");
            selectTime = i.getStringExtra("time");

        }


        // Loaded here, before any click can reach checkCondition or rentalBooking, both of which
        // read user data, city, state and wallet values from it.
        sp = getSharedPreferences(SharedPref.SHARED_PREFERENCE, Context.MODE_PRIVATE);

        if (ride_type.equals("1")) {
            getPackageListForSeftRide();
        } else {
            getPackageListForRentalRide();
            // The rental flow has no package step, so the package picker is hidden and the cab
            // list with its divider is shown right away; the request fills the list when it
            // returns.
            select_package_ll.setVisibility(View.GONE);
            select_cab_ll.setVisibility(View.VISIBLE);
            recyceler_carlist.setVisibility(View.VISIBLE);
            line_1.setVisibility(View.VISIBLE);
        }

        tv_loacl_picuploaction.setText(pick_location);
        tv_loacl_picuploaction.setTextColor(Color.BLUE);


    }

    /**
     * Routes taps on these views to onClick; views without a case there do nothing.
     */
    private void controlmethod() {
        book_now_btn.setOnClickListener(this);
        selected_cab_tv.setOnClickListener(this);
        select_package_ll.setOnClickListener(this);
        package_selected_ll.setOnClickListener(this);
        select_cab_ll.setOnClickListener(this);
        backxsell.setOnClickListener(this);
        fare_detail_ll.setOnClickListener(this);

    }

    /**
     * Posts the pickup coordinates with txtstatus "1". The response's VechileDetailsCAT array
     * holds packages, and each package has a txtPackdetail array of cab categories. Each package
     * adds one LocalpackagelistModel and one cab list to allList, so package index i maps to
     * allList.get(i). For example, two packages with three and two cabs give a package list of
     * size 2 and allList holding a 3-item list and a 2-item list.
     */
    private void getPackageListForSeftRide() {

        DevProgress.showProgressDialog(RentalBookRide.this);
        JSONObject json = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            json.put("truemovetravels", jsonObject);
            LatLng latLng = getLocationFromAddress(RentalBookRide.this, pick_location);
            // When geocoding finds nothing, the toast is shown and the dialog hidden, and no
            // request is sent. The lists then stay empty.
            if (latLng == null) {
                Toast.makeText(RentalBookRide.this, "Address not found", Toast.LENGTH_SHORT).show();
                DevProgress.hideProgreesDialog(RentalBookRide.this);
                return;
            }
            // The coordinates are sent as strings by concatenating each double with "".
            jsonObject.put("txtlatid", latLng.latitude + "");
            jsonObject.put("txtlongid", latLng.longitude + "");
            jsonObject.put("txtstatus", "1");
            Log.v("request_packageand_cab", json.toString());
        } catch (JSONException e) {
        }

        RequestQueue queue = CustomVolleyRequest.getInstance(RentalBookRide.this).getRequestQueue();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Urls.PACKAGE_DETAIL, json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("package_detail", "Re " + response);
                        try {
                            JSONObject jsonObject1 = response.getJSONObject("truemovetravels");
                            if (jsonObject1.getString("resMessage").equals("1")) {

                                JSONArray jsonArray = jsonObject1.getJSONArray("VechileDetailsCAT");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String packName = jsonObject.getString("txtPackname");
                                    String packId = jsonObject.getString("txtPackID");
                                    localpackagelistModelList.add(new LocalpackagelistModel(packName, packId, i));

                                    JSONArray jsonArray1 = jsonObject.getJSONArray("txtPackdetail");
                                    // A new list is made for each package so that every allList
                                    // entry keeps its own cabs. Reusing one list would give every
                                    // package the same cabs.
                                    packageCabModelList = new ArrayList<>();
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                                        String catId = jsonObject2.getString("txtcatID");
                                        String packFare = jsonObject2.getString("txtPackfare");
                                        String smoney = jsonObject2.getString("SecurityMoney");
                                        String cat_name = jsonObject2.getString("txtcatname");
                                        String image = jsonObject2.getString("txtcatImage");
                                        String price = jsonObject2.getString("txtPrice");
                                        String hourprice = jsonObject2.getString("txthourPrice");
                                        String km_fare = jsonObject2.getString("txtkilometerPrice");
                                        String time = "";
                                        // Keyed by txtPackfare, so a repeated fare id keeps the
                                        // security money of the last cab parsed with that id.
                                        cabSecurityMoney.put(packFare, smoney);
                                        JSONArray array = jsonObject2.getJSONArray("txtVechileName");

                                        String cat_vech_name = "";
                                        // Vehicle names are joined with a trailing comma, giving
                                        // for example "A,B," for two vehicles. The time comes only
                                        // from the first vehicle, index 0.
                                        for (int k = 0; k < array.length(); k++) {

                                            JSONObject object2 = array.getJSONObject(k);
                                            cat_vech_name = cat_vech_name + object2.getString("vecName") + ",";
                                            if(k==0){
                                                time = object2.getString("txttime");
                                            }
                                        }
                                        packageCabModelList.add(new PackageCabModel(packFare, catId, image, time, cat_name, cat_vech_name, price, hourprice, km_fare));
                                    }
                                    allList.add(packageCabModelList);
                                }


                                // A package click records bookingStatus "1", shows the chosen
                                // package name and replaces the cab list with that package's cabs
                                // through setPackageCabs(position). The position matches allList
                                // because both lists were filled in the same loop.
                                localpackageAdapter = new LocalpackageAdapter(RentalBookRide.this, localpackagelistModelList, new LocalpackageAdapter.ClickMe() {
                                    @Override
                                    public void clicked(int position, String package_name, String id) {
                                        bookingStatus = "1";
                                        select_package_ll.setVisibility(View.GONE);
                                        package_selected_ll.setVisibility(View.VISIBLE);
                                        tv_local_package_name.setText(package_name);
                                        select_cab_ll.setVisibility(View.VISIBLE);
                                        line_1.setVisibility(View.VISIBLE);
                                        setPackageCabs(position);


                                    }
                                });
                                recyceler_packagelist.setAdapter(localpackageAdapter);
                            } else {
                                // On a non-"1" resMessage, the server's "response" text is shown
                                // and no adapter is set.
                                Toast.makeText(RentalBookRide.this, "" + jsonObject1.getString("response"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after both success and a JSON parse error, so the dialog is hidden
                        // in both cases.
                        DevProgress.hideProgreesDialog(RentalBookRide.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Toast.makeText(RentalBookRide.this, "No Internet Connection Found" + e, Toast.LENGTH_SHORT).show();
                DevProgress.hideProgreesDialog(RentalBookRide.this);
            }
        });
        // Uses a 50-second timeout with zero retries, so the POST is sent once, and caching is off
        // so every open fetches fresh packages.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        queue.add(request);

    }


    /**
     * Rental flow: posts the same coordinates with txtstatus "2". Here VechileDetailsCAT is
     * directly a list of cab categories, with no package level. packageCabModelList is reset at
     * the start so every call builds its cab list from scratch.
     */
    private void getPackageListForRentalRide() {

        packageCabModelList = new ArrayList<>();

        DevProgress.showProgressDialog(RentalBookRide.this);

        JSONObject json = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            json.put("truemovetravels", jsonObject);
            LatLng latLng = getLocationFromAddress(RentalBookRide.this, pick_location);
            if (latLng == null) {
                Toast.makeText(RentalBookRide.this, "Address not found", Toast.LENGTH_SHORT).show();
                DevProgress.hideProgreesDialog(RentalBookRide.this);
                return;
            }
            jsonObject.put("txtlatid", latLng.latitude + "");
            jsonObject.put("txtlongid", latLng.longitude + "");
            jsonObject.put("txtstatus", "2");
            Log.v("request_packageand_cab", json.toString());
        } catch (JSONException e) {
        }

        RequestQueue queue = CustomVolleyRequest.getInstance(RentalBookRide.this).getRequestQueue();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Urls.PACKAGE_DETAIL, json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DevProgress.hideProgreesDialog(RentalBookRide.this);
                        Log.v("package_detail", "Re " + response);
                        try {
                            JSONObject jsonObject1 = response.getJSONObject("truemovetravels");
                            if (jsonObject1.getString("resMessage").equals("1")) {
                                JSONArray jsonArray = jsonObject1.getJSONArray("VechileDetailsCAT");

                                for (int i = 0; i < jsonArray.length(); i++) {


                                    JSONObject object = jsonArray.getJSONObject(i);

                                    String catId = object.getString("txtcatID");
                                    String catName = object.getString("txtcatname");
                                    String image = object.getString("txtcatImage");
                                    String price = object.getString("txtPrice");
                                    String sec_money = object.getString("SecurityMoney");
                                    String hour_price = object.getString("txthourPrice");
                                    String km_price = object.getString("txtkilometerPrice");
                                    String packFare = object.getString("txtPackfare");



                                    JSONArray jsonArray1 = object.getJSONArray("txtVechileName");
                                    // packageidList and packageCabModelList are appended in the
                                    // same iteration, so index i in one matches index i in the
                                    // other when a cab is clicked.
                                    packageidList.add(packFare);
                                    cabSecurityMoney.put(packFare, sec_money);
                                    String cat_vech_name = "";
                                    String time = "";
                                    // Unlike the self-ride parse, this loop overwrites time on
                                    // each vehicle, so the last vehicle's txttime is kept.
                                    for (int k = 0; k < jsonArray1.length(); k++) {

                                        JSONObject object2 = jsonArray1.getJSONObject(k);
                                        cat_vech_name = cat_vech_name + object2.getString("vecName") + ",";
                                        time = object2.getString("txttime");
                                    }
                                    packageCabModelList.add(new PackageCabModel(packFare, catId, image, time, catName, cat_vech_name, price + " /km", hour_price, km_price));
                                }

                                // A cab click copies the model at that position into the static
                                // and instance selection fields and reads packageId from
                                // packageidList at the same position. It sets bookingStatus "2",
                                // then swaps the cab list for the summary and shows the booking
                                // bar.
                                LocalcarlistAdapter localcarlistAdapter = new LocalcarlistAdapter(getApplicationContext(), packageCabModelList, new LocalcarlistAdapter.CarClickMe() {
                                    @Override
                                    public void clicked(int position) {
                                        PackageCabModel packageCabModel = packageCabModelList.get(position);
                                        cab_id = packageCabModel.getCabId();
                                        basefare = packageCabModel.getPrice() + "";
                                        total_amt_tv.setText("₹ " + basefare);
                                        cab_and_time_tv.setText(packageCabModel.getCatName() + "  " + packageCabModel.getTime());
                                        packageId = packageidList.get(position);
                                        securityMoney = cabSecurityMoney.get(packageId);
                                        bookingStatus = "2";
                                        Picasso.with(RentalBookRide.this).load(packageCabModel.getImage()).into(cab_image);
                                        additional_km_fare = packageCabModel.getAdditionalKmFare() + "";
                                        additional_time_fare = packageCabModel.getAddtionalTimeFare() + "";
                                        Log.v("sadhjkasd",additional_km_fare);
                                        cab_selected_ll.setVisibility(View.VISIBLE);
                                        book_rl.setVisibility(View.VISIBLE);
                                        select_cab_ll.setVisibility(View.GONE);
                                    }
                                });
                                recyceler_carlist.setAdapter(localcarlistAdapter);
                            } else {
                                Toast.makeText(RentalBookRide.this, "" + jsonObject1.getString("response"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        DevProgress.hideProgreesDialog(RentalBookRide.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Toast.makeText(RentalBookRide.this, "No Internet Connection Found" + e, Toast.LENGTH_SHORT).show();
                DevProgress.hideProgreesDialog(RentalBookRide.this);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        queue.add(request);

    }

    /**
     * position is a package index into allList, filled by getPackageListForSeftRide. The list is
     * raw, so each clicked item is cast to PackageCabModel. Both packageId and packFare come from
     * getPackfare, and securityMoney is looked up under that same key. bookingStatus is left at
     * the "1" set by the package click.
     */
    private void setPackageCabs(int position) {
        recyceler_carlist.setVisibility(View.VISIBLE);
        final List cabsList = allList.get(position);
        LocalcarlistAdapter localcarlistAdapter = new LocalcarlistAdapter(getApplicationContext(), cabsList, new LocalcarlistAdapter.CarClickMe() {
            @Override
            public void clicked(int position) {
                PackageCabModel packageCabModel = (PackageCabModel) cabsList.get(position);
                cab_id = packageCabModel.getCabId();
                packageId = packageCabModel.getPackfare();
                packFare=packageCabModel.getPackfare();
                securityMoney = cabSecurityMoney.get(packFare);
                basefare = packageCabModel.getPrice() + "";
                total_amt_tv.setText("₹ " + basefare);
                cab_and_time_tv.setText(packageCabModel.getCatName() + "  " + packageCabModel.getTime());
                Picasso.with(RentalBookRide.this).load(packageCabModel.getImage()).into(cab_image);
                additional_km_fare = packageCabModel.getAdditionalKmFare() + "";
                additional_time_fare = packageCabModel.getAddtionalTimeFare() + "";
                Log.v("sadhjkasd",additional_km_fare);
                cab_selected_ll.setVisibility(View.VISIBLE);
                book_rl.setVisibility(View.VISIBLE);
                select_cab_ll.setVisibility(View.GONE);

            }
        });
        recyceler_carlist.setAdapter(localcarlistAdapter);
    }


    /**
     * Taps on the cab summary text reopen the cab list but keep the previous selection fields
     * until another cab is clicked. Taps on the chosen package go back to the package picker and
     * hide every later step.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.backxsell:
                finish();
                onBackPressed();
                break;

            case R.id.book_now_btn:
                checkCondition();
                break;

            case R.id.selected_cab_tv:
                cab_selected_ll.setVisibility(View.GONE);
                book_rl.setVisibility(View.GONE);
                select_cab_ll.setVisibility(View.VISIBLE);
                break;
            case R.id.fare_detail_ll:
                startActivity(new Intent(getApplicationContext(), PackageFareDetail.class));
                break;

            case R.id.package_selected_ll:
                select_package_ll.setVisibility(View.VISIBLE);
                package_selected_ll.setVisibility(View.GONE);
                book_rl.setVisibility(View.GONE);
                select_cab_ll.setVisibility(View.GONE);
                cab_selected_ll.setVisibility(View.GONE);
                line_1.setVisibility(View.GONE);
                break;

        }
    }


    /**
     * Builds the booking request from the selection fields. It therefore needs a cab to have been
     * chosen, so that cab_id, basefare and packageId hold values. txtsessid is the current time in
     * milliseconds. Distance, duration, cost and drop fields are fixed at "0" because only a
     * pickup point is sent. The address is geocoded again, and if that fails no request is made.
     */
    private void rentalBooking() {
        long time = System.currentTimeMillis();

        DevProgress.showProgressDialog(RentalBookRide.this);

        JSONObject json = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("txtdesignation", "3");
            jsonObject.put("txtVehId", cab_id);
            jsonObject.put("txtsessid", "" + time);
            jsonObject.put("txtcityid", sp.getString(SharedPref.CITY_ID, ""));
            jsonObject.put("txtstateid", sp.getString(SharedPref.STATE_ID, ""));
            jsonObject.put("txtpickDate", select_date);
            jsonObject.put("txtPickTime", selectTime);
            jsonObject.put("txtduration", "0");
            jsonObject.put("txtdistance", "0");
            jsonObject.put("txtcostperval", "0");
            jsonObject.put("txtfareamtval", "");
            jsonObject.put("txttaxamtval", "");
            jsonObject.put("txttotamtval", basefare);
            jsonObject.put("txtpackage", packageId);
            jsonObject.put("txtstatus", "1");
            jsonObject.put("txtwithdriver", "0");
            jsonObject.put("txtDriverID", "0");
            jsonObject.put("txtStatusbook", "2");
            // A geocoding miss here returns after the dialog is hidden, so nothing is posted and
            // the screen stays open.
            LatLng latLng = getLocationFromAddress(RentalBookRide.this, pick_location);
            if (latLng == null) {
                Toast.makeText(RentalBookRide.this, "Address not found", Toast.LENGTH_SHORT).show();
                DevProgress.hideProgreesDialog(RentalBookRide.this);
                return;
            }
            jsonObject.put("txtpicklat", "" + latLng.latitude);
            jsonObject.put("txtpicklong", "" + latLng.longitude);
            jsonObject.put("txtdroplat", "0");
            jsonObject.put("txtdroplong", "0");
            jsonObject.put("txtpickAdd", pick_location);
            jsonObject.put("txtdropAdd", "0");
            jsonObject.put("txtpaymentmode", paymentmode);
            jsonObject.put("txtpaymentstatus", paymentStatus);
            jsonObject.put("txtbookingstatus", bookingStatus);
            jsonObject.put("txtuserID", sp.getString(SharedPref.USER_ID, ""));
            jsonObject.put("txtdevice_id", Utils.getAndroidDeviceId(RentalBookRide.this));

            // The inner object is attached by reference, so attaching it after filling gives the
            // same body as attaching it first, as the package requests do.
            json.put("truemovetravels", jsonObject);
            Log.v("rental_request", json.toString());
        } catch (JSONException e) {
        }

        RequestQueue queue = CustomVolleyRequest.getInstance(RentalBookRide.this).getRequestQueue();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Urls.RENTAL_BOOKING, json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("rental_booking", "Re " + response);
                        try {
                            JSONObject jsonObject = response.getJSONObject("truemovetravels");
                            // Both outcomes show the same dialog with the server's "response"
                            // text, and pressing Ok closes the activity in either case.
                            if (jsonObject.getString("resMessage").equals("1")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(RentalBookRide.this);
                                builder.setTitle("Confirmation!");
                                builder.setMessage(jsonObject.getString("response"));
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                                builder.create().show();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(RentalBookRide.this);
                                builder.setTitle("Confirmation!");
                                builder.setMessage(jsonObject.getString("response"));
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                                builder.create().show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        DevProgress.hideProgreesDialog(RentalBookRide.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Toast.makeText(RentalBookRide.this, "No Internet Connection Found" + e, Toast.LENGTH_SHORT).show();
                DevProgress.hideProgreesDialog(RentalBookRide.this);
            }
        });
        // Like the package requests, this is sent once with a 50-second timeout and no cache.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        queue.add(request);
    }

    /**
     * Asks Geocoder for up to five matches and keeps only the first. It returns null when there is
     * no match, and also after an IOException, because p1 is still null then. Every caller treats
     * null as "Address not found".
     */
    public LatLng getLocationFromAddress(Context context, String strAddress) {
        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng p1 = null;
        try {
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null || address.isEmpty()) {
                return null;
            }
            Address location = address.get(0);

            p1 = new LatLng(location.getLatitude(), location.getLongitude());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return p1;
    }

    /**
     * Formats the current moment twice, once as "yyyy-MM-dd" and once as a 12-hour time such as
     * "9:05 PM" from "h:mm a". The two values go into select_date and selectTime.
     */
    private void getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(Calendar.getInstance().getTime());
        select_date = currentDate;
        SimpleDateFormat sdf1 = new SimpleDateFormat("h:mm a");
        selectTime = sdf1.format(Calendar.getInstance().getTime());

    }

    /**
     * Decides whether to book now, pay online first, or stop. For ride type "1", stored PAN,
     * Aadhaar and licence values must all be non-empty, or else DriverDocumentUpload opens and
     * nothing is booked. Cash books at once, using the status the radio listener set. Wallet
     * compares the stored amount, with a default of "0", to securityMoney as doubles, so
     * securityMoney must already hold a number from a chosen cab.
     */
    private void checkCondition() {
        Log.v("rfctrjvy", "PAN :" + !sp.getString(SharedPref.PAN, "").equals("") + "AADHAR : " + !sp.getString(SharedPref.AADHAR, "").equals("") + "DL : " + !sp.getString(SharedPref.DL, "").equals(""));
        // ride type "1" needs PAN, Aadhaar and driving licence on file before booking
        if (ride_type.equals("1")) {
            if (!sp.getString(SharedPref.PAN, "").equals("") && !sp.getString(SharedPref.AADHAR, "").equals("") && !sp.getString(SharedPref.DL, "").equals("")) {
                if (radio_cash.isChecked()) {
                    rentalBooking();
                } else if (radio_wallet.isChecked()) {
                    // For example, a wallet of "500" against security money of "1000" gives 500 <
                    // 1000, so the status becomes "0", the radio group is cleared and no booking
                    // is made. A wallet of "1000" books with status "1".
                    if (Double.parseDouble(sp.getString(SharedPref.WALLET_AMOUNT, "0")) >= Double.parseDouble(securityMoney)) {
                        paymentStatus = "1";
                        rentalBooking();
                    } else {
                        paymentStatus = "0";
                        payment_radio_group.clearCheck();
                        Toast.makeText(this, "Insufficient amount in your wallet!", Toast.LENGTH_SHORT).show();
                    }
                } else if (radio_online.isChecked()) {
                    // Online payment charges the security money, not basefare; booking then
                    // happens only from the listener callbacks.
                    callInstamojoPay(sp.getString(SharedPref.EMAIL, ""), sp.getString(SharedPref.MOBILE_NUMBER, ""), securityMoney, "For cab booking", sp.getString(SharedPref.NAME, ""));
                } else {
                    Toast.makeText(this, "Please select payment mode!", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                startActivity(new Intent(RentalBookRide.this,DriverDocumentUpload.class));

            }
        } else {
            if (radio_cash.isChecked()) {
                rentalBooking();
            } else if (radio_wallet.isChecked()) {
                if (Double.parseDouble(sp.getString(SharedPref.WALLET_AMOUNT, "0")) >= Double.parseDouble(securityMoney)) {
                    paymentStatus = "1";
                    rentalBooking();
                } else {
                    paymentStatus="0";
                    payment_radio_group.clearCheck();
                    Toast.makeText(this, "Insufficient amount in your wallet!", Toast.LENGTH_SHORT).show();
                }
            } else if (radio_online.isChecked()) {
                callInstamojoPay(sp.getString(SharedPref.EMAIL, ""), sp.getString(SharedPref.MOBILE_NUMBER, ""), securityMoney, "For cab booking", sp.getString(SharedPref.NAME, ""));
            } else {
                Toast.makeText(this, "Please select payment mode!", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Registers the InstamojoPay receiver for the "ai.devsupport.instamojo" action, then builds
     * the payment JSON with the buyer's email, phone, name, purpose and amount, and asks for SMS
     * and email receipts. A fresh listener is created just before start, so the callbacks always
     * see the current selection fields.
     */
    private void callInstamojoPay(String email, String phone, final String amount, String purpose, String buyername) {
        final InstamojoPay instamojoPay = new InstamojoPay();
        IntentFilter filter = new IntentFilter("ai.devsupport.instamojo");
        registerReceiver(instamojoPay, filter);
        JSONObject pay = new JSONObject();

        try {

            pay.put("email", email);
            pay.put("phone", phone);
            pay.put("purpose", purpose);
            pay.put("amount", amount);
            pay.put("name", buyername);
            pay.put("send_sms", true);
            pay.put("send_email", true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        initListener();
        instamojoPay.start(RentalBookRide.this, pay, listener);
    }

    /**
     * Both callbacks set paymentStatus and then call rentalBooking, so txtpaymentstatus goes out
     * as "1" after success and "0" after failure. The failure callback also shows the reason in a
     * long toast.
     */
    private void initListener() {
        listener = new InstapayListener() {
            @Override
            public void onSuccess(String response) {
                Log.v("gbtrwe", response);
                paymentStatus = "1";
                rentalBooking();
            }

            @Override
            public void onFailure(int code, String reason) {
                Log.v("gybtgy", reason);
                paymentStatus = "0";
                rentalBooking();
                Toast.makeText(getApplicationContext(), "Failed: " + reason, Toast.LENGTH_LONG).show();
            }
        };
    }
}
