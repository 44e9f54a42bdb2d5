/*
 * When invoked, it schedules a SingleInterviewRequestUiCallback through Platform.runOnUiThread. It
 * passes along the Ref holders rather than their contents, so the values stored in them before
 * that callback runs are the ones reported.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmInterviewRequest
import kotlin.jvm.internal.Ref

internal class SingleInterviewRequestCallback(
    private val result: (KmmCampaignParticipant?, KmmInterviewRequest?, Throwable?) -> Unit,
    private val participant: Ref.ObjectRef<KmmCampaignParticipant>,
    private val interview: Ref.ObjectRef<KmmInterviewRequest>
) : () -> Unit {
    override fun invoke() = Platform.runOnUiThread(SingleInterviewRequestUiCallback(result, participant, interview))
}
