/*
 * Base class for analytics providers, sharing an initialized flag and a lenient conversion of
 * purchase values to Double.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKey

abstract class NUIEventKeysProvider : NUIEventKey {
    protected var isInitialized: Boolean = false

    /**
     * "9.99" gives 9.99 and 5 gives 5.0, while unparsable text, null or any other type gives 0.0.
     */
    protected fun getDoublePurchaseValue(value: Any?): Double {
        return try {
            when (value) {
                is String -> value.toDouble()
                is Number -> value.toDouble()
                else -> 0.0
            }
        } catch (e: NumberFormatException) {
            ToyLog.dd("[EventKeys] Fail to convert purchase price to double. $value")
            0.0
        }
    }
}
