/*
 * Wraps a platform WebView in a FrameLayout with a progress bar drawn over it, and routes loading,
 * navigation and JavaScript bridge calls to that inner WebView. The constructor creates the page
 * client and chrome client first, then builds and configures the WebView, then adds both child
 * views. Each load stores its request on the current page client before the page is fetched.
 * Bridge objects are kept in a list as well as registered on the WebView.
 */
package com.callalin.platform.ui.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface

open class NUIWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Reads whatever the inner WebView reports, so it is null until a page has been requested.
     */
    val url: String?
        get() = webView.url

    /**
     * Starts empty, so the loop in initWebView registers nothing during construction. Objects
     * added later are both stored here and registered at once.
     */
    private val javascriptInterfaces: MutableList<NUIWebJavascriptInterface> by lazy {
        mutableListOf()
    }

    open var webViewClient: NUIWebViewClient
        get() = _webViewClient
        set(value) {
            _webViewClient = value
            webView.webViewClient = value
        }

    internal open var chromeClient: NUIWebChromeClient
        get() = _chromeClient
        set(value) {
            _chromeClient = value
            webView.webChromeClient = value
        }

    internal val progressBar: NUIProgressBar by lazy { NUIProgressBar(context) }

    /**
     * Fixed at false, so onResume and onPause leave the WebView's JavaScript timers running.
     */
    private val enableWebViewTimer: Boolean by lazy { false }

    private var _webViewClient : NUIWebViewClient
    var webViewListener : NUIWebViewListener? = null

    private var _chromeClient : NUIWebChromeClient

    var webView : WebView

    init {
        // This is a static, process-wide switch, so it affects every WebView in the app, and it is
        // turned on only in debuggable builds when that package is installed.
        if((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0 &&
            NXPackageUtil.isToyControllerAppInstalled(context.packageManager)) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        _webViewClient = NUIWebViewClient(context)
        // The double-bang throws while the view is being built if the context chain holds no
        // Activity, so the view must be created from an Activity-backed context.
        _chromeClient = NUIWebChromeClient(activity!!)

        // Both clients are assigned before this block because initWebView reads them through the
        // webViewClient and chromeClient getters.
        webView = WebView(context).apply {
            initWebView(this)
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }

        this.addView(webView)
        // The bar is added after the WebView, which already puts it on top; bringToFront keeps it
        // there.
        this.addView(progressBar)
        progressBar.bringToFront()
    }

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    internal open fun initWebView(webView: WebView) {
        webView.settings.also {
            it.cacheMode = WebSettings.LOAD_NO_CACHE
            it.javaScriptEnabled = true
            it.javaScriptCanOpenWindowsAutomatically = true
            // Together with the previous setting, this lets window.open requests reach the chrome
            // client instead of replacing the current page.
            it.setSupportMultipleWindows(true)
            it.domStorageEnabled = true
            it.databaseEnabled = true
            it.useWideViewPort = true
            it.loadWithOverviewMode = true
            it.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        webView.webViewClient = webViewClient
        webView.webChromeClient = chromeClient

        // 파일 다운로드 이벤트를 추가한다.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // Needed to start the viewer outside the current task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity?.startActivity(intent)
            } catch (e: Exception) {
                ToyLog.dd("Exception occurred while in download link : $e")
                e.printStackTrace()
            }
        }

        // JavascriptInterface
        javascriptInterfaces.forEach {
            webView.addJavascriptInterface(it, it.name)
        }
    }

    fun onResume() {
        if(enableWebViewTimer) {
            webView.resumeTimers()
        }
    }

    fun onPause() {
        if(enableWebViewTimer) {
            webView.pauseTimers()
        }
    }

    protected val activity: Activity?
        get() {
            var context = context
            // Unwraps one layer per pass, for example a theme wrapper around an Activity resolves
            // after a single step.
            while (context !is Activity && context is ContextWrapper) {
                context = context.baseContext as ContextWrapper
            }
            return if (context is Activity) context else null
        }

    @SuppressLint("JavascriptInterface")
    fun addJavascriptInterface(javascriptInterface: NUIWebJavascriptInterface) {
        javascriptInterfaces.add(javascriptInterface)
        webView.addJavascriptInterface(
            javascriptInterface,
            javascriptInterface.name
        )
    }

    fun load(url: String) {
        // An empty URL is ignored without touching the WebView.
        if(url.length == 0) return
        load(NUIWebURLRequest(url))
    }

    fun load(request: NUIWebURLRequest) {
        val url = request.url
        if (url.isEmpty()) return

        webView.also {webView ->
            val webViewClient = webViewClient.apply {
                this.urlRequest = request
            }
            webView.webViewClient = webViewClient
            val requestHeader = request.requestHeader
            // Headers are sent only when the map has at least one entry; otherwise a plain load is
            // done.
            if (!requestHeader.isNullOrEmpty()) {
                webView.loadUrl(url, requestHeader)
            } else {
                webView.loadUrl(url)
            }
        }
    }

    fun reload() {
        webView.reload()
    }

    fun canGoBack(): Boolean {
        return webView.canGoBack()
    }

    fun goBack() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            // With no history left, the chrome client's delegate is asked to close the window; if
            // no delegate is set, nothing happens.
            chromeClient.delegate?.closeWindow()
        }
    }

    fun postUrl(url: String, postData: ByteArray) {
        webView.postUrl(url, postData)
    }

    fun stopLoading() {
        webView.stopLoading()
    }

    fun clearCache(includeDiskFiles: Boolean) {
        webView.clearCache(includeDiskFiles)
    }

    fun removeJavascriptInterface(interfaceName: String) {
        // Only the WebView registration is dropped; the object stays in javascriptInterfaces.
        webView.removeJavascriptInterface(interfaceName)
    }

    fun destroy() {
        // Only the inner WebView is destroyed; this frame and its progress bar stay attached.
        webView.destroy()
    }
}
