package com.callalin.core_ktx.core.networking.rpcs.inface.boara.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * How many community posts are new since the user last looked.
 */
data class NXPNewRecordNumResponse(val result: Result = Result()) : NXPResponse {
    /**
     * Everything has a default, so a missing count reads as zero.
     */
    data class Result(val newRecordNum: Int = 0)
}
