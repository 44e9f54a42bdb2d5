/*
 * Runs an NXPRequest over OkHttp, either as a suspend call that returns a Result or as a
 * callback-based enqueue. Both paths first look up an NXPCacheable request's cached response and
 * return it without touching the network on a hit. On a miss, the call is retried until retryCount
 * attempts have been made, and any response received is passed to the subclass's handleResponse
 * and closed. A successful parse is stored back through saveCacheIfNeeded. The companion also
 * offers a standalone bitmap download that does not use the instance or the request pipeline.
 */
package com.callalin.core_ktx.core.networking

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.interfaces.NXPCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.asOKHttpCall
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * [NXPNetworkManager]는 [NXPRequest]를 실제 네트워크 요청으로 실행하는 내부 엔진입니다.
 *
 * OkHttp 호출 생성, 동기/비동기 실행, cache, retry를 한 곳에서 처리합니다.
 * 응답 본문 파싱은 [handleResponse] 구현체가 담당합니다.
 *
 * 1. [asOKHttpCall]로 [Call]을 생성합니다.
 * 2. cacheable 요청이면 [NXPCacheable.getCachedResponse]를 먼저 확인합니다.
 * 3. [execute]는 [NXPRequest.retryCount]만큼 [Call.execute]를 시도합니다.
 * 4. 응답을 받으면 [handleResponse]로 파싱하고, 이후 응답을 close 합니다.
 * 5. 성공 응답은 [NXPCacheable.saveCacheIfNeeded]로 캐시합니다.
 */
abstract class NXPNetworkManager {
    /**
     * 필드 이름을 변환할 때 사용하는 디폴트 로직입니다.
     */
    internal open val deserializeRule: NXPCustomDeserializeField = DeserializeRule()

    /**
     * 코틀린 코루틴 기반 호출입니다.
     * [Dispatchers.IO]에서 `okhttp3.Call`을 실행하고, 실패하면 retryCount만큼 재시도합니다.
     */
    @Suppress("UNCHECKED_CAST")
    internal suspend fun <T : NXPResponse> execute(
        nxpRequest: NXPRequest,
        responseType: Class<T>
    ): Result<T> {
        // The Call is built before the cache lookup, so it is created even when a cached response
        // is returned.
        val call: Call = asOKHttpCall(nxpRequest)

        // 캐시 및 캐시 삭제
        if (nxpRequest is NXPCacheable) {
            val cachedResponse = nxpRequest.getCachedResponse()
            if (cachedResponse != null) {
                try {
                    // If this path throws, the cached entry is removed and execution falls through
                    // to a network request instead of failing.
                    return Result.success(cachedResponse as T)
                } catch (e: Exception) {
                    nxpRequest.removeCacheResponse()
                    e.printStackTrace()
                    ToyLog.e(DefaultCategory.COMMON, Unit.toString())
                }
            }
        }
        // Keeps the exception from the most recent failed attempt, so the failure result describes
        // the last error seen.
        var caughtException: IOException? = null
        val successfulResponse =
            withContext(Dispatchers.IO) {
                var currentCall = call
                var currentRetryCount = 0
                // With retryCount 3, attempts run at counts 0, 1 and 2, giving three executions
                // before the loop ends.
                while (currentRetryCount < nxpRequest.retryCount) {
                    try {
                        return@withContext currentCall.execute()
                    } catch (exception: IOException) {
                        caughtException = exception
                        currentRetryCount += 1
                        if (currentRetryCount <= nxpRequest.retryCount) {
                            ToyLog.e(
                                DefaultCategory.NONE,
                                "### ${nxpRequest.javaClass.simpleName} is error occur, start retry($currentRetryCount)",
                            )
                            // An OkHttp Call can be executed only once, so each retry needs a
                            // fresh clone.
                            currentCall = currentCall.clone()
                        }
                    }
                }
                // A null result means every attempt threw an IOException.
                null
            }

        return if (successfulResponse != null) {
            // use closes the response after handleResponse returns, whether parsing succeeded or
            // failed.
            successfulResponse.use { response ->
                handleResponse(response, responseType).also { result ->
                    if (result.isSuccess) {
                        // Only successful parses are cached, so failed responses never replace a
                        // stored entry.
                        saveCacheIfNeeded(nxpRequest, result.getOrNull())
                    }
                }
            }
        } else {
            // createConnectionError wraps the last IOException captured inside the retry loop.
            Result.failure(createConnectionError(nxpRequest, caughtException!!))
        }
    }

