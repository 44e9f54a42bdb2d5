/*
 * Gives each stamp call a suspend function, so each must be called from a coroutine. Each function
 * wraps its NXPStampApi in the matching request class and lets a shared NXPStampRequestManager run
 * it, naming the class the answer body is read into. The caller picks the order of calls; the
 * functions do not keep any state between them.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampCheckCountryRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampEnterRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampFinishRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampIssueRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampProductInfoRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampPurchaseRequest

/**
 * The store's calls to the stamp server. Each answers a Result: the server's answer, or an
 * NXPError.
 */
class NXPStampApiService {
    /**
     * One manager per service instance serves all six calls.
     */
    private val manager = NXPStampRequestManager()

    /**
     * Only an Sdk wrapper holding Enter arguments is accepted here.
     */
    suspend fun enter(api: NXPStampApi<NXPStampApi.SdkApi.Enter>): Result<NXPStampEnterResponse> =
        manager.execute(NXPStampEnterRequest(api), NXPStampEnterResponse::class.java)

    suspend fun checkCountry(api: NXPStampApi<NXPStampApi.SdkApi.CheckCountry>): Result<NXPStampCheckCountryResponse> =
        manager.execute(NXPStampCheckCountryRequest(api), NXPStampCheckCountryResponse::class.java)

    /**
     * The product request class is NXPStampProductInfoRequest, while its answer class is
     * NXPStampProductResponse.
     */
    suspend fun product(api: NXPStampApi<NXPStampApi.SdkApi.Product>): Result<NXPStampProductResponse> =
        manager.execute(NXPStampProductInfoRequest(api), NXPStampProductResponse::class.java)

    suspend fun issue(api: NXPStampApi<NXPStampApi.SdkApi.Issue>): Result<NXPStampIssueResponse> =
        manager.execute(NXPStampIssueRequest(api), NXPStampIssueResponse::class.java)

    suspend fun purchase(api: NXPStampApi<NXPStampApi.SdkApi.Purchase>): Result<NXPStampPurchaseResponse> =
        manager.execute(NXPStampPurchaseRequest(api), NXPStampPurchaseResponse::class.java)

    /**
     * This is the only call that takes a Server wrapper.
     */
    suspend fun finish(api: NXPStampApi<NXPStampApi.ServerApi.Finish>): Result<NXPStampFinishResponse> =
        manager.execute(NXPStampFinishRequest(api), NXPStampFinishResponse::class.java)
}
