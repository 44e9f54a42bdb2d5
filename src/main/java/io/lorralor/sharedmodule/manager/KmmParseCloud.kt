/*
 * Every request goes through notNullParams, so a null argument is left out of the request instead
 * of being sent. call decodes a JSON result with KmmNetworkManager.json into the reified type;
 * send keeps only the reply's "result" entry. Callback members launch in KmmNetworkManager.scope
 * and first write what they fetched into KmmThinkerDataManager or KmmSurveyDataManager, then
 * report. A callback therefore sees the stored state already updated. Several of them pass a
 * non-null result to a separate callback object run inside that scope, and report a null result as
 * (null, null) on the UI thread.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmAppTestBuildSetting
import io.lorralor.sharedmodule.model.KmmBookmark
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmCampaignGig
import io.lorralor.sharedmodule.model.KmmCampaignNDA
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmChatObject
import io.lorralor.sharedmodule.model.KmmChatSession
import io.lorralor.sharedmodule.model.KmmImageAsset
import io.lorralor.sharedmodule.model.KmmInterviewRequest
import io.lorralor.sharedmodule.model.KmmInviteSetting
import io.lorralor.sharedmodule.model.KmmJanusRoom
import io.lorralor.sharedmodule.model.KmmJanusRoomInfo
import io.lorralor.sharedmodule.model.KmmMobileUXTaskComplete
import io.lorralor.sharedmodule.model.KmmParseObject
import io.lorralor.sharedmodule.model.KmmProfilingQuestionPack
import io.lorralor.sharedmodule.model.KmmReferralCode
import io.lorralor.sharedmodule.model.KmmReferralCodeRedemption
import io.lorralor.sharedmodule.model.KmmScreenShot
import io.lorralor.sharedmodule.model.KmmSharedTask
import io.lorralor.sharedmodule.model.KmmSurveyCompletion
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.sharedmodule.model.KmmTaskApplication
import io.lorralor.sharedmodule.model.KmmUser
import io.lorralor.sharedmodule.model.ProjectStatusObject
import io.lorralor.sharedmodule.model._ParseError
import io.lorralor.sharedmodule.model._ScheduleSlot
import io.lorralor.sharedmodule.utils.KmmUploader
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * The app's cloud functions: each member POSTs to {server}/parse/functions/{name} through
 * KmmNetworkManager.parseCloudKMM and decodes the reply into the models its callers use.
 * Suspending members throw the server's error; callback members hand it to the callback, on the
 * UI thread.
 */
object KmmParseCloud {

    // ---- params

    /** The params without their null entries. */
    fun notNullParams(params: Map<String, Any?>?): Map<String, Any> =
        params?.entries?.mapNotNull { (k, v) -> v?.let { k to it } }?.toMap() ?: emptyMap()

    /**
     * Like notNullParams(params): mapOf("a" to 1, "b" to null) gives {"a": 1}, and a null map
     * gives an empty one. The JvmName is needed because this extension and notNullParams(Map)
     * would otherwise compile to the same JVM name and signature.
     */
    @JvmName("notNullParamsOf")
    fun Map<String, Any?>?.notNullParams(): Map<String, Any> = notNullParams(this)

    /**
     * Another name for notNullParams, with the same result.
     */
    fun filterNotNullValues(params: Map<String, Any?>?): Map<String, Any> = notNullParams(params)

    /**
     * The JvmName avoids the same JVM signature clash as notNullParamsOf.
     */
    @JvmName("filterNotNullValuesOf")
    fun Map<String, Any?>?.filterNotNullValues(): Map<String, Any> = notNullParams(this)

    /**
     * Logs the message through KmmUtility, then prints the full stack trace; the callback members
     * call it before reporting an error.
     */
    fun printError(e: Throwable) {
        KmmUtility.printLog("cloud call error: ${e.message}")
        e.printStackTrace()
    }

    // ---- calls

    /** Calls the function and decodes its result as T; null when the result is null. */
    internal suspend inline fun <reified T> call(
        function: String,
        params: Map<String, Any?>? = null,
        type: KmmParseResponseType = KmmParseResponseType.JSON_OBJECT
    ): T? = when (val result = KmmNetworkManager.parseCloudKMM(function, notNullParams(params), type)) {
        is JsonElement -> KmmNetworkManager.json.decodeFromJsonElement<T>(result)
        else -> result as T?
    }

    /** Calls a function whose reply the caller does not read; returns its result as JSON. */
    internal suspend fun send(function: String, params: Map<String, Any?>? = null): Any? =
        (KmmNetworkManager.parseCloudKMM(function, notNullParams(params), KmmParseResponseType.NONE) as? JsonObject)?.get("result")

    /** Runs the call in the network scope and reports its value or error on the UI thread. */
    internal fun <T> callback(result: (T?, Throwable?) -> Unit, block: suspend () -> T?) {
        // Returns at once. The block runs in KmmNetworkManager.scope, so result is always called
        // later, never from inside this call.
        KmmNetworkManager.scope.launch {
            try {
                val value = block()
                // A null value with a null error means the function returned nothing, not that it
                // failed.
                Platform.runOnUiThread { result(value, null) }
            } catch (e: Throwable) {
                printError(e)
                // Any Throwable from the request or from decoding reaches result as the error,
                // with a null value.
                Platform.runOnUiThread { result(null, e) }
            }
        }
    }

    // ---- reply shapes

    @Serializable
    data class _ApplicationPreCheckResponse(val validApplication: Boolean? = null, val message: String? = null)

    /**
     * byou falls back to false when the reply lacks the key.
     */
    @Serializable
    data class _CheckEmailResponse(val byou: Boolean = false, val status: String? = null)

    /**
     * Both fields stay null when the reply has neither key.
     */
    @Serializable
    data class _MTKLoginResponse(val token: String? = null, val error: _ParseError? = null)

    @Serializable
    data class _SMSCodeResponse(val message: String? = null, val phoneNumber: String? = null)

