/*
 * Builds each server endpoint by appending a path to one base address that is read when the class
 * is first loaded, so tests can redirect every address here by setting the property beforehand.
 */
package com.weltevex.www.TMTCustomer.volley;

/**
 * Server addresses. All are built from one base, taken from the system property "tmt.base.url"
 * (default: the backend replacement on this machine).
 */
public class Urls {
    /**
     * The property is read once during class initialization, so setting tmt.base.url after Urls is
     * loaded changes none of these constants; the base must end in a slash, because each path is
     * appended with no separator and would otherwise run straight into the port number.
     */
    public static final String BASE_URL = System.getProperty("tmt.base.url", "http://127.0.0.1:8080/");

    public static final String SEND_OTP_Urls = BASE_URL + "sendOtp";
    public static final String VERIFY_OTP_Urls = BASE_URL + "verifyOtp";
    public static final String REGISTRATION_Urls = BASE_URL + "registration";
    public static final String STATE_Urls = BASE_URL + "states";
    public static final String CITY_Urls = BASE_URL + "cities";
    public static final String UPDATE_PROFILE_PIC_Urls = BASE_URL + "updateProfilePic";
    public static final String CHANGE_PASSWORD_Urls = BASE_URL + "changePassword";
    public static final String GET_MOBILE_TO_NAME = BASE_URL + "mobileToName";
    public static final String WALLET_DETAILS = BASE_URL + "walletDetails";
    public static final String WALLET_TRANSFER = BASE_URL + "walletTransfer";
    public static final String VEHICLE_CATEGORY_Urls = BASE_URL + "vehicleCategories";
    public static final String FARE_ESTIMATE = BASE_URL + "fareEstimate";
    public static final String CUSTOMER_BOOKING = BASE_URL + "customerBooking";
    public static final String PACKAGE_DETAIL = BASE_URL + "packageDetail";
    public static final String RENTAL_BOOKING = BASE_URL + "rentalBooking";
    public static final String RIDE_DETAILS_Urls = BASE_URL + "rideDetails";
    public static final String SINGLE_RIDE_DETAILS_Urls = BASE_URL + "singleRideDetails";
    public static final String CANCEL_BOOKING = BASE_URL + "cancelBooking";
    public static final String VEHICLE_FULL_DETAILS_Urls = BASE_URL + "vehicleFullDetails";
    /**
     * Unlike the other paths this one ends in a slash, so anything appended to it starts a new
     * path segment.
     */
    public static final String DIRECTIONS_Urls = BASE_URL + "maps/api/directions/";
}
