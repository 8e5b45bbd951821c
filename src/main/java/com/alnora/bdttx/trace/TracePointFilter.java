/*
 * Keeps a global accuracy cut that GenLocation uses to accept or drop fixes;
 * locationPoint_parameter_reset sets the cut and gap together. Also builds the tips shown when the
 * user enters or leaves a scene.
 */
package com.alnora.bdttx.trace;

import com.alnora.bdttx.data.SceneObject;
import com.alnora.bdttx.happytour.utils.OtherUtil;

/** Accuracy filter for location fixes (retuned from the coordinate buffer) and the scene enter/exit tip texts. */
public class TracePointFilter {
    public static int iMaxBuffer = 20;
    private static int cut = -1;
    private static double gap;

    public static void locationPoint_parameter_reset(int cut, double gap) {
        TracePointFilter.cut = cut;
        TracePointFilter.gap = gap;
    }

    /** True while no cut is set or when the accuracy is within it. */
    public static boolean isAccept(int accuracy) {
        // With cut -1 every fix passes; with cut 30, a 45 m fix is dropped and a 30 m one is kept.
        return cut < 0 || accuracy <= cut;
    }

    public static String getInfoEnterScene(SceneObject so) {
        return "Welcome to " + so.getScene_name() + ". The guide will play the spots near you.";
    }

    public static String getInfoExitScene(SceneObject so, int metres) {
        // The distance text is produced by OtherUtil.FormatDistanceNew from whole metres.
        return "You have left " + so.getScene_name() + ". Spots within " + OtherUtil.FormatDistanceNew(metres) + " will be played.";
    }
}
