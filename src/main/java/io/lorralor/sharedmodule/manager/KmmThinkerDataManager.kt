/*
 * Keeps the current user's campaign, chat, gig and profile data in memory and answers lookups and
 * derived counts over it. Per-participant data lives in mainData, keyed by participant objectId,
 * and each entry is a _ParticipantDetail whose typed lists are replaced or pruned by objectId.
 * Lookups by participant or campaign try mainData first, then the historical participants and
 * applications, then the BYOU invited user. Chat sessions, chat users, gig maps, applied gig ids,
 * profile packs and asset dictionaries sit in separate nullable fields that are created on first
 * write. The getUnFetched... methods gather referenced user ids, drop those already cached, and
 * ask KmmParseCloud for the rest or run the callback at once; resetData clears most of this state.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.plugins.ClientRequestException
import io.lorralor.sharedmodule.KmmInterviewParser
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.enum_.KmmInterviewStatusType
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.enum_.KmmPlatformType
import io.lorralor.sharedmodule.model.KmmAppTestBuildSetting
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmCampaignGig
import io.lorralor.sharedmodule.model.KmmCampaignItem
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmChatSession
import io.lorralor.sharedmodule.model.KmmConfig
import io.lorralor.sharedmodule.model.KmmImageAsset
import io.lorralor.sharedmodule.model.KmmInterviewRequest
import io.lorralor.sharedmodule.model.KmmInviteSetting
import io.lorralor.sharedmodule.model.KmmInvitedUser
import io.lorralor.sharedmodule.model.KmmMobileUX
import io.lorralor.sharedmodule.model.KmmMobileUXTask
import io.lorralor.sharedmodule.model.KmmMobileUXTaskComplete
import io.lorralor.sharedmodule.model.KmmParseObject
import io.lorralor.sharedmodule.model.KmmProfilingQuestionPack
import io.lorralor.sharedmodule.model.KmmProfilingQuestionPackCompletion
import io.lorralor.sharedmodule.model.KmmScreenShot
import io.lorralor.sharedmodule.model.KmmSurveyCompletion
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.sharedmodule.model.KmmTaskApplication
import io.lorralor.sharedmodule.model.KmmUser
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmUtility

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * As a Kotlin object there is one instance, so every caller reads and writes the same fields
 * below.
 */
object KmmThinkerDataManager {
    /**
     * Gig lists grouped by a string key; the "applied" group also seeds appliedGigs in
     * updateAllGigs.
     */
    private var gigData: Map<String, List<KmmCampaignGig>>? = null
    private var chatSessions: MutableList<KmmChatSession>? = null
    private var chatUsers: MutableMap<String, KmmUser>? = null
    private var invitedUser: KmmInvitedUser? = null
    private var myParticipant: KmmCampaignParticipant? = null
    /**
     * Within this object these refresh flags are only ever cleared, by resetData.
     */
    var forceRefreshHomeFragment = false
    var forceRefreshGigFragment = false
    var forceRefreshChatFragment = false
    var forceRefreshMainActivity = false
    /**
     * Distinct objectIds of gigs the user applied to; it only grows through addToAppliedGigs and
     * is read by didIApplied.
     */
    private var appliedGigs: MutableList<String>? = null
    internal var kmmConfig: KmmConfig? = null

    /**
     * Fallback for getChatSession when a session is not in chatSessions; resetData leaves it in
     * place.
     */
    private var currentInterviewChatSession: KmmChatSession? = null

    /**
     * Never null, so lookups can iterate without checks; the setters turn a null argument into an
     * empty list.
     */
    private var historicalGigApplications: List<KmmTaskApplication> = emptyList()
    private var historicalCampaignParticipants: List<KmmCampaignParticipant> = emptyList()

    /**
     * Holds only packs that passed the profile-pack filter in setProfileQuestionPacks;
     * completedProfilePackIds is limited to ids of these packs.
     */
    private var profileQuestionPacks: List<KmmParseObject>? = null
    private var completedProfilePackIds: List<String>? = null

    private var nexonCashTransactions: KmmParseCloud._NEXONCashTransactions? = null
    /**
     * Readable from outside, but written only through setNexonCashBalance and resetData.
     */
    var nexonCashBalance: KmmParseCloud._NEXONCashBalance? = null
        private set
    private var sharedScreenShots: List<KmmScreenShot>? = null
    internal var unHashedScreenNameDic: Map<String, String>? = null
    /**
     * Announcement objectId mapped to the image assets already cached for it;
     * announcementsNeedsAssets checks against this to avoid refetching.
     */
    private var announcementImageAssets: Map<String, List<KmmImageAsset>>? = null

    /**
     * Keyed by participant objectId: updateParticipant, getParticipant and getCampaignObject all
     * use that id as the key.
     */
    private val mainData = mutableMapOf<String, _ParticipantDetail>()

    init {
        KmmUtility.printLog("MTKThinker DataManager initialized")
    }

