/*
 * Lists the user's rides; each row shows date, cab name, fare, pickup and drop addresses and cab
 * image. Each row also gets a status label, colour, cancel button and row click that depend on the
 * ride's status. Completed and cancelled rides open SingleRidesDetails with the booking id,
 * coordinates and addresses. A pending ride shows a cancel button; tapping it stores the booking
 * id in static book_id, fills the dialog with a fixed reason list through ReasonAdapter and shows
 * it. The dialog and book_id are static, so one copy is shared by every row and adapter, and each
 * bind replaces the dialog.
 */
package com.weltevex.www.TMTCustomer.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.weltevex.www.TMTCustomer.Activity.SingleRidesDetails;
import com.weltevex.www.TMTCustomer.R;
import com.weltevex.www.TMTCustomer.models.YourRideModel;
import com.weltevex.www.TMTCustomer.volley.SharedPref;

import java.util.ArrayList;
import java.util.List;

public class YourRideAdapter extends RecyclerView.Adapter<YourRideAdapter.YourRideViewHolder> {

    private Context mCtx;
    private List<YourRideModel> yourRideModelList;
    /**
     * Overwritten on every bind, so the click handlers read the ride from yourRideModelList at
     * their position instead of using this field.
     */
    YourRideModel yourRideModel;
    SharedPreferences sp;
    /**
     * Replaced by every bind, so a cancel tap shows the dialog most recently created by any row.
     */
    public static Dialog dialog;
    /**
     * Set by each cancel tap before setReasonList runs, so the reason adapter is built with the
     * tapped ride's booking id.
     */
    public static String book_id;
    RecyclerView cancel_detail_recycler;
    ImageView btn_cancel;



    String[] from = {"reason"};
    int[] to = {R.id.tv_select_packge};
    public YourRideAdapter(Context mCtx, List<YourRideModel> yourRideModelList) {
        this.mCtx = mCtx;
        this.yourRideModelList = yourRideModelList;
    }

