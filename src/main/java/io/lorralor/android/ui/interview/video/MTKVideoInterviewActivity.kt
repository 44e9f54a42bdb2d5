/*
 * Runs the video interview screen as the view half of a presenter pair: button taps, RTC client
 * callbacks and orientation changes are forwarded to MTKVideoInterviewPresenter, and the presenter
 * calls back into the view methods here to swap layouts, show popups and launch other screens.
 * startMTKService packs the room data from the presenter into an intent, binds to MTKService and,
 * once connected, registers this activity as the client listener; results the service posts
 * through resultReceiver go back to the presenter. onCreate registers the activity for orientation
 * changes and app-level activity callbacks. These are removed in the leave and network-warning
 * confirm paths, and again in onDestroy. Screen sharing flows from the request popup to
 * startScreenShareService, then the permission check with code 100, then screen capture.
 * onActivityResult then starts MTKMediaProjectionService before the presenter starts sharing.
 */
package io.lorralor.android.ui.interview.video

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentCallbacks2
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.drawable.AnimationDrawable
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ResultReceiver
import android.provider.MediaStore
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.normal.TedPermission

import io.lorralor.android.App
import io.lorralor.android.AppStatus
import io.lorralor.android.R
import io.lorralor.android.custom.widget.LorralorTextView
import io.lorralor.android.databinding.ActivityMtkvideoBinding
import io.lorralor.android.manager.ReceiverManager
import io.lorralor.android.model.User
import io.lorralor.android.service.MTKMediaProjectionService
import io.lorralor.android.service.MTKService
import io.lorralor.android.ui.interview.image.InterviewSharedFileListActivity
import io.lorralor.android.ui.main.chat.room.ChatActivity
import io.lorralor.android.ui.webview.BasicWebViewActivity
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.OrientationChangeHandler
import io.lorralor.android.util.PermissionUtil
import io.lorralor.android.util.ServiceUtil
import io.lorralor.android.util.UIHelper
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.mtk_client_rtc.MTKScreenSharingPermUtil
import io.lorralor.sdk.mtk_client_rtc.MTKSubscriber
import io.lorralor.sdk.mtk_client_rtc.MTKVideoChatClient
import io.lorralor.sdk.mtk_client_rtc.Util.MTKError
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmInterviewRequest
import io.lorralor.sharedmodule.model.KmmUser
import io.lorralor.sharedmodule.model._Mountpoint
import io.lorralor.sharedmodule.model._RoomInfo
import io.lorralor.sharedmodule.model._VideoRoom
import io.lorralor.sharedmodule.utils.KmmPermissionManger
import io.lorralor.sharedmodule.utils.showSnackBar

import java.util.Locale

import kotlin.math.roundToInt

import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer

/**
 * Acts as the presenter's view, the RTC client's listener, the orientation listener and the app's
 * activity lifecycle callbacks, so one instance receives events from all of those sources.
 */
