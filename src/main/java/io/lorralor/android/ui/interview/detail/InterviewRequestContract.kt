package io.lorralor.android.ui.interview.detail

import io.lorralor.sharedmodule.model.KmmChatSession

/**
 * Calls the interview request presenter makes on its screen; InterviewRequestActivity implements them.
 */
interface InterviewRequestContract {
    interface View {
        fun showLoadingSpinner()
        fun hideLoadingSpinner()
        fun showErrorMessage(message: String?)
        fun refreshView()
        fun startChatActivity(chatSession: KmmChatSession)
        fun startScheduleSelectActivityFromInviteSetting()
    }
}
