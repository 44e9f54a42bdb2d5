/*
 * Fetches one screenshot by id and records it as shared, then refreshes the badge and file list on
 * the main thread.
 */
package io.lorralor.android.ui.interview.video

import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmScreenShot
import io.lorralor.sharedmodule.utils.KmmCommonUtil

suspend fun MTKVideoInterviewPresenter.loadScreenShot(screenShotId: String) {
    try {
        val screenShotKmm = KmmParseCloud.getSingleScreenShot(objectId = screenShotId)
        // A result of the wrong type throws here, so the catch reports it and the UI is not
        // touched.
        KmmThinkerDataManager.addSharedScreenShot(screenShotKmm as KmmScreenShot)
        Util.runOnMainThread(OnScreenShotShared(this))
    }catch(ex: Throwable) {
        KmmCommonUtil.invokeFirebaseErrorCallback(ex)
    }
}
