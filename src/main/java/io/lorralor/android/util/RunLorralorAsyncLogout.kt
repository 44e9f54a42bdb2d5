/*
 * Logs out in two stages. The server-side steps (updating the installation, then the user-logout
 * route call) have their errors reported and ignored. The local Parse logout follows, and its
 * callback clears shared and preference data before resuming the caller.
 */
package io.lorralor.android.util

import android.content.Context
import com.parse.LogOutCallback
import com.parse.ParseInstallation
import com.parse.ParseUser
import io.lorralor.android.App
import io.lorralor.sdk.common.manager.PreferenceManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import kotlin.Result
import kotlin.coroutines.Continuation

suspend fun runLorralorAsyncLogout(context: Context?, continuation: Continuation<Unit>) {
    try {
        KmmParseCloud.updateInstallationBeforeLogout(ParseInstallation.getCurrentInstallation().installationId)
        val params = mapOf("installationId" to ParseInstallation.getCurrentInstallation().installationId)
        KmmNetworkManager.routeCall("user-logout", params, false)
    }catch (e: Throwable) {KmmCommonUtil.invokeFirebaseErrorCallback(e)}

    // The local logout runs even when the server-side steps failed
    ParseUser.logOutInBackground(LogOutCallback { e ->
        KmmThinkerDataManager.resetData()
        PreferenceManager.getInstance(context?:App.appContext!!).reset()
        // The caller stays suspended until this callback runs; the logout error e is not checked,
        // so the result is always success.
        continuation.resumeWith(Result.success(Unit))
    })
}
