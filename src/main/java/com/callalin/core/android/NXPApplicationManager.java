/*
 * Keeps the one application Context the SDK reads through NXPContextInterface, for example for
 * NXPDefaultApplicationConfig's manifest lookups.
 */
package com.callalin.core.android;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Holds the host application's context for the SDK; the SDK's start (NPAccount) hands it over.
 */
public class NXPApplicationManager implements NXPContextInterface {
    private static final NXPApplicationManager instance = new NXPApplicationManager();

    private Context applicationContext;

    public static NXPApplicationManager getInstance() {
        return instance;
    }

    public void setApplicationContext(@NonNull Context context) {
        // Stores the application-wide context rather than the one passed in, so passing an
        // Activity keeps no reference to that Activity. The given context is kept only when
        // getApplicationContext returns null.
        this.applicationContext = context.getApplicationContext() != null
                ? context.getApplicationContext()
                : context;
    }

    @Nullable
    @Override
    public Context getApplicationContext() {
        return applicationContext;
    }
}
