package com.weltevex.www.TMTCustomer.AppToast;

import android.widget.Toast;

import com.weltevex.www.TMTCustomer.TMTCustomerApp;

/**
 * Toasts for callers that hold no context.
 */
public class DevToast {
    public static void showtoast(String message) {
        Toast.makeText(TMTCustomerApp.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
