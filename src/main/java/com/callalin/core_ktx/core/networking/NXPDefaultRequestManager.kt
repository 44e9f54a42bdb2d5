/*
 * Turns an OkHttp response into a Result of the asked answer type. The body is read once as text
 * and logged, then the cases are checked in order: an empty 200 for NXPEmptyResponse, any other
 * 200 parsed by NXPJsonUtil, a JSON error body renamed by deserializeRule and read into NXPError,
 * and otherwise an error from the status. Any exception ends as a parse error.
 */
package com.callalin.core_ktx.core.networking

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.interfaces.NXPRawJsonResponse
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import okhttp3.Response

/**
 * The RPC manager of the SDK's own JSON services (community, auth, service info, trusted device):
 * HTTP 200 is read into the answer type, an error body (errorCode, errorText, errorDetail) into
 * NXPError, any other status by the status alone.
 */
internal class NXPDefaultRequestManager : NXPNetworkManager() {
    override fun <T : NXPResponse> handleResponse(response: Response, responseType: Class<T>): Result<T> =
        try {
            val body = response.body?.string()
            ToyLog.dd("### ${responseType.simpleName} : $body")
            when {
                // This case must come before the plain 200 case, because an empty body gives
                // fromObject null, and the !! would turn that into a parse error.
                response.code == 200 && body.isNullOrEmpty() && responseType == NXPEmptyResponse::class.java ->
                    @Suppress("UNCHECKED_CAST")
                    Result.success(NXPEmptyResponse() as T)
                response.code == 200 -> {
                    // A body that does not fit responseType makes fromObject answer null, and the
                    // !! throws into the catch below.
                    val parsed: T = NXPJsonUtil.fromObject(body, responseType)!!
                    // Keeps the whole body, so toJsonString gives back fields the class does not
                    // declare.
                    if (parsed is NXPRawJsonResponse) parsed.rawJson = body
                    Result.success(parsed)
                }
                // "{}" and non-JSON bodies fall through to the status, so a 404 with an HTML page
                // becomes INVALID_ARGS.
                !body.isNullOrEmpty() && body != "{}" && NXPJsonUtil.isJsonString(body) ->
                    Result.failure(NXPJsonUtil.fromObject(convertCustomDeserializeFieldIfNeeded(body, deserializeRule), NXPError::class.java)!!)
                else -> Result.failure(getErrorCodeByHttpStatus(response.code, responseType))
            }
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "${responseType.simpleName} request is failure($e)")
            Result.failure(createParseError(responseType))
        }
}
