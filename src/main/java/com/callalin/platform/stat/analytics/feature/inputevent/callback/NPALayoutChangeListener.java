/*
 * Handles layout changes of an activity's view and reports a layout only when it differs from the
 * last one stored. A change must pass two guards, an SDK state of at least 2 and touch events
 * switched on. It is then compared with the configuration held in NPADisplayEventInfo. A new
 * configuration is stored there, a user event log is queued, and the activity's resolution, the
 * screen resolution and the orientation are updated in that order.
 */
package com.callalin.platform.stat.analytics.feature.inputevent.callback;

import android.view.View;
import android.view.WindowManager;

import com.callalin.platform.stat.analytics.core.NPAStateManager;
import com.callalin.platform.stat.analytics.feature.inputevent.NPAActivityManager;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;
import com.callalin.platform.stat.analytics.feature.inputevent.NPALayoutConfiguration;
import com.callalin.platform.stat.analytics.feature.inputevent.NPAUserEventWorker;
import com.callalin.platform.stat.analytics.util.NPALogger;

public class NPALayoutChangeListener implements View.OnLayoutChangeListener {

    /**
     * Kept per listener so the screen resolution is computed with the window manager of the
     * activity this listener was created for.
     */
    private WindowManager activityWindowManager;
    private String activityName;

    public NPALayoutChangeListener(WindowManager windowManager, String activityName)
    {
        this.activityWindowManager = windowManager;
        this.activityName = activityName;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Both guards return before anything is stored, so layouts seen before initialization or
        // while touch events are off never become the stored configuration.
        if (NPAStateManager.getInstance().getCurrentState() < 2)
        {
            NPALogger.e("NexonAnalyticsSDK is not Initialize!");
            return;
        }
        else if(!NPADisplayEventInfo.getInstance().isTouchEventOn())
        {
            NPALogger.w("Touch Event is OFF, in enqueueUserEventLog");
            return;
        }

        NPALayoutConfiguration oldConfig = NPADisplayEventInfo.getInstance().getLayoutConfiguration();
        // The stored configuration is shared by all listeners, so this compares against whichever
        // activity stored one last. When nothing is stored yet (null), the change always goes on
        // to be recorded.
        if(null != oldConfig && oldConfig.compareToValues(left,top,right,bottom,oldLeft,oldTop,oldRight,oldBottom))
        {
            NPALogger.d("Unchanged layout configuration!");
            return;
        }

        NPALayoutConfiguration newConfig = new NPALayoutConfiguration(left,top,right,bottom,oldLeft,oldTop,oldRight,oldBottom);

        // set current layout config
        NPADisplayEventInfo.getInstance().setLayoutConfiguration(newConfig);

        NPALogger.i("Change Layout config : " + newConfig.toString());

        // user log 처리
        NPAUserEventWorker.enqueueUserEventLog();
        NPAActivityManager.getInstance().putActivityResolution(activityName, newConfig);
        NPADisplayEventInfo.getInstance().loadScreenResolution(activityWindowManager, newConfig);
        NPADisplayEventInfo.getInstance().validateOrientation();
    }
}
