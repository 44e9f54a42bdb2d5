/*
 * Runs the logic behind the video interview screen. It loads the interview request, picks a media
 * region, hands the connection parameters to the view's service, and reacts to stream, signal and
 * error callbacks. init must attach the view first, because nearly every method calls back into
 * it. Region selection stores the room and socket fields that onConfirmPermissions later passes to
 * the service, so it must run before permissions are confirmed. Once the client connects, the
 * local camera is published. Remote feeds are kept in subscribers and laid out by
 * setToMainSubscriber, while JSON signals carry mute, screen-share, image, question and hangup
 * events both ways.
 */
package io.lorralor.android.ui.interview.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection
import android.os.Bundle
import android.util.Log
import io.lorralor.android.AppStatus
import io.lorralor.android.R
import io.lorralor.android.model.User
import io.lorralor.android.service.MTKMediaProjectionService
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.UIHelper
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.common.util.Util.notBlankLet
import io.lorralor.sdk.mtk_client_rtc.MTKPerson
import io.lorralor.sdk.mtk_client_rtc.MTKPublisher
import io.lorralor.sdk.mtk_client_rtc.MTKSubscriber
import io.lorralor.sdk.mtk_client_rtc.MTKUtil
import io.lorralor.sdk.mtk_client_rtc.MTKVideoChatClient
import io.lorralor.sdk.mtk_client_rtc.Util.MTKError
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.model.KmmBookmark
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmInterviewRequest
import io.lorralor.sharedmodule.model.KmmInterviewSession
import io.lorralor.sharedmodule.model.KmmUser
import io.lorralor.sharedmodule.model._Mountpoint
import io.lorralor.sharedmodule.model._RoomInfo
import io.lorralor.sharedmodule.model._VideoRoom
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import java.util.LinkedList
import java.util.Queue
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Work is launched through the class's own CoroutineScope on Dispatchers.Default, so code inside
 * launched blocks runs on a background dispatcher thread, not the main thread.
 */
class MTKVideoInterviewPresenter: CoroutineScope {
    private val TAG = MTKVideoInterviewPresenter::class.java.simpleName

    var pingFlag = false
    /**
     * While true, selectBestRegionAndStartInterview shows a warning instead of starting.
     * disconnectPreviousDevice then starts the interview once its cloud call succeeds.
     */
    var otherDeviceConnected = false

    /**
     * Also acts as the stop flag for the polling thread started for in-app web sharing: clearing
     * it ends that loop.
     */
    var runningWebSharing = false
    /**
     * Keeps startScreenSharing from starting a second share, and makes onClickedStopScreenSharing
     * return at once when nothing is being shared.
     */
    var isScreenSharing = false
        private set
    /**
     * Cleared when a question result comes back, and set again when the next queued question is
     * started.
     */
    var isShowingQuestionActivity = false

    /**
     * Filled from the url field of a remote screenShare signal; it is read when web sharing starts
     * or is already running.
     */
    var lastWebSharingURL: String? = null

    var interviewRequestId: String? = null
        private set

    var apiToken: String? = null
    var stunUri: String? = null
    var bestRegion: String? = null
    /**
     * These room and socket coordinates are filled by selectBestRegionAndStartInterview and passed
     * on unchanged by onConfirmPermissions.
     */
    private var regionServerUrl: String? = null
    private var socketUrl: String? = null
    private var roomId: Long? = null
    private var roomPin: String? = null
    private var roomTransaction: String? = null
    private var textRoomId: Long? = null
    private var textRoomPin: String? = null
    private var textRoomUrl: String? = null

    var campaign: KmmCampaign? = null
    var interviewSession: KmmInterviewSession? = null
    var interviewSessionId: String? = null
    var interviewRequest: KmmInterviewRequest? = null
    var mountpoints: _Mountpoint? = null
    var business: KmmUser? = null

    /**
     * FIFO of question bookmarks waiting while another question is open; onFinishQuestion takes
     * the next one from its head.
     */
    var questionBookmarkQ: Queue<KmmBookmark?>? = null
    var hasShown: HashSet<String>? = null

    /**
     * Bookmark of the question now on screen; onFinishQuestion reads its surveyQuestion to build
     * the answer payload.
     */
    var bookmarkInProgress: KmmBookmark? = null

    lateinit var view: MTKVideoInterviewContract.View

    /**
     * Remote feed now in the main area; onRemovedStreamOfSubscriber compares its feedId with a
     * dropped feed's.
     */
    private var mainSubscriber: MTKSubscriber? = null
    /**
     * All remote feeds keyed by feedId. One user can own two entries, a camera feed and a screen
     * feed, and setToMainSubscriber pairs them by equal userId and different feedId.
     */
    private var subscribers: MutableMap<Long, MTKSubscriber>? = null

