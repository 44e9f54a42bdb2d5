package com.callalin.core_ktx.core.networking

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * The failure of an RPC: the server's error (errorCode, errorText, errorDetail) or one made from
 * the HTTP status, the connection or an unreadable answer.
 */
class NXPError @JvmOverloads constructor(
    var errorCode: Int = 0,
    var errorText: String = "",
    var errorDetail: String = "",
) : Exception(errorText), NXPResponse {
    /**
     * This reads errorText live, so assigning errorText later changes message too.
     */
    override val message: String
        get() = errorText

    /**
     * Only the three fields are written, never Throwable's stack or cause.
     */
    override fun toJsonString(prettyPrint: Boolean): String =
        NXPJsonUtil.toJsonString(
            mapOf("errorCode" to errorCode, "errorText" to errorText, "errorDetail" to errorDetail),
            prettyPrint,
        )

    /**
     * Logs and string templates show the compact JSON of the three fields.
     */
    override fun toString(): String = toJsonString()
}

/**
 * The error of an answer that could not be read into [responseType].
 */
fun createParseError(responseType: Class<*>): NXPError =
    NXPError(
        NXToyErrorCode.PARSE_ERR1.code,
        "Response parsing fail.",
        "Can not convert the response to ${responseType.simpleName}.",
    )

/**
 * The error of an answer whose body carried no error: its HTTP status decides the code.
 */
fun getErrorCodeByHttpStatus(httpStatus: Int, responseType: Class<*>): NXPError =
    when (httpStatus) {
        in 300..399 -> NXPError(NXToyErrorCode.NEED_ADDITIONAL_ACTION.code, "Need to additional action.", "HTTP $httpStatus for ${responseType.simpleName}.")
        // 401 and 403 must stay above 400..499 because the first matching branch wins.
        401, 403 -> NXPError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, "Not authorized.", "HTTP $httpStatus for ${responseType.simpleName}.")
        in 400..499 -> NXPError(NXToyErrorCode.INVALID_ARGS.code, "Invalid request.", "HTTP $httpStatus for ${responseType.simpleName}.")
        in 500..599 -> NXPError(NXToyErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.code, "Internal server error.", "HTTP $httpStatus for ${responseType.simpleName}.")
        else -> NXPError(NXToyErrorCode.UNKNOWN_ERROR.code, "Unknown error.", "HTTP $httpStatus for ${responseType.simpleName}.")
    }

/**
 * Without its own JvmName, this would clash with the two-argument function: both compile to a
 * static (int, Class) method.
 */
@JvmName("getErrorCodeByHttpStatusOf")
fun Int.getErrorCodeByHttpStatus(responseType: Class<*>): NXPError =
    getErrorCodeByHttpStatus(this, responseType)

/**
 * The error of a request that got no answer: timeout, unknown host or lost connection.
 */
fun createConnectionError(nxpRequest: com.callalin.core_ktx.core.networking.interfaces.NXPRequest, exception: IOException): NXPError {
    // For example, "NXPStampEnterRequest: java.net.SocketTimeoutException: timeout".
    val detail = "${nxpRequest.javaClass.simpleName}: $exception"
    return when (exception) {
        is SocketTimeoutException -> NXPError(NXToyErrorCode.NETWORK_TIMEOUT.code, "Network time out.", detail)
        is UnknownHostException -> NXPError(NXToyErrorCode.NETWORK_UNAVAILABLE.code, "Network unavailable.", detail)
        else -> NXPError(NXToyErrorCode.NETWORK_CONNECTION_LOST.code, "Network connection exception.", detail)
    }
}
