/*
 * Shows wallet top-up records in a RecyclerView, one add_wallet_list row per AddWalletList item.
 * The holder looks up its five TextViews once, and each bind copies the item's transaction id,
 * amount, date, payment mode and total into them. The two money values get the R.string.Rupees
 * text in front of them.
 */
package com.weltevex.www.TMTCustomer.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltevex.www.TMTCustomer.R;

import java.util.ArrayList;

public class AddWalletAdapter extends RecyclerView.Adapter<AddWalletAdapter.AddWalletHolder> {
    private Context mContext;
    private ArrayList<AddWalletList> mAddWalletList;
    private static final String TAG = "abc";
    /**
     * Keeps the caller's list by reference, not a copy, so later changes to it show up only after
     * the caller notifies this adapter.
     */
    public AddWalletAdapter(Context mCtx, ArrayList<AddWalletList> addWalletList) {
        mContext = mCtx;
        mAddWalletList = addWalletList;
    }
    @NonNull
    @Override
    public AddWalletAdapter.AddWalletHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching it, so the row gets the RecyclerView's
        // layout params and the RecyclerView adds the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.add_wallet_list, viewGroup,false);
        return new AddWalletHolder(view);
    }
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull AddWalletAdapter.AddWalletHolder addWalletHolder, int i) {
        AddWalletList currentItem = mAddWalletList.get(i);
        final String TransactionId = currentItem.getTransaction_id();
        final String Amount = currentItem.getAmount();
        final String Date = currentItem.getDate();
        final String PaymentMode = currentItem.getPayment_mode();
        final String TotalAmount = currentItem.getTotal_amount();
        addWalletHolder.transaction_id.setText(TransactionId);
        // Plain string concatenation: with prefix P and amount "250" the view shows P followed by
        // 250, and a null amount shows as the word null.
        addWalletHolder.amount.setText(mContext.getResources().getString(R.string.Rupees)+Amount);
        addWalletHolder.date.setText(Date);
        addWalletHolder.payment_mode.setText(PaymentMode);
        addWalletHolder.total_amount.setText(mContext.getResources().getString(R.string.Rupees)+TotalAmount);

    }
    @Override
    public int getItemCount() {
        return mAddWalletList.size();
    }
    public class AddWalletHolder extends RecyclerView.ViewHolder {
        TextView transaction_id,amount,date,payment_mode,total_amount;
        public AddWalletHolder(@NonNull View itemView) {
            super(itemView);
            transaction_id = itemView.findViewById(R.id.transaction_id);
            amount = itemView.findViewById(R.id.amount);
            date = itemView.findViewById(R.id.date);
            payment_mode = itemView.findViewById(R.id.payment_mode);
            total_amount = itemView.findViewById(R.id.total_amount);
        }
    }
}
