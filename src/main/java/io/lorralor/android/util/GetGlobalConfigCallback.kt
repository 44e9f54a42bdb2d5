/*
 * Resumes a suspended caller once Parse delivers the global config. A received config is stored on
 * the App instance, and seven of its keys are copied into a KmmConfig handed to the shared module.
 * A null config skips both steps.
 */
package io.lorralor.android.util

import com.parse.ConfigCallback
import com.parse.ParseConfig
import com.parse.ParseException
import io.lorralor.android.App
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmConfig
import kotlin.Result
import kotlin.coroutines.Continuation

class GetGlobalConfigCallback(private val continuation: Continuation<Unit>) : ConfigCallback {
    override fun done(config: ParseConfig?, e: ParseException?) {
        if (config != null) {
            (App.appContext as? App)?.parseConfig = config

            val localizedLocale = config.getList<String>("localizedLocale")
            val currencyLocale = config.getMap<String>("currencyLocale")
            val defaultLocale = config.getString("defaultLocale")
            val currentProfilePack = config.getString("currentProfilePack")
            val defaultRequiredProfilePacks = config.getList<String>("defaultRequiredProfilePacks")
            val forceNEXONLogin = config.getBoolean("forceNEXONLogin")
            val limitedAndroidDevices = config.getList<String>("limitedAndroidDevices")

            // Arguments are positional, so their order must match the KmmConfig constructor.
            val kmmConfig = KmmConfig(
                localizedLocale,
                currencyLocale,
                defaultLocale,
                currentProfilePack,
                defaultRequiredProfilePacks,
                forceNEXONLogin,
                limitedAndroidDevices
            )

            KmmThinkerDataManager.setKmmConfig(kmmConfig)
        }
        // Runs on both branches, so the awaiting code continues even when no config arrived and
        // must tolerate one that was never set.
        continuation.resumeWith(Result.success(Unit))
    }

}
