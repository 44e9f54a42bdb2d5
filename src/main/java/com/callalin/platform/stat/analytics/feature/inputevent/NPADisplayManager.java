/*
 * Wires the SDK to Android window and display events as one lazily created singleton, and switches
 * periodic log sending on and off as the game screen is entered or left. registerScreenEvents
 * installs the activity lifecycle callback and a display listener. Per-activity hooks wrap the
 * window callback and attach a layout-change listener to the decor view, keyed by activity name so
 * that each name has at most one. enterGameScreen and leaveGameScreen toggle the enterScreen flag,
 * record foreground times with elapsedRealtime, and start or stop the scheduler on
 * NPAMsgHandlerThread. The layout hooks and screen toggles do nothing while NPAStateManager
 * reports a state below 2.
 */
package com.callalin.platform.stat.analytics.feature.inputevent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPAMsgHandlerThread;
import com.callalin.platform.stat.analytics.core.NPAStateManager;
import com.callalin.platform.stat.analytics.core.NPATimeManager;
import com.callalin.platform.stat.analytics.feature.inputevent.callback.NPAActivityLifecycleCallback;
import com.callalin.platform.stat.analytics.feature.inputevent.callback.NPADisplayListener;
import com.callalin.platform.stat.analytics.feature.inputevent.callback.NPALayoutChangeListener;
import com.callalin.platform.stat.analytics.feature.inputevent.callback.NPAWindowCallback;
import com.callalin.platform.stat.analytics.feature.stage.NPAInternalStage;
import com.callalin.platform.stat.analytics.log.NPARequestLog;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.Map;

public class NPADisplayManager {

    private static NPADisplayManager INSTANCE;
    /**
     * True between a successful enterGameScreen and the next leaveGameScreen; it makes each of
     * them a no-op when repeated.
     */
    private boolean enterScreen;

    /**
     * Listeners by activity name, kept so releaseOnLayoutChangeListener can remove the exact
     * instance that was added.
     */
    private Map<String, NPALayoutChangeListener> activityContainerOfRegisteredLayoutCallback = new HashMap<>();
    /**
     * Set by registerDisplayEvent; unregisterDisplayEvent passes whatever is stored here, so it
     * must run after registration.
     */
    private NPADisplayListener displayListener;

    private NPADisplayManager() {

    }

