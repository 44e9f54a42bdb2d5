/*
 * A singleton that connects FCM push handling to the session and to the activity lifecycle.
 * Creating the instance registers a callback that passes the launcher or game activity's intent to
 * onNewIntent. onNewIntent sends launch logs for local-push, notification and deep-link data, then
 * hands any click bundle to the push service. addSessionObserver re-registers the stored token
 * when a logged-in session appears or is updated. Each operation builds a new NUIPushFactoryV2 to
 * get a service, setting or menu. The companion's finalizer detaches both observers, deletes the
 * FCM instance id and clears the singleton.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter
import com.callalin.core.android.NXPActivityLifecycleCallbackManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXActivityUtil
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.extensions.isDigitsOnly
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.NXPFinalizer
import com.callalin.platform.ui.base.NUINXLogDelegate
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushFactory
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

/**
 * FCM Push 관련 기능을 위한 클래스
 */
class NUIPush private constructor() {

    /**
     * Created only by addSessionObserver and detached by the companion finalizer.
     */
    private var sessionObserver: NXPToySessionObserver? = null
    /**
     * Assigned and registered in init, so it exists for the whole life of the instance until the
     * finalizer removes it.
     */
    private var lifecycleCallback: Application.ActivityLifecycleCallbacks?
    private var pushToken = ""

    companion object {
        /**
         * Volatile together with the double-checked lock in getInstance lets all threads see the
         * same instance, including the null that the finalizer writes.
         */
        @Volatile
        private var instance: NUIPush? = null

        /**
         * NUIPush 싱글톤 객체 생성
         * @return 생성된 NUIPush 객체
         */
        fun getInstance(): NUIPush {
            return instance ?: synchronized(this) {
                instance ?: NUIPush().also { instance = it }
            }
        }

        /**
         * The observers are reached through instance, so they are detached before instance is
         * cleared. A later getInstance builds a new object whose init registers a fresh lifecycle
         * callback. The session observer is not added again until addSessionObserver is called.
         */
        val finalizer: NXPFinalizer = NXPFinalizer {
            instance?.sessionObserver?.let { sessionObserver ->
                NXToySessionManager.getInstance().removeToySessionObserver(sessionObserver)
            }
            instance?.lifecycleCallback?.let { activityLifecycleCallbacks ->
                NXPActivityLifecycleCallbackManager.getInstance()
                    .removeActivityLifecycleCallbacks(activityLifecycleCallbacks)
            }
            NUIFcmUtil.deleteInstanceId(false)
            instance = null
        }
    }

    init {
        lifecycleCallback = object : NXPActivityLifecycleCallbackAdapter() {
            override fun onActivityStarted(activity: Activity) {
                ToyLog.d(Push.PUSH, "onActivityStarted activity:$activity")
                val launcherActivityName = NXActivityUtil.getLauncherActivityName(
                    activity.applicationContext
                )
                val currentActivityName = activity.javaClass.name
                // Only the launcher activity and the named game activity forward their intent.
                // Every other activity is logged and skipped.
                if (currentActivityName != launcherActivityName &&
                    currentActivityName != "com.epicgames.ue4.GameActivity"
                ) {
                    ToyLog.d(
                        Push.PUSH,
                        "activity Name:$currentActivityName  launcherActivityName:$launcherActivityName"
                    )
                    return
                }

                val intent = activity.intent

                // This runs on every start of those activities, so the same intent can arrive more
                // than once. For that reason onNewIntent removes or empties the push extras it
                // consumes.
                onNewIntent(activity.applicationContext, intent)
            }
        }
        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(lifecycleCallback)
    }

    /**
     * Toy SessionObserver를 등록한다. <br></br>
     * 세션을 발급받았을 때와 발급된 세션이 갱신되었을 때, 푸시 토큰 및 nptoken을 등록한다.
     */
    fun addSessionObserver(context: Context) {
        // Repeated calls do nothing. The context from the first call is captured and used for
        // every later registration.
        if (sessionObserver == null) {
            sessionObserver = object : NXPToySessionObserver {
                override fun onChange(nxToySession: NXToySession?) {
                    // onChange registers only for a non-null session that is logged in, while
                    // onUpdate registers on every update. Both pass the last token that
                    // registerPush stored. While that token is still empty, registerPush only logs
                    // an error.
                    if (nxToySession != null && nxToySession.type != NXToyLoginType.LoginTypeNotLogined.value) {
                        registerPush(context, pushToken, null)
                    }
                }

                override fun onUpdate(nxToySession: NXToySession) {
                    registerPush(context, pushToken, null)
                }
            }

            NXToySessionManager.getInstance()
                .addToySessionObserver(sessionObserver!!)
        }
    }

