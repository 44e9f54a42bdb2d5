/*
 * Tests the two request caches against a LocalServer that records every request. EnterRequest is a
 * bolt POST with an empty body and COMMON crypto in both directions. PolicyRequest is a push
 * request whose own cache policy keeps only successes for a chosen number of seconds. Each case
 * sends the same request twice, and server.received shows whether the second one was answered from
 * cache.
 */
package com.callalin.core.requestpostman

import com.callalin.core.LocalServer
import com.callalin.core.Reply
import com.callalin.core.awaitResult
import com.callalin.core.requestpostman.cache.NXPRequestPostmanCache
import com.callalin.core.requestpostman.cache.interfaces.NXPCachePolicyInterface
import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.request.NXToyPushRequest
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.util.NXCrypto.NXCrypto
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NXPRequestPostmanCachesTest {
    private class EnterRequest(path: String) : NXToyBoltRequest(NXPAuthRequestCredential(null, null), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON) {
        init {
            setMethod(NXToyRequestMethod.POST)
            addPathToHttpURL(path)
            setMessageBody(mapOf<String, Any>())
        }
    }

    private class PolicyRequest(private val seconds: Long) : NXToyPushRequest(), NXPCachePolicyInterface {
        init {
            addPathToHttpURL("/sdk/push/cached")
        }

        /**
         * Only SUCCESS answers are eligible for the cache.
         */
        override fun shouldSaveCache(result: NXToyResult) = result.errorCode == NXToyErrorCode.SUCCESS.code

        override fun getCacheExpiryDate() = seconds
    }

    @Test
    fun boltCacheKeepsOnlyBusyAndMaintenanceAnswers() {
        var code = NXToyErrorCode.TOYSERVER_TOO_BUSY.code
        // The reply is encrypted with COMMON crypto to match the request; the lambda reads code at
        // each request, so changing code later changes what the server answers.
        LocalServer { Reply(200, NXCrypto().encrypt("""{"errorCode":$code}""".toByteArray(), NXToyCryptoType.COMMON, 0)) }.use { server ->
            val cache = NXPBoltRequestPostmanCache.getInstance()
            repeat(2) { assertEquals(code, awaitResult { cache.postRequest(EnterRequest("/sdk/busy.nx"), it) }.errorCode) }
            // Two busy answers but one server hit: the busy answer was cached and served the
            // second time.
            assertEquals(1, server.received.size)

            code = NXToyErrorCode.SUCCESS.code
            repeat(2) { assertEquals(code, awaitResult { cache.postRequest(EnterRequest("/sdk/fine.nx"), it) }.errorCode) }
            // A success is not kept by this cache, so both requests reach the server: 1 + 2 = 3.
            assertEquals(3, server.received.size)
        }
    }

    @Test
    fun requestCacheFollowsTheRequestsPolicy() {
        LocalServer { Reply(200, """{"errorCode":0,"errorText":"kept"}""") }.use { server ->
            val postman = NXToyRequestPostman.getInstance()
            // With a 60-second expiry the second call is answered from cache, so the server sees
            // one request.
            repeat(2) { assertEquals("kept", awaitResult { NXPRequestPostmanCache.postRequest(PolicyRequest(60), postman, it) }.errorText) }
            assertEquals(1, server.received.size)

            // With an expiry of -1 and the "expired" argument, both calls go out again: 1 + 2 = 3.
            repeat(2) { awaitResult { NXPRequestPostmanCache.postRequest(PolicyRequest(-1), "expired", postman, it) } }
            assertEquals(3, server.received.size)
        }
    }
}
