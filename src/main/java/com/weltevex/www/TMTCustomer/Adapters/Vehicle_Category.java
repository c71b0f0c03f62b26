package com.weltevex.www.TMTCustomer.Adapters;

/**
 * A vehicle category near the user: its picture, the nearest vehicle's position and how far away
 * in time it is (txtTiming, read directly by Vehicle_adapter).
 */
public class Vehicle_Category {
    private String vehicleId, vehicleTitle, vehicleImage, lat, lng;
    String txtTiming;

    public Vehicle_Category(String vehicleId, String vehicleTitle, String vehicleImage, String lat, String lng, String txtTiming) {
        this.vehicleId = vehicleId;
        this.vehicleTitle = vehicleTitle;
        this.vehicleImage = vehicleImage;
        this.lat = lat;
        this.lng = lng;
        this.txtTiming = txtTiming;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getVehicleTitle() {
        return vehicleTitle;
    }

    public String getVehicleImage() {
        return vehicleImage;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
