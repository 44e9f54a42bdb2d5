package io.lorralor.android.ui.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import io.lorralor.android.R
import io.lorralor.android.ui.interview.video.MTKVideoInterviewActivity

/**
 * Shows the page of the START_URL extra in the app, following its links inside the screen. Closing
 * it hands back the address of the page last shown under the same extra.
 */
class BasicWebViewActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_web_view)

        webView = findViewById(R.id.basic_web_view)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.webViewClient = WebViewClient()
        findViewById<Button>(R.id.basic_web_view_close).setOnClickListener { finish() }

        val url = intent.getStringExtra(MTKVideoInterviewActivity.START_URL)
        // With no start address the screen closes. finish still sets a result, but webView.url is
        // null then.
        if (url == null) {
            finish()
            return
        }
        webView.loadUrl(url)
    }

    override fun onBackPressed() {
        // Back walks the page history first and leaves the screen only from the first page.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun finish() {
        // finish can run before onCreate has set webView. Then no result is set.
        if (::webView.isInitialized) {
            setResult(Activity.RESULT_OK, Intent().putExtra(MTKVideoInterviewActivity.START_URL, webView.url))
        }
        super.finish()
    }
}
