/*
 * Lists rental package hours as single-choice rows and hands the chosen package to ClickMe.
 * Tapping a row's rl_local_ride_packge layout records its position and rebinds all rows. The
 * checked row then shows the on-circle and reports its position, label and package id, while the
 * other rows show the ring.
 */
package com.weltevex.www.TMTCustomer.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltevex.www.TMTCustomer.Activity.RentalBookRide;
import com.weltevex.www.TMTCustomer.R;

import java.util.List;

public class LocalpackageAdapter extends RecyclerView.Adapter<LocalpackageAdapter.LocalViewHolder> {
    private Context context;
    private List<LocalpackagelistModel> localpackagelistModelList;
    ClickMe clickMe;
    /**
     * Requires a RentalBookRide, which is stored as a Context and so must be one.
     */
    public LocalpackageAdapter(RentalBookRide context, List<LocalpackagelistModel> networkItems,ClickMe clickMe) {
        this.context = context;
        localpackagelistModelList = networkItems;
        this.clickMe = clickMe;
    }
    /**
     * -1 means no package has been chosen yet, since adapter positions start at 0.
     */
    private int mCheckedPostion = -1;

    @NonNull
    @Override
    public LocalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_local_rental_package_list,null);
        return new LocalViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull LocalViewHolder holder, final int position) {
        final LocalpackagelistModel item = localpackagelistModelList.get(position);
        holder.tv_select_packge.setText(item.getPackagehours());

        // Only taps on this layout select the row, not taps elsewhere on the item view.
        holder.rl_local_ride_packge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCheckedPostion = position;
                notifyDataSetChanged();
            }
        });
        if (mCheckedPostion == position) {

            holder.iv_package_off.setImageResource(R.drawable.circle_shape_on);
            // The label is read back from the TextView, so it equals getPackagehours, except that
            // a null label comes back as an empty string. This call runs on each bind of the
            // checked row.
            clickMe.clicked(position,holder.tv_select_packge.getText().toString(),item.getPackageid());
            return;
        }
        holder.iv_package_off.setImageResource(R.drawable.ic_loacl_pakage_ring);

    }

    @Override
    public int getItemCount() {
        return localpackagelistModelList.size();
    }

    public static class LocalViewHolder extends RecyclerView.ViewHolder {
        TextView tv_select_packge;
        RelativeLayout rl_local_ride_packge;
        ImageView iv_package_off;
        public LocalViewHolder(View itemView) {
            super(itemView);
            tv_select_packge = (TextView) itemView.findViewById(R.id.tv_select_packge);
            rl_local_ride_packge = (RelativeLayout) itemView.findViewById(R.id.rl_local_ride_packge);
            iv_package_off = (ImageView) itemView.findViewById(R.id.iv_package_off);
        }
    }
    public interface ClickMe{
        /**
         * position is the adapter position, packagehours is the shown label and packageid is the
         * item's id.
         */
        void clicked(int position,String packagehours,String packageid);
    }
}
