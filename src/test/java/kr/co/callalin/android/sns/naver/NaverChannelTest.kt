package kr.co.callalin.android.sns.naver

import android.app.Activity
import com.callalin.core.LocalServer
import com.callalin.core.awaitResult
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import kr.co.callalin.npaccount.NPAccount
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The Naver channel provider, reached through NPAccount.login with its login type. */
@RunWith(RobolectricTestRunner::class)
class NaverChannelTest {
    /**
     * The channel hands the sign-in to the Naver provider (a stand-in that is never signed in here),
     * so the host hears Naver's answer rather than "unsupported login type".
     */
    @Test
    fun naverChannelSignInGoesThroughTheNaverProvider() {
        // Loopback port 1, where nothing should listen, so no request can reach a real server.
        LocalServer.configure("http://127.0.0.1:1")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val result = awaitResult { done ->
            NPAccount.getInstance(activity).login(activity, NXToyLoginType.LoginTypeNaverChannel.value) { done.onComplete(it) }
        }
        // The error text tells the provider's own answer apart from the facade's "unsupported
        // login type".
        assertEquals(NXToyErrorCode.UNSUPPORTED.code, result.errorCode)
        assertEquals("Naver is not available in this build", result.errorText)
    }
}
