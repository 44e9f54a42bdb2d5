/*
 * BYOU targets, with NONE available when there is no destination.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmBYOUDestination {
    GIG, PROJECT, INTERVIEW, NONE
}
