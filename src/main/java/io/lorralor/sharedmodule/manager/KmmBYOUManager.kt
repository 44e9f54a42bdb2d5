/*
 * Runs an invitation-based onboarding flow against Parse cloud functions. It validates an
 * invitation, grades a screener, can create a campaign participant, and confirms the user's
 * identity by email and screen name, by invite code, or by an emailed verification code.
 * validateBYOUUser stores the caller's result callback in validateBYOUBlock. Later dialog-driven
 * steps (checkBYOUUserStatus, the verification-code functions and the invite-code check) report
 * through that stored callback, so validateBYOUUser has to run first for them to report at all.
 * Network calls run in the caller's coroutine context, while every prompt and alert is switched
 * onto Dispatchers.Main. startBYOUProcess caches the last looked-up invitation in
 * currentInvitedUser.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.plugins.ClientRequestException
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.datetime.TimeZone
import io.lorralor.sharedmodule.enum_.KmmBYOUDestination
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmInvitedUser
import io.lorralor.sharedmodule.model.KmmTaskApplication
import io.lorralor.sharedmodule.model._ParseError
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Because this is an object, the callback fields are shared by the whole process. Starting a
 * second validation replaces the first one's callbacks.
 */
object KmmBYOUManager {
    /**
     * Background scope on the default dispatcher. It relaunches the email prompt from the
     * non-suspending validation-error callback in showEmailAndScreenNamePrompt.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Default)
    /**
     * Result sink for the identity check. The first argument is success, and the third carries a
     * token when code verification returns one. Every call in this object passes false for
     * shouldPostponeValidation.
     */
    internal var validateBYOUBlock: ((success: Boolean, shouldPostponeValidation: Boolean, code: String?) -> Unit)? = null
    /**
     * Set only by requestBYOUVerificationCode when it is given a callback. validateBYOUUser resets
     * it to null each time it starts.
     */
    private var emailCodeVerificationBlock: ((success: Boolean, code: String?) -> Unit)? = null
    /**
     * Computed on first access and then reused for the rest of the process.
     */
    val forceNexonLogIn: Boolean by lazy { ForceNexonLogInCheck() }

    /**
     * Overwritten by every startBYOUProcess call, including with null when the response has no
     * invitedUser.
     */
    private var currentInvitedUser: KmmInvitedUser? = null

    /**
     * Sends the four ids through notNullParams and calls one of two cloud functions, chosen by
     * isNexon. The decoded participant is handed to KmmThinkerDataManager.updateParticipant before
     * it is returned, so the caller gets it only after that update.
     */
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun createBYOUParticipant(invitedUserId: String?, applicationId: String?, campaignGigId: String?, campaignId: String?, isNexon: Boolean): KmmCampaignParticipant {
        val params = KmmParseCloud.notNullParams(mapOf(
            "invitedUserId" to invitedUserId,
            "applicationId" to applicationId,
            "campaignGigId" to campaignGigId,
            "campaignId" to campaignId
        ))
        val response = if (!isNexon) KmmNetworkManager.parseCloudKMM("createBYOUParticipant", params, KmmParseResponseType.JSON_OBJECT)
            else KmmNetworkManager.parseCloudKMM("handleNEXONBYOUParticipant", params, KmmParseResponseType.JSON_OBJECT)
        // Any response that is not a JSON object, null included, becomes a Throwable instead of a
        // decode attempt.
        val jsonObject = (response as? JsonObject) ?: throw Throwable("no participant created")
        return KmmNetworkManager.json.decodeFromJsonElement<KmmCampaignParticipant>(jsonObject)
            .also { KmmThinkerDataManager.updateParticipant(it) }
    }

