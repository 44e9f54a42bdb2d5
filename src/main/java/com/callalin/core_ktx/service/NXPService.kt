package com.callalin.core_ktx.service

import com.callalin.core.android.NXPApplicationConfigInterface.ServerType
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.networking.NXPAuthorizedRequest
import com.callalin.core_ktx.core.networking.NXPDefaultRequestManager
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPGetCountryResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.gtable.response.NXPGtableResponse

/**
 * The entered service as the Kotlin side sees it: the account service registers itself
 * ([setService]), the game table is fetched after entering, and the device's country is asked of
 * the account server.
 */
object NXPService {
    private val manager = NXPDefaultRequestManager()
    /**
     * This is null until the account service registers; the getters below fall back to UNKNOWN and
     * "".
     */
    private var service: INXPService? = null

    /** The game table of the entered service, once fetched. */
    @Volatile
    var gtable: NXPGtableResponse? = null
        private set

    @JvmStatic
    fun setService(service: INXPService?) {
        // Passing null unregisters, and the getters return their fallbacks again.
        this.service = service
    }

    fun getAuthenticationEnvironment(): NXPAuthenticationEnvironment =
        service?.getAuthenticationEnvironment() ?: NXPAuthenticationEnvironment.UNKNOWN

    val appAppAuthLoginIconUrl: String
        get() = service?.getAppAppAuthLoginIconUrl().orEmpty()

    /**
     * Fetches and keeps the game table of the configured service.
     */
    fun fetchGtable(callback: NXPNetworkCallback<NXPGtableResponse>?) {
        // The service id is read when the call is made, not cached.
        val serviceId = NXPApplicationConfigManager.getInstance().serviceId
        manager.enqueue(
            NXPAuthorizedRequest(ServerType.Gateway, "/v1/gtable/$serviceId"),
            NXPGtableResponse::class.java,
            object : NXPNetworkCallback<NXPGtableResponse> {
                override fun onSuccess(response: NXPGtableResponse) {
                    // The table is stored before the caller is called back, so the callback can
                    // already read gtable. A failure leaves any earlier table in place.
                    gtable = response
                    callback?.onSuccess(response)
                }

                override fun onFailure(error: NXPError) {
                    callback?.onFailure(error)
                }
            },
        )
    }

    /**
     * The country of the device by its carrier's codes (0 when unknown).
     */
    fun getCountry(mnc: Int, mcc: Int, callback: NXPNetworkCallback<NXPGetCountryResponse>) {
        // The codes go as integers, so an MNC of "05" is sent as 5.
        manager.enqueue(
            NXPAuthorizedRequest(ServerType.Toy, "/sdk/getCountry", NXPHttpMethod.POST, mapOf("mnc" to mnc, "mcc" to mcc)),
            NXPGetCountryResponse::class.java,
            callback,
        )
    }
}
