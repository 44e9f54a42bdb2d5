/*
 * Runs a foreground service that lays three overlay windows over other apps during a mobile UX
 * session and streams camera and audio through an MTK video chat client. onStartCommand passes the
 * launch intent to init, which loads the participant's mobile UX and tasks, creates a session id,
 * adds the background, popup and container windows, then builds and connects the client. Once the
 * client reports connected, a publisher is created. Hover clicks and popup callbacks toggle the
 * windows and start or stop a per-task timer. The session ends in finishRecording, which removes
 * the windows and disconnects, usually followed by openThinkerApp, which relaunches the app and
 * stops the service.
 */
package io.lorralor.android.ui.mobileux.hover

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams

import androidx.core.app.NotificationCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.lorralor.android.App
import io.lorralor.android.R
import io.lorralor.android.model.User
import io.lorralor.android.service.AlwaysTopService
import io.lorralor.android.ui.SplashActivity
import io.lorralor.android.ui.mobileux.detail.MobileUxDetailActivity
import io.lorralor.android.ui.mobileux.hover.listener.HoverPopupListener
import io.lorralor.android.ui.mobileux.hover.listener.OnClickHoverListener
import io.lorralor.android.ui.mobileux.hover.type.Status
import io.lorralor.android.ui.mobileux.hover.widget.LorralorHoverBackground
import io.lorralor.android.ui.mobileux.hover.widget.LorralorHoverContainer
import io.lorralor.android.ui.mobileux.hover.widget.LorralorHoverPopup
import io.lorralor.android.util.ServiceUtil
import io.lorralor.android.util.UIHelper
import io.lorralor.android.util.Util
import io.lorralor.sdk.common.manager.PreferenceManager
import io.lorralor.sdk.mtk_client_rtc.MTKPublisher
import io.lorralor.sdk.mtk_client_rtc.MTKSubscriber
import io.lorralor.sdk.mtk_client_rtc.MTKVideoChatClient
import io.lorralor.sdk.mtk_client_rtc.Util.MTKError
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmMobileUX
import io.lorralor.sharedmodule.model.KmmMobileUXTask

import java.util.Arrays
import java.util.Date

import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.EglBase

/**
 * The client listeners let the built client call back into this service, and the hover listeners
 * let the container and popup windows report clicks and task steps.
 */
