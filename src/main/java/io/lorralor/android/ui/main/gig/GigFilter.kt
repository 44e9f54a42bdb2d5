/*
 * Declares five named filter values for gig lists, with no behavior attached.
 */
package io.lorralor.android.ui.main.gig

enum class GigFilter {
    allGigs,
    recommended,
    newGigs,
    otherRegions,
    applied
}
