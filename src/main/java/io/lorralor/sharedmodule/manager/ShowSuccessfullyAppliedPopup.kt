package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

/// Shows an alert to notify a user that screener is submitted successfully <br>
/// - parameter context: Context to show alert <br>
suspend fun showSuccessfullyAppliedPopup(context: Any?): Boolean {
    // The popup shows a title and a message, and its result is handed back to the caller.
    val title = KmmStrings.get(context, "common_text_successfully_applied")
    val message = KmmStrings.get(context, "common_msg_application_completed_contact_later")
    return KmmUtility.showAlert(context, title = title, body = message)
}
