/*
 * Turns the callback-based NPAccount calls into suspend functions with suspendCoroutine, so each
 * one resumes its coroutine from the listener's single result. The user-info and NGSM-token calls
 * succeed only when the result's error code equals NXToyErrorCode.SUCCESS.code, and throw an Error
 * for any other code. Initialize, login and sign-out hand back whatever result they receive, so
 * the caller must check those codes. suspendCoroutine is not cancellable, so a listener that never
 * fires leaves the caller suspended.
 */
package io.lorralor.android.manager

import android.app.Activity
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.NPSignOutResult
import kr.co.callalin.npaccount.auth.result.NXPToyInitialInfoResult
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult
import kr.co.callalin.npaccount.listener.NPSignOutListener
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener
import kr.co.callalin.npaccount.listener.NXPToyInitializeListener
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult
import kr.co.callalin.npaccount.setting.NPOptions
import kr.co.callalin.toy.listener.NPListener

object NPAccountExtensions {
    suspend fun NPAccount.initializeSuspend(
        activity: Activity
    ): NXPToyInitialInfoResult = suspendCoroutine { continuation ->
        val options = NPOptions()
        // A fresh NPOptions replaces the account's options wholesale, so anything set on them
        // earlier is dropped; only ngsmEnabled is turned on here before assigning.
        options.ngsmEnabled = true
        this.options = options
        this.initialize(activity, NXPToyInitializeListener { result ->
            continuation.resume(result)
        })
    }

    suspend fun NPAccount.getUserInfoSuspend(
        activity: Activity
    ): NXToyUserInfoResult.ResultSet = suspendCoroutine { continuation ->
        this.getUserInfo(activity, object : NPListener {
            override fun onResult(result: NXToyResult) {
                // Only the success code yields data: the result is cast to NXToyUserInfoResult and
                // its inner ResultSet is returned.
                if (result.errorCode == NXToyErrorCode.SUCCESS.code) {
                    continuation.resume((result as NXToyUserInfoResult).result)
                } else {
                    // Error is not a subclass of Exception, so a caller that catches only
                    // Exception will not intercept this failure.
                    continuation.resumeWithException(Error("failed userInfo - " + result.errorCode))
                }
            }
        })
    }

    suspend fun NPAccount.getNGSMTokenSuspend(
    ): String = suspendCoroutine { continuation ->
        this.getNgsmToken(object : NXPGetNgsmTokenListener {
            override fun onResult(result: NXPGetNgsmTokenResult) {
                // On success the token string is unwrapped from the nested result; any other code
                // becomes an Error carrying that code.
                if (result.errorCode == NXToyErrorCode.SUCCESS.code) {
                    continuation.resume(result.result.ngsmToken)
                } else {
                    continuation.resumeWithException(Error("failed ngsmToken - " + result.errorCode))
                }
            }
        })
    }

    /**
     * The raw NXToyResult is returned without checking errorCode, so a failed login still resumes
     * normally.
     */
    suspend fun NPAccount.loginSuspend(
        activity: Activity
    ): NXToyResult = suspendCoroutine { continuation ->
        this.login(activity, NPListener { result ->
            continuation.resume(result)
        })
    }

    suspend fun NPAccount.signOutSuspend(
        activity: Activity
    ): NPSignOutResult = suspendCoroutine { continuation ->
        this.signOut(activity, object : NPSignOutListener {
            // Whatever the sign-out result, it resumes the caller unchanged.
            override fun onResult(signOutResult: NPSignOutResult) {
                continuation.resume(signOutResult)
            }
        })
    }
}
