package com.callalin.core.requestpostman.result;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXJsonUtil;

/**
 * Base of the result models: prints itself as its JSON form.
 */
public class NXClassInfo {
    @NonNull
    @Override
    public String toString() {
        // The output is this object as JSON, so logging it shows every field.
        return NXJsonUtil.toJsonString(this);
    }
}