    /**
     * The property is named NDA to match the reply's key.
     */
    @Serializable
    data class _NDAResponse(val NDA: KmmCampaignNDA? = null)

    @Serializable
    data class _NEXONMSResult(val isSubscription: Int = 0)

    /**
     * errorCode is -1 when the reply lacks it. The whole object takes these defaults when its
     * function returns nothing.
     */
    @Serializable
    data class _NEXONMSResponse(val errorCode: Int = -1, val result: _NEXONMSResult? = null)

    /**
     * amount is kept as text and date as a Double, which is 0.0 when missing.
     */
    @Serializable
    data class _PayoutDetail(
        val title: String? = null,
        val method: String? = null,
        val amount: String? = null,
        val currency: String? = null,
        val date: Double = 0.0,
        val error: String? = null
    )

    /** The earnings screen's payouts: upcoming ones with the next payment date (epoch seconds), and those made. */
    @Serializable
    data class _PayoutDetails(
        val nexts: List<_PayoutDetail>? = null,
        val nextPaymentDate: Long? = null,
        val currents: List<_PayoutDetail>? = null
    )

    /**
     * totalBalance stays null when absent, so a missing balance can be told apart from zero.
     */
    @Serializable
    data class _NEXONCashBalance(val totalBalance: Double? = null)

    /**
     * Holds the covered period and its transactions; every field is optional.
     */
    @Serializable
    data class _NEXONCashTransactions(
        val startDate: Long? = null,
        val endDate: Long? = null,
        val transactions: List<_NEXONCashTransaction>? = null
    )

    @Serializable
    data class _NEXONCashTransaction(
        val transactionType: String? = null,
        val transactionDate: Long? = null,
        val transactionData: _NEXONCashTransactionDetailData? = null
    )

    /**
     * Amounts are Doubles and names are plain strings; any of them may be null.
     */
    @Serializable
    data class _NEXONCashTransactionDetailData(
        val amount: Double? = null,
        val usageAmount: Double? = null,
        val chargeTypeName: String? = null,
        val status: String? = null,
        val serviceName: String? = null,
        val itemName: String? = null
    )

    // ---- functions

    suspend fun applicationPreCheck(gigId: String): _ApplicationPreCheckResponse =
        call<_ApplicationPreCheckResponse>("applicationPreCheck", mapOf("gigId" to gigId)) ?: _ApplicationPreCheckResponse()

    /** Fetches the participant and keeps it in KmmThinkerDataManager. */
    fun getCampaignParticipantObject(participantId: String?, result: (KmmCampaignParticipant?, Throwable?) -> Unit) =
        callback(result) {
            // Only a non-null participant is stored; a null one reaches the callback as (null,
            // null).
            call<KmmCampaignParticipant>("getCampaignParticipantObject", mapOf("participantId" to participantId))
                ?.also { KmmThinkerDataManager.updateParticipant(it) }
        }

    /** The same fetch for callers that only take the participant (null on failure). */
    fun getCampaignParticipantObject(participantId: String?, result: (KmmCampaignParticipant?) -> Unit) =
        getCampaignParticipantObject(participantId) { participant, _ -> result(participant) }

    /**
     * Null when the server returns no completion for the pack and participant.
     */
    suspend fun getSurveyPackCompletionObjectWithParticipant(surveyPackId: String?, participantId: String?): KmmSurveyCompletion? =
        call("getSurveyPackCompletionObjectWithParticipant", mapOf("surveyPackId" to surveyPackId, "participantId" to participantId))

    /** Fetches the users (params: objectIds) into KmmThinkerDataManager's chat users, then calls back. */
    fun getUsersWithObjectIds(params: Map<String, Any?>, completion: () -> Unit) {
        // Errors are only logged here, and the completion receives neither a result nor an error.
        KmmNetworkManager.scope.launch {
            try {
                // The array is decoded as a list of users and handed over even when it is null.
                KmmThinkerDataManager.addChatUsers(call<List<KmmUser>>("getUsersWithObjectIds", params, KmmParseResponseType.JSON_ARRAY))
            } catch (e: Throwable) {
                printError(e)
            }
            // Runs after success and failure alike.
            Platform.runOnUiThread(completion)
        }
    }

    /**
     * The !! turns an empty reply into a NullPointerException for the caller.
     */
    suspend fun MobileUxCompletion(mobileUxId: String, participantId: String, sIdArr: List<String>): KmmMobileUXTaskComplete =
        call<KmmMobileUXTaskComplete>("MobileUxCompletion", mapOf("mobileUxId" to mobileUxId, "participantId" to participantId, "sIdArr" to sIdArr))!!

    /**
     * startTime and endTime are sent as Longs. An empty reply throws, as in MobileUxCompletion.
     */
    suspend fun MobileUxTaskCompletion(mobileUxId: String, mobileUxTaskId: String, participantId: String, sId: String,
                                       startTime: Long, endTime: Long, isTaskCompletion: Boolean): KmmMobileUXTaskComplete =
        call<KmmMobileUXTaskComplete>("MobileUxTaskCompletion", mapOf("mobileUxId" to mobileUxId, "mobileUxTaskId" to mobileUxTaskId,
            "participantId" to participantId, "sId" to sId, "startTime" to startTime, "endTime" to endTime, "isTaskCompletion" to isTaskCompletion))!!

    /**
     * The STRING response type reads the reply as text rather than as JSON.
     */
    suspend fun requestBYOUAccountVerificationCode(email: String): Any? =
        call<String>("requestBYOUAccountVerificationCode", mapOf("email" to email), KmmParseResponseType.STRING)

    /**
     * Decoded into the verification response type, but returned as Any?.
     */
    suspend fun validateBYOUAccountVerificationCode(email: String, code: String): Any? =
        call<KmmBYOUManager.EmailCodeVerificationResponse>("validateBYOUAccountVerificationCode", mapOf("email" to email, "code" to code))

