/*
 * Turns a raw string into an encrypted, Base64-encoded code. getEncryptedUserCode runs getCode on
 * a private coroutine scope and hands the result or error back to the suspended caller. getCode
 * returns KmmIdentityManager's stored token, null, or makeCode's output. makeCode adds the current
 * epoch seconds to the raw code and seals it with libsodium SecretBox, using the key and nonce
 * from KmmEnvConstant.
 */
package io.lorralor.sharedmodule.manager

import com.ionspin.kotlin.crypto.LibsodiumInitializer
import com.ionspin.kotlin.crypto.secretbox.SecretBox
import com.ionspin.kotlin.crypto.util.Base64Variants
import com.ionspin.kotlin.crypto.util.LibsodiumUtil
import com.ionspin.kotlin.crypto.util.encodeToUByteArray
import io.lorralor.constant.KmmEnvConstant
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.enum_.KmmSystemType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object KmmUserCodeManager {

    private val scope = CoroutineScope(Job() + Dispatchers.Default)

    suspend fun getEncryptedUserCode(rawCode: String?): String? {
        return suspendCoroutine { continuation ->
            scope.launch {
                try {
                    // Any exception from getCode is logged and then rethrown to the caller through
                    // the continuation.
                    continuation.resume(getCode(rawCode))
                } catch (error: Throwable) {
                    error.printStackTrace()
                    continuation.resumeWithException(error)
                }
            }
        }
    }

    private suspend fun getCode(rawCode: String?): String? {

        // When libsodium is off, rawCode is ignored, even if it is null.
        if (Platform.useLibsodium.not()) return KmmIdentityManager.nexon_np_token
        if (rawCode == null || KmmIdentityManager.systemType == KmmSystemType.APP) return null

        return makeCode(rawCode)
    }

    private suspend fun makeCode(rawCode: String): String {
        val nonce = KmmEnvConstant.sodiumNonce.encodeToUByteArray()
        val key = KmmEnvConstant.sodiumKey.encodeToUByteArray()

        // Libsodium must be initialized before SecretBox is called.
        LibsodiumInitializer.initialize()

        @OptIn(ExperimentalStdlibApi::class)
        val alreadyHash = (rawCode + "**" + Clock.System.now().epochSeconds).encodeToUByteArray()
        val encrypted = SecretBox.easy(
            message = alreadyHash,
            nonce = nonce,
            key = key
        )
        return LibsodiumUtil.toBase64(encrypted, Base64Variants.ORIGINAL)
    }
}
