/*
 * Keeps a private auth method set to user code, while getLoginData returns null on every call.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmAppTestAuthMethod
import io.lorralor.sharedmodule.model.LogInData

object KmmRemoteAppTestDataManager {

    private var authMethod: KmmAppTestAuthMethod = KmmAppTestAuthMethod.USER_CODE

    fun getLoginData(): LogInData? {
        return null
    }
}
