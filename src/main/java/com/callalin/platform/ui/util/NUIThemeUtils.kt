package com.callalin.platform.ui.util

import android.content.Context
import android.content.res.Configuration
import android.net.Uri

/**
 * The colour system the SDK's web pages are shown in: the device's night mode gives DARK, any
 * other mode LIGHT. Page URLs carry it as the "colorSystem" query parameter.
 */
object NUIThemeUtils {
    private const val KEY_COLOR_SYSTEM = "colorSystem"

    @JvmStatic
    fun getCurrentColorSystem(context: Context): NUIColorSystem {
        // The mask keeps only the night bits. Undefined and "no" both give LIGHT.
        val nightMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return if (nightMode == Configuration.UI_MODE_NIGHT_YES) NUIColorSystem.DARK else NUIColorSystem.LIGHT
    }

    /**
     * A colour system already on the URI is replaced.
     */
    @JvmStatic
    fun toCurrentColorSystemUri(uri: Uri, context: Context): Uri {
        // The query is rebuilt without colorSystem so the value is never doubled. Other values
        // keep their repeats but are grouped by name: "a=1&b=3&a=2" becomes "a=1&a=2&b=3".
        val builder = uri.buildUpon().clearQuery()
        for (name in uri.queryParameterNames) {
            if (name == KEY_COLOR_SYSTEM) continue
            for (value in uri.getQueryParameters(name)) builder.appendQueryParameter(name, value)
        }
        // Lowercase enum name: "dark" or "light".
        return builder
            .appendQueryParameter(KEY_COLOR_SYSTEM, getCurrentColorSystem(context).name.lowercase())
            .build()
    }

    @JvmStatic
    fun toCurrentColorSystemUrl(url: String, context: Context): String =
        toCurrentColorSystemUri(Uri.parse(url), context).toString()
}
