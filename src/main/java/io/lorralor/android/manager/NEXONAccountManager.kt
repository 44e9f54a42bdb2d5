/*
 * Bridges the NPAccount SDK ("Toy") sign-in with the app's Parse sign-in and backend, and handles
 * NEXON push, night-push and SMS consent settings. The sign-in flow is handleToySignIn first, to
 * get Toy user data, then getNEXONUserInfo: it validates the session on the backend, adopts the
 * returned Parse session token and fetches NEXON user info, logging out of both systems on any
 * failure. Host activities must forward their result, permission and new-intent callbacks so the
 * SDK can finish its flows. The callback-based policy functions launch on this object's own scope
 * and report back through callbacks.
 */
package io.lorralor.android.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.parse.ParseInstallation
import com.parse.ParseUser

import io.lorralor.android.R
import io.lorralor.android.model.User
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.Util
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.utils.KmmCommonUtil

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult
import kr.co.callalin.npaccount.push.NPPushPolicies

import kotlin.coroutines.CoroutineContext

object NEXONAccountManager: CoroutineScope {
	init {
		println("NEXONAccount manager initialized")
	}
	
	/**
	 * Every coroutine launched here is a child of this one Job on Dispatchers.Default, so
	 * callbacks passed to the launching functions run on a background thread, not the main thread.
	 */
	private var job: Job = Job()
	override val coroutineContext: CoroutineContext
		get() = Dispatchers.Default + job
	
	/**
	 * No instance is cached here; every use asks NPAccount.getInstance for the one tied to the
	 * given activity.
	 */
	private fun getNPAccount(activity: Activity): NPAccount {
		return NPAccount.getInstance(activity)
	}
	
