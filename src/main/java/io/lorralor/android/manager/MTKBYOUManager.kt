/*
 * Handles invitation deep links and the upgrade of invited accounts on Android. startBYOUProcess
 * reads the link and may show a login prompt. Otherwise it opens a gig screen for public or shared
 * links, or asks KmmBYOUManager to resolve the invitation and then routes to a gig, project or
 * interview screen through handleInvitedUser. deeplinkType is written by startBYOUProcess and read
 * later by handleInvitedUser, so the start call must come first. A separate flow runs from
 * showConversionDialogueIfNeeded through the password prompt to convertBYOUUserToThinker, and each
 * step reports its result through the stored conversionCompletionCallback.
 */
package io.lorralor.android.manager

import android.app.Activity
import android.content.Context
import android.text.InputType
import android.widget.Toast
import io.lorralor.android.App
import io.lorralor.android.R
import io.lorralor.android.model.User
import io.lorralor.android.ui.gig.detail.GigDetailActivity
import io.lorralor.android.ui.interview.detail.InterviewRequestActivity
import io.lorralor.android.ui.project.detail.ProjectDetailActivity
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.ValidationUtil
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.custom.widget.MTKPopupWithInput
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.enum_.KmmBYOUDestination
import io.lorralor.sharedmodule.manager.KmmBYOUManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmInvitedUser
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

object MTKBYOUManager {

    /**
     * Only showConversionDialogueIfNeeded assigns this. The popups and convertBYOUUserToThinker
     * invoke whichever callback was stored last, so starting a second conversion dialog replaces
     * the first caller's callback.
     */
    var conversionCompletionCallback: ((Boolean) -> Unit)? = null
        private set

    /**
     * Overwritten on every startBYOUProcess call, including with null when the link has no type.
     * handleInvitedUser reads it to choose a destination, and uses it as the project intent type.
     */
    private var deeplinkType: String? = null
    /**
     * Every coroutine in this object is launched here on Dispatchers.Default under one Job, which
     * this object never cancels.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Default)

    /**
     * The order of checks matters. The forced-login check comes first, so it applies even to
     * public and shared links. After it, the known link types return early, and only the remaining
     * types reach the shared KmmBYOUManager call.
     */
    suspend fun startBYOUProcess(context: Context?, deepLinkParams: JSONObject?, userInputEmail: String?, inviteCode: String?) {
        // JSONObject.getString throws when the key is missing, so a link without "type" gives null
        // here and falls through to the generic flow.
        deeplinkType = try { deepLinkParams?.getString("type") } catch (t: Throwable) { null }

        if (KmmBYOUManager.forceNexonLogIn && !KmmIdentityManager.isThinkerAccount()) {
            showForceLoginPrompt(context, deeplinkType, userInputEmail, inviteCode)
            return
        }

        val invitedUserId = try { deepLinkParams?.getString("invitedUserId") } catch (t: Throwable) { null }
        deeplinkType?.let {
            when(it) {
                "byouPublic"        -> { handleBYOUPublic(context, deepLinkParams);     return }
                "sharedTask",
                "adminSharedGig"    -> { handleSharedGig(context, deepLinkParams);      return }
            }
        }

        // The returned map may hold "sessionToken", "invitedUser", or both, and each key is
        // handled separately below.
        val map = KmmBYOUManager.startBYOUProcess(context, invitedUserId, userInputEmail, inviteCode, KotlinUtils.isNEXON())
        val sessionToken: String? = map?.get("sessionToken") as String?
        if (sessionToken != null) {
            // This branch does not return, so an invitedUser in the same map is still handled
            // after the restart is requested.
            KotlinUtils.becomeUser(context, sessionToken, "BYOU")
            KotlinUtils.restartApp(context)
        }
        val invitedUser = map?.get("invitedUser") as? KmmInvitedUser
        if (invitedUser != null) {
            // 1. Check if user is already participant
            if (KmmThinkerDataManager.getParticipant(invitedUser.participant?.objectId) != null) {
                // This throws a kotlin Error rather than an Exception, so callers must catch
                // Throwable to show this message.
                throw Error(KmmStrings.get(context, "common_text_already_participated"))
            }
            // 2. Otherwise, handle invited user flow
            handleInvitedUser(context, invitedUser)
        }
    }

