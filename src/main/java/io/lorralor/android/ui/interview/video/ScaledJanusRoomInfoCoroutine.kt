/*
 * Fetches scaled Janus room info for a room and video type, then stores the recording path and API
 * token. Camera sessions configure the presenter and ping all regions. Screen sessions pass the
 * serialized mountpoints to MTKUtil. Any failure shows a snackbar and closes the view.
 */
package io.lorralor.android.ui.interview.video

import android.app.Activity
import io.lorralor.sdk.mtk_client_rtc.MTKRTCDataManager
import io.lorralor.sdk.mtk_client_rtc.MTKUtil
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.encodeToString

class ScaledJanusRoomInfoCoroutine(
  private val roomType: String,
  private val videoType: String,
  private val roomToken: String,
  private val region: String,
  private val presenter: MTKVideoInterviewPresenter
) {

  suspend operator fun invoke(scope: CoroutineScope) {
    try {
      val info = KmmParseCloud.getScaledJanusRoomInfo(
        roomType,
        videoType,
        roomToken,
        listOf("janus.plugin.videoroom", "janus.plugin.streaming", "janus.plugin.textroom"),
        "customer",
        region
      )
      // Runs before the branch, so both camera and screen sessions get the recording path.
      MTKRTCDataManager.setRecordingPath(info.recordingPath)
      presenter.apiToken = info.apiToken
      // camera sessions connect through the mountpoints, screen sessions only hand them to the RTC layer
      if (videoType == "camera") {
        // The best region is fixed to US, whatever the region argument is.
        presenter.bestRegion = "US"
        presenter.mountpoints = info.mountpointInfo
        presenter.stunUri = info.stunUrlStr
        presenter.otherDeviceConnected = info.otherDevicesExist
        if (videoType == "screen")
          presenter.otherDeviceConnected = false
        presenter.pingPongToAllRegion(presenter.mountpoints, info.videoroomInfo, info.textroomInfo)
      } else if (videoType == "screen") {
        // When mountpointInfo is null, null is passed instead of a JSON string.
        MTKUtil.setScaledCallback(info.mountpointInfo?.let { KmmNetworkManager.json.encodeToString(it) })
      }
    } catch (e: Throwable) {
      // The cast requires the presenter's view to be an Activity.
      showErrorSnackBar(presenter.view as Activity, e, true, null)
      presenter.view.finishActivityWithResultCode(Activity.RESULT_OK)
    }
  }
}
