/*
 * Checks the coroutine network layer against LocalServer. It covers the stamp API's enter and
 * country-check calls, the push ack and push registration, and a call to an address where no
 * server runs. Replies are chosen per request, by path or by a status variable the test changes
 * between calls. server.received shows what was sent, so each case checks both the parsed answer
 * and the outgoing path, headers or body.
 */
package com.callalin.core_ktx.core.networking

import com.callalin.core.LocalServer
import com.callalin.core.Reply
import android.os.Looper
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.push.NXPPush
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.networking.rpcs.push.NXPPushRequestManager
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPPushAckRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NXPNetworkManagerTest {
    /**
     * Shared enter request, used by the stamp test and the unreachable-server test.
     */
    private val enter = NXPStampApi.Sdk(NXPStampApi.SdkApi.Enter("ticket", "GOOGLE", "client", "app.pkg"))

    @Test
    fun stampAnswersAndStampErrorsAreRead() = runBlocking {
        LocalServer { exchange ->
            if (exchange.path.contains("/v1/enter")) {
                Reply(200, """{"public_key":"KEY","delivery_v2":true}""")
            } else {
                Reply(400, """{"error_code":7,"error":"not sold here","error_description":"country"}""")
            }
        }.use { server ->
            val entered = NXPStampApiService().enter(enter).getOrThrow()
            assertEquals("KEY", entered.publicKeyData)
            assertTrue(entered.isDeliveryV2)
            val sent = server.received.first()
            // The call goes under /gamestamp/v1 with market, client and package as query
            // parameters, and the ticket is sent as a Bearer authorization header.
            assertEquals("/gamestamp/v1/enter?market_type=GOOGLE&client_id=client&package_name=app.pkg", sent.path)
            assertEquals("Bearer ticket", sent.headers["authorization"])

            val refused = NXPStampApiService()
                .checkCountry(NXPStampApi.Sdk(NXPStampApi.SdkApi.CheckCountry("ticket", "client", "user", "item")))
                .exceptionOrNull() as NXPError
            assertEquals(7, refused.errorCode)
            assertEquals("not sold here", refused.errorText)
            assertEquals("country", refused.errorDetail)
        }
    }

    @Test
    fun pushAckIsPostedAndPushErrorsAreRead() = runBlocking {
        var status = 200
        // The status is read at each request; 200 and 502 reply with an empty body, and only 404
        // carries a JSON error.
        LocalServer { Reply(status, if (status != 404) "" else """{"errorCode":5,"error":"gone","errorDescription":"no push"}""") }.use { server ->
            val acked = NXPPushRequestManager().execute(NXPPushAckRequest(mapOf("pushId" to "p1", "abGroup" to "")), NXPEmptyResponse::class.java)
            assertTrue(acked.isSuccess)
            val sent = server.received.single()
            assertEquals("/push/sdk/push/ack", sent.path)
            // The empty abGroup is sent as "0".
            assertTrue(String(sent.body).contains("\"abGroup\":\"0\""))

            status = 404
            val error = NXPPushRequestManager().execute(NXPPushAckRequest(mapOf("pushId" to "p1")), NXPEmptyResponse::class.java)
                .exceptionOrNull() as NXPError
            assertEquals(5, error.errorCode)
            assertEquals("gone", error.errorText)

            status = 502
            val bare = NXPPushRequestManager().execute(NXPPushAckRequest(mapOf()), NXPEmptyResponse::class.java).exceptionOrNull() as NXPError
            // A 502 with no body still yields an NXPError, with TOYSERVER_INTERNAL_SERVER_ERROR as
            // its code.
            assertEquals(NXToyErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.code, bare.errorCode)
        }
    }

    @Test
    fun pushRegistrationAnswersOnTheMainThread() {
        LocalServer { Reply(200) }.use { server ->
            var answered: Any? = null
            // The callback is answered on the main looper, so the loop idles it every 5 ms, for up
            // to 10 seconds, until a result is set.
            NXPPush.registerPush("push-token", "np-token", object : NXPNetworkCallback<NXPEmptyResponse> {
                override fun onSuccess(response: NXPEmptyResponse) { answered = response }
                override fun onFailure(error: NXPError) { answered = error }
            })
            val end = System.currentTimeMillis() + 10_000
            while (answered == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            assertTrue(answered is NXPEmptyResponse)
            val sent = String(server.received.single().body)
            // The body carries the push token and the service id "1234" set by LocalServer.
            assertTrue(sent.contains("\"pushToken\":\"push-token\"") && sent.contains("\"svcID\":\"1234\""))
        }
    }

    @Test
    fun unreachableServerIsAConnectionErrorAfterEveryAttempt() = runBlocking {
        // Only sets the config; nothing is listening at that address, so the call fails.
        LocalServer.configure("http://127.0.0.1:9")
        val error = NXPStampApiService().enter(enter).exceptionOrNull() as NXPError
        // The failure is reported as NETWORK_CONNECTION_LOST rather than thrown.
        assertEquals(NXToyErrorCode.NETWORK_CONNECTION_LOST.code, error.errorCode)
    }
}