    /**
     * Only the reply's "result" entry is returned.
     */
    suspend fun convertBYOUUserToThinker(password: String): Any? =
        send("convertBYOUUserToThinker", mapOf("password" to password))

    /** Fetches the NEXON cash balance into KmmThinkerDataManager. */
    suspend fun getNEXONCashBalance(nexonId: String?) =
        KmmThinkerDataManager.setNexonCashBalance(call<_NEXONCashBalance>("getNEXONCashBalance", mapOf("nexonId" to nexonId)))

    /** Fetches the NEXON cash transactions into KmmThinkerDataManager. */
    suspend fun getNEXONCashTransactions(nexonId: String?) =
        KmmThinkerDataManager.setNexonCashTransactions(call<_NEXONCashTransactions>("getNEXONCashTransactions", mapOf("nexonId" to nexonId)))

    // account and installation

    suspend fun createAnonymousUser(os: String, password: String, installationId: String?): String =
        call<String>("createAnonymousUser", mapOf("os" to os, "password" to password, "installationId" to installationId), KmmParseResponseType.STRING)!!

    /**
     * Null arguments are dropped from the request. An empty reply gives a response whose token and
     * error are both null.
     */
    suspend fun loginWithCredential(
        action: String?, sessionId: String?, targetUsername: String?, source: String?, email: String?,
        authData: Any?, userId: String?, locale: String?, installationId: String?, forceNewVerification: Any?, password: String?
    ): _MTKLoginResponse = call<_MTKLoginResponse>("loginWithCredential", mapOf("action" to action, "sessionId" to sessionId,
        "targetUsername" to targetUsername, "source" to source, "email" to email, "authData" to authData, "userId" to userId,
        "locale" to locale, "installationId" to installationId, "forceNewVerification" to forceNewVerification, "password" to password)) ?: _MTKLoginResponse()

    /**
     * A null installation id is left out of the request.
     */
    suspend fun updateInstallationAfterNewLogin(installationId: String?): Any? =
        send("updateInstallationAfterNewLogin", mapOf("installationId" to installationId))

    /**
     * Same shape as the after-login call, used on the logout side.
     */
    suspend fun updateInstallationBeforeLogout(installationId: String?): Any? =
        send("updateInstallationBeforeLogout", mapOf("installationId" to installationId))

    suspend fun requestPasswordReset(locale: String?, email: String?): Any? =
        send("requestPasswordReset", mapOf("locale" to locale, "email" to email))

    /**
     * Returns the decoded _CheckEmailResponse, typed Any?.
     */
    suspend fun checkEmailAvailability(email: String?): Any? = call<_CheckEmailResponse>("checkEmailAvailability", mapOf("email" to email))

    /**
     * Unlike the email check, the reply is returned raw rather than decoded.
     */
    suspend fun checkScreenNameAvailability(screenName: String?): Any? =
        send("checkScreenNameAvailability", mapOf("screenName" to screenName))

    /**
     * Takes no params, so the request carries an empty map.
     */
    suspend fun getMyEmailAddress(): String? = call<String>("getMyEmailAddress", null, KmmParseResponseType.STRING)

    suspend fun updateMyEmail(email: String?): Any? = send("updateMyEmail", mapOf("email" to email))

    /**
     * The image is sent under the key "image", not under the parameter's name.
     */
    suspend fun updateProfilePicture(base64Image: String?): Any? =
        send("updateProfilePicture", mapOf("image" to base64Image))

    /**
     * keys and values are sent as two separate lists.
     */
    suspend fun updateUserInfoWithKeysAndValues(keys: List<String>?, values: List<Any>?): Any? =
        send("updateUserInfoWithKeysAndValues", mapOf("keys" to keys, "values" to values))

    suspend fun setNEXONUserHash(key: String?, value: String?, locale: String?): Any? =
        send("setNEXONUserHash", mapOf("key" to key, "value" to value, "locale" to locale))

    /**
     * With no params, an empty map is sent.
     */
    suspend fun sendWelcomeEmail(): Any? = send("sendWelcomeEmail", null)

    suspend fun verificationEmailResend(payoutType: String?, email: String?): Any? =
        send("verificationEmailResend", mapOf("payoutType" to payoutType, "email" to email))

    // NEXON

    suspend fun getNEXONUser(): KmmUser? = call("getNEXONUser")

    /**
     * With no reply this returns the defaults, so errorCode is -1 and result is null.
     */
    suspend fun handleNEXONMSRequest(nexonId: String?, requestType: String?, phoneNumber: String?): _NEXONMSResponse =
        call<_NEXONMSResponse>("handleNEXONMSRequest", mapOf("nexonId" to nexonId, "requestType" to requestType, "phoneNumber" to phoneNumber)) ?: _NEXONMSResponse()

    /**
     * enable is non-null, so it is always sent, false included.
     */
    suspend fun makeNEXONPushPolicyTransaction(type: String?, enable: Boolean): Any? =
        send("makeNEXONPushPolicyTransaction", mapOf("type" to type, "enable" to enable))

    suspend fun nexonPhoneAuthAgreement(getADSMS: Boolean): Any? =
        send("nexonPhoneAuthAgreement", mapOf("getADSMS" to getADSMS))

    /**
     * Returns the reply's text, or null when there is none.
     */
    suspend fun requestNEXONPhoneVerification(phoneNumber: String?): String? =
        call<String>("requestNEXONPhoneVerification", mapOf("phoneNumber" to phoneNumber), KmmParseResponseType.STRING)

    /**
     * Null when the server returns nothing.
     */
    suspend fun validateNEXONSMSCode(requestId: String?, code: String?, phoneNumber: String?): _SMSCodeResponse? =
        call("validateNEXONSMSCode", mapOf("requestId" to requestId, "code" to code, "phoneNumber" to phoneNumber))

