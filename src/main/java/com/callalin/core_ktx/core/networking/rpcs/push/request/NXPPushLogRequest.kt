/*
 * Builds the body of a push-log POST that goes to an analytics host instead of the push server.
 * Identity and country fields come from the received message map when one is given; otherwise they
 * come from the current session, the stored device id and the default locale. In both cases the
 * body also gets the service id, a creation time, the log type with the nested log object, and the
 * OS type. baseUrl replaces the base class push-server URL with https plus the configured
 * analytics host, with any scheme removed.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.localization.NXPLocale
import java.util.Locale

/**
 * Create log information for pushes received with annotations.
 *
 * @param [logObject] Mapping json's command.extra object
 * @param [message] FCM message object
 * @property [pathVariable] no path variable
 * @property [requestValues] requests post with body values
 * @property [headers] basic header
 * @property [additionalHeaders] custom additional header
 * @property [path] endpoint path
 * @property [baseUrl] request base url
 */
class NXPPushLogRequest constructor(
    val logObject: Map<String, Any>,
    val message: Map<String, Any>?,
    val npsn: String? = NXToySessionManager.getInstance().getValidSession()?.userId ?: "0",
) : NXPPushRequestBase() {
    override val pathVariable: List<Pair<String, String>>? = null
    override var requestValues: Map<String, Any>? = mutableMapOf<String, Any>().also { values ->
        if (message != null) {
            (message["udid"])?.let { udid ->
                if (udid.toString().isNotEmpty()) {
                    // An empty udid string is skipped, so the body then has no mid key.
                    values[KEY_NXLOG_PUSH_LOG_MID] = udid.toString()
                }
            }
            // The same message npsn value fills both the npsn and guid keys.
            message["npsn"]?.let { npsn ->
                values[KEY_NXLOG_PUSH_LOG_NPSN] = npsn
                values[KEY_NXLOG_PUSH_LOG_GUID] = npsn
            }

            (message["countryCode"])?.let { countryCode ->
                if (countryCode.toString().isNotEmpty()) {
                    // The message country code is parsed as an integer and mapped to a country
                    // code through NXPLocale.
                    values[KEY_NXLOG_PUSH_LOG_COUNTRY_NAME] =
                        NXPLocale.getCountryFromCodeNumber(countryCode.toString().toInt()).countryCode
                }
            }
        } else {
            // The npsn default is "0" when there is no valid session, and only positive ids are
            // sent, so neither npsn nor guid is added in that case.
            if (npsn != null && npsn.toLong() > 0) {
                values[KEY_NXLOG_PUSH_LOG_NPSN] = npsn
                values[KEY_NXLOG_PUSH_LOG_GUID] = npsn
            }
            NXToyCommonPreferenceController.getInstance().uuid2.let {
                values[KEY_NXLOG_PUSH_LOG_MID] = it
            }

            // Uses the region of the device default locale, not a value from the message.
            val country = Locale.getDefault().country
            values[KEY_NXLOG_PUSH_LOG_COUNTRY_NAME] =
                NXPLocale.getCountryCode(country).countryCode
        }

        // serviceid is left out when the config returns an empty string.
        getAnalyticsServiceIDString().let {
            if (it.isNotEmpty()) {
                values[KEY_NXLOG_PUSH_LOG_SERVICE_ID] = it
            }
        }
        values[KEY_NXLOG_PUSH_LOG_CREATE_DATE] =
            NXPDateUtil.changeHour(
                "",
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                0
            )
        // type holds the literal "TOY_PushLog", and the next line stores the log object under that
        // same key, so type names the key that carries the payload.
        values[KEY_NXLOG_PUSH_LOG_TYPE] = KEY_NXLOG_TOY_PUSH_LOG_TYPE
        values[KEY_NXLOG_TOY_PUSH_LOG_TYPE] = logObject
        values[KEY_NXLOG_PUSH_LOG_OS_TYPE] = VALUE_NXLOG_PUSH_LOG_OS_TYPE
    }
    override val path: String = KEY_POST_NXLOG_REQUEST_END_POINT
    /**
     * This is a getter, so the analytics host is read from config on every access.
     */
    override val baseUrl: String
        get() =
            String.format(KEY_POST_NXLOG_REQUEST_API_URL_FORMAT, KEY_POST_NXLOG_REQUEST_API_SCHEME, getRegionHostString())

    private fun getRegionHostString(): String {
        val host = NXPApplicationConfigManager.getInstance().getAnalyticsRegionHost()

        return if (host.contains("://")) {
            val splits = host.split("://")
            splits.subList(0, splits.indexOfLast { it.isNotEmpty() } + 1)[1]
        } else host
    }

    private fun getAnalyticsServiceIDString(): String {
        return NXPApplicationConfigManager.getInstance().getAnalyticsServiceID()
    }

    companion object {
        private const val KEY_NXLOG_TOY_PUSH_LOG_TYPE = "TOY_PushLog"
        private const val KEY_POST_NXLOG_REQUEST_API_SCHEME: String = "https"
        private const val KEY_POST_NXLOG_REQUEST_API_URL_FORMAT: String = "%s://%s/"
        private const val KEY_POST_NXLOG_REQUEST_END_POINT: String = "client.all"
        private const val KEY_NXLOG_PUSH_LOG_SERVICE_ID = "serviceid"
        private const val KEY_NXLOG_PUSH_LOG_GUID = "guid"
        private const val KEY_NXLOG_PUSH_LOG_COUNTRY_NAME = "countryname"
        private const val KEY_NXLOG_PUSH_LOG_CREATE_DATE = "createdate"
        private const val KEY_NXLOG_PUSH_LOG_TYPE = "type"
        private const val KEY_NXLOG_PUSH_LOG_OS_TYPE = "ostype"
        private const val KEY_NXLOG_PUSH_LOG_MID = "mid"
        private const val KEY_NXLOG_PUSH_LOG_NPSN = "npsn"
        private const val VALUE_NXLOG_PUSH_LOG_OS_TYPE = "2"
    }
}
