package com.callalin.platform.ui.auth.provider.line

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager

/**
 * The Line web sign-in's data: the sign-in page on the account server, which ends by sending the
 * app to nexonlineauth://<package>/complete?<result> (or /fail), and that result as a bundle.
 */
internal class NUILineWebOAuthDataHandler(private val activity: Activity) {

    fun createLoginUri(): Uri {
        val config = NXPApplicationConfigManager.getInstance()
        return Uri.parse(config.getServerURL(NXPApplicationConfigInterface.ServerType.Toy)).buildUpon()
            .appendEncodedPath("line/login")
            .appendQueryParameter("svcID", config.serviceId)
            .appendQueryParameter("packageName", activity.packageName)
            .build()
    }

    /** Each key=value of the redirect's query becomes a string of the bundle. */
    fun createLoginResult(schemeData: String): Bundle {
        val query = Uri.parse("result:?$schemeData")
        return Bundle().apply {
            query.queryParameterNames.forEach { putString(it, query.getQueryParameter(it)) }
        }
    }
}