    /**
     * context must be a non-null Context whose applicationContext is App. Both the !! and the
     * casts in the button blocks depend on this.
     */
    fun showForceLoginPrompt(context: Context?, deepLinkType: String?, userInputEmail: String?, inviteCode: String?) {
        // Public-invitation links get their own body text, and every other link type gets the
        // email-login text.
        val bodyText = if (deepLinkType == "byouPublic")
            KmmStrings.get(context, "nexon_msg_byou_public_invitation")
        else
            KmmStrings.get(context, "nexon_msg_login_with_invitation_email")

        MTKPopup().setTitleText(KmmStrings.get(context, "nexon_msg_you_got_invitation"))
                .setBodyText(bodyText)
                .setConfirmButtonText(KmmStrings.get(context, "common_text_log_in"))
                .setConfirmBlock {
                    (context?.applicationContext as App).revokeHandledDeepLink()

                    // Only when both values are present are they stored as the app's active deep
                    // link. Otherwise the active deep link keeps its value.
                    if (userInputEmail != null && inviteCode != null) {
                        val deepLinkJSON = Util.convertMapToJSON(mapOf(
                                "inviteCode" to inviteCode,
                                "email"     to userInputEmail,
                        ))
                        (context?.applicationContext as App).activeDeepLink = deepLinkJSON
                    }
                    (context as? Activity)?.let { KotlinUtils.showLoginPrompt(it) }
                }
                .addCancelButtonText(KmmStrings.get(context, "common_text_decline"))
                .setCancelBlock {
                    (context?.applicationContext as App).setDeepLinkHandled()
                }
                .setDismissOnOutSideTap(false)
                .showWithContext(context!!)
    }

    /**
     * Turns KmmBYOUManager's callback into a suspend result, and each branch resumes the
     * continuation once. A session token becomes the user and gives true. A successful check
     * refetches the current user (and the NEXON user on NEXON) and gives true, or false if the
     * NEXON load throws. A NEXON logout request, and any other outcome, gives false.
     */
    suspend fun validateBYOUUser(context: Context?, userInputEmail: String?, screenName: String?, invitedUser: KmmInvitedUser?, isNexon: Boolean): Boolean = suspendCoroutine { continuation ->
        scope.launch {
            KmmBYOUManager.validateBYOUUser(context, userInputEmail, screenName, invitedUser, isNexon) { isSuccessful, logoutNexon, sessionToken ->
                if (sessionToken != null) {
                    scope.launch {
                        KotlinUtils.becomeUser(context, sessionToken, "BYOU")
                        continuation.resume(true)
                    }
                }
                else if (isSuccessful) {
                    // When there is no current user the fetch is never started and the
                    // continuation is resumed with false.
                    User.getCurrentUser()?.fetchInBackground<User> { user, parseException ->
                        if (user != null) KotlinUtils.updateMyKmmUser()
                        if (KotlinUtils.isNEXON()) {
                            scope.launch {
                                try {
                                    NEXONAccountManager.getNEXONUser()
                                    continuation.resume(true)

                                } catch (t: Throwable) {
                                    continuation.resume(false)
                                }
                            }
                        } else continuation.resume(true)
                    } ?: continuation.resume(false)
                }
                else if (logoutNexon) {
                    (App.appContext as App).revokeHandledDeepLink()
                    context?.let {
                        scope.launch {
                            (context as? Activity)?.let { NEXONAccountManager.nexonToyLogout(it) }
                            KotlinUtils.lorralorAsyncLogout(it)
                            (context as? Activity)?.let { KotlinUtils.showLoginPrompt(it) }
                        }
                    }
                    // This resumes false at once, without waiting for the logout coroutine above,
                    // so the caller may continue before logout and the login prompt finish.
                    continuation.resume(false)
                }
                else continuation.resume(false)
            }
        }
    }

