package com.callalin.platform.stat.analytics.core;

import android.content.Context;

/**
 * Holds the application context the analytics classes work with; set once at initialize.
 */
public class NPAContextManager {

    private static final NPAContextManager INSTANCE = new NPAContextManager();

    private Context context;

    public static NPAContextManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        // Null until setContext; getSdkIid checks for that.
        return context;
    }

    public void setContext(Context context) {
        // This static singleton keeps the reference for the life of the process.
        this.context = context;
    }
}
