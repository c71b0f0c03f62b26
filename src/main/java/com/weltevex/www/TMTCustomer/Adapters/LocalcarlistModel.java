/*
 * Plain holder for four display strings of a car entry: name, time, details and price. All four
 * are set by the constructor, and each can be replaced through its setter.
 */
package com.weltevex.www.TMTCustomer.Adapters;

public class LocalcarlistModel {
    /**
     * Package-private, so classes in this package can also read and write these fields directly.
     */
    String carname,cartime,cardetails,carprice;

    public String getCarname() {
        return carname;
    }

    public void setCarname(String carname) {
        this.carname = carname;
    }

    public String getCartime() {
        return cartime;
    }

    public void setCartime(String cartime) {
        this.cartime = cartime;
    }

    public String getCardetails() {
        return cardetails;
    }

    public void setCardetails(String cardetails) {
        this.cardetails = cardetails;
    }

    public String getCarprice() {
        return carprice;
    }

    public void setCarprice(String carprice) {
        this.carprice = carprice;
    }

    public LocalcarlistModel(String carname, String cartime, String cardetails, String carprice) {
        this.carname = carname;
        this.cartime = cartime;
        this.cardetails = cardetails;
        this.carprice = carprice;
    }
}
