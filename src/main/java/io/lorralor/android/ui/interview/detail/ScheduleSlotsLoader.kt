/*
 * Fetches the schedule slots that an invite setting offers to the presenter's participant, then
 * opens slot selection. Both ids are forced non-null, so load throws before any request is made if
 * either is missing. The button's indicator is hidden when the reply arrives. On success the slots
 * are attached to the setting, and the setting is saved for the participant before the schedule
 * screen starts.
 */
package io.lorralor.android.ui.interview.detail

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmInviteSetting

class ScheduleSlotsLoader(
    private val setting: KmmInviteSetting,
    private val presenter: InterviewRequestPresenter,
    private val button: MTKRoundCornerLayout
) {

    suspend fun load() {
        val params = mapOf(
            "inviteSettingId" to setting.objectId!!,
            "participantId" to presenter.participant?.objectId!!
        )

        KmmParseCloud.getSchedulesSlotsOfInviteSetting(params) { slots, error ->
            button.hideLoadingIndicator()

            if (error != null) {
                presenter.view.showErrorMessage(error.message)
            } else if (slots != null) {
                // The schedule screen reads the invitation, with its slots, from the participant's stored details.
                setting.setScheduleSlots(slots)
                KmmThinkerDataManager.updateItem(setting, presenter.participant?.objectId)
                presenter.view.startScheduleSelectActivityFromInviteSetting()
            }
        }

    }
}
