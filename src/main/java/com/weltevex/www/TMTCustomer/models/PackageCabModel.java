/*
 * Holds one cab category's package details as nine strings, set once through the constructor and
 * read back through getters; with no setters, an instance never changes after it is built.
 */
package com.weltevex.www.TMTCustomer.models;

/**
 * One cab category offered for a rental or self-drive package.
 */
public class PackageCabModel {
    private String packfare, cabId, image, time, catName, cabsNames, price, addtionalTimeFare, additionalKmFare;

    /**
     * All nine parameters are Strings, so the compiler cannot catch two swapped arguments; callers
     * must pass them in exactly this order, for example the time fare before the km fare.
     */
    public PackageCabModel(String packfare, String cabId, String image, String time, String catName, String cabsNames, String price, String addtionalTimeFare, String additionalKmFare) {
        this.packfare = packfare;
        this.cabId = cabId;
        this.image = image;
        this.time = time;
        this.catName = catName;
        this.cabsNames = cabsNames;
        this.price = price;
        this.addtionalTimeFare = addtionalTimeFare;
        this.additionalKmFare = additionalKmFare;
    }

    public String getPackfare() {
        return packfare;
    }

    public String getCabId() {
        return cabId;
    }

    public String getImage() {
        return image;
    }

    public String getTime() {
        return time;
    }

    public String getCatName() {
        return catName;
    }

    public String getCabsNames() {
        return cabsNames;
    }

    public String getPrice() {
        return price;
    }

    public String getAddtionalTimeFare() {
        return addtionalTimeFare;
    }

    public String getAdditionalKmFare() {
        return additionalKmFare;
    }
}
