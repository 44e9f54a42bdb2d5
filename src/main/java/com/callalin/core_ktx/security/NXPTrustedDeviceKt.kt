/*
 * Asks the trusted-device server, with an authorized request to /v1/trusted-device/validate, for
 * this device's status. It turns the manager's two-method callback into one Kotlin lambda.
 */
package com.callalin.core_ktx.security

import com.callalin.core.android.NXPApplicationConfigInterface.ServerType
import com.callalin.core_ktx.core.networking.NXPAuthorizedRequest
import com.callalin.core_ktx.core.networking.NXPDefaultRequestManager
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * The trusted-device server's status of this device for the signed-in user.
 */
data class NXPValidateTrustedDeviceResponse(val result: Result = Result()) : NXPResponse {
    /**
     * Both counts default to 0 and result defaults to an empty Result, so an instance built
     * without arguments reads status 0.
     */
    data class Result(val status: Int = 0, val maxDeviceCount: Int = 0)
}

object NXPTrustedDeviceKt {
    private val manager = NXPDefaultRequestManager()

    /**
     * Calls back with the status, or with the error.
     */
    fun validateTrustedDevice(callback: (NXPValidateTrustedDeviceResponse?, NXPError?) -> Unit) {
        manager.enqueue(
            NXPAuthorizedRequest(ServerType.TrustedDevice, "/v1/trusted-device/validate"),
            NXPValidateTrustedDeviceResponse::class.java,
            object : NXPNetworkCallback<NXPValidateTrustedDeviceResponse> {
                // Each call gets exactly one non-null argument: the response on success, the error
                // on failure.
                override fun onSuccess(response: NXPValidateTrustedDeviceResponse) = callback(response, null)

                override fun onFailure(error: NXPError) = callback(null, error)
            },
        )
    }
}
