package com.callalin.core_ktx.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager

/**
 * The SIM operator's country and network codes, and the phone number when the app may read it.
 */
object NXPTelephonyUtil {
    /**
     * simOperator is the three-digit MCC followed by the MNC. Anything under five characters
     * counts as no operator, so the substrings below stay in range. For example, "45005" gives
     * "450" and "05".
     */
    private fun operator(context: Context): String? =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simOperator?.takeIf { it.length >= 5 }

    /** The mobile country code ("450"), or null without a SIM. */
    @JvmStatic
    fun getMcc(context: Context): String? = operator(context)?.substring(0, 3)

    /** The mobile network code ("05"), or null without a SIM. */
    @JvmStatic
    fun getMnc(context: Context): String? = operator(context)?.substring(3)

    /** The line's number, or "" when there is none or the permission is missing. */
    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmStatic
    fun getPhoneNumber(context: Context): String =
        try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.line1Number.orEmpty()
        } catch (e: SecurityException) {
            ""
        }
}
