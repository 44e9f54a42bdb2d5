/*
 * Shows community pages in a web view and sorts the links they open. A URL on another host whose
 * first path segment matches the community alias turns into a tab change or page request on the
 * link handler. Other aliases open in the external browser. The "sdk" path segment, the
 * "community" host, hostless URLs and any URL during in-sign SSO are not turned into tabs or
 * handler pages. The nested in-sign variant adds a floating back button and sets the SSO flag
 * before loading its URL.
 */
package com.callalin.platform.ui.community

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebChromeClient
import com.callalin.platform.ui.web.NUIWebURLRequest
import com.callalin.platform.ui.web.NUIWebView
import com.callalin.platform.ui.web.NUIWebViewClient
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

@SuppressLint("ViewConstructor")
internal open class NUICommunityWebView(
    val applicationContext: Context,
    open val communityInfo: NUICommunityInfo,
    private val handler: NUICommunityLinkHandler
) : NUIWebView(applicationContext), NUIWebViewListener {

    open val linkHandler: NUICommunityLinkHandler
        get() = handler

    /**
     * These property initializers run before the init block below, so the clients exist by the
     * time they are registered with webView.
     */
    override var webViewClient: NUIWebViewClient = NUICommunityWebViewClient(applicationContext)

    /**
     * Needs a non-null activity from the base view when it is built, and throws otherwise.
     */
    override var chromeClient: NUIWebChromeClient = NUIWebChromeClient(activity!!).also {
        it.setFileChooserPermissionTitle(
            NUILocaleManager.localizedContext(context)
                .getString(R.string.npres_community_runtime_permission_title))
    }

    /**
     * While true, handleUrl passes every URL to the superclass.
     */
    var isInSignSSO = false

    init {
        webView.settings.setSupportMultipleWindows(false)
        webView.setWebViewClient(webViewClient)
        webView.setWebChromeClient(chromeClient)
    }

    public override fun onStartedLoading(url: String?) {
        progressBar.isVisible = true
    }

    public override fun onFinishedLoading(url: String?) {
        progressBar.isVisible = false
    }

    public override fun onReceivedError(result: NUIError?) {

    }

    fun currentPageUrl(): String {
        // Gives an empty string when nothing has loaded.
        return webView.url ?: ""
    }

    private inner class NUICommunityWebViewClient(context: Context) : NUIWebViewClient(context) {
        override var webViewListener: NUIWebViewListener? = this@NUICommunityWebView
        override fun handleUrl(url: String, action: BrowserAction): Boolean {
            val uri = Uri.parse(url)
            val paths = uri.pathSegments
            val host = uri.host
            // Only URLs with a host that is not "community" get sorted here, unless in-sign SSO is
            // running.
            if (!NXStringUtil.isNull(host) && "community" != host && !isInSignSSO) {
                val path = if (paths != null && paths.size > 0) paths[0] else ""
                if ("sdk".equals(path, ignoreCase = true)) {
                    // Returns false for "sdk" paths without going to the link handler or the
                    // superclass.
                    return false
                }
                if (communityInfo.alias != path) {
                    linkHandler.openBrowser(uri)
                    return true
                }
                // The second path segment names the target page, for example alias/notice?id=a b
                // gives tab "notice" with extras {id: "a+b"}.
                val tab = if (paths.size >= 2) paths[1] else null
                val extras = hashMapOf<String, Any?>()
                for (parameter in uri.queryParameterNames) {
                    var encodedParameter: String? = null
                    try {
                        // Encodes each query value again as UTF-8. If encoding fails, the key is
                        // still added with a null value.
                        encodedParameter = URLEncoder.encode(
                            uri.getQueryParameter(parameter), "UTF-8"
                        )
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    extras[parameter] = encodedParameter
                }


                // A missing, empty or "main" segment goes back to the home tab instead of a page
                // request.
                if (tab.isNullOrEmpty() || tab == "main") {
                    linkHandler.changeTab(NUICommunityDialog.NUICommunityTab.HOME)
                } else {
                    linkHandler.handlePage(tab, extras)
                }
                return true
            }
            return super.handleUrl(url, action)
        }
    }

    fun appendUserAgent(userAgent: String) {
        webView.settings.apply {
            // Adds the text directly with no separator, so callers must supply their own leading
            // space.
            userAgentString = "$userAgentString$userAgent"
        }
    }

    /**
     * Full-screen web view for the in-sign SSO flow with a back button in the bottom-end corner.
     */
    internal class NUICommunityInsignWebView(
        applicationContext: Context,
        communityInfo: NUICommunityInfo,
        handler: NUICommunityLinkHandler
    ) : NUICommunityWebView(applicationContext, communityInfo, handler) {

        lateinit var insignWebUrl: String
        /**
         * Must be set before the back button is tapped, or the lateinit read throws.
         */
        lateinit var backButtonClickListener: () -> Unit

        init {
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            appendUserAgent(" TOYSDK-MOBILE/1.6.6")
            val backButton = ImageButton(applicationContext).apply {
                // The button is 44dp square with 20dp right and bottom margins.
                layoutParams = FrameLayout.LayoutParams(
                    44f.dpToPx().toInt(), 44f.dpToPx().toInt()
                ).apply {
                    gravity = Gravity.END or Gravity.BOTTOM
                    rightMargin = 20f.dpToPx().toInt()
                    bottomMargin = 20f.dpToPx().toInt()
                }
                background = null
                setImageResource(R.drawable.ic_community_insignweb_back)
                setOnClickListener(object : NUIClickListener() {
                    override fun onSwallowClick(view: View) {
                        backButtonClickListener.invoke()
                    }
                })
            }
            addView(backButton)
        }

        fun loadInSignSSOUrlOnInApp(
            urlRequest: NUIWebURLRequest
        ) {
            // The flag is set before loading, so links opened by this page skip the community link
            // sorting.
            isInSignSSO = true
            insignWebUrl = urlRequest.url
            load(urlRequest)
        }
    }
}
