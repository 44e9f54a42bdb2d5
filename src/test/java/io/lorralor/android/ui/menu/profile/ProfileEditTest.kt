package io.lorralor.android.ui.menu.profile

import android.view.View
import android.widget.EditText
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.AppTestSupport
import io.lorralor.android.AppTestSupport.idleUntil
import io.lorralor.android.R
import io.lorralor.android.SignedPackageManager
import io.lorralor.sharedmodule.SharedTestSupport.rest
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The profile's info row opens the edit screen; a changed screen name is saved on the server. */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class ProfileEditTest {
    @Test
    fun aChangedScreenNameIsSaved() {
        val userId = AppTestSupport.signIn()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, ProfileActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get()
        profile.findViewById<View>(R.id.normal_info_container).performClick()
        val edit = Robolectric.buildActivity(ProfileEditActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        edit.findViewById<EditText>(R.id.screen_name_edit).setText("Renamed Tester")
        edit.findViewById<View>(R.id.save_btn).performClick()
        idleUntil { rest("GET", "/parse/users/$userId", null)["screenName"]?.jsonPrimitive?.content == "Renamed Tester" }
    }
}
