/*
 * Progress states of a mobile UX task, from available to finished or abandoned.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmMobileUXTaskStatus {
    AVAILABLE, STARTED, COMPLETED, UNABLE_TO_FINISH
}
