/*
 * Loads the signed-in user's saved profile from shared preferences into read-only text fields,
 * then fills the state and city spinners from two server lookups. onCreate fills the saved state
 * and city names into text views first, because each lookup's response handler picks its spinner
 * entry by matching against those names. Both lookups post a JSON body wrapped in a
 * "truemovetravels" object and read back the same envelope, where resMessage "1" means success.
 * The two lists live in fields that back the spinner adapters.
 */
package com.weltevex.www.TMTCustomer.Activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.weltevex.www.TMTCustomer.Adapters.CustomVolleyRequest;
import com.weltevex.www.TMTCustomer.R;
import com.weltevex.www.TMTCustomer.volley.SharedPref;
import com.weltevex.www.TMTCustomer.volley.Urls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewProfile extends AppCompatActivity{
    SharedPreferences sp;
    String value;
    Spinner spinner_city,spinner_state;
    TextView city_id,state_id,text_state_name,text_city_name;
    Button btnCancel,btnUpdate;
    EditText et_dob, et_name, et_contact_no,et_email_address,et_full_address;
    private DatePickerDialog toDate;
    private SimpleDateFormat dateFormatter;
    /**
     * Holds state names in the order the server returns them; the loop in getStateName adds
     * entries to it and the state spinner's adapter shows them.
     */
    ArrayList<String> state_name;
    /**
     * Holds city names for the spinner, always with "--Select--" at position 0 once a city
     * response succeeds.
     */
    ArrayList<String> city_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile);
        // Full-screen flags hide the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        spinner_city=(Spinner)findViewById(R.id.spinner_city);
        spinner_state=(Spinner)findViewById(R.id.spinner_state);
        city_id=(TextView)findViewById(R.id.city_id);
        state_id=(TextView)findViewById(R.id.state_id);
        text_state_name=(TextView)findViewById(R.id.text_state_name);
        text_city_name=(TextView)findViewById(R.id.text_city_name);
        btnCancel=(Button)findViewById(R.id.btnCancel);
        btnUpdate=(Button)findViewById(R.id.btnUpdate);
        et_dob=(EditText)findViewById(R.id.et_dob);
        et_name=(EditText)findViewById(R.id.et_name);
        et_contact_no=(EditText)findViewById(R.id.et_contact_no);
        et_email_address=(EditText)findViewById(R.id.et_email_address);
        et_full_address=(EditText)findViewById(R.id.et_full_address);
        sp = getSharedPreferences(SharedPref.SHARED_PREFERENCE, Context.MODE_PRIVATE);
        // Each field shows the saved value, or stays empty when that key was never saved.
        et_dob.setText(sp.getString(SharedPref.DOB, ""));
        et_email_address.setText(sp.getString(SharedPref.EMAIL, ""));
        et_contact_no.setText(sp.getString(SharedPref.MOBILE_NUMBER, ""));
        et_name.setText(sp.getString(SharedPref.NAME, ""));
        et_full_address.setText(sp.getString(SharedPref.ADDRESS, ""));
        // These two views must be filled before the lookups run, since the response handlers match
        // spinner items against their trimmed text.
        text_state_name.setText(sp.getString(SharedPref.STATE_NAME, ""));
        text_city_name.setText(sp.getString(SharedPref.CITY_NAME, ""));
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        state_name = new ArrayList<>();
        city_name = new ArrayList<>();

        // Both lookups start at once. The city list is keyed by the saved state
        // id, not by the spinner selection, so either response may arrive first.
        getStateName();
        getCity();
    }

    @Override
    public boolean onSupportNavigateUp() {
        //back button on action bar
        onBackPressed();
        // Returning true tells the framework the up navigation was handled.
        return true;
    }

    public void getStateName()
    {
        // The state lookup sends {"truemovetravels":{}}, with an empty inner object.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject.put("truemovetravels", jsonObject1);
            Log.v("request", jsonObject.toString());
        } catch (JSONException ignored) {
        }
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(ViewProfile.this).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                Urls.STATE_Urls, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("m============", "Re " + response);
                try {

                    // A missing "truemovetravels", "resMessage" or "allData" key throws
                    // JSONException, which is only logged below, so the user sees no toast in that
                    // case.
                    JSONObject jo = response.getJSONObject("truemovetravels");
                    String resMessage = jo.getString("resMessage");
                    if (resMessage.equals("1")) {
                        JSONArray job = jo.getJSONArray("allData");
                        for (int i = 0; i < job.length(); i++) {
                            JSONObject ee = job.getJSONObject(i);
                            String stat_name = ee.getString("m_loc_name");
                            state_name.add(stat_name);
                        }
                        // The adapter is set only after the whole list is built, so the spinner
                        // shows all states at once.
                        spinner_state.setAdapter(new ArrayAdapter(ViewProfile.this, android.R.layout.simple_dropdown_item_1line, state_name));
                        // The match is exact and case-sensitive after trimming the saved name:
                        // with items ["A","B"] and saved text "B ", index becomes 1; with no match
                        // it stays -1.
                        int index=-1;
                        for (int i=0;i<spinner_state.getCount();i++){
                            if (spinner_state.getItemAtPosition(i).toString().equals(text_state_name.getText().toString().trim())){
                                index=i;
                                break;
                            }
                        }
                        spinner_state.setSelection(index);

                    } else {
                        // On failure the server's "response" text is shown as is.
                        Toast.makeText(ViewProfile.this, "" + jo.getString("response"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for any request failure, including a timeout or an error
                // status, and each one gets the same message.
                Toast.makeText(ViewProfile.this, "No Internet Connection Found" + error, Toast.LENGTH_SHORT).show();
            }

        });
        int socketTimeOut = 50000;// 50 seconds
        // The 50000 ms timeout and 0 retries give a single attempt of up to 50 seconds.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        // Caching is off, so every call goes to the server rather than reusing an earlier
        // response.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
    }

    public void getCity()
    {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            // The inner object is already attached, yet adding stateid on the next line still
            // reaches the request, because put keeps a reference to the same object.
            jsonObject.put("truemovetravels", jsonObject1);
            // The city list is keyed by the saved state id; with none saved, an empty id is sent.
            jsonObject1.put("stateid",sp.getString(SharedPref.STATE_ID, ""));
            Log.v("request", jsonObject.toString());
        } catch (JSONException ignored) {
        }
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(ViewProfile.this).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                Urls.CITY_Urls, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("m============", "Re " + response);
                try {

                    JSONObject jo = response.getJSONObject("truemovetravels");
                    String resMessage = jo.getString("resMessage");
                    if (resMessage.equals("1")) {
                        JSONArray job = jo.getJSONArray("allData");
                        // Clearing first and then adding the placeholder keeps "--Select--" at
                        // position 0 and stops a repeated response from doubling the list.
                        city_name.clear();
                        city_name.add("--Select--");
                        for (int i = 0; i < job.length(); i++) {
                            JSONObject ee = job.getJSONObject(i);
                            String c_name = ee.getString("m_loc_name");
                            city_name.add(c_name);
                        }
                        spinner_city.setAdapter(new ArrayAdapter(ViewProfile.this, android.R.layout.simple_dropdown_item_1line, city_name));
                        int index=-1;
                        // Because of the placeholder, server cities start at position 1: a saved
                        // city equal to the first server entry gives index 1.
                        for (int i=0;i<spinner_city.getCount();i++){
                            if (spinner_city.getItemAtPosition(i).toString().equals(text_city_name.getText().toString().trim())){
                                index=i;
                                break;
                            }
                        }
                        spinner_city.setSelection(index);

                    } else {
                        Toast.makeText(ViewProfile.this, "" + jo.getString("response"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ViewProfile.this, "No Internet Connection Found" + error, Toast.LENGTH_SHORT).show();
            }
        });
        int socketTimeOut = 50000;// 50 seconds
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
