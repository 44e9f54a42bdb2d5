package com.callalin.platform.ui.auth.provider.line

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Opens the Line sign-in page in a custom tab of the given browser and answers with the redirect
 * that comes back (nexonlineauth://<package>/complete or /fail); back from the tab without one
 * is a cancel.
 */
class NUILineWebOAuthCustomTabActivity : Activity() {
    private var tabOpened = false
    private var waitingForTab = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is the activity being recreated while the tab was open. The tab is already up and
        // must not be launched a second time.
        tabOpened = savedInstanceState?.getBoolean("tabOpened") ?: false
        if (tabOpened) return
        CustomTabsIntent.Builder().build().apply {
            intent.setPackage(this@NUILineWebOAuthCustomTabActivity.intent.getStringExtra("keyBrowserPackageName"))
        }.launchUrl(this, NUILineWebOAuthDataHandler(this).createLoginUri())
        tabOpened = true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val uri = intent.data ?: return
        // Only a redirect whose host is this app's package is taken. Any other intent, or an
        // unknown path, leaves the activity waiting.
        if (uri.host != packageName) return
        when (uri.path) {
            "/complete" -> setResult(NUILineWebOAuthHelper.SUCCESS,
                Intent().putExtra("bundle", NUILineWebOAuthDataHandler(this).createLoginResult(uri.encodedQuery.orEmpty())))
            "/fail" -> setResult(NUILineWebOAuthHelper.FAIL)
            else -> return
        }
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Back here with no redirect (that one finishes first): the user left the tab.
        if (waitingForTab && !isFinishing) {
            setResult(NUILineWebOAuthHelper.CANCEL)
            finish()
        }
        // The first resume comes right after the tab is launched. Only a later one means the user
        // came back.
        waitingForTab = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("tabOpened", tabOpened)
    }
}
