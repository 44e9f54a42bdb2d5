/*
 * Hosts a video chat client in a service that callers both bind to and start. A caller binds, gets
 * the instance through getService, registers its listeners and then starts the service with an
 * intent whose extras carry the room, server and session settings. onStartCommand passes that
 * intent to init, which reports ready through the intent's ResultReceiver, builds the client and
 * connects it. After that, the public methods pass publishing, unpublishing and signals to that
 * client, and onDestroy disconnects it.
 */
package io.lorralor.android.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.WindowManager

import androidx.core.app.NotificationCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.lorralor.android.R
import io.lorralor.android.model.User
import io.lorralor.android.ui.interview.video.MTKVideoInterviewActivity
import io.lorralor.android.util.UIHelper
import io.lorralor.sdk.mtk_client_rtc.MTKPublisher
import io.lorralor.sdk.mtk_client_rtc.MTKVideoChatClient
import io.lorralor.sdk.mtk_client_rtc.MTKVideoChatClient.MTKRTCClientCoreListener
import io.lorralor.sdk.mtk_client_rtc.MTKVideoChatClient.MTKRTCClientListener

import org.json.JSONObject
import org.webrtc.EglBase

class MTKService: Service() {

    companion object {
        @JvmField
        var intent: Intent? = null

        /**
         * Works only with the binder that onBind returns in the same process. Any other IBinder
         * makes the cast throw ClassCastException.
         */
        fun getService(binder: IBinder): MTKService {
            val mtkBinder = binder as MTKBinder
            return mtkBinder.getService()
        }
    }

    private var wm: WindowManager? = null

    private var inflate: LayoutInflater? = null

    private var optionalListener: MTKRTCClientListener? = null
    private var coreListener: MTKRTCClientCoreListener? = null

    private var mtkVideoChatClient: MTKVideoChatClient? = null

    private var eglBase: EglBase? = null

    private val binder = MTKBinder()
    private inner class MTKBinder: Binder() {
        fun getService(): MTKService = this@MTKService
    }

