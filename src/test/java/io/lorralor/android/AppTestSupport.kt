package io.lorralor.android

import android.os.Looper
import io.lorralor.android.model.User
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sharedmodule.SharedTestSupport
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** For tests that start App: an anonymous user signed in as Splash does it, and a wait on the main looper. */
object AppTestSupport {
    /**
     * Waits until the anonymous user is created, then returns its objectId.
     */
    fun signIn(): String {
        SharedTestSupport.await { KotlinUtils.createAnonymousUser(RuntimeEnvironment.getApplication()) }
        return User.getCurrentUser().objectId
    }

    /**
     * Polls for up to 30 s and fails if check() is still false.
     */
    fun idleUntil(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(check())
    }
}
