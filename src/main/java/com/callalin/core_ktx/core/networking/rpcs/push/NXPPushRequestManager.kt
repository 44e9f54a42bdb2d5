/*
 * Turns a raw okhttp3 Response from push endpoints into a typed Result by overriding
 * handleResponse from NXPNetworkManager. A 200 status decodes the JSON body into the requested
 * type, or yields NXPEmptyResponse when the body is empty. Other statuses become an NXPError, read
 * from a JSON body or derived from the HTTP code. Any exception along the way is logged and
 * reported as a parse error, including a decode that comes back null.
 */
package com.callalin.core_ktx.core.networking.rpcs.push

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil

import okhttp3.Response

internal class NXPPushRequestManager: NXPNetworkManager() {
    /**
     * Supplies the field names that push error bodies use; it is passed to
     * convertCustomDeserializeFieldIfNeeded before an error body is decoded into NXPError.
     */
    private val pushDeserializeRule = object: NXPCustomDeserializeField {
        override val alternateErrorTextName: String = "error"
        override val alternateErrorDetailName: String = "errorDescription"
    }

    override fun <T : NXPResponse> handleResponse(response: Response, responseType: Class<T>): Result<T> {
        return try {
            val httpCode = response.code
            // An OkHttp body can be read only once, so it is kept as a string for the log line and
            // for both decode paths.
            val responseBody = response.body?.string()
            ToyLog.dd("### ${responseType.simpleName} : $responseBody")
            
            if (httpCode == 200) {
                // An empty body is only accepted when an empty response is expected
                if (responseBody.isNullOrEmpty() && responseType.name == NXPEmptyResponse::class.java.name) {
                    @Suppress("UNCHECKED_CAST")
                    Result.success(NXPEmptyResponse() as T)
                } else {
                    // The non-null assertion throws if decoding yields null, and the catch below
                    // turns that into a parse error. A 200 with an empty body for any type other
                    // than NXPEmptyResponse also reaches this decode.
                    val responseObject: T = NXPJsonUtil.fromObject(responseBody, responseType)!!
                    Result.success(responseObject)
                }
            } else if (responseBody.isNullOrEmpty() == false && "{}" != responseBody && NXPJsonUtil.isJsonString(s = responseBody)) {
                val responseObject: NXPError = NXPJsonUtil.fromObject(responseBody.convertCustomDeserializeFieldIfNeeded(pushDeserializeRule), NXPError::class.java)!!
                Result.failure(responseObject)
            } else {
                Result.failure(httpCode.getErrorCodeByHttpStatus(responseType = responseType))
            }
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "Push request is failure($e)")
            Result.failure(createParseError(responseType = responseType))
        }
    }
}
