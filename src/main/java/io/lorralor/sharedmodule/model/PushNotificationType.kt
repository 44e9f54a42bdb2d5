/*
 * Lists the nine categories a push notification can carry.
 */
package io.lorralor.sharedmodule.model

enum class PushNotificationType {
    CHAT,
    GIG,
    PROJECT,
    INTERVIEW,
    ANNOUNCEMENT,
    MOBILE_UX,
    SURVEY,
    FORUM,
    SUSPEND
}
