/*
 * Sends a cloud function call as an HTTP POST and hands its outcome to a suspended caller by
 * posting a wrapper around the given Continuation to Platform.runOnUiThread. The URL, the keys and
 * the extra headers come from KmmIdentityManager, the user code and campaign id come from params,
 * and the body comes from newParams. On success the body is decoded according to returnType. A
 * ResponseException has its body decoded as _ParseError, which is re-encoded as a JSON string. Any
 * other failure goes to its own resume wrapper.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.model.ParseCloudCallArrayResponse
import io.lorralor.sharedmodule.model.ParseCloudCallBooleanResponse
import io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse
import io.lorralor.sharedmodule.model.ParseCloudCallStringResponse
import io.lorralor.sharedmodule.model._ParseError
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlin.coroutines.Continuation
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement

@Suppress("UNCHECKED_CAST")
internal suspend fun parseCloudKmmRequest(
    function: String,
    newParams: Map<String, Any?>,
    client: HttpClient,
    returnType: KmmParseResponseType,
    sessionToken: String?,
    params: Map<String, Any?>,
    continuation: Continuation<Any?>,
) {
    try {
        // APP systems put the function under /parse/functions/; other types append it straight to
        // serverUrlStr, so "getX" becomes serverUrlStr + "/getX".
        val url = if(KmmIdentityManager.systemType == KmmSystemType.APP) {
            Url("${KmmIdentityManager.serverUrlStr}/parse/functions/$function")
        } else {
            Url("${KmmIdentityManager.serverUrlStr}/$function")
        }
        KmmUtility.printLog("server url : $url")
        KmmUtility.printLog("cloud call: ${function}")
        KmmUtility.printLog("cloud call params: ${newParams}")
        val jsonObject = KmmNetworkManager.convertMapToJson(newParams)

        val response = client.request(url) {
            method = HttpMethod.Post
            headers {
                KmmUtility.printLog("userCode : ${params["user-code"]}")
                KmmUtility.printLog("campaignId : ${params["campaign-id"]}")

                // Values are read from params, not newParams, and campaign-id is sent under the
                // header name project-name.
                if (params["user-code"] != null)
                    append("user-code", params["user-code"].toString())
                if (params["campaign-id"] != null)
                    append("project-name", params["campaign-id"].toString())
                if (KmmIdentityManager.clientKey != null)
                    append("X-Parse-Client-Key", KmmIdentityManager.clientKey!!)
                if (KmmIdentityManager.restAPIKey != null)
                    append("X-Parse-REST-API-Key", KmmIdentityManager.restAPIKey!!)
                if (KmmIdentityManager.applicationId != null)
                    append("X-Parse-Application-Id", KmmIdentityManager.applicationId!!)

                if (sessionToken != null)
                    append("X-Parse-Session-Token", sessionToken)

                // Runs after the Parse keys so it can add to the same builder.
                KmmIdentityManager.setToySdkHeaders(this)
                append(HttpHeaders.ContentType, "application/json")
            }
            if (jsonObject != null) {
                contentType(ContentType.Application.Json)
                setBody(jsonObject)
            }
        }

        KmmUtility.printLog("cloud call KMM was successful: <$function>")
        // Each named type decodes its wrapper model and returns only its result field; any other
        // type returns the whole body as a JsonElement.
        val result = when(returnType){
            KmmParseResponseType.JSON_ARRAY -> {
                response.body<ParseCloudCallArrayResponse>().result
            }
            KmmParseResponseType.JSON_OBJECT -> {
                // Any decode failure here turns into a null result, so a missing object and a
                // malformed body look the same to the caller.
                try {
                    response.body<ParseCloudCallObjectResponse>().result
                } catch (exception: Throwable) {
                    KmmUtility.printLog("There is no query result, we are returning null : <$function>")
                    null
                }
            }
            KmmParseResponseType.STRING -> {
                response.body<ParseCloudCallStringResponse>().result
            }
            KmmParseResponseType.BOOLEAN -> {
                response.body<ParseCloudCallBooleanResponse>().result
            }
            else -> {
                response.body<JsonElement>()
            }
        }

        Platform.runOnUiThread(ParseCloudKmmResumeSuccess(continuation, result))
    } catch (e: ResponseException) {
        KmmUtility.printLog("cloud call KMM was FAILED: <$function>")
        e.printStackTrace()
        try {
            val parseError = e.response.body<_ParseError>().apply {
                setParams(function, newParams)
                // The session callback fires for code 209 with one of the two expiry messages, or
                // for any error text ending in "403)". Code 209 with any other message does not
                // fire it.
                if((code == 209 && (error == "Invalid session token" || error == "Session token is expired.")) || error?.endsWith("403)") == true)
                    KmmIdentityManager.sessionTokenCallback?.invoke()
            }
            val result = KmmNetworkManager.json.encodeToString(parseError)
            Platform.runOnUiThread(ParseCloudKmmResumeJson(continuation, result))
        } catch (exception : Throwable) {
            Platform.runOnUiThread(ParseCloudKmmResumeError(continuation, exception))
        }
    } catch (e: Throwable) {
        Platform.runOnUiThread(ParseCloudKmmResumeCatch(continuation, e))
    }
}
