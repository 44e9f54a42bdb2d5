/*
 * Shows the support page in an in-app WebView with JavaScript enabled. If KmmIdentityManager holds
 * an unhashed email, the current user's objectId, screen name and email are put in the query
 * string. Otherwise a generic address is loaded. Other screens open it through getIntent.
 */
package io.lorralor.android.ui.menu.contact.us

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebViewClient

import io.lorralor.android.base.BaseActivity
import io.lorralor.android.databinding.ActivityContactUsBinding
import io.lorralor.android.model.User
import io.lorralor.sharedmodule.manager.KmmIdentityManager

class ContactUsActivity: BaseActivity() {
    lateinit var binding: ActivityContactUsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContactUsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        saveCurrentActivity(this)

        // Without a WebViewClient, link taps would open an external browser instead of staying in
        // this view.
        binding.webView.webViewClient = WebViewClient() //load inside current webView
        binding.webView.webChromeClient = WebChromeClient()
        binding.webView.settings.javaScriptEnabled = true

        // Load website
        val uri = if( KmmIdentityManager.unHashedEmail.isNullOrEmpty() ) {
            "https://www.vendor.example/support?device=android"
        }
        else {
            String.format("https://www.vendor.example/support?id=%s&name=%s&email=%s&device=android", User.getCurrentUser().objectId, KmmIdentityManager.unHashedScreenName, KmmIdentityManager.unHashedEmail)
        }
        binding.webView.loadUrl(uri)
    }

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, ContactUsActivity::class.java).apply {
                // If this activity is already in the task, the activities above it are finished,
                // so it comes back to the top instead of stacking another copy.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }
    }
}
