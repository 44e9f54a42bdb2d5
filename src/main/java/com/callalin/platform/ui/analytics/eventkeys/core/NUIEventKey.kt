/*
 * Defines what each analytics service must provide to the dispatcher in NUIEventKeys. Event
 * tracking, purchase tracking and setting the user id must be implemented, while setup and
 * deep-link handling default to doing nothing.
 */
package com.callalin.platform.ui.analytics.eventkeys.core

import android.content.Context
import android.content.Intent

/** An attribution or analytics service that the SDK's events go to. */
interface NUIEventKey {
    fun initializeEventKeys(applicationContext: Context) {}

    fun trackingEvent(applicationContext: Context, eventTitle: String, parameters: Map<String, Any?>)

    fun trackingPurchase(applicationContext: Context, eventKey: String, parameters: Map<String, Any?>)

    fun setUserID(applicationContext: Context, userID: String)

    fun deepLink(applicationContext: Context, intent: Intent?) {}
}