    /**
     * The decoded KmmInterviewRequest reaches result typed as KmmParseObject.
     */
    fun nexonInterviewAgreement(params: Map<String, Any?>, result: (KmmParseObject?, Throwable?) -> Unit) =
        callback(result) { call<KmmInterviewRequest>("nexonInterviewAgreement", params) }

    // projects, gigs and applications

    /** Fetches my projects' details (participant, items) into KmmThinkerDataManager, all or one participant's. */
    fun getMyProjectsDetails(participantId: String?, result: (Boolean, Throwable?) -> Unit) {
        // Launched in the network scope. Success is reported through
        // KmmParseCloudGetMyProjectsDetails, and failure here as (false, error).
        KmmNetworkManager.scope.launch {
            try {
                // A null reply becomes an empty object, so nothing is added below.
                val details = call<JsonObject>("getMyProjectsDetails", mapOf("participantId" to participantId)) ?: JsonObject(emptyMap())
                // A null participantId means a full fetch, so the stored details are cleared
                // first. With an id, other participants' details are kept.
                if (participantId == null) KmmThinkerDataManager.cleareParicipantDetail()
                // Each top-level key is passed together with its JSON value as one participant
                // detail.
                details.forEach { (key, detail) -> KmmThinkerDataManager.addParticipantDetail(key, detail) }
                // The callback object is built and run inside the scope; result is not called
                // directly on success.
                KmmParseCloudGetMyProjectsDetails(result)()
            } catch (e: Throwable) {
                printError(e)
                Platform.runOnUiThread { result(false, e) }
            }
        }
    }

    /**
     * An empty reply becomes an empty list, never null.
     */
    suspend fun getMyCampaignParticipants(): List<KmmCampaignParticipant> =
        call<List<KmmCampaignParticipant>>("getMyCampaignParticipants", null, KmmParseResponseType.JSON_ARRAY) ?: emptyList()

    fun getMyHistoricalCampaignParticipants(params: Map<String, Any?>?, result: (List<KmmCampaignParticipant>?, Throwable?) -> Unit) =
        callback(result) {
            // Uses also rather than ?.also, so a null reply is also stored as null before result
            // receives it.
            call<List<KmmCampaignParticipant>>("getMyHistoricalCampaignParticipants", params, KmmParseResponseType.JSON_ARRAY)
                .also { KmmThinkerDataManager.setHistoricalCampaignParticipants(it) }
        }

    /**
     * A non-null campaign goes to SingleProjectCallback; a null one is reported as (null, null).
     */
    fun getSingleProject(params: Map<String, Any?>, result: (KmmCampaign?, Throwable?) -> Unit) {
        KmmNetworkManager.scope.launch {
            try {
                val campaign = call<KmmCampaign>("getSingleProject", params)
                if (campaign != null) SingleProjectCallback(result, campaign)() else Platform.runOnUiThread { result(null, null) }
            } catch (e: Throwable) {
                printError(e)
                Platform.runOnUiThread { result(null, e) }
            }
        }
    }

    /**
     * Null when there is no status for the participant and campaign.
     */
    suspend fun getMyCurrentProjectStatus(participantId: String?, campaignId: String?): ProjectStatusObject? =
        call("getMyCurrentProjectStatus", mapOf("participantId" to participantId, "campaignId" to campaignId))

    /**
     * Null when the campaign has no test build setting.
     */
    suspend fun getAppTestBuildSetting(campaignId: String): KmmAppTestBuildSetting? =
        call("getAppTestBuildSetting", mapOf("campaignId" to campaignId))

    /**
     * An empty reply gives an _NDAResponse whose NDA is null, never a null response.
     */
    suspend fun getCampaignNDA(campaignId: String?): _NDAResponse =
        call<_NDAResponse>("getCampaignNDA", mapOf("campaignId" to campaignId)) ?: _NDAResponse()

    /**
     * A non-null participant from the reply replaces the stored one before result is called.
     */
    fun makeSignatureObject(params: Map<String, Any?>, result: (KmmCampaignParticipant?, Throwable?) -> Unit) =
        callback(result) { call<KmmCampaignParticipant>("makeSignatureObject", params)?.also { KmmThinkerDataManager.updateParticipant(it) } }

    /**
     * Stores the returned participant the same way makeSignatureObject does.
     */
    fun makeAnnouncementsChecked(params: Map<String, Any?>, result: (KmmCampaignParticipant?, Throwable?) -> Unit) =
        callback(result) { call<KmmCampaignParticipant>("makeAnnouncementsChecked", params)?.also { KmmThinkerDataManager.updateParticipant(it) } }

    /** Fetches the announcements' image assets into KmmThinkerDataManager. */
    fun getAnnouncementImageAssets(params: Map<String, Any?>, result: (Map<String, List<KmmImageAsset>>?, Throwable?) -> Unit) =
        callback(result) {
            // The map is passed to updateAnnouncementAssets even when it is null.
            call<Map<String, List<KmmImageAsset>>>("getAnnouncementImageAssets", params).also { KmmThinkerDataManager.updateAnnouncementAssets(it) }
        }

    /** Fetches the open gigs by category into KmmThinkerDataManager. */
    fun findGigs(params: Map<String, Any?>, result: (Map<String, List<KmmCampaignGig>>?, Throwable?) -> Unit) {
        KmmNetworkManager.scope.launch {
            try {
                val gigs = call<Map<String, List<KmmCampaignGig>>>("findGigs", params) ?: emptyMap()
                // An empty reply becomes an empty map, and that empty map still replaces the
                // stored gigs.
                KmmThinkerDataManager.updateAllGigs(gigs)
                // KmmParseCloudFindGigs receives the same map that was just stored.
                KmmParseCloudFindGigs(result, gigs)()
            } catch (e: Throwable) {
                printError(e)
                Platform.runOnUiThread { result(null, e) }
            }
        }
    }

