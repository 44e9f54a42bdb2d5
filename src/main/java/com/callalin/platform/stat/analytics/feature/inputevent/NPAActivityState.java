package com.callalin.platform.stat.analytics.feature.inputevent;

/**
 * Lifecycle state of a tracked activity; values rise in lifecycle order, so paused and later
 * states compare greater than or equal to paused.
 */
public enum NPAActivityState {
    VALUE_ACTIVITY_STATE_CREATED(1),
    VALUE_ACTIVITY_STATE_STARTED(2),
    VALUE_ACTIVITY_STATE_RESUMED(3),
    VALUE_ACTIVITY_STATE_PAUSED(4),
    VALUE_ACTIVITY_STATE_STOPPED(5),
    VALUE_ACTIVITY_STATE_DESTROYED(6);

    /**
     * Comparisons by value rely on this rising order, so a new state means renumbering the later
     * ones.
     */
    private final int value;

    NPAActivityState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