class HoverService: Service(),
    MTKVideoChatClient.MTKRTCClientListener,
    MTKVideoChatClient.MTKRTCClientCoreListener,
    OnClickHoverListener,
    HoverPopupListener {

    companion object {
        private val TAG = HoverService::class.java.simpleName

        private var screenData: Intent? = null

        private var intent: Intent? = null

        /**
         * Set by other code before the service runs. finishRecording casts it to Activity to
         * remove windows on its UI thread, and onError casts it to MobileUxDetailActivity, so a
         * context of another type makes those casts throw.
         */
        private var activityContext: Context? = null

        fun setScreenData(screenData: Intent?) {
            this.screenData = screenData
        }

        fun setIntent(intent: Intent?) {
            this.intent = intent
        }

        fun setActivityContext(activityContext: Context?) {
            this.activityContext = activityContext
        }
    }

    /**
     * Read here only to check for FORCE_FINISH; while it holds that value, a click returns the
     * popup to its task content instead of simply hiding it.
     */
    var currentStatus: Status? = null

    var prevStatus: Status? = null

    /**
     * Stays null unless the intent names a mobile UX whose objectId is among the participant's
     * items; while null, no popup window is created.
     */
    private var mobileUX: KmmMobileUX? = null

    /**
     * Never null after init: a missing participant detail gives an empty list.
     */
    private var mobileUXTasks: List<KmmMobileUXTask>? = null

    private var participantId: String? = null

    /**
     * Twelve-character session id, created once per init and appended to the participant's stored
     * id list before the popup and client receive it.
     */
    private var sId: String? = null

    /**
     * Epoch milliseconds set by startTask; the timer thread resets it to 0 when the task finishes
     * in time.
     */
    private var taskStartingTime: Long = 0

    /**
     * Epoch milliseconds set by finishTask and read by the timer thread to decide whether the task
     * ended before the deadline.
     */
    private var taskFinishingTime: Long = 0

    private var isScreenSharing = false

    private var windowManager: WindowManager? = null

    private var paramsForBackground: LayoutParams? = null

    private var paramsForPopup: LayoutParams? = null

    private var paramsForContainer: LayoutParams? = null

    private var background: LorralorHoverBackground? = null

    private var popup: LorralorHoverPopup? = null

    private var container: LorralorHoverContainer? = null

    private var mtkVideoChatClient: MTKVideoChatClient? = null

    private var eglBase: EglBase? = null

    private var publisher: MTKPublisher? = null

    /**
     * Marks the live time-limit thread. Clearing or replacing it makes an older thread's final
     * post do nothing, although that thread keeps polling until its own deadline.
     */
    private var taskTimer: Thread? = null

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // Created before init runs because the client builder takes it.
        eglBase = EglBase.create()

        // From Android O on, a notification needs a channel, so one is registered first; older
        // versions build without a channel id.
        val notificationBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val NOTIFICATION_CHANNEL_ID = "HoverService"
            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID, "Hover Service Channel", NotificationManager.IMPORTANCE_HIGH
            )

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
            NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
        } else {
            NotificationCompat.Builder(this)
        }
        // Puts the service in the foreground under notification id 1005; setOngoing keeps the
        // notification from being swiped away while the session runs.
        startForeground(1005, notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.noti_icon))
            .setSmallIcon(R.drawable.logo_default)
            .setContentTitle(getString(R.string.common_text_lorralor_mobile_ux))
            .setContentText(getString(R.string.common_msg_mobile_ux_in_progress))
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(getString(R.string.common_msg_mobile_ux_in_progress))
            )
            .setOngoing(true)
            .build())
        ServiceUtil.stopServiceForDebugBuild(
            this, (applicationContext as App).alwaysOnTopIntent, AlwaysTopService::class.java)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        init(intent)
        // With START_NOT_STICKY, the system does not restart the service with a null intent after
        // killing it. Each new start command runs init again.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // Empties the crash-report keys so later reports are not tagged with this session.
        FirebaseCrashlytics.getInstance().setCustomKey("campaignParticipant", "")
        FirebaseCrashlytics.getInstance().setCustomKey("janusRoom", "")
        // Dropping the reference makes any pending timer post exit without finishing or reopening
        // the app.
        taskTimer = null
        if (mtkVideoChatClient != null) {
            mtkVideoChatClient?.disconnect()
        }
    }

    private fun init(intent: Intent) {
        val campaignId = intent.getStringExtra("io.lorralor.android.CAMPAIGN_ID")
        val env = intent.getStringExtra("io.lorralor.android.BUCKET_NAME")
        participantId = intent.getStringExtra("io.lorralor.android.PARTICIPANT_ID")
        val objectId = intent.getStringExtra("io.lorralor.android.MOBILE_UX")

        // With no MOBILE_UX extra, mobileUX keeps its earlier value, which is null on first start.
        if (objectId != null) {
                mobileUX = participantId?.let { KmmThinkerDataManager.getParticipantDetail(it) }
                        ?.getItems<KmmMobileUX>()
                        ?.firstOrNull { it.objectId == objectId }
        }
        // participantId!! throws when the PARTICIPANT_ID extra is missing.
        mobileUXTasks = KmmThinkerDataManager.getParticipantDetail(participantId!!)
                ?.getItems<KmmMobileUXTask>()
                ?: emptyList()
        val jwt = intent.getStringExtra("io.lorralor.android.JANUS_TRANSACTION")
        val socketUrl = intent.getStringExtra("io.lorralor.android.SOCKET_URL")
        // Defaults to 0 when the extra is absent.
        val roomId = intent.getLongExtra("io.lorralor.android.ROOM_ID", 0L)
        val roomPin = intent.getStringExtra("io.lorralor.android.ROOM_PIN")
        val apiToken = intent.getStringExtra("io.lorralor.android.API_TOKEN")
        val stunUri = intent.getStringExtra("io.lorralor.android.STUN_URI")
        // Must come before initHover, because initHoverPopup passes sId!! to the popup.
        sId = generateRandomString()
        saveSId(participantId, sId!!)

        // Must follow the loading of mobileUX and tasks above, because initHoverPopup reads both.
        initHover()

        // sharing
        val server = if ("mtk_release".contains("mtk_debug")) "dev" else "prod"
        // The string literal test above is false, so server is always "prod". This resource bucket
        // is used only when the BUCKET_NAME extra is null or empty.
        val bucket = getString(R.string.media_bucket_name)
        // Registers this service as both optional and core listener, so state changes and errors
        // arrive in onChangedClientState and onError.
        mtkVideoChatClient = MTKVideoChatClient.Builder()
            .context(this)
            .baseFeature("thinker_app")
            .bucket(if (TextUtils.isEmpty(env)) bucket else env)
            .secret(jwt)
            .userId(User.getCurrentUser().objectId)
            .sId(sId)
            .userName(User.getCurrentUser().screenName)
            .profilePicURL(UIHelper.getProfileImageURL())
            .projectId(campaignId)
            .socketURL(socketUrl)
            .roomId(roomId)
            .roomPin(roomPin)
            .apiToken(apiToken)
            .stunUri(stunUri)
            .roomType("mobileux")
            .roomToken(participantId)
            .targetServer(server)
            .eglBase(eglBase)
            .optionalListener(this)
            .coreListener(this)
            .build()
        // Connecting does not publish anything. The publisher is created only after
        // onChangedClientState reports connected.
        mtkVideoChatClient?.connect()
    }

    // region Hover - Background
    private fun initHover() {
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        initBackground()
        initHoverPopup()
        initHoverContainer()
    }

    private fun initBackground() {
        background = LorralorHoverBackground(this)
        // Full-screen, non-focusable overlay, so key input stays with the app underneath. It uses
        // TYPE_APPLICATION_OVERLAY on Android O and later and TYPE_SYSTEM_ALERT before that.
        paramsForBackground = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    LayoutParams.TYPE_APPLICATION_OVERLAY
                else
                    LayoutParams.TYPE_SYSTEM_ALERT,
                LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT)
        windowManager?.addView(background, paramsForBackground)
        background?.setOnClickListener {
            onClickBackground()
        }
    }

    /**
     * Hides the dimming background and, when a popup exists, hides it and tells the container to
     * update its own hover state.
     */
    private fun onClickBackground() {
        background!!.visibility = View.GONE
        if (popup != null) {
            // Leaves the popup on its task content, so the next opening does not start on the
            // force-finish view.
            if (currentStatus == Status.FORCE_FINISH) {
                popup?.showTaskContentContainer()
            }
            popup?.visibility = View.GONE
            // container!! throws if this runs before initHoverContainer.
            container!!.onClickHover()
        }
    }
    // endregion

    // region Hover - popup
    private fun initHoverPopup() {
        // Without a matched mobile UX, no popup is added, and the later popup calls are skipped
        // through null checks.
        if (mobileUX != null) {
            popup = LorralorHoverPopup(this, this, sId!!, participantId!!, mobileUX, mobileUXTasks)
            // FLAG_NOT_TOUCH_MODAL sends touches outside the popup's bounds to the windows behind
            // it.
            paramsForPopup = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        LayoutParams.TYPE_APPLICATION_OVERLAY
                    else
                        LayoutParams.TYPE_SYSTEM_ALERT,
                    LayoutParams.FLAG_NOT_TOUCH_MODAL or LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT)
            // Gravity END applies only until the first opening; onClickHover then switches the
            // gravity to TOP and sets a y offset.
            paramsForPopup!!.gravity = Gravity.END
            paramsForPopup!!.horizontalWeight = 1.0f

            windowManager?.addView(popup, paramsForPopup)
        }
    }

    override fun openApp() {
        openThinkerApp()
    }

    override fun stopMobileUX() {
        // Switches the popup to its force-finish view without ending anything; the session ends
        // later through finish or a timeout.
        popup?.showTaskForceFinishContainer()
    }

    override fun startTask() {
        // Hides the overlays first so the user can work in the app under test, then starts the
        // time limit.
        onClickBackground()
        setTaskStartingTime()
    }

    override fun finishTask() {
        // Only records the time. The running timer thread sees the new value within about one
        // second and stops.
        setTaskFinishingTime()
    }

    /** The popup's last step (after the app is reopened): the overlay and the recording end. */
    override fun finish() {
        finishRecording()
    }
    // endregion

    // region Hover - Container
    private fun initHoverContainer() {
        container = LorralorHoverContainer(this, this)
        paramsForContainer = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    LayoutParams.TYPE_APPLICATION_OVERLAY
                else
                    LayoutParams.TYPE_SYSTEM_ALERT,
                LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT)
        // Anchors the hover to the top-left corner; its height later sets how far down the popup
        // opens.
        paramsForContainer!!.gravity = Gravity.TOP or Gravity.START

        windowManager?.addView(container, paramsForContainer)
    }

    private fun openThinkerApp() {
        val notificationIntent = Intent(this, SplashActivity::class.java)
        // A service has no task of its own, so FLAG_ACTIVITY_NEW_TASK is required.
        // FLAG_ACTIVITY_CLEAR_TASK replaces whatever task the app already had.
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(notificationIntent)
        // Stopping leads to onDestroy, which clears the crash keys and disconnects a client that
        // is still set.
        stopSelf()
    }

    /**
     * Type 0 toggles the popup and type 1 shows the force-finish view; other values are ignored.
     */
    override fun onClickHover(type: Int) {
        when (type) {
            0 -> {
                // When the popup is already open during FORCE_FINISH, it switches back to task
                // content and stays visible instead of closing.
                if (container!!.isOpenedPopup) {
                    if (currentStatus == Status.FORCE_FINISH) {
                        popup!!.showTaskContentContainer()
                    } else {
                        popup?.visibility = View.GONE
                        background!!.visibility = View.GONE
                    }
                } else if (popup != null) {
                    background!!.visibility = View.VISIBLE
                    paramsForPopup!!.gravity = Gravity.TOP
                    // Places the popup just below the hover. If _height is 120 and 6 dp converts
                    // to 12 px, y is 132 from the top.
                    paramsForPopup!!.y = container!!._height + Util.convertDpToPixel(this,6f).toInt()

                    // The layout must be reapplied through the window manager, because changing
                    // the params object alone does not move an added window.
                    windowManager!!.updateViewLayout(popup, paramsForPopup)
                    popup!!.visibility = View.VISIBLE
                }
            }
            1 -> {
                popup!!.showTaskForceFinishContainer()
            }
        }
    }

    private fun finishRecording() {
        // Cancels the time limit first so a pending timer post cannot end the session a second
        // time.
        taskTimer = null
        try {
            (activityContext as Activity).runOnUiThread(Runnable {
                windowManager?.removeViewImmediate(background)
                // The popup may never have been added, so its removal is guarded.
                popup?.let { windowManager?.removeViewImmediate(it) }
                windowManager?.removeViewImmediate(container)
            })
            container!!.isOpenedPopup = false
            if (mtkVideoChatClient != null) {
                mtkVideoChatClient?.disconnect()
                // Nulling the client keeps onDestroy from disconnecting it again.
                mtkVideoChatClient = null
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    private fun startScreenSharing() {
        // The flag limits each client to one publisher; a second call only logs.
        if (!isScreenSharing) {
            // Publishes both audio and video from a camera publisher.
            publisher = MTKPublisher.makeCameraPublisher()
            publisher!!.setPublishAudio(true)
            publisher!!.setPublishVideo(true)
            mtkVideoChatClient!!.publish(publisher)
            isScreenSharing = true
        } else {
            Log.e(TAG, "startScreenSharing() Already recording.")
        }
    }

    private fun setTaskStartingTime() {
        taskStartingTime = Date().time
        // The deadline is 300000 ms, which is five minutes after the start.
        val maxTime = taskStartingTime + 300000L

        // Ends the session and reopens the app if the task is not finished within the time limit
        val keepTimer: Thread = object : Thread() {
            override fun run() {
                while (Date().time <= maxTime) {
                    // Keeps waiting while no finish has been recorded since this start, or while
                    // the finish came after the deadline. If the start is 1000 and the finish is
                    // 61000, the deadline 301000 has not passed, so the else branch runs.
                    if (taskStartingTime > taskFinishingTime || taskFinishingTime > maxTime) {
                        try {
                            sleep(1000L)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    } else {
                        // Resets both stamps so the next start is not compared with this finish.
                        taskStartingTime = 0
                        taskFinishingTime = 0
                        return
                    }
                }
                // Posts to the main looper because removing windows and starting an activity must
                // not run on this worker thread.
                Handler(Looper.getMainLooper()).post(Runnable {
                    // Here, this is the timer thread. If taskTimer was cleared or replaced by a
                    // newer task, the stale timeout is dropped.
                    if (taskTimer !== this) return@Runnable
                    finishRecording()
                    openThinkerApp()
                })
            }
        }
        taskTimer = keepTimer
        keepTimer.start()
    }

    private fun setTaskFinishingTime() {
        taskFinishingTime = Date().time
    }

    private fun generateRandomString(): String {
        // The alphabet has 62 characters, so floor(random × 62) gives an index from 0 to 61, and
        // substring takes one character at that index.
        val characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        var randomString = ""

        for (i in 0 until 12) {
            val rnum = Math.floor(Math.random() * characters.length.toDouble()).toInt()
            randomString += characters.substring(rnum, rnum + 1)
        }

        return randomString
    }

    private fun saveSId(participantId: String?, sId: String) {
        val instance = PreferenceManager.getInstance(this)
        // Ids are stored as a single string per participant under the "mobile_ux_sid_arr" key; the
        // empty default means no ids have been saved yet.
        val ids = instance.getString("mobile_ux_sid_arr", participantId, "")
        val idList: ArrayList<String> = if (TextUtils.isEmpty(ids)) {
            ArrayList(Arrays.asList(sId))
        } else {
            val array = Util.convertStringToStringArrayList(ids)
            // Appends without checking for duplicates, so the stored list grows by one entry for
            // each init.
            array.add(sId)
            array
        }
        instance.putString("mobile_ux_sid_arr", participantId, Util.convertStringArrayListToString(idList))
    }
    // endregion

    // region MTK region
    override fun setRtcStatusText(text: String?) {

    }

    override fun setToMainSubscriber(subscriber: MTKSubscriber) {

    }

    override fun onChangedClientState(state: MTKVideoChatClient.MTKVideoChatClientState) {
        // Publishing starts only on the first connected state, because later connected states find
        // a publisher already set.
        if (state == MTKVideoChatClient.MTKVideoChatClientState.connected) {
            if (publisher == null) {
                startScreenSharing()
            }
        }
    }

    override fun onError(e: MTKError) {
        // Only ICE failure is handled. It shows a poor-connection toast on the detail screen, ends
        // the session and reopens the app; all other error codes are ignored.
        when (e.getErrorCode()) {
            MTKError.ErrorCode.IceFailed -> {
                val mobileUXDetailActivity: MobileUxDetailActivity = activityContext as MobileUxDetailActivity
                mobileUXDetailActivity.showNeedStrongInternetToast()
                finishRecording()
                openThinkerApp()
            }
            else -> {}
        }
    }

    override fun updateRTPForward(region: String, id: String, publisherId: Long, mountpoints: JSONArray, roomId: Long, secret: String) {

    }

    override fun forceStopScreenSharingOnSpecificDeviceIfNeeded() {

    }

    override fun onAddedStream(subscriber: MTKSubscriber) {

    }

    override fun onReceivedBroadcastSignal(data: JSONObject) {

    }

    override fun onRemovedStreamOfSubscriber(subscriber: MTKSubscriber) {

    }

    override fun getScaledJanusRoomInfo(roomType: String, roomToken: String, videoType: String, region: String) {

    }
    // endregion
}
