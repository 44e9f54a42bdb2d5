/*
 * Reads and writes string values in the app-private SharedPreferences file NxAnalyticsPreference.
 * With a null context, reads return the default value and writes do nothing.
 */
package com.callalin.platform.stat.analytics.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * state 관련 저장관련 class
 *
 */

public class NPASharedPreference {
    public static final String NPA_PREFERENCE_NAME = "NxAnalyticsPreference";

    public String getDataInNPAPreference(Context context, String key, String defValue) {
        if (context == null) {
            return defValue;
        }

        SharedPreferences preference = context.getSharedPreferences(NPA_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preference.getString(key, defValue);
    }

    public void setDataInNPAPreference(Context context, String key, String value) {
        if (context == null) {
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences(NPA_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes to storage synchronously and returns a success flag, which is ignored
        // here.
        editor.commit();
    }
}