    /**
     * Opens the gig screen with request code 3340 only when campaignGigId is a String. A missing
     * key, or a context that is not an Activity, throws inside the try, and the error is printed
     * and swallowed.
     */
    fun handleBYOUPublic(context: Context?, params: JSONObject?) {
        try {
            val campaignGigId = params?.get("campaignGigId") as? String
            campaignGigId?.let {
                (context as Activity).startActivityForResult(GigDetailActivity.getIntent(context, 1, "byouPublic", it, null), 3340)
            }
        }
        catch(t: Throwable) { t.printStackTrace() }
    }

    /**
     * Unlike handleBYOUPublic, this passes the link's own type ("sharedTask" or "adminSharedGig")
     * as the intent type. Both keys must be present, or it returns without opening anything.
     */
    fun handleSharedGig(context: Context?, params: JSONObject?) {
        try {
            val campaignGigId = params?.get("campaignGigId") as? String
            val type = params?.get("type") as? String
            val (gigId, deepLinkType) = Pair(campaignGigId, type)
            if (gigId == null || deepLinkType == null) return
            (context as Activity).startActivityForResult(GigDetailActivity.getIntent(context, 1, deepLinkType, gigId, null), 3340)
        }
        catch(t: Throwable) { t.printStackTrace() }
    }

