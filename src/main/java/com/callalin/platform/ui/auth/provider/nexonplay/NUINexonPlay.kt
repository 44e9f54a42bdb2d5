/*
 * Signs in through an external app by sending it a deep link and waiting for its answer. signIn
 * wraps login, which first checks through the package manager that both the base URI and the login
 * URI resolve, and otherwise shows a store dialog. It then suspends in doNexonPlayLogin, which
 * registers a local broadcast receiver and a process lifecycle observer, launches the login URI
 * and resumes from whichever path reports. The receiver and observer are held in fields so
 * unregisterReceiver can detach them afterwards. The other NPAuthPlugin methods report fixed
 * answers.
 */
package com.callalin.platform.ui.auth.provider.nexonplay

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.auth.model.NXPProxyProviderAuthenticationInfo
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin

/**
 * Acts both as an NPAuthPlugin, with the callback-style login and stubs, and as an NXPSignIn,
 * whose signIn adapts login's Bundle result into provider authentication info.
 */
class NUINexonPlay(
    applicationContext: Context
) : NPAuthPlugin(applicationContext), NXPSignIn {

    companion object {
        private const val SERVICE_NAME = "nexonplay"
        private const val NEXON_PLAY_LOGIN_URI = "nxappauth://game"
        private const val NEXON_PLAY_LOGIN_HOST = "nexonplaylogin"
        private const val NEXON_PLAY_BASE_URI = "nexonplay://game"
        private const val NEXON_PLAY_MARKET_URL = "https://play.google.com/store/apps/details?id=com.callalin.nxplay"
        private const val KEY_LANDING_URL = "landingUrl"
        private const val KEY_PLATFORM_USER_ID = "platformUserID"
        private const val KEY_CALLBACK_SCHEME = "callbackScheme"
        private const val KEY_GID = "gid"
        private const val KEY_APP_NAME = "appName"
        private const val KEY_APP_ICON_URL = "appIconUrl"
        private const val KEY_LOGIN_TYPE = "loginType"
    }

    /**
     * Written by doNexonPlayLogin on each login attempt and read by unregisterReceiver, so only
     * the most recent receiver and observer are held.
     */
    private var broadcastReceiver: BroadcastReceiver? = null
    private var lifecycleObserver: NXPProcessLifecycleObserver? = null

    override fun signIn(activity: Activity, listener: NXPProviderAuthenticationListener) {
        // Converts login's Bundle-based callback into the listener's typed result. When userData
        // is null, id and email become empty strings and the token becomes an empty char array.
        login(activity) { success: Int, errorDetail: String, userData: Bundle? ->
            if (AuthErrorCode.Success.value == success) {
                listener.onSuccess(
                    NXPProxyProviderAuthenticationInfo(
                        NXPProviderAuthenticationInfo(
                            NXToyLoginType.LoginTypeNexonPlay.value,
                            userData?.getString("KEY_ID") ?: "",
                            (userData?.getString("KEY_ACCESSTOKEN") ?: "").toCharArray(),
                            userData?.getString("KEY_EMAIL") ?: ""
                        ),
                        NXToyLoginType.convertIntLoginTypeToEnumLoginType(
                            userData?.getInt(KEY_LOGIN_TYPE) ?: NXToyLoginType.LoginTypeNotLogined.value
                        )
                    )
                )
            } else {
                // errorDetail fills both text fields of the error; on cancel it is the localized
                // cancel message built in login.
                listener.onFailure(
                    NXPAuthError(success, errorDetail, errorDetail)
                )
            }
        }
    }

    override fun login(activity: Activity, listener: NPAuthListener?) {
        // Runs on the main dispatcher, so the package queries, the dialog and the activity launch
        // all happen on the UI thread.
        MainScope().launch {

            val nexonPlayLauncherIntent = Intent(Intent.ACTION_VIEW, Uri.parse(NEXON_PLAY_BASE_URI))
            val pkgAppsList: List<ResolveInfo?> =
                activity.packageManager.queryIntentActivities(
                    nexonPlayLauncherIntent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )
            // No app handles the base scheme, so the user is told the app is missing and offered
            // the store.
            if (pkgAppsList.isEmpty()) {
                showMoveToMarketPopup(
                    activity,
                    R.string.npres_login_nexonplay_not_installed,
                    listener
                )
                return@launch
            }

            val nexon = Intent(Intent.ACTION_VIEW, Uri.parse(NEXON_PLAY_LOGIN_URI))
            val loginAppsList: List<ResolveInfo?> =
                activity.packageManager.queryIntentActivities(
                    nexon,
                    PackageManager.MATCH_DEFAULT_ONLY
                )

            // The app is present but nothing handles the login URI, which is reported as an
            // incompatible version rather than as not installed.
            if (loginAppsList.isEmpty()) {
                showMoveToMarketPopup(
                    activity,
                    R.string.npres_login_nexonplay_incompatible_version,
                    listener
                )
                return@launch
            }

            // Suspends until the receiver, the lifecycle observer or a failed launch supplies a
            // result.
            val (result, userData) = doNexonPlayLogin(activity)

            if (result == AuthErrorCode.Success.value) {
                // Renames the external app's keys to the ones signIn reads: requestId to KEY_ID,
                // token to KEY_ACCESSTOKEN, email to KEY_EMAIL. loginType arrives as a string and
                // is parsed to an int, so "3" becomes 3. Absent keys are simply left out.
                listener?.onResult(result, "", bundleOf().apply {
                    userData.getString("requestId")?.let { putString("KEY_ID", it) }
                    userData.getString("token")?.let { putString("KEY_ACCESSTOKEN", it) }
                    userData.getString(KEY_LOGIN_TYPE)?.let { putInt(KEY_LOGIN_TYPE, it.toInt()) }
                    userData.getString("email")?.let { putString("KEY_EMAIL", it) }
                })
            } else {
                // Every non-success result is reported with the localized cancel text and no data.
                listener?.onResult(
                    result,
                    NUILocaleManager.localizedContext(applicationContext)
                        .getString(com.callalin.platform.ui.R.string.npres_logincancel),
                    null
                )
            }
        }
    }

    override fun logout(applicationContext: Context, listener: NPAuthListener?) {
        // Logout is a no-op that still reports success.
        listener?.onResult(AuthErrorCode.Success.value, "not supported", null)
    }

    override fun getUserInfo(applicationContext: Context, listener: NPAuthListener?) {
        // Reports success with an empty Bundle, so callers get no user fields.
        listener?.onResult(AuthErrorCode.Success.value, "not supported", Bundle())
    }

    override fun getFriends(
        applicationContext: Context,
        nextPage: Boolean,
        listener: NPAuthFriendsListener?
    ) {
        // Reports the inline failure code with false and no friend list.
        listener?.onResult(90200/*not supported*/, "not supported", false, null)
    }

    override fun getAccessToken(applicationContext: Context, listener: NPAuthListener?) {
        // Always hands back an empty access token under KEY_ACCESSTOKEN.
        listener?.onResult(
            AuthErrorCode.Success.value,
            "",
            bundleOf("KEY_ACCESSTOKEN" to "")
        )
    }

    override fun isConnect(applicationContext: Context, listener: NPAuthListener?) {
        // 항상 true 처리
        listener?.onResult(AuthErrorCode.Success.value, "", null)
    }

    override fun getServiceName(): String = SERVICE_NAME

    override fun getProviderCode(): Int = NXToyLoginType.LoginTypeNexonPlay.value

    /**
     * Always true, matching isConnect, which also reports success unconditionally.
     */
    override fun isConnected(): Boolean = true

    private suspend fun doNexonPlayLogin(activity: Activity): Pair<Int, Bundle> {
        val loginResult = suspendCancellableCoroutine<Pair<Int, Bundle>> { cont ->
            broadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    ToyLog.dd("onReceive Result by broadcast receiver when doNexonPlayLogin.")
                    val loginResult = getLoginResult(intent)
                    if (loginResult != null) {
                        safeResume(cont, Pair(AuthErrorCode.Success.value, loginResult))
                    } else {
                        safeResume(cont, Pair(AuthErrorCode.UserCancel.value, bundleOf()))
                    }
                }
            }.also {
                // The action filter is this class's fully qualified name, so the external app's
                // answer must be relayed as a local broadcast with exactly that action.
                LocalBroadcastManager.getInstance(activity)
                    .registerReceiver(it, IntentFilter(javaClass.name))
            }

            // Returning to the app without a broadcast result is treated as a cancel
            lifecycleObserver = object : NXPProcessLifecycleObserver {
                override fun onResume() {
                    ToyLog.dd("onResume when doNexonPlayLogin.")
                    safeResume(cont, Pair(AuthErrorCode.UserCancel.value, bundleOf()))
                }

                override fun onPause() {
                }
            }.also {
                NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(it)
            }

            // The receiver and observer are attached before this launch, so an answer sent back
            // immediately is not missed.
            val uri = createNexonPlayLoginUri()
            ToyLog.dd("NexonPlay Login Uri = $uri")
            Intent(Intent.ACTION_VIEW, uri).let {
                try {
                    activity.startActivity(it)
                } catch (e: Exception) {
                    ToyLog.dd("NUINexonPlayLoginActivity startActivity() Fail, hashcode: ${hashCode()}, error: ${e.message}")
                    safeResume(cont, Pair(AuthErrorCode.UserCancel.value, bundleOf()))
                }
            }
        }

        // Runs only after the continuation has resumed, detaching both listeners whichever path
        // settled the login.
        unregisterReceiver(activity)

        return loginResult
    }

    private fun unregisterReceiver(activity: Activity) {
        broadcastReceiver?.run {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(this)
        }
        lifecycleObserver?.run {
            NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(this)
        }
    }

    private fun getLoginResult(intent: Intent?): Bundle? {
        // Expects the answer under the extra "bundle". A missing "error" flag reads as false, so
        // such a bundle counts as success. A null intent or a missing extra yields null, which the
        // receiver treats as a cancel.
        return intent?.getBundleExtra("bundle")?.let {
            val error = it.getBoolean("error")
            if (!error) {
                it
            } else {
                null
            }
        }
    }

    private fun createNexonPlayLoginUri(): Uri {
        val builder = Uri.parse(NEXON_PLAY_LOGIN_URI).buildUpon()
        builder.appendQueryParameter(KEY_LANDING_URL, "appauth")
        builder.appendQueryParameter(KEY_PLATFORM_USER_ID, findCurrentPlatformUserId())
        builder.appendQueryParameter(
            KEY_CALLBACK_SCHEME,
            "${NXToyCommonPreferenceController.getInstance().appId}.${NEXON_PLAY_LOGIN_HOST}"
        )
        builder.appendQueryParameter(
            KEY_GID,
            NXPApplicationConfigManager.getInstance().serviceId
        )
        builder.appendQueryParameter(
            KEY_APP_NAME, NXApplicationUtil.getApplicationName(applicationContext)
        )
        builder.appendQueryParameter(
            KEY_APP_ICON_URL, NXPService.appAppAuthLoginIconUrl
        )
        return builder.build()
    }

    /**
     * All three ways out of the dialog (confirm, cancel, dismiss) report NoActionRequired with the
     * shown message. Login never continues from here.
     */
    private fun showMoveToMarketPopup(
        activity: Activity,
        @StringRes stringResourceId: Int,
        listener: NPAuthListener?
    ) {
        val context = NUILocaleManager.localizedContext(applicationContext)
        val message = context.getString(stringResourceId)

        NUIAlertDialog(activity).apply {
            setMessage(message)
            setPositiveButton(context.getString(R.string.confirm)) { _ ->
                val marketLauncherIntent = Intent(Intent.ACTION_VIEW)
                marketLauncherIntent.setData(Uri.parse(NEXON_PLAY_MARKET_URL))
                // Restricts the intent to the Play Store package, so the link does not open in a
                // browser. If the store is absent, the launch fails and is only logged.
                marketLauncherIntent.setPackage("com.android.vending")
                try {
                    activity.startActivity(marketLauncherIntent)
                } catch (e: Exception) {
                    ToyLog.d(
                        Authentication.AUTHENTICATION,
                        "Failed to start NexonPlay market page. error:" + e
                    )
                }

                listener?.onResult(AuthErrorCode.NoActionRequired.value, message, null)
            }

            setNegativeButton(context.getString(R.string.npres_cancel)) { _ ->
                listener?.onResult(AuthErrorCode.NoActionRequired.value, message, null)
            }

            setOnCancelListener {
                listener?.onResult(AuthErrorCode.NoActionRequired.value, message, null)
            }

            show()
        }
    }

    private fun findCurrentPlatformUserId(): String {
        // Uses the session's nexonSn only when positive. For example, 12345 becomes "12345", while
        // 0, a negative value or no valid session gives an empty string.
        return NXToySessionManager.getInstance().validSession?.nexonSn?.takeIf { it > 0 }
            ?.toString() ?: ""
    }

}
