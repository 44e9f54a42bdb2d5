/*
 * Runs the V2 phone-number policy lookup against a LocalServer whose handler decrypts the request,
 * records it and answers with an encrypted JSON result. Request and answer both use the NPSN
 * crypto type keyed by the guid header, so the handler must use that same key both ways.
 */
package kr.co.callalin.npaccount

import com.callalin.core.Exchange
import com.callalin.core.LocalServer
import com.callalin.core.Reply
import com.callalin.core.awaitResult
import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.platform.auth.NXPUpdatedUser
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult
import kr.co.callalin.npaccount.policy.impl.NXPPhoneNumberPolicyImplV2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhoneNumberPolicyTest {
    /**
     * The guid header, read as a number, is the key of the NPSN encryption; a missing or
     * non-numeric header throws here.
     */
    private fun key(exchange: Exchange) = exchange.headers["guid"]!!.toLong()

    /** The phone-number policy asks the service with the user's number and reads back whether it subscribes. */
    @Test
    fun phoneNumberPolicyIsAskedWithTheNumberAndReadBack() {
        var asked = ""
        LocalServer { exchange ->
            asked = exchange.method + " " + exchange.path + " " +
                String(NXCrypto().decrypt(exchange.body, NXToyCryptoType.NPSN, key(exchange)))
            val json = """{"errorCode":0,"errorText":"","errorDetail":"","result":{"isSubscription":1,"policy":{"type":1,"status":1}}}"""
            Reply(200, NXCrypto().encrypt(json.toByteArray(), NXToyCryptoType.NPSN, key(exchange)))
        }.use {
            // A signed-in guest session is set directly, with no sign-in request, before the
            // policy is asked.
            NXToySessionManager.getInstance().onUpdateUser(
                NXPUpdatedUser.Builder().setUserId("1001").setType(NXToyLoginType.LoginTypeGuest.value).setNpToken("t").build(),
            )
            val result = awaitResult { listener ->
                NXPPhoneNumberPolicyImplV2().getPolicy(null, "01012345678") { listener.onComplete(it) }
            } as NXToyPhoneNumberPolicyResult

            // The exact method, path and decrypted JSON body, so any change in the body's fields
            // or their order fails this check.
            assertEquals("POST /toy/sdk/policy/phoneNumber/get.nx {\"phoneNumber\":\"01012345678\"}", asked)
            assertEquals(NXToyErrorCode.SUCCESS.code, result.errorCode)
            assertEquals(1, result.result.isSubscription)
            assertEquals(1, result.result.policy.status)
        }
    }
}
