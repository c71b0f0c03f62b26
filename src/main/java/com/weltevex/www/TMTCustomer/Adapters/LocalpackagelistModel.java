/*
 * Holds one rental package: the hours label that LocalpackageAdapter shows, the id it passes to
 * ClickMe, and an int position, all set in the constructor.
 */
package com.weltevex.www.TMTCustomer.Adapters;

public class LocalpackagelistModel {

    String packagehours;
    String packageid;
    int positions;
    public LocalpackagelistModel(String packagehours, String packageid, int positions) {
        this.packagehours = packagehours;
        this.packageid = packageid;
        this.positions = positions;
    }

    public String getPackagehours() {
        return packagehours;
    }


    public String getPackageid() {
        return packageid;
    }


    public int getPositions() {
        return positions;
    }
}
