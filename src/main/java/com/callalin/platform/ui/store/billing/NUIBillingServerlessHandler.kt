package com.callalin.platform.ui.store.billing

import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors

/**
 * Finishes a delivered order at the stamp server for a game without a server of its own.
 */
internal class NUIBillingServerlessHandler {
    /**
     * A failure becomes a stamp error after a cast to NXPError, so a failure of any other type
     * throws here instead of being returned. NUIStore.ticket is read on each call.
     */
    suspend fun finish(stampToken: String): Result<Unit> =
        NXPStampApiService().finish(NXPStampApi.Server(NXPStampApi.ServerApi.Finish(NUIStore.ticket, stampToken)))
            .fold(
                onSuccess = { Result.success(Unit) },
                onFailure = { Result.failure(NUIStoreErrors.stampError(it as NXPError)) },
            )
}
