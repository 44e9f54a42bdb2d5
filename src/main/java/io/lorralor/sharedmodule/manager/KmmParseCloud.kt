package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmMobileUXTaskComplete
import io.lorralor.sharedmodule.model.KmmSurveyCompletion
import io.lorralor.sharedmodule.model.KmmUser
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

    @JvmName("notNullParamsOf")
    fun Map<String, Any?>?.notNullParams(): Map<String, Any> = notNullParams(this)

    fun filterNotNullValues(params: Map<String, Any?>?): Map<String, Any> = notNullParams(params)

    @JvmName("filterNotNullValuesOf")
    fun Map<String, Any?>?.filterNotNullValues(): Map<String, Any> = notNullParams(this)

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

    /** Runs the call in the network scope and reports its value or error on the UI thread. */
    internal fun <T> callback(result: (T?, Throwable?) -> Unit, block: suspend () -> T?) {
        KmmNetworkManager.scope.launch {
            try {
                val value = block()
                Platform.runOnUiThread { result(value, null) }
            } catch (e: Throwable) {
                printError(e)
                Platform.runOnUiThread { result(null, e) }
            }
        }
    }

    // ---- reply shapes

    @Serializable
    data class _ApplicationPreCheckResponse(val validApplication: Boolean? = null, val message: String? = null)

    @Serializable
    data class _NEXONCashBalance(val totalBalance: Double? = null)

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
            call<KmmCampaignParticipant>("getCampaignParticipantObject", mapOf("participantId" to participantId))
                ?.also { KmmThinkerDataManager.updateParticipant(it) }
        }

    suspend fun getSurveyPackCompletionObjectWithParticipant(surveyPackId: String?, participantId: String?): KmmSurveyCompletion? =
        call("getSurveyPackCompletionObjectWithParticipant", mapOf("surveyPackId" to surveyPackId, "participantId" to participantId))

    /** Fetches the users (params: objectIds) into KmmThinkerDataManager's chat users, then calls back. */
    fun getUsersWithObjectIds(params: Map<String, Any?>, completion: () -> Unit) {
        KmmNetworkManager.scope.launch {
            try {
                KmmThinkerDataManager.addChatUsers(call<List<KmmUser>>("getUsersWithObjectIds", params, KmmParseResponseType.JSON_ARRAY))
            } catch (e: Throwable) {
                printError(e)
            }
            Platform.runOnUiThread(completion)
        }
    }

    suspend fun MobileUxCompletion(mobileUxId: String, participantId: String, sIdArr: List<String>): KmmMobileUXTaskComplete =
        call<KmmMobileUXTaskComplete>("MobileUxCompletion", mapOf("mobileUxId" to mobileUxId, "participantId" to participantId, "sIdArr" to sIdArr))!!

    suspend fun MobileUxTaskCompletion(mobileUxId: String, mobileUxTaskId: String, participantId: String, sId: String,
                                       startTime: Long, endTime: Long, isTaskCompletion: Boolean): KmmMobileUXTaskComplete =
        call<KmmMobileUXTaskComplete>("MobileUxTaskCompletion", mapOf("mobileUxId" to mobileUxId, "mobileUxTaskId" to mobileUxTaskId,
            "participantId" to participantId, "sId" to sId, "startTime" to startTime, "endTime" to endTime, "isTaskCompletion" to isTaskCompletion))!!

    suspend fun requestBYOUAccountVerificationCode(email: String): Any? =
        call<String>("requestBYOUAccountVerificationCode", mapOf("email" to email), KmmParseResponseType.STRING)

    suspend fun validateBYOUAccountVerificationCode(email: String, code: String): Any? =
        call<KmmBYOUManager.EmailCodeVerificationResponse>("validateBYOUAccountVerificationCode", mapOf("email" to email, "code" to code))

    suspend fun convertBYOUUserToThinker(password: String): Any? =
        call<String>("convertBYOUUserToThinker", mapOf("password" to password), KmmParseResponseType.STRING)

    /** Fetches the NEXON cash balance into KmmThinkerDataManager. */
    suspend fun getNEXONCashBalance(nexonId: String?) =
        KmmThinkerDataManager.setNexonCashBalance(call<_NEXONCashBalance>("getNEXONCashBalance", mapOf("nexonId" to nexonId)))

    /** Fetches the NEXON cash transactions into KmmThinkerDataManager. */
    suspend fun getNEXONCashTransactions(nexonId: String?) =
        KmmThinkerDataManager.setNexonCashTransactions(call<_NEXONCashTransactions>("getNEXONCashTransactions", mapOf("nexonId" to nexonId)))
}