    /**
     * Serializable so addParticipantDetail can decode one straight from a JSON element; a null
     * list means nothing was loaded for that type, and the helpers below assign a new list rather
     * than mutating the old one.
     */
    @Serializable
    data class _ParticipantDetail(
        var campaign: KmmCampaign? = null,
        var participant: KmmCampaignParticipant? = null,
        var buildSetting: MutableList<KmmAppTestBuildSetting>? = null,
        var mobileUx: MutableList<KmmMobileUX>? = null,
        var mobileUxTasks: MutableList<KmmMobileUXTask>? = null,
        var mobileUxTaskComplete: MutableList<KmmMobileUXTaskComplete>? = null,
        var inviteSettings: MutableList<KmmInviteSetting>? = null,
        var interviews: MutableList<KmmInterviewRequest>? = null,
        var surveys: MutableList<KmmSurveyPack>? = null,
        var announcements: MutableList<KmmCampaignItem>? = null
    ) {
        fun updateParticipant(cParticipant: KmmCampaignParticipant?) {
            this.participant = cParticipant
        }

        // Returns the stored list whose element type is T, or an empty list
        @Suppress("UNCHECKED_CAST")
        inline fun <reified T : KmmParseObject> getItems(): List<T> {
            // Because T is reified the branch is picked from T::class; a type with no matching
            // field, such as KmmCampaign, falls to else and yields an empty list, and each
            // branch's field already holds elements of T, so the unchecked cast holds.
            return (
                when (T::class) {
                    KmmAppTestBuildSetting::class -> buildSetting
                    KmmMobileUX::class -> mobileUx
                    KmmMobileUXTask::class -> mobileUxTasks
                    KmmMobileUXTaskComplete::class -> mobileUxTaskComplete
                    KmmInviteSetting::class -> inviteSettings
                    KmmInterviewRequest::class -> interviews
                    KmmSurveyPack::class -> surveys
                    KmmCampaignItem::class -> announcements
                    else -> null
                } ?: emptyList<T>()
                ) as List<T>
        }

        /**
         * Dispatches on the runtime type of item; a KmmParseObject subtype not listed here is
         * ignored without error.
         */
        fun <T : KmmParseObject> updateItem(item: T) {
            when (item) {
                is KmmAppTestBuildSetting -> {
                    this.buildSetting = updateList(this.buildSetting, item)
                }
                is KmmMobileUX -> {
                    this.mobileUx = updateList(this.mobileUx, item)
                }
                is KmmMobileUXTask -> {
                    this.mobileUxTasks = updateList(this.mobileUxTasks, item)
                }
                is KmmMobileUXTaskComplete -> {
                    this.mobileUxTaskComplete = updateList(this.mobileUxTaskComplete, item)
                }
                is KmmInviteSetting -> {
                    this.inviteSettings = updateList(this.inviteSettings, item)
                }
                is KmmInterviewRequest -> {
                    this.interviews = updateList(this.interviews, item)
                }
                is KmmSurveyPack -> {
                    this.surveys = updateList(this.surveys, item)
                }
                is KmmCampaignItem -> {
                    this.announcements = updateList(this.announcements, item)
                }
            }
        }

        private fun <T : KmmParseObject> updateList(
            list: MutableList<T>?,
            item: T
        ): MutableList<T> {
            // Replaces by objectId and appends: for [A, B] and a new A', the result is [B, A'], so
            // an updated item moves to the end. An item with a null objectId also removes every
            // other entry whose objectId is null.
            val l = list ?: mutableListOf()
            val filteredList = l.filter { it.objectId != item.objectId }.toMutableList()
            filteredList.add(item)
            return filteredList
        }

        fun <T : KmmParseObject> removeItem(item: T) {
            when (item) {
                is KmmAppTestBuildSetting -> {
                    this.buildSetting = removeFromList(this.buildSetting, item)
                }
                is KmmMobileUX -> {
                    this.mobileUx = removeFromList(this.mobileUx, item)
                }
                is KmmMobileUXTask -> {
                    this.mobileUxTasks = removeFromList(this.mobileUxTasks, item)
                }
                is KmmMobileUXTaskComplete -> {
                    this.mobileUxTaskComplete = removeFromList(this.mobileUxTaskComplete, item)
                }
                is KmmInviteSetting -> {
                    this.inviteSettings = removeFromList(this.inviteSettings, item)
                }
                is KmmInterviewRequest -> {
                    this.interviews = removeFromList(this.interviews, item)
                }
                is KmmSurveyPack -> {
                    this.surveys = removeFromList(this.surveys, item)
                }
                is KmmCampaignItem -> {
                    this.announcements = removeFromList(this.announcements, item)
                }
            }
        }

        private fun <T : KmmParseObject> removeFromList(
            list: MutableList<T>?,
            item: T
        ): MutableList<T>? {
            // A null list stays null, so removing from a type that was never loaded does not turn
            // it into an empty list.
            val l = list ?: return null
            return l.filter { it.objectId != item.objectId }
                .toMutableList()
        }
    }

    fun getUnHashedScreenNameDic(): Map<String, String>? {
        return unHashedScreenNameDic
    }

    fun getAnnouncementImageAssets(): Map<String, List<KmmImageAsset>>? {
        return announcementImageAssets
    }

    val allGigData: Map<String, List<KmmCampaignGig>>?
        get() = gigData

    fun getChatSessions(): MutableList<KmmChatSession>? = chatSessions

    fun setChatSessions(sessions: MutableList<KmmChatSession>?) {
        chatSessions = sessions
    }

    /**
     * Overwrites any entry already stored under key; a JSON shape that does not match
     * _ParticipantDetail makes the decode throw to the caller.
     */
    fun addParticipantDetail(key: String, el: JsonElement) {
        val participantDetail =
            KmmNetworkManager.json.decodeFromJsonElement<_ParticipantDetail>(
                el
            )

        mainData[key] = participantDetail
    }