    /**
     * Local camera publisher, created once on connection. ssPublisher below is the screen
     * publisher and exists only while sharing.
     */
    private var mainPublisher: MTKPublisher? = null
    private var ssPublisher: MTKPublisher? = null


    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + Job()

    fun init(activity: MTKVideoInterviewContract.View, intent: Intent) {
        this.view = activity
        // The collections are created before the request id is checked, so later callbacks can use
        // them with !! even when loading never starts.
        this.subscribers = HashMap()
        this.questionBookmarkQ = LinkedList()
        this.hasShown = HashSet()
        interviewRequestId = intent.getStringExtra("io.lorralor.android.INTERVIEW_REQUEST_ID")
        // Loading runs in InitInterviewCoroutine, invoked with the launched scope. When the id is
        // null, or notBlankLet yields null, the elvis branch closes the activity with RESULT_OK
        // instead.
        interviewRequestId?.notBlankLet { requestId ->
            launch {
                InitInterviewCoroutine(
                    requestId,
                    this@MTKVideoInterviewPresenter
                )(this)
            }
        } ?: view.finishActivityWithResultCode(Activity.RESULT_OK)
    }

    /**
     * Picks a region either directly or by probing every mountpoint server. With the KotlinUtils
     * flag set, KR is chosen without probing. Otherwise one PingPongRegionTask per mountpoint
     * entry is launched in parallel, keyed by that entry's region name, and both room objects are
     * forced non-null with !!, so they must be present on that branch.
     */
    internal fun pingPongToAllRegion(mountpointInfo: _Mountpoint?, janusRooms: _VideoRoom?, textRoom: _RoomInfo?) {
        if (KotlinUtils.isNEXON()) {
            bestRegion = "KR"
            selectBestRegionAndStartInterview("KR", janusRooms, textRoom)
        }
        else {
            mountpointInfo?.toMap()?.forEach { (key, value) ->
                val serverUrl = ((value as? Map<*,*>)?.get("server") as? String?)?.replace("/janus", "") + "/admin"
                launch { PingPongRegionTask(serverUrl, this@MTKVideoInterviewPresenter, key, janusRooms!!, textRoom!!).run() }
            }
        }
    }

    /**
     * Stores the chosen region's room data for onConfirmPermissions. Only US, EU and KR select
     * their own room. Any other value, null included, falls back to the US room, while bestRegion
     * still keeps the value passed in.
     */
    fun selectBestRegionAndStartInterview(newBestRegion: String?, janusRooms: _VideoRoom?, textRoom: _RoomInfo?) {
        bestRegion = newBestRegion
        val eu = when (newBestRegion) {
            "US" -> janusRooms?.US
            "EU" -> janusRooms?.EU
            "KR" -> janusRooms?.KR
            else -> janusRooms?.US
        }
        // The region server URL comes from the view, not from the selected room object.
        regionServerUrl = view.getServerUrl()
        socketUrl = eu?.socketUrl
        roomId = eu?.janusRoomId
        roomPin = eu?.janusRoomPin
        roomTransaction = eu?.transaction
        textRoomId = textRoom?.id
        textRoomPin = textRoom?.pin
        textRoomUrl = textRoom?.socketUrl
        if (otherDeviceConnected)
            view.showOtherDeviceConnectedWarning()
        else
            startInterview()
    }

    /**
     * Asks the cloud to drop this interview's sessions on the three listed Janus plugins for the
     * camera client, then starts the interview. roomId falls back to 0 when no region has been
     * selected yet. On failure the error is shown as a snackbar and the interview is not started.
     */
    fun disconnectPreviousDevice() {
        val pluginList = listOf("janus.plugin.textroom", "janus.plugin.streaming", "janus.plugin.videoroom")
        launch {
            try {
                KmmParseCloud.disconnectOtherDevices(roomId ?: 0L, "camera", bestRegion, pluginList, interviewRequest?.objectId)
                startInterview()
            } catch (t: Throwable) {
                (view as Activity).showErrorSnackBar(t, true, null)
            }
        }
    }

    /**
     * Turns the cloud check into a suspend call. Any exception resumes with true, so a failed
     * lookup is treated as sharing allowed.
     */
    suspend fun isScreenshareAllowed(): Boolean = suspendCoroutine { continuation ->
        launch {
            try { continuation.resume(KmmParseCloud.isScreenshareAllowed(interviewRequest?.objectId)) }
            catch (t: Throwable) { continuation.resume(true) }
        }
    }

