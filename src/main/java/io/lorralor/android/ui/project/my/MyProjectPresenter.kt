/*
 * Drives a participant's project screen: it finds the participant for a campaign, loads that
 * project's items through the shared data managers, builds an ordered task list with an
 * active-task count, and sends the results to the view. Control usually runs
 * refreshSessionAndLoadData, then fetchBasicDataFromCampaignId, then loadItems, then
 * processNewData. handleAppTestIfNeeded can run processNewData again once a downloadable build
 * setting arrives. The methods share the participant, announcements, activeTaskCount, buildSetting
 * and projectStatusObject fields, and every coroutine is launched from scope on the main
 * dispatcher.
 */
package io.lorralor.android.ui.project.my

import android.app.Activity
import android.content.Context
import io.lorralor.android.manager.MTKDataManager
import io.lorralor.android.model.CampaignParticipantStatus
import io.lorralor.android.model.User
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sharedmodule.enum_.KmmInterviewStatusType
import io.lorralor.sharedmodule.manager.KmmAppTestManager
import io.lorralor.sharedmodule.manager.KmmForumManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmProfileSurveyManager
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmAppTestBuildSetting
import io.lorralor.sharedmodule.model.KmmCampaignItem
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmInviteSetting
import io.lorralor.sharedmodule.model.KmmMobileUX
import io.lorralor.sharedmodule.model.KmmParseObject
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.sharedmodule.model.ProjectStatusObject
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmUtility
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The view is cast to Context and to Activity in several methods, so any implementation passed in
 * must be an Activity.
 */
class MyProjectPresenter(val view: MyProjectContract.View) {
    /**
     * Set by processNewData; onPageSelectedAnnouncement reads it to find which announcements still
     * need marking as checked.
     */
    private var announcements: List<KmmCampaignItem> = listOf()
    /**
     * Reset to zero and rebuilt on every processNewData run, then used as the task tab badge.
     */
    internal var activeTaskCount: Int = 0
    /**
     * Keeps the required-profile popup to at most one showing per presenter instance.
     */
    private var didShowUnfinishedProfilePackInfo: Boolean = false
    private var buildSetting: KmmAppTestBuildSetting? = null
    /**
     * Once this is non-null, handleAppTestIfNeeded skips refetching unless it is called with
     * force.
     */
    private var projectStatusObject: ProjectStatusObject? = null
    /**
     * Replaced in several places (initial lookup, cache reloads, the announcement-check callback),
     * so code reads it again after any await instead of keeping a copy.
     */
    var participant: KmmCampaignParticipant? = null

    /**
     * Launched blocks start on the main thread, so view calls inside them need no dispatcher
     * switch.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Main)

    companion object {
        // Shared by all presenter instances; handleAppTestIfNeeded overwrites it from the latest
        // project status.
        public var unlockedSurveys: List<String>? = null
    }

    /**
     * If the session refresh fails the app is restarted; if it succeeds with a null campaignId,
     * nothing is loaded.
     */
    fun refreshSessionAndLoadData(campaignId: String?) {
        scope.launch {
            if(KotlinUtils.refreshCurrentUserIfPossible(view as Context)) {
                campaignId?.let { fetchBasicDataFromCampaignId(it) }
            } else {
                KotlinUtils.restartApp(view as Context)
            }
        }
    }

    fun fetchBasicDataFromCampaignId(campaignId: String) {
        view.showProgressBar()
        // The progress bar is shown before the coroutine starts, so it appears at once even while
        // the network call is pending.
        scope.launch {
            if (User.getCurrentUser() == null) {
                view.hideProgressBar()
                (view as Activity).finish()
            }
            try {
                // Uses the first of the user's participants whose campaign id matches; with no
                // match nothing further loads.
                KmmParseCloud.getMyCampaignParticipants().firstOrNull { it.campaign?.objectId == campaignId }?.let {
                    participant = it
                    // Passing false means the announcement tab is only forced when the participant
                    // is suspended.
                    forceSelectAnnouncementIfNeeded(force = false)
                    KmmThinkerDataManager.forceRefreshHomeFragment = true
                    it.objectId?.let { objectId ->
                        loadItems(objectId, true)
                    }
                }
            } catch (e: Throwable) {
                (view as Activity).showErrorSnackBar(e, true, null)
            }
        }
    }

