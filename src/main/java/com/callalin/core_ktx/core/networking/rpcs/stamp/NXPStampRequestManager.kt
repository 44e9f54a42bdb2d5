/*
 * Turns OkHttp responses from the stamp server into Result values for any NXPResponse type.
 * handleResponse decodes the body as responseType on status 200. On any other status it builds an
 * NXPError, either from the status code alone or from the JSON error body once deserializeRule's
 * alternate field names are applied. Any exception becomes a parse error instead of propagating.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import okhttp3.Response

internal class NXPStampRequestManager : NXPNetworkManager() {

    // Error field names used in stamp server error responses
    override val deserializeRule: NXPCustomDeserializeField = object : NXPCustomDeserializeField {
        override val alternateErrorCodeName: String = "error_code"
        override val alternateErrorTextName: String = "error"
        override val alternateErrorDetailName: String = "error_description"
    }

    override fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>
    ): Result<T> {
        try {
            val statusCode = response.code
            // OkHttp's string() consumes the body, so it is read once here and this value is
            // reused by every branch below.
            val data: String? = response.body?.string()
            ToyLog.dd("### ${responseType.simpleName} : $data")

            // Only 200 counts as success; a 201 or 204 takes the error branches even when the body
            // is valid.
            if (statusCode == 200) {
                // If decoding yields null, the !! throws, and the catch below turns that into a
                // parse error.
                return Result.success(NXPJsonUtil.fromObject(data, responseType)!!)
            }

            // Null, empty, "{}" or non-JSON bodies, such as an HTML page, fall back to an error
            // derived from the status code.
            if (data.isNullOrEmpty() || "{}" == data || !NXPJsonUtil.isJsonString(data)) {
                return Result.failure(getErrorCodeByHttpStatus(statusCode, responseType))
            }

            val errorResponse: NXPError = NXPJsonUtil.fromObject(
                convertCustomDeserializeFieldIfNeeded(data, deserializeRule),
                NXPError::class.java
            )!!
            return Result.failure(errorResponse)
        } catch (e: Exception) {
            ToyLog.e(category = DefaultCategory.COMMON, msg = "Stamp request is failure($e)")
            // The exception is only logged; callers receive a parse error built for responseType.
            return Result.failure(createParseError(responseType))
        }
    }
}
