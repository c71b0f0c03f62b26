/*
 * Holds one ride row for the ride list as eleven strings that are set once in the constructor and
 * only read through getters; dates, status and coordinates all stay unparsed text.
 */
package com.weltevex.www.TMTCustomer.Adapters;

/**
 * One ride as TotalRides lists it.
 */
public class RideDetails {
    private String customer_id, pick_date, drop_date, pick_address, drop_address, ride_status, book_id, pick_lat, pick_long, drop_lat, drop_long;

    /**
     * All eleven parameters are strings, so passing two of them in the wrong order, such as
     * pick_lat and pick_long, still compiles and swaps the fields.
     */
    public RideDetails(String customer_id, String pick_date, String drop_date, String pick_address, String drop_address, String ride_status, String book_id, String pick_lat, String pick_long, String drop_lat, String drop_long) {
        this.customer_id = customer_id;
        this.pick_date = pick_date;
        this.drop_date = drop_date;
        this.pick_address = pick_address;
        this.drop_address = drop_address;
        this.ride_status = ride_status;
        this.book_id = book_id;
        this.pick_lat = pick_lat;
        this.pick_long = pick_long;
        this.drop_lat = drop_lat;
        this.drop_long = drop_long;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getPick_date() {
        return pick_date;
    }

    public String getDrop_date() {
        return drop_date;
    }

    public String getPick_address() {
        return pick_address;
    }

    public String getDrop_address() {
        return drop_address;
    }

    public String getRide_status() {
        return ride_status;
    }

    public String getBook_id() {
        return book_id;
    }

    /**
     * The coordinates are text, so a caller has to parse them, for example with
     * Double.parseDouble, before using them as numbers.
     */
    public String getPick_lat() {
        return pick_lat;
    }

    public String getPick_long() {
        return pick_long;
    }

    public String getDrop_lat() {
        return drop_lat;
    }

    public String getDrop_long() {
        return drop_long;
    }
}
