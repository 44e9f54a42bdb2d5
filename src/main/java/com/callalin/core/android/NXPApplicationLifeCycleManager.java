/*
 * Records the host Application when onApplicationCreated is called and passes it on to the SDK. It
 * stores the context in NXPApplicationManager, attaches NXPActivityLifecycleCallbackManager, and
 * then calls each registered callback. A callback added after that call is invoked at once with
 * the stored application, so a callback runs whether it was added before or after creation.
 */
package com.callalin.core.android;

import android.app.Application;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the SDK's parts that the host application was created. The SDK's start calls
 * onApplicationCreated; a callback added later is called at once.
 */
public class NXPApplicationLifeCycleManager {
    private static final NXPApplicationLifeCycleManager instance = new NXPApplicationLifeCycleManager();

    public interface ApplicationLifecycleCallbacks {
        void onCreateApplication(@NonNull Application application);
    }

    private final List<ApplicationLifecycleCallbacks> callbacks = new CopyOnWriteArrayList<>();
    private Application application;

    public static NXPApplicationLifeCycleManager getInstance() {
        return instance;
    }

    public void onApplicationCreated(@NonNull Application application) {
        // Stored before the loop, so a callback added while the loop runs is invoked at once by
        // addApplicationLifecycleCallbacks rather than missed.
        this.application = application;
        NXPApplicationManager.getInstance().setApplicationContext(application);
        NXPActivityLifecycleCallbackManager.getInstance().attach(application);
        for (ApplicationLifecycleCallbacks callback : callbacks) {
            callback.onCreateApplication(application);
        }
    }

    public void addApplicationLifecycleCallbacks(@NonNull ApplicationLifecycleCallbacks callback) {
        // A duplicate is ignored, so a callback is never invoked twice by repeated adds.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
            if (application != null) {
                callback.onCreateApplication(application);
            }
        }
    }

    public void removeApplicationLifeCycleCallbacks(@NonNull ApplicationLifecycleCallbacks callback) {
        callbacks.remove(callback);
    }
}