    /**
     * A null gig is reported as (null, null); a non-null one goes to
     * KmmParseCloudGetCampaignGigObject.
     */
    fun getCampaignGigObject(params: Map<String, Any?>, result: (KmmCampaignGig?, Throwable?) -> Unit) {
        KmmNetworkManager.scope.launch {
            try {
                val gig = call<KmmCampaignGig>("getCampaignGigObject", params)
                if (gig != null) KmmParseCloudGetCampaignGigObject(result, gig)() else Platform.runOnUiThread { result(null, null) }
            } catch (e: Throwable) {
                printError(e)
                Platform.runOnUiThread { result(null, e) }
            }
        }
    }

    /**
     * Null when no pack matches packId.
     */
    suspend fun getSurveyPackObject(packId: String?): KmmSurveyPack? = call("getSurveyPackObject", mapOf("packId" to packId))

    /** Applies to a gig; the callback also says whether the gig's inventory ran out. */
    fun createTaskApplication(params: Map<String, Any?>, result: (KmmTaskApplication?, Boolean, Throwable?) -> Unit) {
        KmmNetworkManager.scope.launch {
            try {
                // Read as raw JSON because the reply carries two parts: the application and an
                // inventory flag.
                val reply = call<JsonObject>("createTaskApplication", params)
                val application = reply?.get("application")?.let { KmmNetworkManager.json.decodeFromJsonElement<KmmTaskApplication>(it) }
                // content is "true" for a JSON true or for the string "true". A missing key gives
                // false, and a non-primitive value throws into the catch.
                val invalidInventory = reply?.get("hasInvalidInventory")?.jsonPrimitive?.content == "true"
                // The gig is recorded as applied only when both the application and its gig id are
                // present.
                application?.campaignGig?.objectId?.let { KmmThinkerDataManager.addToAppliedGigs(it) }
                Platform.runOnUiThread { result(application, invalidInventory, null) }
            } catch (e: Throwable) {
                printError(e)
                // On failure the inventory flag is reported as false.
                Platform.runOnUiThread { result(null, false, e) }
            }
        }
    }

    /**
     * Returns only the reply's "result" entry; null arguments are left out.
     */
    suspend fun addEssayToApplication(applicationId: String?, essay: String?, gigId: String?): Any? =
        send("addEssayToApplication", mapOf("applicationId" to applicationId, "essay" to essay, "gigId" to gigId))

    suspend fun reapplyGig(gigId: String?): Any? = send("reapplyGig", mapOf("gigId" to gigId))

    /** Fetches my gig applications into KmmThinkerDataManager. */
    fun getMyTaskApplications(params: Map<String, Any?>?, result: (List<KmmTaskApplication>?, Throwable?) -> Unit) {
        KmmNetworkManager.scope.launch {
            try {
                val list = call<List<KmmTaskApplication>>("getMyTaskApplications", params, KmmParseResponseType.JSON_ARRAY) ?: emptyList()
                KmmThinkerDataManager.setHistoricalGigApplications(list)
                MyTaskApplicationsCallback(result, list)()
            } catch (e: Throwable) {
                printError(e)
                Platform.runOnUiThread { result(null, e) }
            }
        }
    }

    /**
     * An empty reply throws a plain Throwable instead of returning null.
     */
    suspend fun createSharedTask(gigId: String?, shortUrl: String?): KmmSharedTask =
        call<KmmSharedTask>("createSharedTask", mapOf("gigId" to gigId, "shortUrl" to shortUrl)) ?: throw Throwable("no shared task")

    // surveys and profile packs

    /** Fetches the profile survey packs into KmmThinkerDataManager. */
    suspend fun getProfileSurveyPacks() {
        // A null reply passes null for both lists.
        val reply = call<JsonObject>("getProfileSurveyPacks")
        // packs are decoded as survey packs and completedPacks as a list of strings.
        KmmThinkerDataManager.setProfileQuestionPacks(
            reply?.get("packs")?.let { KmmNetworkManager.json.decodeFromJsonElement<List<KmmSurveyPack>>(it) },
            reply?.get("completedPacks")?.let { KmmNetworkManager.json.decodeFromJsonElement<List<String>>(it) })
    }

    /** Fetches the profiling question packs into KmmThinkerDataManager. */
    suspend fun getProfilingQuestionPacks() {
        val reply = call<JsonObject>("getProfilingQuestionPacks")
        // Same reply shape as getProfileSurveyPacks, but packs decode to KmmProfilingQuestionPack
        // and go to the same setter.
        KmmThinkerDataManager.setProfileQuestionPacks(
            reply?.get("packs")?.let { KmmNetworkManager.json.decodeFromJsonElement<List<KmmProfilingQuestionPack>>(it) },
            reply?.get("completedPacks")?.let { KmmNetworkManager.json.decodeFromJsonElement<List<String>>(it) })
    }

    /** Clears a pack's answers; the reply's "participant" comes back as the updated participant. */
    fun surveyCompletionReset(params: Map<String, Any?>, completion: (Map<String, Any?>?, Throwable?) -> Unit) =
        callback(completion) {
            // A null reply reaches completion as (null, null).
            call<JsonObject>("surveyCompletionReset", params)?.let { reply ->
                val participant = reply["participant"]?.let { KmmNetworkManager.json.decodeFromJsonElement<KmmCampaignParticipant>(it) }
                participant?.let { KmmThinkerDataManager.updateParticipant(it) }
                // Every other entry stays a JsonElement. Only "participant" is replaced by the
                // decoded object, or by null when the key is missing.
                reply + ("participant" to participant)
            }
        }

    /** Loads one interview question as the survey's data objects. */
    fun getSingleInterviewQuestion(params: Map<String, Any?>, result: (JsonObject?, Throwable?) -> Unit) =
        callback(result) {
            // The section is built only when "section" is a JSON object. The raw reply is still
            // what result receives.
            call<JsonObject>("getSingleInterviewQuestion", params)?.also {
                (it["section"] as? JsonObject)?.let { section -> KmmSurveyDataManager.buildSectionFromPayload(section) }
                // questions and assets become null when missing or not arrays, and are passed on
                // anyway.
                KmmSurveyDataManager.buildDataObjectsFromPayload(it["questions"] as? JsonArray, it["assets"] as? JsonArray)
            }
        }

