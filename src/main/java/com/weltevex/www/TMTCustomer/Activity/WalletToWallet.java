/*
 * Moves wallet money from the signed-in user to another customer, who is identified by mobile
 * number. When the mobile field loses focus, the number is posted to a name-lookup service. The
 * recipient's name is then shown in red, or the field is cleared if the server rejects the number.
 * Tapping the button posts the amount, mobile, stored user ID and device ID as a transfer. Both
 * requests nest their payload under the "truemovetravels" key, treat a resMessage of "1" as
 * success, and keep a progress dialog up from sending until a listener runs.
 */
package com.weltevex.www.TMTCustomer.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.weltevex.www.TMTCustomer.Adapters.CustomVolleyRequest;
import com.weltevex.www.TMTCustomer.AppProgress.DevProgress;
import com.weltevex.www.TMTCustomer.AppToast.DevToast;
import com.weltevex.www.TMTCustomer.R;
import com.weltevex.www.TMTCustomer.volley.SharedPref;
import com.weltevex.www.TMTCustomer.volley.Urls;
import com.weltevex.www.TMTCustomer.volley.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletToWallet extends AppCompatActivity {
    /**
     * Both inputs are read as trimmed text only at send time, so whatever they hold when the
     * request is built is what gets posted.
     */
    EditText et_amount,et_mobile;
    Button btnAdd;
    /**
     * Set only on a successful lookup; nothing in this class clears it, so an earlier name stays
     * until a later lookup succeeds.
     */
    TextView customer_name;
    /**
     * App preferences: the user ID is read from them for each transfer, and the new wallet balance
     * is written to them after a successful one.
     */
    SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_to_wallet);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Shows the up arrow; its tap is routed to onSupportNavigateUp below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        et_amount = (EditText)findViewById(R.id.et_amount);
        et_mobile = (EditText)findViewById(R.id.et_mobile);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        customer_name=(TextView)findViewById(R.id.customer_name);
        sp= getSharedPreferences(SharedPref.SHARED_PREFERENCE,MODE_PRIVATE);

        // Look up the recipient's name once the mobile field loses focus
        et_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Acts only on focus loss, so a lookup is sent each time the user leaves the
                // field, even if the number is unchanged or empty.
                if (!hasFocus) {
                    DevProgress.showProgressDialog(WalletToWallet.this);
                    JSONObject json = new JSONObject();
                    JSONObject main = new JSONObject();
                    try
                    {
                        main.put("txtmobile", et_mobile.getText().toString().trim());
                        json.put("truemovetravels", main);
                        Log.v("request", json.toString());
                    } catch (JSONException j) {
                    }
                    RequestQueue queue = CustomVolleyRequest.getInstance(WalletToWallet.this).getRequestQueue();
                    JsonObjectRequest jsObjRequest = new JsonObjectRequest
                            (Request.Method.POST, Urls.GET_MOBILE_TO_NAME, json, new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.v("m============", "Re " + response);
                                    try {
                                        JSONObject weltevex = response.getJSONObject("truemovetravels");
                                        if (weltevex.getString("resMessage").equals("1")) {
                                            // The result is unused, but getString throws if
                                            // "response" is absent, which jumps to the catch and
                                            // skips the name check.
                                            weltevex.getString("response");
                                            // A txtusername of "0" is treated as an invalid
                                            // number: the field is emptied and the user is asked
                                            // to enter it again.
                                            if(weltevex.getString("txtusername").equals("0")){
                                                et_mobile.setText("");
                                                Toast.makeText(WalletToWallet.this,"Please enter valid mobile no.",Toast.LENGTH_SHORT).show();
                                            }
                                            else {
                                                customer_name.setText(weltevex.getString("txtusername"));
                                                customer_name.setTextColor(Color.RED);
                                            }
                                        } else {
                                            // Any other resMessage shows the server's text through
                                            // both DevToast and a Toast, and empties the mobile
                                            // field.
                                            DevToast.showtoast(weltevex.getString("response"));
                                            Toast.makeText(WalletToWallet.this, "" + weltevex.getString("response"), Toast.LENGTH_SHORT).show();
                                            et_mobile.setText("");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Placed after the try/catch, so the dialog is hidden on
                                    // success, on server rejection and on malformed JSON alike.
                                    DevProgress.hideProgreesDialog(WalletToWallet.this);
                                }
                            }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    // Every Volley failure, including timeouts and HTTP errors, is
                                    // reported with the same message, with the error's text
                                    // appended.
                                    Toast.makeText(WalletToWallet.this, "No Internet Connection Found" + error, Toast.LENGTH_SHORT).show();
                                    DevProgress.hideProgreesDialog(WalletToWallet.this);

                                }
                            });
                    // A 50,000 ms timeout with zero retries: Volley waits up to 50 s for a single
                    // attempt and does not resend the POST.
                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000,0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // The response is not stored in Volley's cache, so each lookup goes to the
                    // server.
                    jsObjRequest.setShouldCache(false);
                    queue.add(jsObjRequest);
                }
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty amount is stopped locally; the amount's value and the mobile
                // number are sent as typed and left to the server.
                if (et_amount.getText().toString().isEmpty()) {
                    et_amount.setError("Please Enter Amount");
                    et_amount.requestFocus();
                }else {
                    DevProgress.showProgressDialog(WalletToWallet.this);
                    JSONObject json = new JSONObject();
                    JSONObject main = new JSONObject();
                    try
                    {
                        main.put("txtdesignation", "2");
                        main.put("txtamt", et_amount.getText().toString().trim());
                        main.put("txtmobile", et_mobile.getText().toString().trim());
                        // Falls back to an empty string when no user ID is stored, and the request
                        // is still sent.
                        main.put("txtuserID", sp.getString(SharedPref.USER_ID,""));
                        main.put("txtdevice_id",Utils.getAndroidDeviceId(WalletToWallet.this));

                        json.put("truemovetravels", main);
                        Log.v("request", json.toString());
                    } catch (JSONException j) {
                    }
                    RequestQueue queue = CustomVolleyRequest.getInstance(WalletToWallet.this).getRequestQueue();
                    JsonObjectRequest jsObjRequest = new JsonObjectRequest
                            (Request.Method.POST, Urls.WALLET_TRANSFER, json, new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.v("m============", "Re " + response);
                                    try {
                                        JSONObject weltevex = response.getJSONObject("truemovetravels");
                                        if (weltevex.getString("resMessage").equals("1")) {
                                            String status = weltevex.getString("response");
                                            Toast.makeText(WalletToWallet.this, "" + status, Toast.LENGTH_SHORT).show();

                                            // Each AmtDetail entry overwrites WALLET_AMOUNT with
                                            // its txtamt and starts Dashboard. With two entries,
                                            // the second amount is the one left stored and
                                            // Dashboard is started twice. An empty array stores
                                            // nothing and leaves this screen open.
                                            JSONArray jsonArray = weltevex.getJSONArray("AmtDetail");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                                Intent intent=new Intent(WalletToWallet.this,Dashboard.class);
                                                SharedPreferences.Editor editor=sp.edit();
                                                editor.putString(SharedPref.WALLET_AMOUNT,jsonObject1.getString("txtamt"));
                                                // commit writes synchronously, so the new balance is
                                                // saved before startActivity runs.
                                                editor.commit();
                                                startActivity(intent);
                                            }
                                        } else {
                                            DevToast.showtoast(weltevex.getString("response"));
                                            Toast.makeText(WalletToWallet.this, "" + weltevex.getString("response"), Toast.LENGTH_SHORT).show();
                                            // On a rejected transfer only the amount is cleared;
                                            // the recipient's number and name stay for another
                                            // try.
                                            et_amount.setText("");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Hidden after the try/catch, so every outcome of the response
                                    // ends the dialog.
                                    DevProgress.hideProgreesDialog(WalletToWallet.this);
                                }
                            }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    Toast.makeText(WalletToWallet.this, "No Internet Connection Found" + error, Toast.LENGTH_SHORT).show();
                                    DevProgress.hideProgreesDialog(WalletToWallet.this);

                                }
                            });
                    // The same single 50 s attempt as the lookup; a timed-out transfer is not sent
                    // again by Volley.
                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000,0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    jsObjRequest.setShouldCache(false);
                    queue.add(jsObjRequest);
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like Back, which by default finishes this screen; returning true
        // marks the navigation as handled.
        onBackPressed();
        return true;
    }
}
