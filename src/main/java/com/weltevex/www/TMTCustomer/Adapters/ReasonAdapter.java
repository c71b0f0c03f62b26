/*
 * Lists ride-cancellation reasons as single-choice rows and cancels a booking with the chosen one.
 * A tap records the position, sets mConfirm and rebinds all rows. The checked row then stores its
 * text in reason, closes YourRideAdapter.dialog and shows a Yes/No confirmation. Yes calls
 * cancelRide, which posts the reason, the booking id and the saved user id to Urls.CANCEL_BOOKING
 * and shows a toast from the reply. The fields sp and reason are shared between binding and
 * cancelRide.
 */
package com.weltevex.www.TMTCustomer.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.weltevex.www.TMTCustomer.AppProgress.DevProgress;
import com.weltevex.www.TMTCustomer.R;
import com.weltevex.www.TMTCustomer.volley.SharedPref;
import com.weltevex.www.TMTCustomer.volley.Urls;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReasonAdapter extends RecyclerView.Adapter<ReasonAdapter.ProductViewHolder> {
    private Context mCtx;
    private ArrayList<String> reasonList;
    SharedPreferences sp;
    /**
     * reason is overwritten on each bind of the checked row, and cancelRide reads the latest
     * value.
     */
    String book_id,reason;

    public ReasonAdapter(Context mCtx, ArrayList<String> reasonList, String book_id) {
        this.mCtx = mCtx;
        this.book_id = book_id;
        this.reasonList = reasonList;
    }
    /**
     * -1 matches no row, so no reason is checked and no dialog appears until the first tap.
     */
    private int mCheckedPostion = -1;
    /**
     * Set by a tap on a reason, so only the bind that follows the tap asks for confirmation.
     */
    private boolean mConfirm;
    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the rental package row layout, so the holder looks up the same view ids as
        // LocalpackageAdapter.
        View view= LayoutInflater.from(mCtx).inflate(R.layout.adapter_local_rental_package_list,null);
         return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {
        // cancelRide reads the user id from sp, so it needs at least one bind to have run. The
        // confirmation that calls cancelRide is built only during a bind, so that is always the
        // case.
        sp = mCtx.getSharedPreferences(SharedPref.SHARED_PREFERENCE, Context.MODE_PRIVATE);
        // Get current position item
        String reasonText = reasonList.get(position);
        holder.tv_select_packge.setText(reasonText);

        // The whole row is tappable, and the listener keeps the position from this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCheckedPostion = position;
                mConfirm = true;
                notifyDataSetChanged();
            }
        });
        if (mCheckedPostion == position) {
            reason = holder.tv_select_packge.getText().toString();
            holder.iv_package_off.setImageResource(R.drawable.circle_shape_on);
            // Runs on every bind of the checked row, including rebinds with no tap, because it
            // sits outside the mConfirm check.
            YourRideAdapter.dialog.dismiss();
            // The confirmation is built during binding, but shown only after a tap, so a rebind of
            // the selected row, such as a scroll or refresh, shows no other one.
            AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
            builder.setTitle("Confirmation!");
            builder.setMessage("Are you sure to cancel ride?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelRide();
                    dialog.dismiss();
                }
            });

            // No only closes the dialog. The row stays checked, and a later tap on any row asks
            // again.
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface alert, int which) {
                    alert.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            if (mConfirm) {
                mConfirm = false;
                alert.show();
            }
        }
        else{
            holder.iv_package_off.setImageResource(R.drawable.ic_loacl_pakage_ring);
        }
    }

    @Override
    public int getItemCount() {
        return reasonList.size();
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView tv_select_packge;
        ImageView iv_package_off;
        RelativeLayout rl_local_ride_packge;

        public ProductViewHolder(View itemView) {
            super(itemView);
            tv_select_packge = (TextView) itemView.findViewById(R.id.tv_select_packge);
            iv_package_off = (ImageView) itemView.findViewById(R.id.iv_package_off);
            rl_local_ride_packge = (RelativeLayout) itemView.findViewById(R.id.rl_local_ride_packge);



        }
    }
    /**
     * Shows the progress dialog, builds the JSON body and queues a POST. The progress dialog is
     * hidden in both the success and the error callback.
     */
    private void cancelRide() {
        DevProgress.showProgressDialog(mCtx);
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonCancel = new JSONObject();
        try {
            // Body shape: {"truemovetravels": {"txtstatuss": "0", "txtreason": reason,
            // "txtbookid": YourRideAdapter.book_id, "txtuserID": saved user id}}.
            jsonCancel.put("txtstatuss", "0");
            jsonCancel.put("txtreason",reason);
            jsonCancel.put("txtbookid", YourRideAdapter.book_id);
            // An empty string is sent when no user id is saved.
            jsonCancel.put("txtuserID", sp.getString(SharedPref.USER_ID, ""));
            jsonObject.put("truemovetravels", jsonCancel);
            Log.v("request", jsonObject.toString());
        } catch (JSONException e) {
        }
        // Every cancellation goes on the one app-wide request queue.
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(mCtx).getRequestQueue();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Urls.CANCEL_BOOKING, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("cancel_ride", "Re " + response);
                try {
                    JSONObject jObject = response.getJSONObject("truemovetravels");
                    String resMessage = jObject.getString("resMessage");
                    // resMessage "1" means success, and any other value shows the server's
                    // response text. A missing key throws a JSONException, which is only printed.
                    if (resMessage.equals("1")) {
                        Toast.makeText(mCtx, "Ride cancelled successfully.", Toast.LENGTH_LONG).show();
                    } else {
                        String msg = jObject.getString("response");
                        Toast.makeText(mCtx, msg + "", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so the progress dialog closes even when parsing fails.
                DevProgress.hideProgreesDialog(mCtx);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error shows this message with the error appended.
                Toast.makeText(mCtx, "No Internet Connection Found"+error, Toast.LENGTH_SHORT).show();
                DevProgress.hideProgreesDialog(mCtx);
            }
        });
        // 50000 ms timeout with 0 retries, so Volley sends the cancellation at most once. The
        // backoff multiplier has no effect with no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Responses are not stored in Volley's cache.
        request.setShouldCache(false);
        requestQueue.add(request);
    }
}