    fun getScaledJanusRoomInfo(roomType: String, roomToken: String, videoType: String, region: String) {
        launch {
            // Fetching and applying the room info happens inside ScaledJanusRoomInfoCoroutine;
            // this method only launches it.
            ScaledJanusRoomInfoCoroutine(roomType, videoType, roomToken, region, this@MTKVideoInterviewPresenter)(this)
        }
    }

    /**
     * Builds the RTP forward request and sends it through UpdateRtpForwardTask. region, id, secret
     * and mountpoints are required: a null one throws NullPointerException before anything is
     * sent. secret travels under the janusTransaction key.
     */
    fun updateRTPForward(region: String?, id: String?, publisherId: Long, mountpoints: JSONArray?, roomId: Long, secret: String?) {
        val param = HashMap<String, Any>()
        param.put("region", region!!)
        param.put("id", id!!)
        param.put("publisherId", publisherId)
        param.put("videoroomId", roomId)
        param.put("janusTransaction" ,secret!!)
        val multiStream: MutableList<Any> = LinkedList()
        // Each mountpoint JSON object becomes a map. If one entry fails to parse, the loop stops
        // there, and the entries already converted are still sent.
        try {
            for (i in 0 until mountpoints!!.length()) {
                val jsonObject = mountpoints.getJSONObject(i)
                multiStream.add(Util.convertJSONToMap(jsonObject!!))
            }
        }
        catch (e: JSONException) {
            e.printStackTrace()
        }
        param.put("mountpoints", multiStream)
        launch { UpdateRtpForwardTask(param).run() }
    }

    fun destroyMountpoint() {
        // Does nothing when init read no interview request id.
        interviewRequestId?.let { requestId -> launch { DestroyMountpointCoroutine(requestId)(this) } }
    }

    /**
     * Only prepares the subscriber area and asks for permissions; the media service is started
     * later, in onConfirmPermissions.
     */
    private fun startInterview() {
        view.initSubscribeView()
        view.checkPermissions()
    }

    fun disconnectRtp() {
        MTKUtil.stopAllKeepAlive()
    }

    fun onConfirmPermissions() {
        // Passes everything gathered so far. Fields that region selection never filled are passed
        // as null.
        view.startMTKService(
            campaign,
            interviewRequest,
            roomTransaction,
            bestRegion,
            regionServerUrl,
            mountpoints,
            socketUrl,
            roomId,
            roomPin,
            textRoomId,
            textRoomPin,
            textRoomUrl,
            apiToken,
            stunUri)
    }

    fun onReceiveHandler(resultCode: Int, resultData: Bundle?) {
        // Only an OK result whose message key equals the ready marker shows the ready view; every
        // other result is ignored.
        if (resultCode == MTKVideoInterviewActivity.HANDLER_RESULT_CODE_OK) {
            if (resultData?.getString(MTKVideoInterviewActivity.HANDLER_MSG_KEY) == MTKVideoInterviewActivity.HANDLER_MSG_READY) {
                view.showReadyView(business)
            }
        }
    }

    /**
     * Turns a MediaProjection result into a screen publisher that sends video only, and publishes
     * it through the service. requestCode decides both the share type announced to others (webpage
     * for web sharing, app otherwise) and whether a browser or web view opens. A call made while
     * already sharing only shows a popup.
     */
    fun startScreenSharing(requestCode: Int, data: Intent?) {
        if (isScreenSharing) {
            view.showAlreadyScreenSharingPopup()
            return
        }
        onScreenSharePreparing(if (requestCode == MTKVideoInterviewActivity.REQUEST_WEB_SHARING) "webpage" else "app")

        // When the system ends the projection, the callback goes through
        // onClickedStopScreenSharing, so flags and service are cleaned up the same way as for a
        // manual stop.
        ssPublisher = MTKPublisher.makeScreenPublisher(data, object: MediaProjection.Callback() {
            override fun onStop() {
                onClickedStopScreenSharing(false)
                super.onStop()
            }
        })
        ssPublisher?.apply {
            isPublishAudio = false
            isPublishVideo = true
            setZOrderMediaOverlay(true)
            setScreenShareType(requestCode)
        }
        view.getMtkService()?.publishClient(ssPublisher)
        isScreenSharing = true
        runningWebSharing = true
        view.showActionBar()
        if (requestCode == MTKVideoInterviewActivity.REQUEST_WEB_SHARING) {
            // With the extension flag set on the request, the page opens in an external browser,
            // and the URL gets an https prefix when it does not already start with https.
            if (interviewRequest != null &&
                interviewRequest!!.useExtensionForWebSharing) {
                if (lastWebSharingURL == null || !lastWebSharingURL!!.startsWith("https"))
                    lastWebSharingURL = "https://$lastWebSharingURL"
                view.startExternalBrowser(lastWebSharingURL)
            }
            else {
                view.startWebView(lastWebSharingURL)
                // Pauses the screen video while the app is in the background and resumes it on return
                Thread {
                    // The loop ends once onClickedStopScreenSharing clears runningWebSharing.
                    while (runningWebSharing) {
                        // appStatus is read again after a 500 ms sleep. Video is turned off only
                        // if the app is still in the background, and turned back on once the
                        // status reads RETURNED_TO_FOREGROUND.
                        if (view.getCurrentApplication().appStatus === AppStatus.BACKGROUND) {
                            try {
                                Thread.sleep(500)
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }
                            if (view.getCurrentApplication().appStatus === AppStatus.BACKGROUND && ssPublisher?.isPublishVideo == true) {
                                ssPublisher?.isPublishVideo = false
                            }
                            if (view.getCurrentApplication().appStatus === AppStatus.RETURNED_TO_FOREGROUND) {
                                ssPublisher?.isPublishVideo = true
                            }
                        }
                    }
                }.start()
            }
        }
        stopScreenLoading()
    }

