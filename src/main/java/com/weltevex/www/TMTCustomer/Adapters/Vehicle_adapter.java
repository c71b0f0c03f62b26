/*
 * Shows vehicle categories as rows with image, title, id, coordinates and timing text, and tracks
 * one selected row. Tapping a title saves that row's id to shared preferences and opens the detail
 * screen with the id and coordinates. Tapping an image makes that row the selected one and redraws
 * every row. Binding then gives only the selected row the highlight background and, if a listener
 * is set, reports its position. The selection starts at 0, so the first row is highlighted before
 * any tap.
 */
package com.weltevex.www.TMTCustomer.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.weltevex.www.TMTCustomer.Activity.VehicleDetail;
import com.weltevex.www.TMTCustomer.R;
import com.weltevex.www.TMTCustomer.volley.SharedPref;

import java.util.ArrayList;

/**
 * The adapter keeps the list reference it was given, so getItemCount and binding follow whatever
 * that list holds when the view asks.
 */
public class Vehicle_adapter extends RecyclerView.Adapter<Vehicle_adapter.myViewHolder> {
    private Context mContext;
    private ArrayList<Vehicle_Category> mcategoryList;
    private OnItemClickListener mListener;
    SharedPreferences sp;
    /**
     * Index of the selected row, shared by all holders and compared in every bind; it only changes
     * when an image is tapped.
     */
    int pos = 0;
    boolean check = false;

    public Vehicle_adapter(Context mContext, ArrayList<Vehicle_Category> mcategoryList) {
        this.mContext = mContext;
        this.mcategoryList = mcategoryList;

    }

    /**
     * The listener is called from onBindViewHolder while the selected row is being bound, not from
     * the tap itself.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener=mListener;

    }
    @NonNull
    @Override

    public myViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.vehicle_item,viewGroup,false);
        return new myViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull final myViewHolder holder, final int position) {
        // The preferences handle is looked up on every bind and then used by this row's title
        // click to store the vehicle id.
        sp=mContext.getSharedPreferences(SharedPref.SHARED_PREFERENCE, Context.MODE_PRIVATE);
        Vehicle_Category currentItem = mcategoryList.get(position);
        String imageurl = currentItem.getVehicleImage();
        String vehicle_title = currentItem.getVehicleTitle();
        String vehicle_id = currentItem.getVehicleId();
        String vehicle_lat = currentItem.getLat();
        String vehicle_lng = currentItem.getLng();
        holder.vehName.setText(vehicle_title);
        holder.vehID.setText(vehicle_id);
        holder.vehLat.setText(vehicle_lat);
        holder.vehLng.setText(vehicle_lng);
        // The timing text is read straight from the item's field, unlike the other values, which
        // come through getters.
        holder.duration_time_tv.setText(currentItem.txtTiming);

        // fit() waits until the image view is measured, then centerInside scales the image to fit
        // inside it while keeping its aspect ratio.
        Picasso.with(mContext)
                .load(imageurl)
                .fit()
                .centerInside()
                .into(holder.vehImg);

        // The click reads id and coordinates back from this holder's text views, so it sends
        // whatever the holder shows at tap time rather than re-reading the list.
        holder.vehName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent in = new Intent(mContext, VehicleDetail.class);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString(SharedPref.VEHICLE_ID, holder.vehID.getText().toString().trim());
                edit.commit();
                edit.apply();

                // The detail screen receives the values under the keys "vehicle_id", "vehicle_lat"
                // and "vehicle_lng", trimmed of surrounding spaces.
                in.putExtra("vehicle_id", holder.vehID.getText().toString().trim());
                in.putExtra("vehicle_lat", holder.vehLat.getText().toString().trim());
                in.putExtra("vehicle_lng", holder.vehLng.getText().toString().trim());
                mContext.startActivity(in);

            }
        });

        holder.vehImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The position captured at bind time becomes the selection, and the full refresh
                // rebinds every visible row: the old row loses its highlight and the tapped one
                // gains it. For example, tapping row 3 while row 0 is selected sets pos to 3.
                pos =position;

                notifyDataSetChanged();

            }
        });
        // Highlight the selected vehicle and report the selection to the listener
        if(pos==position){
            // Because this runs during binding, the listener fires each time the selected row is
            // bound, such as after the tap's refresh or when the row scrolls back into view.
            if (mListener != null) {
                if (pos != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(pos);
                }

            }

            holder.vehImg.setBackgroundResource(R.drawable.circle_highlight);
        }else {

            // Clearing the background is needed because holders are recycled, and a holder that
            // last showed the selected row would otherwise keep the highlight.
            holder.vehImg.setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        return mcategoryList.size();
    }

    /**
     * Caches the six views of vehicle_item once per holder; vehID, vehLat and vehLng also hold the
     * values that the title click reads back.
     */
    public class myViewHolder extends RecyclerView.ViewHolder {
        public ImageView vehImg;
        public TextView vehName;
        public TextView vehID,vehLat,vehLng,duration_time_tv;


        public myViewHolder(@NonNull View itemView) {
            super(itemView);
            vehImg = (ImageView)itemView.findViewById(R.id.vehImg);
            vehName = (TextView)itemView.findViewById(R.id.vehName);
            vehID = (TextView)itemView.findViewById(R.id.vehID);
            vehLat = (TextView)itemView.findViewById(R.id.vehLat);
            vehLng = (TextView)itemView.findViewById(R.id.vehLng);
            duration_time_tv = (TextView)itemView.findViewById(R.id.duration_time_tv);
        }

    }
}
