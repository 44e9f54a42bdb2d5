/*
 * Handles the result of a Play Core update check. It starts an immediate update flow when one is
 * offered and allowed, and otherwise shows the app's own update popup.
 */
package io.lorralor.android.ui.main

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

import io.lorralor.android.util.KotlinUtils

internal class InAppUpdateCheckListener (
    private val appUpdateManager : AppUpdateManager,
    private val activity : MainActivity
) : (AppUpdateInfo) -> Unit {
    override fun invoke(info : AppUpdateInfo) {
        when {
            info.updateAvailability () == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(
                AppUpdateType.IMMEDIATE
            ) -> {
                // The result of this flow comes back to the activity under request code 23456.
                appUpdateManager.startUpdateFlowForResult(
                    info,
                    AppUpdateType.IMMEDIATE,
                    activity,
                    23456
                )
            }
            else -> {
                // Reached both when no update is available and when one is available but immediate
                // updates are not allowed.
                KotlinUtils.showAppUpdatePopup(activity)
            }
        }
    }
}
