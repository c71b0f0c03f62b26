/*
 * Runs a three-step customer sign-up. First the mobile number is sent to get a one-time password,
 * then that password is checked with the server, and only then are the name, email and password
 * fields shown for the final registration post. Each step is a Volley JSON POST that wraps its
 * fields in one outer object, and each reply is read from the same outer key, with "resMessage"
 * equal to "1" taken as success. The six input fields sit in one array shared by all handlers, and
 * the handlers show and hide buttons so the steps run in that order. After a successful
 * registration the returned profile is written to shared preferences and the dashboard opens.
 */
package com.weltevex.www.TMTCustomer;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.messaging.FirebaseMessaging;
import com.weltevex.www.TMTCustomer.Activity.Dashboard;
import com.weltevex.www.TMTCustomer.Adapters.CustomVolleyRequest;
import com.weltevex.www.TMTCustomer.AppProgress.DevProgress;
import com.weltevex.www.TMTCustomer.AppToast.DevToast;
import com.weltevex.www.TMTCustomer.SplashScreen.SplashAcivity;
import com.weltevex.www.TMTCustomer.volley.SharedPref;
import com.weltevex.www.TMTCustomer.volley.Urls;
import com.weltevex.www.TMTCustomer.volley.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, and onClick picks the handler by the clicked view's id, one case
 * for each of the four buttons.
 */
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {
    Utils utils;
    private static final String TAG = RegistrationActivity.class.getSimpleName();
    public static RegistrationActivity registrationActivity;
    Button  btn_proceed,btn_register, btn_resend,btn_verify;
    public static String regId;
    public static EditText et_otp;
    TextInputLayout edit_name,edit_email,edit_password,edit_repass,edit_otp;
    SharedPreferences sp;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    RequestQueue requestQueue;
    ProgressDialog mProgressDialog;
    /**
     * Holds the six inputs in et_id order: index 0 is the mobile number, 1 the OTP, 2 the full
     * name, 3 the email, 4 the password and 5 the re-typed password. Every handler below reaches
     * the fields through these indices.
     */
    EditText []ets = new EditText[6];
    int i;
    /**
     * The order here fixes the meaning of each ets index, so reordering it changes which field
     * every handler reads.
     */
    int []et_id={R.id.et_mobile,R.id.et_otp,R.id.et_full_name,R.id.et_email_address,R.id.et_password,R.id.et_re_type_password};
    /**
     * Copied once from the splash screen's static values in onCreate and sent with the
     * registration. A null value leaves its key out of the request body, because JSONObject.put
     * with null removes the mapping.
     */
    String current_lng,current_lat;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";

    public static RegistrationActivity getInstance() {
        return registrationActivity;
    }
    /**
     * Request code passed to requestPermissions in askPermissions and checked again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 1;
    private static final int READ_EXTRENAL_MEDIA_PERMISSIONS_REQUEST =1 ;
    /**
     * All of these are asked for in one system request when the activity starts.
     */
    private static String[] PERMISSIONS = {android.Manifest.permission.CALL_PHONE,android.Manifest.permission.READ_PHONE_STATE,android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA,android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.READ_SMS,android.Manifest.permission.SEND_SMS,android.Manifest.permission.RECEIVE_SMS,android.Manifest.permission.READ_CONTACTS};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        utils = new Utils();
        /**
         *
         * Ask the runtime permissions the app needs
         */
        askPermissions();

        // Hides the status bar, and the next line hides the action bar, so the form fills the
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        // Also kept in a static field so it can be reached without this instance. It refers to the
        // same view as ets[1].
        et_otp = (EditText) findViewById(R.id.et_otp);
        current_lat = SplashAcivity.latitude;
        current_lng = SplashAcivity.longitude;
        btn_proceed=(Button)findViewById(R.id.btn_proceed);
        edit_otp=(TextInputLayout) findViewById(R.id.edit_otp);
        edit_name=(TextInputLayout) findViewById(R.id.edit_name);
        edit_email=(TextInputLayout) findViewById(R.id.edit_email);
        edit_password=(TextInputLayout) findViewById(R.id.edit_password);
        edit_repass=(TextInputLayout) findViewById(R.id.edit_repass);
        btn_register=(Button)findViewById(R.id.btn_register);
        btn_resend=(Button)findViewById(R.id.btn_resend);
        btn_verify=(Button)findViewById(R.id.btn_verify);
        // Binds each ets slot to the view whose id sits at the same position in et_id.
        i=0;
        while (i < ets.length) {
            ets[i] = (EditText) findViewById(et_id[i]);
            i++;
        }
        // The same preferences file receives the user's profile after a successful registration.
        sp=getApplicationContext().getSharedPreferences(SharedPref.SHARED_PREFERENCE, Context.MODE_PRIVATE);
        sp.edit().clear();
        btn_resend.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        btn_proceed.setOnClickListener(this);
        btn_verify.setOnClickListener(this);
        // Creates the token receiver here so the field is set before onResume registers it.
        getTokenId();
    }
    /**
     * Creates the receiver that onResume registers and onPause removes, then reads any token
     * already stored. On "registrationComplete" it subscribes to the "global" topic and reads the
     * token again. "pushNotification" broadcasts are received but do nothing here.
     */
    private void getTokenId() {
        /**
         *
         * get TOKEN ID
         */
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // successfully registered
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    // Refreshes the static regId from preferences now that a token has been saved.
                    displayFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                }
            }
        };

        // Reads whatever token is already stored, which may be null on a first start.
        displayFirebaseRegId();
    }
    /**
     * Reads the value under "regId" in the "ah_firebase" preferences file, stores it in the static
     * regId and returns it. It returns null when no token has been saved yet.
     */
    private String displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        regId = pref.getString("regId", null);

        Log.e(TAG, "Firebase reg id: " + regId);

        return regId;
    }
    @Override
    protected void onResume() {
        // The same receiver is registered for both actions, and the single unregisterReceiver call
        // in onPause removes it for both filters.
        super.onResume();

        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so broadcasts reach this receiver only while
        // the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }
    @Override
    public void onClick(View view) {
        // Each case reads the field values at click time. The response handlers show and hide the
        // buttons, which moves the user from proceed, to verify, to register.
        switch (view.getId()) {
            case R.id.btn_proceed:
                String mobile = ets[0].getText().toString().trim();
                if (!mobile.equals("") && mobile != null) {
                    // Only a number that passes the utility's mobile check leads to an OTP
                    // request. An empty field shows the empty-input toast instead.
                    if (utils.checkValidMobile(mobile)) {
                        sendOtp(mobile);
                    } else {
                        utils.showToast(RegistrationActivity.this, utils.invalidMobile);
                    }
                } else {
                    utils.showToast(RegistrationActivity.this, utils.empty);
                }
                break;
            case R.id.btn_register:

                // The email format is checked first, then validate() checks name and password. The
                // progress dialog is shown and the request sent only when both pass.
                if (ets[3].getText().toString().matches(emailPattern)) {
                    if (validate()) {
                        DevProgress.showProgressDialog(RegistrationActivity.this);
                        // The inner object holds the form fields and is then wrapped under the
                        // outer key as the request body.
                        JSONObject jsonObject = new JSONObject();
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("txtname", ets[2].getText().toString().trim());
                            obj.put("txtemail", ets[3].getText().toString().trim());
                            obj.put("txtmobile", ets[0].getText().toString().trim());
                            obj.put("txtpassword", ets[4].getText().toString().trim());
                            obj.put("txtconpassword", ets[5].getText().toString().trim());
                            // Designation "3" is sent with every request in this class.
                            obj.put("txtdesignation", "3");
                            obj.put("txtlatid", current_lat);
                            obj.put("txtlongid", current_lng);
                            // Reads the token again at click time, so a token stored after
                            // onCreate is still sent. A null token leaves the key out of the body.
                            obj.put("txttokenid", displayFirebaseRegId());
                            obj.put("txtdevice_id", Utils.getAndroidDeviceId(RegistrationActivity.this));
                            obj.put("txtip_address", Utils.getLocalIpAddress());
                            obj.put("txtiemi_no", Utils.getDeviceImei(RegistrationActivity.this));
                            // The server expects the fields nested under this one outer key and
                            // answers under the same key.
                            jsonObject.put("truemovetravels", obj);
                        } catch (JSONException e) {

                        }
                        // Shared queue from CustomVolleyRequest. The request is added only at the
                        // end, after its retry and cache settings are applied.
                        RequestQueue requestQueue = CustomVolleyRequest.getInstance(this).getRequestQueue();
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Urls.REGISTRATION_Urls, jsonObject,
                                new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject result) {
                                        try {
                                            JSONObject jobj = result.getJSONObject("truemovetravels");
                                            // "1" in resMessage is the only success value. Any
                                            // other value just shows the server's response text
                                            // and leaves the form as it is.
                                            if(jobj.getString("resMessage").equals("1")) {
                                                DevToast.showtoast(jobj.getString("response"));

                                                Intent in = new Intent(RegistrationActivity.this, Dashboard.class);
                                                // Each getString throws JSONException if its key is
                                                // missing from the reply. That skips the commit and
                                                // the dashboard start, but the dialog hide below
                                                // still runs.
                                                SharedPreferences.Editor editors=sp.edit();
                                                editors.putString(SharedPref.USER_ID,jobj.getString("txtuserID"));
                                                editors.putString(SharedPref.MOBILE_NUMBER, jobj.getString("txtmobile"));
                                                editors.putString(SharedPref.LOGIN_ID,jobj.getString("txtLoginID"));
                                                editors.putString(SharedPref.NAME,jobj.getString("txtname"));
                                                editors.putString(SharedPref.PROFILE_IMAGE,jobj.getString("txtimage"));
                                                editors.putString(SharedPref.EMAIL,jobj.getString("txtemail"));
                                                editors.putString(SharedPref.DOB,jobj.getString("txtbirthday"));
                                                editors.putString(SharedPref.ADDRESS,jobj.getString("txtddress"));
                                                editors.putString(SharedPref.STATE_ID,jobj.getString("txtstateid"));
                                                editors.putString(SharedPref.STATE_NAME,jobj.getString("txtstatename"));
                                                editors.putString(SharedPref.CITY_ID,jobj.getString("txtcityid"));
                                                editors.putString(SharedPref.CITY_NAME,jobj.getString("txtcityname"));
                                                editors.putString(SharedPref.PASSWORD,jobj.getString("txtpassword"));
                                                editors.putString(SharedPref.DL,jobj.getString("txtdl"));
                                                editors.putString(SharedPref.AADHAR,jobj.getString("txtadhar"));
                                                editors.putString(SharedPref.PAN,jobj.getString("txtpan"));

                                                // commit writes synchronously, so the dashboard can
                                                // read the stored profile as soon as it starts.
                                                editors.commit();

                                                Toast.makeText(RegistrationActivity.this, "" + jobj.getString("response"), Toast.LENGTH_LONG).show();

                                                startActivity(in);
                                            }
                                            else {
                                                Toast.makeText(RegistrationActivity.this, "" + jobj.getString("response"), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // Runs after the try/catch, so the dialog is hidden on
                                        // success, on a failure message and on a malformed reply.
                                        DevProgress.hideProgreesDialog(RegistrationActivity.this);
                                    }

                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                Log.v("request", String.valueOf(error.getMessage()));
                                // Any Volley error, including a timeout or an error status from
                                // the server, lands here with the error's text appended.
                                Toast.makeText(RegistrationActivity.this, "No Internet Connection Found" + error, Toast.LENGTH_SHORT).show();
                                DevProgress.hideProgreesDialog(RegistrationActivity.this);
                            }
                        });
                        // Uses a 50000 ms timeout with zero retries, so a slow request fails once
                        // after 50 seconds and is not sent again.
                        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                                0,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        // Disables response caching so each tap reaches the server.
                        jsonObjectRequest.setShouldCache(false);
                        requestQueue.add(jsonObjectRequest);
                    } else {
                        // Reached when validate() fails. By then validate has already marked the
                        // offending fields with errors, and no request is sent.
                        Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    Toast.makeText(RegistrationActivity.this, "Invalid Email ID....", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_resend:
                // Same checks as the proceed button. A successful resend requests a new OTP for
                // the same number, which is now disabled.
                String smobile = ets[0].getText().toString().trim();
                if (!smobile.equals("") && smobile != null) {
                    if (utils.checkValidMobile(smobile)) {
                        sendOtp(smobile);
                    } else {
                        utils.showToast(RegistrationActivity.this, utils.invalidMobile);
                    }
                } else {
                    utils.showToast(RegistrationActivity.this, utils.empty);
                }
                break;
            case R.id.btn_verify:
                String otp = ets[1].getText().toString();
                // An empty OTP marks the field and returns before any dialog is shown or request
                // sent.
                if (otp.isEmpty()) {
                    ets[1].setError("Please Enter Valid OTP");
                    ets[1].requestFocus();
                    return;
                }

                DevProgress.showProgressDialog(RegistrationActivity.this);
                JSONObject jsonObject = new JSONObject();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("txtmobile",ets[0].getText().toString().trim() );
                    obj.put("txtdesignation","3");
                    obj.put("txtbookid", "0");
                    // Sent trimmed, together with the number from ets[0]. sendOtp disabled that
                    // field, so the number cannot change between the two steps.
                    obj.put("txtotpverify",ets[1].getText().toString().trim() );
                    jsonObject.put("truemovetravels", obj);
                    Log.v("request", jsonObject.toString());
                } catch (JSONException e) {

                }
                // Same request shape as registration: a POST with the wrapped body and separate
                // success and error listeners.
                RequestQueue requestQueue= CustomVolleyRequest.getInstance(this).getRequestQueue();
                JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, Urls.VERIFY_OTP_Urls, jsonObject,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject result) {
                                Log.v("m============","Re "+result);
                                try {
                                    JSONObject jobj=result.getJSONObject("truemovetravels");
                                    // On success the OTP controls are hidden and the name, email
                                    // and password fields and the register button are shown,
                                    // leaving registration as the only step left.
                                    if (jobj.getString("resMessage").equals("1")) {
                                        Toast.makeText(RegistrationActivity.this,""+jobj.getString("response"),Toast.LENGTH_LONG).show();
                                        ets[2].setVisibility(View.VISIBLE);
                                        ets[3].setVisibility(View.VISIBLE);
                                        ets[4].setVisibility(View.VISIBLE);
                                        ets[5].setVisibility(View.VISIBLE);
                                        edit_name.setVisibility(View.VISIBLE);
                                        edit_repass.setVisibility(View.VISIBLE);
                                        edit_password.setVisibility(View.VISIBLE);
                                        edit_email.setVisibility(View.VISIBLE);
                                        ets[0].setEnabled(false);
                                        edit_otp.setVisibility(View.GONE);
                                        btn_resend.setVisibility(View.GONE);
                                        btn_verify.setVisibility(View.GONE);
                                        btn_proceed.setVisibility(View.GONE);
                                        btn_register.setVisibility(View.VISIBLE);

                                    }
                                    else {
                                        Toast.makeText(RegistrationActivity.this,""+jobj.getString("response"),Toast.LENGTH_SHORT).show();

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // As in registration, the dialog is hidden after the try/catch so
                                // every reply path closes it.
                                DevProgress.hideProgreesDialog(RegistrationActivity.this);
                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Shows a toast and leaves the OTP field and buttons in place so the user
                        // can try again.
                        Toast.makeText(RegistrationActivity.this,"No Internet Connection Found"+error,Toast.LENGTH_SHORT).show();
                        DevProgress.hideProgreesDialog(RegistrationActivity.this);
                    }
                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                jsonObjectRequest.setShouldCache(false);
                requestQueue.add(jsonObjectRequest);
                break;
        }
    }
    /**
     * Posts the number to the send-OTP endpoint with designation "3" and OTP type "1". On success
     * it shows the OTP field with the resend and verify buttons, hides proceed and locks the
     * mobile field. On any other result or on an error it only shows a toast.
     */
    private void sendOtp(String mob) {
        DevProgress.showProgressDialog(RegistrationActivity.this);
        JSONObject jsonObject = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            obj.put("txtmobile", mob);
            obj.put("txtdesignation", "3");
            obj.put("txtotptype", "1");
            jsonObject.put("truemovetravels", obj);
            Log.v("request", jsonObject.toString());
        } catch (JSONException e) {

        }
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(this).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Urls.SEND_OTP_Urls, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject result) {
                        Log.v("m============", "Re " + result);
                        try {
                            JSONObject jobj = result.getJSONObject("truemovetravels");
                            if (jobj.getString("resMessage").equals("1")) {
                                Toast.makeText(RegistrationActivity.this, "" + jobj.getString("response"), Toast.LENGTH_LONG).show();
                                edit_otp.setVisibility(View.VISIBLE);
                                btn_proceed.setVisibility(View.GONE);
                                // Locking the number keeps the OTP tied to the number it was sent
                                // to.
                                ets[0].setEnabled(false);
                                btn_resend.setVisibility(View.VISIBLE);
                                btn_verify.setVisibility(View.VISIBLE);

                            } else {
                                Toast.makeText(RegistrationActivity.this, "" + jobj.getString("response"), Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        DevProgress.hideProgreesDialog(RegistrationActivity.this);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The mobile field stays enabled and proceed stays visible, since only the success
                // path changes them.
                Toast.makeText(RegistrationActivity.this, "No Internet Connection Found" + error, Toast.LENGTH_SHORT).show();
                DevProgress.hideProgreesDialog(RegistrationActivity.this);
            }
        });
        // Same single-attempt, 50-second policy as the other requests.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Checks the name (ets[2]) and the password (ets[4]) and sets or clears each field's error.
     * Both problems are shown at once rather than stopping at the first. A name needs at least
     * three characters and a password at least six: "Al" and "12345" both fail, while "Ann" and
     * "123456" pass. The re-typed password is not compared here.
     */
    public boolean validate() {
        boolean valid = true;

        String name = ets[2].getText().toString();
        String password = ets[4].getText().toString();

        if (name.isEmpty() || name.length() < 3) {
            ets[2].setError("at least 3 characters");
            valid = false;
        } else {
            ets[2].setError(null);
        }


        if (password.isEmpty() || password.length() < 6) {
            ets[4].setError("Password must be Greater than 6 Digit!.");
            valid = false;
        } else {
            ets[4].setError(null);
        }

        return valid;
    }
    /**
     * Called at the start of onCreate, before the views are bound. The result arrives later in
     * onRequestPermissionsResult.
     */
    private void askPermissions() {
        // The permissions are requested whether or not a rationale should be shown
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                ||ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION )
                ||ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                ||ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                ||ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ||ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {

            Log.d("Permission for contacts", "Displaying contacts permission rationale to provide additional context.");

            ActivityCompat.requestPermissions(this,PERMISSIONS , REQUEST_PERMISSIONS);
        }
        else{
            ActivityCompat.requestPermissions(this,
                    PERMISSIONS,REQUEST_PERMISSIONS );

        }
    }

    /**
     * Code 1, used by askPermissions, is matched by the first branch, and its grant results are
     * not acted on. Request codes this activity did not issue are passed to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if ( requestCode == REQUEST_PERMISSIONS ) {
            if (grantResults.length == 1 ) {
                // the result is not acted on
            }
        } else if (requestCode == READ_EXTRENAL_MEDIA_PERMISSIONS_REQUEST) {

            if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "EXTRENAL_MEDIA Contacts permission granted", Toast.LENGTH_SHORT).show();
                Toast.makeText(this, "EXTRENAL_MEDIA Contacts permission denied", Toast.LENGTH_SHORT).show();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
}