    /**
     * Tears the share down in order. The flag is cleared first so that a repeated call returns
     * early; then the web view is closed, the screen publisher unpublished,
     * MTKMediaProjectionService stopped and the button hidden.
     */
    fun onClickedStopScreenSharing(dueToLimitedDevice: Boolean) {
        if (!isScreenSharing) return
        isScreenSharing = false
        if (runningWebSharing) {
            runningWebSharing = false
            view.forceFinishWebView()
        }
        view.getMtkService()?.unpublishClient(ssPublisher)
        (view as Activity)?.stopService(Intent(view as Activity, MTKMediaProjectionService::class.java))
        view.hideScreenSharingButton(dueToLimitedDevice)
        ssPublisher = null
    }

    /**
     * Toggles the local camera and announces the new state. With no mainPublisher yet, the button
     * shows off and the signal says mute, because both read isPublishVideo == true.
     */
    fun onClickVideoMuteButton() {
        mainPublisher?.let {
            it.isPublishVideo = !it.isPublishVideo
        }
        view.setVideoHandleImage(mainPublisher?.isPublishVideo == true)
        view.getMtkService()?.sendSignal(getSignalMyVideoStreamState())
    }

    /**
     * Same pattern as the video button, for audio: with no publisher, the image and the signal
     * both report muted.
     */
    fun onClickAudioMuteButton() {
        mainPublisher?.let {
            it.isPublishAudio = !it.isPublishAudio
        }
        view.setAudioHandleImage(mainPublisher?.isPublishAudio == true)
        view.getMtkService()?.sendSignal(getSignalMyAudioStreamState())
    }

    /**
     * Registers the receiver, then launches InterviewChatCoroutine. voucherData carries
     * interviewRequestId only once interviewRequest is loaded, and its objectId must then be
     * non-null.
     */
    fun onClickChat() {
        view.registerReceiver()
        val voucherData = LinkedHashMap<String, Any>()
        interviewRequest?.let { interviewRequest ->
            voucherData.put("interviewRequestId", interviewRequest.objectId!!)
        }
        launch { InterviewChatCoroutine(voucherData, this@MTKVideoInterviewPresenter)(this) }
    }

    fun onSharingImage(data: Intent?, type: String, context: Activity?) {
        (view as Context).let { viewContext ->
            val uri = data?.data
            // The path of the picked media is resolved from the intent. A missing path is passed
            // to OnSharingImageTask as an empty string, and a null context falls back to the view
            // cast to Activity.
            val mediaPath = Util.getMediaPath(viewContext, uri)
            io.lorralor.android.util.Util.showProgressBar(context)

            launch {
                OnSharingImageTask(
                    type,
                    mediaPath ?: "",
                    this@MTKVideoInterviewPresenter,
                    context ?: viewContext as Activity
                ).run()
            }
        }
    }

    fun onOrientationChange(orientation: Int) {
        // The screen publisher is re-oriented only while sharing; the camera publisher is
        // re-oriented whenever it exists.
        if (isScreenSharing) {
            ssPublisher?.changeOrientation()
        }
        mainPublisher?.changeOrientation()
    }

