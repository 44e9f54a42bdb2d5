/*
 * Four broad interview groups, each matching a KmmInterviewStatus name.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmInterviewStatusType {
    INTERVIEW_UPCOMING,
    INTERVIEW_UNRATED,
    INTERVIEW_EXPIRED,
    INTERVIEW_PAST
}
