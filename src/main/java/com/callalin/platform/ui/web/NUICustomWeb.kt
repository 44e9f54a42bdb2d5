/*
 * Keeps at most one WebView, created on the first show and reused until close destroys it. show
 * enables JavaScript and routes page start and finish to the web view listener. It then lays the
 * view over the activity's content inside the configured margins and loads the request. While no
 * view exists, load and goBack do nothing and canGoBack returns false.
 */
package com.callalin.platform.ui.web

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import com.callalin.platform.ui.web.interfaces.INUIWeb
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener

/**
 * The custom web (INUIWeb): the SDK's WebView laid over the activity's content, inside the margins
 * of its settings, until it is closed.
 */
class NUICustomWeb : INUIWeb {
    override var webSettings: NUIWebSettings = NUIWebSettings()
    private var webView: WebView? = null
    private var closeListener: (() -> Unit)? = null
    private var webViewListener: NUIWebViewListener? = null

    override fun show(activity: Activity, url: String) = show(activity, NUIWebURLRequest(url))

    @SuppressLint("SetJavaScriptEnabled")
    override fun show(activity: Activity, request: NUIWebURLRequest) {
        // Because the view is reused, a second show moves the same view from its old parent into
        // the new activity's content.
        val view = webView ?: WebView(activity).also { webView = it }
        view.settings.javaScriptEnabled = true
        view.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                webViewListener?.onStartedLoading(url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                webViewListener?.onFinishedLoading(url)
            }
        }
        // Margins are read on each show, so settings changed between shows apply to the next one.
        val margins = webSettings.margins
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.setMargins(margins.left, margins.top, margins.right, margins.bottom)
        (view.parent as? ViewGroup)?.removeView(view)
        activity.findViewById<ViewGroup>(android.R.id.content).addView(view, params)
        load(request)
    }

    override fun load(url: String) = load(NUIWebURLRequest(url))

    override fun load(request: NUIWebURLRequest) {
        // A request without headers is loaded with an empty header map.
        webView?.loadUrl(request.url, request.requestHeader ?: emptyMap())
    }

    override fun goBack() {
        webView?.goBack()
    }

    override fun canGoBack(): Boolean = webView?.canGoBack() == true

    override fun close() {
        val view = webView ?: return
        // The field is cleared before the view is destroyed, so a second close returns at once and
        // the close listener runs once per shown view.
        webView = null
        (view.parent as? ViewGroup)?.removeView(view)
        view.destroy()
        closeListener?.invoke()
    }

    override fun setCloseListener(closeListener: () -> Unit) {
        this.closeListener = closeListener
    }

    override fun setWebViewListener(webViewListener: NUIWebViewListener) {
        this.webViewListener = webViewListener
    }
}
