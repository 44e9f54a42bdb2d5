/*
 * Stores the activity detection flags and the held-back pushes in one private SharedPreferences
 * file. Each flag is a boolean property that reads false until written, and every write is applied
 * asynchronously. Held-back pushes live under one key as a single JSON object that maps each push
 * id to {message, log}. There, message is the push's string data and log is the log info as a JSON
 * string. putPushInfo and removePushInfo each read, change and rewrite the whole object, and
 * pushInfoList parses it back into PushInfo values.
 */
package com.callalin.platform.ui.push

import android.content.Context
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage
import org.json.JSONObject

/**
 * What user-activity detection keeps on the device: whether the service uses it, the user's
 * answer to the permission, the last activity seen, and the pushes held back until the user
 * is idle (by push id).
 */
class NUIUserActivitySharedPreference(context: Context) {
    /**
     * The application context is taken so that this object never holds on to an activity.
     */
    private val preferences = context.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    /** A push held back: the message and what is logged with it. */
    data class PushInfo(val message: NUINotificationMessage, val activityDetectionLogInfo: NUIActivityDetectionLogInfo) {
        /** The push's data as it arrived, key by key. */
        val bundleMap: Map<String, Any?> get() = message.asMap()
    }

    /**
     * On a fresh install all four flags below read false.
     */
    var enableActivityDetection: Boolean
        get() = preferences.getBoolean(KEY_ENABLE, false)
        set(value) = preferences.edit().putBoolean(KEY_ENABLE, value).apply()

    var requestActivityDetectionResult: Boolean
        get() = preferences.getBoolean(KEY_REQUEST_RESULT, false)
        set(value) = preferences.edit().putBoolean(KEY_REQUEST_RESULT, value).apply()

    var firstTimeAskingActivityDetection: Boolean
        get() = preferences.getBoolean(KEY_FIRST_TIME_ASKING, false)
        set(value) = preferences.edit().putBoolean(KEY_FIRST_TIME_ASKING, value).apply()

    var grantedActivityDetection: Boolean
        get() = preferences.getBoolean(KEY_GRANTED, false)
        set(value) = preferences.edit().putBoolean(KEY_GRANTED, value).apply()

    /**
     * Reads as an empty string until an activity has been stored.
     */
    var previousActionInfo: String
        get() = preferences.getString(KEY_PREVIOUS_ACTION_INFO, "").orEmpty()
        set(value) = preferences.edit().putString(KEY_PREVIOUS_ACTION_INFO, value).apply()

    val pushInfoList: Map<String, PushInfo>
        get() {
            // A missing entry reads as an empty object, so the map stays empty until a push has
            // been held back.
            val stored = JSONObject(preferences.getString(KEY_PUSH_INFO, null) ?: "{}")
            return stored.keys().asSequence().associateWith { pushId ->
                val entry = stored.getJSONObject(pushId)
                val data = entry.getJSONObject("message")
                // Message values come back through optString, so every value is a string. When
                // NXPJsonUtil gives null for the log, a default NUIActivityDetectionLogInfo is
                // used: not held back, empty times, no timeout.
                PushInfo(
                    NUINotificationMessage(data.keys().asSequence().associateWith { data.optString(it) }),
                    NXPJsonUtil.fromObject(entry.optString("log"), NUIActivityDetectionLogInfo::class.java)
                        ?: NUIActivityDetectionLogInfo(),
                )
            }
        }

    fun putPushInfo(pushId: String, message: NUINotificationMessage, activityDetectionLogInfo: NUIActivityDetectionLogInfo) {
        val stored = JSONObject(preferences.getString(KEY_PUSH_INFO, null) ?: "{}")
        // Putting an existing push id replaces its entry, so only the latest message is kept. The
        // log is stored as a JSON string rather than a nested object, which is why pushInfoList
        // reads it with optString.
        stored.put(pushId, JSONObject().put("message", JSONObject(message.asMap())).put("log", NXPJsonUtil.toJsonString(activityDetectionLogInfo)))
        preferences.edit().putString(KEY_PUSH_INFO, stored.toString()).apply()
    }

    fun removePushInfo(pushId: String) {
        val stored = JSONObject(preferences.getString(KEY_PUSH_INFO, null) ?: "{}")
        // Removing an id that is not stored leaves the object unchanged, but it is still written
        // back.
        stored.remove(pushId)
        preferences.edit().putString(KEY_PUSH_INFO, stored.toString()).apply()
    }

    private companion object {
        /**
         * These names locate data already stored on devices; renaming one makes that data
         * unreachable.
         */
        const val NAME = "nui_user_activity"
        const val KEY_ENABLE = "enableActivityDetection"
        const val KEY_REQUEST_RESULT = "requestActivityDetectionResult"
        const val KEY_FIRST_TIME_ASKING = "firstTimeAskingActivityDetection"
        const val KEY_GRANTED = "grantedActivityDetection"
        const val KEY_PREVIOUS_ACTION_INFO = "previousActionInfo"
        const val KEY_PUSH_INFO = "pushInfoList"
    }
}
