/*
 * Receives the chat-session lookup result. An error goes to the error callback, while a session is
 * stored as the current one and its id opens the chat in the view.
 */
package io.lorralor.android.ui.interview.video

import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmChatSession
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import kotlinx.coroutines.CoroutineScope

class InterviewChatCallback(
  private val scope: CoroutineScope,
  private val presenter: MTKVideoInterviewPresenter
) : (KmmChatSession?, Throwable?) -> Unit {

  override fun invoke(chatSession: KmmChatSession?, e: Throwable?) {
    if (e != null) {
      KmmCommonUtil.invokeFirebaseErrorCallback(e)
    } else if (chatSession != null) {
      KmmThinkerDataManager.setCurrentInterviewChatSEssion(chatSession)
      presenter.view.startChat(chatSession.objectId)
    }
  }
}
