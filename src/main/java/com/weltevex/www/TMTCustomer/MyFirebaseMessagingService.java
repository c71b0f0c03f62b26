/*
 * Stores each new push token in the "ah_firebase" preferences under "regId" and broadcasts it
 * locally as "registrationComplete". Each data push overwrites all five static driver fields, so a
 * key missing from a push sets its field to null. If a ComfirmRide instance exists and is not
 * finishing, its ShowDialog is then posted to the main thread.
 */
package com.weltevex.www.TMTCustomer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.weltevex.www.TMTCustomer.Activity.ComfirmRide;

import java.util.Map;

/**
 * Receives the push token and the "driver assigned" push. The driver's details are kept in the
 * static fields that ComfirmRide's driver dialog shows.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    public static String DriverName, DriverMobile, VechileName, VechilePlate, txtDriverimage;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        // commit writes synchronously, so the token is saved before the broadcast goes out.
        pref.edit().putString("regId", token).commit();
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Log.v(TAG, "Push: " + data);
        DriverName = data.get("DriverName");
        DriverMobile = data.get("DriverMobile");
        VechileName = data.get("VechileName");
        VechilePlate = data.get("VechilePlate");
        txtDriverimage = data.get("txtDriverimage");
        // The fields are set before the dialog is posted, so ShowDialog reads this push's values.
        final ComfirmRide comfirmRide = ComfirmRide.getInstance();
        if (comfirmRide != null && !comfirmRide.isFinishing()) {
            // Firebase calls onMessageReceived off the main thread, so the dialog work is handed
            // to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    comfirmRide.ShowDialog();
                }
            });
        }
    }
}
