/*
 * Classifies the device's current connection as "WIFI", "2G", "3G", "4G" or "NULL". The permission
 * check looks up ContextCompat by reflection from either support library, and treats the
 * permission as granted if neither is present or the call fails. networkType first asks
 * ConnectivityManager whether Wi-Fi is active, using NetworkCapabilities on API 23 and later and
 * NetworkInfo before that, and otherwise maps TelephonyManager's mobile network type to a
 * generation label.
 */
package com.bilibili.track.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class NetworkUtils {
    /**
     * Returns false only when checkSelfPermission was found, ran, and reported a status other than
     * PERMISSION_GRANTED.
     */
    public static boolean checkHasPermission(Context context, String permission) {
        // 动态加载 ContextCompat 类
        Class<?> utilClass = null;
        try {
            utilClass = Class.forName("android.support.v4.content.ContextCompat");
        } catch (Exception ignored) {

        }
        if (utilClass == null){
            try {
                utilClass = Class.forName("androidx.core.content.ContextCompat");
            } catch (Exception ignored) {

            }
        }
        // With no ContextCompat on the classpath the check cannot run, so the permission is
        // reported as held.
        if (utilClass == null){
            return true;
        }

        try{
            Method checkSelfPermissionMethod = utilClass.getMethod("checkSelfPermission", Context.class, String.class);
            int status = (int) checkSelfPermissionMethod.invoke(null, context, permission);
            if(status != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }catch (Exception ignored){

        }

        return true;
    }

    public static String networkType(Context context) {
        // Stays "NULL" unless the mobile type falls into one of the switch groups below.
        String firstTelephony = "NULL";

        try {
            // Without ACCESS_NETWORK_STATE none of the connectivity or telephony queries below are
            // attempted.
            if (!checkHasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)){
                return "NULL";
            }

            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // Wifi
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Network network = connectivityManager.getActiveNetwork();
                    // No active network means no connection at all, so the telephony lookup is
                    // skipped.
                    if(network == null){
                        return "NULL";
                    }
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    // When capabilities are unavailable the code falls through to the telephony
                    // lookup.
                    if (networkCapabilities != null) {
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            return "WIFI";
                        }
                        // A network over none of Wi-Fi, cellular, ethernet or VPN is reported as
                        // "NULL"; ethernet and VPN fall through to the telephony lookup, so they
                        // get the label of the mobile network type.
                        if (!networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                                && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                            return "NULL";
                        }
                    }
                } else {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // Before API 23 a missing or disconnected active network ends the lookup here.
                    if (networkInfo == null || !networkInfo.isConnected()) {
                        return "NULL";
                    }

                    @SuppressWarnings("deprecation")
                    NetworkInfo telephonyInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // A Wi-Fi network that is still connecting also counts as "WIFI" on this path.
                    if (telephonyInfo != null && telephonyInfo.isConnectedOrConnecting()) {
                        return "WIFI";
                    }
                }
            }

            TelephonyManager telephonyManager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return "NULL";
            }

            // The raw type alone decides the label: NETWORK_TYPE_HSPAP yields "3G",
            // NETWORK_TYPE_LTE yields "4G", and any type not listed yields "NULL".
            int type = telephonyManager.getNetworkType();
            switch (type) {
                case TelephonyManager.NETWORK_TYPE_EDGE: // 2G
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    firstTelephony = "2G";
                    break;

                case TelephonyManager.NETWORK_TYPE_EVDO_0: // 3G
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    firstTelephony = "3G";
                    break;

                case TelephonyManager.NETWORK_TYPE_LTE: // 4G
                    firstTelephony = "4G";
                    break;

                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    firstTelephony = "NULL";
                    break;
            }
        } catch (Exception ignored) {
            // Any exception raised by the system-service calls yields "NULL" rather than
            // propagating.
            return "NULL";
        }

        return firstTelephony;
    }
}
