/*
 * String values for campaign participant statuses: confirmed and asked.
 */
package io.lorralor.android.model

object CampaignParticipantStatus {
    val CONFIRMED = "confirmed"
    val ASKED = "asked"
}
