/*
 * Hosts a web page inside a full-screen dialog, with a toolbar that holds a title, a back button
 * and a close button. createView registers the JavaScript bridges and builds the web view through
 * createWindow. It then runs initContent, which trims the completion URL, chooses how to request
 * the page from webInfo and wires the header buttons. Page-load callbacks update the progress bar,
 * the title and the back button. Back navigation first walks the page history, then removes
 * stacked web views from webViewContainer, and dismisses the dialog at the completion URL or once
 * nothing is left. webInfo must be assigned before createView runs, because createView and
 * initContent read it without checking.
 */
package com.callalin.platform.ui.web

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Web
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientContainerChecker
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientDelegate
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface

import java.nio.charset.Charset
import java.util.Locale

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * Subclasses supply screenName and may override requestTag, schemeActions, getWebViewClient and
 * the view fields; titleView, toolbar, backButton, closeButton and webViewContainer are used only
 * through null-safe calls.
 */
internal abstract class NUIWebDialogBase : NUIDialogBase(), NUIWebViewListener,
    NUIWebChromeClientDelegate, NUIWebChromeClientContainerChecker, NUIProgressView<NUIProgressBar> {

    companion object {
        protected const val KEY_URL = "url"
        protected const val KEY_TITLE = "title"
        /**
         * These two names are removed by hand in closeWindow and onDestroy; NUIMetaInfoInterface
         * registers itself under META_INFO_INTERFACE_NAME.
         */
        private const val GALLERY_INTERFACE_NAME = "Android"
        private const val META_INFO_INTERFACE_NAME = "npaInfo"
        @JvmStatic
        protected val KEY_WEB_INFO = "web_info"
    }

    /**
     * Lets a page call getMetaInfo to get a JSON string with the OS release, the device model and
     * an sdk value; on a JSONException it returns an empty JSON object instead.
     */
    private class NUIMetaInfoInterface : NUIWebJavascriptInterface {
        override val name: String = META_INFO_INTERFACE_NAME

        @JavascriptInterface
        fun getMetaInfo(): String {
            return try {
                val result = JSONObject()
                result.put("os", "Android ${Build.VERSION.RELEASE}")
                result.put("device", Build.MODEL)
                result.put("sdk", "1.6.6")
                result.toString()
            } catch (error: JSONException) {
                error.printStackTrace()
                JSONObject().toString()
            }
        }
    }

    /**
     * Called from onDismiss with this dialog's screenName and requestTag.
     */
    open var closeListener: ((screenName: String, requestTag: Int) -> Unit)? = null
    lateinit var webInfo: NUIWebInfo
    private var completionUrl: String? = null
    var titleView: TextView? = null
    var toolbar: LinearLayout? = null
    var backButton: View? = null
    var closeButton: View? = null
    open var webViewContainer: FrameLayout? = null
    open lateinit var currentWebView: NUIWebView
    /**
     * Starts with the meta-info bridge. createWindow attaches the list as it stands when it runs,
     * so bridges added later reach only web views built after the add.
     */
    private val javascriptInterfaces: MutableList<NUIWebJavascriptInterface> by lazy {
        mutableListOf<NUIWebJavascriptInterface>(NUIMetaInfoInterface())
    }

    /**
     * Holds the pending delayed toolbar check; each onToolbarVisibleChange call replaces it, and
     * onDismiss and closeWindow cancel it.
     */
    var job: Job? = null
    var lastScrollY = 0
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used as the origin for measuring swipe
     * distance in touchListener.
     */
    private var mDownX: Float = 0f
    private var mDownY: Float = 0f

    open val requestTag: Int = NXToyRequestTag.CloseWeb.value

    open var schemeActions: MutableMap<String, NUISchemeAction> = mutableMapOf()

    /**
     * Follows currentWebView, so after closeWindow promotes another web view the progress bar
     * switches with it; reading it before currentWebView is set throws
     * UninitializedPropertyAccessException.
     */
    override val progressView: NUIProgressBar
        get() = currentWebView.progressBar

    /**
     * Call this before createView or createWindow so the bridge is attached to the new web view.
     */
    fun addJavascriptInterface(javascriptInterface: NUIWebJavascriptInterface) {
        javascriptInterfaces.add(javascriptInterface)
    }

    protected val pageServerUrl: String by lazy { "" }
    private val enableWebViewTimer: Boolean by lazy { false }

    open val managedViewIdList: List<Int> = emptyList()
    /**
     * Passes the web view's y position into onToolbarVisibleChange on each scroll change, once
     * currentWebView exists.
     */
    val oldScrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        if (::currentWebView.isInitialized) {
            onToolbarVisibleChange(currentWebView.webView.y.toInt())
        }
    }
    /**
     * Milliseconds onToolbarVisibleChange waits before comparing scroll positions.
     */
    private val scrollCheckDelay: Long = 100

    /**
     * Lazy, so every web view that createWindow builds for this dialog shares one client instance.
     */
    private val webViewClientDelegate: NUIWebViewClient by lazy {
        getWebViewClient()
    }
    /**
     * Built once, when the dialog is constructed; the locale code has underscores replaced by
     * hyphens, e.g. "en_US" becomes "en-US".
     */
    protected val toyHeader: Map<String, String> = buildMap {
        put("x-toy-locale", NUILocaleManager.getLocale().localeCode.replace("_", "-"))

        val toyClientId = NXToyCommonPreferenceController.getInstance().serviceClientId
        put("x-toy-client-id", toyClientId)
    }

    /**
     * Returns an empty URL before webInfo is set. For in-sign SSO pages it wraps the target URL
     * with the valid session's token (empty if there is no session) and the stored locale.
     */
    protected fun getUrl(): String = when (::webInfo.isInitialized) {

        false -> {
            ""
        }

        true -> {
            when (webInfo.inSignSSO) {
                true -> {
                    NXPStringUtil.createInSignSSOUrlString(
                        NXToySessionManager.getInstance().validSession?.nptoken ?: "",
                        webInfo.url ?: "",
                        NXToyCommonPreferenceController.getInstance().locale
                    )
                }

                else -> {
                    webInfo.url ?: ""
                }
            }
        }
    }

    /**
     * Returns "" before webInfo is set; otherwise it returns webInfo.postData, which may be null.
     */
    protected fun getPostData(): String? {
        return if (::webInfo.isInitialized) webInfo.postData else ""
    }

    /**
     * Returns null before webInfo is set. For event pages it writes the event headers into
     * webInfo.headers itself, so that map keeps those keys; when the map is null, nothing is added
     * and null is returned.
     */
    protected fun getHeaders(): MutableMap<String, String>? {
        return when (::webInfo.isInitialized) {
            false -> {
                null
            }

            true -> {
                when (webInfo.isEventWeb) {
                    true -> {
                        webInfo.headers.also {
                            it?.putAll(getEventToyHeader())
                        }
                    }

                    else -> {
                        webInfo.headers
                    }
                }
            }
        }
    }

    internal open fun getWebViewClient(): NUIWebViewClient {
        return NUIWebViewClient(activity)
    }

    /**
     * Values are read from the current session at call time; a missing session yields empty
     * strings for the session fields.
     */
    private fun getEventToyHeader(): Map<String, String> {
        val nxToySession = NXToySessionManager.getInstance().session
        return buildMap {
            put("x-toy-npsn", nxToySession?.userId ?: "")
            put("x-toy-nptoken", nxToySession?.nptoken ?: "")
            put("x-toy-npacode", nxToySession?.npaCode ?: "")
            put("x-toy-country", NUILocaleManager.getCountry().countryCode)
            put("x-toy-language", NUILocaleManager.getLocale().localeCode)
            put("x-toy-os", "Android_${Build.VERSION.RELEASE}")
        }
    }

    /**
     * Order matters here: the gallery bridge is added before createWindow so it gets attached;
     * createWindow sets currentWebView before initContent loads into it; completionUrl is copied
     * only after initContent has normalized it.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        dialog!!.setOwnerActivity(activity)
        // a page picks an image: its content URI ("" for none) and the page's params go to the page's onGalleryResult
        addJavascriptInterface(NUIGalleryJsInterface(activity, null) { result, params ->
            evaluateJavascript("onGalleryResult(${JSONObject.quote(result)}, ${JSONObject.quote(params)});")
        })

        currentWebView = createWindow()

        initContent(dialog!!)
        this.completionUrl = this.webInfo.completionUrl
        return currentWebView.rootView
    }

    /**
     * pauseTimers and resumeTimers act on every WebView in the process, not only this one; both
     * run only when enableWebViewTimer is set.
     */
    override fun onPause() {
        super.onPause()
        if (!::currentWebView.isInitialized) return

        if (this.enableWebViewTimer) {
            currentWebView.webView.pauseTimers()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!::currentWebView.isInitialized) return

        if (this.enableWebViewTimer) {
            currentWebView.webView.resumeTimers()
        }
    }

    /**
     * If splitting the completion URL throws, the error is only printed and loading still goes
     * ahead.
     */
    open fun initContent(dialog: Dialog) {
        try {
            // keep only the part before the query string, lowercased
            webInfo.completionUrl = webInfo.completionUrl?.split("?")?.getOrNull(0)?.lowercase()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        loadURL(getUrl())
        dialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )

        setHeaderButtonClickListener()
    }

    /**
     * Logs the URL and returns if either the web view or webInfo is missing. The branches take
     * priority in this order: event pages load with event headers even when post data exists, post
     * data beats custom headers, and a plain load is the fallback.
     */
    open fun loadURL(url: String) {
        ToyLog.dd("Web dialog load url. url:$url")
        if (!::currentWebView.isInitialized || !::webInfo.isInitialized) {
            return
        }

        if (webInfo.isEventWeb) {
            val urlRequest: NUIWebURLRequest = NUIWebURLRequest(url).apply {
                requestHeader = getHeaders()
            }
            currentWebView.load(urlRequest)
        } else if (getPostData()?.isNotEmpty() == true) {
            // The body is sent as UTF-8 bytes.
            currentWebView.postUrl(url, (getPostData() ?: "{}").toByteArray(Charset.forName("UTF-8")))
        } else if (webInfo.headers?.isNotEmpty() == true) {
            val urlRequest: NUIWebURLRequest = NUIWebURLRequest(url).apply {
                requestHeader = webInfo.headers
            }
            currentWebView.load(urlRequest)
        } else {
            currentWebView.load(NUIWebURLRequest(url))
        }
    }

    /**
     * An empty script is logged and dropped. The call is posted to the web view's queue so it runs
     * on the UI thread after pending work, and its result is only logged.
     */
    fun evaluateJavascript(script: String) {
        if (script.isEmpty()) {
            ToyLog.d(Web.WEB_VIEW, "failed evaluate javascript. script is null.")
            return
        }

        if (!::currentWebView.isInitialized) {
            return
        }

        currentWebView.post {
            currentWebView.webView.evaluateJavascript(script) { resultCallback ->
                ToyLog.d(
                    Web.WEB_VIEW,
                    "evaluateJavascript resultCallback:$resultCallback"
                )
            }
        }
    }

    /**
     * Builds a new web view with the shared client and this dialog as its listener and chrome
     * delegate, attaches the current bridges, and stacks it in webViewContainer (when present). It
     * also makes the new view currentWebView, so later loads, back presses and closeWindow act on
     * it.
     */
    override fun createWindow(): NUIWebView {
        return NUIWebView(activity).apply webView@{
            val client = webViewClientDelegate.apply {
                this.schemeActions = this@NUIWebDialogBase.schemeActions
                this.webViewListener = this@NUIWebDialogBase
            }
            this.webViewClient = client
            this.chromeClient.delegate = this@NUIWebDialogBase
            this.layoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )

            for (javascriptInterface in this@NUIWebDialogBase.javascriptInterfaces) {
                this@webView.addJavascriptInterface(javascriptInterface)
            }

            this@NUIWebDialogBase.webViewContainer?.addView(this@webView)
            this@NUIWebDialogBase.currentWebView = this@webView
        }
    }

    /**
     * Works only when a toolbar exists. A mostly vertical move of more than 10 px shows the
     * toolbar on a downward swipe and hides it on an upward one. Example: down at (100, 500) and
     * moving to (103, 480) gives moveY -20 and disX 3, so the toolbar is hidden. The listener
     * returns false so the view still handles the touch.
     */
    @SuppressLint("ClickableViewAccessibility")
    @JvmField
    protected val touchListener =
        View.OnTouchListener { _, event ->
            if (toolbar == null) {
                return@OnTouchListener false
            }
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    mDownY = event.rawY
                    mDownX = event.rawX
                }
                MotionEvent.ACTION_MOVE -> {
                    val moveY = event.rawY - mDownY
                    val disX = abs(event.rawX - mDownX)
                    val disY = abs(moveY)
                    if (disX < disY && disY > 10f) {
                        showToolbar(moveY > 0)
                    }
                }
                else -> {}
            }
            return@OnTouchListener false
        }

    /**
     * Calls performClick on every touch event it receives and returns true, so the view's own
     * touch handling never runs.
     */
    @JvmField
    protected val toolbarTouchListener =
        View.OnTouchListener { view, _ ->
            view.performClick()
            true
        }

    override fun onStartedLoading(url: String?) {
        showProgress()
    }

    override fun onReceivedError(error: NUIError?) {
    }

    /**
     * Refreshes the title and the back button once the page has loaded; nothing happens if no web
     * view exists yet.
     */
    override fun onFinishedLoading(url: String?) {
        if (!::currentWebView.isInitialized) return

        hideProgress()
        setTitle(currentWebView.webView)

        checkCanGoBack(url ?: "", currentWebView)
    }

    /**
     * The back button is hidden at the completion URL or when webInfo asks for it. Otherwise it
     * shows when more than one web view is stacked or the page has history. This reads webInfo
     * directly, so webInfo must already be set.
     */
    open fun checkCanGoBack(url: String, view: NUIWebView) {
        this.backButton?.apply {
            this.visibility =
                if (isCompletionUrl(url) || webInfo.isBackButtonHidden) {
                    View.INVISIBLE
                } else if ((webViewContainer?.childCount ?: 0) > 1 || view.canGoBack()) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
        }
    }

    protected fun setHeaderButtonClickListener() {
        this.backButton?.apply {
            this.setOnClickListener {
                onBackPressed()
            }
        }

        this.closeButton?.apply {
            this.setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * The steps run in order: at the completion URL the dialog dismisses, otherwise the page goes
     * back in history, otherwise the top stacked web view closes, and with no container children
     * the dialog dismisses.
     */
    override fun onBackPressed() {
        hideProgress()

        if (!::currentWebView.isInitialized) {
            return
        }

        when (isCompletionUrl(currentWebView.url)) {
            true -> {
                dismiss()
            }

            false -> {
                if (currentWebView.canGoBack()) {
                    currentWebView.goBack()
                } else if ((webViewContainer?.childCount ?: 0) > 0) {
                    closeWindow()
                } else {
                    dismiss()
                }
            }
        }
    }

    /**
     * Tears down the current web view and removes it from the container. Then it either promotes
     * the child returned by getChild, refreshing the back button and title, or dismisses when no
     * child is left. Exceptions are printed, not rethrown.
     */
    override fun closeWindow() {
        if (!::currentWebView.isInitialized) {
            return
        }

        try {
            currentWebView.apply webview@{
                this.stopLoading()
                this.load("about:blank")
                this.clearCache(true)
                this.destroyDrawingCache()
                this.removeJavascriptInterface(GALLERY_INTERFACE_NAME)
                this.removeJavascriptInterface(META_INFO_INTERFACE_NAME)

                this.destroy()
                this.removeAllViews()
                this@NUIWebDialogBase.webViewContainer?.removeView(this)
            }

            lastScrollY = 0
            this.job?.cancel()
            this.job = null

            // This runs after the removal above, so the count covers only the remaining web views.
            if ((this.webViewContainer?.childCount ?: 0) != 0) {
                currentWebView = this.webViewContainer!!.getChild()
                this.checkCanGoBack(
                    currentWebView.url ?: "",
                    currentWebView
                )

                setTitle(currentWebView.webView)
            } else {
                dismiss()
            }
        } catch (error: Exception) {
            error.printStackTrace()
        }
    }

    /**
     * Empties the container before removing the two named bridges from the current web view.
     */
    override fun onDestroy() {
        super.onDestroy()
        if ((this.webViewContainer?.childCount ?: 0) != 0) {
            this.webViewContainer?.removeAllViews()
        }

        if (!::currentWebView.isInitialized) {
            return
        }

        this.currentWebView.webView.apply {
            this.removeJavascriptInterface(GALLERY_INTERFACE_NAME)
            this.removeJavascriptInterface(META_INFO_INTERFACE_NAME)
        }
    }

    /**
     * Debounces scroll changes: each call cancels the previous check, and after scrollCheckDelay
     * the toolbar is shown only if the web view's scrollY still equals the recorded value and that
     * value is 0. Example: calls with 40 and then 0 within 100 ms leave one check, which shows the
     * toolbar if scrollY is 0.
     */
    internal fun onToolbarVisibleChange(scrollY: Int) {
        if (!::currentWebView.isInitialized) {
            return
        }

        lastScrollY = scrollY
        job?.cancel()
        job = CoroutineScope(Dispatchers.Main).launch {
            delay(scrollCheckDelay)
            if (currentWebView.webView.scrollY == lastScrollY) {
                if (lastScrollY == 0) {
                    showToolbar(true)
                }
            }
        }
    }

    private fun isCompletionUrl(url: String?): Boolean {
        return if (!(url.isNullOrBlank()) && !(this.completionUrl.isNullOrBlank())) {
            url.lowercase(Locale.getDefault()).startsWith(completionUrl ?: "")
        } else {
            false
        }
    }

    internal fun isWebInfoInitialized(): Boolean {
        return ::webInfo.isInitialized
    }

    /**
     * Prefers webInfo's title and falls back to the page's own title when webInfo is unset or its
     * title is empty.
     */
    internal fun setTitle(webView: WebView?) {
        when (!::webInfo.isInitialized || webInfo.title.isNullOrEmpty()) {
            true -> titleView?.text = webView?.title
            else -> titleView?.text = webInfo.title
        }
    }

    /**
     * Replaces the container's layout params with new ConstraintLayout params, so the container's
     * parent must be a ConstraintLayout and any earlier params are dropped. The bottom is
     * constrained to the toolbar's id when the toolbar is visible, and to 0 otherwise.
     */
    protected fun showToolbar(isShow: Boolean) {
        this.toolbar?.let {
            it.visibility = if (isShow) View.VISIBLE else View.GONE

            webViewContainer?.let { frame ->
                val params = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
                params.apply {
                    this.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    this.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    this.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    this.bottomToTop = if (it.visibility == View.VISIBLE) it.id else 0
                }

                frame.layoutParams = params
            }
        }
    }

    /**
     * Removes every registered bridge by name, but only from the current web view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (::currentWebView.isInitialized.not()) return

        javascriptInterfaces.forEach {
            currentWebView.removeJavascriptInterface(it.name)
        }
    }

    /**
     * Resets the scroll state and the pending toolbar check before notifying closeListener, then
     * sets the flag that didDismiss reports.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        lastScrollY = 0
        job?.cancel()
        job = null
        closeListener?.invoke(screenName, requestTag)
        didDismiss = true
    }

    /**
     * Passed to closeListener when the dialog is dismissed.
     */
    abstract val screenName: String
    override fun didDismiss(): Boolean = didDismiss

}