    // manage multi stream
    fun setToMainSubscriber(subscriber: MTKSubscriber?) {
        // Lays out every view around the chosen feed. A feed whose streamState is false is first
        // restored by its userId. Then the chosen feed goes to the main area, the local camera
        // goes to the bottom strip, and one tile is rebuilt for each other user's camera feed.
        subscriber?.let {
            if (it.streamState == false) {
                val userId = it.userId
                restoreStream(userId)
            }
        }
        UIHelper.removeFromSuperView(subscriber?.renderer)
        UIHelper.removeFromSuperView(subscriber?.container)
        Log.d("[SETMAIN] ", "${subscriber?.userName}is being set on main.")

        subscriber?.setAsMain()
        subscriber?.setZOrderOnTop(false)
        subscriber?.setZOrderMediaOverlay(false)

        mainSubscriber = subscriber

        view.removeAllSubscriberView()
        // mainPublisher must exist here. onChangedClientState creates it on connection, so a
        // layout before then throws NullPointerException.
        view.addSubscribeView(mainPublisher!!.container)

        view.removeAllMainSubscriberView()
        // A camera feed chosen as main: if the same user also shares a screen, the screen fills
        // the main area and the camera becomes a small overlay tile labelled with the name
        // (Moderator for the business role). Otherwise the main area shows a blank placeholder
        // with name, role icon and the feed's mute icons beneath the camera renderer.
        if (subscriber != null && subscriber!!.videoType == MTKPerson.StreamVideoType.camera) {
            val screenStream = (subscribers?.filter { it.value?.feedId != subscriber!!.feedId && it.value?.userId == subscriber!!.userId } ?: mapOf()).values.firstOrNull()

            if (screenStream != null) {
                Log.e("[SETMAIN] ", "with screen stream")
                UIHelper.removeFromSuperView(screenStream.renderer)

                screenStream.setZOrderOnTop(false)
                screenStream.setZOrderMediaOverlay(false)

                subscriber!!.setZOrderOnTop(false)
                subscriber!!.setZOrderMediaOverlay(true)

                subscriber!!.nameTextView.text = if (subscriber!!.role == "business") "Moderator" else subscriber!!.userName
                subscriber!!.container.addView(subscriber!!.renderer, 0)

                view.addSubscribeView(subscriber!!.container)
                view.addMainSubscribeView(screenStream.renderer)
            }
            else {
                Log.e("[SETMAIN] ", "camera stream only")
                subscriber!!.setZOrderOnTop(false)
                subscriber!!.setZOrderMediaOverlay(false)

                if (subscriber!!.role == "business") {
                    view.setBlankName("Moderator")
                    view.setBlankModeratorIcon()
                }
                else {
                    view.setBlankName(subscriber!!.userName)
                    view.setBlankUserIcon()
                }
                Log.e(TAG, "publish check : audio : ${subscriber?.isPublishAudio}, video : ${subscriber?.isPublishVideo}")
                view.showBlankAudioMuteIcon(!subscriber!!.isPublishAudio)
                view.showBlankVideoMuteIcon(!subscriber!!.isPublishVideo)
                view.addBlankSubscribeView()
                view.addMainSubscribeView(subscriber!!.renderer)
            }
        }
        else {
            // A screen feed chosen as main: the sharer's camera feed, if there is one, becomes an
            // overlay tile while the screen renderer takes the main area.
            val cameraStream = (subscribers?.filter { it.value?.feedId != subscriber?.feedId && it.value?.userId == subscriber?.userId } ?: mapOf()).values.firstOrNull()

            if (cameraStream != null) {
                UIHelper.removeFromSuperView(cameraStream.container)
                UIHelper.removeFromSuperView(cameraStream.renderer)
                subscriber?.setZOrderOnTop(false)
                subscriber?.setZOrderMediaOverlay(false)

                cameraStream.setZOrderOnTop(false)
                cameraStream.setZOrderMediaOverlay(true)
                cameraStream.container.addView(cameraStream.renderer, 0)
                cameraStream.nameTextView.text = cameraStream.userName
                view.addSubscribeView(cameraStream.container)
                view.addMainSubscribeView(subscriber?.renderer)
            }
        }

        // Every feed of other users is detached and marked not main. Only camera feeds get a strip
        // tile, so a user with only a screen feed gets none. In a tile, that user's screen
        // renderer replaces the camera one while it is streaming. The camera renderer is used only
        // when the user has no screen feed and the camera's streamState is true. Tapping a tile
        // promotes that feed through this same method.
        subscribers!!.keys.forEach { key ->
            val bottomSubscriber = subscribers!![key]
            if (bottomSubscriber?.userId != subscriber?.userId) {
                UIHelper.removeFromSuperView(bottomSubscriber?.container)
                UIHelper.removeFromSuperView(bottomSubscriber?.renderer)
                bottomSubscriber?.setAsNotMain()
                Log.d("[SETMAIN] ", "${bottomSubscriber?.userName}is being set on Bottom")
                if (bottomSubscriber?.videoType == MTKPerson.StreamVideoType.camera) {

                    val screenStream = ((subscribers?.filter {
                        it.value?.userId == bottomSubscriber?.userId && it.value?.feedId != bottomSubscriber?.feedId
                    } ?: mapOf()).values).firstOrNull()

                    bottomSubscriber?.setDefaultSpeaker()
                    if (screenStream != null) {
                        if (screenStream.streamState) {
                            UIHelper.removeFromSuperView(screenStream.renderer)
                            screenStream.setZOrderOnTop(false)
                            screenStream.setZOrderMediaOverlay(true)
                            bottomSubscriber?.container?.addView(screenStream.renderer, 0)
                        }
                    }
                    else if (bottomSubscriber!!.streamState) {
                        bottomSubscriber?.setZOrderOnTop(false)
                        bottomSubscriber?.setZOrderMediaOverlay(true)
                        bottomSubscriber?.container?.addView(bottomSubscriber?.renderer, 0)
                    }

                    if (bottomSubscriber!!.role == "business")
                        bottomSubscriber?.nameTextView?.setText("Moderator")
                    else
                        bottomSubscriber?.nameTextView?.setText(bottomSubscriber!!.userName)

                    view.addSubscribeView(bottomSubscriber?.container)
                    bottomSubscriber!!.container.setOnClickListener { _ -> this.setToMainSubscriber(bottomSubscriber) }
                }
            }
        }
    }

