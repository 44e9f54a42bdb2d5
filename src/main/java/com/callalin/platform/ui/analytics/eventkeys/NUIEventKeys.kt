/*
 * Fans the SDK's analytics calls out to a fixed list of services, passing each call unchanged to
 * every service in list order. initialize must run first, because it loads the event-key file
 * before any service sets itself up.
 */
package com.callalin.platform.ui.analytics.eventkeys

import android.content.Context
import android.content.Intent
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKey
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.adjust.NUIEventKeysAdjust
import com.callalin.platform.ui.analytics.eventkeys.providers.firebaseanalytics.NUIEventKeysFirebaseAnalytics

/** The SDK's events, handed to every attribution and analytics service with its own key. */
object NUIEventKeys {
    /**
     * Adjust comes first, then Firebase Analytics, and every forwarding method walks this order.
     */
    private val providers: List<NUIEventKey> = listOf(NUIEventKeysAdjust, NUIEventKeysFirebaseAnalytics)

    fun initialize(applicationContext: Context) {
        // The keys are loaded before the services initialize, so a service that reads keys during
        // setup finds them.
        NUIEventKeysKeyLoader.load(applicationContext)
        providers.forEach { it.initializeEventKeys(applicationContext) }
    }

    fun trackingEvent(applicationContext: Context, eventTitle: String, parameters: Map<String, Any?>) {
        providers.forEach { it.trackingEvent(applicationContext, eventTitle, parameters) }
    }

    fun setUserID(applicationContext: Context, userID: String) {
        providers.forEach { it.setUserID(applicationContext, userID) }
    }

    fun deepLink(applicationContext: Context, intent: Intent?) {
        providers.forEach { it.deepLink(applicationContext, intent) }
    }
}
