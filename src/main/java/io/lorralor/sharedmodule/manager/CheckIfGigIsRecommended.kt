/*
 * Shows an alert with the localized requirements message and the cancel and proceed labels,
 * passing actions that report false and true to callback.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

internal fun checkIfGigIsRecommended(context: Any?, callback: (Boolean) -> Unit) {
    KmmUtility.showAlert(context, null, KmmStrings.get(context,"common_msg_gig_not_meet_requirements"), KmmStrings.cancel(context), KmmStrings.get(context,"common_text_proceed"), null, { callback(false) }, { callback(true) }, null)
}
