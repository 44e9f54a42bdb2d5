/*
 * Tracks each activity's lifecycle under a key made of its local class name, "@" and its hash code
 * in hex, so two live instances of one class are kept apart (for example "MainActivity@1b2c3d").
 * Every callback except save-instance-state writes the activity's new state into
 * NPAActivityManager or removes it. NPADisplayManager is driven step by step: a window callback on
 * create, a layout listener on start that is released on stop, entering the game screen on resume
 * and leaving it on pause or stop. Resume and pause also set the shared visibility flag in
 * NPAStateManager and reload the adjusted window resolution.
 */
package com.callalin.platform.stat.analytics.feature.inputevent.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.stat.analytics.core.NPAStateManager;
import com.callalin.platform.stat.analytics.feature.inputevent.NPAActivityManager;
import com.callalin.platform.stat.analytics.feature.inputevent.NPAActivityState;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayManager;
import com.callalin.platform.stat.analytics.util.NPALogger;

public class NPAActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        String activityName = activity.getLocalClassName() + "@" + Integer.toHexString(activity.hashCode());

        NPALogger.i("onActivityCreated : " + activityName);

        // Installed at creation, before the activity is started or resumed, so the window callback
        // is set up before any of this instance's later lifecycle steps.
        NPADisplayManager.getInstance().setWindowCallback(activity);
        NPAActivityManager.getInstance().putActivityState(activityName, NPAActivityState.VALUE_ACTIVITY_STATE_CREATED);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        String activityName = activity.getLocalClassName() + "@" + Integer.toHexString(activity.hashCode());

        NPALogger.i("onActivityStarted:" + activityName);

        // Registered under the same name and decor view that onActivityStopped later passes to
        // releaseOnLayoutChangeListener, so each start has a matching release.
        NPADisplayManager.getInstance().addOnLayoutChangeListener(activityName, activity.getWindow().getDecorView(), activity.getWindowManager());
        NPAActivityManager.getInstance().putActivityState(activityName, NPAActivityState.VALUE_ACTIVITY_STATE_STARTED);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        String activityName = activity.getLocalClassName() + "@" + Integer.toHexString(activity.hashCode());

        NPALogger.i("onActivityResumed:" + activityName);
        NPAStateManager.getInstance().setActivityVisible(true);

        NPAActivityManager.getInstance().putActivityState(activityName, NPAActivityState.VALUE_ACTIVITY_STATE_RESUMED);
        
        // 디스플레이 매니저 resume 처리
        NPADisplayManager.getInstance().enterGameScreen();

        // Records this activity's resolution from its decor view under the name key. The entry is
        // removed only in onActivityDestroyed.
        NPAActivityManager.getInstance().putActivityResolution(activityName, activity.getWindow().getDecorView());

        NPADisplayEventInfo.getInstance().loadAdjustWindowResolution();

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        String activityName = activity.getLocalClassName() + "@" + Integer.toHexString(activity.hashCode());

        NPALogger.i("onActivityPaused:" + activityName);
        NPAStateManager.getInstance().setActivityVisible(false);

        // The paused state is written before checkAllActivityPauseOrStop is called, so that check
        // runs after this activity's new state is stored.
        NPAActivityManager.getInstance().putActivityState(activityName, NPAActivityState.VALUE_ACTIVITY_STATE_PAUSED);

        // 디스플레이 매니저 pause 처리
        if(NPAActivityManager.getInstance().checkAllActivityPauseOrStop())
            NPADisplayManager.getInstance().leaveGameScreen();

        NPADisplayEventInfo.getInstance().loadAdjustWindowResolution();

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        String activityName = activity.getLocalClassName() + "@" + Integer.toHexString(activity.hashCode());

        NPALogger.i("onActivityStopped:" + activityName);
        NPADisplayManager.getInstance().releaseOnLayoutChangeListener(activityName, activity.getWindow().getDecorView());
        // The stopped state is stored before the same check used in onActivityPaused, so
        // leaveGameScreen can be reached from either callback, whichever finds the check true.
        NPAActivityManager.getInstance().putActivityState(activityName, NPAActivityState.VALUE_ACTIVITY_STATE_STOPPED);

        // 디스플레이 매니저 pause 처리
        // 백그라운드 상태로 진입한다면 displayManager leaveGameScreen 호출
        if(NPAActivityManager.getInstance().checkAllActivityPauseOrStop())
            NPADisplayManager.getInstance().leaveGameScreen();
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        String activityName = activity.getLocalClassName() + "@" + Integer.toHexString(activity.hashCode());

        // Only logs. No state, listener or resolution is changed here.
        NPALogger.i("onActivitySaveInstanceState:" + activityName);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        String activityName = activity.getLocalClassName() + "@" + Integer.toHexString(activity.hashCode());

        NPALogger.i("onActivityDestroyed:" + activityName);
        // Both entries are removed by the name key built above, the same key used when they were
        // stored on create, start and resume.
        NPAActivityManager.getInstance().removeActivityState(activityName);
        NPAActivityManager.getInstance().removeActivityResolution(activityName);

    }
}
