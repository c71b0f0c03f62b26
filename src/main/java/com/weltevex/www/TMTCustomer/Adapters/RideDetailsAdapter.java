/*
 * Binds ride records to total_ride_list rows and reports taps on a row's view button. Each bind
 * copies the eleven ride strings into TextViews, then sets the status button's text and color and
 * shows the view button only for completed rides. Clicks go through OnItemClickListener, which the
 * holder reads at click time, so the listener can be set before or after the rows exist.
 */
package com.weltevex.www.TMTCustomer.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weltevex.www.TMTCustomer.R;

import java.util.ArrayList;

/**
 * Lists a customer's rides. The total_ride_fare view holds the ride status.
 */
public class RideDetailsAdapter extends RecyclerView.Adapter<RideDetailsAdapter.RideDetailsViewHolder> {
    private Context mContext;
    private ArrayList<RideDetails> mRideList;
    private OnItemClickListener mListener;
    private static final String TAG = "abc";

    /**
     * Keeps the caller's list by reference, so changes to it appear only after the adapter is
     * notified.
     */
    public RideDetailsAdapter(Context mCtx, ArrayList<RideDetails> mRideList) {
        mContext = mCtx;
        this.mRideList = mRideList;
    }
    /**
     * Passing null turns clicks off, because the holder's click handler checks for null before
     * calling it.
     */
    public void setOnItemClickListener(RideDetailsAdapter.OnItemClickListener listener) {
        mListener = listener;
    }
    @NonNull
    @Override
    public RideDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent but not attached, because the RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.total_ride_list, viewGroup,false);
        return new RideDetailsViewHolder(view);
    }
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull RideDetailsViewHolder rideDetailsViewHolder, int i) {
        // A null getter result leaves its TextView empty, since a TextView shows null as an empty
        // string.
        RideDetails currentItem = mRideList.get(i);
        final String customer_id = currentItem.getCustomer_id();
        final String pick_date = currentItem.getPick_date();
        final String drop_date = currentItem.getDrop_date();
        final String pick_address = currentItem.getPick_address();
        final String drop_address = currentItem.getDrop_address();
        final String ride_status = currentItem.getRide_status();
        final String book_id = currentItem.getBook_id();
        final String pick_lat = currentItem.getPick_lat();
        final String pick_long = currentItem.getPick_long();
        final String drop_lat = currentItem.getDrop_lat();
        final String drop_long = currentItem.getDrop_long();

        // Every view is set on each bind, so a recycled holder shows none of its previous ride's
        // text.
        rideDetailsViewHolder.customer_id.setText(customer_id);
        rideDetailsViewHolder.pick_date.setText(pick_date);
        rideDetailsViewHolder.drop_date.setText(drop_date);
        rideDetailsViewHolder.pick_address.setText(pick_address);
        rideDetailsViewHolder.drop_address.setText(drop_address);
        rideDetailsViewHolder.total_ride_fare.setText(ride_status);
        rideDetailsViewHolder.book_id.setText(book_id);
        // The coordinates are shown as the raw strings from the item, with no parsing or
        // formatting.
        rideDetailsViewHolder.pick_lat.setText(pick_lat);
        rideDetailsViewHolder.pick_long.setText(pick_long);
        rideDetailsViewHolder.drop_lat.setText(drop_lat);
        rideDetailsViewHolder.drop_long.setText(drop_long);
        // The status button shows the ride status, and the chain below reads the same value.
        rideDetailsViewHolder.btnComplete.setText(ride_status);
        // ride_status must be non-null here because equals is called on it. The match is
        // case-sensitive.
        if (ride_status.equals("Complete"))
        {
            // Green for Complete, yellow for Running, red for Cancel, blue for Pending. Only
            // Complete shows the view button.
            rideDetailsViewHolder.btnComplete.setTextColor(Color.GREEN);
            rideDetailsViewHolder.btnView.setVisibility(View.VISIBLE);
        }
        else if (ride_status.equals("Running"))
        {
            rideDetailsViewHolder.btnComplete.setTextColor(Color.YELLOW);
            rideDetailsViewHolder.btnView.setVisibility(View.GONE);
        }
        else if (ride_status.equals("Cancel"))
        {
            rideDetailsViewHolder.btnComplete.setTextColor(Color.RED);
            rideDetailsViewHolder.btnView.setVisibility(View.GONE);
        }
        else if (ride_status.equals("Pending"))
        {
            rideDetailsViewHolder.btnComplete.setTextColor(Color.BLUE);
            rideDetailsViewHolder.btnView.setVisibility(View.GONE);
        }
        else {
            // Any other status, for example an empty string, hides the view button and leaves the
            // text color unset.
            rideDetailsViewHolder.btnView.setVisibility(View.GONE);

        }
    }
    @Override
    public int getItemCount() {

        return mRideList.size();
    }
    /**
     * Non-static inner class, so the click handler can read the adapter's mListener field.
     */
    public class RideDetailsViewHolder extends RecyclerView.ViewHolder {
        TextView customer_id,pick_date,drop_date,pick_address,drop_address,total_ride_fare,book_id,pick_lat,pick_long,drop_lat,drop_long,btnComplete;
        ImageButton btnView;
        /**
         * Looks up all the views and installs the click handler once per holder. Binding only
         * changes text, color and visibility.
         */
        public RideDetailsViewHolder(@NonNull View itemView) {
            super(itemView);
            customer_id = itemView.findViewById(R.id.customer_id);
            pick_date = itemView.findViewById(R.id.pick_date);
            drop_date = itemView.findViewById(R.id.drop_date);
            pick_address = itemView.findViewById(R.id.pick_address);
            drop_address = itemView.findViewById(R.id.drop_address);
            total_ride_fare = itemView.findViewById(R.id.total_ride_fare);
            book_id = itemView.findViewById(R.id.book_id);
            pick_lat = itemView.findViewById(R.id.pick_lat);
            pick_long = itemView.findViewById(R.id.pick_long);
            drop_lat = itemView.findViewById(R.id.drop_lat);
            drop_long = itemView.findViewById(R.id.drop_long);
            btnComplete = itemView.findViewById(R.id.btnComplete);
            btnView = itemView.findViewById(R.id.btnView);
            // The handler is set on the holder, not on each bind, so it finds its row through
            // getAdapterPosition at click time.
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // getAdapterPosition returns NO_POSITION while the item is being removed
                        // or the layout is pending, so such clicks are dropped rather than passing
                        // -1.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mListener.onItemClick(position);
                        }
                    }

                }
            });
        }
    }
    public interface OnItemClickListener {
        /**
         * position is the adapter position of the row whose view button was tapped, so the row's
         * ride is the entry of mRideList at that index.
         */
        void onItemClick(int position);
    }
}
