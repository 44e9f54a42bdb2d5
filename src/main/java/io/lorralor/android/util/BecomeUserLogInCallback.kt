/*
 * Bridges Parse's login callback to a suspended coroutine: when a user comes back, the login type
 * is saved and the shared user is refreshed, and in every case the continuation resumes with
 * success, so the caller never sees a failure.
 */
package io.lorralor.android.util

import android.content.Context
import com.parse.LogInCallback
import com.parse.ParseException
import com.parse.ParseUser
import io.lorralor.sdk.common.manager.PreferenceManager
import kotlin.Result
import kotlin.coroutines.Continuation

class BecomeUserLogInCallback(private val continuation: Continuation<Unit>, private val context: Context?, private val type: String?): LogInCallback {
    override fun done(user: ParseUser?, e: ParseException?) {
        if(user != null) {
            context?.let {
                PreferenceManager.getInstance(it).setLastLoginType(type)
            }
            KotlinUtils.updateMyKmmUser()
            continuation.resumeWith(Result.success(Unit))
        } else {
            // A null user resumes exactly like a success; the exception e is not inspected.
            continuation.resumeWith(Result.success(Unit))
        }
    }
}
