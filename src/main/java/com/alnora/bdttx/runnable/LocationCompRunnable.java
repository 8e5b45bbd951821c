/*
 * Runs one auto-play pass under GlobalParam.playLock so that passes never overlap: it updates the
 * play mode, rebuilds the tag list from the point play list, then refreshes the play list.
 */
package com.alnora.bdttx.runnable;

import com.alnora.bdttx.MyApp;
import com.alnora.bdttx.service.GlobalParam;

/** One auto-play pass after a location change: scene tips, then the nearby play queue. */
public class LocationCompRunnable implements Runnable {
    @Override
    public void run() {
        synchronized (GlobalParam.playLock) {
            MyApp.autoCompPlayMode();
            MyApp app = MyApp.getInstance();
            app.changeTagList(app.getPointPlayList());
            app.updatePlayList();
        }
    }
}
