package com.callalin.core.android;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Gives the SDK the application's context.
 */
public interface NXPContextInterface {
    /**
     * May be null, for example before NXPApplicationManager is given a context; callers must
     * check.
     */
    @Nullable
    Context getApplicationContext();
}
