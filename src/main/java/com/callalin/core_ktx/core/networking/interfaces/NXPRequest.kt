/*
 * Describes a request as plain values and turns it into an OkHttp call on one shared lazy client
 * with 30-second connect and read timeouts. asOKHttpCall joins the base URL and the path, sets the
 * headers, and places requestValues according to the method. The call is only built here; running
 * it is left to whoever receives it.
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * An RPC of the OkHttp layer: URL (baseUrl + path), method, headers, values (query parameters for
 * GET, a JSON body otherwise) and how many attempts it gets.
 */
interface NXPRequest {
    val baseUrl: String
    val path: String
    val httpMethod: NXPHttpMethod get() = NXPHttpMethod.POST
    val headers: Map<String, Any> get() = emptyMap()
    val additionalHeaders: Map<String, Any>? get() = null
    val pathVariable: List<Pair<String, String>>? get() = null
    val requestValues: Map<String, Any>? get() = null
    val retryCount: Int get() = 3
}

/**
 * The path variables as "name/value" segments ("game/G/placement/P"), values URL-encoded.
 */
fun NXPRequest.assembledPaths(): String =
    pathVariable.orEmpty().joinToString("/") { (name, value) ->
        "$name/${URLEncoder.encode(value, "UTF-8")}"
    }

private val okHttpClient: OkHttpClient by lazy {
    OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()
}

private val JSON = "application/json; charset=utf-8".toMediaType()

/**
 * The OkHttp call that sends the request.
 */
fun asOKHttpCall(nxpRequest: NXPRequest): Call {
    val base = nxpRequest.baseUrl.trimEnd('/')
    val path = nxpRequest.path
    val url = when {
        path.isEmpty() -> base
        path.startsWith("/") -> base + path
        else -> "$base/$path"
    }
    val builder = Request.Builder()
    (nxpRequest.headers + nxpRequest.additionalHeaders.orEmpty()).forEach { (name, value) ->
        builder.header(name, value.toString())
    }
    val values = nxpRequest.requestValues
    when (nxpRequest.httpMethod) {
        NXPHttpMethod.GET -> {
            // toHttpUrl throws on a malformed URL, so a bad baseUrl fails here before any call
            // exists.
            val httpUrl = url.toHttpUrl().newBuilder()
            values?.forEach { (name, value) -> httpUrl.addQueryParameter(name, value.toString()) }
            builder.url(httpUrl.build()).get()
        }
        else -> {
            // Null values still send the body "{}", so POST, PUT and DELETE always carry a JSON
            // body.
            val body = NXPJsonUtil.toJsonString(values ?: emptyMap<String, Any>()).toRequestBody(JSON)
            builder.url(url).method(nxpRequest.httpMethod.name, body)
        }
    }
    return okHttpClient.newCall(builder.build())
}