    public static NPADisplayManager getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new NPADisplayManager();
        }

        return INSTANCE;
    }

    /**
     * Registers the display listener through the singleton, so calling this on any reference
     * updates the same displayListener field.
     */
    public void registerScreenEvents(Application application, Context context, Handler handler) {
        application.registerActivityLifecycleCallbacks(new NPAActivityLifecycleCallback());
        NPADisplayManager.getInstance().registerDisplayEvent(context, handler);

        NPALogger.i("Register Activity lifecycle callback & Display Listener!");
    }

    /**
     * Display callbacks are delivered on the thread of the given handler.
     */
    public void registerDisplayEvent(Context context, Handler handler) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Activity.DISPLAY_SERVICE);
        displayListener = new NPADisplayListener();
        displayManager.registerDisplayListener(displayListener, handler);
        NPALogger.i("Register DisplayListener!");
    }

    public void unregisterDisplayEvent(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Activity.DISPLAY_SERVICE);
        displayManager.unregisterDisplayListener(displayListener);
        NPALogger.i("Unregister DisplayListener!");
    }

    /**
     * Wraps the window's existing callback instead of dropping it, handing the original to
     * NPAWindowCallback; nothing is wrapped while touch collection is off.
     */
    public void setWindowCallback(Activity activity) {
        NPALogger.i("Set NxWindow Callback!");

        if (!NPADisplayEventInfo.getInstance().isTouchEventOn()) {
            NPALogger.w("Touch Event is OFF, in setWindowCallback");
            return;
        }

        Window window = activity.getWindow();
        Window.Callback nxCallback = new NPAWindowCallback(window.getCallback());
        window.setCallback(nxCallback);
    }

    /**
     * Checks in order that the SDK state is at least 2, touch collection is on, the activity name
     * is non-empty and no listener is already stored under that name. Only then is a new listener
     * created with the window manager and name, stored, and attached to decorView.
     */
    public void addOnLayoutChangeListener(String activityName, View decorView, WindowManager windowManager) {

        if (NPAStateManager.getInstance().getCurrentState() < 2) {
            NPALogger.e("NexonAnalyticsSDK is not Initialize!");
            return;
        }

        if (!NPADisplayEventInfo.getInstance().isTouchEventOn()) {
            NPALogger.w("Touch Event is OFF, in enqueueUserEventLog");
            return;
        }

        if (activityName == null || activityName.isEmpty()) {
            return;
        }
        boolean addSuccess = activityContainerOfRegisteredLayoutCallback.containsKey(activityName);
        NPALogger.d("Add LayoutChangeListener. Add success? " + addSuccess + ", activity Name : " + activityName);

        if (addSuccess) {
            NPALogger.w("Activity has already been added in Layout Changer Container. Activity name : " + activityName);
            return;
        }

        NPALayoutChangeListener layoutChangeListener = new NPALayoutChangeListener(windowManager, activityName);
        activityContainerOfRegisteredLayoutCallback.put(activityName, layoutChangeListener);
        decorView.addOnLayoutChangeListener(layoutChangeListener);

        NPALogger.i("Add Layout Change Listener!");
    }

    /**
     * Removes only a listener stored under this name, and the same decorView it was added to must
     * be passed for the detach to take effect. If touch collection is off at release time, the
     * listener stays stored and attached.
     */
    public void releaseOnLayoutChangeListener(String activityName, View decorView) {
        if (NPAStateManager.getInstance().getCurrentState() < 2) {
            NPALogger.e("NexonAnalyticsSDK is not Initialize!");
            return;
        }

        if (!NPADisplayEventInfo.getInstance().isTouchEventOn()) {
            NPALogger.w("Touch Event is OFF, in enqueueUserEventLog");
            return;
        }

        if (activityName == null || activityName.isEmpty()) {
            return;
        }

        if (!activityContainerOfRegisteredLayoutCallback.containsKey(activityName)) {
            return;
        }
        NPALayoutChangeListener nxLayoutChangeListener = activityContainerOfRegisteredLayoutCallback.remove(activityName);
        decorView.removeOnLayoutChangeListener(nxLayoutChangeListener);
        NPALogger.d("Release LayoutChangeListener. activity Name : " + activityName);
    }

    /**
     * Sets enterScreen before starting the scheduler, so a repeated call returns early.
     * needInstantStart is true only when NPALogInfo has not yet recorded a game-screen entry; that
     * first entry also sends internal stage log 5, and the flag reaches the start request through
     * setFirstStartScheduler.
     */
    public void enterGameScreen() {

        if (NPAStateManager.getInstance().getCurrentState() < 2) {
            NPALogger.i("Current State level is " + NPAStateManager.getInstance().getCurrentState());
            return;
        }

        if (enterScreen) {
            NPALogger.i("Already enter Game Screen and NXA SDK has already been requested to Start!");
            return;
        }

        NPALogger.i("invoke enterGameScreen()");

        enterScreen = true;

        boolean needInstantStart = false;
        NPARequestLog startLog = new NPARequestLog();

        if (!NPALogInfo.getInstance().isEnterGameScreen()) {
            NPALogger.i("set EnterGameScreen flag!");
            NPALogInfo.getInstance().setEnterGameScreen(true);
            needInstantStart = true;

            NPAInternalStage.getInstance().sendInternalStageLog(5, "It has been enter game screen for the first time.");
        }

        // elapsedRealtime is monotonic and keeps counting during sleep, so the recorded enter and
        // leave times can be subtracted.
        long foreGroundEnterUptime = android.os.SystemClock.elapsedRealtime();
        NPATimeManager.getInstance().setForegroundEnterUpTime(foreGroundEnterUptime);
        NPALogger.i("Enter game Screen(Fore ground enter Uptime), Set foreground Enter Uptime : " + foreGroundEnterUptime);

        startLog.setFirstStartScheduler(needInstantStart);
        NPAMsgHandlerThread.getInstance().startSchedulerAtPeriod(startLog);
    }

    /**
     * Mirrors enterGameScreen: it returns early unless a screen was entered, then clears the flag,
     * records the leave time and stops the scheduler.
     */
    public void leaveGameScreen() {

        if (NPAStateManager.getInstance().getCurrentState() < 2) {
            NPALogger.i("Current State level is " + NPAStateManager.getInstance().getCurrentState());
            return;
        }

        if (!enterScreen) {
            NPALogger.i("Already leave Game Screen and NXA SDK has already been requested to stop!");
            return;
        }

        NPALogger.i("Come out Game Screen");

        enterScreen = false;

        long foreGroundLeaveUptime = android.os.SystemClock.elapsedRealtime();
        NPATimeManager.getInstance().setForegroundLeaveUpTime(foreGroundLeaveUptime);
        NPALogger.i("Fore ground Leave Uptime : " + foreGroundLeaveUptime);
        NPAMsgHandlerThread.getInstance().stopScheduler();
    }
}
