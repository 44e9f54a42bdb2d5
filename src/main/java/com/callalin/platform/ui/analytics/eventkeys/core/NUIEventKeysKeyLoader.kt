package com.callalin.platform.ui.analytics.eventkeys.core

import android.content.Context
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPAppSecretInfo
import org.json.JSONObject

/**
 * The game's event keys, read from its asset [FILE_NAME]:
 * {"adjustAppToken": "...", "appSecret": {"AppSecretInfoID": "...", "AppSecretInfo1": "...", ...},
 *  "events": {"<event title>": {"adjustKey": "...", "fAKey": "..."}}}.
 * Without the file every key is missing, and the services drop the events.
 */
object NUIEventKeysKeyLoader {
    const val FILE_NAME = "event_keys.json"
    /**
     * Empty until load, so before it every getter gives null, 0 or false.
     */
    private var keys = JSONObject()

    fun load(applicationContext: Context) {
        keys = try {
            JSONObject(applicationContext.assets.open(FILE_NAME).bufferedReader().use { it.readText() })
        } catch (e: Exception) {
            ToyLog.dd("[EventKeys] no event keys : ${e.message}")
            JSONObject()
        }
    }

    /**
     * A missing key gives "" from optString, mapped to null.
     */
    fun getAdjustAppToken(): String? = keys.optString("adjustAppToken").takeIf { it.isNotEmpty() }

    /** Whether all five parts of the app secret are given. */
    fun isAppSecretAvailable(): Boolean =
        NXPAppSecretInfo.AppSecretInfo.values().all { keys.optJSONObject("appSecret")?.optString(it.name)?.toLongOrNull() != null }

    /**
     * A missing or non-numeric part, such as "12a", gives 0; check isAppSecretAvailable first to
     * tell it from a real 0.
     */
    fun getSecretInfo(info: NXPAppSecretInfo.AppSecretInfo): Long =
        keys.optJSONObject("appSecret")?.optString(info.name)?.toLongOrNull() ?: 0L

    /**
     * Null when "events", the title or the provider's key is missing or empty; providerKey is a
     * field such as "adjustKey" or "fAKey".
     */
    fun getEventKey(eventTitle: String, providerKey: String): String? =
        keys.optJSONObject("events")?.optJSONObject(eventTitle)?.optString(providerKey)?.takeIf { it.isNotEmpty() }
}
