/*
 * Seeds a campaign and a confirmed participant row for the signed-in user over REST, then opens
 * the NDA screen for them. The flow runs in order through three stages. First the NDA activity,
 * whose checkbox row enables the sign button and whose popup takes the full name. Then the
 * signature activity it starts for a result, which saves the drawn signature on the participant
 * row. Last, back in the NDA activity, which finishes with RESULT_OK once that result arrives.
 * Each click is followed by idling the main looper, because the screens react through posted work.
 */
package io.lorralor.android.ui.nda

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.AppTestSupport
import io.lorralor.android.AppTestSupport.idleUntil
import io.lorralor.android.R
import io.lorralor.android.SignedPackageManager
import io.lorralor.android.ui.nda.signature.SignatureActivity
import io.lorralor.sdk.common.custom.widget.MTKPopupWithInput
import io.lorralor.sharedmodule.SharedTestSupport.create
import io.lorralor.sharedmodule.SharedTestSupport.rest
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Signing a project's NDA: the box gates the button, the full name goes on to the signature, which the server keeps. */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class NDATest {
    @Test
    fun aParticipantChecksTheNdaSignsAndTheServerKeepsTheSignature() {
        val userId = AppTestSupport.signIn()
        // create returns the new object's id, which the pointers and the intent below use.
        val campaign = create("Campaign", """{"campaignName":"Secret","isActive":true}""")
        // The user and campaign pointers tie this row to the signed-in user and to the new
        // campaign.
        val participant = create("CampaignParticipant", """{"user":{"__type":"Pointer","className":"_User","objectId":"$userId"},
            "campaign":{"__type":"Pointer","className":"Campaign","objectId":"$campaign"},"status":"confirmed"}""")
        // The participant id passed here is the row whose signature field is read back after
        // signing.
        val intent = NDAActivity.getIntent(RuntimeEnvironment.getApplication(), campaign, "standard", "/nda/:projectId/:userId", participant, null, null, null)
        val nda = Robolectric.buildActivity(NDAActivity::class.java, intent).setup().get()
        val sign = nda.findViewById<View>(R.id.btn_sign)
        shadowOf(Looper.getMainLooper()).idle() // the button enables and disables itself through the main looper
        assertFalse(sign.isEnabled)
        // Clicking the whole row toggles the box, and the sign button enables once the looper
        // runs.
        nda.findViewById<View>(R.id.nda_ll).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(sign.isEnabled)

        sign.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails the test if no name popup, or more than one, is showing.
        val popup = nda.supportFragmentManager.fragments.filterIsInstance<MTKPopupWithInput>().single()
        val dialog = popup.dialog as AlertDialog
        dialog.findViewById<EditText>(R.id.edit_text1).setText("Jo Tester")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Started for a result, so the NDA screen can receive the signature later in the test.
        val started = shadowOf(nda).nextStartedActivityForResult
        assertEquals(SignatureActivity::class.java.name, started.intent.component?.className)

        val signature = Robolectric.buildActivity(SignatureActivity::class.java, started.intent).setup().get()
        val pad = signature.findViewById<View>(R.id.signature)
        // A down at (10,10) and an up at (40,30) 50 ms later make one stroke on the pad.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 40f, 30f, 0))
        // Two seconds of looper time let the pad's posted callbacks run before the submit button
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        signature.findViewById<View>(R.id.submit).apply { assertTrue(isEnabled) }.performClick()
        // Finishing follows the save, so the server read below sees the stored signature.
        idleUntil { signature.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(signature).resultCode)
        val saved = rest("GET", "/parse/classes/CampaignParticipant/$participant", null)
        assertNotNull(saved["signature"]?.jsonObject)

        // The two activities were built separately, so the signature's result intent is handed to
        // the NDA activity by hand.
        shadowOf(nda).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(signature).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(nda.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(nda).resultCode)
    }
}
