/*
 * Connects a WebView to the app by reporting page loads to a listener, turning load errors into
 * NUIError values with feedback for the user, and deciding which URLs the WebView may load itself.
 * Navigation from either shouldOverrideUrlLoading overload goes through
 * shouldOverrideUrlLoadingImpl and then handleUrl, which tries scheme actions, the toy open-URL
 * scheme, the in-app allow list, external web links and the http check in that fixed order. The
 * urlRequest property supplies the URL lists and scheme actions for those checks. The
 * schemeActions map gains urlRequest's entries on each check, so they stay after urlRequest
 * changes.
 */
package com.callalin.platform.ui.web

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.util.NXToastUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Web
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import java.net.URISyntaxException
import java.util.Locale

open class NUIWebViewClient(private val context: Context) : WebViewClient() {
    /**
     * Callback that handleUrl runs when a URL must leave the WebView; shouldOverrideUrlLoadingImpl
     * builds one per request that captures that request's URL.
     */
    interface BrowserAction {
        fun openBrowser()
    }

    /**
     * Keys are URL prefixes compared without regard to case. handleURLScheme merges urlRequest's
     * actions into this map on every call, so an entry with the same key as one from urlRequest is
     * replaced by it.
     */
    var schemeActions: MutableMap<String, NUISchemeAction> = mutableMapOf()
    open var webViewListener: NUIWebViewListener? = null
    /**
     * Holds the scheme actions, webLinkURLs and inAppWebLinkURLs lists used by handleUrl; while it
     * is null, only this client's own schemeActions and the toy scheme can take over a URL.
     */
    var urlRequest: NUIWebURLRequest? = null

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        ToyLog.dd("onPageStarted: $url\ntitle:${view.title}")
        webViewListener?.onStartedLoading(url)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        ToyLog.dd("onPageFinished(). url : $url\ntitle:${view.title}\nprogress: ${view.progress}")
        webViewListener?.onFinishedLoading(url)
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        // The super call runs first, then the private overload maps the code and shows the
        // feedback.
        super.onReceivedError(view, errorCode, description, failingUrl)
        onReceivedError(errorCode, description, failingUrl)
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        // HTTP status errors are only logged: no dialog, no toast and no listener call.
        ToyLog.d(Web.WEB_VIEW, "onReceivedHttpError(${view?.url} , ${errorResponse?.statusCode})")
    }

    /**
     * Maps a WebViewClient error code to a pair of toy error code and message, builds an NUIError,
     * shows a toast for network errors or a dialog for the rest, and then notifies the listener.
     */
    private fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
        ToyLog.d(
            Web.WEB_VIEW,
            "onReceivedError. errorCode $errorCode description $description url $failingUrl"
        )

        val applicationContext = context.applicationContext

        // Keeps the raw code and description for the dialog and the error detail, e.g.
        // ERROR_BAD_URL (-12) with description "x" gives "Error Code : -12, x".
        val errMsg = "Error Code : $errorCode, $description"

        val (errCode, errDesc) = when (errorCode) {
            ERROR_AUTHENTICATION -> {
                NXToyErrorCode.WEBVIEW_FAILED_AUTHENTICATION.getCode() to "User authentication failed on server"
            }
            ERROR_BAD_URL -> {
                NXToyErrorCode.WEBVIEW_BAD_URL.getCode() to "Malformed URL"
            }
            // For these two codes getWebViewClientErrorText returns the localized check-network
            // text.
            ERROR_CONNECT, ERROR_UNKNOWN -> {
                NXToyErrorCode.INVALID_NETWORK.getCode() to getWebViewClientErrorText(
                    applicationContext,
                    errorCode
                )
            }
            ERROR_HOST_LOOKUP -> {
                // A null description or one without that marker falls back to INVALID_NETWORK.
                val networkCode = if (description?.contains("ERR_INTERNET_DISCONNECTED") == true) {
                    NXToyErrorCode.NETWORK_UNAVAILABLE.getCode()
                } else {
                    NXToyErrorCode.INVALID_NETWORK.getCode()
                }
                networkCode to NUILocaleManager.getString(
                    applicationContext,
                    R.string.npres_check_network
                )
            }
            ERROR_FAILED_SSL_HANDSHAKE -> {
                NXToyErrorCode.WEBVIEW_FAILED_SSL_HANDSHAKE.getCode() to "Failed to perform SSL handshake"
            }
            ERROR_FILE -> {
                NXToyErrorCode.WEBVIEW_FILE_ERROR.getCode() to "Generic file error"
            }
            ERROR_FILE_NOT_FOUND -> {
                NXToyErrorCode.WEBVIEW_FILE_NOT_FOUND.getCode() to "File not found"
            }
            ERROR_IO -> {
                NXToyErrorCode.WEBVIEW_IO_ERROR.getCode() to "Failed to read or write to the server"
            }
            ERROR_PROXY_AUTHENTICATION -> {
                NXToyErrorCode.WEBVIEW_FAILED_PROXY_AUTHENTICATION.getCode() to "User authentication failed on proxy"
            }
            ERROR_REDIRECT_LOOP -> {
                NXToyErrorCode.WEBVIEW_REDIRECT_LOOP.getCode() to "Too many redirects"
            }
            ERROR_TIMEOUT -> {
                NXToyErrorCode.NETWORK_TIMEOUT.getCode() to "Connection timed out"
            }
            ERROR_TOO_MANY_REQUESTS -> {
                NXToyErrorCode.WEBVIEW_TOO_MANY_REQUESTS.getCode() to "Too many requests during this load"
            }
            ERROR_UNSAFE_RESOURCE -> {
                NXToyErrorCode.WEBVIEW_UNSAFE_RESOURCE.getCode() to "Resource load was cancelled by Safe Browsing"
            }
            ERROR_UNSUPPORTED_AUTH_SCHEME -> {
                NXToyErrorCode.WEBVIEW_UNSUPPORTED_AUTH_SCHEME.getCode() to "Unsupported authentication scheme (not basic or digest)"
            }
            ERROR_UNSUPPORTED_SCHEME -> {
                NXToyErrorCode.WEBVIEW_UNSUPPORTED_SCHEME.getCode() to "Unsupported URI scheme"
            }
            else -> {
                NXToyErrorCode.WEBVIEW_UNKNOWN_ERROR.getCode() to "Unknown Error"
            }
        }

        // The failing URL travels as the message of the cause.
        val error = NUIError(
            code = errCode,
            message = errDesc,
            detail = errMsg,
            cause = Throwable(failingUrl)
        )
        // Network-type codes get a short toast with the mapped message and no dialog; a blank
        // message shows nothing.
        when (error.code) {
            NXToyErrorCode.INVALID_NETWORK.getCode(),
            NXToyErrorCode.NETWORK_UNAVAILABLE.getCode(),
            NXToyErrorCode.NETWORK_TIMEOUT.getCode() -> {
                if (errDesc.isNotBlank())
                    NXToastUtil.show(applicationContext, errDesc, Toast.LENGTH_SHORT)
            }
            else -> {
                // For unknown codes the raw description is shown instead of the formatted errMsg,
                // so a null or blank description means no dialog.
                val message = if (error.code != NXToyErrorCode.WEBVIEW_UNKNOWN_ERROR.getCode()) {
                    error.detail
                } else
                    description
                if (!message.isNullOrBlank()) {
                    val alertDialog = NUIAlertDialog(context)
                    alertDialog.setMessage(message)
                    alertDialog.setPositiveButton(
                        NUILocaleManager.getString(
                            applicationContext,
                            R.string.confirm
                        ), null
                    )
                    alertDialog.show()
                }
            }
        }

        // The listener is called after the toast or dialog, whichever branch ran.
        webViewListener?.onReceivedError(error)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return shouldOverrideUrlLoadingImpl(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // With no request, false lets the WebView load the URL itself.
        if (request == null) return false

        val url = request.url.toString()
        return shouldOverrideUrlLoadingImpl(view, url)
    }

    protected open fun shouldOverrideUrlLoadingImpl(view: WebView?, requestUrl: String?): Boolean {
        // Null or empty URLs are left to the WebView.
        if (requestUrl.isNullOrEmpty()) return false

        val callback = object : BrowserAction {
            override fun openBrowser() {
                if (requestUrl.startsWith("intent://")) {
                    try {
                        val intent = Intent.parseUri(
                            requestUrl,
                            Intent.URI_INTENT_SCHEME
                        ) ?: return
                        // Adding CATEGORY_BROWSABLE and clearing component and selector limits
                        // resolution to activities that accept browsable implicit intents, rather
                        // than a component named by the page.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        val packageManager = context.packageManager
                        // MATCH_DEFAULT_ONLY only finds activities that can take an implicit
                        // intent; if one is found it is started in a new task.
                        val info = packageManager.resolveActivity(
                            intent,
                            PackageManager.MATCH_DEFAULT_ONLY
                        )

                        if (info != null) {
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(intent)
                        } else {
                            // With no handler, the page's browser_fallback_url is opened only when
                            // its normalized scheme is http or https; any other scheme is dropped.
                            if (intent.hasExtra("browser_fallback_url")) {
                                val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                                val fallbackUri = Uri.parse(fallbackUrl).normalizeScheme()
                                if (fallbackUri.scheme == "http" || fallbackUri.scheme == "https") {
                                    context.startActivity(
                                        Intent(
                                            Intent.ACTION_VIEW,
                                            fallbackUri
                                        ).addCategory(Intent.CATEGORY_BROWSABLE)
                                    )
                                }
                            } else {
                                // Without a fallback, the store details page for the intent's
                                // package is opened; with no package nothing happens.
                                val packageName = intent.`package` ?: return
                                val marketIntent = Intent(
                                    Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")
                                )
                                marketIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                                context.startActivity(marketIntent)
                            }
                        }
                    } catch (e: URISyntaxException) {
                        // A malformed intent URI is only logged.
                        ToyLog.d(Web.WEB_VIEW, "parseUri exception:${e.message}")
                    } catch (e: Exception) {
                        // Other failures, such as no activity to start, are only logged.
                        ToyLog.d(Web.WEB_VIEW, "startActivity exception:${e.message}")
                    }
                } else {
                    // Any non-intent URL is handed to whatever app handles ACTION_VIEW for it.
                    try {
                        val intent = Intent(
                            Intent.ACTION_VIEW, Uri.parse(
                                requestUrl
                            )
                        )
                        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        ToyLog.d(Web.WEB_VIEW, "Exception occurred while openBrowser :$e")
                        e.printStackTrace()
                    }
                }
            }
        }

        return handleUrl(requestUrl, callback)
    }

    open fun handleUrl(url: String, action: BrowserAction): Boolean {
        if (url.isBlank()) return false
        // A prefix check, so "about:blank" with a fragment also stays in the WebView.
        if (url.startsWith("about:blank")) return false

        if (handleURLScheme(url)) return true

        if (handleToyScheme(url)) return true

        if (urlRequest != null && !urlRequest?.inAppWebLinkURLs.isNullOrEmpty()) {
            return handleInAppWebLink(url, action)
        }

        if (handleWebLink(url)) return true

        // NXToyUIWebLinkURLs 에 포함되지 않은 http 링크는 내부에서 처리합니다.
        if (url.startsWith("http")) return false

        action.openBrowser()
        return true
    }

    private fun handleURLScheme(url: String): Boolean {
        urlRequest?.schemeActions?.let { schemeActions.putAll(it) }
        if (schemeActions.isEmpty()) return false

        // 스킴을 대소문자 구분없이 확인하기 위해 소문자로 변환합니다.
        val currentLower = url.lowercase(Locale.getDefault())

        for (scheme in schemeActions.keys) {
            if (!currentLower.startsWith(scheme.lowercase(Locale.getDefault()))) continue

            val action = schemeActions[scheme] ?: continue
            val listener = action.schemeActionListener

            // ? 뒤의 문자열을 data 로 전달합니다.
            val data = url.split("?").let { if (it.size >= 2) it[1] else "" }
            ToyLog.d(
                Web.WEB_VIEW,
                "Call scheme : $scheme / data : $data / action : $listener"
            )
            listener.actionPerformed(scheme, data)
            return true
        }

        return false
    }

    /**
     * The first matching prefix opens the URL in an external app; true is returned even if
     * startActivity throws.
     */
    private fun handleWebLink(url: String): Boolean {
        val webLinkURLs = urlRequest?.webLinkURLs
        if (webLinkURLs.isNullOrEmpty()) return false

        // 대소문자 구분 없이 비교하기 위해 소문자로 변환합니다.
        val currentLower = url.lowercase(Locale.getDefault())

        for (link in webLinkURLs) {
            if (!currentLower.startsWith(link.lowercase(Locale.getDefault()))) continue

            try {
                val intent = Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        url
                    )
                )
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                context.startActivity(intent)
            } catch (e: Exception) {
                ToyLog.d(Web.WEB_VIEW, "Exception occurred while startActivity :$e")
                e.printStackTrace()
            }

            return true
        }

        return false
    }

    /**
     * A matching prefix always consumes the URL, even when it has no usable url parameter.
     */
    private fun handleToyScheme(url: String): Boolean {
        val currentLower = url.lowercase(Locale.getDefault())
        if (currentLower.startsWith("toy://webview/openurl?")) {
            handleToyOpenUrlScheme(url)
            return true
        }
        return false
    }

    private fun handleToyOpenUrlScheme(currentUrl: String) {
        val openUrl: String
        try {
            val uri = Uri.parse(currentUrl)
            val urlParam = uri.getQueryParameter("url") // handles URL-decoding

            // A missing or blank parameter ends the call without opening anything.
            if (urlParam.isNullOrBlank()) return

            openUrl =
                urlParam
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        try {
            val intent = Intent(
                Intent.ACTION_VIEW, Uri.parse(
                    openUrl
                )
            )
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A URL matching any allowed prefix stays in the WebView. Every other URL, http or not, goes
     * to the browser action.
     */
    private fun handleInAppWebLink(url: String, action: BrowserAction): Boolean {
        // 현재 URL을 소문자로 변환해서 대소문자 구분없이 비교할 수 있겠네요.
        val currentURLLowerCase = url.lowercase(Locale.getDefault())

        urlRequest?.let { urlRequest ->
            for (link in urlRequest.inAppWebLinkURLs) {
                if (currentURLLowerCase.startsWith(link.lowercase(Locale.getDefault()))) {
                    return false
                }
            }
        }

        action.openBrowser()
        return true
    }

    /**
     * Returns the localized check-network text for three codes and an empty string otherwise;
     * onReceivedError only calls it with ERROR_CONNECT or ERROR_UNKNOWN.
     */
    private fun getWebViewClientErrorText(context: Context, errorCode: Int): String {
        return when (errorCode) {
            ERROR_CONNECT, ERROR_HOST_LOOKUP, ERROR_UNKNOWN -> NUILocaleManager.localizedContext(context).getString(
                R.string.npres_check_network
            )
            else -> {
                ""
            }
        }
    }

}
