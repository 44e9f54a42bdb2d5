/*
 * Four in-app screens that navigation can be directed to.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmInAppDestination {
    HOME,
    PROJECT,
    GIG,
    PROFILE_SURVEY,
}