    fun onFinishViewingSharingImage() {
        view.getMtkService()?.sendSignal(getSignalScreenShotViewingFinished())
    }

    /**
     * Announces preparing with the share type. Receivers in onReceivedBroadcastSignal ignore
     * preparing and stopped screenShare messages.
     */
    fun onScreenSharePreparing(shareType: String) {
        view.getMtkService()?.sendSignal(getSignalScreenShareIsPreparing(shareType))
    }

    fun stopScreenLoading() {
        view.stopScreenLoading()
    }

    /**
     * Handles a question screen's result. An OK result with a bookmark in progress submits survey
     * answers; no answers means an early return, and other result types send nothing. Any other
     * result puts the in-progress bookmark at the tail of questionBookmarkQ and starts the one at
     * the head. Example: queue [A] with B cancelled becomes [A, B], so A opens next and B waits;
     * with an empty queue, B reopens at once.
     */
    fun onFinishQuestion(resultCode: Int, data: Intent?) {
        isShowingQuestionActivity = false
        if (bookmarkInProgress != null && resultCode == Activity.RESULT_OK) {
            val resultType = data?.getStringExtra("interview_result_type")
            val answers = data?.getSerializableExtra("interview_result_answer") as? ArrayList<*> ?: return
            if (resultType == "surveyQuestion") {
                val surveyQuestionId = bookmarkInProgress?.surveyQuestion?.objectId
                val archiveId = interviewRequest?.janusArchive?.objectId
                // The params go through KmmParseCloud.notNullParams, then the suspend overload
                // onFinishQuestion(param) is launched with them; answeredBy is the signed-in
                // identity's user id.
                val param = KmmParseCloud.notNullParams(mapOf(
                    "interviewRequestId" to interviewRequestId,
                    "surveyQuestionId" to surveyQuestionId,
                    "archiveId" to archiveId,
                    "answeredBy" to KmmIdentityManager.userId,
                    "answers" to answers.toList(),
                    "type" to "answer"
                ))
                launch { onFinishQuestion(param) }
            }
        }
        else {
            questionBookmarkQ?.add(bookmarkInProgress)
            if (questionBookmarkQ != null && questionBookmarkQ!!.isNotEmpty()) {
                val _bookmark = questionBookmarkQ!!.poll()
                isShowingQuestionActivity = true
                bookmarkInProgress = _bookmark
                view.startQuestion(_bookmark?.objectId, _bookmark?.surveyQuestion?.objectId, interviewRequest?.janusArchive?.objectId)
            }
        }
    }

