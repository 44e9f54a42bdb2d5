/*
 * Signs in, loads the KMM user, then fills the profile form. The photo goes through the image
 * click, the bottom sheet's album row, a TedPermission activity that has to be created, and
 * finally an album result that carries a temporary PNG file. After the email and screen name are
 * typed and next is clicked, the test waits for the form to finish. It then reads the user back
 * over REST, so the assertions check what the server stored rather than local state.
 */
package io.lorralor.android.ui.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.gun0912.tedpermission.TedPermissionActivity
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
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import java.util.UUID
import javax.imageio.ImageIO

/**
 * The profile form against the backend (stubs/parse-server): the screen name typed there and the photo picked from the
 * album (through the form's photo sheet) are saved on the server.
 */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class ProfileFormTest {
    @Test
    fun nameAndPhotoAreSavedToTheServer() {
        val id = AppTestSupport.signIn()
        KotlinUtils.updateMyKmmUser()
        val form = Robolectric.buildActivity(ProfileFormActivity::class.java).setup().get()
        // Granting these before the click lets the permission check pass without any prompt.
        shadowOf(form.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val photo = form.findViewById<View>(R.id.civ_profile_image)
        // The photo view's click listener may only be attached after the looper runs, and clicking
        // earlier would do nothing.
        AppTestSupport.idleUntil { photo.hasOnClickListeners() }
        photo.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bottom_sheet_album).performClick()
        Robolectric.buildActivity(TedPermissionActivity::class.java, shadowOf(form).nextStartedActivity).setup() // the granted permissions' check
        // The album picker is read only after the permission activity has been set up, because
        // that activity's check comes first.
        val album = shadowOf(form).nextStartedActivityForResult
        // An 8x8 RGB PNG is enough to be a real, decodable image file.
        val file = File.createTempFile("photo", ".png").also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }
        shadowOf(form).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // "pf" plus the first 8 characters of a random UUID gives a 10-character name unique to
        // this run. It is reused for the email address.
        val name = "pf" + UUID.randomUUID().toString().take(8)
        form.findViewById<MTKBoxedTextField>(R.id.ev_email).textField.setText("$name@example.com")
        form.findViewById<MTKBoxedTextField>(R.id.ev_screen_name).textField.setText(name)
        form.findViewById<View>(R.id.iv_profile_next_button).performClick()
        // The form finishing is taken as the sign that saving is done.
        AppTestSupport.idleUntil { form.isFinishing }
        val user = SharedTestSupport.rest("GET", "/parse/users/$id", null)
        assertEquals(name, user["screenName"]?.jsonPrimitive?.content)
        assertNotNull(user["profileImage"])
    }
}
