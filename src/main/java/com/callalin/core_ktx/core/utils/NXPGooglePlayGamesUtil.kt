package com.callalin.core_ktx.core.utils

import android.content.Context

object NXPGooglePlayGamesUtil {
    /**
     * The system feature Google Play Games for PC declares.
     */
    private const val HPE_EXPERIENCE_FEATURE = "com.google.android.play.feature.HPE_EXPERIENCE"

    /**
     * True when the app runs on Google Play Games for PC, which lacks phone permissions.
     */
    @JvmStatic
    fun isHpePlatform(context: Context): Boolean =
        context.packageManager.hasSystemFeature(HPE_EXPERIENCE_FEATURE)
}
