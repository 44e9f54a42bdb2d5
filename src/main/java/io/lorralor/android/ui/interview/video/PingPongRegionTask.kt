/*
 * Pings one region's server and claims that region as best if its ping is the first to succeed.
 * The presenter's pingFlag is the shared state: the first successful task sets it and stores its
 * region in bestRegion, and later ones only log. Debug builds show the region selector, and other
 * builds start the interview directly.
 */
package io.lorralor.android.ui.interview.video

import android.util.Log
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.model._RoomInfo
import io.lorralor.sharedmodule.model._VideoRoom

internal class PingPongRegionTask(
        private val serverUrl: String,
        private val presenter: MTKVideoInterviewPresenter,
        private val region: String,
        private val janusRooms: _VideoRoom,
        private val textRoom: _RoomInfo) {

    @Suppress("TooGenericExceptionCaught")
    internal suspend fun run () {

        try {

            KmmNetworkManager.simpleHttp(serverUrl, mapOf("janus" to "ping"))

        } catch (e: Throwable) {
            // A failed ping ends the task silently and leaves pingFlag unchanged for the other
            // regions.
            return
        }

        try {

            if (!presenter.pingFlag) {

                presenter.pingFlag = true
                Log.e("PING", "$region is fastest one!!")
                presenter.bestRegion = region

                if (KotlinUtils.isDEBUG())
                    presenter.view.showDEBUGRegionSelector(presenter.bestRegion, janusRooms, textRoom)
                else
                    presenter.selectBestRegionAndStartInterview(presenter.bestRegion, janusRooms, textRoom)
            } else {
                Log.e("PING", "$region is late!!!")
            }
        } catch (e: Throwable) {
            // Failures while handling the ping result are ignored
        }
    }
}
