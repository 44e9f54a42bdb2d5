/*
 * Reads and writes the app's country and locale in the common preference store, falling back to
 * the device's default Locale when nothing is stored. Both setters ignore null, and setLocale also
 * passes the code to NXLog. Localized contexts and strings are built from the stored locale, with
 * string lookup handed to NUILocalizedString. loadLocatedCountry turns the SIM's MCC and MNC into
 * numbers and asks NXPService for the country. It reports the error, the country code and the
 * numeric code to the listener, and uses the stored country if the request fails.
 */
package com.callalin.platform.ui.util

import android.content.Context
import android.content.res.Configuration
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Localization
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPGetCountryResponse
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.stat.NXLog
import java.util.Locale
import kotlin.ranges.coerceAtLeast

class NUILocaleManager {

    companion object {
        @JvmStatic
        fun getCountry(): NXPLocale.COUNTRY {
            var countryCode =
                NXToyCommonPreferenceController.getInstance().country
            // A null or empty stored value falls back to the device country, for example "KR",
            // before it is mapped to a COUNTRY.
            if (countryCode.isNullOrEmpty()) {
                countryCode = Locale.getDefault().country
            }
            return NXPLocale.getCountryCode(countryCode!!)
        }

        fun setCountry(country: NXPLocale.COUNTRY?) {
            if (country != null) {
                NXToyCommonPreferenceController.getInstance().country =
                    country.countryCode
            }
        }

        @JvmStatic
        fun getLocale(): NXPLocale.LOCALE {
            var locale =
                NXToyCommonPreferenceController.getInstance().locale
            // The device locale string, for example "ko_KR", is also used when the preference
            // object itself is null, not only when the stored locale is empty.
            if (NXToyCommonPreferenceController.getInstance().preference == null || locale.isNullOrEmpty()) {
                locale = Locale.getDefault().toString()
            }
            return NXPLocale.getLocaleCode(locale!!)
        }

        fun setLocale(locale: NXPLocale.LOCALE?) {
            if (locale != null) {
                NXToyCommonPreferenceController.getInstance().locale =
                    locale.localeCode
                // The logging layer is kept on the same locale code that was just stored.
                NXLog.getInstance().setAppLocale(locale.localeCode)
            }
        }

        @JvmStatic
        @JvmOverloads
        fun localizedContext(
            context: Context,
            locale: NXPLocale.LOCALE = getLocale(),
        ): Context {
            // Only the locale is set on a blank Configuration, so the returned context overrides
            // nothing else of the given context. The default argument calls getLocale() again on
            // each call, and @JvmOverloads gives Java callers a one-argument form.
            val config = Configuration()
            config.setLocale(locale.toStandardLocale())
            return context.createConfigurationContext(config)
        }

        /**
         * 스트링 id, locale 로 스트링을 가져오고 싶은 경우, 대부분의 경우 이걸 쓰면 됨.
         * 현재 앱의 locale 을 기반으로 스트링을 가져옴
         * @param resourceId 스트링 id
         * @return 스트링
         */
        fun getString(context: Context, resourceId: Int): String {
            return getString(context, resourceId, getLocale().localeCode)
        }

        /**
         * @param resourceId 스트링 id
         * @param locale 스트링을 가져 오고 싶은 locale
         * @return 스트링
         */
        fun getString(context: Context, resourceId: Int, locale: String): String {
            val validLocale = if (locale.isEmpty()) "" else locale
            // Negative ids become 0 and then return "", for example -5 becomes 0 and the result is
            // "". An empty locale is passed on, and NUILocalizedString then uses the device
            // locale.
            val validId = resourceId.coerceAtLeast(0)
            if (validId == 0) return ""

            return NUILocalizedString.getText(context, validLocale, validId)
        }

        @JvmStatic
        fun loadLocatedCountry(context: Context, listener: ((NXPError, String, Int) -> Unit)?) {
            val mcc = NXPTelephonyUtil.getMcc(context)
            val mnc = NXPTelephonyUtil.getMnc(context)
            // mobile country code : 통신사가 관할하고 있는 나라
            var mccValue = 0
            var mncValue = 0
            // mnc is parsed before mcc, and both fields are assigned only after both parse. If mnc
            // is "05" and mcc is "abc", the exception leaves both at 0. A null value counts as 0.
            try {
                // both values stay 0 unless both parse
                val parsedMnc = mnc?.toInt() ?: 0
                val parsedMcc = mcc?.toInt() ?: 0
                mncValue = parsedMnc
                mccValue = parsedMcc
            } catch (e: Exception) {
            }
            NXPService.getCountry(mncValue, mccValue, object :
                NXPNetworkCallback<NXPGetCountryResponse> {
                override fun onSuccess(response: NXPGetCountryResponse) {
                    // A missing result or country gives "" to the lookup. The listener always gets
                    // an NXPError built from the response's error fields, even on success.
                    val country = response.result?.country ?: ""
                    val countryCodeNumber =
                        NXPLocale.getCountryCode(country).countryCodeNumber
                    listener?.invoke(
                        NXPError(
                            response.errorCode, response.errorText,
                            response.errorDetail
                        ), country, countryCodeNumber
                    )
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.d(
                        Localization.COUNTRY,
                        "loadLocatedCountry result(failed):$nxpError"
                    )
                    // On failure the listener gets the stored or device country from getCountry(),
                    // which is called once for each value.
                    listener?.invoke(nxpError, getCountry().countryCode, getCountry().countryCodeNumber)
                }
            })
        }
    }
}
