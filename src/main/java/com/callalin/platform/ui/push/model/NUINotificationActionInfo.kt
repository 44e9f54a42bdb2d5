/*
 * Models a push button's action as two enums and a URL. It is read from and written to JSON under
 * the same keys: action, actionType and url.
 */
package com.callalin.platform.ui.push.model

import org.json.JSONObject

/**
 * What a push button does: [action] with its [url]; [actionType] tells a deep link's kind.
 */
class NUINotificationActionInfo(
    val action: Action,
    val actionType: ActionType,
    val url: String,
) {
    enum class Action(val value: Int) {
        NotDefined(0), AppLaunch(1), DeepLink(2), WebLink(3), AppLink(4), Upstream(5);

        companion object {
            /**
             * Unknown or missing codes map to NotDefined instead of failing; for example, 9 gives
             * NotDefined.
             */
            @JvmStatic
            fun from(value: Int): Action = entries.firstOrNull { it.value == value } ?: NotDefined
        }
    }

    enum class ActionType(val type: Int) {
        NotDefined(0), Scheme(1), Url(2);

        companion object {
            @JvmStatic
            fun from(type: Int): ActionType = entries.firstOrNull { it.type == type } ?: NotDefined
        }
    }

    /**
     * The enums are written back as their numeric codes, so from(JSONObject(asMap())) rebuilds the
     * same action.
     */
    fun asMap(): Map<String, Any?> = mapOf("action" to action.value, "actionType" to actionType.type, "url" to url)

    companion object {
        // A null object or missing keys give NotDefined, NotDefined and an empty URL, because
        // optInt falls back to 0 and optString to an empty string.
        @JvmStatic
        fun from(json: JSONObject?): NUINotificationActionInfo = NUINotificationActionInfo(
            Action.from(json?.optInt("action") ?: 0),
            ActionType.from(json?.optInt("actionType") ?: 0),
            json?.optString("url").orEmpty(),
        )
    }
}
