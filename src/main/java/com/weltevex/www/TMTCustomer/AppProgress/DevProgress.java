package com.weltevex.www.TMTCustomer.AppProgress;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One "Please wait" dialog for the whole app: a new show replaces the one still open.
 */
public class DevProgress {
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context) {
        hideProgreesDialog(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgreesDialog(Context context) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
