package com.weltevex.www.TMTCustomer;

import android.app.Application;

/**
 * Keeps the application context for DevToast, which is called without one.
 */
public class TMTCustomerApp extends Application {
    private static TMTCustomerApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static TMTCustomerApp getInstance() {
        return instance;
    }
}
