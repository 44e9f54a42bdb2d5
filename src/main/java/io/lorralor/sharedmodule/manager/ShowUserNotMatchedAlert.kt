package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

/// Shows an alert to notify a user that the user could not be matched<br>
/// - parameter context: Context to show alert <br>
fun showUserNotMatchedAlert(context: Any?) {
    // Arguments are positional, so the message is third and the OK label fifth; this call is not
    // awaited and nothing is returned.
    KmmUtility.showAlert(context, null, KmmStrings.get(context, "common_msg_complete_user_not_matched"), null, KmmStrings.ok(context), null, null, null, null)
}