    // chat

    /** Fetches my chat sessions into KmmThinkerDataManager. */
    fun getMyChatSessions(result: (List<KmmChatSession>?, Throwable?) -> Unit) {
        KmmNetworkManager.scope.launch {
            try {
                // An empty reply becomes an empty list.
                val sessions = call<List<KmmChatSession>>("getMyChatSessions", null, KmmParseResponseType.JSON_ARRAY) ?: emptyList()
                // A mutable copy is stored, while the callback object receives the decoded list.
                KmmThinkerDataManager.setChatSessions(sessions.toMutableList())
                KmmParseCloudGetMyChatSessions(result, sessions)()
            } catch (e: Throwable) {
                printError(e)
                Platform.runOnUiThread { result(null, e) }
            }
        }
    }

    /**
     * A null session is reported as (null, null); a found one goes to SingleChatSessionCallback.
     */
    fun getSingleChatSession(params: Map<String, Any?>, result: (KmmChatSession?, Throwable?) -> Unit) {
        KmmNetworkManager.scope.launch {
            try {
                val session = call<KmmChatSession>("getSingleChatSession", params)
                if (session != null) SingleChatSessionCallback(result, session)() else Platform.runOnUiThread { result(null, null) }
            } catch (e: Throwable) {
                printError(e)
                Platform.runOnUiThread { result(null, e) }
            }
        }
    }

    /**
     * The new session is added to the stored sessions before its callback object runs.
     */
    fun createChatSession(params: Map<String, Any?>, result: (KmmChatSession?, Throwable?) -> Unit) =
        sessionCallback(result, { KmmParseCloudCreateChatSession(result, it) }) {
            call<KmmChatSession>("createChatSession", params)?.also { KmmThinkerDataManager.addChatSession(it) }
        }

    /**
     * Unlike the other lookups, the session found here is not stored.
     */
    fun getChatSessionWithId(params: Map<String, Any?>, result: (KmmChatSession?, Throwable?) -> Unit) =
        sessionCallback(result, { KmmParseCloudGetChatSessionWithId(result, it) }) { call<KmmChatSession>("getChatSessionWithId", params) }

    fun getChatSessionWithObjectId(sessionId: String?, result: (KmmChatSession?, Throwable?) -> Unit) =
        sessionCallback(result, { KmmParseCloudGetChatSessionWithObjectId(result, it) }) {
            // The id is sent under the key "objectId".
            call<KmmChatSession>("getChatSessionWithObjectId", mapOf("objectId" to sessionId))?.also { KmmThinkerDataManager.addChatSession(it) }
        }

    fun getInterviewChatSession(params: Map<String, Any?>, result: (KmmChatSession?, Throwable?) -> Unit) =
        sessionCallback(result, { KmmParseCloudGetInterviewChatSession(result, it) }) {
            // The session is stored as the current interview chat session.
            call<KmmChatSession>("getInterviewChatSession", params)?.also { KmmThinkerDataManager.setCurrentInterviewChatSEssion(it) }
        }

    /**
     * The fresh copy updates the stored sessions.
     */
    fun getUpdatedChatSession(params: Map<String, Any?>, result: (KmmChatSession?, Throwable?) -> Unit) =
        callback(result) { call<KmmChatSession>("getUpdatedChatSession", params)?.also { KmmThinkerDataManager.updateChatSessionsWithNewObject(it) } }

    /**
     * Returns the session as the server sends it back, without storing it.
     */
    fun updateLastChatCheck(params: Map<String, Any?>, result: (KmmChatSession?, Throwable?) -> Unit) =
        callback(result) { call<KmmChatSession>("updateLastChatCheck", params) }

    fun syncGroupChatSessionParticipants(params: Map<String, Any?>, result: (KmmChatSession?, Throwable?) -> Unit) =
        callback(result) { call<KmmChatSession>("syncGroupChatSessionParticipants", params) }

    /**
     * Read as an array; a null reply reaches result as (null, null).
     */
    fun refreshChatObjects(params: Map<String, Any?>, result: (List<KmmChatObject>?, Throwable?) -> Unit) =
        callback(result) { call<List<KmmChatObject>>("refreshChatObjects", params, KmmParseResponseType.JSON_ARRAY) }

    /** Sends a chat message; an "s3Info" entry names an uploaded attachment. */
    suspend fun createChatObject(params: Map<String, Any?>): KmmChatObject? = call("createChatObject", params)

    /**
     * Shared by the chat session lookups. found wraps a non-null session in its callback object,
     * which then runs inside the network scope.
     */
    private fun sessionCallback(result: (KmmChatSession?, Throwable?) -> Unit, found: (KmmChatSession) -> () -> Unit, block: suspend () -> KmmChatSession?) {
        KmmNetworkManager.scope.launch {
            try {
                val session = block()
                // found(session) builds the callback, and the trailing () runs it.
                if (session != null) found(session)() else Platform.runOnUiThread { result(null, null) }
            } catch (e: Throwable) {
                printError(e)
                Platform.runOnUiThread { result(null, e) }
            }
        }
    }

    // interviews

    fun getInterviewRequestObject(params: Map<String, Any?>, result: (KmmInterviewRequest?, Throwable?) -> Unit) {
        // Same null and error handling as getSingleProject, with
        // KmmParseCloudGetInterviewRequestObject for a request that is found.
        KmmNetworkManager.scope.launch {
            try {
                val request = call<KmmInterviewRequest>("getInterviewRequestObject", params)
                if (request != null) KmmParseCloudGetInterviewRequestObject(result, request)() else Platform.runOnUiThread { result(null, null) }
            } catch (e: Throwable) {
                printError(e)
                Platform.runOnUiThread { result(null, e) }
            }
        }
    }

