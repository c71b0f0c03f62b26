/*
 * Lets a signed-in user change their password. The old password typed is checked on the device
 * against the one kept in shared preferences, and a POST goes to the change-password URL only when
 * the new and confirm fields agree. onCreate wires the views and a focus check, and onClick runs
 * the validation chain and the Volley request. On success the response listener writes the
 * password returned by the server back into preferences, so later old-password checks compare
 * against that value.
 */
package com.weltevex.www.TMTCustomer.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.weltevex.www.TMTCustomer.Adapters.CustomVolleyRequest;
import com.weltevex.www.TMTCustomer.AppProgress.DevProgress;
import com.weltevex.www.TMTCustomer.AppToast.DevToast;
import com.weltevex.www.TMTCustomer.R;
import com.weltevex.www.TMTCustomer.volley.SharedPref;
import com.weltevex.www.TMTCustomer.volley.Urls;
import com.weltevex.www.TMTCustomer.volley.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePassword extends AppCompatActivity implements View.OnClickListener {

    EditText et_confirm_password, et_new_password, et_old_password;
    Button btnUpdate, btnCancel;
    /**
     * Holds the preferences that supply the stored password and user ID. It is assigned in
     * onCreate before any listener can fire, since both the focus check and onClick read it.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        et_old_password = (EditText)findViewById(R.id.et_old_password);
        et_new_password = (EditText)findViewById(R.id.et_new_password);
        et_confirm_password = (EditText)findViewById(R.id.et_confirm_password);
        btnCancel = (Button)findViewById(R.id.btnCancel);
        btnUpdate = (Button)findViewById(R.id.btnUpdate);

        btnCancel.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);

        sp = getSharedPreferences(SharedPref.SHARED_PREFERENCE, Context.MODE_PRIVATE);

        // validation
        et_old_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when focus leaves the field, so a wrong old password is flagged after
                // the user moves on, not while typing. The comparison is exact and case-sensitive,
                // so leading or trailing spaces make it fail.
                if (!hasFocus){
                    if (!et_old_password.getText().toString().equals(sp.getString(SharedPref.PASSWORD,""))){
                        et_old_password.setError("Please Enter Old Password");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnCancel:
                // Finishing and then starting this activity's own intent reopens the screen as a
                // fresh instance, which clears all three fields.
                finish();
                Intent in = getIntent();
                startActivity(in);
                break;

            case R.id.btnUpdate:
                // The checks run in order and stop at the first failure: the old password must
                // equal the stored one, the new one must be non-empty, and the new one must equal
                // the confirm field. Otherwise the confirm field shows the mismatch error.
                if (!et_old_password.getText().toString().equals(sp.getString(SharedPref.PASSWORD,""))){
                    et_old_password.setError("Please Enter Old Password");
                    et_old_password.requestFocus();
                }else if (et_new_password.getText().toString().isEmpty()){
                    et_new_password.setError("Please enter new password");
                    et_new_password.requestFocus();
                }else if (et_new_password.getText().toString().equals(et_confirm_password.getText().toString())){

                    // Both the success and the error listener hide this dialog, so every path
                    // after this line closes it.
                    DevProgress.showProgressDialog(UpdatePassword.this);

                    JSONObject jsonObj = new JSONObject();
                    JSONObject truemovetravels = new JSONObject();
                    try {

                        truemovetravels.put("txtpassword", et_new_password.getText().toString().trim());
                        truemovetravels.put("txtuserID", sp.getString(SharedPref.USER_ID, ""));
                        truemovetravels.put("txtdevice_id", Utils.getAndroidDeviceId(UpdatePassword.this));
                        // The body is nested under one "truemovetravels" key, the same envelope
                        // the response is read from.
                        jsonObj.put("truemovetravels", truemovetravels);
                    } catch (JSONException e) {
                    }
                    RequestQueue requestQueue;
                    // Uses the app-wide queue from CustomVolleyRequest. Volley delivers both
                    // listeners below on the main thread, so they can touch views directly.
                    requestQueue = CustomVolleyRequest.getInstance(UpdatePassword.this).getRequestQueue();
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Urls.CHANGE_PASSWORD_Urls, jsonObj,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        JSONObject jo = response.getJSONObject("truemovetravels");
                                        String resMessage = jo.getString("resMessage");
                                        // The string "1" marks success. Any other value is treated
                                        // as a refusal whose text is in "response".
                                        if (resMessage.equals("1")) {
                                            jo.getString("response");

                                            Intent i = new Intent(UpdatePassword.this, Dashboard.class);

                                            SharedPreferences.Editor editor = sp.edit();

                                            // Stores the "txtpassword" echoed by the server, not
                                            // the typed text. commit writes synchronously, so the
                                            // new value is saved before Dashboard starts.
                                            editor.putString(SharedPref.PASSWORD, jo.getString("txtpassword"));
                                            editor.commit();

                                            Toast.makeText(UpdatePassword.this, ""+jo.getString("response"), Toast.LENGTH_LONG).show();
                                            // This activity is not finished here, so pressing back
                                            // on Dashboard returns to this screen.
                                            startActivity(i);
                                        } else {
                                            DevToast.showtoast(jo.getString("response"));
                                            Toast.makeText(UpdatePassword.this, ""+jo.getString("response"),Toast.LENGTH_SHORT).show();
                                            // Only the new and confirm fields are cleared; the old
                                            // password stays because it already passed the local
                                            // check.
                                            et_new_password.setText("");
                                            et_confirm_password.setText("");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Sits after the try/catch, so a reply that lacks an expected
                                    // key still closes the dialog.
                                    DevProgress.hideProgreesDialog(UpdatePassword.this);
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Every Volley failure, including timeouts and server error
                                    // codes, gets this same text with the error's description
                                    // appended.
                                    Toast.makeText(UpdatePassword.this, "No Internet Connection Found" +error, Toast.LENGTH_SHORT).show();
                                    DevProgress.hideProgreesDialog(UpdatePassword.this);
                                }
                            });
                    // Sets a 50-second timeout with zero retries, so the change-password POST is
                    // sent at most once per tap.
                    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                            50000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    jsonObjectRequest.setShouldCache(false);
                    requestQueue.add(jsonObjectRequest);

                }else {
                    et_confirm_password.setError("Password not match!");
                }
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action-bar up arrow behaves like back and returns to whatever screen is below.
        onBackPressed();
        return true;
    }
}