    /**
     * Returns true only when the server's result string is exactly "existing". A null gigId
     * returns false without a network call, as does a non-object response or one missing "result".
     * A result that is not a string makes the decode throw.
     */
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun didIAppliedBYOUGig(gigId: String?): Boolean {
        gigId ?: return false
        val params = mapOf("campaignGigId" to gigId)
        val response = KmmNetworkManager.parseCloudKMM("checkGigApplicationHistory", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
        val jsonElement = response?.get("result") ?: return false
        val result = KmmNetworkManager.json.decodeFromJsonElement<String>(jsonElement)
        return result == "existing"
    }

    fun getCurrentInvitedUser(): KmmInvitedUser? {
        return currentInvitedUser
    }

    /**
     * A non-null deepLinkType always decides the result, even when unrecognized, and then
     * invitedUser is ignored. For example, "foo" gives NONE even for an "apply" invitation. Only a
     * null deepLinkType falls back to the invitation type.
     */
    fun deepLinkDestination(deepLinkType: String?, invitedUser: KmmInvitedUser?): KmmBYOUDestination {
        deepLinkType?.let {
            return when (it) {
                "applicationInvitation", "byouPublic" -> KmmBYOUDestination.GIG
                "participationInvitation", "participationInvitationAll" -> KmmBYOUDestination.PROJECT
                "interviewInvitation" -> KmmBYOUDestination.INTERVIEW
                else -> KmmBYOUDestination.NONE
            }
        } ?: run {
            // "apply" maps to PROJECT once the invitation already has a campaignParticipant, and
            // to GIG before that. A null invitedUser or invitationType skips this block and ends
            // at NONE.
            invitedUser?.invitationType?.let {
                return when (it) {
                    "apply" -> if (invitedUser.campaignParticipant != null) KmmBYOUDestination.PROJECT else KmmBYOUDestination.GIG
                    "publicAccept", "accept" -> KmmBYOUDestination.PROJECT
                    "interview" -> KmmBYOUDestination.INTERVIEW
                    else -> KmmBYOUDestination.NONE
                }
            }
        }
        return KmmBYOUDestination.NONE
    }

    /**
     * Looks up the invitation with whichever of the id, email and invite code are present. It
     * caches the decoded user and returns a map of invitedUser and sessionToken.
     */
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun startBYOUProcess(context: Any?, invitedUserId: String?, userInputEmail: String?, inviteCode: String?, isNexon: Boolean): Map<String, Any?> {
        // At least one of inviteCode and invitedUserId is required; the email alone is not enough.
        if (inviteCode == null && invitedUserId == null) throw IllegalArgumentException("Missing Params")

        val params = mutableMapOf<String, String?>()
        invitedUserId?.let { params["invitedUserId"] = it }
        userInputEmail?.let { params["email"] = it }
        inviteCode?.let { params["inviteCode"] = it }

        val response =
            KmmNetworkManager.parseCloudKMM("validateAndGetInvitedUser", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
        val invitedUser = response?.get("invitedUser")?.let {
            KmmNetworkManager.json.decodeFromJsonElement<KmmInvitedUser>(it)
        }
        val sessionToken = response?.get("sessionToken")?.let {
            KmmNetworkManager.json.decodeFromJsonElement<String>(it)
        }
        // Set even when decoding yields null, so a lookup that finds nothing clears the previously
        // cached invitation.
        currentInvitedUser = invitedUser

        return KmmParseCloud.notNullParams(mapOf("invitedUser" to invitedUser, "sessionToken" to sessionToken))
    }

    /**
     * Grades a screener completion on the server and shows the matching popup. A missing
     * campaignGigId, surveyPackId or completionId throws before any request. participantType
     * defaults to "manual" when recruitType is null.
     */
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun validateBYOUScreener(context: Any?, invitedUser: KmmInvitedUser?, recruitType: String?, campaignGigId: String?, surveyPackId: String?, completionId: String?, campaignId: String?, isNexon: Boolean): Any? {
        if (campaignGigId == null || surveyPackId == null || completionId == null) throw IllegalArgumentException("Missing Params")

        val params = mutableMapOf(
            "campaignGigId" to campaignGigId,
            "surveyPackId" to surveyPackId,
            "completionId" to completionId,
            "participantType" to (recruitType ?: "manual")
        )
        campaignId?.let { params["campaignId"] = it }
        invitedUser?.objectId?.let { params["invitedUserId"] = it }

        val response = KmmNetworkManager.parseCloudKMM("validateBYOUScreener", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
        val screenerResult = response?.get("screenerResult")?.let {
            KmmNetworkManager.json.decodeFromJsonElement<String>(it)
        }
        val applicationId = response?.get("applicationId")?.let {
            KmmNetworkManager.json.decodeFromJsonElement<String>(it)
        }
        val application: KmmTaskApplication? = response?.get("application")?.let {
            KmmNetworkManager.json.decodeFromJsonElement<KmmTaskApplication>(it)
        }

        when {
            // Only an accepted, qualified application can create a participant, and only for
            // recruitType "auto". Any other recruitType just shows the applied popup.
            screenerResult == "accepted" && application != null && application.isQualified -> {
                if (recruitType == "auto") {
                    params["applicationId"] = applicationId ?: application.objectId!!
                    try {
                        // The top-level applicationId from the response is preferred over the
                        // application's own objectId.
                        createBYOUParticipant(invitedUser?.objectId, applicationId ?: application.objectId, campaignGigId, campaignId, isNexon)
                        withContext(Dispatchers.Main) { showParticipantCreatedPopup(context) }
                    } catch (error: Throwable) {
                        // A failure whose display message contains "Max participants" is shown as
                        // a completed application with a custom title and message. Any other
                        // failure shows its raw display message with the default title.
                        val isExceededParticipant = KmmCommonUtil.getDisplayMessage(error).contains("Max participants")
                        val okTitle = if (isExceededParticipant) KmmStrings.get(context, "common_text_successfully_applied") else null
                        val message = if (isExceededParticipant) KmmStrings.get(context, "common_msg_application_completed_contact_later")
                            else KmmCommonUtil.getDisplayMessage(error)
                        withContext(Dispatchers.Main) {
                            showScreenerErrorPopup(context, okTitle, message)
                        }
                    }
                }
                else showSuccessfullyAppliedPopup(context)
            }
            // Also catches "accepted" results that are unqualified or carry no application, so
            // those users see the same applied popup as undecided and partially accepted ones.
            screenerResult == "accepted" || screenerResult == "undecided" || screenerResult == "partially accepted" -> {
                showSuccessfullyAppliedPopup(context)
            }
            screenerResult == "rejected" -> {
                // A rejection is still shown as a successful application when there is an
                // invitation or the forced log-in flag is on. Only public flows without the flag
                // see the disqualified popup.
                if (invitedUser != null || forceNexonLogIn) {
                    showSuccessfullyAppliedPopup(context)
                } else {
                    withContext(Dispatchers.Main) { showScreenerRejectedPopup(context) }
                }
            }
            else -> throw IllegalArgumentException("Wrong Screener result")
        }
        // Reached only after one of the first three branches. A null or unrecognized
        // screenerResult throws first, after the network call has already happened.
        return null
    }

    /**
     * Entry point of the identity check. It stores the callback, clears any leftover
     * code-verification callback, and picks one of three paths: forced log-in, a typed email, or
     * the invitation and current-user state.
     */
    suspend fun validateBYOUUser(context: Any?, userInputEmail: String?, screenName: String?, invitedUser: KmmInvitedUser?, isNexon: Boolean, validateBYOUBlock: ((success: Boolean, shouldPostponeValidation: Boolean, code: String?) -> Unit)?) {
        this.validateBYOUBlock = validateBYOUBlock
        this.emailCodeVerificationBlock = null
        // An explicit screenName wins over the invitation's userName.
        val userName = screenName ?: invitedUser?.userName

        // forceNexonLogIn is read once: a NEXON build whose config does not turn it off forces the
        // NEXON log-in.
        if (forceNexonLogIn) {
            // An invitation that is already completed succeeds only if it was completed by the
            // current user. Any other user gets the log-in prompt and a failure.
            invitedUser?.let {
                invitedUser.completedUser?.let { completedUser ->
                    if (completedUser.objectId == KmmIdentityManager.myKmmUser?.objectId) this.validateBYOUBlock?.invoke(true, false, null)
                    else {
                        withContext(Dispatchers.Main) { showNexonLoginPrompt(context) } // to force user login nexon
                        this.validateBYOUBlock?.invoke(false, false, null)
                    }
                    // Each forced-path branch clears the callback after reporting once, so later
                    // steps cannot report a second time.
                    this.validateBYOUBlock = null
                    return
                } ?: run {
                    // byou invitation check (invite code check)
                    showInviteCodeInput(context)?.let {
                        if (checkInviteCode(context, invitedUser.objectId, it)) this.validateBYOUBlock?.invoke(true, false, null)
                        else this.validateBYOUBlock?.invoke(false, false, null)
                    } ?: run { this.validateBYOUBlock?.invoke(false, false, null) }
                    this.validateBYOUBlock = null
                    return
                }
            } ?: run {
                // public byou
                this.validateBYOUBlock?.invoke(true, false, null)
                this.validateBYOUBlock = null
                return
            }
        } else if (!userInputEmail.isNullOrBlank() && KmmUtility.isValidEmail(userInputEmail)) {
            checkBYOUUserStatus(context, userInputEmail, userName, invitedUser, isNexon)
            return
        } else {
            invitedUser?.let {
                // Anonymous users always go through the prompt. For signed-in users,
                // skipEmailCheck or an invitation email equal to the current user's email succeeds
                // at once, and a different email re-prompts.
                if (KmmIdentityManager.myKmmUser?.isAnonymous == true) showEmailAndScreenNamePrompt(
                    context,
                    invitedUser,
                    userName,
                    isNexon
                )
                else if (invitedUser.skipEmailCheck) {
                    this.validateBYOUBlock?.invoke(true, false, null)
                    this.validateBYOUBlock = null
                }
                else invitedUser.email?.let { email ->
                    if (email == KmmIdentityManager.myKmmUser?.email) {
                        this.validateBYOUBlock?.invoke(true, false, null)
                        this.validateBYOUBlock = null
                    } else {
                        showEmailAndScreenNamePrompt(context, invitedUser, userName, isNexon)
                    }
                } ?: run {
                    // An invitation without an email is treated like a match and reports success.
                    this.validateBYOUBlock?.invoke(true, false, null)
                }
                return
            } ?: run {
                // anonymous user check
                if (KmmIdentityManager.myKmmUser?.isAnonymous == true) {
                    showEmailAndScreenNamePrompt(context, invitedUser, userName, isNexon)
                }
                // public byou & user is already logged in
                else this.validateBYOUBlock?.invoke(true, false, null)
                return
            }
        }
    }

    /**
     * Expects the dialog to return the email first and the screen name last. A null result means
     * the dialog was cancelled and reports failure.
     */
    internal suspend fun showEmailAndScreenNamePrompt(context: Any?, invitedUser: KmmInvitedUser?, userName: String?, isNexon: Boolean) {
        val inputTitles = listOf(KmmStrings.get(context, "common_text_email"), KmmStrings.get(context, "common_text_name"))
        withContext(Dispatchers.Main) {
            showEmailAndNamePromptDialog(userName, context, inputTitles)
        }?.let {
            if (KmmUtility.isValidEmail(it.first())) {
                if (it.last().isNotBlank()) checkBYOUUserStatus(context, it.first(), it.last(), invitedUser, isNexon)
                else KmmCommonUtil.showScreenNameValidationError(context, it.last()) {
                    scope.launch { showEmailAndScreenNamePrompt(context, invitedUser, userName, isNexon) }
                }
            } else {
                // An invalid email shows a toast and then re-prompts recursively. This repeats
                // until a valid email is entered or the dialog is cancelled.
                KmmUtility.showToast(context, KmmStrings.get(context, "common_text_invalid_email"), 2)
                showEmailAndScreenNamePrompt(context, invitedUser, userName, isNexon)
            }
        } ?: run {
            this.validateBYOUBlock?.invoke(false, false, null)
        }
    }

    /**
     * Decoded result of code verification. Whether token is present decides which callback
     * validateBYOUVerificationCode invokes.
     */
    @Serializable
    data class EmailCodeVerificationResponse(private val message: String? = null, val token: String? = null)

    /**
     * Passing a null callback keeps any callback already stored. On a failed request the error
     * goes to the Firebase error callback and an error action, and neither stored callback is
     * invoked.
     */
    internal suspend fun requestBYOUVerificationCode(context: Any?, email: String, callback: ((success: Boolean, code: String?) -> Unit)?) {
        callback?.let { this.emailCodeVerificationBlock = it }
        try {
            KmmParseCloud.requestBYOUAccountVerificationCode(email)
            showBYOUVerificationCodeInput(context, email)
        } catch (e: Throwable) {
            KmmCommonUtil.invokeFirebaseErrorCallback(e)
            withContext(Dispatchers.Main) { showVerificationRequestError(context, e) }
        }
    }

    internal suspend fun showBYOUVerificationCodeInput(context: Any?, email: String) {
        withContext(Dispatchers.Main) { showBYOUVerificationCodeDialog(context, email) }
    }

    /**
     * Any thrown error is mapped by its display message to a follow-up dialog. No callback is
     * invoked on error, so the user stays in the code-entry loop.
     */
    internal suspend fun validateBYOUVerificationCode(context: Any?, code: String, email: String) {
        try {
            (KmmParseCloud.validateBYOUAccountVerificationCode(email, code) as? KmmBYOUManager.EmailCodeVerificationResponse)?.token?.let {
                this.validateBYOUBlock?.invoke(true, false, it)
                this.emailCodeVerificationBlock = null
            } ?: run {
                this.emailCodeVerificationBlock?.invoke(true, null)
                this.emailCodeVerificationBlock = null
            }
        } catch (e: Throwable) {
            when (val displayMessage = KmmCommonUtil.getDisplayMessage(e)) {
                "code not matched", "user not found" -> {
                    withContext(Dispatchers.Main) { showCodeNotMatchedError(context, email) }
                }
                "expired" -> {
                    withContext(Dispatchers.Main) { showExpiredCodeError(context, email) }
                }
                else -> {
                    withContext(Dispatchers.Main) { showVerificationError(context,displayMessage, email) }
                }
            }
        }
    }

    /**
     * Sends the email, screen name, device locale and time-zone id to the server and reports
     * success once the call returns. Failures are expected as a JSON _ParseError inside the
     * exception message, and its numeric code selects the follow-up.
     */
    private suspend fun checkBYOUUserStatus(context: Any?, userInputEmail: String?, screenName: String?, invitedUser: KmmInvitedUser?, isNexon: Boolean) {
        val params : HashMap<String, Any?> = hashMapOf()
        invitedUser?.objectId?.let { params["invitedUserId"] = it }
        userInputEmail?.let { params["email"] = it }
        screenName?.let { params["screenName"] = it }
        params["deviceLocale"] = Platform.locale
        params["timeZoneStr"] = TimeZone.currentSystemDefault().id

        try {
            KmmNetworkManager.parseCloudKMM("validateBYOUUser", params, KmmParseResponseType.NONE)
            this.validateBYOUBlock?.invoke(true, false, null)
        } catch (e: Throwable) {
            // An exception with a null message shows nothing and leaves the callback uninvoked.
            e.message?.let { message ->
                try {
                    val parseError = KmmNetworkManager.json.decodeFromString<_ParseError>(message)
                    when (parseError.code) {
                        1 -> {
                            withContext(Dispatchers.Main) {
                                showCheckStatusError1(context, parseError.error)
                            }
                            this.validateBYOUBlock?.invoke(false, false, null)
                        }
                        // Codes 2 and 51 open the existing-user alert with the invitation and
                        // screen name. The callback is not invoked here.
                        2, 51 -> { withContext(Dispatchers.Main) {
                            showCheckStatusError2(context, parseError.error, invitedUser, screenName, isNexon)
                        } }
                        // Codes 3 and 6 start email-code verification. The lambda forwards its
                        // success and code to validateBYOUBlock. Without a typed email, failure is
                        // reported at once.
                        3, 6 -> {
                            userInputEmail?.let {
                                requestBYOUVerificationCode(context, it) { success, code ->
                                    validateBYOUBlock?.invoke(success, false, code)
                                }
                            } ?: run {
                                this.validateBYOUBlock?.invoke(false, false, null)
                            }
                        }
                        // The alert's action label depends on the current user: anonymous users
                        // get the log-in label, everyone else the log-out label.
                        5, 7, 8, 40, 41 -> { withContext(Dispatchers.Main) {
                            showCheckStatusAccountError(
                                context, parseError.error,
                                if (KmmIdentityManager.myKmmUser?.isAnonymous == true) KmmStrings.get(context, "common_text_log_in") else KmmStrings.get(context, "common_text_logout")
                            )
                        } }
                        // Code 9 opens a retry alert and leaves the callback uninvoked.
                        9 -> { withContext(Dispatchers.Main) {
                            showCheckStatusError9(context, invitedUser, screenName, isNexon)
                        } }
                        else -> {
                            // Any other code shows the server's error text as a toast and reports
                            // failure.
                            withContext(Dispatchers.Main) { showCheckStatusDefault(context, parseError.error) }
                            this.validateBYOUBlock?.invoke(false, false, null)
                        }
                    }
                } catch (error: Throwable) {
                    // Reached when the message is not a decodable _ParseError, for example plain
                    // text. It shows the exception and reports failure.
                    withContext(Dispatchers.Main) { showCheckStatusException(context, error) }
                    this.validateBYOUBlock?.invoke(false, false, null)
                }
            }
        }
    }

    /**
     * Dialog wrappers like this one switch to the main dispatcher before showing UI, so callers
     * may invoke them from any context.
     */
    private suspend fun showSuccessfullyAppliedPopup(context: Any?): Boolean {
        return withContext(Dispatchers.Main) {
            showSuccessfullyAppliedDialog(context)
        }
    }

    internal suspend fun showInviteCodeInput(context: Any?): String? {
        return withContext(Dispatchers.Main) {
            showInviteCodeDialog(context)
        }
    }

    internal suspend fun confirmUserCancelProcess(context: Any?): Boolean {
        return withContext(Dispatchers.Main) {
            showCancelConfirmDialog(context)
        }
    }

    /**
     * Returns true once the server answers "match". A mismatch re-prompts and recurses. A thrown
     * error shows an invalid-code toast and then re-prompts. A cancelled dialog at any point
     * returns false.
     */
    private suspend fun checkInviteCode(context: Any?, invitedUserId: String?, code: String): Boolean {
        try {
            val params = mapOf("code" to code, "invitedUserId" to invitedUserId!!)
            KmmNetworkManager.parseCloudKMM("validateNEXONBYOUInviteCode", params, KmmParseResponseType.STRING)
                .let { if (it == "match") return true }
            return showInviteCodeInput(context)?.let { checkInviteCode(context, invitedUserId, it) } ?: false
        } catch (e: Throwable) {
            // invite code not matched
            KmmUtility.showToast(context, KmmStrings.get(context, "common_text_invalid_code"), 3)
        }
        showInviteCodeInput(context)?.let {
            return checkInviteCode(context, invitedUserId, it)
        } ?: run { return false }
    }

    private suspend fun showCheckStatusError1(context: Any?, parseError: String?) {
        // Builds an action object with the server's error text and invokes it immediately.
        CheckBYOUUserStatusToast(context, parseError)()
    }

    private fun showCheckStatusError2(context: Any?, parseError: String?, invitedUser: KmmInvitedUser?, screenName: String?, isNexon: Boolean) {
        // Passes the invitation, screen name and isNexon on so the existing-user alert can
        // continue the flow itself.
        ShowExistingUserAlert(context, parseError, invitedUser, screenName, isNexon)()
    }

    private fun showCheckStatusAccountError(context: Any?, error: String?, actionLabel: String?) {
        CheckBYOUUserStatusCancelAlert(context, error, actionLabel)()
    }

    private fun showCheckStatusError9(context: Any?, invitedUser: KmmInvitedUser?, screenName: String?, isNexon: Boolean) {
        ShowExistingUserRetryAlert(context, invitedUser, screenName, isNexon)()
    }

    private suspend fun showCheckStatusDefault(context: Any?, error: String?) {
        ShowToastAction(context, error)()
    }

    private suspend fun showCheckStatusException(context: Any?, e: Throwable) {
        CheckBYOUUserStatusErrorToast(context, e)()
    }

    private suspend fun showNexonLoginPrompt(context: Any?) {
        // Body and confirm text come from localized strings; the alert offers only the OK button.
        KmmUtility.showAlert(context, body = KmmStrings.get(context, "common_msg_log_in_with_nexon"), confirmBtnText = KmmStrings.ok(context))
    }

    /**
     * Fully qualified because an unqualified call to showSuccessfullyAppliedPopup would resolve to
     * this object's own private member, not the top-level function.
     */
    private suspend fun showSuccessfullyAppliedDialog(context: Any?): Boolean = io.lorralor.sharedmodule.manager.showSuccessfullyAppliedPopup(context)

    private suspend fun showInviteCodeDialog(context: Any?): String? = showInviteCodeInputOrCancel(context)

    private suspend fun showCancelConfirmDialog(context: Any?): Boolean = ConfirmUserCancelProcess(context)()

    private suspend fun showExpiredCodeError(context: Any?, email: String?) {
        // A null email shows nothing. Otherwise a new code is requested after expiry.
        email?.let { requestVerificationCodeAfterExpiry(context, it) }
    }

    private suspend fun showCodeNotMatchedError(context: Any?, email: String?) {
        // With a non-null email, reopens code entry in its invalid-code state. A null email shows
        // nothing.
        email?.let { showInvalidBYOUCodeInput(context, it) }
    }

    private suspend fun showVerificationError(context: Any?, displayMessage: String, email: String?) {
        // Shows the display message as a toast and then reopens code entry for the same email.
        email?.let { showBYOUCodeToastAndInput(context, displayMessage, it) }
    }

    private suspend fun showBYOUVerificationCodeDialog(context: Any?, email: String) {
        // Calls the input action object directly; the main-dispatcher switch already happened in
        // showBYOUVerificationCodeInput.
        ShowBYOUVerificationCodeInput(context, email)()
    }

    private suspend fun showVerificationRequestError(context: Any?, e: Throwable) {
        RequestBYOUVerificationCodeFailure(context, e)()
    }

    /**
     * Returns the entered values in the order of inputTitles, or null when cancelled.
     */
    private suspend fun showEmailAndNamePromptDialog(userName: String?, context: Any?, inputTitles: List<String>): List<String>? =
        showEmailAndScreenNamePromptInputs(userName, context, inputTitles)

    private suspend fun showParticipantCreatedPopup(context: Any?) {
        showSelectedAsParticipantAlert(context)
    }

    private suspend fun showScreenerErrorPopup(context: Any?, okTitle: String?, message: String?) {
        // A null okTitle leaves the choice of confirm label to showBYOUScreenerAlert.
        // validateBYOUScreener passes null for every error except the participant limit.
        showBYOUScreenerAlert(context, okTitle, message)
    }

    private suspend fun showScreenerRejectedPopup(context: Any?) {
        showDisqualifiedAlert(context)
    }

}
