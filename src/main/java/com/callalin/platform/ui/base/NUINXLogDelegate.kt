package com.callalin.platform.ui.base

import com.callalin.core_ktx.core.utils.NXPNXLogDelegate

/**
 * Where the UI SDK's screens send their NXLog lines; the account SDK hands in its log pipeline.
 */
object NUINXLogDelegate {
    /**
     * JvmStatic gives Java a static getter and setter. It stays null until the account SDK sets
     * it.
     */
    @JvmStatic
    var nxLogDelegate: NXPNXLogDelegate? = null
}