    /**
     * Intent를 전달받고 푸시가 활성화 되었을 경우, PushClickEvent를 호출한다.
     *
     * @param context 앱의 context, application을 사용하면 된다.
     * @param intent Extra로 넘어오는 data를 이용하여 푸쉬 클릭 유무를 파악한다.
     */
    fun onNewIntent(context: Context, intent: Intent?) {
        ToyLog.d(Push.PUSH, "NUIPush.onNewIntent")

        if (intent == null) {
            ToyLog.d(Push.PUSH, "intent extra is null")
            return
        }

        // nxpatcher, nxpush 로컬푸시 수신 로그
        val nxpatcherLogBundle = intent.getBundleExtra("nxpatcher_local_push_click_event_extra")
        if (nxpatcherLogBundle != null) {
            sendAppLaunchByNxpatcherPushLog(nxpatcherLogBundle)
        }
        // The extra is removed even when it was absent, so a restart with the same intent does not
        // send this log again.
        intent.removeExtra("nxpatcher_local_push_click_event_extra")

        if (intent.hasExtra("toy_notification_bundle_extra")) {
            try {
                // The app's class loader is set before unparceling NUINotificationMessage. Any
                // exception is logged and swallowed, and the extra is still removed afterwards.
                intent.setExtrasClassLoader(NUINotificationMessage::class.java.classLoader)
                val bundle = intent.getBundleExtra("toy_notification_bundle_extra")
                val message = bundle?.getParcelable<NUINotificationMessage>("NOTIFICATION_MESSAGE")
                message?.let { sendAppLaunchByPushLog(it) }
            } catch (e: java.lang.Exception) {
                ToyLog.e(Push.PUSH, "Catch exception when getting parcelable extra. message is : ${e.message}")
            }
            intent.removeExtra("toy_notification_bundle_extra")
        }

        // Any intent that carries a data URI produces a deep-link log, whether or not it came from
        // a push.
        intent.data?.let { uri ->
            sendAppLaunchByDeepLinkLog(uri)
        }

        val clickEventBundle = intent.getBundleExtra("toy_push_click_event_extra")
        // The extra is replaced with an empty Bundle rather than removed. A later read of the same
        // intent therefore gets an empty, non-null bundle instead of the original click data.
        intent.putExtra("toy_push_click_event_extra", Bundle())
        clickEventBundle?.apply {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Invalid group notifications are cancelled through the system NotificationManager
            // before the click is passed to the service.
            NUINotificationManager.cancelInvalidGroupNotification(context, notificationManager)
            val pushService = createPushFactory().createService()
            ToyLog.d(Push.PUSH, "push click event handled")
            pushService.handlePushClickEvent(context, this)
        } ?: ToyLog.d(Push.PUSH, "skipped the onActivityStarted event.")
    }

    /**
     * 푸시 토큰을 등록한다. <br></br>
     * 이미 등록된 토큰과 nptoken인 경우 등록을 생략한다. <br></br>
     * @param context 앱의 context, application을 사용하면 된다.
     * @param pushToken FCM Token
     * @param npListener 함수 처리 성공 및 실패에 따라 동작을 구현할 수 있다.
     */
    fun registerPush(
        context: Context,
        pushToken: String?,
        npListener: ((NUIError) -> Unit)?
    ) {
        // A null or empty token is rejected after logging. The listener still receives NUIError(0,
        // ""), the same value as the cached path below.
        if (pushToken.isNullOrEmpty()) {
            ToyLog.e(Push.PUSH, "RegisterPush was failed. token is empty")
            npListener?.invoke((NUIError(0, "")))
            return
        }
        val npToken = NXToySessionManager.getInstance().session.nptoken
        // The token is written through instance, not this, and is what the session observer and
        // setPolicy reuse. If instance is null because the finalizer has run, the token is not
        // kept.
        instance?.pushToken = pushToken
        val pushService = createPushFactory().createService()

        // When the service reports that this token and nptoken pair is cached, the network
        // registration is skipped.
        if(pushService.hasCache(context, pushToken, npToken)) {
            npListener?.invoke((NUIError(0, "")))
            return
        }

        // On a real registration, the error from the service is passed to the listener unchanged.
        pushService.registerPush(context, pushToken, npToken) { error ->
            npListener?.invoke(error)
        }
    }

