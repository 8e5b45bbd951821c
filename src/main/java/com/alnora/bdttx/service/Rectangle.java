/*
 * A bounding box in degrees with an inclusive containment test, plus a fixed box around China that
 * decides whether the datum offset applies.
 */
package com.alnora.bdttx.service;

/** A latitude/longitude bounding box, with the box around China. */
public class Rectangle {
    private static final Rectangle CHINA = new Rectangle(3.86, 73.66, 53.55, 135.05);
    private final double minLat;
    private final double minLng;
    private final double maxLat;
    private final double maxLng;

    public Rectangle(double minLat, double minLng, double maxLat, double maxLng) {
        this.minLat = minLat;
        this.minLng = minLng;
        this.maxLat = maxLat;
        this.maxLng = maxLng;
    }

    /** True when c lies inside r, edges included. */
    public static boolean InRectangle(Rectangle r, GeoCoordinate c) {
        // For example, 39.9, 116.4 lies within 3.86–53.55 and 73.66–135.05, so it is inside; a
        // point exactly on an edge also counts.
        return c.getLatitude() >= r.minLat && c.getLatitude() <= r.maxLat
                && c.getLongitude() >= r.minLng && c.getLongitude() <= r.maxLng;
    }

    public static boolean IsInsideChina(GeoCoordinate c) {
        return InRectangle(CHINA, c);
    }
}
