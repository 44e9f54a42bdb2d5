/*
 * Posts a body to the server and decodes the JSON reply as a ParseCloudCallObjectResponse,
 * suspending the caller until it is done. Headers come from
 * KmmSurveyDataManagerSurveySectionHeaders. The result goes back through Platform.runOnUiThread:
 * KmmSurveyDataManagerSurveySectionResume on success, or KmmSurveyDataManagerSurveySectionFailure
 * on any throwable.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import io.ktor.util.InternalAPI
import io.ktor.util.reflect.typeInfoImpl
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

@OptIn(InternalAPI::class, ExperimentalStdlibApi::class)
internal suspend fun sdkCallSurveySection(path: String, body: Any?): ParseCloudCallObjectResponse = suspendCoroutine { continuation ->
    val scope = CoroutineScope(SupervisorJob())
    // The request runs in its own scope with no dispatcher, so on Dispatchers.Default, and that
    // scope is not tied to the caller's cancellation.
    scope.launch {
        val client = Platform.httpClient()
        try {
            val builder = HttpRequestBuilder().apply {
                url(KmmIdentityManager.serverUrlStr + path)
                headers(KmmSurveyDataManagerSurveySectionHeaders(KmmIdentityManager.getUserCode()))
                contentType(ContentType.Application.Json)
                // A null body is sent as NullBody, and OutgoingContent is sent as it is with no
                // type info so no serializer runs. Anything else is serialized as a nullable
                // Map<String, Any>.
                if (body == null) {
                    setBody(NullBody)
                    bodyType = typeInfoImpl(
                        reifiedType = typeOf<Map<String, Any>?>().javaType,
                        kClass = Map::class,
                        kType = typeOf<Map<String, Any>?>()
                    )
                } else if (body is OutgoingContent) {
                    setBody(body)
                    bodyType = null
                } else {
                    setBody(body)
                    bodyType = typeInfoImpl(
                        reifiedType = typeOf<Map<String, Any>?>().javaType,
                        kClass = Map::class,
                        kType = typeOf<Map<String, Any>?>()
                    )
                }
                method = HttpMethod.Post
            }
            val httpResponse = HttpStatement(builder, client).execute()

            // A null body fails this cast and lands in the catch, so the caller gets an exception,
            // never null.
            val r = httpResponse.call.bodyNullable(
                typeInfoImpl(
                    reifiedType = typeOf<ParseCloudCallObjectResponse>().javaType,
                    kClass = ParseCloudCallObjectResponse::class,
                    kType = typeOf<ParseCloudCallObjectResponse>()
                )
            ) as ParseCloudCallObjectResponse
            Platform.runOnUiThread(KmmSurveyDataManagerSurveySectionResume(continuation, r))
        } catch (e: Throwable) {
            e.printStackTrace()
            // For {"result":{"error":"Bad input"}} the second piece is Bad input"}}.
            val messageVal = e.message?.split("\"error\":\"")?.toTypedArray()
            Platform.runOnUiThread(KmmSurveyDataManagerSurveySectionFailure(messageVal, continuation, e, this@launch))
        }
    }
}
