package com.callalin.platform.ui.policy.permission

/**
 * The request codes under which the SDK asks for runtime permissions.
 */
enum class NUIPermissionRequestCodes(val code: Int) {
    /**
     * Answers are routed back by these values, so they must stay distinct and must not collide
     * with the host activity's own request codes.
     */
    REQUEST_PHONE_NUMBER_PERMISSION(9001),
    REQUEST_PUSH_NOTIFICATION(9002),
    REQUEST_USER_ACTIVITY_TRANSITION(9003)
}