    /**
     * OkHttp enqueue 기반 비동기 호출입니다.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun <T : NXPResponse> enqueue(
        nxpRequest: NXPRequest,
        responseType: Class<T>,
        callback: NXPNetworkCallback<T>,
    ) {
        val call: Call = asOKHttpCall(nxpRequest)

        // 캐시 및 캐시 삭제
        if (nxpRequest is NXPCacheable) {
            val cachedResponse = nxpRequest.getCachedResponse()
            if (cachedResponse != null) {
                try {
                    // Main 스레드에서 Callback 호출
                    CoroutineScope(Dispatchers.Main).launch {
                        // The cached value is delivered on the Main dispatcher, and the return
                        // below skips the network request.
                        callback.onSuccess(cachedResponse as T)
                    }
                    return
                } catch (e: Exception) {
                    nxpRequest.removeCacheResponse()
                    e.printStackTrace()
                    ToyLog.e(DefaultCategory.COMMON, Unit.toString())
                }
            }
        }
        // The anonymous Callback captures this counter, and the same object is re-enqueued on each
        // retry, so the count carries across attempts.
        var currentRetryCount = 0
        call.enqueue(
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    currentRetryCount += 1
                    if (currentRetryCount < nxpRequest.retryCount) {
                        // With retryCount 3, failures at counts 1 and 2 re-enqueue a clone, and
                        // the failure at count 3 is reported, giving three attempts in all.
                        call.clone().enqueue(this)
                        return
                    }
                    // Only the final IOException is reported to the caller, on the Main
                    // dispatcher.
                    CoroutineScope(Dispatchers.Main).launch {
                        callback.onFailure(createConnectionError(nxpRequest, e))
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    // The body is parsed and closed on OkHttp's callback thread before switching
                    // to Main, so the callback never receives an open response.
                    val result = response.use { handleResponse(it, responseType) }
                    CoroutineScope(Dispatchers.Main).launch {
                        // The result is cached before callback.onSuccess runs, on the Main
                        // dispatcher.
                        result.onSuccess { parsedResponse ->
                            saveCacheIfNeeded(nxpRequest, parsedResponse)
                            callback.onSuccess(parsedResponse)
                        }
                        // This cast relies on handleResponse failures being NXPError instances.
                        result.onFailure { throwable ->
                            callback.onFailure(throwable as NXPError)
                        }
                    }
                }
            },
        )
    }

    /**
     * request가 [NXPCacheable]을 구현하고 응답이 있을 때 [NXPCacheable.saveCacheIfNeeded]에 캐시 저장을 위임합니다.
     */
    fun <T : NXPResponse> saveCacheIfNeeded(
        nxpRequest: NXPRequest,
        responses: T?,
    ) {
        // Non-cacheable requests and null responses are ignored.
        if (nxpRequest is NXPCacheable) {
            responses?.let {
                nxpRequest.saveCacheIfNeeded(it)
            }
        }
    }

    /**
     * HTTP 응답을 [responseType]으로 파싱한 결과를 반환합니다.
     *
     * @param T 최종 응답 타입
     * @param response OkHttp [Response]
     */
    abstract fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>,
    ): Result<T>

    companion object {
        /**
         * URL에서 [Bitmap]을 다운로드합니다.
         *
         * @param url 이미지 URL
         * @return [Result]<[android.graphics.Bitmap]?> 이미지 로딩 결과. 다운로드 또는 디코딩이 실패하면
         * 발생한 예외를 담은 실패 결과를 반환합니다.
         */
        suspend fun downloadBitmap(url: String): Result<Bitmap?> =
            try {
                // 주의! 네트워크 결과에따라 Bitmap은 Null이 나올 수 있습니다.
                val client = OkHttpClient()
                // Request.Builder.url throws IllegalArgumentException for a malformed URL, which
                // is caught below.
                val request = Request.Builder().url(url).build()
                withContext(Dispatchers.IO) {
                    // The blocking execute runs on Dispatchers.IO.
                    val response = client.newCall(request).execute()
                    if (response.isSuccessful) {
                        // decodeStream may return null for undecodable data, which becomes
                        // success(null), while a missing body throws an IOException.
                        response.body?.byteStream()?.use { inputStream ->
                            Result.success(BitmapFactory.decodeStream(inputStream))
                        } ?: throw IOException("Bitmap decoding failed")
                    } else {
                        // The response is closed before throwing, because no stream was opened on
                        // this branch.
                        response.close()
                        throw IOException(response.message)
                    }
                }
            } catch (exception: IOException) {
                // Network errors and non-successful HTTP status codes reach this handler and are
                // returned as failures.
                Result.failure(exception)
            } catch (exception: IllegalArgumentException) {
                Result.failure(exception)
            }
    }
}
