/*
 * Holds one push button and moves it across a Parcel as JSON text. toJson uses the same name and
 * actionInfo keys that from reads, so writeToParcel and CREATOR round-trip through toJson and
 * from.
 */
package com.callalin.platform.ui.push.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * A button of a push: its label and its action. It travels as its JSON.
 */
class NUINotificationButtonInfo(val name: String, val actionInfo: NUINotificationActionInfo) : Parcelable {

    /**
     * Here the action is nested as a map, while toJson nests it as a JSONObject so that the text
     * can be parsed back.
     */
    fun asMap(): Map<String, Any?> = mapOf("name" to name, "actionInfo" to actionInfo.asMap())

    fun toJson(): JSONObject = JSONObject().put("name", name).put("actionInfo", JSONObject(actionInfo.asMap()))

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(toJson().toString())
    }

    companion object {
        @JvmStatic
        fun from(json: JSONObject): NUINotificationButtonInfo =
            NUINotificationButtonInfo(json.optString("name"), NUINotificationActionInfo.from(json.optJSONObject("actionInfo")))

        @JvmField
        val CREATOR = object : Parcelable.Creator<NUINotificationButtonInfo> {
            // A null string reads as an empty object, which gives a button with an empty name and
            // a NotDefined action.
            override fun createFromParcel(source: Parcel) = from(JSONObject(source.readString() ?: "{}"))
            override fun newArray(size: Int) = arrayOfNulls<NUINotificationButtonInfo>(size)
        }
    }
}
