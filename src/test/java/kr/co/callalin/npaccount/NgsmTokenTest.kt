/*
 * Checks that asking NXPNgsm for a token without its native library fails with NGSM_NOT_ENABLED,
 * an English detail and a null token.
 */
package kr.co.callalin.npaccount

import com.callalin.core.LocalServer
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import kr.co.callalin.npaccount.security.NXPNgsm
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NgsmTokenTest {
    /** Without the NGSM native library the token request answers "not enabled", in the SDK's language. */
    @Test
    fun tokenWithoutTheSecurityModuleIsNotEnabled() {
        LocalServer.configure("http://127.0.0.1:9")
        var answer: NXPGetNgsmTokenResult? = null
        // The listener must run before getNgsmToken returns, because answer is read right after
        // with no waiting.
        NXPNgsm.getInstance().getNgsmToken { answer = it }

        assertEquals(NXToyErrorCode.NGSM_NOT_ENABLED.code, answer!!.errorCode)
        assertEquals("The security module is not enabled.", answer!!.errorDetail)
        assertNull(answer!!.result.ngsmToken)
    }
}