    /**
     * Does nothing when no participant has been loaded yet.
     */
    fun loadItems(fetchData: Boolean) {
        participant?.let {
            loadItems(it.objectId!!, fetchData)
        }
    }

    private fun loadItems(participantId: String, fetchData: Boolean) {
        loadItems(participantId, fetchData, null)
    }

    /**
     * An openMode of "announcement" makes processNewData force the announcement tab. With
     * fetchData the project items are fetched from the server first; without it the cached
     * participant is used when one exists.
     */
    fun loadItems(participantId: String, fetchData: Boolean, openMode: String?) {
        val isAfterAnnouncement = openMode == "announcement"
        if (fetchData) {
            view.showProperLoading()
            scope.launch {
                try {
                    MTKDataManager.Shared.fetchProfilePacks(false)
                    MTKDataManager.Shared.getProjectItems(participantId)
                    // Runs with force, so the project status is fetched again on every full
                    // reload.
                    handleAppTestIfNeeded(true)
                    withContext(Dispatchers.Main) {
                        processNewData(participantId, isAfterAnnouncement)
                        view.stopRefreshing()
                    }
                } catch (e: Throwable) {
                    (view as Activity).showErrorSnackBar(e, true, null)
                }
            }
        } else {
            scope.launch {
                try {
                    MTKDataManager.Shared.fetchProfilePacks(false)
                    KmmThinkerDataManager.getParticipant(participantId)?.let {
                        participant = it
                        handleAppTestIfNeeded(false)
                        forceSelectAnnouncementIfNeeded(isAfterAnnouncement)
                        processNewData(participantId, isAfterAnnouncement)
                    } ?: kotlin.run {
                        MTKDataManager.Shared.getProjectItems(participant?.objectId)
                        participant?.let { participant ->
                            withContext(Dispatchers.Main) {
                                processNewData(participant.objectId!!, isAfterAnnouncement)
                            }
                        }
                    }
                } catch (e: Throwable) {
                    (view as Activity).showErrorSnackBar(e, true, null)
                }
            }
        }

    }

    /**
     * Only ever selects tab 1; it never moves the selection away.
     */
    internal fun forceSelectAnnouncementIfNeeded(force: Boolean = false) {
        participant?.let {
            if (it.isSuspended || force) view.forceSelectTab(1)
        }
    }

