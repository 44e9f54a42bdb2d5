/*
 * Resumes an immediate Play Core update that an earlier flow started but did not finish, and
 * leaves every other availability state alone.
 */
package io.lorralor.android.ui.main

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

internal class InAppUpdateResumeListener(
    private val appUpdateManager : AppUpdateManager,
    private val activity : MainActivity
) : (AppUpdateInfo) -> Unit {
    override fun invoke(info : AppUpdateInfo) {
        // A merely available update is not started here; starting one is what
        // InAppUpdateCheckListener does.
        if (info.updateAvailability () == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            // If an in-app update is already running, resume the update.
            appUpdateManager.startUpdateFlowForResult(
                info,
                AppUpdateType.IMMEDIATE,
                activity,
                23456
            )
        }
    }
}
