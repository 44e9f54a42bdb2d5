package com.callalin.core_ktx.push

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.networking.rpcs.push.NXPPushRequestManager
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPPushAckRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPPushClickRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPPushLogRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPRegisterTokenRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPUpstreamRequest

/**
 * The push server's calls: token registration, receive and click acks, push logs and upstream
 * button calls. All are sent asynchronously; only registration reports back.
 */
object NXPPush {
    private val manager = NXPPushRequestManager()

    private fun send(request: NXPRequest) {
        manager.enqueue(request, NXPEmptyResponse::class.java, object : NXPNetworkCallback<NXPEmptyResponse> {
            override fun onSuccess(response: NXPEmptyResponse) {
                ToyLog.d(Push.PUSH, "${request.javaClass.simpleName} sent.")
            }

            override fun onFailure(error: NXPError) {
                ToyLog.e(Push.PUSH, "${request.javaClass.simpleName} failed: $error")
            }
        })
    }

    @JvmStatic
    fun registerPush(pushToken: String, npToken: String, callback: NXPNetworkCallback<NXPEmptyResponse>) {
        val preference = NXToyCommonPreferenceController.getInstance()
        val request = NXPRegisterTokenRequest(
            serviceId = NXPApplicationConfigManager.getInstance().serviceId,
            pushToken = pushToken,
            npToken = npToken,
            country = preference.country.orEmpty(),
            loc = preference.locale.orEmpty(),
        )
        manager.enqueue(request, NXPEmptyResponse::class.java, callback)
    }

    @JvmStatic
    fun sendAck(message: Map<String, Any?>) {
        send(NXPPushAckRequest(message))
    }

    @JvmStatic
    fun sendClickEventAck(pushId: String, messageId: String) {
        send(NXPPushClickRequest(pushId, messageId))
    }

    /**
     * @param npsn the user the log is about; the signed-in user when null
     * @param message the push message the log is about, if any
     */
    @JvmStatic
    fun sendPushLog(logObject: Map<String, Any>, npsn: String?, message: Map<String, Any?>?) {
        val values = message?.filterValues { it != null }?.mapValues { it.value!! }
        send(
            if (npsn != null) NXPPushLogRequest(logObject, values, npsn) else NXPPushLogRequest(logObject, values),
        )
    }

    @JvmStatic
    fun sendUpstream(url: String, buttonInfo: Map<String, Any?>, message: Map<String, Any?>) {
        send(
            NXPUpstreamRequest(
                url,
                buttonInfo.filterValues { it != null }.mapValues { it.value!! },
                message.filterValues { it != null }.mapValues { it.value!! },
            ),
        )
    }
}
