package com.callalin.platform.ui.board

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.response.NXPGetPlateResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request.NXPGetConsentPopupRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request.NXPGetUserConsentRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request.NXPSendUserConsentRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPUserConsentResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.NXPNetworkUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.callalin.core.android.NXPApplicationConfigInterface.ServerType
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.networking.NXPAuthorizedRequest
import com.callalin.core_ktx.core.networking.NXPDefaultRequestManager
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * The operation server's notices: whether a community has a batch notice, and the batch notice
 * page of the game; and the user-consent pop-ups of the SDK API server, with the user's answer.
 */
class NUIOperate {
    companion object {
        /**
         * One request manager serves every call of this class.
         */
        private val manager = NXPDefaultRequestManager()

        @JvmStatic
        fun fetchBatchNotice(communityId: Long, callback: NXPNetworkCallback<NXPExistBatchNoticeResponse>) {
            // The community id is sent as commId, and the answer says whether a batch notice
            // exists.
            manager.enqueue(
                NXPAuthorizedRequest(ServerType.BatchNotice, "/batch-notice/exist", requestValues = mapOf("commId" to communityId)),
                NXPExistBatchNoticeResponse::class.java,
                callback,
            )
        }

        /** The game's batch notice page in the SDK's locale. */
        @JvmStatic
        fun getBatchNoticeUri(): Uri {
            val config = NXPApplicationConfigManager.getInstance()
            // For a server URL of .../base, the result is
            // .../base/batch-notice?gid=<serviceId>&locale=<localeCode>.
            return Uri.parse(config.getServerURL(ServerType.BatchNotice)).buildUpon()
                .appendPath("batch-notice")
                .appendQueryParameter("gid", config.serviceId)
                .appendQueryParameter("locale", NUILocaleManager.getLocale().localeCode)
                .build()
        }
    
        /**
         * Read on each call, so the current service id is used.
         */
        private val gid: String get() = NXPApplicationConfigManager.getInstance().serviceId
        /**
         * Read on each call, so it follows the signed-in user. It is empty when there is no
         * credential.
         */
        private val guid: String get() = NXToySessionManager.getInstance().authRequestCredential?.guid.orEmpty()

        /**
         * The pop-up of [placementCode]: a user who already answered it gets that answer (status,
         * time); otherwise the pop-up is shown and its answer sent.
         */
        @JvmStatic
        fun showUserConsentPopup(
            activity: Activity,
            placementCode: String,
            userConsentStateCallback: ((Int, String) -> Unit)?,
            failedCallback: ((NUIError) -> Unit)?,
        ) {
            // Runs on the main thread, so the callbacks and the dialog are too.
            CoroutineScope(Dispatchers.Main).launch {
                // One request gets both the pop-up's texts and any earlier answer.
                getUserConsentPopup(placementCode)
                    .onSuccess { response ->
                        val popup = response.result
                        // None means the user has not answered yet. Any other status goes straight
                        // to the game with its time (empty if missing), and no pop-up is shown.
                        if (popup.agreementStatus != NXPUserConsentAgreementStatus.None) {
                            userConsentStateCallback?.invoke(popup.agreementStatus.value, popup.agreedAt.orEmpty())
                            return@onSuccess
                        }
                        // The pop-up reaches the dialog as a JSON string, and the dialog gets both
                        // callbacks so it can report the answer or a failure.
                        NUIUserConsentDialog.newInstance(activity, NXPJsonUtil.toJsonString(popup)).apply {
                            this.userConsentStateCallback = userConsentStateCallback
                            this.failedCallback = failedCallback
                        }.showDialog(activity, NUIUserConsentDialog.TAG)
                    }
                    .onFailure { failedCallback?.invoke(getUserConsentStateErrorResult(activity.applicationContext, it as NXPError)) }
            }
        }

        /** The pop-up of [placementCode]: its texts and the user's answer. */
        suspend fun getUserConsentPopup(placementCode: String): Result<NXPGetConsentPopupResponse> =
            manager.execute(NXPGetConsentPopupRequest(gid, placementCode, guid, NUILocaleManager.getCountry().countryCode, NUILocaleManager.getLocale().localeCode),
                NXPGetConsentPopupResponse::class.java)

        /** The user's answer to the pop-up of [placementCode]. */
        suspend fun getUserConsentState(placementCode: String): Result<NXPUserConsentResponse> =
            manager.execute(NXPGetUserConsentRequest(gid, guid, placementCode), NXPUserConsentResponse::class.java)

        /** Sends the user's answer to the pop-up of [placementCode]. */
        suspend fun setUserConsentState(placementCode: String, isAgreed: Boolean): Result<NXPUserConsentResponse> =
            manager.execute(NXPSendUserConsentRequest(gid, guid, placementCode, isAgreed), NXPUserConsentResponse::class.java)

        /** The plate of [plateIndex] that the game set: its title and its recipes in order. */
        suspend fun getPlate(plateIndex: Int): Result<NXPGetPlateResponse> =
            manager.execute(NXPAuthorizedRequest(ServerType.SdkApi, "/contents/plate/game/$gid/plate/$plateIndex"), NXPGetPlateResponse::class.java)

        /** The error for the game; a network failure says so in the SDK's language. */
        fun getUserConsentStateErrorResult(context: Context, error: NXPError): NUIError {
            // Any network error becomes the localized check-the-network text. Other errors keep
            // the server's text.
            val message = if (NXPNetworkUtil.isNetworkError(error.errorCode)) {
                NUILocaleManager.getString(context, R.string.npres_check_network)
            } else {
                error.errorText
            }
            // The code and detail stay as the server sent them. Only the message may change.
            return NUIError(error.errorCode, message, error.errorDetail)
        }
    }
}