    /**
     * Order of the list: upcoming interviews, invite settings, Android UX apps, open surveys,
     * unrated interviews, done surveys, downloadable build, past and expired interviews, and
     * finally required profile packs put in front. Example: two upcoming interviews, one invite,
     * three open surveys with one expired, and a downloadable build give a count of 2+1+2+1 = 6.
     */
    internal fun processNewData(participantId: String, isAnnouncement: Boolean = false) {
        this.activeTaskCount = 0
        fetchForumSection()
        val availableApps = mutableListOf<KmmMobileUX>()
        // Only the first entry is checked against each UX item's appTypes.
        val availableAppTypes = listOf("android")
        val tasks = mutableListOf<KmmParseObject>()

        KmmThinkerDataManager.getInterviews(participantId, KmmInterviewStatusType.INTERVIEW_UPCOMING)?.let { interviews ->
            tasks.addAll(interviews)
            this.activeTaskCount += interviews.size
        }

        val availableInviteSettings = KmmThinkerDataManager.getParticipantDetail(participantId)?.getItems<KmmInviteSetting>() ?: emptyList()
        tasks.addAll(availableInviteSettings)
        this.activeTaskCount += availableInviteSettings.size


        KmmThinkerDataManager.getParticipantDetail(participantId)?.getItems<KmmMobileUX>()?.let {
            for (ux in it) {
                ux.appTypes?.let { appTypes ->
                    if (appTypes.contains(availableAppTypes[0])) {
                        availableApps.add(ux)
                    }
                }
            }
        }
        if (availableApps.isNotEmpty()) tasks.addAll(availableApps)

        val surveys = KmmThinkerDataManager.getSurveyItems(participantId, completed = false)
        val sortedSurveys = KmmThinkerDataManager.sortSurveysByAvailableDate(surveys, true)
        sortedSurveys?.let {
            tasks.addAll(it)
            it.forEach {
                // Expired surveys stay in the list but are not counted as active.
                if (!KmmSurveyDataManager.checkSurveyExpired(it)) this.activeTaskCount++
            }
        }

        KmmThinkerDataManager.getInterviews(participantId, KmmInterviewStatusType.INTERVIEW_UNRATED).let {
            tasks.addAll(it)
            this.activeTaskCount += it.size
        }

        val doneSurveys = KmmThinkerDataManager.getSurveyItems(participantId, completed = true)
        // Completed surveys are listed but never counted.
        tasks.addAll(KmmThinkerDataManager.sortSurveysByAvailableDate(doneSurveys, true))

        buildSetting?.let {
            if (it.appDownloadable()) {
                tasks.add(it)
                this.activeTaskCount++
            }
        }
        tasks.addAll(KmmThinkerDataManager.getInterviews(participantId, KmmInterviewStatusType.INTERVIEW_PAST))
        tasks.addAll(KmmThinkerDataManager.getInterviews(participantId, KmmInterviewStatusType.INTERVIEW_EXPIRED))

        // Sorting can drop tasks that were already counted in activeTaskCount, so the badge may
        // exceed the number of listed tasks.
        val mutableTasks = getSortedTasksForMobileUX(tasks.toList())?.toMutableList() ?: mutableListOf()

        // Required profile packs are gathered only when isNEXON is true, and they go at index 0 so
        // they come before every other task.
        val rawUnfinishedRequiredProfilePacks = if (KotlinUtils.isNEXON()) {
            KmmProfileSurveyManager.getUnfinishedRequiredProfilePacksFor(participant?.campaign).filterIsInstance<KmmParseObject>()
        } else listOf()

        mutableTasks.addAll(0, rawUnfinishedRequiredProfilePacks)
        this.activeTaskCount += rawUnfinishedRequiredProfilePacks.size

        announcements =  KmmThinkerDataManager.getAvailableAnnouncements(participantId)
        // The participant is read again from the cache so the tab choice and the stored "my
        // participant" use the latest copy.
        participant = KmmThinkerDataManager.getParticipant(participantId)
        forceSelectAnnouncementIfNeeded(isAnnouncement)
        KmmThinkerDataManager.setMyParticipant(participant)

        // A participant still in ASKED status is sent on to the project detail screen.
        if(participant?.status == CampaignParticipantStatus.ASKED) {
            view.startProjectDetailActivity()
        }

        scope.launch {
            // Announcement assets are downloaded first and the list is then read again, so the
            // adapter gets the refreshed announcements.
            MTKDataManager.Shared.getAnnouncementAssets(announcements, participantId)
            announcements = KmmThinkerDataManager.getAvailableAnnouncements(participantId)
            KmmThinkerDataManager.getCampaignObject(participant?.objectId)?.let {
                view.setProjectTitle(it.localizedName ?: "")
                view.setProjectEndDate(KmmUtility.getDateFromKmmDate(it.endDate) as Date)
            }

            // Needs a participant in the cache at this point, or the !! throws inside the
            // coroutine.
            view.setAdapter(participant!!, mutableTasks.toList(), announcements)
            view.setTab(activeTaskCount, KmmThinkerDataManager.uncheckedAnnouncementsCount(participantId))
            // The popup requires status "confirmed" and shows at most once, because the flag is
            // set right after it.
            if (rawUnfinishedRequiredProfilePacks.isNotEmpty() && participant?.status == "confirmed" && !didShowUnfinishedProfilePackInfo) {
                view.showProfileRequiredPopup()
                didShowUnfinishedProfilePackInfo = true
            }
        }

    }

    /**
     * When any UX task exists, only pre-surveys, then UX tasks, then post-surveys are returned and
     * every other type is dropped. Example: [interview, preSurvey A, UX1, postSurvey B] becomes
     * [A, UX1, B]. Without UX tasks the input comes back unchanged.
     */
    private fun getSortedTasksForMobileUX(tasks: List<KmmParseObject>?) : List<KmmParseObject>? {
        val uxTaskItem = mutableListOf<KmmMobileUX>()
        val preSurveyItems = mutableListOf<KmmSurveyPack>()
        val postSurveyItems = mutableListOf<KmmSurveyPack>()

        if (tasks == null) return null

        for (task in tasks) {
            when(task) {
                is KmmSurveyPack -> when(task.packType) {
                    "preSurvey" -> preSurveyItems.add(task)
                    "postSurvey" -> postSurveyItems.add(task)
                }
                is KmmMobileUX -> uxTaskItem.add(task)
            }
        }
        return if (uxTaskItem.size > 0) {
            val sortedTasks = mutableListOf<KmmParseObject>()
            sortedTasks.addAll(preSurveyItems)
            sortedTasks.addAll(uxTaskItem)
            sortedTasks.addAll(postSurveyItems)
            return sortedTasks.toList()
        } else tasks
    }

