/*
 * Picks a sodium key string and a sodium nonce string from three inputs: the platform and
 * environment held by KmmIdentityManager, and KmmCommonUtil.isAppTest(). Both getters check the
 * same things in the same order: platform, then the app-test flag, then whether the environment is
 * DEBUG. Nothing is cached, so each read queries those sources again and reflects any change made
 * since.
 */
package io.lorralor.constant

import io.lorralor.sharedmodule.enum_.KmmEnvironmentType
import io.lorralor.sharedmodule.enum_.KmmPlatformType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.utils.KmmCommonUtil

object KmmEnvConstant {

    /**
     * The `when` is an expression with no else branch, so it must cover every KmmPlatformType
     * value; adding a value to that enum stops this from compiling until a branch is added here.
     */
    val sodiumKey: String
        get() {
            val platformType = KmmIdentityManager.platform
            val environmentType = KmmIdentityManager.environment

            return when (platformType) {
                KmmPlatformType.MTK -> if (KmmCommonUtil.isAppTest()) {
                    // Any environment other than DEBUG takes the second string. For example, MTK
                    // with app test on and environment DEBUG returns the first string.
                    if (environmentType == KmmEnvironmentType.DEBUG) "SODIUM_KEY_PLACEHOLDER_1" else "SODIUM_KEY_PLACEHOLDER_2"
                } else {
                    if (environmentType == KmmEnvironmentType.DEBUG) "SODIUM_KEY_PLACEHOLDER_0" else "SODIUM_KEY_PLACEHOLDER_3"
                }

                KmmPlatformType.NEXON -> if (KmmCommonUtil.isAppTest()) {
                    if (environmentType == KmmEnvironmentType.DEBUG) "SODIUM_KEY_PLACEHOLDER_4" else "SODIUM_KEY_PLACEHOLDER_0"
                } else {
                    if (environmentType == KmmEnvironmentType.DEBUG) "SODIUM_KEY_PLACEHOLDER_5" else "SODIUM_KEY_PLACEHOLDER_6"
                }
            }
        }


    /**
     * Mirrors sodiumKey branch for branch, so a key and nonce read under the same state come from
     * matching positions. Edit both tables together, and read both while platform and environment
     * stay unchanged.
     */
    val sodiumNonce: String
        get() {
            val platformType = KmmIdentityManager.platform
            val environmentType = KmmIdentityManager.environment

            return when (platformType) {
                KmmPlatformType.MTK -> if (KmmCommonUtil.isAppTest()) {
                    if (environmentType == KmmEnvironmentType.DEBUG) "SODIUM_NONCE_PLACEHOLDER_1" else "SODIUM_NONCE_PLACEHOLDER_2"
                } else {
                    if (environmentType == KmmEnvironmentType.DEBUG) "SODIUM_NONCE_PLACEHOLDER_0" else "SODIUM_NONCE_PLACEHOLDER_3"
                }

                KmmPlatformType.NEXON -> if (KmmCommonUtil.isAppTest()) {
                    if (environmentType == KmmEnvironmentType.DEBUG) "SODIUM_NONCE_PLACEHOLDER_4" else "SODIUM_NONCE_PLACEHOLDER_0"
                } else {
                    if (environmentType == KmmEnvironmentType.DEBUG) "SODIUM_NONCE_PLACEHOLDER_5" else "SODIUM_NONCE_PLACEHOLDER_6"
                }
            }
        }
}
