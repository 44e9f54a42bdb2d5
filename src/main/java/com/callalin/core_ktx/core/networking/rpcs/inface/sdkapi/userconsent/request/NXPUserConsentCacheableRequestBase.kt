/*
 * Adds a per-user response cache to consent requests: all cached popups for one guid live in a
 * single preference entry, stored as a map from placement code to NXPGetConsentPopupResponse.
 * getCachedResponse decodes that entry and returns the value for this placement. saveCacheIfNeeded
 * decodes the entry, replaces this placement's value and writes the whole map back.
 * removeCacheResponse drops the entry, and with it every placement at once. Reads and writes both
 * need a non-empty guid and placement code.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.util.NXByteUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.interfaces.NXPIOCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil

import java.util.HashMap
import java.util.LinkedHashMap

import kotlin.text.Charsets

abstract class NXPUserConsentCacheableRequestBase(
    val guid: String,
    private val placementCode: String
) : NXPIOCacheable, NXPUserConsentRequestBase() {
    /**
     * One key per guid, e.g. guid "abc" gives "UserConsent_abc"; all placements for that guid
     * share it.
     */
    override val identifier: String = "UserConsent_${guid}"

    companion object {
        // The cache holds a hex-encoded UTF-8 JSON map of responses keyed by placement code.
        private fun makeCacheHashMap(aCachedValue: String): HashMap<String, NXPGetConsentPopupResponse> {
            val type =
                TypeToken.getParameterized(
                    HashMap::class.java, String::class.java, NXPGetConsentPopupResponse::class.java
                ).type

            // A null parse result becomes an empty map, so a first save starts from nothing and a
            // lookup finds no entry.
            return NXPJsonUtil.fromObject<HashMap<String, NXPGetConsentPopupResponse>>(
                String(NXByteUtil.HexStringToBytes(aCachedValue), Charsets.UTF_8),
                type
            ) ?: LinkedHashMap()
        }
    }

    override fun getCachedResponse(): NXPResponse? {
        ToyLog.dd("### getCachedResult()")
        if (guid.isNotEmpty() && placementCode.isNotEmpty()) {
            val cacheString: String = preferenceController.getCachedResponse(identifier)
            val cacheHashMap = makeCacheHashMap(cacheString)
            // Lookup by placement code, e.g. "P1"; a placement never saved yields null.
            return cacheHashMap[placementCode]
        }
        return null
    }

    override fun saveCacheIfNeeded(nxpResponse: NXPResponse) {
        ToyLog.dd("### saveCacheIfNeeded()")
        val rootJson = NXPJsonUtil.fromJsonString<JsonObject>(nxpResponse.toJsonString())
        if (guid.isEmpty() || placementCode.isEmpty()) {
            ToyLog.dd("### Invalid cache key information")
            return
        }
        // A missing result object or agreementStatus falls back to 0 before the comparison below.
        val agreementStatus =
            (rootJson?.get("result") as? JsonObject)?.get("agreementStatus")?.let {
                NXPJsonUtil.fromObject(it.toString(), NXPUserConsentAgreementStatus::class.java)?.value
            } ?: 0
        if (agreementStatus <= NXPUserConsentAgreementStatus.None.value) {
            ToyLog.dd("### agreement_status type '0' is not cached")
            return
        }

        // Reading the current map first keeps the other placements' entries when this one is added
        // or replaced.
        val cacheString: String = preferenceController.getCachedResponse(identifier)
        val cacheHashMap = makeCacheHashMap(cacheString)

        cacheHashMap[placementCode] = NXPJsonUtil.fromObject(nxpResponse.toJsonString(), NXPGetConsentPopupResponse::class.java)
        preferenceController.setCachedResponse(
            identifier,
            toHexByteString(cacheHashMap)
        )
        ToyLog.dd("### saveCacheIfNeeded is completed")
    }

    override fun removeCacheResponse(): Boolean {
        NXToyCommonPreferenceController.getInstance().removeCacheResponse(identifier)
        // Returns true whether or not an entry existed.
        return true
    }
}
