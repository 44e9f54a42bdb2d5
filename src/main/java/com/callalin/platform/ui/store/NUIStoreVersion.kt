package com.callalin.platform.ui.store

/**
 * A class for defining Store SDK version
 */
class NUIStoreVersion {
    companion object {
        /**
         * Sent as the storeSdkVersion feature on every store log line.
         */
        const val version: String = "3.0.1"
    }
}
