/*
 * Runs the NexonPlay login type through NPAccount.login against an AccountServerProcess, with the
 * app faked in Robolectric's package manager. Both of its URI schemes resolve to one fake
 * activity. The test waits for the facade to start the app's sign-in intent, then sends the app's
 * reply as a local broadcast, and `awaitResult` returns the completed login.
 */
package com.callalin.platform.ui.auth.provider.nexonplay

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.callalin.core.AccountServerProcess
import com.callalin.core.awaitResult
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import kr.co.callalin.npaccount.NPAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The NexonPlay sign-in through NPAccount.login with its type (114), against the account server stand-in. */
@RunWith(RobolectricTestRunner::class)
class NexonPlaySignInTest {

    /**
     * With the NexonPlay app installed, the facade opens its sign-in; the app's answer (as its callback hands it back
     * by broadcast) signs the member in at the account server.
     */
    @Test
    fun nexonPlayAppsAnswerSignsIn() = AccountServerProcess().use {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Each scheme gets a default resolver, so any lookup the facade makes for either one finds
        // the app.
        for (uri in listOf("nexonplay://game", "nxappauth://game")) {
            shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(uri)), ResolveInfo().apply {
                isDefault = true
                // Both entries point to the same package and activity name, so both schemes lead
                // to one app.
                activityInfo = ActivityInfo().apply { packageName = "com.callalin.nxplay"; name = "Login" }
            })
        }
        val login = awaitResult { done ->
            NPAccount.getInstance(activity).login(activity, NXToyLoginType.LoginTypeNexonPlay.value) { done.onComplete(it) }
            // Idling lets the login run up to the point of starting the app.
            shadowOf(Looper.getMainLooper()).idle()
            // The sign-in intent uses the nxappauth scheme with a landingUrl parameter.
            assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.startsWith("nxappauth://game?landingUrl=appauth"))
            // The action must equal NUINexonPlay's class name for its receiver to take the reply.
            // Every bundle value is a string, including `loginType`.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent(NUINexonPlay::class.java.name)
                .putExtra("bundle", bundleOf("requestId" to "np-1", "token" to "tok-1", "loginType" to "1")))
        }
        assertEquals(NXToyErrorCode.SUCCESS.code, login.errorCode)
        // After the reply, the facade reports the NexonPlay type as its login type.
        assertEquals(NXToyLoginType.LoginTypeNexonPlay.value, NPAccount.getInstance(activity).loginType)
    }
}
