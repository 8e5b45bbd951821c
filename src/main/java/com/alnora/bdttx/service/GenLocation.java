/*
 * Requests fixes from both the GPS and network providers about once a second on the main looper.
 * Each fix that passes TracePointFilter is stored in GlobalParam (position, time, accuracy and
 * coordinate history) before GlobalParam.changeEvent is called. isFirstLocation is set by the
 * first stored fix and cleared by clear, so other code can tell whether any position exists yet.
 */
package com.alnora.bdttx.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.alnora.bdttx.MyApp;
import com.alnora.bdttx.trace.TracePointFilter;

/**
 * Location source: Android's GPS and network providers stand in for the location SDKs MyApp's
 * method names refer to (hosts not rebuilt). Each accepted fix is stored in GlobalParam.
 */
public class GenLocation implements LocationListener {
    private static final String TAG = "GenLocation";
    public static boolean isFirstLocation = false;
    private final LocationManager manager;

    public GenLocation(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void startLocation() {
        request(LocationManager.GPS_PROVIDER);
        request(LocationManager.NETWORK_PROVIDER);
    }

    private void request(String provider) {
        try {
            // A minimum time of 1000 ms and a distance of 0 give a fix about each second even when
            // standing still; because of the main looper, callbacks run on the UI thread.
            manager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
        } catch (Exception e) {
            Log.w(TAG, "no updates from " + provider + ": " + e);
        }
    }

    public void stopLocation() {
        manager.removeUpdates(this);
    }

    public void clear() {
        stopLocation();
        isFirstLocation = false;
    }

    @Override
    public void onLocationChanged(Location l) {
        // Accuracy is truncated to whole metres (12.7 becomes 12) before filtering and storing.
        int acc = (int) l.getAccuracy();
        if (!TracePointFilter.isAccept(acc)) {
            Log.d(TAG, "fix rejected, accuracy " + acc);
            return;
        }
        GlobalParam gp = GlobalParam.getInstance();
        long now = System.currentTimeMillis();
        gp.setLastLat(l.getLatitude());
        gp.setLastLng(l.getLongitude());
        gp.setLastTimer(now);
        // Only GPS fixes update the GPS timer, so comparing it with the general timer shows when
        // the latest fix came from the network provider.
        if (LocationManager.GPS_PROVIDER.equals(l.getProvider())) {
            gp.setLastGpsTimer(now);
        }
        gp.setLastAccuracy(acc);
        GeoCoordinate c = new GeoCoordinate(l.getLatitude(), l.getLongitude());
        c.setAccuracy(acc);
        GlobalParam.addLastCoord(c);
        isFirstLocation = true;
        MyApp.saveGPSLog(l.getLatitude() + "," + l.getLongitude() + "," + acc);
        // This is called after all the stores, so the new fix is already in GlobalParam when it
        // runs.
        gp.changeEvent();
    }
}
