/*
 * Runs a LINE login and suspends until it ends, returning a status code (SUCCESS, FAIL or CANCEL)
 * paired with a result Bundle. doLineLogin asks NUIWebOAuthViewTypeFinder which view to use and
 * gets back a view type and a package. On the web path, a dialog's scheme listeners and close
 * listener resume the coroutine. On the custom tab path, NUILineWebOAuthCustomTabActivity is
 * started for a result, and a callback registered under providerCode resumes it.
 */
package com.callalin.platform.ui.auth.provider.line

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.auth.provider.NUIWebOAuthViewTypeFinder
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener
import kotlinx.coroutines.suspendCancellableCoroutine
import kr.co.callalin.mdev.android.activity.NPActivityResultManager

/**
 * providerCode serves both as the request code for startActivityForResult and as the key the
 * result callback is registered under.
 */
class NUILineWebOAuthHelper(private val providerCode: Int) {
    private val viewTypeFinder = NUIWebOAuthViewTypeFinder()

    companion object {
        // These codes fill the Pair's first element, and the custom tab path also matches the
        // activity result code against them.
        const val SUCCESS = 200
        const val FAIL = 400
        const val CANCEL = 0
    }

    suspend fun doLineLogin(activity: Activity): Pair<Int, Bundle> {
        // The when is used as a value with no else branch, so it must cover every ViewType; a new
        // ViewType needs a branch here.
        val (viewType, type) = viewTypeFinder.getLaunchingViewTypeAndPackage(activity)
        return when (viewType) {
            NUIWebOAuthViewTypeFinder.ViewType.WEB -> doWebViewLogin(activity)
            NUIWebOAuthViewTypeFinder.ViewType.CUSTOM_TAB -> doCustomTabLogin(activity, type)
        }
    }

    private suspend fun doWebViewLogin(activity: Activity) : Pair<Int, Bundle> = suspendCancellableCoroutine { cont ->
        val dataHandler = NUILineWebOAuthDataHandler(activity)
        val authUri = dataHandler.createLoginUri().toString()

        var webDialog: NUIWebDialog? = null
        val webInfo = NUIWebInfo(authUri)
        // Both URLs are built from the app's package name. Reaching the complete URL yields
        // SUCCESS with the Bundle the data handler builds from schemeData; reaching the fail URL
        // yields FAIL with an empty Bundle.
        val successScheme = "nexonlineauth://${activity.packageName}/complete"
        val errorScheme = "nexonlineauth://${activity.packageName}/fail"

        webInfo.hasTitleBar = false
        webInfo.addSchemeAction(successScheme, object : NUIWebSchemeActionListener {
            override fun actionPerformed(scheme: String, schemeData: String) {
                ToyLog.dd("line login success result: $scheme")
                // webDialog is assigned only once the dialog is created below, so the safe call
                // skips dismiss while it is still null.
                webDialog?.dismiss()

                var bundle = bundleOf()
                bundle = dataHandler.createLoginResult(schemeData)

                cont.safeResume(Pair(SUCCESS, bundle))
            }
        })
        webInfo.addSchemeAction(errorScheme, object : NUIWebSchemeActionListener {
            override fun actionPerformed(scheme: String, schemeData: String) {
                ToyLog.e(Authentication.AUTHENTICATION, "line login fail result: $schemeData")
                webDialog?.dismiss()

                cont.safeResume(Pair(FAIL, bundleOf()))
            }
        })

        (NUIWebDialog.newInstance(activity, webInfo, false) as NUIWebDialog).run {
            // kept so the scheme listeners can dismiss the dialog
            webDialog = this
            // Closing the dialog resumes with CANCEL and an empty Bundle.
            setCloseListener { _, _ ->
                cont.safeResume(Pair(CANCEL, bundleOf()))
            }
            showDialog(activity, "LineLogin")
        }
    }

    private suspend fun doCustomTabLogin(activity: Activity, packageName: String) : Pair<Int, Bundle> = suspendCancellableCoroutine { cont ->
        val manager = NPActivityResultManager.getInstance()
        val activityResultCallback = object : NPActivityResultManager.ActivityResultCallback {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                ToyLog.dd("line login request code: $requestCode, result code: $resultCode")
                // A result for any other request code resumes with FAIL instead of waiting
                // further.
                if (requestCode != providerCode) {
                    cont.safeResume(Pair(FAIL, bundleOf()))
                } else {
                    when (resultCode) {
                        CANCEL, FAIL -> {
                            cont.safeResume(Pair(resultCode, bundleOf()))
                        }
                        SUCCESS -> {
                            // A SUCCESS result resumes only when the Intent carries a "bundle"
                            // extra. Result codes other than the three constants resume nothing.
                            data?.getBundleExtra("bundle")?.let {
                                cont.safeResume(Pair(resultCode, it))
                            }
                        }
                        else -> {
                            // ignore
                        }
                    }
                }
            }
        }

        // The callback is registered before the activity starts so it is in place when the result
        // arrives.
        manager.registerActivityResultCallback(providerCode , activityResultCallback)

        val intent = Intent(activity, NUILineWebOAuthCustomTabActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        // Passes the package that the finder returned to the custom tab activity under
        // "keyBrowserPackageName".
        intent.putExtra("keyBrowserPackageName", packageName)
        activity.startActivityForResult(intent, providerCode)
    }
}