    /**
     * Sums post counts over the sections this participant can see. The first private or targeted
     * section sets the count to 10000 and stops the loop. Example: public sections with 3 and 5
     * posts followed by a private one with 2 give 3+5+2 and then 10000.
     */
    private fun fetchForumSection() {
        if (!KmmForumManager.excludedFromForum(null, participant)) {
            scope.launch {
                KmmForumManager.getForumSections(participant?.campaign?.objectId, participant?.objectId, null) {
                    var forumItemCount = 0
                    // On error the callback only reports it, and the view's forum info is left
                    // unchanged.
                    if (it != null) KmmCommonUtil.invokeFirebaseErrorCallback(it)
                    else {
                        for (s in KmmForumManager.getForumSections()) {
                            if (s.toParticipants != null) {
                                // Targeted sections that do not list this participant are skipped
                                // entirely.
                                if (s.toParticipants?.contains(participant?.objectId) == false)
                                    continue
                            }
                            forumItemCount += s.postCount

                            // a private or targeted section makes the count a fixed high value
                            if (s.isPrivate == true || s.toParticipants != null) {
                                forumItemCount =  10000
                                break
                            }
                        }
                        view.setForumInfo(forumItemCount, participant?.status ?: "")
                    }
                }
            }
        }
    }

    fun onClickForum() {
        // If the cache no longer has the participant, the field becomes null and the forum is not
        // opened.
        participant = KmmThinkerDataManager.getParticipant(participant?.objectId)
        participant?.let {
            view.startForum(it)
        }
    }

    fun onPageSelectedAnnouncement() {
        val uncheckedAnnouncements = mutableListOf<KmmCampaignItem>()
        announcements.forEach {
            // A null announcementChecked list counts every announcement as unchecked.
            val isChecked = participant?.announcementChecked?.contains(it.objectId) ?: false
            if (!isChecked)
                uncheckedAnnouncements.add(it)
        }
        val uncheckedAnnouncementIds = uncheckedAnnouncements.map { it.objectId }
        if (uncheckedAnnouncementIds.isNotEmpty()) {
            scope.launch {
                // Needs a participant with an id; otherwise the !! throws inside the coroutine.
                val params = mapOf("participantId" to participant?.objectId!!, "objectIds" to uncheckedAnnouncementIds)
                // The tab badge is refreshed whether or not the call returned an updated
                // participant, and the throwable is not inspected.
                KmmParseCloud.makeAnnouncementsChecked(params) { participant, throwable ->
                    participant?.let {
                        this@MyProjectPresenter.participant = it
                        forceSelectAnnouncementIfNeeded()
                    }
                    view.setTab(activeTaskCount, KmmThinkerDataManager.uncheckedAnnouncementsCount(this@MyProjectPresenter.participant?.objectId!!))
                }
            }
        }
    }


    /**
     * Marked suspend, but the work runs in a separately launched coroutine, so callers go on
     * before the status and build setting arrive.
     */
    internal suspend fun handleAppTestIfNeeded(force: Boolean) {
        if (!KmmAppTestManager.shouldFetchAppTestBuildSetting(participant)) return
        // Without force, a status that has already loaded is not fetched again.
        if (!force && projectStatusObject != null) return

        scope.launch {
            // Each fetch has its own try, so a failed status call still lets the build setting
            // load; on failure the earlier field value is kept.
            try {
                projectStatusObject = KmmParseCloud.getMyCurrentProjectStatus(participant?.objectId, participant?.campaign?.objectId)
                unlockedSurveys = projectStatusObject?.unlockedSurvey

            } catch (e:Throwable) {
                KmmCommonUtil.invokeFirebaseErrorCallback(e)
            }
            try {
                buildSetting = KmmParseCloud.getAppTestBuildSetting(participant?.campaign?.objectId!!)
            } catch (e: Throwable) {
                KmmCommonUtil.invokeFirebaseErrorCallback(e)
            }
            // A downloadable build makes processNewData run again so the build task and its count
            // appear.
            if (buildSetting?.appDownloadable() == true) {
                view.setAppTestProgress(buildSetting, projectStatusObject)
                processNewData(participant?.objectId!!, false)
            }

        }
    }
}
