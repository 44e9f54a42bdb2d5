/*
 * Runs the invite setting lookup by object id inside a coroutine scope. The callback stores the
 * setting in the presenter and resumes the continuation.
 */
package io.lorralor.android.ui.interview.detail

import io.lorralor.sharedmodule.manager.KmmParseCloud
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class InterviewRequestPresenterGetInviteSettingCoroutine(private val inviteSettingId: Ref.ObjectRef<String>, private val presenter: InterviewRequestPresenter, private val continuation: Continuation<Unit>): CommonCoroutine {

    override suspend fun run(scope: CoroutineScope) = with(scope) {
        // inviteSettingId.element must be non-null when run is called, or the assertion throws.
        KmmParseCloud.getInviteSettingObject(mapOf("objectId" to inviteSettingId.element!!), InterviewRequestPresenterInviteSettingLambda(presenter, this, continuation))
    }

}
