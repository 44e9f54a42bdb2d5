package com.callalin.core.android;

/**
 * Told when the host application comes to the foreground (onResume) or leaves it (onPause).
 */
public interface NXPProcessLifecycleObserver {
    /**
     * Both default to doing nothing, so an observer overrides only what it needs.
     */
    default void onResume() { }

    default void onPause() { }
}
