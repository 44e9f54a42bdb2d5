package io.lorralor.sharedmodule.utils

import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.model.KmmUser
import io.lorralor.sharedmodule.model._ParseError

/**
 * Helpers shared by the managers and screens: server error messages and codes, error reporting,
 * screen names and media URLs.
 */
object KmmCommonUtil {
    /** A cloud call's error carries the server's error JSON as its message. */
    private fun parseErrorOf(e: Throwable): _ParseError? = e.message?.let {
        // A message that is not error JSON, or JSON without an error field, yields null, and
        // callers then fall back to the exception's message.
        runCatching { KmmNetworkManager.json.decodeFromString<_ParseError>(it) }.getOrNull()
    }?.takeIf { it.error != null }

    /** The server's error text, else the exception's own message. */
    fun getDisplayMessage(e: Throwable): String = parseErrorOf(e)?.error ?: e.message ?: e.toString()

    /** The server's error code, or null when the error did not come from the server. */
    fun getErrorCode(e: Throwable): Int? = parseErrorOf(e)?.code

    /**
     * A null error is ignored, and nothing happens when no callback is registered.
     */
    fun invokeFirebaseErrorCallback(e: Throwable?) {
        e?.let { KmmIdentityManager.firebaseCallback?.invoke(it) }
    }

    /**
     * Both app-test system types count, and no other type does.
     */
    fun isAppTest(): Boolean =
        KmmIdentityManager.systemType == KmmSystemType.APP_TEST_PATCHER || KmmIdentityManager.systemType == KmmSystemType.APP_TEST_SDK

    /**
     * Null, empty and whitespace-only names are invalid.
     */
    fun isValidScreenName(screenName: String?): Boolean = !screenName.isNullOrBlank()

    suspend fun showScreenNameValidationError(context: Any?, screenName: String?, onClick: () -> Unit) {
        KmmUtility.showAlert(context, null, KmmStrings.get(context, "common_msg_invalid_screen_name"),
            null, KmmStrings.ok(context), null)
        // onClick runs only after showAlert returns.
        onClick()
    }

    /** The user's own (unhashed) name when known, else the stored screen name. */
    fun screenNameOf(context: Any?, user: KmmUser?, isNexon: Boolean): String =
        user?.getUnHashedScreenName() ?: user?.screenName ?: KmmStrings.get(context, if (isNexon) "common_text_nexon_manager" else "common_text_unknown")

    /** Media URLs may hold spaces and other characters a loader rejects: encode them. */
    fun safeURLForNEXONMedia(url: String?): String? = url?.replace(" ", "%20")
}