	fun OnActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
		getNPAccount(activity).onActivityResult(activity, requestCode, resultCode, data)
	}
	fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		getNPAccount(activity).onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
	}
	fun onNewIntent(activity: Activity, intent: Intent?) {
		getNPAccount(activity).onNewIntent(intent)
	}
	
	// MARK: Public functions
	/**
	 * Function for NEXON users that authenticates Toy session and signs in to Parse.
	 *
	 * @return Returns whether log in as NEXON user process was successful or not.
	 */
	suspend fun getNEXONUserInfo(context: Context?): Boolean {
		// The cast sits outside the try, so a null or non-Activity context throws to the caller
		// instead of returning false.
		val activity = (context as Activity)
		return try {
			// Validate the Toy or anonymous session with the backend
			// Throws an exception when the session cannot be validated
			val session = validateSession(activity)
			// A null session or a missing token becomes an Error that the catch below handles, so
			// it ends in a full logout.
			val sessionToken = session?.get("sessionToken") ?: throw Error("invalid sessionToken")
			
			// Process Parse session token
			KotlinUtils.becomeUser(context, sessionToken, "nexon")
			
			// Fetch NEXON user info in KmmParseCloud
			NEXONAccountManager.getNEXONUser()
			
			// Successful
			true
		} catch (e: Throwable) {
			// Failed, sign out from Lorralor and Toy
			println("logout - ${e.message}")
			KotlinUtils.lorralorAsyncLogout(context)
			// Toy sign-out only does anything for NEXON users; see nexonToyLogout.
			NEXONAccountManager.nexonToyLogout(activity)
			false
		}
	}
	
	suspend fun getNexonCashBalance(nexonId: String?) {
		// A null id returns without a backend call; the cloud call's result is not returned here.
		if (nexonId == null) return
		KmmParseCloud.getNEXONCashBalance(nexonId)
	}
	
	suspend fun handleToySignIn(activity: Activity): NEXONSignInResult {
		// Check if Toy initialization is successful, and can return user data
		val instance = NEXONAccountManager.getNPAccount(activity)
		val initializeResult = with(NPAccountExtensions) { instance.initializeSuspend(activity) }
		
		// There are three outcomes: initialization succeeds, giving AlreadyLoggedIn; an auth-crash
		// code triggers a fresh login; any other code gives an Error carrying that code.
		return if (initializeResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
			// Initialization succeed, return userInfo
			handleSuccessToySignIn(activity, true)
		} else if (instance.isAuthCrashError(initializeResult.errorCode)) {
			// User auth has crashed, try to log in again
			val loginResult = with(NPAccountExtensions) { instance.loginSuspend(activity) }
			val errorCode = loginResult.errorCode
			
			// On the re-login path, success gives EnteredLoggedIn, a cancel code gives
			// UserCanceled, and any other code, for example 5001, gives Error("toyLoginError -
			// 5001").
			if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
				// Login succeed, return userInfo
				handleSuccessToySignIn(activity, false)
			} else if (errorCode == NXToyErrorCode.LOGIN_USER_CANCELED.getCode()) {
				// User canceled their login
				NEXONSignInResult.UserCanceled()
			} else {
				// Login failed
				NEXONSignInResult.Error(Error("toyLoginError - ${errorCode}"))
			}
		} else {
			// Initialization has failed
			NEXONSignInResult.Error(Error("toyInitializeError - ${initializeResult.errorCode}"))
		}
	}
	/**
	 * The flag only picks the result variant; any exception from fetching user info is returned as
	 * an Error rather than thrown.
	 */
	private suspend fun handleSuccessToySignIn(activity: Activity, isAlreadyLoggedIn: Boolean):NEXONSignInResult {
		return try {
			val instance = NEXONAccountManager.getNPAccount(activity)
			val userInfo = with(NPAccountExtensions) { instance.getUserInfoSuspend(activity) }
			
			if (isAlreadyLoggedIn)
				NEXONSignInResult.AlreadyLoggedIn(userInfo)
			else
				NEXONSignInResult.EnteredLoggedIn(userInfo)
		} catch (e: Throwable) {
			NEXONSignInResult.Error(e)
		}
	}
	
	suspend fun getNgsmToken(activity: Activity): String {
		val instance = NEXONAccountManager.getNPAccount(activity)
		return with(NPAccountExtensions) { instance.getNGSMTokenSuspend() }
	}
	suspend fun nexonToyLogout(activity: Activity) {
		if (!KotlinUtils.isNEXON()) return
		val instance = NEXONAccountManager.getNPAccount(activity)
		with(NPAccountExtensions) { instance.signOutSuspend(activity) }
		
		// These fields are cleared only after the SDK sign-out returns; if signOutSuspend throws,
		// they keep their values.
		KmmIdentityManager.unHashedScreenName = null
		KmmIdentityManager.unHashedEmail = null
		KmmIdentityManager.unHashedPhoneNumber = null
	}
	suspend fun getNEXONUser() {
		KmmParseCloud.getNEXONUser()
	}
	
	// Private functions
	private suspend fun validateSession(activity: Activity): Map<String, String>? {
		// Users converted as BYOU and anonymous users skip the Toy SDK and use the anonymous
		// route; everyone else needs a working Toy session.
		return if (User.getCurrentUser()?.convertType == "BYOU" || User.getCurrentUser()?.isAnonymousUser == true)
			validateAnonymousSession()
		else
			validateToySession(activity)
	}
	private suspend fun validateAnonymousSession(): Map<String, String>? {
		// Anonymous takes priority, so a user who is both anonymous and BYOU is sent with type
		// "anonymous".
		val userType = if (User.getCurrentUser()?.isAnonymousUser == true)
			"anonymous"
		else
			"BYOU"
		// The !! throws when there is no objectId; the only caller, getNEXONUserInfo, catches this
		// and logs out.
		val anonymousRouteParameters = mapOf("id" to User.getCurrentUser().objectId!!,
			"os" to "android",
			"installationId" to ParseInstallation.getCurrentInstallation().installationId,
			"type" to userType)
		// The as? cast gives null when the response is not a map, which the caller turns into the
		// "invalid sessionToken" error.
		return KmmNetworkManager.routeCall("validate-user-session", anonymousRouteParameters, false) as? Map<String, String>
	}
	private suspend fun validateToySession(activity: Activity): Map<String, String>? {
		// Toy initialization
		val instance = NEXONAccountManager.getNPAccount(activity)
		val initializeResult = with(NPAccountExtensions) { instance.initializeSuspend(activity) }
		// Unlike handleToySignIn, this path never retries a login; any initialize failure aborts
		// validation.
		if (initializeResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
			throw Error("toyInitializeError - ${initializeResult.errorCode}")
		}
		
		// Call getUserInfo and pass values to Lorralor backend to validate
		val userInfo = with(NPAccountExtensions) { instance.getUserInfoSuspend(activity) }
		// The backend receives the SDK's npSN, npToken, npaCode and a freshly fetched NGSM token
		// alongside the Parse user id and installation id.
		val toyRouteParameters = mapOf("id" to User.getCurrentUser().objectId!!,
			"npSN" to userInfo.npsnString,
			"npToken" to userInfo.npToken,
			"os" to "android",
			"installationId" to ParseInstallation.getCurrentInstallation().installationId,
			"npaCode" to userInfo.npaCode,
			"ngsmToken" to with(NPAccountExtensions) { instance.getNGSMTokenSuspend() })
		return KmmNetworkManager.routeCall("validate-nexon-login-token", toyRouteParameters, false) as? Map<String, String>
	}
	
	// Message push related
	@SuppressLint("SimpleDateFormat")
	fun getNEXONPolicyToastString(context: Context, type: String, agreed: Boolean): String {
		val dateFormat = Util.getDateFormat("EEE, MMM dd yyyy")
		// The pattern comes from Util and is formatted with today's date; the message template
		// receives that date as its format argument.
		val now = SimpleDateFormat(dateFormat).format(Date())
		var message = ""
		// An unknown type leaves the message empty, so the method returns an empty string.
		if (type == "getADPush") {
			if (agreed) message = context.getString(R.string.nexon_android_msg_toast_ad_push_agreement)
			else message = context.getString(R.string.nexon_android_msg_toast_ad_push_agreement_not)
		} else if (type == "getNightPush") {
			if (agreed) message = context.getString(R.string.nexon_android_msg_toast_night_push_agreement)
			else message = context.getString(R.string.nexon_android_msg_toast_night_push_agreement_not)
		} else if (type == "getADSMS") {
			if (agreed) message = context.getString(R.string.nexon_android_msg_toast_sms_agreement)
			else message = context.getString(R.string.nexon_android_msg_toast_sms_agreement_not)
		}
		return String.format(message, now)
	}
	
	fun checkNEXONPhonePolicy(callback: ((Boolean) -> Unit)) {
		// Without a phone number or a stored npsn, the method reports false right away and makes
		// no network call.
		if (User.getCurrentUser().phoneNumber == null || User.getCurrentUser().get("npsn") == null) {
			callback(false)
			return
		}
		
		launch {
			try {
				val npsn = (User.getCurrentUser().get("npsn") as? String)
				val response = KmmParseCloud.handleNEXONMSRequest(npsn, "search", null)
				// Only isSubscription == 1 counts as subscribed; a missing result reports false.
				response.result?.let { result ->
					callback(result.isSubscription == 1)
				} ?: run { callback(false) }
			} catch (e: Throwable) {
				KmmCommonUtil.invokeFirebaseErrorCallback(e)
				callback(false)
			}
		}
	}
	
	fun sendNEXONMSPolicyDecision(optIn: Boolean, phoneNumber: String?, callback: ((Boolean?) -> Unit)?) {
		// If no phone number is passed, the stored unhashed one is used; if both are absent, the
		// call reports false.
		val phoneNumber = (phoneNumber ?: KmmIdentityManager.unHashedPhoneNumber)
		val npsn = User.getCurrentUser().get("npsn")
		if (phoneNumber == null || npsn == null) {
			callback?.invoke(false)
			return
		}
		
		// The npsn is cast to String here, before the launch, so a non-String value throws to the
		// caller rather than reaching the catch.
		val nexonId = User.getCurrentUser().get("npsn") as String
		val requestType = if (optIn) "opt-in" else "opt-out"
		launch {
			try {
				val response = KmmParseCloud.handleNEXONMSRequest(nexonId, requestType, phoneNumber)
				// An errorCode of 0 is taken as success; any other code reports false.
				callback?.let { it(response.errorCode == 0) }
			} catch (e: Throwable) {
				KmmCommonUtil.invokeFirebaseErrorCallback(e)
				callback?.invoke(false)
			}
		}
	}
	
	fun checkNEXONAdPolicy(activity: Activity, callback: (List<Boolean>) -> Unit) {
		val instance = NEXONAccountManager.getNPAccount(activity)
		instance.getPushPolicy {
			// Missing policies or sub-policies default to false; the list order is [ad, night].
			val policies: NPPushPolicies? = (it as NXToyGetPushPolicyResult).result.policies
			val adEnable: Boolean = policies?.adPolicy?.enable ?: false
			val nightEnable: Boolean = policies?.nightPolicy?.enable ?: false
			
			callback(listOf(adEnable, nightEnable))
		}
	}
	
	/**
	 * The Job is returned so the caller can cancel or wait for the backend transaction.
	 */
	fun sendNEXONMSPushPolicyDecision(activity: Activity, type: String, enable: Boolean, callback: ((Boolean) -> Unit)): Job {
		return launch {
			try {
				KmmParseCloud.makeNEXONPushPolicyTransaction(type, enable)
				// The SDK policy is set only after the user re-fetch finishes; the fetched user
				// and any fetch error are ignored.
				User.getCurrentUser().fetchInBackground<ParseUser> { _, _ ->
					val policies = NPPushPolicies()
					// Any type other than the two checked here sends a default NPPushPolicies to
					// the SDK.
					if (type == "getADPush")
						policies.setEnableAdPolicy(enable)
					else if (type == "getNightPush")
						policies.setEnableNightPolicy(enable)
					
					val instance = NEXONAccountManager.getNPAccount(activity)
					instance.setPushPolicy(policies) {
						// The SDK's errorCode 0 maps to true; all other codes map to false.
						if (it.errorCode == 0) callback(true)
						else callback(false)
					}
				}
			} catch (e: Throwable) {
				// When the transaction throws, the callback receives false.
				KmmCommonUtil.invokeFirebaseErrorCallback(e)
				callback(false)
			}
		}
	}
}
