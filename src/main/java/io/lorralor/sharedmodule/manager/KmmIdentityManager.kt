/*
 * Process-wide singleton holding the server configuration, the session and user identity, and the
 * platform, system and environment modes that other managers read. initServerWith sets the keys,
 * URL and callbacks, and initForumIdentities then sets the forum identity. resetData clears only
 * per-user state. getUserCode and getAppTestUserCode choose their source by systemType, and
 * setToySdkHeaders copies the Nexon identity fields into outgoing Ktor request headers.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.http.HeadersBuilder
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmEnvironmentType
import io.lorralor.sharedmodule.enum_.KmmOSType
import io.lorralor.sharedmodule.enum_.KmmPlatformType
import io.lorralor.sharedmodule.enum_.KmmSDKType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmUser
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.serialization.decodeFromString

object KmmIdentityManager {
    var restAPIKey: String? = null
        private set
    var clientKey: String? = null
        private set
    var applicationId: String? = null
        private set
    var nexon_np_token: String? = null
        private set

    var campaignId: String? = null
    var serverUrlStr: String? = null
        private set

    var participant: KmmCampaignParticipant? = null
    var myKmmUser: KmmUser? = null
        private set
    /**
     * A null argument leaves the current user unchanged. A decode failure is swallowed, so the
     * previous user is kept, while JSON null clears it.
     */
    fun updateMyKmmUser(jsonStr: String?) {
        jsonStr?.let {
            KmmUtility.printLog(it)
            try {
                myKmmUser = KmmNetworkManager.json.decodeFromString<KmmUser?>(it)
            } catch (e: Throwable) {}
        }
    }
    var userId: String? = null

    // Called when the session token is invalid
    var sessionTokenCallback: (() -> Unit)? = null
        private set

    var firebaseCallback:  ((Throwable) -> Unit)? = null
        private set

    var sessionToken: String? = null

    var systemType: KmmSystemType = KmmSystemType.APP
        private set
    var platform: KmmPlatformType = KmmPlatformType.MTK
        private set
    var environment: KmmEnvironmentType = KmmEnvironmentType.PROD
        private set

    private var debugMessageCallback: ((String) -> Unit) = { message: String ->
        println(message)
    }

    var appNameString: String = "lorralor"

    /**
     * These stay non-null strings, and resetData returns them to empty, so setToySdkHeaders always
     * has values to append.
     */
    private var nexon_guid = ""
    private var nexon_service_id = ""

    /**
     * HeadersBuilder.append adds rather than replaces, so calling this twice on one builder
     * repeats each header.
     */
    fun setToySdkHeaders(headers: HeadersBuilder) = with(headers) {
        append("nexon-member-sn", nexon_guid)
        append("nexon-service-id", nexon_service_id)
        append("nexon-toy-locale", nexon_toy_locale)
    }

    var nexon_toy_locale: String = Platform.fullLocale
        private set

    var nexon_os_type: KmmOSType = KmmOSType.UNDEFINED
        private set

    var nexon_pc_sdk_type: KmmSDKType = KmmSDKType.UNDEFINED
        private set

    private var nexon_member_sn: String? = null
    private var nexon_streaming_enabled = false
    private var nexon_in_app_survey_enabled = false

    private var appTestRawUserCode: String? = null

    var unHashedPhoneNumber: String? = null
    var unHashedEmail: String? = null
    var unHashedScreenName: String? = null

    fun isNexon(): Boolean = platform == KmmPlatformType.NEXON

    /**
     * In the app-test systems the raw code is encrypted only when it is set. TOY_SDK returns the
     * Nexon token unchanged, and any other system type yields null.
     */
    suspend fun getUserCode(): String? {
        return when (systemType) {
            KmmSystemType.APP_TEST_PATCHER, KmmSystemType.APP_TEST_SDK -> {
                appTestRawUserCode?.let { KmmUserCodeManager.getEncryptedUserCode(it) }
            }
            KmmSystemType.TOY_SDK -> {
                nexon_np_token
            }
            else -> { null }
        }
    }

    /**
     * The flags can only switch to NEXON or DEBUG. Passing false keeps whatever platform or
     * environment was already set. Both callbacks are replaced on every call.
     */
    fun initServerWith(
        appId: String?,
        restKey: String?,
        clientKey: String?,
        campaignId: String?,
        serverUrlStr: String,
        isNexon: Boolean,
        isDebug: Boolean,
        errorLogCallback: (Throwable) -> Unit,
        invalidSessionTokenCallback: () -> Unit) {
        applicationId = appId
        restAPIKey = restKey
        this.clientKey = clientKey
        this.serverUrlStr = serverUrlStr
        this.campaignId = campaignId
        if (isNexon) {
            platform = KmmPlatformType.NEXON
        }
        if (isDebug) {
            environment = KmmEnvironmentType.DEBUG
        }
        KmmUtility.printLog("initial server url: ${this.serverUrlStr}")
        firebaseCallback = errorLogCallback
        sessionTokenCallback = invalidSessionTokenCallback
    }

    /**
     * The participant's campaign wins over the argument. With campaign objectId "c1" and argument
     * "c2", campaignId becomes "c1". A campaign with a null objectId yields null.
     */
    fun initForumIdentities(
        platform: KmmPlatformType,
        system: KmmSystemType,
        environment: KmmEnvironmentType,
        userId: String?,
        participant: KmmCampaignParticipant?,
        campaignId: String?
    ) {
        this.platform = platform
        this.systemType = system
        this.environment = environment
        this.userId = userId
        this.participant = participant

        if (participant?.campaign != null) {
            this.campaignId = participant.campaign?.objectId
        } else this.campaignId = campaignId
    }

    /**
     * The user counts as having a forum profile only when both the emoji and the nickname are set.
     */
    fun hasForumProfile(): Boolean = participant?.forumEmoji != null && participant?.forumNickName != null

    fun updateParticipant(participant: KmmCampaignParticipant?) {
        this.participant = participant
    }

    /**
     * An explicitly set userId takes precedence over the decoded user's objectId.
     */
    fun getMyUserId(): String? = userId ?: myKmmUser?.objectId

    /**
     * Keys, server URL, campaignId, modes, callbacks, the Nexon token and locale survive a reset.
     */
    fun resetData() {
        userId = null
        myKmmUser = null
        sessionToken = null
        participant = null
        unHashedEmail = null
        unHashedPhoneNumber = null
        unHashedScreenName = null

        // NEXON
        nexon_member_sn = null
        nexon_guid = ""
        nexon_service_id = ""
        nexon_streaming_enabled = false
        nexon_in_app_survey_enabled = false
    }

    fun getAppTestUserCode(context: Any): String? {
        return when(systemType) {
            // The guid is empty after resetData.
            KmmSystemType.TOY_SDK -> { nexon_guid }
            else -> {
                Platform.getPersistentStringOnDevice(context, "MTK_APP_TEST_PREFERENCE", "MTK_APP_TEST_USER_CODE")
            }
        }
    }

    /**
     * With no user, or with a BYOU-converted user, this is false. Otherwise it is true for
     * non-anonymous users.
     */
    fun isThinkerAccount(): Boolean =
        myKmmUser?.let {
            if (it.convertType == "BYOU") false
            else !it.isAnonymous
        } ?: false

    /**
     * True when either phone source is non-blank. For example, a null unhashed number with a user
     * phone of "123" gives true && false, which is false, so the negation returns true.
     */
    fun hasPhoneNumber(): Boolean =
        ((unHashedPhoneNumber?.isBlank() ?: true) && ((myKmmUser?.phoneNumber?.isBlank() ?: true))).not()
}