    /**
     * A null string gives null; decoding errors from malformed JSON are not caught here.
     */
    fun convertChatSession(string: String?): KmmChatSession? {
        if (string != null) {
            return KmmNetworkManager.json.decodeFromString<KmmChatSession>(string)
        }

        return null
    }

    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun nextProfileRedoDateInLong(packId: String?, isNexon: Boolean): Long? {
        packId ?: return null

        return try {
            // The cloud function is chosen by the identity manager's platform, while the decoded
            // type below is chosen by isNexon; a reply that is not a JSON object returns null.
            val data = KmmNetworkManager.parseCloudKMM(
                if (KmmIdentityManager.platform == KmmPlatformType.NEXON) "getMyProfileSurveyCompletionObject" else "getMyProfileCompletionObject",
                mapOf("packId" to packId),
                KmmParseResponseType.JSON_OBJECT
            ) as? JsonObject ?: return null
            val object1: KmmParseObject = if (isNexon) {
                KmmNetworkManager.json.decodeFromJsonElement<KmmSurveyCompletion>(
                    data
                )
            } else {
                KmmNetworkManager.json.decodeFromJsonElement<KmmProfilingQuestionPackCompletion>(
                    data
                )
            }

            // 29 days (in seconds) after the completion was last updated
            object1.epochUpdated + 2_505_600
        } catch (e: Throwable) {
            // Any failure, whether network, cloud or decoding, is printed and reported, and the
            // caller gets null, as if no completion existed.
            e.printStackTrace()
            KmmCommonUtil.invokeFirebaseErrorCallback(e)
            null
        }
    }

    fun getMyParticipant(): KmmCampaignParticipant? = myParticipant

    fun setMyParticipant(participant: KmmCampaignParticipant?) {
        myParticipant = participant
    }

    /**
     * Also resets KmmIdentityManager, but leaves kmmConfig, currentInterviewChatSession,
     * unHashedScreenNameDic and announcementImageAssets as they were.
     */
    fun resetData() {
        cleareParicipantDetail()
        gigData = null
        chatSessions = null
        chatUsers = null
        invitedUser = null
        myParticipant = null
        forceRefreshHomeFragment = false
        forceRefreshChatFragment = false
        forceRefreshGigFragment = false
        forceRefreshMainActivity = false
        appliedGigs = null
        historicalGigApplications = emptyList()
        historicalCampaignParticipants = emptyList()
        profileQuestionPacks = null
        completedProfilePackIds = null
        nexonCashTransactions = null
        nexonCashBalance = null
        sharedScreenShots = null
        KmmIdentityManager.resetData()
    }

    fun setKmmConfig(kmmConfig: KmmConfig?) {
        this.kmmConfig = kmmConfig
    }

    fun getKmmConfig(): KmmConfig? = kmmConfig

    suspend fun getUnFetchedUsersFromProjectsItems(
        singleProject: KmmCampaign?, callback: () -> Unit
    ) {
        // When a single project with a creator is given, only that creator is checked; otherwise
        // ids are gathered from every cached participant detail.
        val userIds = mutableListOf<String>()
        if (singleProject?.creator?.objectId != null) {
            userIds.add(singleProject.creator!!.objectId!!)
        } else {
            mainData.forEach { (_, v) ->
                v.interviews?.forEach {
                    // Both moderators and customers of each interview are collected; duplicates
                    // are removed later by distinct.
                    it.moderators?.let { mods -> userIds.addAll(mods) }
                    it.customers?.let { cus -> userIds.addAll(cus) }
                }
                v.inviteSettings?.forEach {
                    it.moderators?.let { userIds.addAll(it) }
                }
                v.announcements?.forEach {
                    it.user?.let {
                        it.objectId?.let { objId ->
                            userIds.add(objId)
                        }
                    }
                }
                v.mobileUx?.forEach {
                    it.creator?.objectId?.let {
                        userIds.add(it)
                    }
                }
            }
        }

        // ifEmpty { null } turns an empty list into null, so one null check decides between a
        // fetch and an immediate callback.
        val missingUserIds =
            userIds.distinct().filter { !this.isFetchedChatUser(it) }.ifEmpty { null }
        if (missingUserIds != null) {
            // The callback is wrapped and handed to the fetch, so in this branch it is up to
            // getUsersWithObjectIds to invoke it.
            KmmParseCloud.getUsersWithObjectIds(
                mapOf("objectIds" to missingUserIds),
                { callback() }
            )
        } else {
            callback()
        }
    }

    /**
     * Details created without a participant are skipped by mapNotNull.
     */
    fun getAllParticipants(): MutableList<KmmCampaignParticipant> {
        return mainData.entries.mapNotNull { it.value.participant }
            .toMutableList()
    }

    fun getInterviews(
        participantId: String,
        type: KmmInterviewStatusType
    ): List<KmmInterviewRequest> {
        // Each interview's status is parsed for this participant and the current user, then
        // reduced to a status group and compared with type. With no current user id the status is
        // null and never equals type, so the result is empty; matches come back oldest
        // epochUpdated first.
        return getParticipantDetail(participantId)?.let {
            val allInterviewRequests =
                it.getItems<KmmInterviewRequest>().toMutableList()
            allInterviewRequests
        }.orEmpty()
            .filter {
                val interviewStatus = KmmIdentityManager.getMyUserId()?.let { myId ->
                    KmmInterviewParser().parseInterviewStatus(
                        it,
                        participantId, myId
                    )
                }
                val status = interviewStatus?.let { status ->
                    KmmInterviewParser().interviewStatusGroup(status)
                }

                status == type
            }.sortedBy { it.epochUpdated }
    }

