/*
 * Drives the profile's phone-number flow end to end against the signed-in backend. The profile
 * starts the number screen for a result, and that screen starts the code screen. Each result is
 * then handed back up by hand in reverse order. The code the server generated is read back over
 * REST by the request id the code screen keeps, so a wrong code can be tried before the right one.
 * A second test checks that the resend button comes back enabled after a request.
 */
package io.lorralor.android.ui.phonenumber

import android.content.Intent
import android.view.View
import android.widget.TextView
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.AppTestSupport
import io.lorralor.android.AppTestSupport.idleUntil
import io.lorralor.android.R
import io.lorralor.android.SignedPackageManager
import io.lorralor.android.ui.menu.profile.ProfileActivity
import io.lorralor.sharedmodule.SharedTestSupport.rest
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast

/** The profile's phone row: the number is entered, the SMS code the backend sent is checked (a wrong one refused) and the number is saved. */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class PhoneNumberVerificationTest {
    @Test
    fun aNumberIsVerifiedWithTheSmsCode() {
        val userId = AppTestSupport.signIn()
        // Eleven digits with a random last four; for example, 0109876 plus 4821 gives 01098764821.
        val number = "0109876" + (1000..9999).random()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, ProfileActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get()
        profile.findViewById<View>(R.id.phone_number_container).performClick()
        // the profile also restarts itself once it has the user's e-mail address
        var toNumber: ShadowActivity.IntentForResult? = null
        idleUntil {
            // generateSequence drains the started activities and stops at the first null. The
            // elvis keeps an intent found on an earlier pass, because drained entries are gone on
            // the next one.
            toNumber = toNumber ?: generateSequence { shadowOf(profile).nextStartedActivityForResult }
                .firstOrNull { it.intent.component?.className == PhoneNumberVerificationActivity::class.java.name }
            toNumber != null
        }
        val numberScreen = Robolectric.buildActivity(PhoneNumberVerificationActivity::class.java, toNumber!!.intent).setup().get()
        numberScreen.binding.textInputNumber.getTextField().setText(number)
        numberScreen.binding.confirmButton.performClick()
        val toCode = shadowOf(numberScreen).nextStartedActivityForResult

        val codeScreen = Robolectric.buildActivity(PhoneCodeVerficationActivity::class.java, toCode.intent).setup().get()
        codeScreen.binding.resend.performClick()
        idleUntil { codeScreen.requestId != null }
        val code = rest("GET", "/parse/classes/PhoneVerification/${codeScreen.requestId}", null)["code"]!!.jsonPrimitive.content
        // This code surely differs from the real one: 111111 when the server's code is 000000,
        // otherwise 000000.
        codeScreen.binding.textInputCode.getTextField().setText(if (code == "000000") "111111" else "000000")
        codeScreen.binding.confirmButton.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == codeScreen.getString(R.string.common_text_invalid_code) }
        codeScreen.binding.textInputCode.getTextField().setText(code)
        codeScreen.binding.confirmButton.performClick()
        idleUntil { codeScreen.isFinishing }

        // Results are passed back by hand in the reverse of the order the screens opened: code
        // screen to number screen first, then number screen to profile.
        shadowOf(numberScreen).receiveResult(toCode.intent, shadowOf(codeScreen).resultCode, shadowOf(codeScreen).resultIntent)
        shadowOf(profile).receiveResult(toNumber!!.intent, shadowOf(numberScreen).resultCode, shadowOf(numberScreen).resultIntent)
        assertEquals(profile.getString(R.string.common_text_successfully_updated), ShadowToast.getTextOfLatestToast())
        // The number is masked as the profile shows it. For 01098764821, characters 7 and 8 (48)
        // stay visible and the row reads 01098**48**.
        assertEquals("01098**" + number.substring(7, 9) + "**", profile.findViewById<TextView>(R.id.profile_phone_number).text.toString())
        assertEquals(number, rest("GET", "/parse/users/$userId", null)["phoneNumber"]!!.jsonPrimitive.content)
    }

    @Test
    fun aCodeCanBeRequestedAgain() {
        AppTestSupport.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), PhoneCodeVerficationActivity::class.java)
            .putExtra("phoneNumber", "0109876" + (1000..9999).random())
        val codeScreen = Robolectric.buildActivity(PhoneCodeVerficationActivity::class.java, intent).setup().get()
        // The resend click sets requestId once the server answers, and the button is then expected
        // to be enabled again.
        codeScreen.binding.resend.performClick()
        idleUntil { codeScreen.requestId != null }
        idleUntil { codeScreen.binding.resend.isEnabled }
    }
}
