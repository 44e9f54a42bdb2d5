/*
 * Carries the custom title and the four row labels of the push settings screen across a Parcel, as
 * five nullable strings.
 */
package com.callalin.platform.ui.push

import android.os.Parcel
import android.os.Parcelable

/**
 * The push settings screen's title and row labels; a blank label keeps the SDK's own.
 */
class NUIPushMenuOption @JvmOverloads constructor(
    var title: String? = null,
    var pushLabelName: String? = null,
    var nightPushLabelName: String? = null,
    var smsLabelName: String? = null,
    var emailLabelName: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The fields are written in constructor order, and createFromParcel reads them back in
        // that same order. A new field must be added at the same position in both places.
        listOf(title, pushLabelName, nightPushLabelName, smsLabelName, emailLabelName).forEach { dest.writeString(it) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NUIPushMenuOption> {
            override fun createFromParcel(source: Parcel) = NUIPushMenuOption(
                source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
            )

            override fun newArray(size: Int) = arrayOfNulls<NUIPushMenuOption>(size)
        }
    }
}
