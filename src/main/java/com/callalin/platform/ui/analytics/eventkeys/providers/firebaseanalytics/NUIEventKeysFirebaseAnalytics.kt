/*
 * Logs analytics events to Firebase Analytics, naming each event by the key looked up for its
 * title through NUIEventKeysKeyLoader. Unlike the Adjust provider, it has no initialization step
 * and never checks the initialized flag. Parameters are copied into a Bundle by their runtime
 * type, and PURCHASE events go to trackingPurchase, which requires both value and currency.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers.firebaseanalytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider

object NUIEventKeysFirebaseAnalytics : NUIEventKeysProvider() {
    override fun trackingEvent(applicationContext: Context, eventTitle: String, parameters: Map<String, Any?>) {
        // The key comes from the "fAKey" field, and a missing or blank key drops the event.
        val eventKey = NUIEventKeysKeyLoader.getEventKey(eventTitle, "fAKey")

        if(eventKey.isNullOrBlank()) {
            ToyLog.dd("[FirebaseAnalytics] trackingEvent failed : eventKey is empty.")
            return
        }

        if(eventTitle == "PURCHASE") {
            this.trackingPurchase(applicationContext, eventKey, parameters)
            return
        }

        // For an empty map the Bundle stays null, so the event is logged with no parameters.
        var params: Bundle? = null
        if(parameters.isNotEmpty()) {
            params = Bundle()

            // Int, Long, Boolean and String keep their types and Float is widened to Double (2.5f
            // is stored as 2.5), while other number types and null are skipped.
            parameters.forEach { (key, value) ->
                when(value) {
                    is String -> params.putString(key, value)

                    is Int -> params.putInt(key, value)

                    is Double, is Float -> params.putDouble(key, (value as Number).toDouble())

                    is Long -> params.putLong(key, value)

                    is Boolean -> params.putBoolean(key, value)
                }
            }
        }

        ToyLog.dd("[FirebaseAnalytics] tracking event - eventKey : $eventKey, parameters :\n${parameters}")
        FirebaseAnalytics.getInstance(applicationContext).logEvent(eventKey, params)
    }

    override fun trackingPurchase(applicationContext: Context, eventKey: String, parameters: Map<String, Any?>) {
        // Without both value and currency, the purchase is neither logged nor sent.
        if(parameters.containsKey("value") && parameters.containsKey("currency")) {
            val params = Bundle()

            parameters.forEach { (key, value) ->
                when(key) {
                    "value" -> {
                        // The value is always stored as a Double whatever its input type, so
                        // "1200" becomes 1200.0, and the other parameters follow trackingEvent's
                        // typing.
                        val price = this.getDoublePurchaseValue(value)
                        params.putDouble(key, price)
                    }
                    else -> {
                        when(value) {
                            is String -> params.putString(key, value)

                            is Int -> params.putInt(key, value)

                            is Double, is Float -> params.putDouble(key, (value as Number).toDouble())

                            is Long -> params.putLong(key, value)

                            is Boolean -> params.putBoolean(key, value)
                        }
                    }
                }
            }

            ToyLog.dd("[FirebaseAnalytics] tracking purchase - eventKey : $eventKey, parameters :\n${parameters}")
            FirebaseAnalytics.getInstance(applicationContext).logEvent(eventKey, params)
        }
    }

    override fun setUserID(applicationContext: Context, userID: String) {
        // An empty ID is ignored, so Firebase is never called with it.
        if(userID.isNotEmpty()) {
            FirebaseAnalytics.getInstance(applicationContext).setUserId(userID)
        }
    }
}
