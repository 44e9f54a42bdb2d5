/*
 * Nine interview states; four share names with KmmInterviewStatusType, upcoming is split by
 * pending action, and an unknown fallback is included.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmInterviewStatus{
    INTERVIEW_UPCOMING,
    INTERVIEW_UPCOMING_NEED_ACCEPT,
    INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT,
    INTERVIEW_UPCOMING_JOIN_INTERVIEW,
    INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION,
    INTERVIEW_UNRATED,
    INTERVIEW_PAST,
    INTERVIEW_EXPIRED,
    INTERVIEW_UNKNOWN_STATUS
}
