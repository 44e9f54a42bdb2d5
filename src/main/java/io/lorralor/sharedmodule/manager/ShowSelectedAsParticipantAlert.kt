package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

/// Shows an alert to notify a user is selected as participant<br>
/// - parameter context: Context to show alert <br>
suspend fun showSelectedAsParticipantAlert(context: Any?): Boolean {
    // The title and message strings are looked up for the given context, and the alert's result is
    // returned.
    val title = KmmStrings.get(context, "common_text_congratulations")
    val message = KmmStrings.get(context, "common_msg_selected_as_participant")
    return KmmUtility.showAlert(context, title = title, body = message)
}