    /**
     * KmmBYOUManager.deepLinkDestination picks the screen from deeplinkType and the invitation.
     * The request codes are 3340 for a gig, 3341 for a project and 3342 for an interview, and any
     * other destination does nothing.
     */
    fun handleInvitedUser(context: Context?, invitedUser: KmmInvitedUser?) {
        if (context == null || invitedUser == null) return
        when(KmmBYOUManager.deepLinkDestination(deeplinkType, invitedUser)) {
            // The invitation must carry a campaignGig with an objectId, because the !! throws
            // otherwise.
            KmmBYOUDestination.GIG -> {
                (context as Activity).startActivityForResult(GigDetailActivity.getIntent(context, 1, "applicationInvitation", invitedUser.campaignGig?.objectId!!, invitedUser.objectId), 3340)
            }
            // The invitation must carry a campaign with an objectId here. With no stored
            // deeplinkType, the intent type defaults to "participationInvitation".
            KmmBYOUDestination.PROJECT -> {
                (context as Activity).startActivityForResult(ProjectDetailActivity.getIntent(context, deeplinkType ?: "participationInvitation", null, invitedUser.campaign?.objectId!!, invitedUser.objectId), 3341)
            }
            KmmBYOUDestination.INTERVIEW -> {
                val screenName = User.getCurrentUser()?.screenName
                // The interview screen opens only if validateBYOUUser returns true. It is given
                // the current screen name and no email.
                scope.launch {
                    if (validateBYOUUser(context, null, screenName, invitedUser, KotlinUtils.isNEXON())) {
                        (context as Activity).startActivityForResult(InterviewRequestActivity.getIntent(context, null, null, invitedUser.objectId, null, false), 3342)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Users whose convertType is not "BYOU", including the case where there is no current user,
     * get callback(true) at once with no dialog. Only BYOU users see a dialog, and the callback is
     * stored for it.
     */
    fun showConversionDialogueIfNeeded(context: Context, callback: ((Boolean) -> Unit)?) {
        val currentUser = User.getCurrentUser()
        if (currentUser?.convertType != "BYOU") callback?.invoke(true)
        else {
            conversionCompletionCallback = callback
            val title = context.getString(R.string.common_msg_upgrade_your_account)
            // The company name string is substituted into the upgrade message's format
            // placeholder.
            val body  = String.format(context.getString(R.string.android_common_msg_acount_upgrade), context.getString(R.string.company))

            // NEXON builds offer only login, which reports false. Other builds also offer an
            // upgrade, which defers the result to the password prompt.
            if (KotlinUtils.isNEXON()) {
                MTKPopup().setTitleText(title)
                        .setBodyText(body)
                        .setConfirmButtonText(context.getString(R.string.common_text_log_in))
                        .setConfirmBlock {
                            KotlinUtils.showLoginPrompt(context as Activity)
                            conversionCompletionCallback?.invoke(false)
                        }
                        .setCancelBlock {
                            conversionCompletionCallback?.invoke(false)
                        }
                        .showWithContext(context)
            }
            else MTKPopup().setTitleText(context.getString(R.string.common_msg_upgrade_your_account))
                    .setBodyText(String.format(context.getString(R.string.android_common_msg_acount_upgrade), context.getString(R.string.company)))
                    .setConfirmButtonText(context.getString(R.string.common_text_upgrade_account))
                    .setThirdButtonText(context.getString(R.string.common_text_log_in))
                    .setDismissOnOutSideTap(false)
                    .addCancelButtonText(null)
                    .setConfirmBlock {
                        // This button does not invoke the callback. The result comes later from
                        // the password prompt or the conversion.
                        showPasswordPrompt(context, "convertBYOU", null)
                    }
                    .setThirdButtonBlock {
                        KotlinUtils.showLoginPrompt(context as Activity)
                        conversionCompletionCallback?.invoke(false)
                    }
                    .setCancelBlock {
                        conversionCompletionCallback?.invoke(false)
                    }
                    .showWithContext(context)
        }
    }

    /**
     * Checks run in this order: an empty field reopens the prompt silently, a mismatch shows a
     * toast and reopens it, and a weak password shows the restriction popup. Each reopening builds
     * a new prompt with the same arguments.
     */
    private fun showPasswordPrompt(context: Context, type: String, email: String?) {
        MTKPopupWithInput().setBodyText(context.getString(R.string.common_msg_upgrade_account_with_password))
                .setInput1(null, context.getString(R.string.common_text_password), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .setInput2(null, context.getString(R.string.common_text_password_confirmation), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .setCancelBlock {
                    conversionCompletionCallback?.invoke(false)
                }
                .setDismissOnOutSideTap(false)
                .setConfirmBlock { password, confirmPassword ->
                    if (password.isNullOrEmpty() || confirmPassword.isNullOrEmpty()) {
                        showPasswordPrompt(context, type, email)
                        return@setConfirmBlock
                    }
                    if (password != confirmPassword) {
                        Toast.makeText(context, context.getString(R.string.common_text_password_mismatch), Toast.LENGTH_LONG).show()
                        showPasswordPrompt(context, type, email)
                        return@setConfirmBlock
                    }
                    if (!ValidationUtil.isValidPassword(password)) {
                        // Confirming this popup returns to a fresh password prompt. Cancelling it
                        // ends the flow with false.
                        MTKPopup().setBodyText(context.getString(R.string.common_msg_password_restriction))
                                .setConfirmBlock {
                                    showPasswordPrompt(context, type, email)
                                }
                                .setCancelBlock {
                                    conversionCompletionCallback?.invoke(false)
                                }
                                .setDismissOnOutSideTap(false)
                                .showWithContext(context)
                        return@setConfirmBlock
                    }

                    convertBYOUUserToThinker(context, password)
                }
                .showWithContext(context)
    }

    /**
     * The cloud conversion runs on the shared scope. On success, the callback gets true after the
     * user refetch, whatever the fetch returned. Any thrown error shows a snackbar when the
     * context is an Activity, and reports false.
     */
    private fun convertBYOUUserToThinker(context: Context, password: String) {
        io.lorralor.android.util.Util.showProgressBar(context)
        scope.launch {
            try {
                KmmParseCloud.convertBYOUUserToThinker(password)
                User.getCurrentUser().fetchInBackground<User> { _, _ ->
                    KotlinUtils.updateMyKmmUser()
                    conversionCompletionCallback?.invoke(true)
                }
            }
            catch (error: Throwable) {
                (context as? Activity)?.let { showErrorSnackBar(it, error, true, null) }
                conversionCompletionCallback?.invoke(false)
            }
        }
    }
}
