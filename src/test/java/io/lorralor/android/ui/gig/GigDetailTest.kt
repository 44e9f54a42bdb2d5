/*
 * Tests GigDetailActivity against records made on the backend through SharedTestSupport.create.
 * show creates a Campaign and a CampaignGig with a chosen targetDevice, starts the activity with
 * the gig's id and waits until the title loaded from the backend appears; open then presses apply.
 * Each test signs in a different kind of user first, because the tests expect apply to act
 * differently for each: an anonymous user is sent to email sign-in, a signed-up member goes to the
 * essay screen, and a user with a referral code shares the gig. Started activities are read from
 * Robolectric's shadow instead of being run, except the essay screen, whose result is handed back
 * by hand.
 */
package io.lorralor.android.ui.gig

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.app.AlertDialog
import android.widget.TextView
import io.branch.referral.Branch
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.AppTestSupport
import io.lorralor.android.AppTestSupport.idleUntil
import io.lorralor.android.R
import io.lorralor.android.SignedPackageManager
import io.lorralor.android.model.User
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.ui.gig.additional.AdditionalCommentActivity
import io.lorralor.android.ui.gig.detail.GigDetailActivity
import io.lorralor.android.ui.login.delayed.email.EmailInputActivity
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sharedmodule.SharedTestSupport.create
import io.lorralor.sharedmodule.SharedTestSupport.rest
import io.lorralor.sharedmodule.enum_.KmmInAppDestination
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.net.URLEncoder
import java.util.UUID

