package com.callalin.core_ktx.auth

import com.callalin.core.android.NXPApplicationConfigInterface.ServerType
import com.callalin.core_ktx.core.networking.NXPAuthorizedRequest
import com.callalin.core_ktx.core.networking.NXPDefaultRequestManager
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * Account calls of the Kotlin side: a web token for the identity-verification page.
 */
object NXPAuth {
    /**
     * One request manager is shared by every call of this object.
     */
    private val manager = NXPDefaultRequestManager()

    interface EncryptForIdentityVerificationCallback {
        fun onComplete(state: String, webToken: String)

        fun onFailure(error: NXPError)
    }

    /**
     * Every field has a default, which gives the class a no-argument constructor. An empty state
     * or token is therefore a possible value.
     */
    internal data class IssueWebTokenResponse(val result: Result = Result()) : NXPResponse {
        data class Result(val state: String = "", val webToken: String = "")
    }

    /**
     * Asks the account gateway for a web token (and the state that goes with it) for the signed-in
     * user.
     */
    @JvmStatic
    fun issueWebToken(callback: EncryptForIdentityVerificationCallback) {
        // A POST with no values. The user is not passed as a parameter but taken from the
        // authorized request.
        manager.enqueue(
            NXPAuthorizedRequest(ServerType.Gateway, "/sdk/issueWebToken", NXPHttpMethod.POST, emptyMap()),
            IssueWebTokenResponse::class.java,
            object : NXPNetworkCallback<IssueWebTokenResponse> {
                // Only the result's state and webToken reach the caller.
                override fun onSuccess(response: IssueWebTokenResponse) =
                    callback.onComplete(response.result.state, response.result.webToken)

                override fun onFailure(error: NXPError) = callback.onFailure(error)
            },
        )
    }
}
