package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * Base of the SDK API server's answers (their content is under "result").
 */
open class NXPSdkApiResponseBase : NXPResponse
