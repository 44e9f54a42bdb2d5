/*
 * Reacts to system display events. Added and removed displays are only logged, while a changed
 * display queues a user event log and then reloads the orientation using the shared application
 * context.
 */
package com.callalin.platform.stat.analytics.feature.inputevent.callback;

import android.hardware.display.DisplayManager;

import com.callalin.platform.stat.analytics.core.NPAContextManager;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;
import com.callalin.platform.stat.analytics.feature.inputevent.NPAUserEventWorker;
import com.callalin.platform.stat.analytics.util.NPALogger;

public class NPADisplayListener implements DisplayManager.DisplayListener {


    @Override
    public void onDisplayAdded(int displayId) {
        NPALogger.d("onDisplayAdded!");
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        NPALogger.d("onDisplayRemoved!");
    }

    @Override
    public void onDisplayChanged(int displayId) {
        // The displayId is ignored, so this runs for a change on any display, not only the one
        // showing the app.
        NPAUserEventWorker.enqueueUserEventLog();
        NPADisplayEventInfo.getInstance().loadOrientation(NPAContextManager.getInstance().getContext());
    }
}
