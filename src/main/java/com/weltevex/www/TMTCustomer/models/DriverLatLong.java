package com.weltevex.www.TMTCustomer.models;

/**
 * The driver's position under booking/<bookID> in the realtime database, as strings.
 */
public class DriverLatLong {
    private String latitude;
    private String longitude;

    public DriverLatLong() {
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
