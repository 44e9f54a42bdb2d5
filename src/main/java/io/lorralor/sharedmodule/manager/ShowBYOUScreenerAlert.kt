package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility

/// Shows an alert to notify a user of the screener  <br>
/// - parameter context: Context to show alert <br>
/// - parameter title: Alert title <br>
/// - parameter message: Alert message <br>
suspend fun showBYOUScreenerAlert(context: Any?, title: String?, message: String?): Boolean {
    // Title and message go to the alert unchanged, so the caller supplies the text already
    // localized.
    return KmmUtility.showAlert(context, title = title, body = message)
}
