package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.util.NXByteUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * A request whose answer NXPNetworkManager may take from a cache instead of the network.
 */
interface NXPCacheable {
    fun getCachedResponse(): NXPResponse?

    fun saveCacheIfNeeded(nxpResponse: NXPResponse)

    fun removeCacheResponse(): Boolean
}

/**
 * A cacheable request that keeps its answers in the SDK's preferences under [identifier], as the
 * hex of their JSON.
 */
interface NXPIOCacheable : NXPCacheable {
    /**
     * The preference key the answers are stored under.
     */
    val identifier: String

    val preferenceController: NXToyCommonPreferenceController
        get() = NXToyCommonPreferenceController.getInstance()

    /**
     * The value's JSON as UTF-8 bytes, two hex digits per byte, so "{}" becomes four digits.
     */
    fun toHexByteString(value: Any): String =
        NXByteUtil.bytesToHexString(NXPJsonUtil.toJsonString(value).toByteArray(Charsets.UTF_8))
}