    fun getSurveyItems(participantId: String, completed: Boolean): List<KmmSurveyPack> {
        var packs =
            getParticipantDetail(participantId)?.getItems<KmmSurveyPack>()
                ?.toMutableList()
        // Pre- and post-surveys of each mobile UX are added only when a survey list already
        // exists, since packs is null otherwise and packs?.add does nothing.
        getParticipantDetail(participantId)?.getItems<KmmMobileUX>()?.forEach {
            it.preSurvey?.let { pre -> packs?.add(pre) }
            it.postSurvey?.let { post -> packs?.add(post) }
        }
        // A pack stays if it targets this participant or everyone, is live, not deleted and not
        // expired, and has started; the elvis binds before >=, so a pack with no startAvailable
        // counts as started (now >= 0).
        packs = packs?.filter {
            (it.toParticipants?.contains(participantId) == true || it.availableForAll) &&
                !it.isDeleted &&
                it.isLive &&
                !KmmSurveyDataManager.checkSurveyExpired(it) &&
                (Clock.System.now().epochSeconds >= it.startAvailable?.epoch
                    ?: 0L)
        }?.toMutableList()

        // With no surveyCompleted list, completed=true gives nothing and completed=false gives
        // every filtered pack, sorted by start date with undated packs first.
        val localCompletedVal =
            this.getParticipant(participantId)?.surveyCompleted
                ?: return if (completed) emptyList() else packs.orEmpty()
                    .sortedBy { it.startAvailable?.epoch }

        return packs?.filter { survey ->
            val completedBool = localCompletedVal.contains(survey.objectId!!)
            if (completed) completedBool else !completedBool
        }.orEmpty()
            .sortedBy { it.startAvailable?.epoch }
    }

    fun <T : KmmParseObject> updateItem(item: T?, participantId: String?) {
        if (item == null) {
            return
        }

        // An item for a participant with no cached detail, or for a null participantId, is
        // dropped; only updateParticipant creates new entries.
        mainData[participantId]?.updateItem(item)
    }

    fun cleareParicipantDetail() {
        mainData.clear()
    }

    fun getParticipantDetail(key: String?): _ParticipantDetail? = mainData[key]

    /**
     * Searches cached details by campaign objectId, then the BYOU invited user's campaign; the
     * first match wins.
     */
    fun getCampaign(campaignId: String?): KmmCampaign? {
        if (campaignId == null) {
            return null
        }
        mainData.entries.forEach { entry ->
            if (entry.value.campaign?.objectId == campaignId) {
                return entry.value.campaign
            }
        }
        KmmBYOUManager.getCurrentInvitedUser()?.campaign?.let {
            if (it.objectId == campaignId) {
                return it
            }
        }

        return null
    }

    fun getParticipantWithCampaignId(id: String?): KmmCampaignParticipant? {
        if (id == null) {
            return null
        }
        // Campaign match against current details first, then against historical participants; null
        // when neither has it.
        mainData.entries.forEach { entry ->
            if (entry.value.campaign?.objectId == id) {
                return entry.value.participant
            }
        }
        historicalCampaignParticipants.forEach {
            if (it.campaign?.objectId == id) {
                return it
            }
        }

        return null
    }

    suspend fun getUnFetchedCreatorsFromGigs(
        singleGig: KmmCampaignGig?, callback: () -> Unit
    ) {
        val creatorIds = mutableListOf<String>()
        // A single gig with an owner limits the check to that owner; otherwise owners of every
        // cached gig and of every historical application's gig are checked.
        if (singleGig?.user?.objectId != null) {
            creatorIds.add(singleGig.user!!.objectId!!)
        } else {
            val gigsList = mutableListOf<KmmCampaignGig>()
            KmmThinkerDataManager.allGigData?.forEach { (_, gigs) ->
                gigsList.addAll(gigs)
            }

            val oldGigs = this.historicalGigApplications.mapNotNull {
                it.campaignGig
            }.toList()

            if (oldGigs.isNotEmpty()) {
                gigsList.addAll(oldGigs)
            }

            gigsList.forEach { v ->
                v.user?.let {
                    it.objectId?.let { creatorId ->
                        creatorIds.add(creatorId)
                    }
                }
            }
        }

        val missingUserIds =
            creatorIds.distinct().filter { !isFetchedChatUser(it) }
                .ifEmpty { null }
        if (missingUserIds != null) {
            KmmParseCloud.getUsersWithObjectIds(
                mapOf("objectIds" to missingUserIds),
                { callback() }
            )
        } else {
            callback()
        }
    }

    fun getMyParticipantFromInterview(interview: KmmInterviewRequest?): KmmCampaignParticipant? {
        if (interview == null) {
            return null
        }
        val myPIds = this.getAllParticipants()
        // The interview lists participant ids; the first one that is also one of my cached
        // participants is taken. For participants [p1, p2] where only p2 is mine, p2 is looked up.
        val myParticipantId = interview.participants?.firstOrNull {
            it as String in myPIds.map { obj -> obj.objectId }
        } as String?
        return this.getParticipant(myParticipantId)
    }

