/*
 * Shows the package fare of the cab picked in RentalBookRide by reading its three static fare
 * values and putting the rupee string from resources in front of each.
 */
package com.weltevex.www.TMTCustomer.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.weltevex.www.TMTCustomer.R;

/**
 * The fare of the cab chosen in RentalBookRide: base fare and the prices of extra kilometres and
 * extra hours.
 */
public class PackageFareDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_fare_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The values are read once at creation, so a later change in RentalBookRide shows only
        // when this screen opens again.
        String rupees = getResources().getString(R.string.Rupees);
        ((TextView) findViewById(R.id.base_fare)).setText(rupees + RentalBookRide.basefare);
        ((TextView) findViewById(R.id.additional_km_fare)).setText(rupees + RentalBookRide.additional_km_fare + " per km");
        ((TextView) findViewById(R.id.additional_time_fare)).setText(rupees + RentalBookRide.additional_time_fare + " per hour");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
