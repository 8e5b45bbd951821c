/*
 * Starts location in onCreate and stops it in onDestroy. While alive, it turns every broadcast
 * whose action is the package name into a GlobalParam change event. onBind returns null, so the
 * service only runs as a started service. It also offers static helpers for distance and scene
 * status.
 */
package com.alnora.bdttx.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.IBinder;

import com.alnora.bdttx.MyApp;

/** Background service that keeps location running and reruns the auto-play check on the app's own broadcast. */
public class LocalLocationService extends Service {
    private static int mapType = -1;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GlobalParam.getInstance().changeEvent();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The filter's action is the package name, so a sender must use exactly that string for
        // the auto-play check to rerun.
        registerReceiver(receiver, new IntentFilter(getPackageName()));
        MyApp.getInstance().startBaiduLocation();
    }

    @Override
    public void onDestroy() {
        // Teardown runs in the reverse order of onCreate: the receiver is removed first, then
        // location is stopped.
        unregisterReceiver(receiver);
        MyApp.getInstance().stopBaiduLocation();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Distance in metres between two points. */
    public static double compDist(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        // distanceBetween writes the distance in metres to results[0]; a one-element array asks
        // for no bearings.
        return results[0];
    }

    public static boolean getSceneArea() {
        return GlobalParam.getInstance().getSceneAreaStatus();
    }

    public static int getMapType() {
        // mapType is private and never assigned in this class, so this always returns -1.
        return mapType;
    }
}