    fun getMyParticipantStatus(interview: KmmInterviewRequest): String {
        val statuses = interview.participantsStatus
        val modStatus =
            statuses?.get(this.getMyParticipantFromInterview(interview)?.objectId)
        // Falls back to "asked" when the interview has no status map, no status for my
        // participant, or none of its participants is mine.
        val status = modStatus ?: "asked"
        return status
    }

    /**
     * Looks in current details first, then historical participants by objectId; a null id finds
     * nothing in mainData.
     */
    fun getParticipant(participantId: String?): KmmCampaignParticipant? {
        val myParticipant1 =
            mainData[participantId]?.participant
        if (myParticipant1 != null) {
            return myParticipant1
        }

        historicalCampaignParticipants.forEach {
            if (it.objectId == participantId) {
                return it
            }
        }

        return null
    }

    /**
     * Tries current details, then historical participants, then the BYOU invited user whose
     * participant id matches; null if all three miss.
     */
    fun getCampaignObject(participantId: String?): KmmCampaign? {
        if (participantId == null) {
            return null
        }

        val campaign = mainData[participantId]?.campaign
        if (campaign != null) {
            return campaign
        }

        historicalCampaignParticipants.forEach {
            if (it.objectId == participantId) {
                it.campaign?.let { participantCampaign ->
                    return participantCampaign
                }
            }
        }

        val availableCampaign =
            if (KmmBYOUManager.getCurrentInvitedUser()?.participant?.objectId == participantId)
                KmmBYOUManager.getCurrentInvitedUser()?.campaign
            else null

        return availableCampaign
    }

    /**
     * Cached sessions win; otherwise the stored interview session is returned only when its
     * objectId matches.
     */
    fun getChatSession(sessionId: String): KmmChatSession? {
        val chatSession =
            this.getChatSessions()?.find { it.objectId == sessionId }
        if (chatSession != null) {
            return chatSession
        }

        val emptySession =
            if (currentInterviewChatSession?.objectId == sessionId)
                currentInterviewChatSession
            else null

        return emptySession
    }

    fun getGigWith(objectId: String): KmmCampaignGig? {
        // Current gig groups are searched before historical applications, so a gig present in both
        // is returned from the current data.
        this.allGigData?.values?.forEach { gigs ->
            val g = gigs.find { it.objectId == objectId }
            if (g != null) {
                return g
            }
        }

        historicalGigApplications.forEach {
            if (it.campaignGig?.objectId == objectId) {
                return it.campaignGig
            }
        }

        // If no gig matches, the BYOU invited user's gig is returned when its objectId matches.
        return KmmBYOUManager.getCurrentInvitedUser()?.campaignGig
            ?.takeIf { it.objectId == objectId }
    }

    fun updateParticipant(participant: KmmCampaignParticipant?) {
        if (participant == null) {
            return
        }

        // A participant with no objectId is ignored; an existing detail keeps all its lists and
        // only its participant is replaced.
        val participantId = participant.objectId ?: return
        (participantId to mainData[participantId]).let {
            if (mainData[participantId] != null) {
                mainData[participantId]?.updateParticipant(participant)
            } else {
                mainData[participantId] = _ParticipantDetail(participant = participant)
            }
        }
    }

    fun <T : KmmParseObject> removeItem(obj: T, participantId: String) {
        val participantDetail = this.getParticipantDetail(participantId) ?: return

        participantDetail.removeItem(obj)
    }

    fun addChatUsers(users: List<KmmUser>?) {
        users?.let {
            it.forEach { user -> this.addChatUser(user) }
        }
    }

    fun addChatUser(user: KmmUser) {
        user.objectId?.let {
            // The current user is never stored here; getChatUser answers for that id with
            // KmmIdentityManager.myKmmUser instead.
            if (user.objectId == KmmIdentityManager.getMyUserId()) {
                return
            }

            // The map is created on the first stored user, so chatUsers stays null until then.
            val map = chatUsers
            map?.let { m ->
                m[it] = user
            } ?: run {
                chatUsers = mutableMapOf(it to user)
            }
        }
    }

    fun getChatUser(userId: String?): KmmUser? {
        userId?.let {
            // While chatUsers is still null this returns null even for the current user's id;
            // isFetchedChatUser covers that case by comparing ids itself.
            return chatUsers?.let { map ->
                return if (KmmIdentityManager.getMyUserId() == userId)
                    KmmIdentityManager.myKmmUser
                else
                    map[it]
            }
        }

        return null
    }

    fun updateChatSessionsWithNewObject(session: KmmChatSession) {
        this.addChatSession(session)
    }

    fun addChatSession(session: KmmChatSession) {
        // Drops any session with the same objectId and appends the new one at the end, so order
        // follows insertion until sortChatSessions runs.
        this.chatSessions
            ?.filter { it.objectId != session.objectId }
            ?.let {
                this.chatSessions =
                    it.toMutableList().apply { add(session) }
            }
            ?: run {
                this.chatSessions =
                    mutableListOf<KmmChatSession>().apply { this.add(session) }
            }
    }

    fun setCurrentInterviewChatSEssion(session: KmmChatSession?) {
        session?.let {
            currentInterviewChatSession = it
        }
    }

    fun sortChatSessions() {
        this.chatSessions?.let {
            if (it.isNotEmpty()) {
                // Newest lastChatDate first; sessions without a date compare as smallest and end
                // up last.
                this.chatSessions =
                    it.sortedByDescending { session -> session.lastChatDate?.epoch }.toMutableList()
            }
        }
    }

