package com.weltevex.www.TMTCustomer.interfaces;

/**
 * Declared for ComfirmRide's apiInterface field; the app makes its calls through Volley.
 */
public interface ApiInterface {
}
