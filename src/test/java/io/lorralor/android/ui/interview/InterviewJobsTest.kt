/*
 * Drives interview-request flows end to end under Robolectric against a live server reached
 * through the shared create and rest helpers. The @Before step signs in by running the splash
 * screen, then creates a campaign and a joined participant. Every test links its own rows to these
 * through pointer JSON. Each test builds a screen from an intent, clicks its views, and uses
 * waitFor to advance the main looper until an asynchronous effect shows up, either a started
 * activity or a row read back over the REST class paths. Screens hand off through follow, or by
 * building the next activity from the captured intent and returning its result with receiveResult.
 * The lateinit fields are set only in signIn, so the helpers that read them work only after it has
 * run.
 */
package io.lorralor.android.ui.interview

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.SignedPackageManager
import io.lorralor.android.model.User
import io.lorralor.android.ui.SplashActivity
import io.lorralor.android.ui.interview.detail.InterviewRequestActivity
import io.lorralor.sharedmodule.SharedTestSupport.create
import io.lorralor.sharedmodule.SharedTestSupport.rest
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import io.lorralor.android.R
import io.lorralor.android.ui.interview.disturb.DoNotDisturbActivity
import io.lorralor.android.ui.interview.rating.RatingActivity
import io.lorralor.android.ui.interview.schcedule.InterviewRequestRescheduleActivity
import io.lorralor.android.ui.interview.schcedule.ScheduleSelectionActivity
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sharedmodule.SharedTestSupport.awaitCallback
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.android.ui.interview.video.MTKVideoInterviewActivity
import io.lorralor.android.ui.main.chat.room.ChatActivity
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertTrue
import java.net.URLEncoder
import java.time.Duration
import java.time.Instant
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import io.lorralor.android.ui.interview.image.InterviewSharedFileListActivity
import io.lorralor.android.ui.interview.video.VideoChatMenuItemListener
import io.lorralor.sdk.sectionsurvey.ImageUploadTest
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import org.json.JSONObject
import org.robolectric.fakes.RoboMenuItem