    fun onChangedClientState(state: MTKVideoChatClient.MTKVideoChatClientState) {
        // Only the connected state acts, and only once: the run block returns early when
        // mainPublisher already exists, so later connections reuse the same camera publisher. The
        // new publisher sends audio and video, is published through the service, and is placed in
        // the bottom strip while the view shows the waiting state.
        if (state == MTKVideoChatClient.MTKVideoChatClientState.connected) run {
            if (mainPublisher != null)
                return@run

            mainPublisher = MTKPublisher.makeCameraPublisher()
            mainPublisher?.apply {
                isPublishAudio = true
                isPublishVideo = true
                setZOrderMediaOverlay(true)
                setVideoMuteIcon(R.drawable.mtk_app_blank_img_video_interview_user_off)
                setAudioMuteIcon(R.drawable.mtk_app_ic_video_interview_voice_off)
            }
            view.getMtkService()?.publishClient(mainPublisher)
            view.showWaitingForBusiness()
            mainPublisher?.renderer?.let {
                mainPublisher?.container?.run { addView(it) }
            }

            view.addSubscribeView(mainPublisher?.container)
        }
    }

    fun onSwitchCamera() {
        mainPublisher?.cycleCamera()
    }

    /**
     * Registers a new remote feed by feedId (an entry with the same id is replaced) and makes it
     * main at once. The interview view is shown when this is the only feed. The local audio and
     * video state is then sent again, so the other side receives the current mute flags.
     */
    fun onAddedStream(subscriber: MTKSubscriber?) {
        subscriber?.let {
            it.setAudioMuteIcon(R.drawable.mtk_app_ic_video_interview_voice_off)
            it.setVideoMuteIcon(R.drawable.mtk_app_blank_img_video_interview_user_off)
        }
        subscriber?.let {
            subscribers?.put(it.feedId, it)
        }


        this.setToMainSubscriber(subscriber)

        if (subscribers?.size ?: 0 == 1)
            view.showVideoInterviewView()
        view.getMtkService()?.sendSignal(getSignalMyAudioStreamState())
        view.getMtkService()?.sendSignal(getSignalMyVideoStreamState())
    }

    fun onRemovedStreamOfSubscriber(droppedSubscriber: MTKSubscriber?) {
        // A dropped main feed is replaced by the first key of subscribers in HashMap iteration
        // order, which is not insertion order. When no feeds remain, the interview view is hidden.
        // A dropped feed that is not main only loses its tile, and a null feed is ignored.
        if (droppedSubscriber != null && mainSubscriber?.feedId == droppedSubscriber.feedId) {
            subscribers?.remove(droppedSubscriber.feedId)

            if ((subscribers?.size ?: 0) > 0) {
                val iterator = subscribers!!.keys.iterator()
                if (iterator.hasNext()) {
                    val key: Long = iterator.next()
                    this.setToMainSubscriber(subscribers!![key])
                }
            }
            else {
                view.hideVideoInterviewView()
            }
        }
        else if (droppedSubscriber != null) {
            subscribers?.remove(droppedSubscriber.feedId)
            view.removeSubscriberView(droppedSubscriber.container)
        }
    }

