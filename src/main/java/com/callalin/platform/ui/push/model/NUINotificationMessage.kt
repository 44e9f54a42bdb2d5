/*
 * Wraps a push's string key/value data and exposes each field as a property read from a fixed key.
 * Most properties are getters that read the map on each access, while url and sound are read once
 * at construction. Parcelling writes the data as one JSON string, followed by isLocalPush and then
 * iconResource, and CREATOR reads them back in that order.
 */
package com.callalin.platform.ui.push.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray
import org.json.JSONObject

/**
 * A push message as the push server sends it (the data of the FCM message), or a local push.
 * The raw values travel with it: [asMap] is what the acks and logs send back.
 */
class NUINotificationMessage @JvmOverloads constructor(
    private val data: Map<String, String>,
    val isLocalPush: Boolean = false,
) : Parcelable {
    /**
     * A missing key gives null, and nothing is checked here. A pushId may therefore be
     * non-numeric, which onMessageReceived tests with toIntOrNull.
     */
    val pushId: String? get() = data["pushId"]
    val svcId: String? get() = data["svcId"]
    val metaString: String? get() = data["meta"]
    val subject: String? get() = data["subject"]
    val body: String? get() = data["body"]
    val bigContentTitle: String? get() = data["bigContentTitle"]
    val bigContentText: String? get() = data["bigContentText"]
    val url: String? = data["url"]
    val videoUrlType: String? get() = data["videoUrlType"]
    val sound: String? = data["sound"]
    val iconUrl: String? get() = data["iconUrl"]
    val console: String? get() = data["console"]
    val abGroup: String? get() = data["abGroup"]
    val pushSourceType: String? get() = data["pushSourceType"]

    /** The notification's accent colour, 0 when none is given. */
    val color: Int get() = data["color"]?.let { runCatching { android.graphics.Color.parseColor(it) }.getOrNull() } ?: 0

    /** The small icon; the host application's icon unless set. */
    var iconResource: Int = android.R.drawable.sym_def_app_icon

    /**
     * Built anew on each read. A missing or non-numeric style reaches StyleType.from as null, and
     * this getter never returns null.
     */
    val styleInfo: NUINotificationStyleInfo?
        get() = NUINotificationStyleInfo(NUINotificationStyleInfo.StyleType.from(data["style"]?.toIntOrNull()))

    /**
     * An empty imgUrl counts as absent and gives null.
     */
    val bigPictureImageInfo: NUINotificationImageInfo?
        get() = data["imgUrl"]?.takeIf { it.isNotEmpty() }?.let { NUINotificationImageInfo(it) }

    /**
     * Buttons come as a JSON array string that is parsed on each read. Any parse error, such as
     * text that is not an array, gives null rather than a partial list.
     */
    val buttonInfoList: List<NUINotificationButtonInfo>?
        get() = data["buttons"]?.let { json ->
            runCatching {
                val array = JSONArray(json)
                (0 until array.length()).map { NUINotificationButtonInfo.from(array.getJSONObject(it)) }
            }.getOrNull()
        }

    /**
     * Returns a copy, so a caller that changes the map leaves the message unchanged.
     */
    fun asMap(): Map<String, Any?> = HashMap<String, Any?>(data)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Values round-trip as strings because createFromParcel reads them back with optString.
        dest.writeString(JSONObject(data).toString())
        dest.writeInt(if (isLocalPush) 1 else 0)
        // iconResource does not come from the data, so it must be written on its own to survive
        // the Parcel.
        dest.writeInt(iconResource)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NUINotificationMessage> {
            override fun createFromParcel(source: Parcel): NUINotificationMessage {
                val json = JSONObject(source.readString() ?: "{}")
                val data = json.keys().asSequence().associateWith { json.optString(it) }
                // isLocalPush must be read before iconResource to match the write order.
                return NUINotificationMessage(data, source.readInt() == 1).apply { iconResource = source.readInt() }
            }

            override fun newArray(size: Int) = arrayOfNulls<NUINotificationMessage>(size)
        }
    }
}
