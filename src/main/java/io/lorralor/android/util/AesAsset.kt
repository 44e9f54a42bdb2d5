/*
 * Encrypts a string with AES through EncryptionUtil, choosing the key and IV on every call by
 * debug state, and trims the output.
 */
package io.lorralor.android.util

import io.lorralor.sdk.common.util.EncryptionUtil

object AesAsset {
    private fun isDebug() = KotlinUtils.isDEBUG()
    private val key: String
        get() = if (isDebug()) "DEBUG_AES_KEY_16" else "RELEASE_AESKEY16"
    private val iv: String
        get() = if (isDebug()) "DEBUG_AES_IV_016" else "RELEASE_AES_IV16"

    fun getAesEncryptString(code: String): String {
        return EncryptionUtil.aesEncryptString(code, key, iv).trim()
    }
}