    /**
     * 현재 푸시설정 정보를 가져온다.
     *
     * @param context 앱의 context, application을 사용하면 된다.
     * @param listener 푸시 설정 정보를 가져온다.
     */
    fun getPolicy(
        context: Context,
        listener: ((NUIError, NUIPushPolicies) -> Unit)?
    ) {
        createPushFactory().createSetting().getPolicy(context, listener)
    }

    /**
     * 현재 푸시설정 정보를 설정한다.
     *
     * @param context 앱의 context, application을 사용하면 된다.
     * @param policies 설정할 푸시 설정 정보
     * @param listener 설정 결과를 담은 콜백
     */
    fun setPolicy(
        context: Context,
        policies: NUIPushPolicies,
        listener: ((NUIError) -> Unit)?
    ) {
        // Passes the token stored by registerPush. It stays "" until registerPush has been called
        // with a non-empty token.
        createPushFactory().createSetting().setPolicy(context, policies, pushToken, listener)
    }

    /**
     * 푸시설정 화면을 보여준다.
     *
     * @param activity 화면이 보여질 Activity
     * @param listener 설정 결과를 담은 콜백
     */
    fun showPushSettingDialog(
        activity: Activity,
        policyDelegate: PolicyManagerDelegate,
        termsManagerDelegate: TermsManagerDelegate,
        currentAuthenticationEnvironment: NXPAuthenticationEnvironment,
        option: NUIPushMenuOption?,
        listener: ((error: NUIError) -> Unit)?
    ) {
        /**
         * 팩토리를 생성하고, 세팅을 가져온다.
         */
        val pushFactory = createPushFactory()
        // The menu receives the setting object created by the same factory, so both come from one
        // implementation.
        val pushSetting = pushFactory.createSetting()
        pushFactory.createMenu().showMenu(
            activity,
            pushSetting,
            policyDelegate,
            termsManagerDelegate,
            currentAuthenticationEnvironment,
            option,
            listener
        )
    }

    /**
     * Every public operation calls this, so each call builds a new factory instance.
     */
    private fun createPushFactory(): NUIPushFactory {
        return NUIPushFactoryV2()
    }

    /**
     * NUIPushService.handlePushReceiveEvent()를 호출한다.
     *
     * @param context 앱의 context, application을 사용하면 된다.
     * @param message 수신한 푸시 메시지
     */
    fun onPushReceive(
        context: Context,
        message: NUINotificationMessage?,
        activityDetectionInfo: NUIActivityDetectionLogInfo = NUIActivityDetectionLogInfo()
    ) {
        val pushService = createPushFactory().createService()
        // message must be non-null: the !! throws a NullPointerException for null even though the
        // parameter type allows it.
        pushService.handlePushReceiveEvent(context, message!!, activityDetectionInfo)
    }

