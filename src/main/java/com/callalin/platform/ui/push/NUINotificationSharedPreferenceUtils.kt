/*
 * Keeps notification bookkeeping in one private SharedPreferences file: two counters and a JSON
 * map from Int to String for group info. The counter getters read a value, store that value plus
 * one through save, and return what they read. getGroupsInfo and setGroupsInfo move the map to and
 * from JSON through NXPJsonUtil. All writes use commit, so they are written synchronously before
 * the call returns.
 */
package com.callalin.platform.ui.push

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.utils.NXPJsonUtil

internal object NUINotificationSharedPreferenceUtils {
    private const val NXP_NOTIFICATION_PREF_NAME = "nxp_notification_pref"

    private const val KEY_REQUEST_CODE = "request_code"
    private const val KEY_NOTIFICATION_ID = "notification_id"
    private const val KEY_NOTIFICATION_GROUP_INFO = "notification_group_info"

    /**
     * Mode 0 is Context.MODE_PRIVATE. The counter getters use this method to store their next
     * value.
     */
    fun save(context: Context, key: String?, id: Int) {
        context.getSharedPreferences(
            NXP_NOTIFICATION_PREF_NAME,
            0
        ).edit().apply {
            putInt(key, id)
        }.commit()
    }

    /**
     * Removes the key with a synchronous commit. A missing key leaves the file unchanged.
     */
    fun delete(context: Context, key: String?) {
        context.getSharedPreferences(
            NXP_NOTIFICATION_PREF_NAME,
            0
        ).edit().apply {
            remove(key)
        }.commit()
    }

    /**
     * Starts at 1 when nothing is stored. The first call returns 1 and stores 2, the next returns
     * 2 and stores 3.
     */
    fun getCurrentRequestCode(context: Context): Int {
        val requestCodeNum = context.getSharedPreferences(
            NXP_NOTIFICATION_PREF_NAME,
            0
        ).getInt(KEY_REQUEST_CODE, 1)

        save(context, KEY_REQUEST_CODE, requestCodeNum + 1)

        return requestCodeNum
    }

    /**
     * Uses the same read-then-increment scheme as the request code but starts at 1002. The first
     * call returns 1002 and stores 1003.
     */
    fun getCurrentNotificationId(context: Context): Int {
        val notiIdNum = context.getSharedPreferences(
            NXP_NOTIFICATION_PREF_NAME,
            0
        ).getInt(KEY_NOTIFICATION_ID, 1002)

        save(context, KEY_NOTIFICATION_ID, notiIdNum + 1)

        return notiIdNum
    }

    fun getGroupsInfo(context: Context): MutableMap<Int, String> {
        val jsonGroupInfo = context.getSharedPreferences(
            NXP_NOTIFICATION_PREF_NAME,
            0
        ).getString(KEY_NOTIFICATION_GROUP_INFO, "") ?: ""

        // A missing key (read as "") or a stored "{}" returns a new empty map without parsing. A
        // parse result of null also ends in an empty map.
        return if (jsonGroupInfo.isEmpty() || jsonGroupInfo == "{}") {
            mutableMapOf<Int, String>()
        } else {
            // The anonymous TypeToken subclass keeps the generic Int key and String value types,
            // which erasure would drop, so the parser can rebuild the map with Int keys.
            val type = object : TypeToken<MutableMap<Int, String>>() {}.type
            NXPJsonUtil.fromObject(jsonGroupInfo, type) ?: mutableMapOf()
        }
    }

    /**
     * Stores the map as JSON, and getGroupsInfo parses what is stored here.
     */
    fun setGroupsInfo(context: Context, groupInfo: MutableMap<Int, String>) {
        context.getSharedPreferences(
            NXP_NOTIFICATION_PREF_NAME,
            0
        ).edit().putString(KEY_NOTIFICATION_GROUP_INFO, NXPJsonUtil.toJsonString(groupInfo)).commit()
    }
}
