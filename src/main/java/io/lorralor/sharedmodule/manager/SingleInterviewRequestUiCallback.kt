/*
 * Reads both Ref holders only when invoked, so values assigned after construction are delivered.
 * Either value may be null, and the error argument is always null.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmInterviewRequest
import kotlin.jvm.internal.Ref

internal class SingleInterviewRequestUiCallback(
    private val result: (KmmCampaignParticipant?, KmmInterviewRequest?, Throwable?) -> Unit,
    private val participant: Ref.ObjectRef<KmmCampaignParticipant>,
    private val interview: Ref.ObjectRef<KmmInterviewRequest>
) : () -> Unit {
    override fun invoke() = result(participant.element, interview.element, null)
}