    fun getAvailableAnnouncements(participantId: String): List<KmmCampaignItem> {
        return this.getParticipantDetail(participantId)?.announcements
            ?.let { c ->
                c.filter {
                    // A suspended participant sees only announcements flagged as suspended;
                    // everyone else sees visible, undeleted items addressed to them or to all that
                    // fall inside their availability window.
                    if (this.getParticipant(participantId)?.isSuspended == true) it.isSuspended else
                        !it.isDeleted &&
                            it.isVisible &&
                            (it.toParticipants?.contains(
                                participantId
                            ) == true || it.availableForAll) &&
                            run {
                                // Window check with either bound optional: start 100 and end 200
                                // passes only for now in 100..200, start 100 alone passes for now
                                // >= 100, and no bounds always passes.
                                val startUnix = it.startAvailable?.epoch
                                val endUnix = it.endAvailable?.epoch
                                val nowUnix = Clock.System.now().epochSeconds
                                startUnix?.let { start ->
                                    endUnix?.let { end ->
                                        nowUnix >= start && nowUnix <= end
                                    } ?: run {
                                        nowUnix >= start
                                    }
                                } ?: run {
                                    endUnix?.let { end ->
                                        nowUnix <= end
                                    } ?: true
                                }
                            }
                }.sortedByDescending { it.startAvailable?.epoch }
            }.orEmpty()
    }

    fun uncheckedAnnouncementsCount(pId: String): Int {
        val participant = this.getParticipant(pId)
        val availableAnnouncements = this.getAvailableAnnouncements(pId)
        // An announcement counts as unchecked unless the participant's announcementChecked list
        // holds its objectId; a missing participant or list counts all of them. Each announcement
        // needs an objectId because of the !!.
        val uncheckedCount =
            availableAnnouncements.filter { participant?.announcementChecked?.contains(it.objectId!!)?.not() ?: true }
                .count()

        return uncheckedCount
    }

    fun hasUnreadMessages(session: KmmChatSession): Boolean {
        // Without any check map, a session is unread whenever it has a last message.
        if (session.lastChatCheck == null) {
            return session.lastChatObject != null
        }
        // lastChatCheck maps user ids to the epoch of their last read; with no current user id
        // nothing is reported unread.
        val myId = KmmIdentityManager.getMyUserId()
            ?: return false

        val checkedDate = session.lastChatCheck!![myId]
            ?: return session.lastChatObject != null

        return checkedDate < (
            session.lastChatDate?.epoch ?: 0L
            )
    }

    fun getUnreadChatSessionCount(): Int {
        if (this.getChatSessions() == null) {
            return 0
        }

        return this.getChatSessions()!!.count { this.hasUnreadMessages(it) }
    }

    /**
     * Replaces the whole gig map, but applied gig ids only accumulate: ids absent from the new
     * "applied" group stay in appliedGigs until resetData.
     */
    fun updateAllGigs(gigMap: Map<String, List<KmmCampaignGig>>) {
        this.gigData = gigMap

        if (appliedGigs == null) {
            appliedGigs = mutableListOf()
        }

        if (gigMap.isNotEmpty()) {
            updateAppliedGigs(gigMap["applied"])
        }
    }

    private fun updateAppliedGigs(gigs: List<KmmCampaignGig>?) {
        if (appliedGigs == null) {
            appliedGigs = mutableListOf()
        }

        gigs?.let {
            if (it.isNotEmpty()) {
                it.forEach { g -> (g.objectId?.let { id -> addToAppliedGigs(id) }) }
            }
        }
    }

    fun addToAppliedGigs(objectId: String?) {
        if (appliedGigs == null) {
            appliedGigs = mutableListOf()
        }

        // Appending and then calling distinct keeps each objectId once, no matter how often it is
        // added.
        objectId?.let { distictId ->
            appliedGigs?.let { listId ->
                appliedGigs = (listId + distictId).distinct().toMutableList()
            }
        }
    }

    fun didIApplied(objectId: String): Boolean {
        return (appliedGigs?.contains(objectId)) == true
    }

    /**
     * True only when a config is loaded and its localizedLocale list contains the platform locale.
     */
    fun isMyLocaleLocalized(): Boolean {
        if (this.getKmmConfig() == null) {
            return false
        }

        return this.getKmmConfig()?.localizedLocale?.contains(
            Platform.locale
        ) ?: false
    }

    fun getProfileQuestionPacks(): List<KmmParseObject>? {
        return profileQuestionPacks
    }

    fun getCompletedProfilePackIds(): List<String>? {
        return completedProfilePackIds
    }

    fun setProfileQuestionPacks(
        questionPacks: List<KmmParseObject>?,
        completedPackStrs: List<String>?
    ) {
        var completedPacks = mutableListOf<String>()

        // Keeps only survey packs or profiling packs that say they should show as profile packs;
        // any other KmmParseObject subtype is dropped.
        profileQuestionPacks = questionPacks?.filter {
            if (it is KmmSurveyPack) {
                if (it.shouldShowAsProfilePack()) {
                    // Completed ids are recorded only for kept packs, so ids of filtered-out or
                    // unknown packs never reach completedProfilePackIds.
                    completedPackStrs?.let { completedStrs ->
                        if (completedStrs.contains(it.objectId)) {
                            completedPacks.add(it.objectId!!)
                        }
                    }

                    return@filter true
                }
            } else if (it is KmmProfilingQuestionPack) {
                if (it.shouldShowAsProfilePack()) {
                    completedPackStrs?.let {
                            completedStrs ->
                        if (completedStrs.contains(it.objectId)) {
                            completedPacks.add(it.objectId!!)
                        }
                    }

                    return@filter true
                }
            }

            return@filter false
        }

        // Stored as a read-only copy; updateCompletedProfilePack later swaps in a new list instead
        // of editing this one.
        completedProfilePackIds = completedPacks.toList()
    }

