package com.weltevex.www.TMTCustomer.Adapters;

/**
 * Holds a single slider image URL string despite the plural field name.
 */
public class SliderUtils {
    String sliderImageUrls;


    public String getSliderImageUrls() {
        return sliderImageUrls;
    }

    public void setSliderImageUrls(String sliderImageUrls) {
        this.sliderImageUrls = sliderImageUrls;
    }


}
