/*
 * Provides beanfun sign-in as an auth plugin. login first requires a configured client id and game
 * name. It then launches the beanfun app through a custom-scheme intent when some activity can
 * handle it, and otherwise opens a WebView dialog on the beanfun OpenID login page. Both paths end
 * in one NPAuthListener call carrying either an error code or a Bundle whose KEY_ACCESSTOKEN holds
 * the token. signIn wraps login and converts that callback into NXPProviderAuthenticationInfo or
 * NXPAuthError, while the other plugin methods keep no state and report success with empty data.
 */
package kr.co.callalin.android.sns.beanfun

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.util.NXJsonUtil
import com.callalin.npaccount.R
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo

import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin
import kr.co.callalin.mdev.android.activity.NPActivityResultManager
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.NXToyLocaleManager

import org.json.JSONObject

class NUIBeanfun(applicationContext: Context) :
    NPAuthPlugin(applicationContext),
    NXPSignIn
{
    companion object {
        private const val SERVICE_NAME = "beanfun"
        /**
         * Used both to register the result callback and to start the app, so the callback can
         * recognise its own result.
         */
        private const val REQ_BEANFUN_LOGIN = 0xBEAF
    }

    override fun getServiceName() = SERVICE_NAME

    override fun getProviderCode() = NXToyLoginType.LoginTypeBeanfun.value

    // Always false because the plugin keeps no session, and isConnect reports success without
    // checking anything.
    override fun isConnected(): Boolean = false

    override fun isConnect(applicationContext: Context, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", null)
    }

    // Both config values must be non-empty before either path is tried; with an empty client id or
    // game name the listener gets BeanfunInvalidClientId and nothing is launched.
    override fun login(activity: Activity, listener: NPAuthListener) {
        val config = NXPApplicationConfigManager.getInstance()
        val packageName = activity.applicationContext.packageName
        val clientId: String = config.getBeanfunClientId()
        val gameName: String = config.getBeanfunGameName()

        if (clientId.isNotEmpty() && gameName.isNotEmpty()) {
            val intent = getBeanfunAppLoginIntent(packageName, clientId, gameName)
            // A non-null result means an installed app handles the beanfunapp scheme; without one,
            // startActivityForResult would fail, so the WebView login is used instead.
            if (intent.resolveActivity(activity.packageManager) != null) {
                startBeanfunLoginWithApp(activity, intent, listener)
            } else {
                startBeanfunLoginWithWebView(activity, listener)
            }
        } else {
            listener.onResult(
                AuthErrorCode.BeanfunInvalidClientId.value,
                "beanfun clientID is invalid.",
                null
            )
        }
    }

    override fun logout(applicationContext: Context, listener: NPAuthListener?) {
        // Reports success although nothing is signed out, so callers do not treat the call as an
        // error.
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "not supported", null)
    }

    override fun getFriends(
        applicationContext: Context,
        nextPage: Boolean,
        listener: NPAuthFriendsListener?
    ) {
        listener?.onResult(90200, "not supported", false, null)
    }

    override fun getAccessToken(applicationContext: Context, listener: NPAuthListener?) {
        // Returns an empty token rather than a stored one; a real token is only delivered through
        // the login callback.
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", Bundle().apply {
            putString("KEY_ACCESSTOKEN", "")
        })
    }

    override fun getUserInfo(applicationContext: Context, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", Bundle())
    }

    override fun signIn(activity: Activity, listener: NXPProviderAuthenticationListener) {
        // Adapts the login result: only the success code yields NXPProviderAuthenticationInfo, and
        // any other code becomes an NXPAuthError carrying the same code and message.
        login(activity) { errorCode, errorMessage, bundle ->
            when (errorCode) {
                NXToyErrorCode.SUCCESS.code -> {
                    // A missing bundle gives null, which the safe call below keeps as a null token
                    // instead of converting it.
                    val accessToken = bundle?.getString("KEY_ACCESSTOKEN", "")

                    listener.onSuccess(
                        NXPProviderAuthenticationInfo(
                            providerCode = getProviderCode(),
                            device = "",
                            accessToken = accessToken?.toCharArray(),
                            idToken = ""
                        )
                    )
                }

                else -> {
                    listener.onFailure(
                        NXPAuthError(
                            errorCode = errorCode,
                            errorMessage = errorMessage,
                            errorType = errorMessage,
                        )
                    )
                }


            }
        }
    }

    // The callback is registered before the app is launched so it is in place when the result is
    // delivered; each failure branch reports once and returns, so one delivered result produces
    // exactly one listener call.
    private fun startBeanfunLoginWithApp(activity: Activity, intent: Intent, listener: NPAuthListener) {
        // Reports a failed app sign-in to the listener
        val function: (Int, String) -> Unit = { errorCode, errorMessage ->
            listener.onResult(errorCode, errorMessage, null)
        }

        NPActivityResultManager.getInstance().registerActivityResultCallback(REQ_BEANFUN_LOGIN) { requestCode: Int, resultCode: Int, data: Intent? ->
            if (requestCode == REQ_BEANFUN_LOGIN) {
                // Any result other than RESULT_OK, including the user backing out of the app, is
                // reported as UserCancel with the localized cancel message.
                if (resultCode != Activity.RESULT_OK) {
                    function(
                        AuthErrorCode.UserCancel.value,
                        NXToyLocaleManager.getInstance(activity.applicationContext)
                            .getString(R.string.npres_logincancel)
                    )
                    return@registerActivityResultCallback
                }
                if (data == null) {
                    function(
                        AuthErrorCode.BeanfunInvalidSignInResponse.value,
                        "beanfun signIn response is invalid."
                    )
                    return@registerActivityResultCallback
                }
                // The app returns its answer as a JSON string extra, and a missing or empty extra
                // is treated the same as missing data.
                val jsonString = data.getStringExtra("openid_result_data")
                if (jsonString.isNullOrEmpty()) {
                    function(
                        AuthErrorCode.BeanfunInvalidSignInResponse.value,
                        "beanfun signIn response is invalid."
                    )
                    return@registerActivityResultCallback
                }

                // Only AccessToken is checked afterwards; ResultCode and ResultErrorMessage are
                // not read here.
                val openIdResult: NUIBeanfunOpenIdResult =
                    NXJsonUtil.fromObject(jsonString, NUIBeanfunOpenIdResult::class.java)
                val accessToken = openIdResult.accessToken
                if (accessToken.isEmpty()) {
                    function(
                        AuthErrorCode.BeanfunInvalidSignInResponse.value,
                        "beanfun signIn response is invalid."
                    )
                    return@registerActivityResultCallback
                }
                listener.onResult(
                    AuthErrorCode.Success.value,
                    "",
                    Bundle().apply {
                        putString("KEY_ACCESSTOKEN", accessToken)
                    }
                )
            }
        }
        activity.startActivityForResult(intent, REQ_BEANFUN_LOGIN)
    }

    // The client id is read again here, and an empty one gives BeanfunInvalidClientId without
    // showing the dialog.
    private fun startBeanfunLoginWithWebView(activity: Activity, listener: NPAuthListener) {
        val clientId: String = NXPApplicationConfigManager.getInstance().getBeanfunClientId()
        if (clientId.isNotEmpty()) {
            val loginUrl = "https://openid.beanfun.com/Login?clientId=$clientId"
            val webInfo = NXPWebInfo(loginUrl).apply {
                setTitleBar(false)
            }

            val webDialog = NUIBeanfunLoginWebDialog.newInstance(activity, webInfo)
            // Shared by the fail and close events so both dismiss the dialog and report
            // UserCancel; the dialog clears all of its callbacks before running one, so only the
            // first of success, fail or close reaches the listener.
            val dismissAndFailFunc: () -> Unit = {
                webDialog.dismiss()
                listener.onResult(
                    AuthErrorCode.UserCancel.value,
                    NXToyLocaleManager.getInstance(activity.applicationContext)
                        .getString(R.string.npres_logincancel),
                    null
                )
            }
            webDialog.setFailListener(dismissAndFailFunc)
            webDialog.setCloseListener(dismissAndFailFunc)
            webDialog.setSuccessListener { accessToken: String, _: String ->
                webDialog.dismiss()
                // The dialog passes an empty token when the redirect URL carried none, and this is
                // reported as an invalid response rather than a cancel.
                if (accessToken.isEmpty()) {
                    listener.onResult(
                        AuthErrorCode.BeanfunInvalidSignInResponse.value,
                        "beanfun signIn response is invalid.",
                        null
                    )
                    return@setSuccessListener
                }
                listener.onResult(
                    AuthErrorCode.Success.value,
                    "",
                    Bundle().apply {
                        putString("KEY_ACCESSTOKEN", accessToken)
                    }
                )
            }
            webDialog.showDialog(activity, "NUIBeanfunLoginWebDialog")
        } else {
            listener.onResult(
                AuthErrorCode.BeanfunInvalidClientId.value,
                "beanfun clientID is invalid.",
                null
            )
        }
    }

    private fun getBeanfunAppLoginIntent(
        packageName: String,
        clientId: String,
        gameName: String
    ): Intent {
        val data = Uri.parse("beanfunapp://gameLogin")
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setData(data)
        }
        val jsonObject = JSONObject()
        jsonObject.put("packageName", packageName)
        jsonObject.put("gamaId", clientId)
        jsonObject.put("gameName", gameName)

        intent.putExtra("openid_request_data", jsonObject.toString())

        return intent
    }
}
