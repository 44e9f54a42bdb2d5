/*
 * One shared Json instance and a SupervisorJob scope on Dispatchers.Default serve all the request
 * helpers, so one failed request does not cancel the others. parseCloudKMM and sdkCall turn
 * callback-style helpers into suspend functions by handing them the continuation, which the helper
 * then resumes; sdkCallJsonObject resumes it on the UI thread. Request bodies given as maps pass
 * through convertMapToJson, which converts nested values recursively.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmParseObject
import io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.serializerOrNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.encodeToJsonElement

/**
 * The module's HTTP hub: cloud functions (parseCloudKMM), routes (routeCall), plain posts
 * (simpleHttp) and the SDK survey calls (sdkCall), with the JSON settings every decoder shares.
 */
object KmmNetworkManager {
    val json = Json { jsonConfig(this) }

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Calls the cloud function; "user-code" and "campaign-id" entries of params go out as headers,
     * the rest as the JSON body. A server error is thrown with the error's JSON as its message.
     */
    suspend fun parseCloudKMM(
        functionName: String,
        params: Map<String, Any?>?,
        parseResponseType: KmmParseResponseType = KmmParseResponseType.JSON_OBJECT
    ): Any? = suspendCoroutine { continuation ->
        val allParams = params ?: emptyMap()
        // The full map still goes along as allParams, so the header entries stay available to the
        // request helper while the body leaves them out.
        val newParams = allParams.filterKeys { it != "user-code" && it != "campaign-id" }
        scope.launch {
            parseCloudKmmRequest(functionName, newParams, Platform.httpClient(), parseResponseType,
                KmmIdentityManager.sessionToken, allParams, continuation)
        }
    }

    /** POSTs the params to {server}/{route} (adding "id": my user id) and returns the reply's result. */
    suspend fun routeCall(route: String, params: Map<String, Any?>?, needAuth: Boolean): Any? =
        routeCallRequest(route, params, needAuth)

    /** POSTs the params to the URL and returns the reply text, or null on any failure. */
    suspend fun simpleHttp(server: String, params: Map<String, Any?>? = null): String? = simpleHttpRequest(server, params)

    /** POSTs to {server}{path} with the app-test headers and decodes the reply as T. */
    @Suppress("UNCHECKED_CAST")
    internal suspend inline fun <reified T> sdkCall(path: String, body: Any?): T =
        when {
            // A ParseCloudCallObjectResponse with a body that is not a JsonObject (e.g. a map)
            // goes to sdkCallSurveySection. A null body matches JsonObject?, so it takes the next
            // branch.
            T::class == ParseCloudCallObjectResponse::class && body !is JsonObject? ->
                sdkCallSurveySection(path, body)
            T::class == ParseCloudCallObjectResponse::class ->
                suspendCoroutine { scope.sdkCallObjectResponse(path, body as JsonObject?, it) }
            else -> suspendCoroutine<JsonObject> {
                // Any other T is fetched as a JsonObject and then cast to T. A body that is
                // neither a JsonObject nor a Map becomes null and is sent as such.
                scope.sdkCallJsonObject(path, body as? JsonObject ?: convertMapToJson(body as? Map<String, Any?>), it)
            }
        } as T

    /** Converts a map of plain values, maps, lists, JSON and serializable models to a JSON object. */
    fun convertMapToJson(map: Map<String, Any?>?): JsonObject? =
        map?.let { JsonObject(it.mapValues { (_, value) -> toJsonElement(value) }) }

    /**
     * Branch order matters. JsonElement is tested before Map and Iterable, so a JsonObject or
     * JsonArray passes through unchanged. A KmmParseObject collapses to its objectId. Anything
     * else is encoded with its serializer if it has one, else as its toString text.
     */
    @OptIn(InternalSerializationApi::class)
    @Suppress("UNCHECKED_CAST")
    private fun toJsonElement(value: Any?): JsonElement = when (value) {
        null -> JsonNull
        is JsonElement -> value
        is String -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        is Enum<*> -> JsonPrimitive(value.name)
        is Map<*, *> -> JsonObject(value.entries.associate { (k, v) -> k.toString() to toJsonElement(v) })
        is Iterable<*> -> JsonArray(value.map { toJsonElement(it) })
        is Array<*> -> JsonArray(value.map { toJsonElement(it) })
        is KmmParseObject -> value.objectId?.let { JsonPrimitive(it) } ?: JsonNull
        else -> (value::class.serializerOrNull() as KSerializer<Any>?)
            ?.let { json.encodeToJsonElement(it, value) } ?: JsonPrimitive(value.toString())
    }
}

/** The JSON settings of every decoder: replies carry more keys than the models read. */
fun jsonConfig(builder: JsonBuilder) = with(builder) {
    ignoreUnknownKeys = true
    isLenient = true
    // coerceInputValues turns a null or unknown enum value for a non-null property with a default
    // into that default.
    coerceInputValues = true
    // Null properties are left out when encoding, and absent keys decode as null for nullable
    // properties.
    explicitNulls = false
}