    fun updateCompletedProfilePack(packId: String) {
        (profileQuestionPacks?.map { it.objectId!! })?.let {
            if (it.contains(packId)) {
                completedProfilePackIds = completedProfilePackIds?.let { origList ->
                    val list = origList.toMutableList()
                    if (origList.contains(packId).not()) {
                        list.add(packId)
                    }

                    list.toList()
                } ?: run { listOf(packId) }
            }
        }
    }

    fun profileCompletionRateInt(): Int {
        val questionPacks =
            profileQuestionPacks
        val completedQuestionPacks =
            completedProfilePackIds

        // Integer percentage that rounds down: 2 completed of 3 packs gives 200 / 3 = 66, and
        // missing or empty data gives 0.
        if (questionPacks == null || questionPacks.isEmpty() || completedQuestionPacks == null || completedQuestionPacks.isEmpty()) {
            return 0
        } else {
            val percentage =
                completedQuestionPacks.size * 100 / questionPacks.size
            return percentage
        }
    }

    fun setNexonCashTransactions(transactions: KmmParseCloud._NEXONCashTransactions?) {
        nexonCashTransactions = transactions
    }

    fun getNexonCashTransactions(): KmmParseCloud._NEXONCashTransactions? {
        return nexonCashTransactions
    }

    fun setNexonCashBalance(balance: KmmParseCloud._NEXONCashBalance?) {
        nexonCashBalance = balance
    }

    suspend fun getUnFetchedUsersFromChatSessions(
        singleChatSession: KmmChatSession?, callback: () -> Unit
    ) {
        val userIds = mutableListOf<String>()
        // return@run leaves the block early: when the given session has businesses, only its ids
        // are checked; otherwise ids from every cached session are gathered as well.
        run {
            if (singleChatSession != null) {
                singleChatSession.customers?.let {
                    userIds.addAll(it)
                }
                singleChatSession.businesses?.let {
                    userIds.addAll(it)
                    return@run
                }
            }

            this.getChatSessions()?.forEach { v ->
                v.let {
                    it.customers?.let { cus ->
                        userIds.addAll(cus)
                    }
                    it.businesses?.let { bus ->
                        userIds.addAll(bus)
                    }
                }
            }
        }

        val missingUserIds =
            userIds.distinct().filter { !this.isFetchedChatUser(it) }
                .ifEmpty { null }
        if (missingUserIds != null) {
            KmmParseCloud.getUsersWithObjectIds(
                mapOf("objectIds" to missingUserIds),
                { callback() }
            )
        } else {
            callback()
        }
    }

    /**
     * The current user counts as fetched, since addChatUser never stores that user.
     */
    fun isFetchedChatUser(userId: String): Boolean {
        val user = this.getChatUser(userId)
        return user != null || userId == KmmIdentityManager.getMyUserId()
    }

    suspend fun getUnFetchedUsersFromInterview(
        singleInterview: KmmInterviewRequest?,
        inviteSetting: KmmInviteSetting?,
        callback: () -> Unit
    ) {
        val userIds = mutableListOf<String>()
        // An interview with moderators checks only them; otherwise the invite setting's creator,
        // if any, is checked.
        run {
            if (singleInterview != null) {
                singleInterview.moderators?.let {
                    userIds.addAll(it)
                    return@run
                }
            }
            inviteSetting?.let { invite ->
                invite.creator?.objectId?.let {
                    userIds.add(it)
                }
            }
        }

        val missingUserIds =
            userIds.distinct().filter { !this.isFetchedChatUser(it) }
                .ifEmpty { null }
        if (missingUserIds != null) {
            KmmParseCloud.getUsersWithObjectIds(
                mapOf("objectIds" to missingUserIds),
                { callback() }
            )
        } else {
            callback()
        }
    }

    /**
     * True only for gigs marked internal whose target user list contains the current user's id.
     */
    fun shouldShowAsInternalGig(gig: KmmCampaignGig): Boolean {
        return gig.internalGigTargetUsers?.contains(
            KmmIdentityManager.getMyUserId()
        ) == true &&
            gig.isInternal
    }

    /**
     * Also feeds the applied gig ids, so gigs applied to in the past report true from didIApplied.
     */
    fun setHistoricalGigApplications(applications: List<KmmTaskApplication>?) {
        historicalGigApplications = applications.orEmpty()

        val newAppliedGigs = applications?.mapNotNull {
            it.campaignGig
        }
        this.updateAppliedGigs(newAppliedGigs)
    }

    fun setHistoricalCampaignParticipants(objects: List<KmmCampaignParticipant>?) {
        historicalCampaignParticipants = objects.orEmpty()
    }

    fun hasImageAssetsOnAnnouncements(objects: List<KmmCampaignItem>?): Boolean {
        if (objects == null) {
            return false
        } else {
            // True when any announcement has at least one image asset id; a null or empty input
            // gives false.
            return objects.any {
                it.imageAssetIds.isNullOrEmpty() == false
            }
        }
    }

