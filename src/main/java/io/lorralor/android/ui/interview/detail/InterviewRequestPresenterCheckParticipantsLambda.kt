/*
 * Builds the list of names shown as current participants, then resumes the suspended caller. The
 * waiting coroutine continues both after a reported failure and after a successful lookup.
 */
package io.lorralor.android.ui.interview.detail

import io.lorralor.android.util.KotlinUtils
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope

internal class InterviewRequestPresenterCheckParticipantsLambda(private val scope: CoroutineScope, private val continuation: Continuation<Unit>, private val presenter: InterviewRequestPresenter): (Map<String, List<String>>?, Throwable?) -> Unit {

    override fun invoke(result: Map<String, List<String>>?, error: Throwable?) {

        if (error != null) {
            KmmCommonUtil.invokeFirebaseErrorCallback(error)
            // Resuming even on failure keeps the caller from staying suspended;
            // currentParticipants keeps whatever value it already had.
            continuation.resume(Unit)
        } else {

            result?.let {

                val moderators = it["moderators"]
                val participants = it["participants"]

                val userList = arrayListOf<String>()
                // Moderators come first, with the fixed moderator id swapped for a localized
                // string. For example, moderators [fixed id, "a"] and participants ["b"] give
                // [localized text, "a", "b"].
                moderators?.mapNotNull { textId ->
                    if (textId == "NEXON_INTERVIEW_MODERATOR") KotlinUtils.getStringWithResourceName(null, "common_text_nexon_manager")
                    else textId
                }?.apply { userList.addAll(this) }
                participants?.apply { userList.addAll(this) }

                presenter.currentParticipants = userList.toList()
                continuation.resume(Unit)
            }
        }
    }
}
