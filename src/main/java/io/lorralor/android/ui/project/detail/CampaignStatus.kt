/*
 * Names the two campaign status strings so callers share one spelling.
 */
package io.lorralor.android.ui.project.detail

object CampaignStatus {
    val CONFIRMED = "confirmed"
    val DECLINED = "declined"
}