    @Override
    public YourRideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.adapter_your_ride_list, null);
        return new YourRideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final YourRideViewHolder holder, final int position) {
        sp = mCtx.getSharedPreferences(SharedPref.SHARED_PREFERENCE, Context.MODE_PRIVATE);
        String rideStatus;


        yourRideModel = yourRideModelList.get(position);

        holder.tv_date_time.setText(yourRideModel.getDate_time());
        holder.tv_caborderid.setText(yourRideModel.getCab_name());
        // The fare gets a rupee prefix, so a fare of "250" shows as "₹250".
        holder.tv_ride_price.setText("₹" + yourRideModel.getFareAmount());
        holder.tv_picupaddress.setText(yourRideModel.getPickupAddress());
        holder.tv_dropatLoaction.setText(yourRideModel.getDropAddress());
        rideStatus = yourRideModel.getRideStatus();



        // A ride with an empty drop address hides the drop text, the red marker and the dotted
        // line; any other shows them again, as a recycled holder may have hidden them.
        if (yourRideModel.getDropAddress().equals("")) {
            holder.tv_dropatLoaction.setVisibility(View.INVISIBLE);
            holder.iv_red.setVisibility(View.INVISIBLE);
            holder.iv_dotted_line.setVisibility(View.INVISIBLE);

        } else if (yourRideModel.getDropAddress().equals("")) {
            holder.tv_dropatLoaction.setVisibility(View.INVISIBLE);
            holder.iv_red.setVisibility(View.INVISIBLE);
            holder.iv_dotted_line.setVisibility(View.INVISIBLE);

        } else {
            holder.tv_dropatLoaction.setVisibility(View.VISIBLE);
            holder.iv_red.setVisibility(View.VISIBLE);
            holder.iv_dotted_line.setVisibility(View.VISIBLE);
        }

        Picasso.with(mCtx).load(yourRideModel.getCab_image()).into(holder.iv_car);

        // A recycled holder must not keep the row click of the ride it showed before.
        holder.itemView.setOnClickListener(null);
        // Statuses are matched by exact string, so a null status throws a NullPointerException
        // here. Any value other than "Complete", "Running", "Cancel" or "Pending" hides both the
        // label and the cancel button. For example, "Complete" shows "Completed" in green with a
        // clickable row.
        if (rideStatus.equals("Complete")) {
            holder.rideStatus.setVisibility(View.VISIBLE);
            holder.rideStatus.setTextColor(Color.parseColor("#0a8b37"));
            holder.rideStatus.setText("Completed");
            // The handler uses the position captured at bind time to look up the ride in the list
            // when the row is tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(mCtx, SingleRidesDetails.class);
                    in.putExtra("book_id",yourRideModelList.get(position).getBookid());
                    in.putExtra("pick_lat",yourRideModelList.get(position).getPicklat());
                    in.putExtra("pick_long",yourRideModelList.get(position).getPicklng());
                    in.putExtra("drop_lat",yourRideModelList.get(position).getDroplat());
                    in.putExtra("drop_long",yourRideModelList.get(position).getDroplng());
                    in.putExtra("pick_drop_address",yourRideModelList.get(position).getPickupAddress());
                    in.putExtra("drop_address",yourRideModelList.get(position).getDropAddress());
                    mCtx.startActivity(in);

                }
            });

            holder.btnCancel.setVisibility(View.GONE);
        } else if (rideStatus.equals("Running")) {
            holder.rideStatus.setVisibility(View.VISIBLE);
            holder.rideStatus.setVisibility(View.VISIBLE);
            holder.rideStatus.setText(yourRideModel.getRideStatus());
            holder.rideStatus.setTextColor(Color.YELLOW);
            holder.btnCancel.setVisibility(View.GONE);
        } else if (rideStatus.equals("Cancel")) {
            holder.rideStatus.setVisibility(View.VISIBLE);
            holder.rideStatus.setText("Cancelled");
            holder.rideStatus.setTextColor(Color.RED);
            holder.btnCancel.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(mCtx, SingleRidesDetails.class);
                    in.putExtra("book_id",yourRideModelList.get(position).getBookid());
                    in.putExtra("pick_lat",yourRideModelList.get(position).getPicklat());
                    in.putExtra("pick_long",yourRideModelList.get(position).getPicklng());
                    in.putExtra("drop_lat",yourRideModelList.get(position).getDroplat());
                    in.putExtra("drop_long",yourRideModelList.get(position).getDroplng());
                    in.putExtra("pick_drop_address",yourRideModelList.get(position).getPickupAddress());
                    in.putExtra("drop_address",yourRideModelList.get(position).getDropAddress());
                    mCtx.startActivity(in);

                }
            });


        } else if (rideStatus.equals("Pending")) {
            holder.rideStatus.setVisibility(View.GONE);
            holder.rideStatus.setTextColor(Color.BLUE);
            holder.rideStatus.setText(yourRideModel.getRideStatus());
            holder.btnCancel.setVisibility(View.VISIBLE);
        } else {
            holder.btnCancel.setVisibility(View.GONE);
            holder.rideStatus.setVisibility(View.GONE);


        }

        // Each bind creates a new dialog with the cancel layout; setReasonList looks up its views,
        // so the content view must be set first.
        dialog = new Dialog(mCtx);
        dialog.setContentView(R.layout.cancel_ride_layout);

        // On tap, the booking id must be stored before setReasonList, because the reason adapter
        // is built from book_id.
        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason list is built with the current booking id
                book_id=yourRideModelList.get(position).getBookid();
                setReasonList();
                dialog.show();
                Log.v("ghsdft",book_id);

            }
        });

    }

    /**
     * Each call looks up the list and close icon inside the current dialog and attaches a new
     * ReasonAdapter with four fixed reasons and the current book_id. The close icon only dismisses
     * the dialog, and reopening builds a fresh adapter.
     */
    private void setReasonList() {
        cancel_detail_recycler = (RecyclerView)dialog.findViewById(R.id.cancel_detail_recycler);
        btn_cancel = (ImageView)dialog.findViewById(R.id.btn_cancel);
        // Declares that the list's size does not depend on its contents, so the RecyclerView can
        // skip re-measuring itself when its items change.
        cancel_detail_recycler.setHasFixedSize(true);
        cancel_detail_recycler.setLayoutManager(new LinearLayoutManager(mCtx));

        ArrayList<String> reasons = new ArrayList<>();

        reasons.add("Driver not available on right time");
        reasons.add("My driver was late for pickup");
        reasons.add("My driver did not arrive for pickup");
        reasons.add("Other driver related issue?");

        ReasonAdapter adapter = new ReasonAdapter(mCtx, reasons, book_id);
        cancel_detail_recycler.setAdapter(adapter);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    @Override
    public int getItemCount() {
        return yourRideModelList.size();
    }

    /**
     * Caches the row's views once per holder; visibility and click state set in binding stay on
     * the holder until the next bind overwrites them.
     */
    class YourRideViewHolder extends RecyclerView.ViewHolder {

        TextView tv_date_time, tv_ride_price, tv_caborderid, tv_picupaddress, tv_dropatLoaction;
        Button btnCancel;
        TextView rideStatus;
        ImageView iv_car, iv_dotted_line, iv_red;


        public YourRideViewHolder(View itemView) {
            super(itemView);


            tv_date_time = (TextView) itemView.findViewById(R.id.tv_date_time);
            tv_ride_price = (TextView) itemView.findViewById(R.id.tv_ride_price);
            tv_caborderid = (TextView) itemView.findViewById(R.id.tv_caborderid);
            tv_picupaddress = (TextView) itemView.findViewById(R.id.tv_picupaddress);
            tv_dropatLoaction = (TextView) itemView.findViewById(R.id.tv_dropatLoaction);
            btnCancel = (Button) itemView.findViewById(R.id.btnCancel);
            rideStatus = (TextView) itemView.findViewById(R.id.rideStatus);
            iv_car = (ImageView) itemView.findViewById(R.id.iv_car);
            iv_dotted_line = (ImageView) itemView.findViewById(R.id.iv_dotted_line);
            iv_red = (ImageView) itemView.findViewById(R.id.iv_red);

        }
    }
}
