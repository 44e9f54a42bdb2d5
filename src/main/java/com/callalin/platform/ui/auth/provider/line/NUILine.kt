/*
 * Signs in through Line's web flow and reports the outcome to an NPAuthListener in the shape the
 * auth plugin expects. login runs the web flow on the main thread and maps its result code. The
 * other calls answer at once without contacting Line: logout and connection checks report success,
 * user info and friends are unsupported, and the access token comes back empty.
 */
package com.callalin.platform.ui.auth.provider.line

import android.app.Activity
import android.content.Context
import androidx.core.os.bundleOf
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin

/**
 * The Line sign-in provider: the Line web sign-in (NUILineWebOAuthHelper) hands over the user's id
 * and access token, which sign in at the account server. No token is kept after sign-in.
 */
class NUILine(applicationContext: Context) : NPAuthPlugin(applicationContext) {

    override fun login(activity: Activity, listener: NPAuthListener?) {
        MainScope().launch {
            // Each sign-in creates its own helper and coroutine, and the helper gives back a
            // result code and a bundle of user data.
            val (result, userData) = NUILineWebOAuthHelper(NXToyLoginType.LoginTypeLine.value).doLineLogin(activity)
            when (result) {
                // A missing userID or accessToken in the returned data is reported as an empty
                // string rather than null.
                NUILineWebOAuthHelper.SUCCESS -> listener?.onResult(AuthErrorCode.Success.value, "", bundleOf(
                    "KEY_ID" to userData.getString("userID", ""),
                    "KEY_ACCESSTOKEN" to userData.getString("accessToken", "")))
                // A cancel becomes the plugin's UserCancel code, while any other code is passed
                // through unchanged with a generic failure message.
                NUILineWebOAuthHelper.CANCEL -> listener?.onResult(AuthErrorCode.UserCancel.value, "line login canceled", null)
                else -> listener?.onResult(result, "line login failed", null)
            }
        }
    }

    override fun logout(context: Context, listener: NPAuthListener?) {
        listener?.onResult(AuthErrorCode.Success.value, "", null)
    }

    override fun getUserInfo(context: Context, listener: NPAuthListener?) {
        listener?.onResult(AuthErrorCode.Success.value, "not supported", bundleOf())
    }

    override fun getFriends(context: Context, next: Boolean, listener: NPAuthFriendsListener?) {
        listener?.onResult(90200/*not supported*/, "not supported", false, null)
    }

    override fun getAccessToken(context: Context, listener: NPAuthListener?) {
        listener?.onResult(AuthErrorCode.Success.value, "", bundleOf("KEY_ACCESSTOKEN" to ""))
    }

    override fun isConnect(context: Context, listener: NPAuthListener?) {
        listener?.onResult(AuthErrorCode.Success.value, "", null)
    }

    override fun getServiceName(): String = "line"

    override fun isConnected(): Boolean = false

    override fun getProviderCode(): Int = NXToyLoginType.LoginTypeLine.value
}
