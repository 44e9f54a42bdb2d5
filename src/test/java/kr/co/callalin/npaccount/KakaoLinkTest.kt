package kr.co.callalin.npaccount

import android.app.Activity
import com.callalin.core.LocalServer
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.NXPUpdatedUser
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KakaoLinkTest {
    /**
     * Through the facade: a guest account may not be linked to Kakao (refused before Kakao is asked), and an account
     * with no Kakao login reads back as "not connected", a status rather than an error.
     */
    @Test
    fun guestIsRefusedAndNoKakaoLoginIsNotConnected() {
        // Sets a server address before the facade is first used; the loopback address keeps any
        // request on this machine.
        LocalServer.configure("http://127.0.0.1:9")
        // The session must hold a guest before connectKakao, because the refusal is decided from
        // the signed-in login type.
        NXToySessionManager.getInstance().onUpdateUser(
            NXPUpdatedUser.Builder().setUserId("1001").setType(NXToyLoginType.LoginTypeGuest.value).setNpToken("t").build(),
        )
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val account = NPAccount.getInstance(activity)

        var connection: NXPKakaoConnectionResult? = null
        // The assertion below reads connection at once, so the listener has to run before
        // connectKakao returns.
        account.connectKakao(activity, null, null, null, null) { connection = it }
        assertEquals(NXToyErrorCode.SNS_DONT_CONNECT_WITH_GUEST.code, connection!!.errorCode)

        var status: NXPKakaoConnectionStatusResult? = null
        account.getKakaoConnectionStatus(activity) { status = it }
        // Having no Kakao login answers SUCCESS with isConnected false, not an error code.
        assertEquals(NXToyErrorCode.SUCCESS.code, status!!.errorCode)
        assertFalse(status!!.result.isConnected)
    }
}