    /** Fetches an interview request with my participant of its campaign. */
    fun getSingleInterviewRequest(params: Map<String, Any?>, result: (KmmCampaignParticipant?, KmmInterviewRequest?, Throwable?) -> Unit) {
        KmmNetworkManager.scope.launch {
            try {
                // Read raw because the reply holds "participant" and "interviewRequest" side by
                // side.
                val reply = call<JsonObject>("getSingleInterviewRequest", params)
                // Ref.ObjectRef holders carry both values to SingleInterviewRequestCallback; each
                // element is null when its key is missing.
                val participant = Ref.ObjectRef<KmmCampaignParticipant>().apply {
                    element = reply?.get("participant")?.let { KmmNetworkManager.json.decodeFromJsonElement<KmmCampaignParticipant>(it) }
                }
                val interview = Ref.ObjectRef<KmmInterviewRequest>().apply {
                    element = reply?.get("interviewRequest")?.let { KmmNetworkManager.json.decodeFromJsonElement<KmmInterviewRequest>(it) }
                }
                // The participant is stored before the callback object runs.
                participant.element?.let { KmmThinkerDataManager.updateParticipant(it) }
                SingleInterviewRequestCallback(result, participant, interview)()
            } catch (e: Throwable) {
                printError(e)
                Platform.runOnUiThread { result(null, null, e) }
            }
        }
    }

    /**
     * A found setting goes to KmmParseCloudGetInviteSettingObject; a missing one is reported as
     * (null, null).
     */
    fun getInviteSettingObject(params: Map<String, Any?>, result: (KmmInviteSetting?, Throwable?) -> Unit) {
        KmmNetworkManager.scope.launch {
            try {
                val setting = call<KmmInviteSetting>("getInviteSettingObject", params)
                if (setting != null) KmmParseCloudGetInviteSettingObject(result, setting)() else Platform.runOnUiThread { result(null, null) }
            } catch (e: Throwable) {
                printError(e)
                Platform.runOnUiThread { result(null, e) }
            }
        }
    }

    /**
     * The slots are decoded from an array, and nothing is stored.
     */
    fun getSchedulesSlotsOfInviteSetting(params: Map<String, Any?>, result: (List<_ScheduleSlot>?, Throwable?) -> Unit) =
        callback(result) { call<List<_ScheduleSlot>>("getSchedulesSlotsOfInviteSetting", params, KmmParseResponseType.JSON_ARRAY) }

    /**
     * Returns the updated request as sent back; nothing is stored.
     */
    fun updateInterviewRequest(params: Map<String, Any?>, result: (KmmInterviewRequest?, Throwable?) -> Unit) =
        callback(result) { call<KmmInterviewRequest>("updateInterviewRequest", params) }

    fun updateFocusGroupStatus(params: Map<String, Any?>, result: (KmmInterviewRequest?, Throwable?) -> Unit) =
        callback(result) { call<KmmInterviewRequest>("updateFocusGroupStatus", params) }

    fun updateScheduleInvite(params: Map<String, Any?>, result: (KmmInterviewRequest?, Throwable?) -> Unit) =
        callback(result) { call<KmmInterviewRequest>("updateScheduleInvite", params) }

    /** The people of a focus group by name: {"moderators": [...], "participants": [...]}. */
    fun getFocusGroupParticipants(params: Map<String, Any?>, result: (Map<String, List<String>>?, Throwable?) -> Unit) =
        callback(result) { call<Map<String, List<String>>>("getFocusGroupParticipants", params) }

    /** Books a schedule slot of an invitation: the reply holds my participant and the new interview request. */
    fun acceptSlotInvitation(slot: Any?, result: (KmmCampaignParticipant?, KmmInterviewRequest?, Throwable?) -> Unit) {
        KmmNetworkManager.scope.launch {
            try {
                // A map slot becomes the params, with its keys turned to strings; any other value
                // is sent as "slot". Example: {"id": "a"} sends {"id": "a"}, "a" sends {"slot":
                // "a"}, and null sends an empty map because notNullParams drops it.
                val reply = call<JsonObject>("acceptSlotInvitation", (slot as? Map<*, *>)?.entries?.associate { (k, v) -> k.toString() to v } ?: mapOf("slot" to slot))
                val participant = reply?.get("participant")?.let { KmmNetworkManager.json.decodeFromJsonElement<KmmCampaignParticipant>(it) }
                val interview = reply?.get("interviewRequest")?.let { KmmNetworkManager.json.decodeFromJsonElement<KmmInterviewRequest>(it) }
                // Only the participant is stored; the interview request just goes to result.
                participant?.let { KmmThinkerDataManager.updateParticipant(it) }
                Platform.runOnUiThread { result(participant, interview, null) }
            } catch (e: Throwable) {
                printError(e)
                Platform.runOnUiThread { result(null, null, e) }
            }
        }
    }

    /**
     * The reply is passed to result as a raw JsonObject.
     */
    fun review(params: Map<String, Any?>, result: (Any?, Throwable?) -> Unit) =
        callback(result) { call<JsonObject>("review", params) }

    // video rooms, recordings and screenshots

    suspend fun getJanusRoomInfo(roomType: String, videoType: String, participantId: String?, plugins: List<String>, source: String, isMobileUX: Boolean): KmmJanusRoomInfo =
        call<KmmJanusRoomInfo>("getJanusRoomInfo", mapOf("roomType" to roomType, "videoType" to videoType, "participantId" to participantId,
            "plugins" to plugins, "source" to source, "isMobileUX" to isMobileUX))!!

    /**
     * The !! throws when no room info comes back; a null region is left out of the request.
     */
    suspend fun getScaledJanusRoomInfo(roomType: String, videoType: String, roomToken: String, plugins: List<String>, source: String, region: String?): KmmJanusRoomInfo =
        call<KmmJanusRoomInfo>("getScaledJanusRoomInfo", mapOf("roomType" to roomType, "videoType" to videoType, "roomToken" to roomToken,
            "plugins" to plugins, "source" to source, "region" to region))!!

