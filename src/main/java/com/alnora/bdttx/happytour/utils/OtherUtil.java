/*
 * Distance helpers for the radar view and its labels.
 */
package com.alnora.bdttx.happytour.utils;

import java.util.Locale;

/** Radar radius and distance text helpers. */
public class OtherUtil {
    /** radiusKm, shrunk (uniform density) to the radius holding about maxSpotNum spots when there are more. */
    public static double getRadarRadius(int spotNum, int radiusKm, int maxSpotNum) {
        // Spot count grows with area, so the radius scales by the square root: 400 spots, 2 km and
        // a maximum of 100 give 1 km.
        return spotNum <= maxSpotNum ? radiusKm : radiusKm * Math.sqrt((double) maxSpotNum / spotNum);
    }

    /** "850m" below a kilometre, else one decimal in km ("1.2km"). */
    public static String FormatDistanceNew(int m) {
        return m < 1000 ? m + "m" : String.format(Locale.US, "%.1fkm", m / 1000.0);
    }
}
