package com.weltevex.www.TMTCustomer.Adapters;

/**
 * Holds a single slider image URL string.
 */
public class SliderUtils {
    String sliderImageUrl;


    public String getSliderImageUrl() {
        return sliderImageUrl;
    }

    public void setSliderImageUrl(String sliderImageUrl) {
        this.sliderImageUrl = sliderImageUrl;
    }


}
