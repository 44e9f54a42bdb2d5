/*
 * Bridges the platform community screen and alarm query to account-level listeners. Each show or
 * alarm request first stores the caller's listeners in companion-wide fields. It then hands the
 * platform fixed callbacks that read those fields only when they fire, so a later request replaces
 * the listeners of an earlier one still pending. Platform errors are turned into client results on
 * the way: codes under 100 are shifted by a fixed offset, and the invalid-auth code gets a
 * localized message.
 */
package kr.co.callalin.npaccount.community

import android.app.Activity
import android.content.Context

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.npaccount.R
import com.callalin.platform.ui.community.NUICommunity
import com.callalin.platform.ui.util.NUILocaleManager

import kr.co.callalin.npaccount.listener.NPBannerClickListener
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.npaccount.listener.NXPCommunityAlarmInfoListener
import kr.co.callalin.toy.listener.NPListener

class NPCommunity {

    companion object {

        private var bannerClickListener: NPBannerClickListener? = null
        private var closeListener: NPCloseListener? = null
        private var failedListener: NPListener? = null
        private var alarmInfoListener: NXPCommunityAlarmInfoListener? = null

        /**
         * Codes below 100, zero and negative ones included, get COMMUNITY_NOT_AVAILABLE's code
         * added, so 3 becomes 3 plus that code; codes of 100 or more pass through unchanged.
         */
        internal fun convertForClientErrorCode(error: NXPError): Int {
            return if(error.errorCode < 100) {
                error.errorCode + NXToyErrorCode.COMMUNITY_NOT_AVAILABLE.code
            } else {
                error.errorCode
            }
        }

        /**
         * Only the invalid-auth code gets a localized string; any other code uses the error's own
         * text, and a null text becomes the literal "null" through the template.
         */
        internal fun getErrorText(context: Context, error: NXPError): String {
            return if(error.errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code) {
                NUILocaleManager.getString(context, R.string.npres_get_userinfo_fail)
            } else {
                "${error.errorText}"
            }
        }

        /**
         * Built per call so it captures the given context for the localized text; it reads
         * failedListener when the error arrives, not when the closure is made.
         */
        private fun failedCallback(context: Context): (NXPError) -> Unit {
            return { npError ->
                val error = NXToyResult(
                    convertForClientErrorCode(npError),
                    getErrorText(context, npError),
                    null
                )
                failedListener?.onResult(error)
            }
        }

        private val bannerClickCallback: (String) -> Unit = { url: String ->
            bannerClickListener?.onFail(url)
        }

        private val closeCallback: (String, Int) -> Unit = { reason: String, contentCount: Int ->
            closeListener?.onResult(reason, contentCount)
        }

        /**
         * A null error means success, and only the count is passed on.
         */
        private val alarmInfoCallback: (Int, NXPError?) -> Unit = { count: Int, error: NXPError? ->
            if (error == null) {
                alarmInfoListener?.onSuccess(count)
            } else {
                // The code is rewritten in place on the received error object, so the listener
                // sees the converted code.
                error.errorCode = convertForClientErrorCode(error)
                alarmInfoListener?.onFail(error)
            }
        }

        fun showCommunity(
            activity: Activity,
            bannerClickListener: NPBannerClickListener?,
            closeListener: NPCloseListener?,
            failedListener: NPListener?
        ) {
            // Delegates with an empty meta map.
            showCommunity(
                activity = activity,
                meta = mapOf(),
                bannerClickListener = bannerClickListener,
                closeListener = closeListener,
                failedListener = failedListener
            )
        }

        fun showCommunity(
            activity: Activity,
            meta: Map<String, String>,
            bannerClickListener: NPBannerClickListener?,
            closeListener: NPCloseListener?,
            failedListener: NPListener?
        ) {
            this.bannerClickListener = bannerClickListener
            this.closeListener = closeListener
            this.failedListener = failedListener

            // The application context is passed rather than the activity, so the failure closure
            // keeps the application context.
            NUICommunity.showCommunity(
                activity = activity,
                meta = meta,
                bannerClickCallback = bannerClickCallback,
                closeCallback = closeCallback,
                failedCallback = failedCallback(activity.applicationContext)
            )
        }

        /**
         * 커뮤니티 알림 정보를 조회
         * @param activity Activity
         * @param listener Listener
         */
        fun getCommunityAlarmInfo(
            activity: Activity,
            listener: NXPCommunityAlarmInfoListener
        ) {
            // Stored before the request so the shared callback can find it when the platform
            // answers.
            alarmInfoListener = listener
            NUICommunity.getCommunityAlarmInfo(alarmInfoCallback)
        }
    }
}
