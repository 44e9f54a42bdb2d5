package com.callalin.platform.ui.web

import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener

/**
 * A URL scheme that a web screen handles itself instead of loading it.
 */
class NUISchemeAction(val scheme: String, val schemeActionListener: NUIWebSchemeActionListener)
