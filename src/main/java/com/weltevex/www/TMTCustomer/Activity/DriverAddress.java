/*
 * Lets the user pick a state and then a city from lists loaded by Volley POST requests, and keeps
 * the chosen ids as text in two TextViews. onCreate loads the state names and a first city list.
 * Picking a state fetches the state list again to find that name's id, writes it to state_id and
 * reloads the cities, because getCity reads its state id from that view. Picking a city likewise
 * fetches the city list again for the current state id and writes the matching id to city_id. Each
 * request shows the progress dialog and hides it again on both its success and its error path.
 */
package com.weltevex.www.TMTCustomer.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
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
import com.weltevex.www.TMTCustomer.R;
import com.weltevex.www.TMTCustomer.volley.Urls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverAddress extends AppCompatActivity {

    Spinner spinner_city, spinner_state;
    /**
     * Hold the looked-up ids as text; state_id is also the input for every city request.
     */
    TextView city_id, state_id;
    /**
     * Name of the last city picked; the city spinner listener writes it and that listener's
     * response handler reads it.
     */
    String value;
    /**
     * Back the spinner adapters; the response handlers add each m_loc_name to them.
     */
    ArrayList <String> state_name,city_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_address);
        spinner_city=findViewById(R.id.spinner_city);
        spinner_state=findViewById(R.id.spinner_state);
        city_id=findViewById(R.id.city_id);
        state_id=findViewById(R.id.state_id);
        // The response handlers fill these lists and pass them to the spinners' adapters.
        state_name=new ArrayList<String>();
        city_name=new ArrayList<String>();
        getStateName();
        // Sent with whatever state_id shows in the layout, since no state has been picked yet; a
        // later state pick calls getCity again with the looked-up id.
        getCity();



    }

    /**
     * Posts an empty truemovetravels value to the state URL and fills spinner_state with each
     * m_loc_name from allData. It also installs the state spinner's listener, which turns a picked
     * name into its id. state_name is appended to without being cleared, unlike city_name.
     */
    public void getStateName() {
        DevProgress.showProgressDialog(DriverAddress.this);
        JSONObject jsSetReq = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsSetReq.put("truemovetravels", "");


            Log.v("request", jsSetReq.toString());
        } catch (JSONException e) {

        }
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(DriverAddress.this).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Urls.STATE_Urls, jsSetReq, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("m============", "Re " + response);
                try {
                    JSONObject jsonObject = response.getJSONObject("truemovetravels");


                    // Only a resMessage of "1" fills the list; any other value shows the server's
                    // response text instead.
                    if (jsonObject.getString("resMessage").equals("1")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("allData");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String s_name = jsonObject1.getString("m_loc_name");
                            state_name.add(s_name);

                        }
                        // One adapter is built after all names are added; an empty allData gives
                        // an empty spinner.
                        spinner_state.setAdapter(new ArrayAdapter<>(DriverAddress.this, android.R.layout.simple_dropdown_item_1line, state_name));


                    } else {
                        Toast.makeText(DriverAddress.this, "" + jsonObject.getString("response"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Sits after the catch, so the dialog is also hidden when a key is missing and
                // getJSONObject or getString throws.
                DevProgress.hideProgreesDialog(DriverAddress.this);



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every VolleyError ends here, timeouts and server errors as well as lost
                // connectivity; the error's text is appended to the message.
                Toast.makeText(DriverAddress.this, "No Internet Connection Found" + error, Toast.LENGTH_SHORT).show();
                DevProgress.hideProgreesDialog(DriverAddress.this);
            }
        });
        // A 50000 ms timeout with 0 retries: a request with no answer within 50 seconds goes
        // straight to the error listener, and the backoff multiplier has no retry to act on.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off, so each call reaches the server instead of reading a stored response.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);

        // state_name holds names only, so each pick sends the state request again to find the id
        // that goes with the chosen name.
        spinner_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {



                // Kept for this lookup alone, so a city selection meanwhile can't change the name
                // the response looks for.
                final String value = spinner_state.getSelectedItem().toString();
                DevProgress.showProgressDialog(DriverAddress.this);
                JSONObject jsSetReq = new JSONObject();
                try {
                    jsSetReq.put("truemovetravels", "");


                    Log.v("request", jsSetReq.toString());
                } catch (JSONException e) {

                }
                RequestQueue requestQueue = CustomVolleyRequest.getInstance(DriverAddress.this).getRequestQueue();
                // Looks up the id of the selected state, then reloads its cities
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Urls.STATE_Urls, jsSetReq, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("m============", "Re " + response);
                        try {
                            JSONObject jsonObject = response.getJSONObject("truemovetravels");


                            if (jsonObject.getString("resMessage").equals("1")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("allData");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    String s_name = jsonObject1.getString("m_loc_name");

                                    // Matches by exact name. For example, picking the second state
                                    // finds the entry with that m_loc_name, writes its m_loc_id to
                                    // state_id and only then calls getCity, which reads state_id
                                    // for its request body. If two entries shared a name, each
                                    // match would send its own city request.
                                    if (value.equals(s_name)) {
                                        String sid = jsonObject1.getString("m_loc_id");
                                        state_id.setText(sid);

                                        getCity();
                                        // Shows the id that was just written to state_id.
                                        Toast.makeText(DriverAddress.this, "" + sid, Toast.LENGTH_SHORT).show();
                                    }

                                }


                            } else {
                                Toast.makeText(DriverAddress.this, "" + jsonObject.getString("response"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Hidden after the catch, so it also runs when the response lacks the
                        // expected keys.
                        DevProgress.hideProgreesDialog(DriverAddress.this);




                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any failure of the lookup leaves state_id and the city list as they
                        // were.
                        Toast.makeText(DriverAddress.this, "No Internet Connection Found" + error, Toast.LENGTH_SHORT).show();
                        DevProgress.hideProgreesDialog(DriverAddress.this);
                    }
                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                jsonObjectRequest.setShouldCache(false);
                requestQueue.add(jsonObjectRequest);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Posts {"truemovetravels": {"stateid": ...}} to the city URL, using the state_id text at the
     * moment of the call, then replaces city_name's contents and the city adapter with the
     * returned names. It also sets the city spinner's listener; an AdapterView holds one such
     * listener, so each call replaces the previous one instead of adding another.
     */
    public void getCity() {
        DevProgress.showProgressDialog(DriverAddress.this);
        JSONObject jsSetReq = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsSetReq.put("truemovetravels", jsonObject);
            // The state id is read here, when the request is built, not when the response arrives.
            jsonObject.put("stateid", state_id.getText().toString());


            Log.v("request", jsSetReq.toString());
        } catch (JSONException e) {

        }
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(DriverAddress.this).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Urls.CITY_Urls, jsSetReq, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("m============", "Re " + response);
                try {
                    JSONObject jsonObject = response.getJSONObject("truemovetravels");


                    if (jsonObject.getString("resMessage").equals("1")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("allData");
                        // Cleared before refilling, so a new state's cities replace the old
                        // state's cities instead of piling up behind them.
                        city_name.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String c_name = jsonObject1.getString("m_loc_name");
                           city_name.add(c_name);

                        }
                        // A new adapter is set on each reload, built from the refilled list.
                        spinner_city.setAdapter(new ArrayAdapter<>(DriverAddress.this, android.R.layout.simple_dropdown_item_1line, city_name));


                    } else {
                        Toast.makeText(DriverAddress.this, "" + jsonObject.getString("response"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after the catch, so a malformed response still hides the dialog.
                DevProgress.hideProgreesDialog(DriverAddress.this);



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DriverAddress.this, "No Internet Connection Found" + error, Toast.LENGTH_SHORT).show();
                DevProgress.hideProgreesDialog(DriverAddress.this);
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);

        spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stored in the field, which the response handler reads when it runs, so the match
                // uses the latest city picked by then.
                value = spinner_city.getSelectedItem().toString();
                DevProgress.showProgressDialog(DriverAddress.this);
                JSONObject jsSetReq = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsSetReq.put("truemovetravels", jsonObject);
                    // Uses state_id as it stands when the city is picked, so the fetched list
                    // belongs to the state whose id was written last.
                    jsonObject.put("stateid", state_id.getText().toString());


                    Log.v("request", jsSetReq.toString());
                } catch (JSONException e) {

                }
                RequestQueue requestQueue = CustomVolleyRequest.getInstance(DriverAddress.this).getRequestQueue();
                // Looks up the id of the selected city
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Urls.CITY_Urls, jsSetReq, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("m============", "Re " + response);
                        try {
                            JSONObject jsonObject = response.getJSONObject("truemovetravels");


                            if (jsonObject.getString("resMessage").equals("1")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("allData");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    String c_name = jsonObject1.getString("m_loc_name");

                                    // Exact name match. city_id keeps its previous text when no
                                    // entry matches, and if names repeat the last match wins.
                                    if (value.equals(c_name)) {
                                        String cid = jsonObject1.getString("m_loc_id");
                                        city_id.setText(cid);

                                    }

                                }


                            } else {
                                // A resMessage other than "1" leaves city_id unchanged and shows
                                // the server's text.
                                Toast.makeText(DriverAddress.this, "" + jsonObject.getString("response"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        DevProgress.hideProgreesDialog(DriverAddress.this);




                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same message as the other error paths; city_id is not touched.
                        Toast.makeText(DriverAddress.this, "No Internet Connection Found" + error, Toast.LENGTH_SHORT).show();
                        DevProgress.hideProgreesDialog(DriverAddress.this);
                    }
                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                jsonObjectRequest.setShouldCache(false);
                requestQueue.add(jsonObjectRequest);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
}
