package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * routeCall 관련 확장 함수만 담은 partial 파일.
 */
internal suspend fun KmmNetworkManager.routeCallRequest(
    route: String,
    params: Map<String, Any?>?,
    needAuth: Boolean
): Any? = suspendCoroutine { continuation ->
    CoroutineScope(Dispatchers.Default).launch {
        val client = Platform.httpClient()
        try {
            val url = Url("${KmmIdentityManager.serverUrlStr}/$route")
            KmmUtility.printLog("urlstring : $url")
            val myid = KmmIdentityManager.getMyUserId()
            val returnVal: Any?

            val parameters = let {
                /** "id" 파라미터 자동추가
                 *  "id" 파라미터가 있을때 해당 id 가 myid 와 다를수 있으므로 id 최종 치환 none
                 */
                if (myid != null) return@let params?.let {
                    // An "id" the caller already set wins over myid, so requests can target
                    // another user.
                    if (it["id"] != null) it else it + ("id" to myid)
                } ?: mapOf("id" to myid)

                // With no signed-in user the params go out unchanged, which may be null.
                return@let params
            }

            KmmUtility.printLog("route call params: $parameters")

            val usercode = KmmIdentityManager.getUserCode()

            /**
             * userCode 와 campaignId 를 header 에 적재
             * userCode 는 적재해야 하고, campaignId 는 sdkapp 일때만 적재해야함
             */
            val campaignId = when (KmmIdentityManager.systemType) {
                // Only the patcher and SDK test app types send campaignId; every other system type
                // leaves the header out.
                KmmSystemType.APP_TEST_PATCHER, KmmSystemType.APP_TEST_SDK -> KmmIdentityManager.campaignId
                else -> null
            }
            val jsonbody = KmmNetworkManager.convertMapToJson(parameters)
            val result: HttpResponse = client.request(url) {
                method = HttpMethod.Post
                headers(RouteCallHeaders(usercode, campaignId, needAuth))
                // A null JSON body means no Content-Type and no body on the POST.
                jsonbody?.let {
                    contentType(ContentType.Application.Json)
                    setBody(it)
                }
            }
            val resultString = result.body<String>()
            KmmUtility.printLog("route call result: $resultString")
            returnVal = Platform.convertHttpResponse(resultString)
            // The continuation is resumed on the UI thread, so callers resume there rather than on
            // Dispatchers.Default.
            Platform.runOnUiThread(RouteCallSuccess(continuation, returnVal))
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            // The server error text follows the first "error":" in the exception message; without
            // it the exception's own message is used.
            val field = throwable.message?.split("\"error\":\"")?.toTypedArray()
            Platform.runOnUiThread(RouteCallFailure(field, this, continuation, throwable))
        }
    }
}
