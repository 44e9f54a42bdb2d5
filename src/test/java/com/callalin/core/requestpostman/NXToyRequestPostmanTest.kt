/*
 * Drives NXToyRequestPostman under Robolectric against an in-process LocalServer and checks both
 * what goes out on the wire and which NXToyResult comes back. signIn runs before each test and
 * puts a guest user holding token "old" into the shared NXToySessionManager, so every EchoRequest
 * carries that session's credential, and the refresh test changes that token. cryptoOf, decode and
 * encoded read the crypto type header, plus the guid header as the key for NPSN, so the fake
 * server can decrypt a request body and encrypt its reply with the same scheme. post turns the
 * callback-based postRequest into a returned result through awaitResult.
 */
package com.callalin.core.requestpostman

import com.callalin.core.Exchange
import com.callalin.core.LocalServer
import com.callalin.core.Reply
import com.callalin.core.awaitResult
import com.callalin.core.push.request.v2.NXToyGetPolicyRequest
import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.request.NXToyRequest
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.platform.auth.NXPUpdatedUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NXToyRequestPostmanTest {
    /** A request to the account server as the SDK's sign-in requests make them. */
    private class EchoRequest(credential: NXPAuthRequestCredential) :
        NXToyBoltRequest(credential, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN) {
        /**
         * Both crypto types are NPSN, so the body is encrypted with the guid as key, and the reply
         * is parsed into NXToyCreateTokenResult, which is why the tests read result.npToken.
         */
        init {
            setMethod(NXToyRequestMethod.POST)
            addPathToHttpURL("/sdk/echo.nx")
            setMessageBody(mapOf<String, Any>("say" to "hi"))
            setResultClass(NXToyCreateTokenResult::class.java)
        }
    }

    /**
     * Runs before each test, so every test starts from the same guest session; the expired-token
     * test relies on the "old" value to tell a first send from a resend.
     */
    @Before
    fun signIn() {
        LocalServer.configure("http://127.0.0.1:9")
        NXToySessionManager.getInstance().onUpdateUser(
            NXPUpdatedUser.Builder().setUserId("1001").setType(NXToyLoginType.LoginTypeGuest.value).setNpToken("old").build(),
        )
    }

    /**
     * first throws if no type matches the x-toy-crypto-type header, and !! throws if a header is
     * missing; only NPSN takes a key, read from the guid header, while other types get 0.
     */
    private fun cryptoOf(exchange: Exchange): Pair<NXToyCryptoType, Long> {
        val type = NXToyCryptoType.values().first { it.value == exchange.headers["x-toy-crypto-type"]!!.toInt() }
        return type to if (type == NXToyCryptoType.NPSN) exchange.headers["guid"]!!.toLong() else 0L
    }

    /**
     * Reverses the request's encryption with the scheme and key that cryptoOf reads from that same
     * exchange.
     */
    private fun decode(exchange: Exchange): String =
        cryptoOf(exchange).let { (type, key) -> String(NXCrypto().decrypt(exchange.body, type, key)) }

    /**
     * Encrypts the reply with the request's own scheme and key, so the client decrypts it as it
     * would a real answer; the status is always 200.
     */
    private fun encoded(exchange: Exchange, json: String): Reply =
        cryptoOf(exchange).let { (type, key) -> Reply(200, NXCrypto().encrypt(json.toByteArray(), type, key)) }

    private fun post(request: NXToyRequest): NXToyResult =
        awaitResult { NXToyRequestPostman.getInstance().postRequest(request, it) }

    @Test
    fun boltRequestIsEncryptedBothWaysAndReadIntoItsResultClass() {
        // The server first checks the decrypted body, then answers with an encrypted success
        // carrying npToken "answer".
        LocalServer { exchange ->
            assertEquals("{\"say\":\"hi\"}", decode(exchange))
            encoded(exchange, """{"errorCode":0,"errorText":"","errorDetail":"","result":{"npToken":"answer"}}""")
        }.use { server ->
            val result = post(EchoRequest(NXToySessionManager.getInstance().authRequestCredential))

            assertEquals(NXToyErrorCode.SUCCESS.code, result.errorCode)
            assertEquals("answer", (result as NXToyCreateTokenResult).result.npToken)
            // single fails unless exactly one request arrived; the path gains a /toy prefix before
            // the /sdk/echo.nx set in EchoRequest, and nptoken carries the session token from
            // signIn.
            val sent = server.received.single()
            assertEquals("/toy/sdk/echo.nx", sent.path)
            assertEquals("1234", sent.headers["gid"])
            assertEquals("old", sent.headers["nptoken"])
        }
    }

    @Test
    fun expiredTokenIsRefreshedAndTheRequestSentAgain() {
        // Three routes: the token call answers "new", any request still carrying "old" gets
        // TOKEN_EXPIRED, and a resend with another token gets "done".
        LocalServer { exchange ->
            when {
                exchange.path.endsWith("/createNPToken.nx") ->
                    encoded(exchange, """{"errorCode":0,"result":{"npToken":"new"}}""")
                exchange.headers["nptoken"] == "old" ->
                    encoded(exchange, """{"errorCode":${NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.code}}""")
                else -> encoded(exchange, """{"errorCode":0,"result":{"npToken":"done"}}""")
            }
        }.use { server ->
            val result = post(EchoRequest(NXToySessionManager.getInstance().authRequestCredential))

            assertEquals("done", (result as NXToyCreateTokenResult).result.npToken)
            // The first echo fails as expired, the postman calls createNPToken, stores "new" in
            // the session and sends the echo again, which is answered "done".
            assertEquals(listOf("/toy/sdk/echo.nx", "/toy/sdk/createNPToken.nx", "/toy/sdk/echo.nx"), server.received.map { it.path })
            assertEquals("new", NXToySessionManager.getInstance().session.nptoken)
        }
    }

    @Test
    fun serverErrorsBecomeResults() {
        // A var captured by the handler lets one server answer the policy request with 400 first
        // and 503 later.
        var status = 400
        // plain.nx answers unencrypted JSON, other /toy/ paths get an encrypted busy error, and
        // the policy request takes the last branch with the current status.
        LocalServer { exchange ->
            if (exchange.path.endsWith("/plain.nx")) {
                Reply(200, """{"errorCode":0}""")
            } else if (exchange.path.startsWith("/toy/")) {
                encoded(exchange, """{"errorCode":${NXToyErrorCode.TOYSERVER_TOO_BUSY.code},"errorText":"busy","errorDetail":""}""")
            } else {
                Reply(status, """{"errorCode":4242,"error":"bad policy","errorDescription":"no such policy"}""")
            }
        }.use {
            // A 400 whose body has errorCode and error keeps the server's 4242 and uses error as
            // errorText.
            val clientError = post(NXToyGetPolicyRequest("ko_KR"))
            assertEquals(4242, clientError.errorCode)
            assertEquals("bad policy", clientError.errorText)

            status = 503
            // With 503 the same body yields TOYSERVER_INTERNAL_SERVER_ERROR instead of 4242.
            assertEquals(NXToyErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.code, post(NXToyGetPolicyRequest("ko_KR")).errorCode)

            // An encrypted error sent with status 200 comes back with the server's own code and
            // text.
            val answered = post(EchoRequest(NXToySessionManager.getInstance().authRequestCredential))
            assertEquals(NXToyErrorCode.TOYSERVER_TOO_BUSY.code, answered.errorCode)
            assertEquals("busy", answered.errorText)

            // This bolt request expects an encrypted reply, but plain.nx answers in plain JSON,
            // and the test expects PARSE_ERR5.
            val unreadable = object : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN) {
                init { addPathToHttpURL("/sdk/plain.nx") }
            }
            assertEquals(NXToyErrorCode.PARSE_ERR5.code, post(unreadable).errorCode)
        }
    }

    @Test
    fun clientErrorWithoutTheErrorKeysIsAParseError() {
        // A 404 whose body has neither errorCode nor error yields PARSE_ERR1 rather than a code
        // taken from the status.
        LocalServer { Reply(404, """{"message":"Not Found"}""") }.use {
            assertEquals(NXToyErrorCode.PARSE_ERR1.code, post(NXToyGetPolicyRequest("ko_KR")).errorCode)
        }
    }

    @Test
    fun firewallBlockTellsObserversAndALostConnectionIsReported() {
        val blocked = mutableListOf<Int>()
        // Each firewall code the postman reports is appended, so the list shows how many times
        // observers were told.
        NXToyRequestPostman.getInstance().addWafErrorObserver { blocked += it }
        LocalServer {
            Reply(403, """{"errorCode":${NXToyErrorCode.TOYSERVER_WAF_IP_BLOCK.code},"errorText":"blocked","errorDetail":""}""")
        }.use {
            val result = post(EchoRequest(NXToySessionManager.getInstance().authRequestCredential))
            assertEquals(NXToyErrorCode.TOYSERVER_WAF_IP_BLOCK.code, result.errorCode)
            // One blocked request reaches the observer exactly once.
            assertEquals(listOf(NXToyErrorCode.TOYSERVER_WAF_IP_BLOCK.code), blocked)
        }

        // The use block has closed, so no LocalServer answers and the same request ends as
        // NETWORK_CONNECTION_LOST with a non-empty text.
        val lost = post(EchoRequest(NXToySessionManager.getInstance().authRequestCredential))
        assertEquals(NXToyErrorCode.NETWORK_CONNECTION_LOST.code, lost.errorCode)
        assertTrue(lost.errorText.isNotEmpty())
    }

    @Test
    fun aSyncRequestWaitsAsLongAsTheTimeoutItWasGiven() {
        // The reply is held back 31 seconds; with 40 000 ms given to postSyncRequest, the test
        // expects success, not a timeout.
        LocalServer { Thread.sleep(31_000); Reply(200, """{"errorCode":0}""") }.use {
            // postSyncRequest runs on another thread because it waits for its answer while this
            // thread drives the main looper.
            val result = java.util.concurrent.CompletableFuture.supplyAsync {
                NXToyRequestPostman.getInstance().postSyncRequest(NXToyGetPolicyRequest("ko_KR"), 40_000, 0)
            }
            // Volley answers on the main looper, idled meanwhile with its clock moved on, so a deadline can pass.
            while (!result.isDone) {
                // With 10 ms sleeps, the 31-second real wait spans roughly 3100 passes, so the
                // looper clock moves far past 40 seconds while real elapsed time stays below it.
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
                Thread.sleep(10)
            }
            assertEquals(NXToyErrorCode.SUCCESS.code, result.get().errorCode)
        }
    }
}
