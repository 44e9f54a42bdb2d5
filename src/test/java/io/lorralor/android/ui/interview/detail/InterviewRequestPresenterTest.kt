/*
 * Drives InterviewRequestPresenter against the local backend with a View that only records calls.
 * The test creates a signed-in user, a business user, a campaign, the user's CampaignParticipant
 * and a confirmed focus-group InterviewRequest. The presenter's calls run in order, each waiting
 * for its effect before the next: init loads the request and refreshes once,
 * updateFocusGroupStatus saves the participant's status and refreshes again, and openChatSession
 * hands a chat session to the view.
 */
package io.lorralor.android.ui.interview.detail

import io.lorralor.sharedmodule.SharedTestSupport.await
import io.lorralor.sharedmodule.SharedTestSupport.create
import io.lorralor.sharedmodule.SharedTestSupport.signIn
import io.lorralor.sharedmodule.model.KmmChatSession
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The interview request screen's presenter against the local backend (stubs/parse-server must be running). */
@RunWith(RobolectricTestRunner::class)
class InterviewRequestPresenterTest {
    /**
     * Parse's JSON form of a pointer to another object, used to link the created records.
     */
    private fun pointer(className: String, id: String) = """{"__type":"Pointer","className":"$className","objectId":"$id"}"""

    /**
     * Records only what the test waits on; spinner and error calls do nothing.
     */
    private class View : InterviewRequestContract.View {
        var refreshed = 0
        var chat: KmmChatSession? = null
        override fun showLoadingSpinner() {}
        override fun hideLoadingSpinner() {}
        override fun showErrorMessage(message: String?) {}
        override fun refreshView() { refreshed++ }
        override fun startChatActivity(chatSession: KmmChatSession) { chat = chatSession }
        override fun startScheduleSelectActivityFromInviteSetting() {}
    }

    /**
     * Polls every 20 ms inside await and fails with a timeout after 20 s.
     */
    private fun waitFor(done: () -> Boolean) = await { withTimeout(20_000) { while (!done()) delay(20) } }

    @Test
    fun loadsTheRequestAcceptsTheFocusGroupAndOpensTheChat() {
        val me = signIn()
        // nanoTime keeps the business username unique from run to run.
        val business = create("_User", """{"username":"biz${System.nanoTime()}","password":"x"}""")
        val campaign = create("Campaign", """{"campaignName":"Interview","isActive":true}""")
        val participant = create("CampaignParticipant", """{"user":${pointer("_User", me)},"campaign":${pointer("Campaign", campaign)},"status":"joined"}""")
        val request = create("InterviewRequest", """{"campaign":${pointer("Campaign", campaign)},"participants":["$participant"],
            "business":${pointer("_User", business)},"businesses":["$business"],"status":"confirmed","interviewType":"focus group"}""")
        val view = View()
        val presenter = InterviewRequestPresenter()

        presenter.init(view, request, null)
        // Waits for exactly 1: if init refreshed twice, the count would pass 1 and the wait would
        // time out.
        waitFor { view.refreshed == 1 }
        assertEquals(request, presenter.interviewRequest?.objectId)
        assertEquals(participant, presenter.participant?.objectId)
        assertEquals(business, presenter.moderator?.objectId)

        presenter.updateFocusGroupStatus("confirmed")
        waitFor { view.refreshed == 2 }
        // participantsStatus is keyed by the participant's object id.
        assertEquals("confirmed", presenter.interviewRequest?.participantsStatus?.get(participant))

        presenter.openChatSession()
        // Only that a chat session reached the view is checked, not which one.
        waitFor { view.chat != null }

    }
}
