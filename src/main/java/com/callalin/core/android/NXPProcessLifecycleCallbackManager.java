/*
 * Turns per-activity resume and pause events into application-wide foreground and background
 * signals by counting resumed activities. The private constructor adds an adapter to
 * NXPActivityLifecycleCallbackManager when the shared instance is created. It therefore counts
 * only events delivered after that point, and only once the manager is attached to the
 * application.
 */
package com.callalin.core.android;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells observers when the application as a whole is resumed (its first activity resumes) or
 * paused (its last resumed activity pauses), from the activity lifecycle events.
 */
public class NXPProcessLifecycleCallbackManager {
    private static final NXPProcessLifecycleCallbackManager instance = new NXPProcessLifecycleCallbackManager();

    private final List<NXPProcessLifecycleObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * Counts activities resumed and not yet paused; observers are told only when the count moves
     * from 0 to 1 or from 1 to 0.
     */
    private int resumedActivities = 0;

    private NXPProcessLifecycleCallbackManager() {
        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(new NXPActivityLifecycleCallbackAdapter() {
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // The post-increment compares the value before it rises. From 0, observers get
                // onResume and the count becomes 1; a second resume makes it 2 without notifying.
                if (resumedActivities++ == 0) {
                    for (NXPProcessLifecycleObserver observer : observers) observer.onResume();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                // The guard keeps the count from going below zero when a pause arrives for an
                // activity resumed before counting began. Such a pause neither decrements the
                // count nor notifies.
                if (resumedActivities > 0 && --resumedActivities == 0) {
                    for (NXPProcessLifecycleObserver observer : observers) observer.onPause();
                }
            }
        });
    }

    public static NXPProcessLifecycleCallbackManager getInstance() {
        return instance;
    }

    public void addProcessLifecycleObserver(@NonNull NXPProcessLifecycleObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeProcessLifecycleObserver(@NonNull NXPProcessLifecycleObserver observer) {
        observers.remove(observer);
    }
}
