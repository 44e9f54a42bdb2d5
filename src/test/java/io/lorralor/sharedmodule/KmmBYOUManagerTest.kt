/*
 * Drives the BYOU invitation flow of KmmBYOUManager against a live Parse backend. Helpers create
 * the rows that flow needs through SharedTestSupport.create: a Campaign, a screener SurveyPack, an
 * auto-recruiting CampaignGig, an InvitedUser and a finished SurveyCompletion. The tests then call
 * the manager's start, user-validation and screener-validation methods, and read the outcome back
 * over REST or from the dialog that is shown. The Robolectric activity built before each test
 * hosts the manager's alerts. The first test relies on its steps running in order: validating the
 * user, then passing the screener, then reopening the invitation and seeing the participant.
 */
package io.lorralor.sharedmodule

import android.app.AlertDialog
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import io.lorralor.sharedmodule.SharedTestSupport.await
import io.lorralor.sharedmodule.SharedTestSupport.create
import io.lorralor.sharedmodule.SharedTestSupport.rest
import io.lorralor.sharedmodule.SharedTestSupport.signIn
import io.lorralor.sharedmodule.enum_.KmmBYOUDestination
import io.lorralor.sharedmodule.manager.KmmBYOUManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmInvitedUser
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** BYOU invitations through KmmBYOUManager against the local backend (stubs/parse-server must be running). */
@RunWith(RobolectricTestRunner::class)
class KmmBYOUManagerTest {
    /**
     * Builds a Parse pointer object to embed in the JSON bodies below. className and id are
     * interpolated without escaping, so they must not contain quotes.
     */
    private fun pointer(className: String, id: String) = """{"__type":"Pointer","className":"$className","objectId":"$id"}"""

    private lateinit var activity: AppCompatActivity

    @Before
    fun openActivity() {
        // The theme is set on the activity before setup() runs onCreate, so views and dialogs
        // inflated from this activity get a MaterialComponents theme, which Material widgets
        // require.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        }.setup().get()
    }

