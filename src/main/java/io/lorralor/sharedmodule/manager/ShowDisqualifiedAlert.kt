package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

/// Shows an alert to notify a user is disqualified from BYOU request<br>
/// - parameter context: Context to show alert<br>
suspend fun showDisqualifiedAlert(context: Any?): Boolean {
    // Only a message is passed here with no title, and the alert's result is returned.
    val message = KmmStrings.get(context, "common_msg_application_disqualified")
    return KmmUtility.showAlert(context, body = message)
}
