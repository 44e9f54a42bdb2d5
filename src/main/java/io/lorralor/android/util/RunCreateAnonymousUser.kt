/*
 * Creates an anonymous account through the shared cloud layer and logs into it with type
 * "anonymous". Either way, the continuation resumes with success.
 */
package io.lorralor.android.util

import android.content.Context
import com.parse.ParseInstallation
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import kotlin.Result
import kotlinx.coroutines.CancellableContinuation

suspend fun runCreateAnonymousUser(context: Context?, continuation: CancellableContinuation<Unit>) {
    // Cleared before any network call, so identity data stays reset even if creation fails.
    KmmIdentityManager.resetData()
    try {
        val username = KmmParseCloud.createAnonymousUser("android", Util.createRandomStringWithLength(32), ParseInstallation.getCurrentInstallation().installationId)
        KotlinUtils.becomeUser(context, username, "anonymous")
        continuation.resumeWith(Result.success(Unit))
    } catch (e: Throwable) {
        // Errors are reported, then swallowed.
        KmmCommonUtil.invokeFirebaseErrorCallback(e)
        continuation.resumeWith(Result.success(Unit))
    }
}