/** The interview jobs through the app's screens, signed in through the app's start, against stubs/parse-server. */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class InterviewJobsTest {
    /**
     * Object id of the signed-in user, read once start-up has finished; used as the request's
     * customer and as the sender in chat and review queries.
     */
    private lateinit var me: String
    /**
     * Id of the campaign created fresh for each test; every request and invite setting points at
     * it.
     */
    private lateinit var campaign: String
    /**
     * Id of the CampaignParticipant joining me to the campaign; also passed to every
     * InterviewRequestActivity intent.
     */
    private lateinit var participant: String

    /**
     * Builds pointer JSON that is spliced raw into other bodies; for example pointer("_User",
     * "u1") gives {"__type":"Pointer","className":"_User","objectId":"u1"}.
     */
    private fun pointer(className: String, id: String) = """{"__type":"Pointer","className":"$className","objectId":"$id"}"""
    /**
     * Instant.toString yields an ISO-8601 UTC time, so date(-3600) is one hour in the past and
     * date(86400) one day ahead.
     */
    private fun date(fromNow: Long) = """{"__type":"Date","iso":"${Instant.now().plusSeconds(fromNow)}"}"""

    /**
     * Each of up to 300 rounds advances the main looper's clock by 100 ms, then polls, then sleeps
     * 50 ms of real time so background network work can land. The first non-null poll result
     * returns from waitFor, because repeat and let are inline. Callers therefore use takeIf to
     * turn "not yet" into null.
     */
    private fun <T> waitFor(poll: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            poll()?.let { return it }
            Thread.sleep(50)
        }
        // Reached only after all 300 polls returned null, which fails the test.
        error("timed out")
    }

    /**
     * Reads the whole row and returns one field as text; the null-safe chain yields null when the
     * field is absent, which waitFor treats as still pending.
     */
    private fun serverField(className: String, id: String, field: String) =
        rest("GET", "/parse/classes/$className/$id", null)[field]?.jsonPrimitive?.content

    @Before
    fun signIn() {
        // Running the splash screen is how the app signs in; its next started activity marks the
        // end of start-up, after which the current user is read.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor { shadowOf(splash).nextStartedActivity }
        me = User.getCurrentUser().objectId
        // The campaign name is what the first test expects in the request screen's project label.
        campaign = create("Campaign", """{"campaignName":"Interview project","isActive":true}""")
        // Status joined ties the signed-in user to the campaign through this participant row.
        participant = create("CampaignParticipant", """{"user":${pointer("_User", me)},"campaign":${pointer("Campaign", campaign)},"status":"joined"}""")
    }

    /**
     * Creates an InterviewRequest for me starting start seconds from now (default 86400, one day),
     * ending 1800 s later. extra is spliced just before participants, so it must be JSON members
     * each ending in a comma. Returns the new object id.
     */
    private fun request(status: String, start: Long = 86400, extra: String = "") = create("InterviewRequest", """{"campaign":${pointer("Campaign", campaign)},
        "customer":${pointer("_User", me)},"customers":["$me"],"campaignParticipant":${pointer("CampaignParticipant", participant)},$extra
        "participants":["$participant"],"status":"$status","interviewType":"1:1","startTime":${date(start)},"endTime":${date(start + 1800)}}""")

    /**
     * The nanoTime suffix gives every created user a distinct username, so several calls in one
     * run never clash.
     */
    private fun business() = create("_User", """{"username":"biz${System.nanoTime()}","password":"x"}""")

    /**
     * URL-encodes the where JSON into a class query and returns the first result, or null when
     * there is none.
     */
    private fun found(className: String, where: String) =
        (rest("GET", "/parse/classes/$className?where=" + URLEncoder.encode(where, "UTF-8"), null)["results"] as JsonArray).firstOrNull() as JsonObject?

    private fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        // Each poll pops one started intent, and takeIf drops any whose component is not the
        // wanted class. Those intents are consumed and lost. The match is then built through
        // setup, so it is created, started and resumed.
        val intent = waitFor { shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == type.name } }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Opens the request screen for one request and the test participant; the project label turning
     * non-empty is the sign that the request has loaded.
     */
    private fun open(requestId: String): Activity {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(InterviewRequestActivity::class.java,
            InterviewRequestActivity.getIntent(app, requestId, null, null, participant, false)).setup().get()
        waitFor { activity.findViewById<android.widget.TextView>(R.id.interview_project_name_label).text.takeIf { it.isNotEmpty() } }
        return activity
    }

    @Test
    fun requestShowsItsActionsThenAcceptAndDeclineReachTheServer() {
        // An asked request should show action row 3, and accepting it must turn the server status
        // to confirmed.
        val accepted = request("asked")
        val screen = open(accepted)
        assertEquals("Interview project", screen.findViewById<android.widget.TextView>(R.id.interview_project_name_label).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.top_action_button_layout3).visibility)
        screen.findViewById<View>(R.id.accept_button).performClick()
        waitFor { serverField("InterviewRequest", accepted, "status")?.takeIf { it == "confirmed" } }

        val declined = request("asked")
        val second = open(declined)
        // Declining goes through a dialog; its first item is the one that leads to
        // customerCancelled and the RESULT_DECLINED result.
        second.findViewById<View>(R.id.cancel_interview_button).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(0)
        waitFor { serverField("InterviewRequest", declined, "status")?.takeIf { it == "customerCancelled" } }
        assertEquals(InterviewRequestActivity.RESULT_DECLINED, shadowOf(second).resultCode)
    }

    @Test
    fun joinGoesThroughTheDoNotDisturbGuideToTheVideoInterview() {
        // Starting 120 s from now puts the request close enough to show the join row, layout 4.
        val request = request("confirmed", start = 120)
        val screen = open(request)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.top_action_button_layout4).visibility)
        screen.findViewById<View>(R.id.join_interview_button).performClick()
        // The guide is started for result, so its intent is taken from the for-result queue and
        // reused to build it.
        val guideIntent = waitFor { shadowOf(screen).nextStartedActivityForResult }.intent
        val guide = Robolectric.buildActivity(DoNotDisturbActivity::class.java, guideIntent).setup().get()
        guide.findViewById<View>(R.id.btn_join_interview).performClick()
        assertTrue(guide.isFinishing)
        // Separately built activities do not pass results to each other, so the guide's result
        // code is handed to the request screen by hand before the video screen can follow.
        shadowOf(screen).receiveResult(guideIntent, shadowOf(guide).resultCode, null)
        val video = follow(screen, MTKVideoInterviewActivity::class.java)
        // Opening the video interview must leave an active Mountpoint row for this request on the
        // server.
        assertTrue(found("Mountpoint", """{"interviewRequest":${pointer("InterviewRequest", request)},"isActive":true}""") != null)
        assertTrue(!video.isFinishing)
    }

    @Test
    fun chatWithTheModeratorSendsAndListsAMessage() {
        val moderator = business()
        // A moderator set as business and businesses is what gives the request screen someone to
        // chat with.
        val screen = open(request("confirmed", extra = """"business":${pointer("_User", moderator)},"businesses":["$moderator"],"""))
        screen.findViewById<View>(R.id.send_message_button).performClick()
        val chat = follow(screen, ChatActivity::class.java)
        // The adapter turning non-null marks the chat session as loaded.
        waitFor { chat.chatAdapter }
        chat.binding.input.setText("hello researcher")
        chat.binding.sendMessage.performClick()
        // The sent message must show in the list and exist as a ChatObject from me.
        waitFor { chat.chatAdapter?.itemCount?.takeIf { it > 0 } }
        assertTrue(found("ChatObject", """{"text":"hello researcher","fromUser":${pointer("_User", me)}}""") != null)
    }

    @Test
    fun aRemovedPhotoIsNotSentWithTheNextMessage() {
        // Reading the gallery needs the media permission. The test provider serves a 40×30 PNG at
        // its first image URI, so the picked photo has real content.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES)
        val gallery = Robolectric.setupContentProvider(ImageUploadTest.Gallery::class.java, "test.gallery")
        gallery.photo.outputStream().use { android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
            .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        val moderator = business()
        val screen = open(request("confirmed", extra = """"business":${pointer("_User", moderator)},"businesses":["$moderator"],"""))
        screen.findViewById<View>(R.id.send_message_button).performClick()
        val chat = follow(screen, ChatActivity::class.java)
        waitFor { chat.chatAdapter }
        chat.binding.attachImageButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The attach dialog's list item at position 1 starts an ACTION_PICK for result.
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 1, 1) // "Photo"
        val pick = waitFor { shadowOf(chat).nextStartedActivityForResult?.intent?.takeIf { it.action == android.content.Intent.ACTION_PICK } }
        // Answers the pick with the test gallery's image URI, as a system picker would.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.parse("content://test.gallery/images/1")))
        // Removing the attachment before sending must leave the next message without media.
        chat.binding.removeAttachementButton.performClick()
        chat.binding.input.setText("no photo")
        chat.binding.sendMessage.performClick()
        // Matching on the chat session as well as the text keeps other runs' messages out.
        val sent = waitFor { found("ChatObject", """{"text":"no photo","chatSession":${pointer("ChatSession", chat.session!!.objectId!!)}}""") }
        // Absent fields read as null on both sides, so a message sent without media compares equal
        // to listOf(null, null).
        assertEquals(listOf(null, null), listOf(sent["mediaType"]?.jsonPrimitive?.contentOrNull, sent["mediaURL"]))
    }

    @Test
    fun theModeratorsMessageArrivesInTheOpenChatThroughLiveQuery() {
        val moderator = business()
        val screen = open(request("confirmed", extra = """"business":${pointer("_User", moderator)},"businesses":["$moderator"],"""))
        screen.findViewById<View>(R.id.send_message_button).performClick()
        val chat = follow(screen, ChatActivity::class.java)
        // A new chat must open empty, so any later item can only come from the live update.
        assertEquals(0, waitFor { chat.chatAdapter }.itemCount)
        val session = chat.session!!.objectId!!
        // Written straight to the server as the moderator, so it can reach the open chat only
        // through its subscription.
        val message = create("ChatObject", """{"chatSession":${pointer("ChatSession", session)},"room":"$session","fromUser":${pointer("_User", moderator)},"text":"Ready?","originalCreatedAt":${date(0)}}""")
        var polls = 0 // the moderator's app sets the session's last message; again until the subscription is up
        waitFor {
            // Fires on polls 0, 20, 40 and so on, about every two simulated seconds, so a
            // subscription that comes up late still sees an update.
            if (polls++ % 20 == 0) rest("PUT", "/parse/classes/ChatSession/$session", """{"lastChatObject":${pointer("ChatObject", message)}}""")
            chat.chatAdapter!!.itemCount.takeIf { it > 0 }
        }
    }

    /** ButterKnife's click listeners take one click per main-looper turn. */
    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun ratingAnEndedInterviewSendsTheReview() {
        // A session that began an hour ago, together with interviewSessionStatus ended, is what
        // makes the rate row, layout 5, show.
        val session = create("InterviewSession", """{"startTime":${date(-3600)}}""")
        val request = request("confirmed", start = -3600, extra = """"business":${pointer("_User", business())},
            "interviewSessionStatus":"ended","interviewSession":${pointer("InterviewSession", session)},""")
        val screen = open(request)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.top_action_button_layout5).visibility)
        screen.findViewById<View>(R.id.rate_button).performClick()
        val intent = waitFor { shadowOf(screen).nextStartedActivityForResult }.intent
        val rating = Robolectric.buildActivity(RatingActivity::class.java, intent).setup().get()
        // The star's tag being set marks the rating view as bound and ready for clicks.
        waitFor { rating.findViewById<View>(R.id.star_4).tag }
        // Each click is followed by a looper turn through click. The first submit follows the star
        // choice and the second follows the trait.
        click(rating, R.id.star_4)
        click(rating, R.id.submit_button)
        click(rating, R.id.punctual)
        click(rating, R.id.submit_button)
        waitFor { rating.isFinishing.takeIf { it } }
        val review = found("Review", """{"interviewRequest":${pointer("InterviewRequest", request)}}""")!!
        // Clicking star_4 is expected to be stored as rating 5, and the one picked trait as one
        // goodTraits entry.
        assertEquals("5", review["rating"]?.jsonPrimitive?.content)
        assertEquals(1, (review["goodTraits"] as JsonArray).size)
        // Reopening the request after rating must hide the rate row.
        assertTrue(open(request).findViewById<View>(R.id.top_action_button_layout5).visibility != View.VISIBLE) // rated: no rate row
    }

    @Test
    fun rescheduleSendsTheNewDayAsNegotiating() {
        val request = request("confirmed", extra = """"business":${pointer("_User", business())},""")
        val screen = open(request)
        screen.findViewById<View>(R.id.reschedule_button).performClick()
        val intent = waitFor { shadowOf(screen).nextStartedActivityForResult }.intent
        val reschedule = Robolectric.buildActivity(InterviewRequestRescheduleActivity::class.java, intent).setup().get()
        waitFor { reschedule.findViewById<android.widget.TextView>(R.id.selected_date).text.takeIf { it.isNotEmpty() } }
        // Three days ahead in the device's zone. Calendar months are zero-based, the same as
        // DatePicker's callback, so the fields pass through unchanged.
        val day = java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_MONTH, 3) }
        // Calls the date listener directly in place of a picker dialog.
        reschedule.onDateSet(android.widget.DatePicker(reschedule), day[java.util.Calendar.YEAR], day[java.util.Calendar.MONTH], day[java.util.Calendar.DAY_OF_MONTH])
        User.getCurrentUser().put("screenName", "Tester") // the request names its sender
        reschedule.findViewById<View>(R.id.send_request).performClick()
        waitFor { reschedule.isFinishing.takeIf { it } }
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(reschedule).resultCode)
        // A reschedule sent from the app turns the request into negotiating.
        assertEquals("negotiating", serverField("InterviewRequest", request, "status"))
        val start = (rest("GET", "/parse/classes/InterviewRequest/$request", null)["startTime"] as JsonObject)["iso"]!!.jsonPrimitive.content
        // The server keeps the start in UTC, so it is moved to the default zone before its day is
        // compared with the picked one.
        assertEquals(day[java.util.Calendar.DAY_OF_MONTH], Instant.parse(start).atZone(java.util.TimeZone.getDefault().toZoneId()).dayOfMonth)
    }

    @Test
    fun pickingASlotOfAnInvitationBooksItOnTheServer() {
        // Two days ahead and cut to the whole hour, so the booked start parses back equal. A
        // one-hour window of 30-minute interviews gives two slots.
        val from = Instant.now().plusSeconds(2 * 86400).truncatedTo(java.time.temporal.ChronoUnit.HOURS)
        val setting = create("InviteSetting", """{"campaign":${pointer("Campaign", campaign)},"invitedParticipant":${pointer("CampaignParticipant", participant)},
            "creator":${pointer("_User", business())},"scheduleSlots":[{"from":"$from","to":"${from.plusSeconds(3600)}","interviewDuration":30}]}""")
        // Loads my projects first, as the main screen does before invitations are opened.
        awaitCallback<Boolean> { KmmParseCloud.getMyProjectsDetails(null, it) } // my projects, as the main screen loads them
        // A null request id with an invite setting id opens the screen in invitation mode, where
        // the select-schedule row, layout 1, shows.
        val screen = Robolectric.buildActivity(InterviewRequestActivity::class.java,
            InterviewRequestActivity.getIntent(org.robolectric.RuntimeEnvironment.getApplication(), null, setting, null, participant, false)).setup().get()
        waitFor { screen.findViewById<View>(R.id.top_action_button_layout1).takeIf { it.visibility == View.VISIBLE } }
        screen.findViewById<View>(R.id.select_schedule_button).performClick()
        val schedule = follow(screen, ScheduleSelectionActivity::class.java)
        val list = schedule.binding.projectDetailRecyclerView
        waitFor { list.findViewHolderForAdapterPosition(1) }.itemView.findViewById<View>(R.id.slot_ll).performClick() // the day's first slot
        schedule.binding.reservation.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Reserving shows exactly one MTKPopup; its positive button confirms the booking.
        val popup = schedule.supportFragmentManager.fragments.filterIsInstance<MTKPopup>().single()
        (popup.dialog as AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { schedule.isFinishing.takeIf { it } }
        // The schedule screen returns the id of the request it created in its result intent.
        val booked = shadowOf(schedule).resultIntent.getStringExtra("interviewRequestId")!!
        assertEquals("confirmed", serverField("InterviewRequest", booked, "status"))
        // The booked request starts at the first slot's from time.
        assertEquals(from, Instant.parse((rest("GET", "/parse/classes/InterviewRequest/$booked", null)["startTime"] as JsonObject)["iso"]!!.jsonPrimitive.content))
        val slots = awaitCallback<List<io.lorralor.sharedmodule.model._ScheduleSlot>> {
            KmmParseCloud.getSchedulesSlotsOfInviteSetting(mapOf("inviteSettingId" to setting, "participantId" to participant), it) }.first!!
        // Booking the first slot marks it taken and leaves the second available.
        assertEquals(listOf("taken", "available"), slots.map { it.status })
    }

    /** The video screen of a confirmed request that records to an archive, once the request has loaded. */
    private fun video(before: (String) -> Unit = {}): MTKVideoInterviewActivity {
        // The request is confirmed, starts in two minutes and points at an empty JanusArchive.
        // before gets its id ahead of the screen's creation, so rows it creates exist when the
        // request loads.
        val request = request("confirmed", start = 120, extra = """"janusArchive":${pointer("JanusArchive", create("JanusArchive", "{}"))},""")
        before(request)
        val video = Robolectric.buildActivity(MTKVideoInterviewActivity::class.java,
            MTKVideoInterviewActivity.getIntent(org.robolectric.RuntimeEnvironment.getApplication(), "", request)).setup().get()
        // The presenter's request turning non-null marks the screen as loaded.
        waitFor { video.presenter.interviewRequest }
        return video
    }

    @Test
    fun aQuestionAskedDuringTheInterviewIsAnsweredAndTheAnswerStored() {
        val video = video()
        val request = video.presenter.interviewRequestId!!
        val question = create("SurveyQuestion", """{"questionType":"multipleChoice","text":"Tried it?","required":true,
            "choices":[{"text":"Yes"},{"text":"No"}],"multipleChoiceRule":{"allowMultipleSelection":false}}""")
        // A question bookmark ties the survey question to this request; its id is what the
        // broadcast carries.
        val bookmark = create("BookMark", """{"surveyQuestion":${pointer("SurveyQuestion", question)},"interviewRequest":${pointer("InterviewRequest", request)},"type":"question"}""")
        // Feeds the signal straight into the screen as if it came from the moderator; the screen
        // should answer by starting the survey for result.
        video.onReceivedBroadcastSignal(JSONObject().put("type", "questionAsked").put("data", bookmark).put("fromUserId", "moderator"))
        val asked = waitFor { shadowOf(video).nextStartedActivityForResult?.intent?.takeIf { it.component?.className == MTKSectionSurveyActivity::class.java.name } }
        val survey = Robolectric.buildActivity(MTKSectionSurveyActivity::class.java, asked).setup().get()
        // ViewPager2's first child is its inner RecyclerView, and that list's first child is the
        // page of the only question.
        val pages = survey.findViewById<ViewPager2>(R.id.view_pager).getChildAt(0) as RecyclerView
        val choices = waitFor { pages.getChildAt(0) }.findViewById<ViewGroup>(R.id.multiple_choice_container)
        (choices.getChildAt(1) as ViewGroup).getChildAt(0).performClick()
        waitFor { survey.findViewById<View>(R.id.complete_button).takeIf { it.visibility == View.VISIBLE } }.performClick()
        waitFor { survey.isFinishing.takeIf { it } }
        // The survey's result code and intent are handed back by hand, which is what lets the
        // video screen store the answer bookmark.
        shadowOf(video).receiveResult(asked, shadowOf(survey).resultCode, shadowOf(survey).resultIntent)
        val answer = waitFor { found("BookMark", """{"type":"answer","surveyQuestion":${pointer("SurveyQuestion", question)}}""") }
        assertEquals("[\"No\"]", answer["answers"].toString())
        // The answer must point at the same request the question was asked in.
        assertEquals(request, (answer["interviewRequest"] as JsonObject)["objectId"]!!.jsonPrimitive.content)
    }

    @Test
    fun theSharedFilesScreenListsTheInterviewsFilesNewestFirst() {
        // Creates a shared ScreenShot whose interviewRequest is the plain id string, not a
        // pointer, and whose imageFile is named after its media type.
        fun shot(request: String, type: String) = create("ScreenShot", """{"interviewRequest":"$request","isShared":true,"mediaType":"$type",
            "imageFile":{"name":"$type","url":"http://localhost/$type"}}""")
        // The image exists before the screen loads and the video is added during the interview, so
        // a count of 2 proves both were picked up.
        val video = video { shot(it, "image") }
        val shared = shot(video.presenter.interviewRequestId!!, "video") // the moderator shares a video during the interview
        video.onReceivedBroadcastSignal(JSONObject().put("type", "shareVideo").put("data", shared).put("fromUserId", "moderator"))
        waitFor { video.binding.sharedImageCount.text.takeIf { it == "2" } }
        // Calls the menu listener with a fake item, as a tap on the shared-images entry would.
        VideoChatMenuItemListener(video).onMenuItemClick(RoboMenuItem(R.id.video_chat_shared_images))
        val files = follow(video, InterviewSharedFileListActivity::class.java)
        assertEquals(2, files.binding.viewPager.adapter!!.count)
        // A play layout in the pager's shown page means the newer video is the first page.
        assertTrue(files.binding.viewPager.findViewById<View>(R.id.play_layout) != null) // the video, shared last, comes first
    }

    @Test
    fun grantingTheMicrophoneForScreenSharingAsksForTheScreenCapture() {
        val video = video()
        // Choosing screen share asks for a permission before the capture request.
        VideoChatMenuItemListener(video).onMenuItemClick(RoboMenuItem(R.id.video_chat_screen_share))
        val asked = waitFor { shadowOf(video).lastRequestedPermission }
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        // IntArray fills with zeros, which is PERMISSION_GRANTED, so every asked permission reads
        // as granted.
        video.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        // Once granted, the screen must start an activity for result with this request code.
        assertEquals(12322, waitFor { shadowOf(video).nextStartedActivityForResult }.requestCode)
    }

    @Test
    fun aPickedPhotoIsSharedIntoTheInterview() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // Both image and video media permissions are granted, so the pick can go ahead.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO)
        val gallery = Robolectric.setupContentProvider(ImageUploadTest.Gallery::class.java, "test.gallery")
        gallery.photo.outputStream().use { android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
            .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        val video = video()
        VideoChatMenuItemListener(video).onMenuItemClick(RoboMenuItem(R.id.video_chat_image_share))
        shadowOf(Looper.getMainLooper()).idle()
        // As in the chat test, list position 1 of the share dialog starts the photo pick.
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 1, 1) // "Photo"
        val pick = waitFor { shadowOf(video).nextStartedActivityForResult?.intent?.takeIf { it.action == android.content.Intent.ACTION_PICK } }
        shadowOf(video).receiveResult(pick, Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.parse("content://test.gallery/images/1")))
        // The shared count reaching 1 shows that the picked photo was uploaded into the interview.
        waitFor { video.binding.sharedImageCount.text.takeIf { it == "1" } }
        val shot = found("ScreenShot", """{"interviewRequest":"${video.presenter.interviewRequestId}"}""")!!
        // Sharing must store both the ScreenShot row and a screenshot bookmark that points at it.
        assertTrue(found("BookMark", """{"type":"screenshot","screenShot":${pointer("ScreenShot", shot["objectId"]!!.jsonPrimitive.content)}}""") != null)
    }
}
