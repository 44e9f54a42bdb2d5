package com.callalin.core.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the host application's activity lifecycle events to the SDK's callbacks. It listens to the
 * application once NXPApplicationLifeCycleManager is told that the application was created.
 */
public class NXPActivityLifecycleCallbackManager implements Application.ActivityLifecycleCallbacks {
    private static final NXPActivityLifecycleCallbackManager instance = new NXPActivityLifecycleCallbackManager();

    private final List<Application.ActivityLifecycleCallbacks> callbacks = new CopyOnWriteArrayList<>();
    private Application application;

    public static NXPActivityLifecycleCallbackManager getInstance() {
        return instance;
    }

    synchronized void attach(@NonNull Application application) {
        if (this.application == application) {
            return;
        }
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addActivityLifecycleCallbacks(@NonNull Application.ActivityLifecycleCallbacks callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeActivityLifecycleCallbacks(@NonNull Application.ActivityLifecycleCallbacks callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) callback.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) callback.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) callback.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) callback.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) callback.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) callback.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) callback.onActivityDestroyed(activity);
    }
}
