/*
 * An immutable position plus a settable tag and accuracy, with a converter that applies the China
 * datum offset only to points inside Rectangle's China box.
 */
package com.alnora.bdttx.service;

/** A latitude/longitude point with an optional tag object and a fix accuracy in metres. */
public class GeoCoordinate {
    private final double latitude;
    private final double longitude;
    private Object tag;
    private int accuracy;

    public GeoCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    /** WGS-84 to GCJ-02 inside China, unchanged elsewhere. */
    public static GeoCoordinate autoConvertCoord(double lat, double lng) {
        GeoCoordinate c = new GeoCoordinate(lat, lng);
        // The box test uses the raw input, so a point at longitude 140, beyond 135.05, is returned
        // with its WGS-84 values unchanged.
        return Rectangle.IsInsideChina(c) ? EvilTransform.transform(lat, lng) : c;
    }
}
