/*
 * Shows the stored message as a toast through KmmUtility.showToast, from a suspending invoke.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility

internal class ShowToastAction(private val context: Any?, private val eMessage: String?) {
    suspend operator fun invoke() {
        KmmUtility.showToast(context, eMessage, 3)
    }
}
