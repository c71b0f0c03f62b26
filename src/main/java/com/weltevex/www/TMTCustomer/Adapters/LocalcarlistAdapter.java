/*
 * Lists package cabs as single-choice rows and reports the chosen row through CarClickMe. A tap
 * stores the row's position in mCheckedPostion and rebinds every row. On that rebind the checked
 * row shows the on-circle and calls the listener, while the other rows show the ring. Each row
 * shows the category, cab names, time, rupee-prefixed price and a Picasso-loaded vehicle image.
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

import com.squareup.picasso.Picasso;
import com.weltevex.www.TMTCustomer.R;
import com.weltevex.www.TMTCustomer.models.PackageCabModel;

import java.util.List;

public class LocalcarlistAdapter extends RecyclerView.Adapter<LocalcarlistAdapter.CarViewHolder> {
    private Context context;
    private List<PackageCabModel> localcarlistModelList;
    CarClickMe clickMe;
    public LocalcarlistAdapter(Context context, List<PackageCabModel> networkItems,CarClickMe clickMe) {
        this.context = context;
        localcarlistModelList = networkItems;
        this.clickMe = clickMe;
    }

    /**
     * -1 matches no adapter position, so no row is checked until the first tap.
     */
    private int mCheckedPostion = -1;

    @NonNull
    @Override
    public CarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_localcarlist,null);
        return new CarViewHolder(view);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CarViewHolder holder, final int position) {

        final PackageCabModel item = localcarlistModelList.get(position);

        holder.tv_carname.setText(item.getCatName());
        holder.tv_cardetials.setText(item.getCabsNames());
        holder.tv_cartime.setText(item.getTime());
        holder.tv_carprice.setText("\u20B9 "+item.getPrice());
        Picasso.with(context).load(item.getImage()).into(holder.iv_vehical_image);
        // The listener keeps the position from this bind. Because every tap rebinds all rows, each
        // row gets a fresh listener with its current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCheckedPostion = position;
                notifyDataSetChanged();
            }
        });
        // The callback fires on every bind of the checked row, for example again when it scrolls
        // back into view, not only once per tap. The early return keeps the ring image from
        // replacing the on-circle.
        if (mCheckedPostion == position) {

            holder.iv_package_off.setImageResource(R.drawable.circle_shape_on);
            clickMe.clicked(position);
            return;
        }
        holder.iv_package_off.setImageResource(R.drawable.ic_loacl_pakage_ring);
    }

    @Override
    public int getItemCount() {
        return localcarlistModelList.size();
    }

    public static class CarViewHolder extends RecyclerView.ViewHolder {
        TextView tv_carname;
        TextView tv_cartime,tv_cardetials,tv_carprice;
        RelativeLayout rl_local_ride_cab_book;
        ImageView iv_package_off,iv_vehical_image;
        public CarViewHolder(View itemView) {
            super(itemView);
            tv_carname = (TextView) itemView.findViewById(R.id.tv_carname);
            tv_cartime = (TextView) itemView.findViewById(R.id.tv_cartime);
            tv_cardetials = (TextView) itemView.findViewById(R.id.tv_cardetials);
            tv_carprice = (TextView) itemView.findViewById(R.id.tv_carprice);
            rl_local_ride_cab_book = (RelativeLayout) itemView.findViewById(R.id.rl_local_ride_cab_book);
            iv_package_off = (ImageView) itemView.findViewById(R.id.iv_package_off);
            iv_vehical_image = (ImageView) itemView.findViewById(R.id.iv_vehical_image);
        }
    }
    public interface CarClickMe{
        /**
         * Receives the adapter position of the checked row.
         */
        void clicked(int position);
    }

}
