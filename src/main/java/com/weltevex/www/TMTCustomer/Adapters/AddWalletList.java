/*
 * Holds one wallet entry that WalletActivity reads from a WalletDetail item; the five strings are
 * stored as given, without parsing, and are only read back through the getters.
 */
package com.weltevex.www.TMTCustomer.Adapters;

/**
 * One wallet entry as the wallet screen lists it.
 */
public class AddWalletList {
    private String transaction_id, amount, date, payment_mode, total_amount;

    public AddWalletList(String transaction_id, String amount, String date, String payment_mode, String total_amount) {
        this.transaction_id = transaction_id;
        this.amount = amount;
        this.date = date;
        this.payment_mode = payment_mode;
        this.total_amount = total_amount;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public String getTotal_amount() {
        return total_amount;
    }
}
