/*
 * Derives the home-screen badge for a campaign participant, which is a status string key, a
 * background color resource, a text color resource and an importance number, returned as a
 * ProjectStatus. It reads the project's announcements, surveys, interviews, app-test settings,
 * mobile UX tasks and invite settings from KmmThinkerDataManager, then runs a fixed chain of
 * checks. Each check that matches overwrites all four values, so the last match wins, and
 * importance falls from 9 toward 1 as the checks go on. A suspended participant stops the chain at
 * once, and a null participant keeps the gray no-event defaults.
 */
package io.lorralor.android.ui.main.home

import io.lorralor.android.R
import io.lorralor.sharedmodule.KmmInterviewParser
import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.enum_.KmmInterviewStatus
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmAppTestBuildSetting
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmInterviewRequest
import io.lorralor.sharedmodule.model.KmmInviteSetting
import io.lorralor.sharedmodule.model.KmmMobileUX
import io.lorralor.sharedmodule.model.KmmMobileUXTaskComplete
import io.lorralor.sharedmodule.model._RequiredSessionInfo
import io.lorralor.sharedmodule.utils.KmmUtility

class KmmProjectParser {

    fun participantActionStatusFor(participant: KmmCampaignParticipant?): ProjectStatus {

        // These are the defaults used when the participant is null or no check matches, and
        // importance 9 is the least urgent value.
        var status: String = "common_text_no_event"
        var themeColor = R.color.mtk_common_base3GrayColor
        var statusTextColor = R.color.mtk_common_base2TextColor
        var statusId = 9

        participant?.run {
            // The project id must be set; a null objectId throws here and no status is returned.
            val projectObjectId = objectId!!
            val _surveyCompleted = surveyCompleted
            val uncheckedAnnounceCount = KmmThinkerDataManager.uncheckedAnnouncementsCount(projectObjectId)

            val surveyItems = KmmThinkerDataManager.getSurveyItems(projectObjectId, false)
            // A missing participant detail yields an empty list, so no interview-based check can
            // match.
            val interviews = KmmThinkerDataManager.getParticipantDetail(projectObjectId)?.getItems<KmmInterviewRequest>() ?: emptyList()
            // Only distinct statuses matter, because the checks below only ask whether a status
            // occurs, not how often.
            val stateSet = HashSet<KmmInterviewStatus>()
            interviews.forEach {
                // Without a signed-in user id every interview maps to INTERVIEW_UNKNOWN_STATUS,
                // which none of the checks below tests for.
                val state = KmmIdentityManager.getMyUserId()?.let { userId ->
                    KmmInterviewParser().parseInterviewStatus(it, projectObjectId, userId)
                } ?: KmmInterviewStatus.INTERVIEW_UNKNOWN_STATUS
                stateSet.add(state)
            }

            run loop@{

                // Returning from loop skips every later check, so a suspended participant keeps
                // importance 9 but gets the red theme.
                if(isSuspended) {
                    KmmUtility.printLog("SUSPENDED!!!")
                    status = "common_text_suspended"
                    statusTextColor = R.color.mtk_common_white
                    statusId = 9
                    themeColor = R.color.mtk_common_baseRedColor
                    return@loop
                } else {
                    // This is the least urgent interview check, and any later match replaces it.
                    if (stateSet.contains(KmmInterviewStatus.INTERVIEW_UNRATED)) {
                        status = "common_text_rate_your_experience"
                        statusTextColor = R.color.mtk_common_white
                        themeColor = R.color.baseOrangeColor
                        statusId = 8
                    }

                    // Only the first app-test build setting's session is considered.
                    val requiredSessionInfo: _RequiredSessionInfo? = (KmmThinkerDataManager.getParticipantDetail(projectObjectId)
                        ?.getItems<KmmAppTestBuildSetting>() ?: emptyList()).firstOrNull()?.requiredSessionInfo
                    requiredSessionInfo?.let {
                        // An endTime of 0 or less is treated as no running session.
                        if (it.endTime > 0) {
                            // endTime is in milliseconds and is divided by 1000 to compare with
                            // epoch seconds, so an endTime of 1700000000500 becomes 1700000000 and
                            // the badge shows while now is below that.
                            val sessionEndTime = it.endTime
                            val nowTime = Clock.System.now().epochSeconds
                            // The app test is shown only while its required session is still running
                            if (nowTime < (sessionEndTime / 1000)) {
                                status = "common_text_app_test"
                                statusTextColor = R.color.mtk_common_baseTextColor
                                statusId = 7
                                themeColor = R.color.baseOrangeColor
                            }
                        }
                    }

                    if (stateSet.contains(KmmInterviewStatus.INTERVIEW_UPCOMING) || stateSet.contains(
                            KmmInterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION)) {
                        statusId = 6
                        themeColor = R.color.mtk_common_baseIndigoColor
                        status = "common_text_upcoming_interviews"
                        statusTextColor = R.color.mtk_common_white
                    }

                    if(uncheckedAnnounceCount > 0){
                        status = "common_text_new_announcement"
                        statusTextColor = R.color.mtk_common_white
                        statusId = 5
                        themeColor = R.color.mtk_common_baseIndigoColor
                    }

                    // Pending survey items outrank announcements, and the action-required check
                    // below reuses importance 4 but replaces this text.
                    if(surveyItems.isNotEmpty()) {
                        status = "common_text_new_survey"
                        themeColor = R.color.mtk_common_primaryColor
                        statusTextColor = R.color.mtk_common_white
                        statusId = 4
                    }

                    // takeIf turns an empty list into null, so the whole mobile UX check is
                    // skipped when the project has no tasks.
                    val mobileUxList = (KmmThinkerDataManager.getParticipantDetail(projectObjectId)
                        ?.getItems<KmmMobileUX>() ?: emptyList()).takeIf { list ->
                        !list.isNullOrEmpty()
                    }

                    mobileUxList?.run {
                        var required = false
                        val taskCompleteList = KmmThinkerDataManager.getParticipantDetail(projectObjectId)
                            ?.getItems<KmmMobileUXTaskComplete>() ?: emptyList()

                        // These are the ids of UX tasks the participant has completed, and
                        // completions without a linked task are dropped.
                        val taskResultIds = taskCompleteList.mapNotNull { it.mobileUx?.objectId }

                        // Having no completions at all means at least one task is still
                        // outstanding.
                        if (taskCompleteList.isNullOrEmpty() || taskResultIds.isEmpty()) {
                            required = true
                        }
                        // The loop stops at the first task that has no completion, or whose pre-
                        // or post-survey id is absent from surveyCompleted, and a null
                        // surveyCompleted counts as not done.
                        run requiredLoop@{
                            this.forEach { mobileUX ->
                                if (!taskResultIds.contains(mobileUX.objectId)) {
                                    required = true
                                    return@requiredLoop
                                }

                                mobileUX.preSurvey?.objectId?.let { surveyId ->
                                    _surveyCompleted?.let { completed ->
                                        if (!completed.contains(surveyId)) {
                                            required = true
                                            return@requiredLoop
                                        }
                                    } ?: run {
                                        required = true
                                        return@requiredLoop
                                    }
                                }

                                mobileUX.postSurvey?.objectId?.let { surveyId ->
                                    _surveyCompleted?.let { completed ->
                                        if (!completed.contains(surveyId)) {
                                            required = true
                                            return@requiredLoop
                                        }
                                    } ?: run {
                                        required = true
                                        return@requiredLoop
                                    }
                                }
                            }
                        }
                        if (required) {
                            status = "common_text_action_required"
                            themeColor = R.color.mtk_common_primaryColor
                            statusTextColor = R.color.mtk_common_white
                            statusId = 4
                        }
                    }

                    // this.status is the participant's own field, not the local status variable
                    // built here, and the value "asked" leads to the invitation badge.
                    if (this.status == "asked") {
                        status = "common_text_project_invitation"
                        statusId = 3
                        themeColor = R.color.mtk_common_primaryColor
                        statusTextColor = R.color.mtk_common_white
                    }


                    // Any invite setting for the project raises the badge to importance 2, above
                    // the invitation.
                    if((KmmThinkerDataManager.getParticipantDetail(projectObjectId)
                            ?.getItems<KmmInviteSetting>() ?: emptyList()).takeIf { !it.isNullOrEmpty() } != null) {
                        status = "common_text_upcoming_interviews"
                        themeColor = R.color.mtk_common_primaryColor
                        statusTextColor = R.color.mtk_common_white
                        statusId = 2
                    }

                    // Interviews awaiting acceptance also use importance 2 and, because this check
                    // comes later, override the invite-setting text.
                    if (stateSet.contains(KmmInterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT) ||
                        stateSet.contains(KmmInterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT)) {
                        status = "common_text_action_required"
                        themeColor = R.color.mtk_common_primaryColor
                        statusTextColor = R.color.mtk_common_white
                        statusId = 2
                    }

                    // This is the last and most urgent check, so a joinable interview wins over
                    // every earlier match.
                    if (stateSet.contains(KmmInterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW)) {
                        status = "common_text_join_interview_now"
                        themeColor = R.color.mtk_common_primaryColor
                        statusId = 1
                        statusTextColor = R.color.mtk_common_white
                    }
                }
            }
        } ?: run {
            // This restates the defaults for a null participant, and status keeps its initial
            // no-event key.
            themeColor = R.color.mtk_common_base3GrayColor
            statusTextColor = R.color.mtk_common_base2TextColor
            statusId = 9
        }

        // importance carries the last statusId that was assigned.
        return ProjectStatus(status, themeColor, statusTextColor, statusId)
    }
}