    suspend fun announcementsNeedsAssets(objects: List<KmmCampaignItem>?): List<String> {
        // Runs on the Default dispatcher. An asset id is requested when its announcement has no
        // cached assets or none with that id; for cached [x] and ids [x, y], only y is returned,
        // and each id appears once.
        return withContext(Dispatchers.Default) {
            val newAssetIds = mutableListOf<String>()

            objects?.forEach {
                it.imageAssetIds?.let { imageAssetsIds ->
                    imageAssetsIds.forEach { assetId ->
                        val existingAnnouncementImageAssets = announcementImageAssets

                        if (existingAnnouncementImageAssets == null ||
                            existingAnnouncementImageAssets[it.objectId]
                                .isNullOrEmpty() ||
                            !existingAnnouncementImageAssets[it.objectId]!!
                                .any { assets ->
                                    assets.objectId == assetId
                                }
                        ) {
                            newAssetIds.add(assetId)
                        }
                    }
                }
            }

            newAssetIds.distinct()
        }
    }

    /**
     * Required task names come before optional ones; null or blank localized names are skipped.
     */
    fun getLocalizedTaskNamesFrom(context: Any?, campaign: KmmCampaign?): List<String> {
        var stringList = mutableListOf<String>()

        campaign?.tasks?.required?.forEach {
            val localizedTaskName = it.getLocalizedTaskName(context)
            if (localizedTaskName.isNullOrBlank() == false) {
                stringList.add(localizedTaskName)
            }
        }

        campaign?.tasks?.optional?.forEach {
            val localizedTaskName = it.getLocalizedTaskName(context)
            if (localizedTaskName.isNullOrBlank() == false) {
                stringList.add(localizedTaskName)
            }
        }

        return stringList
    }

    fun hasSignedProjectNDA(
        campaign: KmmCampaign?,
        participant: KmmCampaignParticipant?
    ): Boolean {
        // The campaign comes from the argument, then the participant, then the cached lookup; if
        // none is found the NDA counts as signed.
        val givenCampaign =
            campaign
                ?: participant?.campaign
                    ?: getCampaignObject(
                        participantId = participant?.objectId
                    )
                    ?: return true

        if (givenCampaign.NDAType == null) {
            return true
        }

        // A campaign with an NDA type needs a signature on the participant; a null participant
        // gives false.
        return participant?.signature != null
    }

    fun sortSurveysByAvailableDate(
        surveys: List<KmmSurveyPack>?,
        descending: Boolean
    ): List<KmmSurveyPack> {
        // Ascending order puts surveys without a start date first, descending order puts them
        // last.
        if (surveys.isNullOrEmpty()) {
            return surveys.orEmpty()
        } else {
            return if (descending) {
                surveys.sortedByDescending { it.startAvailable?.epoch }
            } else {
                surveys.sortedBy { it.startAvailable?.epoch }
            }
        }
    }

    fun updateAnnouncementAssets(assetDic: Map<String, List<KmmImageAsset>>?) {
        assetDic?.let { nDic ->
            if (nDic.isEmpty() == false) {
                // Merges into a copy of the cached map; for an announcement id present in both,
                // the new asset list replaces the old one.
                val newDic = (
                    announcementImageAssets
                        ?: mutableMapOf()
                    )
                    .toMutableMap()
                newDic.putAll(nDic)
                announcementImageAssets = newDic.toMap()
            }
        }
    }

    fun updateUnHashedScreeNames(map: Map<String, String>?) {
        map?.let { nMap ->
            if (nMap.isNotEmpty() && nMap["key"] != null && nMap["value"] != null) {
                unHashedScreenNameDic =
                    (unHashedScreenNameDic ?: mutableMapOf())
                        .toMutableMap()
                        .apply { this[nMap["key"]!!] = nMap["value"]!! }
                        .toMap()
            }
        }
    }

    suspend fun checkIfGigIsRecommended(
        context: Any?,
        gigId: String?,
        isBYOU: Boolean,
        callback: (Boolean) -> Unit
    ) {
        // BYOU gigs, a missing gig id and the NEXON platform skip the precheck and report true.
        if (isBYOU || gigId == null || KmmIdentityManager.platform == KmmPlatformType.NEXON) {
            callback(true)
            return
        }

        try {
            val precheckResult = KmmParseCloud.applicationPreCheck(gigId)
            // Only an explicit validApplication == false reports false, and that callback is
            // posted on the Main dispatcher; true is reported in the caller's context.
            if (precheckResult.validApplication == false) {
                withContext(Dispatchers.Main) {
                    callback(false)
                }
            } else {
                callback(true)
            }
        } catch (e: Throwable) {
            // A failed precheck is reported and treated as recommended, so an error never reports
            // false.
            KmmCommonUtil.invokeFirebaseErrorCallback(e)
            callback(true)
        }
    }

    fun addSharedScreenShot(screenShot: KmmScreenShot?) {
        screenShot?.let {
            // Appends by building a new list; the first screenshot starts the list.
            this.sharedScreenShots = this.sharedScreenShots?.let { list -> list + it }
                ?: run { listOf(it) }
        }
    }

    fun getSharedScreenShots(): List<KmmScreenShot>? = sharedScreenShots

    fun setSharedScreenShots(screenShots: List<KmmScreenShot>?) {
        sharedScreenShots = screenShots
    }
}
