/*
 * Declares the view side of the participant's project screen: progress and refresh state, title
 * and end date, task and announcement tabs, app test progress, forum info, and navigation to
 * related screens.
 */
package io.lorralor.android.ui.project.my

import io.lorralor.sharedmodule.model.KmmAppTestBuildSetting
import io.lorralor.sharedmodule.model.KmmCampaignItem
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmParseObject
import io.lorralor.sharedmodule.model.ProjectStatusObject

import java.util.Date

interface MyProjectContract {

    interface View {

        fun showProgressBar()

        fun hideProgressBar()

        fun showProperLoading()

        fun stopRefreshing()

        fun setProjectTitle(campaignName: String)

        /**
         * The end date may be null, so the implementer must handle a project without one.
         */
        fun setProjectEndDate(endDate: Date?)

        // 해당 프로젝트의 Task 개수, Announcement 개수 셋팅.
        // TAB 에 따라 list 가 알맞게 보이도록.
        fun setTab(activeTaskCount: Int, announcementNewCount: Int)

        /**
         * The participant is passed with both lists so each tab can build its rows for that
         * participant.
         */
        fun setAdapter(participant: KmmCampaignParticipant, tasks: List<KmmParseObject>, announcements: List<KmmCampaignItem>)

        /**
         * Both arguments may be null, for a project with no app test data.
         */
        fun setAppTestProgress(buildSetting: KmmAppTestBuildSetting?, progressObject: ProjectStatusObject?)

        fun setForumInfo(newPostCount: Int, status: String)

        fun startForum(participant: KmmCampaignParticipant)

        fun showProfileRequiredPopup()

        fun startProjectDetailActivity()

        /**
         * Switches to the tab at tanIndex, chosen by the caller instead of the user.
         */
        fun forceSelectTab(tanIndex: Int)
    }
}
