/*
 * Response carrying a single isExist flag; the defaults let it be built with no arguments, reading
 * false.
 */
package com.callalin.core_ktx.core.networking.rpcs.operate.response

import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase

data class NXPExistBatchNoticeResponse(val result: Result = Result()): NXPBoltResponseBase() {
    data class Result(val isExist: Boolean = false)
}
