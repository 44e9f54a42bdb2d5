/*
 * Drives the SDK's sign-in, user-info and push-policy requests against a separately started
 * account-server process under Robolectric. Each test gets a fresh AccountServerProcess in
 * @Before, which also points the SDK config at it, and @After stops it. The test signs in as a
 * guest twice to check that the account is created only once. It then stores that user as the
 * session and reads the account back. Finally it posts and reads push policies through both the
 * postman requests and the RPC-layer manager, so both paths are seen to share the server's stored
 * policies.
 */
package com.callalin.core

import com.callalin.core.push.request.v2.NXToyGetPolicyRequest
import com.callalin.core.push.request.v2.NXToyPostPolicyRequest
import com.callalin.core.push.result.v2.NXToyGetPolicyResult
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.networking.rpcs.push.NXPPushRequestManager
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPGetPolicyRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPPostPolicyRequest
import com.callalin.core_ktx.core.networking.rpcs.push.response.NXPPushPolicyResponse
import com.callalin.platform.auth.NXPUpdatedUser
import kotlinx.coroutines.runBlocking
import kr.co.callalin.npaccount.auth.request.NXToyGetUserInfoRequest
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import kr.co.callalin.npaccount.auth.result.internal.ToyUserInfoResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The SDK's requests reach the account server stand-in (stubs/account-server), run as its own program. */
@RunWith(RobolectricTestRunner::class)
class AccountServerTest {
    private lateinit var server: AccountServerProcess

    @Before
    fun startStandIn() {
        server = AccountServerProcess()
    }

    @After
    fun stopStandIn() {
        server.close()
    }

    /**
     * Posts a guest sign-in with the session's credential and fixed password and device ids;
     * awaitResult idles the main looper until the answer arrives, and the cast throws if a
     * different result type comes back.
     */
    private fun signInAsGuest(): ToyLoginResult = awaitResult {
        NXToyRequestPostman.getInstance().postRequest(
            NXToySignInRequest(
                NXToySessionManager.getInstance().authRequestCredential, null, "PASSWORD".toCharArray(),
                "device-uuid", "device-uuid2", NXToyLoginType.LoginTypeGuest.value, NXToySignInRequestOptionalBody(null),
            ),
            it,
        )
    } as ToyLoginResult

    @Test
    fun postmanSignsInAndReadsTheAccountBackAndTheRpcLayerIsAnswered() = runBlocking {
        val first = signInAsGuest()
        assertEquals(NXToyErrorCode.SUCCESS.code, first.errorCode)
        // With the same device ids, the first sign-in creates the account (1) and the second
        // reuses it (0), keeping the same npSN.
        assertEquals(1, first.result.isNewUser)
        val again = signInAsGuest()
        assertEquals(0, again.result.isNewUser)
        assertEquals(first.result.npSN, again.result.npSN)

        // Makes the second sign-in's id, type and token the current user before the user-info
        // request is sent.
        NXToySessionManager.getInstance().onUpdateUser(
            NXPUpdatedUser.Builder().setUserId(again.result.guid).setType(again.result.memberType).setNpToken(again.result.npToken).build(),
        )
        val info = awaitResult { NXToyRequestPostman.getInstance().postRequest(NXToyGetUserInfoRequest(), it) } as ToyUserInfoResult
        assertEquals(NXToyErrorCode.SUCCESS.code, info.errorCode)
        assertEquals(first.result.npSN, info.result.npsnUserInfo.npsn)
        assertEquals(NXToyLoginType.LoginTypeGuest.value, info.result.npsnUserInfo.memType)

        // Enables the "night" policy under the "push" group.
        val night = mapOf("name" to "push", "policies" to mapOf("night" to mapOf("name" to "night", "enable" to true)))
        val posted = awaitResult { NXToyRequestPostman.getInstance().postRequest(NXToyPostPolicyRequest(night, null), it) }
        assertEquals(NXToyErrorCode.SUCCESS.code, posted.errorCode)
        val policy = awaitResult { NXToyRequestPostman.getInstance().postRequest(NXToyGetPolicyRequest("ko_KR"), it) } as NXToyGetPolicyResult
        // The !! throws and fails the test if the read-back policy lacks "night".
        assertEquals(true, policy.push.policies["night"]!!.enable)

        // the RPC layer's own form of the policy: set, then read back parsed
        val rpc = NXPPushRequestManager()
        // The RPC form posts a flat name-to-enable map plus a separate map of labels, here turning
        // "ad" off with label "Ads".
        assertTrue(rpc.execute(NXPPostPolicyRequest(mapOf("ad" to false), mapOf("ad" to "Ads")), NXPEmptyResponse::class.java).isSuccess)
        val read = rpc.execute(NXPGetPolicyRequest("ko_KR"), NXPPushPolicyResponse::class.java).getOrThrow()
        // The read holds both "night", posted earlier by the postman request, and "ad", posted by
        // the RPC call, each flattened to its enable value.
        assertEquals(mapOf("night" to true, "ad" to false), read.push)
        assertEquals("Ads", read.kind!!["ad"])
    }
}
