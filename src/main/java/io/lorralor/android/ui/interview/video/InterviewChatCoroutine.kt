/*
 * Requests the interview chat session with caller-supplied parameters. The result goes to
 * InterviewChatCallback, which gets the same scope and presenter.
 */
package io.lorralor.android.ui.interview.video

import io.lorralor.sharedmodule.manager.KmmParseCloud
import kotlinx.coroutines.CoroutineScope

class InterviewChatCoroutine(
  private val params: Map<String, Any>,
  private val presenter: MTKVideoInterviewPresenter
) {

  suspend operator fun invoke(scope: CoroutineScope) {
    KmmParseCloud.getInterviewChatSession(
      params,
      InterviewChatCallback(scope, presenter)
    )
  }
}
