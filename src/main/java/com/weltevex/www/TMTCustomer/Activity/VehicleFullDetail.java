/*
 * Shows the complete record for one vehicle. getRecord sends the same request body as the summary
 * screen to the same URL. From that one reply it fills the name, seats, intro and image, up to
 * five feature lines, a FAQ list in a RecyclerView, and an image slider with a row of dot
 * indicators. The dots and their count are created only inside the response handler, yet the
 * page-change listener registered in onCreate reads them, so dot updates depend on that handler
 * having set the pager's adapter first. A Timer started there advances the pager every four
 * seconds by posting to a main-thread Handler, and onDestroy cancels it.
 */
package com.weltevex.www.TMTCustomer.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.weltevex.www.TMTCustomer.Adapters.QuestionAdapter;
import com.weltevex.www.TMTCustomer.Adapters.QuestionDetail;
import com.weltevex.www.TMTCustomer.Adapters.SliderUtils;
import com.weltevex.www.TMTCustomer.Adapters.ViewPagerAdapter;
import com.weltevex.www.TMTCustomer.AppProgress.DevProgress;
import com.weltevex.www.TMTCustomer.R;
import com.weltevex.www.TMTCustomer.volley.SharedPref;
import com.weltevex.www.TMTCustomer.volley.Urls;
import com.weltevex.www.TMTCustomer.volley.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleFullDetail extends AppCompatActivity {

    /**
     * Eight slots matching ids: name, seats, intro and five feature views. Unlike the summary
     * screen, there is no know-more link.
     */
    TextView[] tvs = new TextView[8];
    int[] ids = {R.id.vehicle_name, R.id.vehicle_seat, R.id.vehicle_intro, R.id.feature_1, R.id.feature_2, R.id.feature_3, R.id.feature_4, R.id.feature_5};
    SharedPreferences sp;
    int index;

    ImageView Vehicle_image;
    RecyclerView recycler_view;

   /**
    * Filled from the VehFAQ array and handed to QuestionAdapter. It is created empty in onCreate
    * so the response handler can append to it.
    */
   private ArrayList<QuestionDetail> mQuestionList;
   private QuestionAdapter questionAdapter;
    ImageButton btnCancel;

    ViewPager viewPager;
    LinearLayout sliderDotspanel;
    /**
     * The number of slider pages, taken from the adapter's count once the reply arrives. It stays
     * 0 until then, so the listener's reset loop does nothing before that.
     */
    private int dotscount;
    private ImageView[] dots;
    /**
     * Holds one SliderUtils per image URL from the Vehideal array, in reply order; this list backs
     * ViewPagerAdapter.
     */
    List<SliderUtils> sliderImg;
    ViewPagerAdapter viewPagerAdapter;

    /**
     * Index of the next page the auto-scroll will show. Because it is static, every instance of
     * this activity shares it and it keeps its value after one is closed, so a later opening
     * resumes from that number.
     */
    private static int currentPage = 0;
    /**
     * Set only when a successful reply builds the slider and null otherwise, which is why
     * onDestroy checks it.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_full_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Vehicle_image = (ImageView)findViewById(R.id.Vehicle_image);
        recycler_view = (RecyclerView)findViewById(R.id.recycler_view);

        for (index = 0; index < tvs.length; index++) {
            tvs[index] = (TextView) findViewById(ids[index]);
        }

        sp = getSharedPreferences(SharedPref.SHARED_PREFERENCE, Context.MODE_PRIVATE);

        // Lays the FAQ list out top to bottom, not reversed.
        recycler_view.setLayoutManager(new LinearLayoutManager(VehicleFullDetail.this, LinearLayoutManager.VERTICAL, false));

        mQuestionList = new ArrayList<>();

        // for Slider
        sliderImg= new ArrayList<>();
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        sliderDotspanel = (LinearLayout) findViewById(R.id.SliderDots);

        // Registered before the pager has any adapter, so it fires only after the response handler
        // sets one.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // code for Circled Image view
                for (int i = 0; i< dotscount; i++){
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active));
                }
                dots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Must run after sp is assigned, because the request body reads the stored user ID.
        getRecord();
    }

    public void getRecord(){
        DevProgress.showProgressDialog(VehicleFullDetail.this);

        RequestQueue requestQueue;

        JSONObject jsonObj = new JSONObject();
        JSONObject truemovetravels = new JSONObject();

        try {
            // Builds the same body as VehicleDetail. The vehicle ID and coordinates come from the
            // extras that screen forwards.
            truemovetravels.put("txtdesignation", "2");
            truemovetravels.put("txtdevice_id", Utils.getAndroidDeviceId(VehicleFullDetail.this));
            truemovetravels.put("txtuserID", sp.getString(SharedPref.USER_ID, ""));
            truemovetravels.put("txtVehId", getIntent().getStringExtra("vehicle_id"));
            truemovetravels.put("txtlatid", getIntent().getStringExtra("vehicle_lat"));
            truemovetravels.put("txtlongid", getIntent().getStringExtra("vehicle_lng"));

            jsonObj.put("truemovetravels", truemovetravels);
            Log.v("request",jsonObj.toString());
        } catch (JSONException e) {
        }
        requestQueue = CustomVolleyRequest.getInstance(VehicleFullDetail.this).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Urls.VEHICLE_FULL_DETAILS_Urls, jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("m============", "Re " + response);
                        try {
                            JSONObject jsCatNameObj = response.getJSONObject("truemovetravels");
                            String resMessage = jsCatNameObj.getString("resMessage");
                            if (resMessage.equals("1")){

                                JSONArray jsCatName = jsCatNameObj.getJSONArray("VechileDetails");

                                for (int j = 0; j < jsCatName.length(); j++) {
                                    // Every pass reads element 0, so the name shown is the first
                                    // entry's txtcatname.
                                    JSONObject jsObj = jsCatName.getJSONObject(0);
                                    String txtcatname = jsObj.getString("txtcatname");

                                    tvs[0].setText(txtcatname);
                                }

                                JSONArray jsInt = jsCatNameObj.getJSONArray("VehIntro");
                                // When several intro entries arrive, the last one's seat count,
                                // text and image remain. For example, txtSeater "4" shows "4
                                // Seats".
                                for (int j = 0; j < jsInt.length(); j++) {
                                    JSONObject jsObj = jsInt.getJSONObject(j);
                                    String txtSeater = jsObj.getString("txtSeater");
                                    String txtIntro = jsObj.getString("txtIntro");
                                    String txtIntImage = jsObj.getString("txtIntImage");

                                    tvs[1].setText(txtSeater+" Seats");
                                    tvs[2].setText(txtIntro);
                                    Picasso.with(VehicleFullDetail.this).load(txtIntImage).fit().centerInside().into(Vehicle_image);
                                }

                                // With seven features, the loop fills tvs[3] to tvs[7] from the
                                // first five entries and stops at j = 5, since 3 + 5 equals
                                // tvs.length. With three features, tvs[6] and tvs[7] keep their
                                // layout text.
                                JSONArray jsFeature = jsCatNameObj.getJSONArray("VehFeature");
                                // one entry each for the feature views tvs[3] to tvs[7]
                                for (int j = 0; j < jsFeature.length() && 3 + j < tvs.length; j++) {
                                    JSONObject jsObj = jsFeature.getJSONObject(j);
                                    String txtFeature = jsObj.getString("txtFeature");

                                    tvs[3 + j].setText(txtFeature);
                                }

                                JSONArray jsQuestionAns = jsCatNameObj.getJSONArray("VehFAQ");
                                // FAQ entries are appended in reply order. Each becomes one
                                // QuestionDetail pairing txtheadQues with txtheadAns.
                                for (int j = 0; j < jsQuestionAns.length(); j++) {
                                    JSONObject jsObj = jsQuestionAns.getJSONObject(j);

                                    String question = jsObj.getString("txtheadQues");
                                    String answer = jsObj.getString("txtheadAns");
                                    QuestionDetail questionDetail = new QuestionDetail(question, answer);

                                    mQuestionList.add(questionDetail);
                                }

                                // The adapter is built once, after the list is complete, so no
                                // per-item change notices are needed.
                                questionAdapter = new QuestionAdapter(VehicleFullDetail.this, mQuestionList);
                                recycler_view.setAdapter(questionAdapter);

                                // Slider Images
                                JSONArray jsImage = jsCatNameObj.getJSONArray("Vehideal");
                                // Each Vehideal entry becomes one slider page. Its image URL is
                                // read from that entry's "txtFeature" key.
                                for (int j = 0; j < jsImage.length(); j++) {
                                    JSONObject jsObjImage = jsImage.getJSONObject(j);
                                    String txtImage = jsObjImage.getString("txtFeature");

                                    SliderUtils sliderUtils = new SliderUtils();
                                    sliderUtils.setSliderImageUrl(txtImage);

                                    sliderImg.add(sliderUtils);
                                }

                                viewPagerAdapter = new ViewPagerAdapter(sliderImg, VehicleFullDetail.this);

                                viewPager.setAdapter(viewPagerAdapter);

                                // The dot count is taken from the adapter, so the dot array and
                                // the pages always have the same length.
                                dotscount = viewPagerAdapter.getCount();
                                dots = new ImageView[dotscount];

                                for (int i = 0; i < dotscount; i++) {
                                    dots[i] = new ImageView(VehicleFullDetail.this);
                                    dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active));

                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    // Margins are 8 pixels on the left and right and 0 above and
                                    // below, spacing the dots evenly in the panel.
                                    params.setMargins(8, 0, 8, 0);

                                    sliderDotspanel.addView(dots[i], params);
                                }

                                // The Handler is created here on the main thread, so the Runnables
                                // posted to it run there. TimerTask runs on the Timer's own
                                // thread, so it hands the page change over rather than touching
                                // the pager itself.
                                final Handler handler = new Handler();
                                final Runnable Update = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Wraps back to the first page. With 3 pages, currentPage
                                        // shows 0, 1 and 2, then reaches 3 and resets to 0. The
                                        // post-increment shows the current value and then advances
                                        // it.
                                        if (currentPage == dotscount) {
                                            currentPage = 0;
                                        }
                                        viewPager.setCurrentItem(currentPage++, true);
                                    }
                                };
                                timer = new Timer();
                                // The first tick fires after 4000 ms, then every 4000 ms after
                                // that.
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.post(Update);
                                    }
                                }, 4000, 4000);

                                // With no images, dots is empty and dots[0] would throw, hence the
                                // guard. Otherwise the first dot is marked to match page 0, which
                                // the new adapter shows first.
                                if (dotscount > 0) {
                                    dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active));
                                }

                            }else
                                Toast.makeText(VehicleFullDetail.this, ""+jsCatNameObj.getString("response"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sits after the try/catch, so a reply with a missing key still closes the
                        // dialog.
                        DevProgress.hideProgreesDialog(VehicleFullDetail.this);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley failure, timeouts included, shows this text with the
                        // error's description appended.
                        Toast.makeText(VehicleFullDetail.this, "No Internet Connection Found" +error, Toast.LENGTH_SHORT).show();
                        DevProgress.hideProgreesDialog(VehicleFullDetail.this);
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
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer's thread. Without it, the task would keep posting page
        // changes for a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow closes this screen and returns to the one below.
        finish();
        return true;
    }
}
