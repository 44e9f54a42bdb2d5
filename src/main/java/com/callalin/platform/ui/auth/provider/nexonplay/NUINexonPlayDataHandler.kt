/*
 * Turns a login redirect URI into a Bundle for the caller. The query part is parsed into key/value
 * pairs. On a success code with the three required fields, those fields and the email are copied
 * under the same keys. Any other outcome gives a Bundle whose only entry is the error flag set to
 * true. The companion keys serve as both query parameter names and Bundle keys.
 */
package com.callalin.platform.ui.auth.provider.nexonplay

import android.net.Uri
import android.os.Bundle
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPStringUtil

internal class NUINexonPlayDataHandler {

    companion object {
        const val KEY_BROADCAST_ACTION = "com.callalin.platform.ui.auth.provider.nexonplay.NUINexonPlay"
        const val KEY_RESPONSE_ERROR_CODE = "errorCode"
        const val KEY_RESPONSE_REQUEST_ID = "requestId"
        const val KEY_RESPONSE_EMAIL = "email"
        const val KEY_RESPONSE_TOKEN = "token"
        const val KEY_RESPONSE_LOGIN_TYPE = "loginType"
        const val KEY_RESPONSE_ERROR = "error"
    }

    /**
     * Delegates to the string overload with the URI's full string form.
     */
    fun createLoginResult(data: Uri): Bundle {
        return createLoginResult(data.toString())
    }
    
    private fun createLoginResult(dataQueryString: String): Bundle {
        val loginResultBundle = Bundle()
        // substringAfter returns the whole string when there is no "?", so a bare query string
        // still parses.
        dataQueryString.substringAfter("?")
            .let { NXPStringUtil.parseQueryString(it) }
            .run {
                get(KEY_RESPONSE_ERROR_CODE)?.let {
                    // Only a code equal to the SUCCESS value counts as success; any other number
                    // sets the error flag without logging.
                    if (it.toInt() == NXToyErrorCode.SUCCESS.value) {
                        val requestId = get(KEY_RESPONSE_REQUEST_ID) ?: ""
                        val token = get(KEY_RESPONSE_TOKEN) ?: ""
                        val loginType = get(KEY_RESPONSE_LOGIN_TYPE) ?: ""

                        // Email is optional and defaults to an empty string, but requestId, token
                        // and loginType must all be non-empty or the result is an error.
                        if (requestId.isNotEmpty() && token.isNotEmpty() && loginType.isNotEmpty()) {
                            loginResultBundle.putString(KEY_RESPONSE_REQUEST_ID, requestId)
                            loginResultBundle.putString(KEY_RESPONSE_TOKEN, token)
                            loginResultBundle.putString(KEY_RESPONSE_LOGIN_TYPE, loginType)
                            loginResultBundle.putString(KEY_RESPONSE_EMAIL, get(KEY_RESPONSE_EMAIL) ?: "")
                        } else {
                            ToyLog.e(Authentication.AUTHENTICATION, "Required field is missing in the response when parsing NexonPlay login result")
                            loginResultBundle.putBoolean(KEY_RESPONSE_ERROR, true)
                        }
                    } else {
                        loginResultBundle.putBoolean(KEY_RESPONSE_ERROR, true)
                    }
                }
            } ?: kotlin.run {
            ToyLog.e(Authentication.AUTHENTICATION, "Required field is missing in the response when parsing NexonPlay login result")
            loginResultBundle.putBoolean(KEY_RESPONSE_ERROR, true)
        }
        return loginResultBundle
    }
}
