/*
 * Robolectric tests of the shared module's managers and UI helpers, most of them feeding JSON
 * through KmmNetworkManager.json and checking what the managers report. They cover section
 * branching and answer validation, the survey entry gate, profile-pack completion, interview
 * status parsing, cached participant and chat-user data, payout methods and the bank update rule,
 * app-test settings, and the snackbar and alert helpers. SharedTestSupport.await runs a block and
 * waits for its value, for both callback-style and suspending calls. ShadowLooper.idleMainLooper
 * runs work posted to the main thread, such as toasts, dialogs and coroutine resumes, before the
 * assertions read it.
 */
package io.lorralor.sharedmodule

import androidx.appcompat.app.AppCompatActivity
import io.lorralor.sharedmodule.enum_.KmmInterviewStatus
import io.lorralor.sharedmodule.manager.KmmAppTestManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.manager.KmmPayoutManager
import io.lorralor.sharedmodule.manager.KmmProfileSurveyManager
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmSurveyValidationManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmInterviewRequest
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.model.KmmUser
import io.lorralor.sharedmodule.utils.showSnackBar
import java.time.Instant
import kotlinx.coroutines.async
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class KmmLocalJobsTest {
    /**
     * The reified type lets each call pick the model class from the expected type, including the
     * inferred parameter type at the bare decode calls below.
     */
    private inline fun <reified T> decode(json: String): T = KmmNetworkManager.json.decodeFromString(json)

    @Test
    fun surveySectionBranchesOnTheAnswersAndValidatesThem() {
        // Section s1 lays out the single question q1 and names s9 as its plain next section.
        KmmSurveyDataManager.buildSectionFromPayload(KmmNetworkManager.json.parseToJsonElement(
            """{"objectId":"s1","nextSectionId":"s9","sectionLayout":[{"question":"q1"}]}"""))
        // q1 allows several selections and needs at least 2. Its branch rule sends the survey to
        // s2 when both "a" and "b" are chosen ("and"), and to s3 otherwise.
        KmmSurveyDataManager.buildDataObjectsFromPayload(KmmNetworkManager.json.parseToJsonElement("""[{"objectId":"q1",
            "questionType":"multipleChoice","multipleChoiceRule":{"allowMultipleSelection":true,"selectionRule":{"at least":2}},
            "sectionBranchLogic":[{"items":["a","b"],"condition":"and","sectionId":"s2","elseSectionId":"s3"}]}]""") as JsonArray, null)
        // single() fails unless the payload built exactly one data object.
        val question = KmmSurveyDataManager.dataObjects!!.single() as KmmSurveyQuestion
        question.answers = listOf("a")
        // One answer fails "at least 2", and the "and" branch is not met, so the else section s3
        // is picked rather than the plain next section s9.
        assertFalse(KmmSurveyValidationManager.validateOnSurveyQuestion(question))
        assertEquals("s3", KmmSurveyDataManager.nextSectionIdOn(question))
        question.answers = listOf("a", "b")
        // With both answers, validation passes and the branch condition holds, so the branch
        // target s2 wins.
        assertTrue(KmmSurveyValidationManager.validateOnSurveyQuestion(question))
        assertEquals("s2", KmmSurveyDataManager.nextSectionIdOn(question))
        // Final answers are keyed by the question's objectId, and the list keeps the selection
        // order.
        assertEquals(mapOf("q1" to listOf<Any>("a", "b")), KmmSurveyDataManager.getFinalAnswersFromQuestionObjects())
    }

    @Test
    fun surveyGateStopsExpiredPacksAndLetsOpenOnesIn() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // Wraps the callback form of canProceedToSurvey so each call returns the callback's first
        // argument. The result stays null if the callback never runs inside await.
        fun gate(pack: String): Boolean? {
            var allowed: Boolean? = null
            SharedTestSupport.await {
                KmmSurveyValidationManager.canProceedToSurvey(context, decode<KmmSurveyPack>(pack), null, null, false) { ok, _, _, _ -> allowed = ok }
            }
            return allowed
        }
        // An endDate in the past is refused. The expired message goes out as a toast, which the
        // looper must run before it can be read.
        assertEquals(false, gate("""{"objectId":"old","endDate":{"__type":"Date","iso":"2020-01-01T00:00:00.000Z"}}"""))
        ShadowLooper.idleMainLooper()
        assertEquals(io.lorralor.sharedmodule.utils.KmmStrings.get(context, "common_msg_survey_expired"),
            org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // A pack with no endDate passes the gate with every optional argument null.
        assertEquals(true, gate("""{"objectId":"open"}"""))
    }

    @Test
    fun profileCompletionRules() {
        // Only p1 is in the second list, and below p2 alone is reported as unfinished for a
        // campaign that requires its "Game Preference" type.
        val core = decode<KmmSurveyPack>("""{"objectId":"p1","profilePackType":"Core Profile"}""")
        val games = decode<KmmSurveyPack>("""{"objectId":"p2","profilePackType":"Game Preference"}""")
        KmmThinkerDataManager.setProfileQuestionPacks(listOf(core, games), listOf("p1"))
        assertTrue(KmmProfileSurveyManager.isCoreProfileDone(false))
        // The same pack data gives the opposite answer when the flag is true, so the flag changes
        // the outcome by itself.
        assertFalse(KmmProfileSurveyManager.isCoreProfileDone(true))
        val campaign = decode<KmmCampaign>("""{"requiredProfilePacks":["Game Preference"]}""")
        assertEquals(listOf(games), KmmProfileSurveyManager.getUnfinishedRequiredProfilePacksFor(campaign))
        // With applicationProfileCheck false, the required profile counts as done even with the
        // flag true.
        assertTrue(KmmProfileSurveyManager.isRequiredProfileDone(decode<KmmCampaign>("""{"applicationProfileCheck":false}"""), true))
    }

    @Test
    fun interviewStatus() {
        val parser = KmmInterviewParser()
        fun request(json: String) = decode<KmmInterviewRequest>(json)
        // Builds a date in the {"__type":"Date","iso":...} form the models decode, offset from the
        // current time, so each status is measured against the moment the test runs.
        fun date(secondsFromNow: Long) = """{"__type":"Date","iso":"${Instant.now().plusSeconds(secondsFromNow)}"}"""
        // A start one hour away is merely upcoming, while a start 60 s away already offers
        // joining. The join window therefore opens between 60 s and an hour before the start.
        assertEquals(KmmInterviewStatus.INTERVIEW_UPCOMING, parser.parseInterviewStatus(
            request("""{"status":"confirmed","startTime":${date(3600)},"endTime":${date(7200)}}"""), "p1", "u1"))
        assertEquals(KmmInterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW, parser.parseInterviewStatus(
            request("""{"status":"confirmed","startTime":${date(60)},"endTime":${date(3600)}}"""), "p1", "u1"))
        // For an ended session, u1 on the no-show list makes the interview expired for that user,
        // while p1 among the participants who gave a rating makes it past.
        assertEquals(KmmInterviewStatus.INTERVIEW_EXPIRED, parser.parseInterviewStatus(
            request("""{"status":"confirmed","interviewSessionStatus":"ended","noShowUserIds":["u1"]}"""), "p1", "u1"))
        assertEquals(KmmInterviewStatus.INTERVIEW_PAST, parser.parseInterviewStatus(
            request("""{"status":"confirmed","interviewSessionStatus":"ended","participantsGivenRating":["p1"]}"""), "p1", "u1"))
        assertEquals(KmmInterviewStatus.INTERVIEW_UNKNOWN_STATUS, parser.parseInterviewStatus(null, "p1", "u1"))
    }

    @Test
    fun appDataCacheKeepsParticipantsAndChatUsers() {
        // One payload carries both the participant and its campaign, and each is then found under
        // its own id; localizedName gives campaignName here.
        KmmThinkerDataManager.addParticipantDetail("p1", KmmNetworkManager.json.parseToJsonElement(
            """{"participant":{"objectId":"p1","campaign":{"objectId":"c1"}},"campaign":{"objectId":"c1","campaignName":"One"}}"""))
        assertEquals("c1", KmmThinkerDataManager.getParticipant("p1")?.campaign?.objectId)
        assertEquals("One", KmmThinkerDataManager.getCampaign("c1")?.localizedName)
        KmmThinkerDataManager.addChatUsers(listOf(decode<KmmUser>("""{"objectId":"u2","screenName":"Two"}""")))
        assertEquals("Two", KmmThinkerDataManager.getChatUser("u2")?.screenName)
        // resetData empties the chat-user cache, so the same lookup returns null afterward.
        KmmThinkerDataManager.resetData()
        assertEquals(null, KmmThinkerDataManager.getChatUser("u2"))
    }

    @Test
    fun payoutMethodsAndBankUpdateRule() {
        // The user is set from a raw JSON string. With a verified payout email, the first payout
        // type counts as completed, while the second has no data and does not.
        KmmIdentityManager.updateMyKmmUser("""{"objectId":"u1","paypalEmail":"a@b.c","isPaypalEmailVerified":true,
            "bankInfo":{"accNumber":"1","recName":"R"},"connectedBank":{"objectId":"b1"}}""")
        val payouts = SharedTestSupport.await { KmmPayoutManager.getMyPayouts() }!!
        assertEquals(listOf("paypal" to true, "amazon" to false), payouts.take(2).map { it.type to it.isCompleted })
        // Matching account number, recipient and bank id need no update, and a changed number
        // does. An empty number is not treated as a change even though it differs.
        assertFalse(KmmPayoutManager.bankDataShouldBeUpdated("1", "R", "b1"))
        assertTrue(KmmPayoutManager.bankDataShouldBeUpdated("2", "R", "b1"))
        assertFalse(KmmPayoutManager.bankDataShouldBeUpdated("", "R", "b1"))
    }

    @Test
    fun appTestSetUpAndUserCode() {
        // A joined participant with the appTest feature and an appTest required task needs the
        // build settings. An "asked" status with the same feature does not.
        val participant = decode<KmmCampaignParticipant>("""{"status":"joined","features":["appTest"],
            "campaign":{"tasks":{"required":[{"type":"appTest"}]}}}""")
        assertTrue(KmmAppTestManager.shouldFetchAppTestBuildSetting(participant))
        assertFalse(KmmAppTestManager.shouldFetchAppTestBuildSetting(decode("""{"status":"asked","features":["appTest"]}""")))
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // The code is written by hand to the preference file and key that getAppTestUserCode is
        // shown reading back.
        context.getSharedPreferences("MTK_APP_TEST_PREFERENCE", 0).edit().putString("MTK_APP_TEST_USER_CODE", "CODE1").commit()
        assertEquals("CODE1", KmmIdentityManager.getAppTestUserCode(context))
        // getUserCode returns null here even though the app-test code above is stored, so the two
        // codes are looked up separately.
        assertEquals(null, SharedTestSupport.await { KmmIdentityManager.getUserCode() })
    }

    @Test
    fun snackbarAndPopup() {
        // The theme is set before setup because Snackbar inflates Material Components views, which
        // need a Material theme.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        }.setup().get()
        var clicked = false
        // "Undo" becomes the action label, and the lambda runs when that action is clicked.
        activity.showSnackBar("Saved", "Undo") { clicked = true }
        ShadowLooper.idleMainLooper()
        val bar = activity.findViewById<android.view.View>(com.google.android.material.R.id.snackbar_text) as android.widget.TextView
        assertEquals("Saved", bar.text.toString())
        activity.findViewById<android.view.View>(com.google.android.material.R.id.snackbar_action)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(clicked)

        var confirmed = false
        // The arguments give title, body, negative label "Cancel" and positive label "OK". The
        // lambda in the eighth slot is the one the positive button runs, as the click below shows.
        io.lorralor.sharedmodule.utils.KmmUtility.showAlert(activity, "Title", "Body", "Cancel", "OK", null, null, { confirmed = true }, null)
        ShadowLooper.idleMainLooper()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(confirmed)
    }

    @Test
    fun inputAlertsShowTheirTitle() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        }.setup().get()
        // The trailing lambda would receive the input; it is ignored because only the dialog title
        // is checked, read through the dialog's shadow.
        io.lorralor.sharedmodule.utils.KmmUtility.showSingleInputAlert(activity, "Invitation", "Enter the code", null, null, null, null, null, null, null) {}
        ShadowLooper.idleMainLooper()
        assertEquals("Invitation", org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog).title)
        // The list gives the two input fields' labels.
        io.lorralor.sharedmodule.utils.KmmUtility.showMultiInputAlert(activity, "Sign up", "Enter both", listOf("E-mail", "Name"), null, null, null, null, null, null) {}
        ShadowLooper.idleMainLooper()
        assertEquals("Sign up", org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog).title)
    }

    @Test
    fun anInputAlertClosedByATapOutsideAnswersNull() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        }.setup().get()
        // Without a trailing lambda, showSingleInputAlert is awaited for its answer. Running it in
        // async on Main lets the test act on the dialog while the call waits.
        val code = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Main).async {
            io.lorralor.sharedmodule.utils.KmmUtility.showSingleInputAlert(activity, body = "Enter the code")
        }
        // Runs the coroutine far enough to show the dialog before getLatestDialog looks for it.
        ShadowLooper.idleMainLooper()
        // a tap outside the popup (or back) cancels it
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel()
        // Idling after cancel lets the waiting coroutine resume. isCompleted then proves
        // cancelling ends the wait, and runBlocking only reads the finished value.
        ShadowLooper.idleMainLooper()
        assertTrue(code.isCompleted)
        assertEquals(null, kotlinx.coroutines.runBlocking { code.await() })
    }
}