/** A gig opened from the backend; apply sends an anonymous user to sign in first (back to this gig), a PC-only gig says so; a member's application carries the essay; a gig is shared. */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class GigDetailTest {
    private fun show(title: String, device: String): GigDetailActivity {
        val campaign = create("Campaign", """{"campaignName":"C $title","isActive":true,"payoutType":"paypal","applicationProfileCheck":false,
            "compensationDetail":{"currency":"usd","required":{"type":"survey","compensation":"1,500"}}}""")
        // The gig points at the new campaign, and device is written into targetDevice: "mobile" or
        // "pc" in these tests.
        val gig = create("CampaignGig", """{"title":"$title","gigDesc":"About","targetDevice":"$device",
            "campaign":{"__type":"Pointer","className":"Campaign","objectId":"$campaign"}}""")
        // The gig's id travels in the intent; the tests read it back later as the EXTRA_GIG_ID
        // extra.
        val intent = GigDetailActivity.getIntent(RuntimeEnvironment.getApplication(), 0, "", gig, null)
        val activity = Robolectric.buildActivity(GigDetailActivity::class.java, intent).setup().get()
        // Waiting for the title shows the gig has been fetched, so apply is pressed on loaded data
        // rather than an empty screen.
        idleUntil { activity.findViewById<TextView>(R.id.tv_gig_title).text.toString() == title }
        return activity
    }

    private fun open(title: String, device: String): GigDetailActivity = show(title, device).also {
        // A direct performClick, not ScreenCheck.tap: these tests check what apply does, not
        // whether a touch reaches it.
        it.findViewById<android.view.View>(R.id.btn_apply).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun applyAsksAnAnonymousUserToSignInAndAPcOnlyGigSaysSo() {
        AppTestSupport.signIn()
        val phone = open("Phone gig", "mobile")
        // The anonymous user is sent to email sign-in instead of applying.
        assertEquals(EmailInputActivity::class.java.name, shadowOf(phone).nextStartedActivity.component?.className)
        val back = (RuntimeEnvironment.getApplication() as App).inAppNavigation!!
        // App keeps where to go back to after sign-in: the gig destination together with this
        // gig's id.
        assertEquals(KmmInAppDestination.GIG to phone.intent.getStringExtra("EXTRA_GIG_ID"), back.destination to back.objectId)

        // Still the same anonymous user, now on a gig for PC only.
        val pc = open("PC gig", "pc")
        // Exactly one MTKPopup and no started activity: the PC-only gig is refused with a popup.
        assertEquals(1, pc.supportFragmentManager.fragments.filterIsInstance<MTKPopup>().size)
        assertNull(shadowOf(pc).nextStartedActivity)
    }

    @Test
    fun theApplicationEssayIsSentWithTheApplication() {
        // A new address each run, so signing up never clashes with a user left on the backend by
        // an earlier run.
        val email = "${UUID.randomUUID()}@example.com"
        User().apply { username = email; setEmail(email); setPassword("Abcdef1!") }.signUp()
        KotlinUtils.updateMyKmmUser()
        val gig = open("Essay gig", "mobile")
        var toEssay: ShadowActivity.IntentForResult? = null
        // The essay screen may start only after backend calls, so the test polls; the shadow hands
        // each started intent out once, so the first one seen is kept.
        idleUntil { toEssay = toEssay ?: shadowOf(gig).nextStartedActivityForResult; toEssay != null }
        assertEquals(AdditionalCommentActivity::class.java.name, toEssay!!.intent.component?.className)
        val essay = Robolectric.buildActivity(AdditionalCommentActivity::class.java, toEssay!!.intent).setup().get()
        // The spaces around the words are expected to be trimmed before the application is saved.
        essay.findViewById<EditText>(R.id.ev_additional_comment).setText("  I test apps every day.  ")
        essay.findViewById<android.view.View>(R.id.btn_send).performClick()
        // Robolectric does not pass results between separately built activities, so the essay
        // screen's result code and intent are given to the gig screen by hand.
        shadowOf(gig).receiveResult(toEssay!!.intent, shadowOf(essay).resultCode, shadowOf(essay).resultIntent)

        val where = URLEncoder.encode("""{"campaignGig":{"__type":"Pointer","className":"CampaignGig","objectId":"${gig.intent.getStringExtra("EXTRA_GIG_ID")}"}}""", "UTF-8")
        // Polls until exactly one TaskApplication points at this gig and carries the trimmed
        // essay; singleOrNull keeps polling while there are none or several.
        idleUntil { rest("GET", "/parse/classes/TaskApplication?where=$where", null)["results"]!!.jsonArray.singleOrNull()
            ?.jsonObject?.get("essay")?.jsonPrimitive?.content == "I test apps every day." }
    }

    @Test
    fun aGigIsSharedWithTheUsersReferralCode() {
        val userId = AppTestSupport.signIn()
        // The code is "S" followed by seven uppercase characters of a random UUID, pointing at the
        // signed-in user.
        create("ReferralCode", """{"customerCode":"S${UUID.randomUUID().toString().take(7).uppercase()}","user":{"__type":"Pointer","className":"_User","objectId":"$userId"}}""")
        val gig = show("Shared gig", "mobile")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET) // granted at install
        Branch.getInstance().disableTracking(true) // no Branch server here to start a session: links take their long form
        // Share from the options menu is expected to show a confirm popup first, and only after
        // its positive button the system chooser.
        shadowOf(gig).clickMenuItem(R.id.action_share_gig)
        idleUntil { gig.supportFragmentManager.fragments.any { it is MTKPopup } }
        val popup = gig.supportFragmentManager.fragments.filterIsInstance<MTKPopup>().single()
        (popup.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // peek leaves the intent in the queue, so the next line can still take it.
        idleUntil { shadowOf(gig).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        // The chooser wraps the share intent, so the shared text is read from the intent inside
        // EXTRA_INTENT.
        val text = shadowOf(gig).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        val where = URLEncoder.encode("""{"user":{"__type":"Pointer","className":"_User","objectId":"$userId"}}""", "UTF-8")
        // Sharing is expected to have made exactly one SharedTask for this user; its id must
        // appear in the link path of the shared text.
        val shared = rest("GET", "/parse/classes/SharedTask?where=$where", null)["results"]!!.jsonArray.single().jsonObject
        assertTrue(text, text.contains("Shared gig") && text.contains("/sharedGig/" + shared["objectId"]!!.jsonPrimitive.content))
    }
}