class MTKVideoInterviewActivity : AppCompatActivity(),
    MTKVideoInterviewContract.View,
    MTKVideoChatClient.MTKRTCClientListener,
    MTKVideoChatClient.MTKRTCClientCoreListener,
    OrientationChangeHandler.Listener,
    Application.ActivityLifecycleCallbacks,
    ComponentCallbacks2 {

    /**
     * Inflated in onCreate before the presenter is created, so every view method the presenter
     * calls can rely on it being set.
     */
    lateinit var binding : ActivityMtkvideoBinding

    //For dynamically create subscriber
    private var blankSubscriber : FrameLayout? = null
    /**
     * Built in initSubscribeView; until then these stay null, and the show and set methods that
     * use ?. do nothing.
     */
    private var profileView : ImageView? = null
    private var blankNameTextView : LorralorTextView? = null
    private var blankAudioMuteIconView : ImageView? = null
    private var blankVideoMuteIconView : ImageView? = null
    // End for

    private var hasNewMessage = false

    // Screen sharing request code kept while the screen-share permission check is pending.
    private var pendingScreenShareRequestCode = 0

    // The page a chat message asked to share; the presenter opens it when web sharing starts.
    var lastWebSharingURL: String?
        get() = presenter.lastWebSharingURL
        set(value) { presenter.lastWebSharingURL = value }

    /**
     * Created in onCreate. lastWebSharingURL and resultReceiver both delegate to it, so they must
     * not be used before onCreate has run.
     */
    lateinit var presenter: MTKVideoInterviewPresenter

    /**
     * Created with no looper argument while the activity is constructed on the main thread, so it
     * posts to the main looper.
     */
    private val handler = Handler()
    /**
     * Travels to MTKService as an intent extra. Results are delivered on the handler's thread and
     * passed unchanged to presenter.onReceiveHandler.
     */
    private val resultReceiver: ResultReceiver = object : ResultReceiver(handler) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            super.onReceiveResult(resultCode, resultData)

            // handle result from mtk service here
            presenter.onReceiveHandler(resultCode, resultData)
        }
    }

    /**
     * Set when the binding connects and cleared on disconnect. The lifecycle callbacks only send
     * app status signals while it is non-null.
     */
    private var mtkService : MTKService? = null
    /**
     * Non-null means a binding is active. onDestroy and stopMTKService both unbind and then null
     * it, so unbindService runs at most once per binding.
     */
    private var serviceConnection : ServiceConnection? = null
    /**
     * Non-null means the chat relay is registered. registerReceiver skips registration while it is
     * set, and the chat result and onDestroy clear it.
     */
    private var receiver : BroadcastReceiver? = null

    companion object {
        private val TAG: String = MTKVideoInterviewActivity::class.java.simpleName

        /**
         * Serves as the screen capture request code for web page sharing, and onActivityResult
         * accepts it alongside 12322.
         */
        const val REQUEST_WEB_SHARING = 12312
        /**
         * As a permission request code, anything other than REQUEST_SHARED_VIDEO or 100 opens the
         * image picker once permission is granted.
         */
        val REQUEST_SHARED_IMAGE = 13213
        /**
         * Passed as the permission request code to get the video picker instead of the image
         * picker after permission is granted.
         */
        val REQUEST_SHARED_VIDEO = 13214
        /**
         * Result code from ChatActivity that makes chatActivityResult also run
         * ChatActivityResultSharing.
         */
        private const val CHAT_RESPONSE_START_WEB_VIEW = 8799

        const val HANDLER_RESULT_CODE_OK = 8888
        const val HANDLER_MSG_KEY = "msg"
        const val HANDLER_MSG_READY = "ready"

        /**
         * Extra key for the page address, used both for the web view activity and for the new-URL
         * broadcast.
         */
        val START_URL = "start_url"
        /**
         * The only action the chat relay receiver listens for.
         */
        val BROAD_CAST_ACTION = "io.lorralor.android.CHAT_SIGNAL_BROAD_CAST"

        /**
         * Builds the launch intent with the session and request IDs. CLEAR_TOP brings an existing
         * instance to the top and clears activities above it; onCreate finishes when the request
         * ID is missing or empty.
         */
        fun getIntent(context: Context, interviewSessionId : String, interviewRequestId: String): Intent {
            val intent = Intent(context, MTKVideoInterviewActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("io.lorralor.android.INTERVIEW_SESSION_ID", interviewSessionId)
            intent.putExtra("io.lorralor.android.INTERVIEW_REQUEST_ID", interviewRequestId)
            return intent
        }
    }

    override fun getServerUrl() : String {
        return getString(R.string.server_url)
    }

    /**
     * Offers a debug dialog listing the region keys. An empty key list returns without a dialog,
     * while a null janusRooms still shows a dialog with no items. Picking a row hands that key to
     * the presenter to start the interview.
     */
    override fun showDEBUGRegionSelector(
        bestRegion: String?,
        janusRooms: _VideoRoom?,
        textRoom: _RoomInfo?
    ) {
        val channels : Array<String>? = janusRooms?.notNullKeys()?.toTypedArray()
        if (channels != null && channels.isEmpty())
            return
        // Runs on the UI thread because the dialog may be requested from a non-UI caller.
        runOnUiThread {
            // setup the alert builder
            val builder = AlertDialog.Builder(this)
            builder.setTitle(String.format("DEBUG ONLY\nCurrent best region : %s", bestRegion))
            builder.setItems(channels) {
                dialog: DialogInterface, which: Int ->
                    presenter.selectBestRegionAndStartInterview(channels?.get(which).toString() , janusRooms, textRoom)
            }

            // create and show the alert dialog
            builder.create()
            builder.show()
        }
    }

    /**
     * Copies the room and campaign data into the service intent, keeps that intent in
     * MTKService.intent so stopMTKService can stop the same service, and binds with
     * BIND_AUTO_CREATE. The service is only started, and moved to the foreground, after the
     * binding connects.
     */
    override fun startMTKService(
        campaign: KmmCampaign?,
        interviewRequest: KmmInterviewRequest?,
        janusTransaction: String?,
        region: String?,
        regionServerUrl: String?,
        mountpoints: _Mountpoint?,
        socketUrl : String?,
        roomId: Long?,
        roomPin: String?,
        textRoomId: Long?,
        textRoomPin: String?,
        textRoomUrl: String?,
        apiToken : String?,
        stunUri: String?
    ) {
        val intent = Intent(this, MTKService::class.java)
        // Stored statically so stopMTKService can later stop the service with the same intent.
        MTKService.intent = intent
        intent.putExtra("io.lorralor.android.RECEIVER", resultReceiver)
        intent.putExtra("io.lorralor.android.INTERVIEW_SESSION_ID", presenter.interviewSessionId)
        intent.putExtra("io.lorralor.android.INTERVIEW_REQUEST_ID", presenter.interviewRequestId)
        intent.putExtra("io.lorralor.android.CAMPAIGN_ID", campaign?.objectId)
        intent.putExtra("io.lorralor.android.BUCKET_NAME", campaign?.bucketName)
        // Epoch seconds are converted to milliseconds; a missing time becomes 0. For example,
        // epoch 1500 becomes 1500000.
        intent.putExtra("io.lorralor.android.INTERVIEW_START_TIME", (interviewRequest?.startTime?.epoch ?: 0L) * 1000)
        intent.putExtra("io.lorralor.android.INTERVIEW_END_TIME", (interviewRequest?.endTime?.epoch ?: 0L) * 1000)
        intent.putExtra("io.lorralor.android.USE_EXTENSION_WEBSHARING", interviewRequest?.useExtensionForWebSharing ?: false)
        intent.putExtra("io.lorralor.android.JANUS_TRANSACTION", janusTransaction)
        intent.putExtra("io.lorralor.android.CURRENT_REGION", region)
        intent.putExtra("io.lorralor.android.CURRENT_REGION_SERVER_URL", regionServerUrl)
        // Encoded to a JSON string with kotlinx.serialization; a null mountpoints value is encoded
        // as the JSON literal null.
        intent.putExtra("io.lorralor.android.MOUNTPOINTS_INFO", Json.encodeToString(mountpoints))
        intent.putExtra("io.lorralor.android.SOCKET_URL", socketUrl)
        intent.putExtra("io.lorralor.android.ROOM_ID", roomId)
        intent.putExtra("io.lorralor.android.ROOM_PIN", roomPin)
        intent.putExtra("io.lorralor.android.TEXTROOM_ID", textRoomId)
        intent.putExtra("io.lorralor.android.TEXTROOM_PIN", textRoomPin)
        intent.putExtra("io.lorralor.android.TEXTROOM_URL", textRoomUrl)
        intent.putExtra("io.lorralor.android.API_TOKEN", apiToken)
        intent.putExtra("io.lorralor.android.STUN_URI", stunUri)

        serviceConnection = object : ServiceConnection {

            // Registers this activity as both listeners first, then starts the service with the
            // same intent so it keeps running apart from the binding, then puts it in the
            // foreground.
            override fun onServiceConnected(className: ComponentName, service: IBinder) {
                mtkService = MTKService.getService(service)
                mtkService?.addOptionalListener(this@MTKVideoInterviewActivity)
                mtkService?.addCoreListener(this@MTKVideoInterviewActivity)

                ServiceUtil.startService(this@MTKVideoInterviewActivity, intent, MTKService::class.java)
                mtkService?.startForegroundForInterview()

            }

            override fun onServiceDisconnected(arg0: ComponentName) {
                mtkService = null
            }
        }
        // The connection was assigned just above, so the non-null assertion cannot fail here.
        bindService(intent, serviceConnection!!, Context.BIND_AUTO_CREATE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window out of screenshots and screen recordings, and is applied
        // only when KotlinUtils reports a debug build.
        if (KotlinUtils.isDEBUG())
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        binding = ActivityMtkvideoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val requestId = intent.getStringExtra("io.lorralor.android.INTERVIEW_REQUEST_ID")
        // Without a request ID the interview cannot be identified, so the activity is finished.
        if (requestId.isNullOrEmpty())
            finish()

        // This listener and the activity callbacks are removed in the leave and network-warning
        // confirm paths, and at the latest in onDestroy.
        OrientationChangeHandler.getInstance(this).addListener(this)

        // Hands this activity to the App as its activity callbacks. This is what drives
        // onActivityStarted and onActivityStopped below.
        getCurrentApplication().setActivityCallbacks(this)

        // Keeps the loading overlay above the other children until stopScreenLoading hides it.
        binding.screenLoading.bringToFront()
        presenter = MTKVideoInterviewPresenter()
        // The presenter is initialised with the launch intent before setupUI, because the click
        // listeners call into it.
        presenter.init(this, intent)

        setupUI()
    }

    /**
     * Only logs the trim level; no memory is released here.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        when (level) {
            ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> Log.e("MEMCHECK", "TRIM_MEMORY_COMPLETE")
            ComponentCallbacks2.TRIM_MEMORY_MODERATE -> Log.e("MEMCHECK", "TRIM_MEMORY_COMPLETE")
            ComponentCallbacks2.TRIM_MEMORY_BACKGROUND -> Log.e("MEMCHECK", "TRIM_MEMORY_COMPLETE")

            ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> Log.e("MEMCHECK", "TRIM_MEMORY_UI_HIDDEN")

            ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW -> Log.e("MEMCHECK", "TRIM_MEMORY_RUNNING_CRITICAL")
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE -> Log.e("MEMCHECK", "TRIM_MEMORY_RUNNING_CRITICAL")
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> Log.e("MEMCHECK", "TRIM_MEMORY_RUNNING_CRITICAL")
            else -> Log.e("MEMCHECK", "ELSE")
        }
    }

    private fun setupUI() {
        binding.cameraMuteButton.setOnClickListener {
            Util.addHaptic(it)
            presenter.onClickVideoMuteButton()
        }

        binding.voiceMuteButton.setOnClickListener {
            Util.addHaptic(it)
            presenter.onClickAudioMuteButton()
        }

        // Rebuilds the popup on every tap so the item styles match the current state: a red stop
        // label while sharing, a disabled shared-images item when there are none, and a bold
        // message item when hasNewMessage is set.
        binding.moreButton.setOnClickListener {
            Util.addHaptic(it)
            val popupMenu = PopupMenu(this, it)
            popupMenu.menuInflater.inflate(R.menu.videochat_more_menu, popupMenu.menu)

            val stopScreenShareMenuItem = popupMenu.menu.findItem(R.id.video_chat_screen_share)
            val sharedImagesMenuItem = popupMenu.menu.findItem(R.id.video_chat_shared_images)
            val messageMenuItem = popupMenu.menu.findItem(R.id.video_chat_messages)

            if (presenter.isScreenSharing) {
                val s = SpannableString(this.getString(R.string.common_text_stop_screen_sharing))
                s.setSpan(ForegroundColorSpan(resources.getColor(R.color.mtk_common_baseRedColor, theme)), 0, s.length, 0)
                stopScreenShareMenuItem.setTitle(s)
            }

            if (KmmThinkerDataManager.getSharedScreenShots().isNullOrEmpty()) {
                sharedImagesMenuItem.isEnabled = false
            } else {
                sharedImagesMenuItem.isEnabled = true
                // With three shared screenshots the title becomes the shared-image label followed
                // by "(3)".
                val str = String.format("%s (%d)",
                    this.getString(R.string.common_text_shared_image),
                    KmmThinkerDataManager.getSharedScreenShots()?.size ?: 0)

                val s = SpannableString(str)
                val boldSpan = StyleSpan(android.graphics.Typeface.BOLD)
                s.setSpan(ForegroundColorSpan(resources.getColor(R.color.mtk_common_baseTealColor, theme)), 0, s.length, 0)
                s.setSpan(boldSpan, 0, s.length, 0)
                sharedImagesMenuItem.title = s
            }

            if (hasNewMessage) {
                val s = SpannableString(this.getString(R.string.common_text_message))
                val boldSpan = StyleSpan(android.graphics.Typeface.BOLD)
                s.setSpan(ForegroundColorSpan(resources.getColor(R.color.mtk_common_primaryColor, theme)), 0, s.length, 0)
                s.setSpan(boldSpan, 0, s.length, 0)
                messageMenuItem.title = s
            }

            popupMenu.show()

            // ForwardAnimation before Viewer backwardAnimation Start
            (it as ImageButton).setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.videochat_more_button_animation))
            val drawable = it.getDrawable() as AnimationDrawable
            drawable.start()
            it.setBackground(AppCompatResources.getDrawable(this, R.drawable.mtk_video_chat_button_clear))
            val primaryColor = resources.getColor(R.color.mtk_common_primaryColor, theme)
            // The primary filter is applied while the menu is open, and the light tint filter is
            // restored when it is dismissed.
            val primaryColorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(primaryColor, BlendModeCompat.SRC_ATOP)

            val tintColor = resources.getColor(R.color.mtk_common_lightTextColor, theme)
            val tintColorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(tintColor, BlendModeCompat.SRC_ATOP)
            it.setColorFilter(primaryColorFilter)

            // Plays the reverse animation and restores the basic background and tint, whichever
            // way the menu closes.
            popupMenu.setOnDismissListener { _ ->
                // BackwardAnimation after Viewer forwardAnimation Start
                (it as ImageButton).setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.videochat_more_button_animation_backward))
                val drawable = it.getDrawable() as AnimationDrawable
                drawable.start()
                it.setBackground(AppCompatResources.getDrawable(this, R.drawable.mtk_video_chat_button_basic))
                it.setColorFilter(tintColorFilter)
            }

            // Menu item clicks are handled by VideoChatMenuItemListener, which is given this
            // activity.
            popupMenu.setOnMenuItemClickListener(VideoChatMenuItemListener(this))
        }

        // Does nothing unless sharing. Passes false, whereas
        // forceStopScreenSharingOnSpecificDeviceIfNeeded passes true for listed device models.
        binding.stopScreenShareButton.setOnClickListener {
            Util.addHaptic(it)

            if (presenter.isScreenSharing) {
                presenter.onClickedStopScreenSharing(false)
            }
        }

        binding.hangUpButton.setOnClickListener {
            Util.addHaptic(it)

            showLeavePopup()
        }

        // Tapping the main video toggles the controls and the subscriber strip with a 200 ms fade.
        binding.mtkVideoMainSubsContainer.setOnClickListener {
            if (binding.mainControlContainer.visibility == View.VISIBLE) {
                Util.startFadeOutAnimation(binding.mainControlContainer, 200L)
                Util.startFadeOutAnimation(binding.subscriberSubScrollView, 200L)
            }else {
                Util.startFadeInAnimation(binding.mainControlContainer, 200L)
                Util.startFadeInAnimation(binding.subscriberSubScrollView, 200L)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code doubles as the gallery type. REQUEST_SHARED_VIDEO opens the video
        // picker; 100 resumes screen capture; any other code opens the image picker.
        KmmPermissionManger.handleDeniedPermissions(this, permissions, grantResults){ permissionPassed ->
            if (permissionPassed && requestCode == 100)
                // pendingScreenShareRequestCode was stored by startScreenShareService, so capture
                // resumes with the original 12322 or REQUEST_WEB_SHARING code.
                startScreenShareService(pendingScreenShareRequestCode)
            else if (permissionPassed)
            //위에서 이미 퍼미션을 했기 때문에 허용했으면 바로 갤러리 열기
                startAccessGallery(requestCode)
        }


    }

    /**
     * Opens a MediaStore pick activity. The chosen item comes back through the matching launcher
     * and reaches presenter.onSharingImage as "video" or "image".
     */
    fun startAccessGallery(type: Int) {
        //갤러리에서 이미지를 보기위한 인텐트를 선언한다.
        if(type == REQUEST_SHARED_VIDEO){
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            videoAttachActivityResult.launch(intent)
        } else {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            imageAttachActivityResult.launch(intent)
        }


    }

    /**
     * Sets a result only for codes other than RESULT_OK, so an OK request leaves the default
     * result. The finish is posted to the UI thread because callers may run elsewhere.
     */
    override fun finishActivityWithResultCode(resultCode : Int) {
        if (resultCode != RESULT_OK)
            setResult(resultCode)

        runOnUiThread {
            this.finish()
        }
    }

    /**
     * Repeats the cleanup from the leave paths; each step is guarded or nulled, so running it
     * again is harmless. It unbinds but does not stop the service, which only stopMTKService does.
     */
    override fun onDestroy() {
        super.onDestroy()
        getCurrentApplication().setActivityCallbacks(null)
        OrientationChangeHandler.getInstance(this).remove(this)
        receiver?.also { ReceiverManager.getInstance(this).unregisterReceiver(it)
            receiver = null
        }
        serviceConnection?.also { unbindService(it)
            serviceConnection = null
        }

        // Logs total and available system memory as the screen goes away.
        val mi = getAvailableMemory()
        Log.e("MemCheckLast", " Total: ${mi.totalMem} | Available: ${mi.availMem}")
    }

    /**
     * Back does not close the screen directly; it asks for confirmation through the leave popup.
     */
    override fun onBackPressed() {
        showLeavePopup()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e(TAG, "onActivityResult,, position : $requestCode//$resultCode")

        if (requestCode == 12322 || requestCode == REQUEST_WEB_SHARING) {
            if (resultCode != RESULT_OK)
                return

            MTKMediaProjectionService.startForeGroundService(this) {
                presenter.startScreenSharing(requestCode, data)
            }
        }
    }

    /**
     * This callback and the next several RTC client callbacks only forward to the presenter. They
     * arrive because onServiceConnected registered this activity on the service.
     */
    override fun onChangedClientState(state: MTKVideoChatClient.MTKVideoChatClientState) {
        presenter.onChangedClientState(state)
    }

    override fun onAddedStream(subscriber: MTKSubscriber) {
        presenter.onAddedStream(subscriber)
    }

    override fun onReceivedBroadcastSignal(data: JSONObject) {
        presenter.onReceivedBroadcastSignal(data)
    }

    override fun getScaledJanusRoomInfo(
        roomType: String,
        roomToken: String,
        videoType: String,
        region: String
    ) {
        presenter.getScaledJanusRoomInfo(roomType, roomToken, videoType, region)
    }

    override fun updateRTPForward(
        region: String,
        id: String,
        publisherId: Long,
        mountpoints: JSONArray,
        roomId: Long,
        secret : String
    ) {
        presenter.updateRTPForward(region, id, publisherId, mountpoints, roomId, secret)
    }

    override fun onRemovedStreamOfSubscriber(droppedSubscriber: MTKSubscriber) {
        presenter.onRemovedStreamOfSubscriber(droppedSubscriber)
    }

    override fun setToMainSubscriber(subscriber: MTKSubscriber) {
        presenter.setToMainSubscriber(subscriber)
    }

    /**
     * Acts only when all three IDs are non-null; for example, a null archive ID launches nothing.
     * Only surveyQuestionId reaches the survey intent, and the result goes to
     * presenter.onFinishQuestion.
     */
    override fun startQuestion(questionBookMarkId: String?, surveyQuestionId: String?, janusArchiveId: String?) {

        val grouped = listOf(questionBookMarkId, surveyQuestionId, janusArchiveId)

        grouped.takeIf { it.all { it != null } }?.let { (questionBookMarkId, surveyQuestionId, janusArchiveId) ->
             val intent = MTKSectionSurveyActivity
                 .getIntent(
                     context = this,
                     packType = "interview",
                     scrollType = KmmSurveyScrollType.HORIZONTAL_PAGING,
                     surveyQuestionId = surveyQuestionId!!)

            surveyActivityResult.launch(intent)
        }
    }

    override fun onError(e: MTKError) {
        presenter.onError(e)
    }


    /**
     * Stops an active share when Build.MODEL appears in the configured limited device list. A
     * missing config or list fails the == true check and leaves sharing running.
     */
    override fun forceStopScreenSharingOnSpecificDeviceIfNeeded() {
        if (presenter.isScreenSharing) {
            val deviceName = Build.MODEL
            val config = KmmThinkerDataManager.kmmConfig
            val deviceList = config?.limitedAndroidDevices
            if (deviceList?.contains(deviceName) == true) {
                Util.runOnMainThread { presenter.onClickedStopScreenSharing(true) }
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    /**
     * The activity argument is ignored. The app-wide status decides whether a signal is sent, and
     * only while the service is bound.
     */
    override fun onActivityStarted(activity: Activity) {
        if (mtkService != null)
            sendSignalAppStatusChange(getCurrentApplication().appStatus)
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        if (mtkService != null)
            sendSignalAppStatusChange(getCurrentApplication().appStatus)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * Only BACKGROUND and RETURNED_TO_FOREGROUND send a signal; other states are ignored. The
     * payload is {"type":"statusChange","data":"goingBackground" or
     * "goingForeground","fromUserId":current user id}.
     */
    private fun sendSignalAppStatusChange(appStatus: AppStatus) {

        if (appStatus == AppStatus.BACKGROUND || appStatus == AppStatus.RETURNED_TO_FOREGROUND) {
            try {
                val data = JSONObject()
                data.put("type", "statusChange")
                data.put(
                    "data",
                    if (appStatus == AppStatus.BACKGROUND)
                        "goingBackground"
                    else
                        "goingForeground"
                )
                data.put("fromUserId", User.getCurrentUser().objectId)
                mtkService?.sendSignal(data)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Opens the shared file list only when screenshots exist, and otherwise shows a toast. On
     * return, presenter.onFinishViewingSharingImage runs.
     */
    override fun showSharedFileList() {
        val refs = KmmThinkerDataManager.getSharedScreenShots()
        if (!refs.isNullOrEmpty()) {
            val intent = Intent(this, InterviewSharedFileListActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            sharedFileActivityResult.launch(intent)
        }else {
            Util.showToastMessage(this, getString(R.string.common_aos_msg_no_images_shared), false)
        }
    }

    /**
     * The presenter handles the change first, then the subscriber strip margins are adjusted.
     */
    override fun onOrientationChange(orientation: Int) {
        presenter.onOrientationChange(orientation)
        adJustMarginWithOrientationChange(orientation)
    }


    /**
     * The orientation is in degrees, and 90 and 270 count as landscape.
     */
    private fun adJustMarginWithOrientationChange(orientation: Int) {
        val layoutParams = binding.subscriberSubScrollView.layoutParams as ViewGroup.MarginLayoutParams

        when(orientation) {
            //Landscape
            90, 270 -> {
                layoutParams.leftMargin = io.lorralor.android.util.Util.convertDpToPixel(this, 0f).roundToInt()
                layoutParams.rightMargin = io.lorralor.android.util.Util.convertDpToPixel(this, 0f).roundToInt()
            } else -> {
                layoutParams.leftMargin = io.lorralor.android.util.Util.convertDpToPixel(this, 0f).roundToInt()
                layoutParams.rightMargin = io.lorralor.android.util.Util.convertDpToPixel(this, 0f).roundToInt()
            }
        }
    }

    /**
     * BLUETOOTH_CONNECT is added from API 31, where it is a runtime permission.
     */
    private val perms = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) { arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT) } else arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    /**
     * Requests the camera, microphone and, where applicable, Bluetooth permissions. Only the
     * granted path reaches the presenter, through onConfirmPermissions.
     */
    override fun checkPermissions() {
        val permissionList: List<String> = arrayListOf(*perms)

        TedPermission.create()
            .setPermissionListener(permissionListener)
            .setPermissions(*perms)
            .setRationaleTitle(R.string.common_text_permissions_required)
            .setRationaleMessage(PermissionUtil.getRationaleMessage(this, permissionList))
            .setRationaleConfirmText(R.string.common_text_ok)
            .setDeniedTitle(R.string.common_text_permissions_required)
            .setDeniedMessage(R.string.common_msg_allow_access_following)
            .setDeniedCloseButtonText(R.string.common_text_do_not_allow)
            .setGotoSettingButtonText(R.string.common_text_ok)
            .check()
    }

    /**
     * Fills an ActivityManager.MemoryInfo with system memory figures; onDestroy uses it for its
     * log line.
     */
    private fun getAvailableMemory(): ActivityManager.MemoryInfo {
        val activityManager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo
    }

    /**
     * Hides the controls and the interview container, shows the waiting layout and loads the
     * business user's profile image into it.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun showReadyView(business: KmmUser?) {
        binding.mainControlContainer.visibility = View.GONE
        binding.subscriberSubScrollView.visibility = View.GONE
        binding.mtkVideoInterviewReadyContainer.root.visibility = View.VISIBLE
        binding.mtkVideoInterviewContainer.visibility = View.GONE

        val profileImageView = binding.mtkVideoInterviewReadyContainer.videoChatReadyProfileImageView

        KotlinUtils.setProfileImage(this, business, profileImageView)
    }

    /**
     * Swaps the waiting layout for the interview container and fades the controls in if they are
     * hidden.
     */
    override fun showVideoInterviewView() {
        binding.mtkVideoInterviewReadyContainer.root.visibility = View.GONE
        binding.mtkVideoInterviewContainer.visibility = View.VISIBLE

        showActionBar()
    }

    override fun hideVideoInterviewView() {
        binding.mtkVideoInterviewReadyContainer.root.visibility = View.VISIBLE
        binding.mtkVideoInterviewContainer.visibility = View.GONE
    }


    /**
     * Only rounds. The caller multiplies by density first, so 4 dp at density 2.625 gives 10.5,
     * which rounds to 11 px.
     */
    private fun getDP(dp: Float): Int {
        return dp.roundToInt()
    }

    /**
     * Builds the placeholder tile once: a 100 dp square at the bottom with a 4 dp right margin, a
     * 30 dp profile icon offset 37 dp, a name label at the bottom, and a top row of 18 dp mute
     * icons that start hidden.
     */
    override fun initSubscribeView() {
        var width = io.lorralor.android.util.Util.convertDpToPixel(this, 100f).toInt()
        var height = io.lorralor.android.util.Util.convertDpToPixel(this, 100f).toInt()

        blankSubscriber = FrameLayout(this)
        val subscriberParams = FrameLayout.LayoutParams(width, height)
        subscriberParams.setMargins(0, 0, getDP(4 * blankSubscriber!!.resources.displayMetrics.density), 0)
        subscriberParams.gravity = Gravity.BOTTOM
        blankSubscriber?.layoutParams = subscriberParams
        blankSubscriber?.setBackgroundColor(resources.getColor(R.color.black_54, theme))

        profileView = ImageView(this)
        width = io.lorralor.android.util.Util.convertDpToPixel(this, 30f).toInt()
        height = io.lorralor.android.util.Util.convertDpToPixel(this, 30f).toInt()
        val margin = io.lorralor.android.util.Util.convertDpToPixel(this, 37f).toInt()

        var params = LinearLayout.LayoutParams(width, height)
        params.setMargins(margin, margin, 0, 0)
        profileView?.layoutParams = params
        blankSubscriber?.addView(profileView)

        blankNameTextView = LorralorTextView(this)
        var frameParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        frameParams.gravity = Gravity.BOTTOM
        blankNameTextView?.layoutParams = frameParams
        blankNameTextView?.setTextColor(resources.getColor(R.color.mtk_common_white, theme))
        blankNameTextView?.gravity = Gravity.CENTER_HORIZONTAL
        blankSubscriber?.addView(blankNameTextView)

        val layout = LinearLayout(this)
        frameParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        frameParams.gravity = Gravity.TOP
        layout.orientation = LinearLayout.HORIZONTAL
        layout.layoutParams = frameParams
        blankSubscriber?.addView(layout)

        width = io.lorralor.android.util.Util.convertDpToPixel(this, 18f).toInt()
        height = io.lorralor.android.util.Util.convertDpToPixel(this, 18f).toInt()

        blankAudioMuteIconView = ImageView(this)
        blankVideoMuteIconView = ImageView(this)
        params = LinearLayout.LayoutParams(width, height)
        params.gravity = Gravity.CENTER_VERTICAL

        // Both icons share one LayoutParams instance, so changing it affects both.
        blankAudioMuteIconView!!.layoutParams = params
        blankVideoMuteIconView!!.layoutParams = params

        blankAudioMuteIconView?.setImageResource(R.drawable.mtk_app_ic_video_interview_voice_off)
        blankVideoMuteIconView?.setImageResource(R.drawable.mtk_app_ic_video_interview_video_off)

        blankAudioMuteIconView?.visibility = View.GONE
        blankVideoMuteIconView?.visibility = View.GONE

        layout.addView(blankAudioMuteIconView!!)
        layout.addView(blankVideoMuteIconView!!)
    }

    /**
     * Requires initSubscribeView to have run first. The tile must not already be attached, because
     * addView throws for a child that still has a parent; removeAllSubscriberView detaches it.
     */
    override fun addBlankSubscribeView() {
        blankSubscriber!!.setBackgroundResource(R.drawable.bg_video_participant_pannel_white)
        binding.mtkVideoSubsContainer.addView(blankSubscriber)
    }

    override fun addSubscribeView(container: FrameLayout?) {
        container?.let {  binding.mtkVideoSubsContainer.addView(it)}
    }

    override fun removeSubscriberView(container: FrameLayout?) {
        container?.let {  binding.mtkVideoSubsContainer.removeView(it)}
    }

    override fun removeAllSubscriberView() {
        binding.mtkVideoSubsContainer.removeAllViews()
    }

    override fun removeAllMainSubscriberView() {
        binding.mtkVideoMainSubsContainer.removeAllViews()
    }

    /**
     * Detaches the renderer from any previous parent first, since a view can have only one parent.
     * Index 0 places it beneath the container's other children.
     */
    override fun addMainSubscribeView(renderer: SurfaceViewRenderer?) {
        UIHelper.removeFromSuperView(renderer)
        binding.mtkVideoMainSubsContainer.addView(renderer, 0)
    }

    override fun getMtkService(): MTKService? {
        return mtkService
    }

    override fun getCurrentApplication(): App {
        return application as App
    }

    /**
     * For a non-empty screenshot list, shows the controls and fades in the count badge; for
     * example, two screenshots display "2".
     */
    override fun setImageShareBadge() {
        KmmThinkerDataManager.getSharedScreenShots()?.takeUnless { it.isEmpty() }?.let {
            showActionBar()
            binding.sharedImageCount.text = "${it.size}"
            Util.startFadeInAnimation(binding.sharedImageCount, 200L)
        }
    }

    override fun showWaitingForBusiness() {
        binding.mtkVideoInterviewReadyContainer.videoChatReadyMessageView.text = resources.getString(R.string.common_msg_waiting_for_moderator)
    }

    /**
     * Posted to the main thread, so it can be called from a service callback.
     */
    fun showScreenShareNotAllowed() {
        Util.runOnMainThread{
            val params = MTKPopup()
                .setBodyText(resources.getString(R.string.common_msg_max_screen_sharing_exceeded))
            params.showWithContext(this)
        }
    }

    override fun showSuccessfullySharedMessage() {
        Util.showToastMessage(this, resources.getString(R.string.common_text_successfully_shared), false)
    }

    /**
     * The stop button and success toast appear only while sharing. The loading overlay and its
     * username label are hidden in every case.
     */
    override fun stopScreenLoading() {
        if (presenter.isScreenSharing) {
            binding.stopScreenShareButton.visibility = View.VISIBLE
            Toast.makeText(this, getString(R.string.common_msg_successfully_started_screen_share), Toast.LENGTH_LONG).show();
        }
            binding.screenLoading.visibility = View.INVISIBLE
            binding.screenLoadingUsername.visibility = View.INVISIBLE

    }

    /**
     * The two app sharing types use request code 12322, and "webpage" uses REQUEST_WEB_SHARING;
     * both codes come back in onActivityResult. Any other type shows nothing.
     */
    override fun showScreenSharingRequestPopup(sharingType: String?) {
        when(sharingType){
            "mobileapp", "app" -> {
                val bodyText = getString(R.string.common_msg_researcher_requested_to_share_your_device_screen)
                val requestCode = 12322

                MTKPopup()
                    .setTitleText(getString(R.string.common_text_screen_sharing_requested))
                    .setBodyText(bodyText)
                    .setConfirmBlock {
                        startScreenShareService(requestCode = requestCode)
                    }
                    .show(this.supportFragmentManager, "")
            }
            "webpage" -> {
                val bodyText = getString(R.string.video_chat_msg_requested_web_sharing)
                val requestCode = REQUEST_WEB_SHARING

                MTKPopup()
                    .setTitleText(getString(R.string.common_text_screen_sharing_requested))
                    .setBodyText(bodyText)
                    .setConfirmBlock {
                        startScreenShareService(requestCode = requestCode)
                    }
                    .show(this.supportFragmentManager, "")
            }
        }
    }

    override fun showAlreadyScreenSharingPopup() {
        val body = getString(R.string.common_msg_you_currenly_sharing_screen)

        MTKPopup()
            .setBodyText(body)
            .showWithContext(this)
    }

    /**
     * Outside taps are disabled, so the user must confirm, which closes the screen.
     */
    override fun showVideoChatKickedPopup() {
        val popup = MTKPopup()
        val resId = R.string.common_msg_janus_video_chat_kicked
        val bodyText = getString(resId)
        popup
            .setBodyText(bodyText)
            .setDismissOnOutSideTap(false)
            .setConfirmBlock{ this.finish() }
            .showWithContext(this)
    }

    /**
     * Confirming finishes with result code 6666, which finishActivityWithResultCode sets because
     * it is not RESULT_OK.
     */
    override fun showVideoChatCanceledPopup() {
        val popup = MTKPopup()
        val resId = R.string.common_msg_interview_ended
        val bodyText = getString(resId)
        popup
            .setBodyText(bodyText)
            .setDismissOnOutSideTap(false)
            .setConfirmBlock{ finishActivityWithResultCode(6666) }
            .showWithContext(this)
    }

    /**
     * Posted to the UI thread. Confirming runs ErrorPopupDismissAction for this activity.
     */
    override fun showErrorPopup() {
        runOnUiThread {
            MTKPopup()
                .setBodyText(getString(R.string.common_msg_error_occured))
                .setConfirmBlock { ErrorPopupDismissAction(this@MTKVideoInterviewActivity)() }
                .showWithContext(this)
        }
    }

    /**
     * On confirm, the mountpoint is destroyed and the app callbacks and orientation listener are
     * dropped before RTP is disconnected. After that the services stop and the screen finishes, so
     * no status or orientation events reach a closing activity. showNetworkConnectionWarningPopup
     * repeats this sequence.
     */
    private fun showLeavePopup() {
        val popup = MTKPopup()
            .setTitleText(resources.getString(R.string.common_text_leave_interview))
            .setBodyText(resources.getString(R.string.common_msg_are_you_sure_you_want_to_leave))
            .setConfirmButtonText(resources.getString(R.string.common_text_confirm))
            .setConfirmBlock {
                presenter.destroyMountpoint()
                getCurrentApplication().setActivityCallbacks(null)
                OrientationChangeHandler.getInstance(this).remove(this)
                presenter.disconnectRtp()
                stopMTKService()
                this.finish()
            }

        popup.showWithContext(this)
    }

    /**
     * Unbinds if bound, stops MTKService through the intent saved in startMTKService, and stops
     * the media projection service as well.
     */
    private fun stopMTKService() {
        serviceConnection?.also{ unbindService(it)
            serviceConnection = null
        }
        MTKService.intent?.also{ stopService(it) }
        stopService(Intent(this, MTKMediaProjectionService::class.java))
    }

    /**
     * Broadcasts a force-finish action for the web sharing screen to act on.
     */
    override fun forceFinishWebView() {
        sendBroadcast(Intent("io.lorralor.android.WEB_SHARING_FORCE_FINISH"))
    }

    override fun showNetworkConnectionWarningPopup() {
        MTKPopup()
            .setBodyText(getString(R.string.common_msg_connect_strong_internet_connection))
            .setConfirmBlock {
                presenter.destroyMountpoint()
                getCurrentApplication().setActivityCallbacks(null)
                OrientationChangeHandler.getInstance(this).remove(this)
                presenter.disconnectRtp()
                stopMTKService()
                this.finish()
            }
            .showWithContext(this)
    }



    /**
     * Broadcasts the new page address under START_URL; a null address is sent as a null extra.
     */
    override fun sendUrlToWebView(url: String?) {
        val intent = Intent("io.lorralor.android.WEB_SHARING_NEW_URL_BROAD_CAST")
        intent.putExtra(START_URL, url)
        sendBroadcast(intent)
    }

    /**
     * Broadcasts the business user ID and topic for the web sharing screen to show.
     */
    override fun startActionWebView(businessUserId: String?, topic: String?) {
        val intent = Intent("io.lorralor.android.WEB_SHARING_SHOW_TOPIC")
        intent.putExtra("businessUserId", businessUserId)
        intent.putExtra("topic", topic)
        sendBroadcast(intent)
    }

    /**
     * Registers the chat relay once. Each broadcast becomes a signal of the form
     * {"type":"chat","data":message,"fromUserId":userId}. The service must be connected when a
     * broadcast arrives, because the relay asserts mtkService is non-null.
     */
    override fun registerReceiver() {
        if (receiver == null) {
            val filter = IntentFilter()
            filter.addAction(BROAD_CAST_ACTION)
            // Relays chat broadcasts to the interview as signals
            val chatReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val userId = intent.getStringExtra("userId")
                    val message = intent.getStringExtra("data")
                    try {
                        val data = JSONObject()
                        data.put("type", "chat")
                        data.put("data", message)
                        data.put("fromUserId", userId)
                        mtkService!!.sendSignal(data)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            receiver = chatReceiver
            ReceiverManager.getInstance(this).registerReceiver(chatReceiver, filter)
        }
    }

    /**
     * Setting the flag makes the next opening of the more menu highlight the message item; the
     * chat result clears it again.
     */
    override fun showChatMessageDot() {
        hasNewMessage = true
        showActionBar()
        Util.startFadeInAnimation(binding.newChatDot, 200L)
    }

    /**
     * Fades in the controls and subscriber strip only when the controls are GONE; other visibility
     * states are left unchanged.
     */
    override fun showActionBar() {
        if (binding.mainControlContainer.visibility == View.GONE) {
            Util.startFadeInAnimation(binding.mainControlContainer, 200L)
            Util.startFadeInAnimation(binding.subscriberSubScrollView, 200L)
        }
    }

    /**
     * Toggles the video-off icon on the placeholder tile; before initSubscribeView this does
     * nothing.
     */
    override fun showBlankVideoMuteIcon(show: Boolean) {
        blankVideoMuteIconView?.let {
                if (show) {
                    it.visibility = View.VISIBLE
                } else if (!show){
                    it.visibility = View.GONE
                }
            }
    }

    override fun showBlankAudioMuteIcon(show: Boolean) {
        blankAudioMuteIconView?.let {
            if (show) {
                it.visibility = View.VISIBLE
            } else if (!show){
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Sets the name label shown at the bottom of the placeholder tile.
     */
    override fun setBlankName(userName: String?) {
        blankNameTextView?.text = userName
    }

    override fun setBlankUserIcon() {
        profileView?.setImageResource(R.drawable.mtk_app_ic_baseline_person_outline_24)
    }

    /**
     * Chooses between two logo drawables for the placeholder tile based on a KotlinUtils build
     * check.
     */
    override fun setBlankModeratorIcon() {
        if (KotlinUtils.isNEXON())
            profileView?.setImageResource(R.drawable.ic_logo_nexon)
        else
            profileView?.setImageResource(R.drawable.ic_logo_lorralor_video)
    }

    /**
     * Waits 1500 ms on the main looper, then hides the stop button. It shows a snackbar when the
     * device was on the limited list, and otherwise a success toast.
     */
    override fun hideScreenSharingButton(dueToLimitedDevice : Boolean) {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            binding.stopScreenShareButton.visibility = View.GONE

            if (dueToLimitedDevice)
                showSnackBar(this,
                    getString(R.string.common_msg_force_stop_screenshare_limited_device),
                    null, null)
            else
                Toast.makeText(
                    this,
                    getString(R.string.common_msg_successfully_stopped_screen_share),
                    Toast.LENGTH_LONG
                ).show()

        }, 1500)
    }

    /**
     * A null address is ignored. An ACTION_VIEW intent with no app able to handle it throws
     * ActivityNotFoundException.
     */
    override fun startExternalBrowser(url: String?) {
        if (url == null)
            return
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        this.startActivity(intent)
    }

    /**
     * A null address is ignored. Whatever the web view returns, webViewActivityResult stops
     * sharing through the presenter.
     */
    override fun startWebView(url: String?) {
        if (url == null)
            return
        val intent = Intent(this, BasicWebViewActivity::class.java)
        intent.putExtra(START_URL, url)
        webViewActivityResult.launch(intent)
    }

    override fun setRtcStatusText(text: String?) {
    }

    /**
     * Uses the camera icon on the basic background while publishing, and the crossed icon on the
     * red background while muted.
     */
    override fun setVideoHandleImage(publishingVideo: Boolean) {
        if (publishingVideo) {
            binding.cameraMuteButton.setImageResource(R.drawable.mtk_app_ic_baseline_videocam_24)
            binding.cameraMuteButton.setBackground(AppCompatResources.getDrawable(this, R.drawable.mtk_video_chat_button_basic))

        }else {
            binding.cameraMuteButton.setImageResource(R.drawable.mtk_app_ic_baseline_videocam_off_24)
            binding.cameraMuteButton.setBackground(AppCompatResources.getDrawable(this, R.drawable.mtk_video_chat_button_red))
        }
    }

    /**
     * Applies the same basic or red scheme to the microphone button according to the audio
     * publishing state.
     */
    override fun setAudioHandleImage(publishingAudio: Boolean) {
        if (publishingAudio) {
            binding.voiceMuteButton.setImageResource(R.drawable.mtk_app_ic_baseline_mic_24)
            binding.voiceMuteButton.setBackground(AppCompatResources.getDrawable(this, R.drawable.mtk_video_chat_button_basic))
        }else {
            binding.voiceMuteButton.setImageResource(R.drawable.mtk_app_ic_baseline_mic_off_24)
            binding.voiceMuteButton.setBackground(AppCompatResources.getDrawable(this, R.drawable.mtk_video_chat_button_red))
        }
    }

    override fun showInterviewQuestionAnswerSuccessToast() {
        Util.showToastMessage(this, resources.getString(R.string.common_text_answer_submit_success), true)
    }

    /**
     * A null text shows nothing. The topic label is uppercased with Locale.ROOT so the result does
     * not depend on the device locale.
     */
    override fun showTopNotificationBanner(business: KmmUser?, text: String?, attachedImageURL: String?, attachedVideoURL: String?)  {
        text?.let { content ->
            val rootView = findViewById<View>(android.R.id.content)
            Util.runOnMainThread {
                val topTopic = getString(R.string.common_text_topic).uppercase(Locale.ROOT)

                KotlinUtils.showTopNotificationBanner(
                this,
                rootView,
                business,
                topTopic,
                content,
                attachedImageURL,
                attachedVideoURL,
                false)
            }
        }
    }

    /**
     * Outside taps are disabled, so the user must choose: cancel closes the screen, and "join
     * anyway" asks the presenter to disconnect the previous device.
     */
    override fun showOtherDeviceConnectedWarning() {
        val resId = R.string.common_msg_existing_device_detected
        val bodyText = getString(resId)

        MTKPopup()
            .setBodyText(bodyText)
            .setCancelBlock ( {
                this?.finish()
            })
            .setConfirmButtonText(getString(R.string.common_text_join_anyway))
            .setConfirmBlock( {
                presenter.disconnectPreviousDevice()
            })
            .setDismissOnOutSideTap(false)
            .addCancelButtonText( getString(R.string.common_text_cancel) )
            .showWithContext(this)
    }

    /**
     * The launchers are registered in property initializers, which satisfies the rule that
     * registration must happen before the activity is started.
     */
    private val sharedFileActivityResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
    { result -> presenter.onFinishViewingSharingImage()
    }
    /**
     * Only a RESULT_OK result with data reaches the presenter, tagged "video"; a cancelled pick is
     * dropped.
     */
    private val videoAttachActivityResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
    { result ->
        if(result.resultCode == RESULT_OK) {
            val data = result.data
            data?.let {
                presenter.onSharingImage(it, type = "video", context = this)
            }
        }
    }

    /**
     * Only a RESULT_OK result with data reaches the presenter, tagged "image".
     */
    private val imageAttachActivityResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
    { result ->
        if(result.resultCode == RESULT_OK) {
            val data = result.data
            data?.let{
                presenter.onSharingImage(it, type = "image", context = this)
            }
        }
    }

    /**
     * Any return from the web view, whatever its result code, stops screen sharing with the flag
     * set to false.
     */
    private val webViewActivityResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
    { result ->
        presenter.onClickedStopScreenSharing(false)
    }
    private val surveyActivityResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
    { presenter.onFinishQuestion(it.resultCode, it.data) }

    /**
     * Both branches unregister the chat relay and clear the new-message dot.
     * CHAT_RESPONSE_START_WEB_VIEW additionally launches ChatActivityResultSharing in
     * KotlinUtils.scope.
     */
    private val chatActivityResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
    {
        if (it.resultCode == CHAT_RESPONSE_START_WEB_VIEW) {
            ReceiverManager.getInstance(this).unregisterReceiver(receiver)
            receiver = null
            hasNewMessage = false
            Util.startFadeOutAnimation(binding.newChatDot, 200L)
            KotlinUtils.scope.launch { ChatActivityResultSharing(this@MTKVideoInterviewActivity, it)() }
        }else {
            ReceiverManager.getInstance(this).unregisterReceiver(receiver)
            receiver = null
            hasNewMessage = false
            Util.startFadeOutAnimation(binding.newChatDot, 200L)
        }
    }

    /**
     * Opens the chat for the given session in video chat mode; chatActivityResult handles the
     * return.
     */
    override fun startChat(chatSessionId: String?) {
        val intent = Intent( this, ChatActivity::class.java)
        intent.putExtra("chatSessionObjectId", chatSessionId)
        intent.putExtra("isVideoChat", true)
        chatActivityResult.launch(intent)
    }

    /**
     * A grant moves the interview on through presenter.onConfirmPermissions; a denial triggers
     * nothing here.
     */
    private val permissionListener: PermissionListener = object : PermissionListener {
        override fun onPermissionGranted() {
            presenter.onConfirmPermissions()
        }

        override fun onPermissionDenied(deniedPermissions: List<String>) {

        }
    }

    /**
     * Delegates to Util with the bytes sent so far and the total.
     */
    override fun showFileUploadProgress(curr: Long, total: Long) {
        Util.showUploadProgress(this, curr, total)
    }

    override fun hideFileUploadProgress() {
        Util.hideUploadProgress(this)
    }


    /**
     * Saves the request code before the check. When the check passes, capture starts at once and
     * its result returns to onActivityResult under the same code. Otherwise, once permissions are
     * granted, the code-100 branch of onRequestPermissionsResult calls back here with the saved
     * code.
     */
    fun startScreenShareService(requestCode : Int) {
        pendingScreenShareRequestCode = requestCode
        if (MTKScreenSharingPermUtil.checkPermissions(this, 100)) {
            val mediaProjectionManager = applicationContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            MTKScreenSharingPermUtil.startScreenCapture(this, requestCode, mediaProjectionManager)
        }
    }
}
