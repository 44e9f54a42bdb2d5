package com.callalin.platform.ui.push.model

/**
 * What the device knew when a push arrived, logged with the push: whether activity detection held
 * it back, when it came and when it was shown, the user's activity and whether it timed out.
 */
data class NUIActivityDetectionLogInfo(
    var isActivityDetection: Boolean = false,
    var serverToClientTime: String = "",
    var notificationTime: String = "",
    var actionInfo: String = "",
    var isPushTimeout: Boolean = false,
)