    fun onReceivedBroadcastSignal(data: JSONObject?) {
        // Dispatches one data-channel message by its type field. A missing type leaves type null,
        // so no branch matches. A missing fromUserId leaves fromUser null while type stays set.
        var type: String? = null
        var fromUser: String? = null
        var toUser: String? = null
        var shareType: String? = null

        try {
            type = data!!.getString("type")
            fromUser = data.getString("fromUserId")
            Log.d("data channel", "broadcast data type: $type")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        if (type == "screenShare") {
            try {
                // Preparing and stopped updates are ignored. Other share messages act only when
                // toUserId equals the current user, by opening a request popup or updating the web
                // view.
                if (data?.getString("data") == "preparing" || data?.getString("data") == "stopped")
                    return

                shareType = data?.getString("shareType")
                toUser = data?.getString("toUserId")
                Log.d("data channel", "broadcast users: $toUser/" + User.getCurrentUser().objectId)
                if (toUser == User.getCurrentUser().objectId) {
                    when (shareType) {
                        "mobileapp", "app" -> {
                            view.showScreenSharingRequestPopup("app")
                            return
                        }
                        "webpage" -> {
                            try {
                                this.lastWebSharingURL = data?.getString("url")
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                            // A new URL arriving while web sharing runs is pushed straight to the
                            // open web view, without asking again.
                            if (runningWebSharing) {
                                view.sendUrlToWebView(lastWebSharingURL)
                            } else {
                                view.showScreenSharingRequestPopup("webpage")
                                return
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        else if (type == "shareImage" || type == "shareVideo") {
            // This user's own shared image or video comes back on the channel and is skipped. For
            // others, the data field holds the id handed to loadScreenShot.
            if (fromUser == User.getCurrentUser().objectId)
                return

            try {
                data?.getString("data")?.let {
                    launch { loadScreenShot(it) }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        else if (type == "questionAsked") {
            try {
                data?.getString("data")?.let {
                    // The data field holds the id handed to fetchQuestionBookmark.
                    launch { fetchQuestionBookmark(it) }
                }
            }
            catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        else if (type == "chat") {
            view.showChatMessageDot()
            view.showActionBar()
        }
        else if (type == "hangup")
            view.finishActivityWithResultCode(6666)
        else if (type == "video" || type == "audio") {
            try {
                // state is true for mute. Every feed of the sender, camera and screen alike, gets
                // the flag. The placeholder icons change only when the sender owns the main feed.
                val state = data?.getString("data") == "mute"
                subscribers?.keys?.forEach { key ->
                    val sub = subscribers?.get(key)
                    if (sub?.userId == fromUser) {
                        if (type == "video")
                            sub?.isPublishVideo = !state
                        else if (type == "audio")
                            sub?.isPublishAudio = !state
                    }
                }
                if (mainSubscriber?.userId == fromUser) {
                    if (type == "video")
                        view.showBlankVideoMuteIcon(state)
                    else if (type == "audio")
                        view.showBlankAudioMuteIcon(state)
                }
            }
            catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    fun onError(e: MTKError?) {
        // Maps service errors to popups by code and message text. Session-open failures are
        // ignored. A PublisherUnableToPublish error whose message contains kicked, or equals
        // Interview is canceled, shows the matching popup. A null service intent and an ICE
        // failure each have their own popup, and anything else is only logged.
        Log.e("onErrorCheck", "${e?.errorCode} | ${e?.message}")

        if (e?.message?.contains("Could not open session") == true)
            return

        if ((e?.errorCode == MTKError.ErrorCode.PublisherUnableToPublish) && (e.message?.contains("kicked") == true)) {
            view.showVideoChatKickedPopup()
            return
        }

        if ((e?.errorCode == MTKError.ErrorCode.PublisherUnableToPublish) && (e.message == "Interview is canceled")) {
            view.showVideoChatCanceledPopup()
        }
        else if ((e?.errorCode == MTKError.ErrorCode.ServiceIntentIsNull)) {
            view.showErrorPopup()
        }
        else if ((e?.errorCode ?: null) == MTKError.ErrorCode.IceFailed) {
            view.showNetworkConnectionWarningPopup()
        }
    }

    // internal & private methods
    private fun getSignalMyAudioStreamState(): JSONObject {
        // All signals share one shape, type, data and fromUserId, which onReceivedBroadcastSignal
        // reads on the other side. Audio and video carry mute or unmute taken from the local
        // camera publisher, and report mute when there is none.
        return JSONObject().apply {
            try {
                put("type", "audio")
                put("data", if (mainPublisher?.isPublishAudio == true) "unmute" else "mute")
                put("fromUserId", User.getCurrentUser().objectId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
    private fun getSignalMyVideoStreamState(): JSONObject {
        return JSONObject().apply {
            try {
                put("type", "video")
                put("data", if (mainPublisher?.isPublishVideo == true) "unmute" else "mute")
                put("fromUserId", User.getCurrentUser().objectId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
    private fun getSignalScreenShotViewingFinished(): JSONObject {
        return JSONObject().apply {
            try {
                put("type", "screenShotViewingFinished")
                put("data", "dismissed")
                put("fromUserId", User.getCurrentUser().objectId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
    private fun getSignalScreenShareIsPreparing(shareType: String): JSONObject {
        return JSONObject().apply {
            try {
                put("type", "screenShare")
                put("data", "preparing")
                put("fromUserId", User.getCurrentUser().objectId)
                put("shareType", shareType)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Announces an uploaded image by its objectId. Receivers handle the shareImage type in
     * onReceivedBroadcastSignal and load the image by that id.
     */
    internal fun getSignalScreenShotSharingFinished(objectId: String): JSONObject {
        return JSONObject().apply {
            try {
                put("type", "shareImage")
                put("data", objectId)
                put("fromUserId", User.getCurrentUser().objectId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Carries the completion id in the data field under the questionAnswered type, with the same
     * sender field as the other signals.
     */
    internal fun getSignalQuestionAnswered(iqCompletionId: String): JSONObject {
        return JSONObject().apply {
            try {
                put("type", "questionAnswered")
                put("data", iqCompletionId)
                put("fromUserId", User.getCurrentUser().objectId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
    private fun restoreStream(userId: String) {
        // Used by setToMainSubscriber for a feed whose streamState is false; it runs before that
        // method detaches and re-adds the views, and releasing every renderer comes before the
        // restore by userId.
        MTKUtil.releaseAllRenderers()
        MTKUtil.restoreStreamFromUserId(userId)
    }
}
