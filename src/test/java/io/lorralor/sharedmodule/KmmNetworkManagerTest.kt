/*
 * Exercises the shared module's identity state and network layer. One case sets identity fields by
 * hand and checks that resetData clears the per-user fields while the server settings stay. The
 * other cases sign in through SharedTestSupport and await real calls to the local backend. A cloud
 * call is checked for its decoded reply, an expired token for the error it raises plus one extra
 * session callback, and the route and plain HTTP helpers for success, a server-side error message
 * and a null reply.
 */
package io.lorralor.sharedmodule

import io.lorralor.sharedmodule.SharedTestSupport.await
import io.lorralor.sharedmodule.SharedTestSupport.signIn
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KmmNetworkManagerTest {

    @Test
    fun identitySetUpAndResetOnLogOut() {
        // No request is made in this test, so the server URL only has to come back unchanged after
        // resetData.
        KmmIdentityManager.initServerWith("app", "rest", "client", "c1", "http://localhost:1", false, true, {}, {})
        KmmIdentityManager.userId = "u1"
        KmmIdentityManager.sessionToken = "r:1"
        KmmIdentityManager.unHashedEmail = "a@b.c"
        assertEquals(io.lorralor.sharedmodule.enum_.KmmEnvironmentType.DEBUG, KmmIdentityManager.environment)
        assertEquals("u1", KmmIdentityManager.getMyUserId())
        // The asserts below show the user id, session token and e-mail are cleared while the
        // server URL and client key are kept.
        KmmIdentityManager.resetData()
        assertNull(KmmIdentityManager.getMyUserId())
        assertNull(KmmIdentityManager.sessionToken)
        assertNull(KmmIdentityManager.unHashedEmail)
        assertEquals("http://localhost:1", KmmIdentityManager.serverUrlStr)
        assertEquals("client", KmmIdentityManager.clientKey)
    }

    @Test
    fun cloudCallDecodesTheResult() {
        signIn()
        // A random address means the server has never seen it, so the reply's status is new on
        // every run.
        val reply = await { KmmParseCloud.checkEmailAvailability("nobody-${UUID.randomUUID()}@example.com") } as KmmParseCloud._CheckEmailResponse
        assertFalse(reply.byou)
        assertEquals("new", reply.status)
    }

    @Test
    fun expiredSessionFiresTheSessionCallbackAndThrowsTheServerError() {
        SharedTestSupport.initServer()
        KmmIdentityManager.sessionToken = "r:expired"
        // Read before the call because earlier tests in the same JVM may already have bumped the
        // counter through initServer's callback.
        val before = SharedTestSupport.sessionCallbacks
        val error = await { runCatching { KmmParseCloud.getMyEmailAddress() }.exceptionOrNull() }
        assertNotNull(error)
        // Both helpers read the code and text out of the thrown error itself.
        assertEquals(209, KmmCommonUtil.getErrorCode(error!!))
        assertEquals("Invalid session token", KmmCommonUtil.getDisplayMessage(error))
        assertEquals(before + 1, SharedTestSupport.sessionCallbacks)
    }

    @Test
    fun routeCallAndSimpleHttp() {
        signIn()
        val installationId = UUID.randomUUID().toString()
        assertEquals("success", await { KmmNetworkManager.routeCall("user-logout", mapOf("installationId" to installationId), false) })
        // With no body the route fails, and the server's message becomes the exception's message.
        val missing = await { runCatching { KmmNetworkManager.routeCall("user-logout", null, false) }.exceptionOrNull() }
        assertEquals("missing installationId", missing?.message)
        assertTrue(await { KmmNetworkManager.simpleHttp("${SharedTestSupport.SERVER}/user-logout", mapOf("installationId" to installationId)) }!!.contains("success"))
        // The same route with no parameters makes simpleHttp return null, since await hands back
        // its result rather than a thrown error.
        assertNull(await { KmmNetworkManager.simpleHttp("${SharedTestSupport.SERVER}/user-logout") })
    }
}