    /**
     * 푸시 수신로그 전송
     */
    private fun sendAppLaunchByPushLog(message: NUINotificationMessage) {
        // The first three fields are shared with the deep-link and local-push logs. Each optional
        // field below is added only when it is non-null and non-empty.
        val log = HashMap<String, Any?>()
        log["pushlogtype"] = "2"
        log["ostype"] = "1"
        log["toyserviceid"] = NXPApplicationConfigManager.getInstance().serviceId

        message.pushId?.let {
            if (it.isNotEmpty()) {
                log["pushid"] = message.pushId
            }
        }

        message.metaString?.let {
            if (it.isNotEmpty()) {
                log["meta"] = message.metaString
            }
        }

        // contenttype is set only for non-local pushes. If styleInfo, styleType or type is null,
        // toString on the null result stores the text "null".
        if (message.isLocalPush.not()) {
            log["contenttype"] = message.styleInfo?.styleType?.type.toString()
        }

        message.body?.let {
            if (it.isNotEmpty()) {
                log["body"] = message.body
            }
        }

        message.subject?.let {
            if (it.isNotEmpty()) {
                log["subject"] = message.subject
            }
        }

        message.bigContentText?.let {
            if (it.isNotEmpty()) {
                log["bigcontenttext"] = message.bigContentText
            }
        }

        message.bigContentTitle?.let {
            if (it.isNotEmpty()) {
                log["bigcontenttitle"] = message.bigContentTitle
            }
        }

        message.url?.let {
            if (it.isNotEmpty()) {
                log["contenturl"] = message.url
            }
        }

        message.sound?.let {
            if (it.isNotEmpty()) {
                log["push_sound"] = message.sound
            }
        }

        message.iconUrl?.let {
            if (it.isNotEmpty()) {
                log["iconurl"] = message.iconUrl
            }
        }

        message.console?.let {
            if (it.isNotEmpty()) {
                log["console"] = message.console
            }
        }

        message.bigPictureImageInfo?.let {
            if (it.imgUrl.isNotEmpty()) {
                log["thumbnail"] = it.imgUrl
            }
        }

        // abgroup is stored as an Int only when the value is all digits: "3" becomes 3, while "a3"
        // is left out.
        message.abGroup?.let {
            if (it.isDigitsOnly()) {
                log["abgroup"] = it.toInt()
            }
        }

        message.pushSourceType?.let {
            if (it.isNotEmpty()) {
                log["pushsourcetype"] = it
            }
        }

        // A local push is logged as "1" and any other push as "0".
        val localPushFlag = if (message.isLocalPush.not()) "0" else "1"
        log["localpushflag"] = localPushFlag

        // Nothing is sent when no log delegate is set. If JSON conversion returns null, the text
        // "{}" is sent instead.
        NUINXLogDelegate.nxLogDelegate?.sendNXLog("TOY_PushLog", NXPJsonUtil.toJsonString(log) ?: "{}")
    }

    /**
     * DeepLink 수신 nxlog 전송
     */
    private fun sendAppLaunchByDeepLinkLog(uri: Uri) {
        val log = HashMap<String, Any?>()
        log["pushlogtype"] = "2"
        log["ostype"] = "1"
        log["toyserviceid"] = NXPApplicationConfigManager.getInstance().serviceId
        log["url"] = uri.toString()

        try {
            // Android's Uri.getQueryParameter throws UnsupportedOperationException for opaque URIs
            // such as mailto:. The exception is caught so the log is still sent with only the url.
            val pushId = uri.getQueryParameter("pushId")

            // When a pushId query parameter is present, the launch is recorded as a non-local push
            // with source type toy.
            if (pushId.isNullOrEmpty().not()) {
                log["pushid"] = pushId
                log["pushsourcetype"] = "toy"
                log["localpushflag"] = "0"
            }
        } catch (e: UnsupportedOperationException) {
            e.printStackTrace()
        }

        NUINXLogDelegate.nxLogDelegate?.sendNXLog("TOY_PushLog", NXPJsonUtil.toJsonString(log) ?: "{}")
    }

    /**
     * NXPatcher, NXPush 로컬푸시 NXLOG 전송
     */
    private fun sendAppLaunchByNxpatcherPushLog(localPushData: Bundle) {
        val log = HashMap<String, Any?>()
        // Every key from the bundle is copied first, so the fixed fields set after the loop
        // overwrite any bundle keys with the same names.
        for (key in localPushData.keySet()) {
            log[key] = localPushData.get(key)
        }

        log["pushlogtype"] = "2"
        log["ostype"] = "1"
        log["toyserviceid"] = NXPApplicationConfigManager.getInstance().serviceId
        log["localpushflag"] = "1" // 로컬푸시

        NUINXLogDelegate.nxLogDelegate?.sendNXLog("TOY_PushLog", NXPJsonUtil.toJsonString(log) ?: "{}")
    }
}