    fun getJanusRoomObject(params: Map<String, Any?>, result: (KmmJanusRoom?, Throwable?) -> Unit) =
        callback(result) { call<KmmJanusRoom>("getJanusRoomObject", params) }

    /**
     * roomId is sent as a Long, and the reply is read as text.
     */
    suspend fun disconnectOtherDevices(roomId: Long, videoType: String?, region: String?, plugins: List<String>?, interviewRequestId: String?): Any? =
        call<String>("disconnectOtherDevices", mapOf("roomId" to roomId, "videoType" to videoType, "region" to region,
            "plugins" to plugins, "interviewRequestId" to interviewRequestId), KmmParseResponseType.STRING)

    /**
     * With no reply this returns true, so sharing stays allowed.
     */
    suspend fun isScreenshareAllowed(interviewRequestId: String?): Boolean =
        call<Boolean>("isScreenshareAllowed", mapOf("interviewRequestId" to interviewRequestId), KmmParseResponseType.BOOLEAN) ?: true

    fun createMountPointMobile(params: Map<String, Any?>, result: (Throwable?) -> Unit) {
        KmmNetworkManager.scope.launch {
            // The reply is discarded; result gets null on success and the error on failure.
            val error = try { call<JsonObject>("createMountPointMobile", params); null } catch (e: Throwable) { printError(e); e }
            Platform.runOnUiThread { result(error) }
        }
    }

    /**
     * The reply is returned as raw JSON.
     */
    suspend fun destroyMountpointMobile(params: Map<String, Any?>): Any? = call<JsonObject>("destroyMountpointMobile", params)

    suspend fun updateRTPForward(params: Map<String, Any?>): Any? = call<JsonObject>("updateRTPForward", params)

    /**
     * Null when no bookmark comes back.
     */
    suspend fun createBookmarkJanus(params: Map<String, Any?>): KmmBookmark? = call("createBookmarkJanus", params)

    fun getBookmarkWithObjectId(params: Map<String, Any?>, block: (KmmBookmark?, Throwable?) -> Unit) =
        callback(block) { call<KmmBookmark>("getBookmarkWithObjectId", params) }

    /** Uploads the image file, then records it as a screenshot shared in the interview. */
    suspend fun createScreenShot(mediaType: String?, source: String?, path: String, fileName: String?, interviewRequestId: String?,
                                 archiveId: String?, campaignId: String?, progress: (Long, Long?) -> Unit): KmmScreenShot {
        // The upload runs first and must finish. If it throws, createScreenShot is never called.
        // progress is handed to the uploader.
        val s3Info = KmmUploader.uploadFileToS3(path, "screenShot", false, progress)
        // The upload's result is sent as "s3Info"; an empty reply throws through !!.
        return call<KmmScreenShot>("createScreenShot", mapOf("mediaType" to mediaType, "source" to source, "fileName" to fileName,
            "interviewRequestId" to interviewRequestId, "archiveId" to archiveId, "campaignId" to campaignId, "s3Info" to s3Info))!!
    }

    /**
     * Null when no screenshot matches objectId.
     */
    suspend fun getSingleScreenShot(objectId: String?): KmmScreenShot? = call("getSingleScreenShot", mapOf("objectId" to objectId))

    /** Fetches the interview's shared screenshots into KmmThinkerDataManager. */
    suspend fun getSharedScreenShotForInterview(interviewRequestId: String?) =
        KmmThinkerDataManager.setSharedScreenShots(call<List<KmmScreenShot>>("getSharedScreenShotForInterview",
            mapOf("interviewRequestId" to interviewRequestId), KmmParseResponseType.JSON_ARRAY))

    // referrals and payouts

    suspend fun generateReferralCode(): KmmReferralCode? = call("generateReferralCode")

    /**
     * Null when the server returns no referral code.
     */
    suspend fun getMyReferralCode(): KmmReferralCode? = call("getMyReferralCode")

    /**
     * All four values are optional and are dropped when null.
     */
    suspend fun createSharedReferral(referralCodeId: String?, shortUrl: String?, customerCode: String?, os: String?): Any? =
        call<JsonObject>("createSharedReferral", mapOf("referralCodeId" to referralCodeId, "shortUrl" to shortUrl, "customerCode" to customerCode, "os" to os))

    fun redeemCode(params: Map<String, Any?>, result: (KmmReferralCodeRedemption?, Throwable?) -> Unit) =
        callback(result) { call<KmmReferralCodeRedemption>("redeemCode", params) }

    /**
     * params may be null, in which case an empty map is sent.
     */
    fun getMyReferralRedemptions(params: Map<String, Any?>?, result: (List<KmmReferralCodeRedemption>?, Throwable?) -> Unit) =
        callback(result) { call<List<KmmReferralCodeRedemption>>("getMyReferralRedemptions", params, KmmParseResponseType.JSON_ARRAY) }

    /**
     * Takes no params; the reply decodes into _PayoutDetails.
     */
    fun getMyPayoutDetails(result: (_PayoutDetails?, Throwable?) -> Unit) =
        callback(result) { call<_PayoutDetails>("getMyPayoutDetails") }

    /**
     * Passes the reply's "result" entry to the callback; null params send an empty map.
     */
    fun removeBankInfo(params: Map<String, Any?>?, result: (Any?, Throwable?) -> Unit) =
        callback(result) { send("removeBankInfo", params) }

    /**
     * Works like createMountPointMobile: result gets only the error, which is null on success.
     */
    fun removePaymentInfo(params: Map<String, Any?>, result: (Throwable?) -> Unit) {
        KmmNetworkManager.scope.launch {
            val error = try { send("removePaymentInfo", params); null } catch (e: Throwable) { printError(e); e }
            Platform.runOnUiThread { result(error) }
        }
    }
}
