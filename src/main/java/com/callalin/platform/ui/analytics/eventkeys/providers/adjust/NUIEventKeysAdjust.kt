/*
 * Sends analytics events to the Adjust SDK, using an event token looked up for each event title
 * through NUIEventKeysKeyLoader. initializeEventKeys must succeed first: it builds the Adjust
 * configuration, starts the SDK, marks the provider initialized and registers a lifecycle adapter
 * that forwards resume and pause. trackingEvent drops every event until then. A user ID stored by
 * setUserID is attached to each tracked event as a callback parameter, and PURCHASE events are
 * diverted to trackingPurchase, which turns the value and currency parameters into Adjust revenue.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers.adjust

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter
import com.callalin.core.android.NXPActivityLifecycleCallbackManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPAppSecretInfo
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider

object NUIEventKeysAdjust : NUIEventKeysProvider() {
    private var useDebugMode = false
    private var userID: String = ""

    override fun initializeEventKeys(applicationContext: Context) {
        // Repeated calls do nothing, while a call that stops at the blank token check leaves the
        // flag false, so a later call can retry.
        if(isInitialized) {
            return
        }

        val appToken = NUIEventKeysKeyLoader.getAdjustAppToken()
        if(appToken.isNullOrBlank()) {
            ToyLog.dd("[Adjust] initializeEventKeys failed : appToken is empty.")
            return
        }

        // Debug mode selects the sandbox environment and verbose SDK logging, and production
        // otherwise.
        useDebugMode = NXPApplicationConfigManager.getInstance().nexonEventKeysDebugMode
        ToyLog.dd("[Adjust] use debug : $useDebugMode")
        val environment = if(useDebugMode) {
            AdjustConfig.ENVIRONMENT_SANDBOX
        } else {
            AdjustConfig.ENVIRONMENT_PRODUCTION
        }

        val adjustConfig = AdjustConfig(applicationContext, appToken, environment)

        if(useDebugMode) {
            adjustConfig.setLogLevel(LogLevel.VERBOSE)
        }

        // The app secret is set only when the loader reports one, and the config is used without
        // it otherwise.
        if(NUIEventKeysKeyLoader.isAppSecretAvailable()) {
            with(NUIEventKeysKeyLoader) {
                adjustConfig.setAppSecret(
                    getSecretInfo(NXPAppSecretInfo.AppSecretInfo.AppSecretInfoID),
                    getSecretInfo(NXPAppSecretInfo.AppSecretInfo.AppSecretInfo1),
                    getSecretInfo(NXPAppSecretInfo.AppSecretInfo.AppSecretInfo2),
                    getSecretInfo(NXPAppSecretInfo.AppSecretInfo.AppSecretInfo3),
                    getSecretInfo(NXPAppSecretInfo.AppSecretInfo.AppSecretInfo4)
                )
            }
        }

        Adjust.onCreate(adjustConfig)
        // The flag is set only after Adjust.onCreate, so trackingEvent never reaches the SDK
        // before it is started.
        this.isInitialized = true
        ToyLog.dd("[Adjust] initializeEventKeys success.")

        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(lifeCycleCallbackAdapter)
        // Resume is sent once directly, because the adapter only sees resumes that happen after it
        // is registered.
        Adjust.onResume()
    }

    override fun trackingEvent(applicationContext: Context, eventTitle: String, parameters: Map<String, Any?>) {
        if(!this.isInitialized) {
            ToyLog.dd("[Adjust] trackingEvent failed : initializeEventKeys required.")
            return
        }

        // The token comes from the "adjustKey" field for this title, and a title with no token or
        // a blank one is dropped without tracking.
        val eventKey = NUIEventKeysKeyLoader.getEventKey(eventTitle, "adjustKey")
        if(eventKey.isNullOrBlank()) {
            ToyLog.dd("[Adjust] trackingEvent failed : eventKey is empty.")
            return
        }

        // Purchases bypass the generic path, so they are tracked only when the parameters hold
        // both value and currency.
        if(eventTitle == "PURCHASE") {
            this.trackingPurchase(applicationContext, eventKey, parameters)
            return
        }

        val adjustEvent = AdjustEvent(eventKey)

        // The ID is sent under the same "uid" key that the lifecycle adapter uses to save it.
        if(userID.isNotEmpty()) {
            adjustEvent.addCallbackParameter(ADJUST_UID, userID)
        }

        // Only strings, numbers and booleans are forwarded, as text: true becomes "true" and 3
        // becomes "3", while null and other types are skipped.
        parameters.forEach { (key, value) ->
            when(value){
                is String, is Number, is Boolean -> {
                    adjustEvent.addCallbackParameter(key, value.toString())
                }
            }
        }

        ToyLog.dd("[Adjust] tracking event - eventKey : $eventKey, parameters :\n${parameters}")
        Adjust.trackEvent(adjustEvent)
    }

    override fun trackingPurchase(applicationContext: Context, eventKey: String, parameters: Map<String, Any?>) {
        // If either key is missing, nothing is tracked or logged.
        if(parameters.containsKey("value") && parameters.containsKey("currency")) {
            val adjustEvent = AdjustEvent(eventKey)

            if(userID.isNotEmpty()) {
                adjustEvent.addCallbackParameter(ADJUST_UID, userID)
            }

            // Example: value "4.99" with currency "USD" records revenue 4.99 in USD.
            adjustEvent.setRevenue(this.getDoublePurchaseValue(parameters.getValue("value")), "${parameters["currency"]}")
            // Value and currency are removed here because they already travel as revenue and would
            // otherwise repeat as callback parameters.
            val revenueAppliedParameters = parameters.filterNot {
                val key = it.key
                key == "value" || key == "currency"
            }
            // Unlike trackingEvent, every remaining parameter is sent here as its string form,
            // whatever its type.
            revenueAppliedParameters.forEach { (key, value) ->
                adjustEvent.addCallbackParameter(key, value.toString())
            }
            ToyLog.dd("[Adjust] tracking event - eventKey : $eventKey, parameters :\n${parameters}")
            Adjust.trackEvent(adjustEvent)
        }
    }

    override fun setUserID(applicationContext: Context, userID: String) {
        // An empty ID is ignored, so the previously stored one stays attached to events.
        if(userID.isNotEmpty()) {
            this.userID = userID
        }
    }

    override fun deepLink(applicationContext: Context, intent: Intent?) {
        // Only an intent that carries a data URI is passed on, so Adjust can record the link that
        // opened the app.
        if(intent != null) {
            val uri : Uri? = intent.data
            if(uri != null) {
                Adjust.appWillOpenUrl(uri, applicationContext)
            }
        }
    }

    // Keeps the user ID and debug mode across activity recreation and forwards resume/pause to Adjust
    private val lifeCycleCallbackAdapter = object : NXPActivityLifecycleCallbackAdapter() {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // When an activity is recreated, the user ID and debug mode saved by
            // onActivitySaveInstanceState are restored.
            if(savedInstanceState != null) {
                userID = "${savedInstanceState.getString(ADJUST_UID)}"
                useDebugMode = savedInstanceState.getBoolean(ADJUST_DEBUG_MODE)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            if(isInitialized) {
                Adjust.onResume()
            }
        }

        override fun onActivityPaused(activity: Activity) {
            if(isInitialized) {
                Adjust.onPause()
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            // Both values are written into each activity's bundle under the keys declared at the
            // bottom of the object.
            outState.putString(ADJUST_UID, userID)
            outState.putBoolean(ADJUST_DEBUG_MODE, useDebugMode)
        }

        override fun onActivityDestroyed(activity: Activity) {
            // The adapter is unregistered as soon as any activity is destroyed.
            NXPActivityLifecycleCallbackManager.getInstance().removeActivityLifecycleCallbacks(this)
        }
    }

    /**
     * These are bundle keys, and ADJUST_UID also serves as the callback parameter name for the
     * user ID.
     */
    private const val ADJUST_DEBUG_MODE = "debugMode"
    private const val ADJUST_UID = "uid"
}
