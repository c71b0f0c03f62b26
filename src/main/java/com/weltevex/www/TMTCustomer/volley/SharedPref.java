/*
 * Gathers the preference file name and its key strings, so code that reads and writes the stored
 * user profile can share one spelling for each key.
 */
package com.weltevex.www.TMTCustomer.volley;

/**
 * Name of the app's preference file and the keys stored in it.
 */
public class SharedPref {
    /**
     * Renaming this file or any key below means values saved under the old name are no longer
     * found by code using the new one, such as AppRun.prefs, which opens this file.
     */
    public static final String SHARED_PREFERENCE = "TMTCustomer";
    public static final String USER_ID = "user_id";
    public static final String LOGIN_ID = "login_id";
    public static final String NAME = "name";
    public static final String MOBILE_NUMBER = "mobile_number";
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String PROFILE_IMAGE = "profile_image";
    public static final String DOB = "dob";
    public static final String ADDRESS = "address";
    public static final String STATE_ID = "state_id";
    public static final String STATE_NAME = "state_name";
    public static final String CITY_ID = "city_id";
    public static final String CITY_NAME = "city_name";
    public static final String PAN = "pan";
    public static final String AADHAR = "aadhar";
    public static final String DL = "dl";
    public static final String WALLET_AMOUNT = "wallet_amount";
    public static final String VEHICLE_ID = "vehicle_id";
}
