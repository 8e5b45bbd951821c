/*
 * Reports whether the device's GPS location provider is switched on, asking the system
 * LocationManager through the app context.
 */
package com.alnora.bdttx.happytour.map.utils;

import android.content.Context;
import android.location.LocationManager;

import com.alnora.bdttx.MyApp;

/** Location settings helper. */
public class GeoUtils {
    public static boolean gpsIsOpen() {
        LocationManager lm = (LocationManager) MyApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
