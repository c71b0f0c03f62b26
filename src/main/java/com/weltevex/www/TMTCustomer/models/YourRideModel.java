/*
 * Carries one ride as thirteen strings fixed at construction and exposed only through getters,
 * with no parsing or checks done here.
 */
package com.weltevex.www.TMTCustomer.models;

/**
 * One of the user's rides as YourRideActivity lists it.
 */
public class YourRideModel {
    /**
     * Coordinates are strings too, so anything that plots pickup or drop must parse picklat,
     * picklng, droplat and droplng itself, and a null or non-numeric value is not caught in this
     * class.
     */
    private String rentalStatus, cab_image, date_time, cab_name, fareAmount, pickupAddress, dropAddress, bookid, rideStatus, picklat, picklng, droplat, droplng;

    /**
     * Thirteen String parameters in a fixed order: the pickup pair comes before the drop pair and
     * latitude before longitude within each pair, and swapping any two still compiles.
     */
    public YourRideModel(String rentalStatus, String cab_image, String date_time, String cab_name, String fareAmount, String pickupAddress, String dropAddress, String bookid, String rideStatus, String picklat, String picklng, String droplat, String droplng) {
        this.rentalStatus = rentalStatus;
        this.cab_image = cab_image;
        this.date_time = date_time;
        this.cab_name = cab_name;
        this.fareAmount = fareAmount;
        this.pickupAddress = pickupAddress;
        this.dropAddress = dropAddress;
        this.bookid = bookid;
        this.rideStatus = rideStatus;
        this.picklat = picklat;
        this.picklng = picklng;
        this.droplat = droplat;
        this.droplng = droplng;
    }

    public String getRentalStatus() {
        return rentalStatus;
    }

    public String getCab_image() {
        return cab_image;
    }

    public String getDate_time() {
        return date_time;
    }

    public String getCab_name() {
        return cab_name;
    }

    public String getFareAmount() {
        return fareAmount;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public String getDropAddress() {
        return dropAddress;
    }

    public String getBookid() {
        return bookid;
    }

    public String getRideStatus() {
        return rideStatus;
    }

    public String getPicklat() {
        return picklat;
    }

    public String getPicklng() {
        return picklng;
    }

    public String getDroplat() {
        return droplat;
    }

    public String getDroplng() {
        return droplng;
    }
}
