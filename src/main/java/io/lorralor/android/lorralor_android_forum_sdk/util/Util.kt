/*
 * Maps forum participants and emoji names to drawable resource ids, and turns UTC timestamp
 * strings into relative time text. profileIconResourceId and getForumImageId call each other. An
 * emoji name's position in the forum_emoji_image_name array picks the drawable at the same
 * position in the forum_emoji array, and a null name goes back through profileIconResourceId with
 * no participant, which ends at img_logoprofile.
 */
package io.lorralor.android.lorralor_android_forum_sdk.util

import android.content.Context
import android.icu.text.SimpleDateFormat
import android.icu.util.TimeZone
import android.text.format.DateUtils

import io.lorralor.android.lorralor_android_forum_sdk.R
import io.lorralor.sharedmodule.model.KmmCampaignParticipant

import java.text.ParseException
import java.util.Date

object Util {
    @JvmStatic
    fun profileIconResourceId(context: Context, participant: KmmCampaignParticipant?): Int {
        // A null participant yields img_logoprofile. A participant without forumEmoji gets the
        // first name in forum_emoji_image_name, so that array must not be empty.
        return participant?.let { participant ->
            val defaultProfileImage = context.resources.getStringArray(R.array.forum_emoji_image_name)[0]
            participant.forumEmoji?.let { emoji ->
                this.getForumImageId(context, emoji)
            } ?: this.getForumImageId(context, defaultProfileImage)
        } ?: R.drawable.img_logoprofile
    }

    @JvmStatic
    fun relativeTimeString(createdAt: String?): String? {
        return createdAt?.let {
            // The text is read as UTC with second precision. A string that does not parse gives
            // null instead of throwing.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            try {
                val source = simpleDateFormat.parse(createdAt)
                val now = Date()
                // The span is measured against the current time, with one minute as the smallest
                // unit reported.
                DateUtils.getRelativeTimeSpanString(source.time, now.time, DateUtils.MINUTE_IN_MILLIS).toString()
            } catch (e: ParseException) {
                null
            }
        }
    }

    @JvmStatic
    fun getForumImageId(context: Context, imageName: String?): Int {
        if (imageName == null) {
            return this.profileIconResourceId(context, null)
        }

        val imageNameList = context.resources.getStringArray(R.array.forum_emoji_image_name)
        val typedArray = context.resources.obtainTypedArray(R.array.forum_emoji)
        var drawableId = 0
        // Names and drawables are matched only by position, so an unknown name leaves the id at 0
        // rather than falling back to a default image.
        val index = imageNameList.toList().indexOf(imageName)
        if (index != -1) drawableId = typedArray.getResourceId(index, 0)
        // The TypedArray is recycled before returning, whether or not a match was found.
        typedArray.recycle()
        return drawableId
    }
}
