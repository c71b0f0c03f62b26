/*
 * Runs once at launch. It stores the newest last-known position as strings in two static fields,
 * then picks the next screen by whether a user id is stored. It finishes itself so that back does
 * not return to it. Dashboard sends these fields when it asks for vehicle categories.
 */
package com.weltevex.www.TMTCustomer.SplashScreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.weltevex.www.TMTCustomer.Activity.Dashboard;
import com.weltevex.www.TMTCustomer.RegistrationActivity;
import com.weltevex.www.TMTCustomer.volley.SharedPref;

/**
 * Launcher. Keeps the device's last known position for the other screens, then opens the
 * dashboard for a registered user and the registration screen otherwise.
 */
public class SplashAcivity extends AppCompatActivity {
    /**
     * Set only here; both stay null when no enabled provider has a fix or the location permission
     * is missing.
     */
    public static String latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Location location = getLastKnownLocation();
        // No new fix is requested, so whatever position the providers last had is used as it is.
        if (location != null) {
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }
        SharedPreferences sp = getSharedPreferences(SharedPref.SHARED_PREFERENCE, Context.MODE_PRIVATE);
        // An empty stored user id means the user has not registered yet.
        if (sp.getString(SharedPref.USER_ID, "").equals("")) {
            startActivity(new Intent(this, RegistrationActivity.class));
        } else {
            startActivity(new Intent(this, Dashboard.class));
        }
        finish();
    }

    /**
     * The newest fix of any enabled provider; null without the location permission or a fix.
     */
    private Location getLastKnownLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // getProviders(true) lists only the enabled providers.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // The newer fix wins by timestamp; for example, a network fix at time 2000
                // replaces a GPS fix at time 1000.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Without the location permission the lookup throws, and the method returns whatever
            // fix it found before that, usually null.
            e.printStackTrace();
        }
        return best;
    }
}