    /**
     * Reads the message view of the most recent dialog. The cast throws if that dialog is not an
     * android.app.AlertDialog.
     */
    private fun shownMessage(): String =
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message).text.toString()

    /** Runs [block] until its popup shows, checks that it waits for the answer, presses OK and gives the popup's message. */
    private fun answeredPopup(block: suspend () -> Unit): String {
        // Remembers the dialog that is current now, so the loop can spot a new one by identity
        // even when an earlier step left a dialog behind.
        val before = ShadowDialog.getLatestDialog()
        // The block runs on Dispatchers.IO so this thread stays free to pump the main looper,
        // where the manager posts its popup. async keeps the block's result or exception for the
        // await below.
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        // Polls for up to 30 s, idling the main looper every 5 ms. If no new dialog appears, the
        // loop ends and the checks below read whatever dialog is latest.
        val end = System.currentTimeMillis() + 30_000
        while (ShadowDialog.getLatestDialog() === before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        val message = shownMessage()
        // The popup is up but not answered yet, so a still-running job proves the suspending call
        // is waiting on the user.
        assertFalse("the call returned before the popup was answered", job.isCompleted)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Pressing OK lets the call finish; await rethrows any exception the block raised.
        await { job.await() }
        return message
    }

    /** A project with an auto-recruiting gig whose screener rejects the answer "no" to q1, and an invitation to it. */
    private fun invitation(): Triple<String, String, String> {
        // Builds the fixture: an active campaign; a screener pack that disqualifies the answer
        // "no" to q1; a gig that links both with recruitType auto; and an "apply" invitation that
        // points at the campaign and the gig. The Triple holds the invitation, gig and pack ids,
        // in that order.
        val campaign = create("Campaign", """{"campaignName":"BYOU","isActive":true}""")
        val pack = create("SurveyPack", """{"name":"Screener","packType":"screener","disqualifyingAnswers":{"q1":["no"]}}""")
        val gig = create("CampaignGig", """{"campaign":${pointer("Campaign", campaign)},"surveyPack":${pointer("SurveyPack", pack)},"recruitType":"auto"}""")
        val invited = create("InvitedUser", """{"campaign":${pointer("Campaign", campaign)},"campaignGig":${pointer("CampaignGig", gig)},"invitationType":"apply"}""")
        return Triple(invited, gig, pack)
    }

    /**
     * Creates a finished screener for userId, holding the single answer to q1. With the pack from
     * invitation(), "no" disqualifies and "yes" qualifies.
     */
    private fun finishedScreener(userId: String, pack: String, answer: String) = create("SurveyCompletion",
        """{"user":${pointer("_User", userId)},"surveyPack":${pointer("SurveyPack", pack)},"isFinished":true,"answers":{"q1":["$answer"]}}""")

    @Test
    fun invitationStartUserValidationAndScreener() {
        // signIn returns the new user's objectId, which the pointers below use.
        val me = signIn()
        val (invitedId, gig, pack) = invitation()
        // startBYOUProcess answers with a map, and the parsed invitation is under the
        // "invitedUser" key.
        val invited = await { KmmBYOUManager.startBYOUProcess(activity, invitedId, null, null, false) }["invitedUser"] as KmmInvitedUser
        assertEquals(gig, invited.campaignGig?.objectId)
        // With no first argument, an invitation that carries a gig resolves to the GIG
        // destination.
        assertEquals(KmmBYOUDestination.GIG, KmmBYOUManager.deepLinkDestination(null, invited))

        // the e-mail and screen name the invitee gives are checked and kept by the server
        val email = "invitee-${UUID.randomUUID()}@example.com"
        val name = "Invitee ${UUID.randomUUID()}"
        var valid: Boolean? = null
        // valid stays null if the callback is never called, which is how the refusal cases in the
        // other test are told apart.
        await { KmmBYOUManager.validateBYOUUser(activity, email, name, invited, false) { ok, _, _ -> valid = ok } }
        assertEquals(true, valid)
        // The current user is re-read from the server to prove the e-mail, screen name and
        // convertType were stored there, not only locally.
        val user = rest("GET", "/parse/users/me", null)
        assertEquals(email, user["email"]!!.jsonPrimitive.content)
        assertEquals(name, user["screenName"]!!.jsonPrimitive.content)
        assertEquals("BYOU", user["convertType"]!!.jsonPrimitive.content)

        // a qualified screener of an auto-recruiting gig makes me a participant of the project
        val campaign = invited.campaign!!.objectId!!
        // A "yes" answer on an auto gig shows the selected-as-participant popup. answeredPopup
        // returns that popup's message only after OK is pressed.
        assertEquals(activity.getString(io.lorralor.sharedmodule.R.string.common_msg_selected_as_participant),
            answeredPopup { KmmBYOUManager.validateBYOUScreener(activity, invited, "auto", gig, pack, finishedScreener(me, pack, "yes"), campaign, false) })
        // Looks up CampaignParticipant rows whose user is me, with the where clause URL-encoded.
        // single() fails unless exactly one row was created.
        val participants = rest("GET", "/parse/classes/CampaignParticipant?where=" +
            java.net.URLEncoder.encode("""{"user":${pointer("_User", me)}}""", "UTF-8"), null)["results"] as JsonArray
        val participantId = participants.single().jsonObject["objectId"]!!.jsonPrimitive.content
        // The new participant must also be reachable through KmmThinkerDataManager by the same
        // objectId.
        assertNotNull(KmmThinkerDataManager.getParticipant(participantId))
        // the invitation now shows the participant: opening it again is caught as already participated
        val again = await { KmmBYOUManager.startBYOUProcess(activity, invitedId, null, null, false) }["invitedUser"] as KmmInvitedUser
        assertEquals(participantId, again.participant?.objectId)
    }

    @Test
    fun unknownTakenOrDisqualifiedInvitationsAreRefused() {
        // The fixture is created before the session exists; signIn then supplies the account the
        // invitation calls run under.
        val (invitedId, gig, pack) = invitation()
        signIn()
        // An unknown invitation id makes startBYOUProcess throw. runCatching keeps the exception
        // so its display text can be compared.
        val error = runCatching { await { KmmBYOUManager.startBYOUProcess(activity, "missing", null, null, false) } }.exceptionOrNull()
        assertEquals("invitation not found", KmmCommonUtil.getDisplayMessage(error!!))
        val invited = await { KmmBYOUManager.startBYOUProcess(activity, invitedId, null, null, false) }["invitedUser"] as KmmInvitedUser

        // a business account's e-mail is refused (code 9: an alert that asks for another e-mail)
        val business = "business-${UUID.randomUUID()}@example.com"
        // Registers a separate account directly through the REST signup, with initialRole
        // business, so its e-mail already belongs to a business account.
        rest("POST", "/parse/users", """{"username":"$business","password":"pw","email":"$business","initialRole":"business"}""")
        var valid: Boolean? = null
        await { KmmBYOUManager.validateBYOUUser(activity, business, null, invited, false) { ok, _, _ -> valid = ok } }
        // On a refusal the callback is never called, so valid stays null and the refusal appears
        // only as the alert.
        assertNull(valid)
        assertEquals(activity.getString(io.lorralor.sharedmodule.R.string.common_msg_existing_biz_email_try_again), shownMessage())
        // A fresh e-mail lets the first account claim the invitation, which sets up the "already
        // used" case below.
        await { KmmBYOUManager.validateBYOUUser(activity, "first-${UUID.randomUUID()}@example.com", null, invited, false) { ok, _, _ -> valid = ok } }
        assertEquals(true, valid)

        // another account may not take the same invitation (code 5: an alert, and no answer until it is closed)
        val other = signIn()
        // Reset to null so the true left from the previous step cannot pass for an answer from the
        // second account.
        valid = null
        await { KmmBYOUManager.validateBYOUUser(activity, "second-${UUID.randomUUID()}@example.com", null, invited, false) { ok, _, _ -> valid = ok } }
        assertNull(valid)
        // This message comes verbatim from the server rather than from a string resource.
        assertEquals("This invitation was already used by another account.", shownMessage())

        // a public applicant whose screener holds a disqualifying answer sees the rejection
        assertEquals(activity.getString(io.lorralor.sharedmodule.R.string.common_msg_application_disqualified),
            answeredPopup { KmmBYOUManager.validateBYOUScreener(activity, null, "auto", gig, pack, finishedScreener(other, pack, "no"), null, false) })
        // an invited user's rejected screener shows the applied popup instead
        assertEquals(activity.getString(io.lorralor.sharedmodule.R.string.common_msg_application_completed_contact_later),
            answeredPopup { KmmBYOUManager.validateBYOUScreener(activity, invited, "auto", gig, pack, finishedScreener(other, pack, "no"), null, false) })
    }
}
