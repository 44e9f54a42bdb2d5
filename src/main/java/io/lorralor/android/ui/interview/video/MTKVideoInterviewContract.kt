/*
 * Declares the operations a video interview screen offers to the code that drives it. There are
 * getters for the application, the background service and the server URL. The rest are commands
 * that add or remove subscriber video views, toggle audio and video icons, and show popups,
 * banners, toasts and upload progress. Others launch chat, web views, questions, an external
 * browser or the background service. Implementations receive every state change through these
 * calls rather than reading shared state.
 */
package io.lorralor.android.ui.interview.video

import android.widget.FrameLayout

import io.lorralor.android.App
import io.lorralor.android.service.MTKService
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmInterviewRequest
import io.lorralor.sharedmodule.model.KmmUser
import io.lorralor.sharedmodule.model._Mountpoint
import io.lorralor.sharedmodule.model._RoomInfo
import io.lorralor.sharedmodule.model._VideoRoom

import org.webrtc.SurfaceViewRenderer

interface MTKVideoInterviewContract {
    interface View {
        // Getter
        fun getCurrentApplication(): App
        /**
         * Nullable, so every caller has to handle the case where no service is available.
         */
        fun getMtkService(): MTKService?
        fun getServerUrl(): String
    
        fun addBlankSubscribeView()
        fun addMainSubscribeView(renderer: SurfaceViewRenderer?)
        fun addSubscribeView(container: FrameLayout?)
        fun checkPermissions()
        fun finishActivityWithResultCode(resultCode: Int)
        fun forceFinishWebView()
        fun hideFileUploadProgress()
        fun hideScreenSharingButton(dueToLimitedDevice: Boolean)
        fun hideVideoInterviewView()
        fun initSubscribeView()
        fun registerReceiver()
        fun removeAllMainSubscriberView()
        fun removeAllSubscriberView()
        fun removeSubscriberView(container: FrameLayout?)
        fun sendUrlToWebView(url: String?)
        /**
         * The flag carries the current publishing state, so the toggle image can reflect whether
         * audio is being sent.
         */
        fun setAudioHandleImage(publishingAudio: Boolean)
        fun setBlankModeratorIcon()
        fun setBlankName(userName: String?)
        fun setBlankUserIcon()
        fun setImageShareBadge()
        fun setVideoHandleImage(publishingVideo: Boolean)
        fun showActionBar()
        fun showAlreadyScreenSharingPopup()
        fun showBlankAudioMuteIcon(show: Boolean)
        fun showBlankVideoMuteIcon(show: Boolean)
        fun showChatMessageDot()
        /**
         * All three arguments are nullable, so the selector must cope with missing region or room
         * data.
         */
        fun showDEBUGRegionSelector(bestRegion: String?, janusRooms: _VideoRoom?, textRoom: _RoomInfo?)
        fun showErrorPopup()
        /**
         * Progress arrives as Long current and total values. An implementation that computes a
         * ratio must guard against a total of zero.
         */
        fun showFileUploadProgress(curr: Long, total: Long)
        fun showInterviewQuestionAnswerSuccessToast()
        fun showNetworkConnectionWarningPopup()
        fun showOtherDeviceConnectedWarning()
        fun showReadyView(business: KmmUser?)
        fun showScreenSharingRequestPopup(sharingType: String?)
        fun showSharedFileList()
        fun showSuccessfullySharedMessage()
        /**
         * Every argument is nullable, so a banner may arrive with no question, image or video URL
         * at all.
         */
        fun showTopNotificationBanner(business: KmmUser?, question: String?, imageUrl: String?, videoUrl: String?)
        fun showVideoChatCanceledPopup()
        fun showVideoChatKickedPopup()
        fun showVideoInterviewView()
        fun showWaitingForBusiness()
        fun startActionWebView(businessUserId: String?, topic: String?)
        fun startChat(chatSessionId: String?)
        fun startExternalBrowser(url: String?)
        /**
         * All fourteen parameters are nullable. Room ids, pins, socket and text-room URLs, the API
         * token and the STUN URI arrive separately, so the implementation must accept any of them
         * missing.
         */
        fun startMTKService(
            campaign: KmmCampaign?,
            interviewRequest: KmmInterviewRequest?,
            janusTransaction: String?,
            region: String?,
            regionServerUrl: String?,
            mountpoints: _Mountpoint?,
            socketUrl: String?,
            roomId: Long?,
            roomPin: String?,
            textRoomId: Long?,
            textRoomPin: String?,
            textRoomUrl: String?,
            apiToken: String?,
            stunUri: String?
        )
        fun startQuestion(questionBookmarkId: String?, questionId: String?, surveyId: String?)
        fun startWebView(url: String?)
        fun stopScreenLoading()
    }
}
