/*
 * Stores one last-known latitude and longitude in public static fields that start at 0.0.
 * initLocation reads the GPS provider's last fix when GPS is enabled. Otherwise it requests
 * network updates and reads the network provider's last fix. If the fix is null, the fields keep
 * their previous values. No permission check runs here, so the caller needs location permission or
 * the platform throws SecurityException.
 */
package com.bilibili.deviceutils.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationUtils {

    public static double latitude = 0.0;

    public static double longitude = 0.0;

    /** One listener for every call, so a new request replaces the last one instead of adding one. */
    private static LocationListener locationListener;

    @SuppressLint("MissingPermission")
    public static void initLocation(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                return;
            }
        } else {
            //请求网络定位更新
            if (locationListener == null) locationListener = new LocationListener() {

                // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                // Provider被enable时触发此函数，比如GPS被打开
                @Override
                public void onProviderEnabled(String provider) {

                }

                // Provider被disable时触发此函数，比如GPS被关闭
                @Override
                public void onProviderDisabled(String provider) {

                }

                // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
                @Override
                public void onLocationChanged(Location location) {

                }

            };
            // Asks for updates at most every 1000 ms with no minimum distance. This overload needs
            // a calling thread with a Looper, such as the main thread. The listener ignores every
            // callback, so coordinates come only from getLastKnownLocation.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
            // Right after the request this can still be null, and then nothing is stored; a later
            // call may find a fix.
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                return;
            }

        }
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

}
