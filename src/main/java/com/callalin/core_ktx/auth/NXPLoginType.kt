package com.callalin.core_ktx.auth

import com.callalin.core.requestpostman.constants.NXToyLoginType

/**
 * The Kotlin side's name for NXToyLoginType's checks.
 */
object NXPLoginType {
    /**
     * True for a signed-in session's login type (any known type but not-logged-in).
     */
    @JvmStatic
    fun isValidLoginType(type: Int): Boolean = NXToyLoginType.isValidLoginType(type)
}
