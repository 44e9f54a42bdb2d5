/*
 * Shows one image full screen in a WebView, started through open with the image URL as an extra.
 * onCreate builds the WebView, adds it to the layout root and loads a generated page that centres
 * the image and follows the system dark mode. A missing or empty URL finishes the activity at
 * once. Any click in the page calls closeActivity through the "Android" JavaScript bridge, and
 * onDestroy removes the bridge and tears the WebView down before dropping the reference.
 */
package io.lorralor.sdk.common.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import io.lorralor.sdk.common.databinding.MtkImageActivityBinding

class MTKImageActivity : Activity() {
    private val binding: MtkImageActivityBinding by lazy {
        MtkImageActivityBinding.inflate(layoutInflater)
    }
    /**
     * Kept so that onDestroy can release the WebView. It stays null if the URL was empty.
     */
    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        val url = intent.getStringExtra("INTENT_URL")
        if (url.isNullOrEmpty()) {
            finish()
            return
        }

        webView = createWebView().apply {
            // The page is passed as a string rather than loading the image URL directly, so the
            // image sits inside the centring markup.
            loadDataWithBaseURL(null, getHtml(url), "text/html", "UTF-8", null)
            setOnClickListener {
                finish()
            }
        }
    }

    private fun createWebView(): WebView {
        return WebView(applicationContext).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            binding.root.addView(this)
            webViewClient = WebViewClient()
            webChromeClient = WebChromeClient()
            // Exposes this activity's @JavascriptInterface methods to page script under the name
            // Android, which is why JavaScript is enabled a few lines below.
            addJavascriptInterface(this@MTKImageActivity, "Android")
            settings.javaScriptEnabled = true
            settings.setSupportZoom(true)
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        binding.root.removeAllViews()
        webView?.apply {
            try {
                removeJavascriptInterface("Android")
                // Loads a blank page before destroy, so the image page is unloaded first.
                loadUrl("about:blank")
                clearHistory()
                webChromeClient = null
                removeAllViews()
                clearCache(true)
                removeAllViewsInLayout()
                visibility = WebView.GONE
                destroy()
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }
        webView = null
    }

    /**
     * Only methods with this annotation can be reached from page script. The page's click handler
     * calls this one.
     */
    @JavascriptInterface
    fun closeActivity() {
        finish()
    }

    /**
     * The URL is HTML-escaped, so quote or angle characters in it stay inside the src attribute.
     */
    private fun getHtml(imageUrl: String): String {
        return """
        <html>
        <head>
            <style>
                body, html {
                    height: 100%;
                    margin: 0;
                    display: flex;
                    justify-content: center;
                    align-items: center;
                    background-color: white;
                }
                @media (prefers-color-scheme: dark) {
                    body, html {
                        background-color: black;
                    }
                }
                img {
                    max-width: 100%;
                    max-height: 100%;
                    object-fit: contain;
                }
            </style>
            <script type="text/javascript">
                document.addEventListener("click", function() {
                    Android.closeActivity();
                });
            </script>
        </head>
        <body>
            <img src="${TextUtils.htmlEncode(imageUrl)}" alt="Image" />
        </body>
        </html>
    """
    }

    companion object {
        fun open(context: Context, url: String) {
            val intent = Intent(context, MTKImageActivity::class.java)
            intent.putExtra("INTENT_URL", url)
            context.startActivity(intent)
        }
    }
}
