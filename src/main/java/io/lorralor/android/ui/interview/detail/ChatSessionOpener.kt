/*
 * Opens a chat for the interview request by first asking the cloud for an existing single chat
 * session with params, and creating one with the same params only if the lookup returns neither a
 * session nor an error. Each reply hides the view's spinner, and whichever session comes back
 * starts the chat screen.
 */
package io.lorralor.android.ui.interview.detail

import io.lorralor.sharedmodule.manager.KmmParseCloud
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ChatSessionOpener(
    private val params: Map<String, Any>,
    private val presenter: InterviewRequestPresenter
) {

    suspend fun CoroutineScope.open() {
        KmmParseCloud.getSingleChatSession(params) { chatSession, error ->
            presenter.view.hideLoadingSpinner()

            if (error != null) {
                presenter.view.showErrorMessage(error.message)
            } else if (chatSession != null) {
                presenter.view.startChatActivity(chatSession)
            } else {
                // No existing chat session, so create one
                presenter.view.showLoadingSpinner()

                // This runs as a new coroutine in the scope that is the receiver of open, so the
                // create request is started from inside the lookup callback.
                launch {
                    KmmParseCloud.createChatSession(params) { session, err ->
                        presenter.view.hideLoadingSpinner()

                        if (err != null) {
                            presenter.view.showErrorMessage(err.message)
                        } else if (session != null) {
                            presenter.view.startChatActivity(session)
                        }
                    }
                }
            }
        }
    }
}
