package com.weltevex.www.TMTCustomer.volley;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Input checks, toasts and the device details sent with requests.
 */
public class Utils {
    public static final String empty = "Please enter your mobile number";
    public static final String invalidMobile = "Please enter a valid 10 digit mobile number";

    /**
     * An Indian mobile number: ten digits, the first 6 to 9.
     */
    public boolean checkValidMobile(String mobile) {
        return mobile != null && mobile.matches("[6-9][0-9]{9}");
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static String getAndroidDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The first IPv4 address of this device that is not the loopback, or "" when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The IMEI, or "" when the phone permission is missing or the system keeps it from apps.
     */
    @SuppressWarnings("deprecation")
    public static String getDeviceImei(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same rule as TotalRides.getStringFormatted: "yyyy-MM-dd" is shown as "dd MMM yyyy".
     */
    public static String getStringFormatted(String time) {
        SimpleDateFormat destinationFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        Date date = new Date((time.replaceAll("-", "/")));
        return destinationFormat.format(date);
    }
}
