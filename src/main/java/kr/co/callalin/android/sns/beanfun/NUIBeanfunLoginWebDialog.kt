/*
 * Shows the beanfun login page in a web dialog and watches navigation for the redirect that
 * carries the token. newInstance packs the theme, the serialized NXPWebInfo and a legacy-UI flag
 * into the arguments. When the WebView navigates to a galaxy.beanfun.com webapi view URL, the
 * access_token and expired_at values are read from it and handed to the success listener instead
 * of loading the page. Each listener setter wraps its callback so that firing any one clears all
 * three, which makes the outcome single-shot.
 */
package kr.co.callalin.android.sns.beanfun

import android.app.Activity
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXJsonUtil
import com.callalin.core_ktx.core.utils.NXPStringUtil

import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.toy.android.ui.NPDialogBase
import kr.co.callalin.toy.android.ui.board.NPWebDialogBase
import kr.co.callalin.toy.android.ui.board.NXPWebDialog

class NUIBeanfunLoginWebDialog : NXPWebDialog() {
    companion object {
        fun newInstance(
            activity: Activity?,
            webInfo: NXPWebInfo
        ): NUIBeanfunLoginWebDialog {
            return NUIBeanfunLoginWebDialog().apply {
                this.arguments = with(Bundle()) {
                    putInt(
                        "android:theme",
                        NPDialogBase.getToyDefaultTheme(activity)
                    )
                    putString("web_info", NXJsonUtil.toJsonString(webInfo))
                    putBoolean("isLegacyUi", true)
                    this
                }
            }
        }
    }

    private var successListener: ((accessToken: String, expiredAt: String) -> Unit)? = null

    private var failListener: (() -> Unit)? = null

    /**
     * The wrapper clears every callback before the caller's code runs, so a later redirect or
     * close event finds null and does nothing.
     */
    fun setSuccessListener(listener: (accessToken: String, expiredAt: String) -> Unit) {
        successListener = {
                accessToken: String,
                expiredAt: String,
            ->
            releaseCallback()
            listener(accessToken, expiredAt)
        }
    }

    fun setFailListener(listener: (() -> Unit)) {
        failListener = {
            releaseCallback()
            listener()
        }
    }

    fun setCloseListener(listener: (() -> Unit)) {
        // closeListener comes from the base dialog and is wrapped the same way, so a close after
        // success or failure is ignored.
        closeListener = {
            releaseCallback()
            listener()
        }
    }

    private fun releaseCallback() {
        successListener = null
        failListener = null
        closeListener = null
    }

    override fun getWebViewClient(): WebViewClient = object : NPWebDialogBase.NPWebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            ToyLog.dd("shouldOverrideUrlLoading: " + request?.url.toString())
            val urlString = request?.url.toString()
            return if (urlString.startsWith("https://galaxy.beanfun.com/webapi/view/")) {
                // Cutting at the first access_token drops the path and any earlier parameters, so
                // for …/view/x?lang=tw&access_token=abc&expired_at=9 the parsed part starts at
                // access_token=abc.
                val startIndex = urlString.indexOf("access_token")
                // Without a token the query stays empty and the caller reports an invalid response
                val query = if (startIndex >= 0) NXPStringUtil.parseQueryString(urlString.substring(startIndex)) else emptyMap()
                val accessToken = query["access_token"] ?: ""
                val expiredAt = query["expired_at"] ?: ""
                successListener?.invoke(accessToken, expiredAt)
                // Returning true stops the WebView from loading the redirect URL, and the listener
                // is called even when the token is empty.
                true
            } else {
                super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    override fun getDialogName(): String = "NUIBeanfunLoginWebDialog"
}
