package io.lorralor.android.ui.login

import android.os.Looper
import android.view.View
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.AppTestSupport
import io.lorralor.android.R
import io.lorralor.android.SignedPackageManager
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sdk.common.custom.widget.MTKBoxedTextField
import io.lorralor.sharedmodule.SharedTestSupport
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.UUID

/** The profile form against the backend (stubs/parse-server): the screen name typed there is saved on the server. */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class ProfileFormTest {
    @Test
    fun nameIsSavedToTheServer() {
        val id = AppTestSupport.signIn()
        KotlinUtils.updateMyKmmUser()
        val form = Robolectric.buildActivity(ProfileFormActivity::class.java).setup().get()
        val name = "pf" + UUID.randomUUID().toString().take(8)
        form.findViewById<MTKBoxedTextField>(R.id.ev_email).textField.setText("$name@example.com")
        form.findViewById<MTKBoxedTextField>(R.id.ev_screen_name).textField.setText(name)
        form.findViewById<View>(R.id.iv_profile_next_button).performClick()
        repeat(150) {
            if (SharedTestSupport.rest("GET", "/parse/users/$id", null)["screenName"]?.jsonPrimitive?.content == name) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        assertEquals(name, SharedTestSupport.rest("GET", "/parse/users/$id", null)["screenName"]?.jsonPrimitive?.content)
    }
}