    override fun onCreate() { super.onCreate()
        eglBase = EglBase.create()
        inflate = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /**
     * Shows notification id 1004 with the builder below. On API 26 and later that notification has
     * only the small icon set.
     */
    fun startForegroundForInterview() {
        startForeground(1004, getNotificationBuilder().build())
    }

    private fun getNotificationBuilder(): NotificationCompat.Builder {
        val channelId = "MTKService"

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "MTK Service Channel",
                NotificationManager.IMPORTANCE_DEFAULT)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
        // The branch for API levels below 26 sets the title, text, icons and ongoing flag. The
        // channel branch sets only the small icon.
        val builder: NotificationCompat.Builder =
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.mt_vector_logo)
            } else {
                NotificationCompat.Builder(this)
                    .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.drawable.znyx_logo_dynamic))
                    .setSmallIcon(R.drawable.mt_vector_logo)
                    .setContentTitle(getString(R.string.common_text_lorralor_video_interview))
                    .setContentText(getString(R.string.common_msg_in_progress))
                    .setStyle(NotificationCompat.BigTextStyle()
                        .bigText(getString(R.string.common_msg_in_progress)))
                    .setOngoing(true)
            }
        return builder
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        init(intent)
        // With START_NOT_STICKY the system does not restart a killed service, so no restart
        // delivers a null intent to the non-null parameter.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onUnbind(intent: Intent): Boolean {
        return super.onUnbind(intent)
    }

    override fun onDestroy() { super.onDestroy()
        // Does nothing when init has not yet built a client.
        mtkVideoChatClient?.disconnect()
        if(eglBase != null) eglBase = null
    }

    private fun init(intent: Intent) {
        // The receiver and the interview request and session ids are required, and a missing one
        // throws NullPointerException at its non-null assertion. When absent, the long extras
        // default to 0, the boolean extra defaults to false, and the other strings are null.
        val receiver = intent.getParcelableExtra<ResultReceiver>("io.lorralor.android.RECEIVER")!!
        val interviewRequestId = intent.getStringExtra("io.lorralor.android.INTERVIEW_REQUEST_ID")
        val interviewSessionId = intent.getStringExtra("io.lorralor.android.INTERVIEW_SESSION_ID")
        val projectId: String? = intent.getStringExtra("io.lorralor.android.CAMPAIGN_ID")
        val bucketName: String? = intent.getStringExtra("io.lorralor.android.BUCKET_NAME")
        val roomStartDate = intent.getLongExtra("io.lorralor.android.INTERVIEW_START_TIME", 0L)
        val roomEndDate = intent.getLongExtra("io.lorralor.android.INTERVIEW_END_TIME", 0L)
        val useExtensionForWebSharing = intent.getBooleanExtra("io.lorralor.android.USE_EXTENSION_WEBSHARING", false)
        val secret: String? = intent.getStringExtra("io.lorralor.android.JANUS_TRANSACTION")
        val socketURL = intent.getStringExtra("io.lorralor.android.SOCKET_URL")
        val roomId = intent.getLongExtra("io.lorralor.android.ROOM_ID", 0L)
        val mountpoints = intent.getStringExtra("io.lorralor.android.MOUNTPOINTS_INFO")
        val region = intent.getStringExtra("io.lorralor.android.CURRENT_REGION")
        val regionServerUrl = intent.getStringExtra("io.lorralor.android.CURRENT_REGION_SERVER_URL")
        val roomPin = intent.getStringExtra("io.lorralor.android.ROOM_PIN")
        val apiToken = intent.getStringExtra("io.lorralor.android.API_TOKEN")
        val stunUri = intent.getStringExtra("io.lorralor.android.STUN_URI")
        val textRoomId = intent.getLongExtra("io.lorralor.android.TEXTROOM_ID", 0L)
        val textRoomPin = intent.getStringExtra("io.lorralor.android.TEXTROOM_PIN")
        val textRoomUrl = intent.getStringExtra("io.lorralor.android.TEXTROOM_URL")

        val resultData = Bundle()

        // READY is sent before the client is built or connected, so it does not mean that the
        // connection succeeded.
        resultData.putString(MTKVideoInterviewActivity.HANDLER_MSG_KEY, MTKVideoInterviewActivity.HANDLER_MSG_READY)
        receiver.send(MTKVideoInterviewActivity.HANDLER_RESULT_CODE_OK, resultData)

        FirebaseCrashlytics.getInstance().setCustomKey("Video Interview interviewRequest", interviewRequestId!!)
        FirebaseCrashlytics.getInstance().setCustomKey("Video Interview interviewSession", interviewSessionId!!)

        // Build flavors starting with "mtk" decide by flavor name, others by the configuration resource
        val isDebugVersion =
            if("mtk_release".startsWith("mtk")) {
                "mtk_release".contains("mtk_debug")
            } else {
                getString(R.string.configuration) == "debug"
            }
        // The flavor string "mtk_release" takes the first branch. It does not contain "mtk_debug",
        // so isDebugVersion is false and targetServer is "prod".
        val targetServer = if(isDebugVersion) "dev" else "prod"

        val appBucketName = getString(R.string.media_bucket_name)
        // TextUtils.isEmpty is true for both null and "", so either value falls back to the
        // media_bucket_name resource.
        val bucket = if(TextUtils.isEmpty(bucketName)) appBucketName else bucketName

        // The listeners and the current user's id, screen name and picture URL are read at this
        // point. So addOptionalListener and addCoreListener must be called before the start intent
        // arrives, or this client gets null listeners.
        val mtkRTCBuilder = MTKVideoChatClient.Builder()
            .context(applicationContext)
            .baseFeature("thinker_app")
            .bucket(bucket)
            .secret(secret)
            .userId(User.getCurrentUser().objectId)
            .userName(User.getCurrentUser().screenName)
            .profilePicURL(UIHelper.getProfileImageURL())
            .projectId(projectId)
            .socketURL(socketURL)
            .roomId(roomId)
            .roomPin(roomPin)
            .textRoomId(textRoomId)
            .textRoomPin(textRoomPin)
            .textRoomUrl(textRoomUrl)
            .apiToken(apiToken)
            .stunUri(stunUri)
            .roomType("interview")
            .roomToken(interviewRequestId)
            .roomStartDate(roomStartDate)
            .roomEndDate(roomEndDate)
            .targetServer(targetServer)
            .eglBase(eglBase)
            .optionalListener(optionalListener)
            .coreListener(coreListener)
            .useExtensionForWebSharing(useExtensionForWebSharing)
            .region(region)
            .regionServerUrl(regionServerUrl)
            .mountpoints(mountpoints)

        // Each start request builds and connects a new client and overwrites this reference. Only
        // the newest client receives later publish, unpublish, signal and disconnect calls.
        mtkVideoChatClient = mtkRTCBuilder.build()

        mtkVideoChatClient?.connect()
    }

    fun addOptionalListener(listener: MTKRTCClientListener) {
        this.optionalListener = listener
    }

    fun addCoreListener(listener: MTKRTCClientCoreListener) {
        this.coreListener = listener
    }

    /**
     * Until init has created a client, publishing and signalling do nothing. A null publisher is
     * ignored here.
     */
    fun publishClient(publisher: MTKPublisher?) {
        if(publisher != null)
            mtkVideoChatClient?.publish(publisher)
    }

    /**
     * Unpublishes the publisher first, then asks the client to remove it as a screen-share
     * publisher. A null publisher skips the first step but is still passed to the client.
     */
    fun unpublishClient(publisher: MTKPublisher?) {
        publisher?.unpublish()
        mtkVideoChatClient?.removeScreenSharePublisher(publisher)
    }

    fun sendSignal(data: JSONObject?) {
        mtkVideoChatClient?.sendSignal(data)
    }

}
