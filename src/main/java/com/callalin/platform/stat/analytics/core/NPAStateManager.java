/*
 * Holds process-wide SDK lifecycle state and foreground visibility in an enum singleton. State
 * codes are ordered so that readiness reduces to one comparison.
 */
package com.callalin.platform.stat.analytics.core;

import com.callalin.platform.stat.analytics.util.NPALogger;

public enum NPAStateManager {
    INSTANCE;

    public static final int STATE_NPA_SHUT_DOWN = -1;
    public static final int STATE_GETTING_READY = 1;
    public static final int STATE_BE_READY = 2;
    public static final int STATE_STOP = 3;
    public static final int STATE_RUNNING=4;

    public static final String VALUE_FOREGROUND = "foreground";
    public static final String VALUE_BACKGROUND = "background";

    public static NPAStateManager getInstance() {return INSTANCE;}

    private NPAStateManager() {
        currentState = STATE_NPA_SHUT_DOWN;
        // Starts shut down and visible, so getActivityVisibleString returns foreground until
        // setActivityVisible(false) is called.
        activityVisible = true;
    }

    private int currentState;

    private boolean activityVisible;

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
        NPALogger.d("Setting State " + getCurrentStateToString());
    }

    public boolean isActivityVisible() {
        return activityVisible;
    }

    public String getActivityVisibleString() {
        return activityVisible? VALUE_FOREGROUND: VALUE_BACKGROUND;
    }

    public void setActivityVisible(boolean activityVisible) {
        this.activityVisible = activityVisible;
    }

    public boolean isReadyState() {
        // True for STATE_BE_READY, STATE_STOP and STATE_RUNNING (2 to 4). False for -1 and 1, and
        // that case also logs an error.
        if (getCurrentState() >= STATE_BE_READY) {
            return true;
        } else {
            NPALogger.e("NexonAnalytics is not Initialized!");
            return false;
        }
    }

    public String getCurrentStateToString() {
        String retString = null;
        // Any value outside the five constants, such as 0, yields null, which setCurrentState logs
        // as is.
        switch (currentState) {
            case STATE_NPA_SHUT_DOWN:
                retString = "STATE_NEXON_ANALYTICS_SHUT_DOWN";
                break;
            case STATE_GETTING_READY:
                retString = "STATE_GETTING_READY";
                break;
            case STATE_BE_READY:
                retString = "STATE_BE_READY";
                break;
            case STATE_STOP:
                retString = "STATE_STOP";
                break;
            case STATE_RUNNING:
                retString = "STATE_RUNNING";
                break;
        }
        return retString;
    }

}
