/*
 * Sets up process-wide state when the app starts. onCreate wires crash reporting, analytics,
 * Branch, an activity lifecycle counter, the screen size, Parse subclasses, the Parse client,
 * Crashlytics keys and the shared identity manager. The order matters: subclasses are registered
 * before Parse.initialize, and the current user is read only after it. The inner lifecycle
 * callbacks count started activities to drive appStatus, beforeBackgroundTime and topActivity. The
 * identity manager's session callback uses topActivity to refresh the user or restart the app.
 * Deep links move between activeDeepLink and handledDeepLink through setDeepLinkHandled and
 * revokeHandledDeepLink.
 */
package io.lorralor.android

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.widget.RelativeLayout
import androidx.multidex.MultiDex
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.gu.toolargetool.TooLargeTool
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar
import com.kaopiz.kprogresshud.KProgressHUD
import com.parse.Parse
import com.parse.ParseConfig
import com.parse.ParseObject
import io.branch.referral.Branch
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.manager.MTKDataManager
import io.lorralor.android.model.Archive
import io.lorralor.android.model.BookMark
import io.lorralor.android.model.CampaignSubItem
import io.lorralor.android.model.ChatSession
import io.lorralor.android.model.ImageMultipleChoice
import io.lorralor.android.model.InterviewQuestion
import io.lorralor.android.model.ProfilingQuestion
import io.lorralor.android.model.ProfilingQuestionPackCompletion
import io.lorralor.android.model.Recording
import io.lorralor.android.model.ScreenerQuestion
import io.lorralor.android.model.User
import io.lorralor.android.model.UserImageUpload
import io.lorralor.android.service.AlwaysTopService
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.Util
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.model.KmmInAppNavigation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kr.co.callalin.npaccount.NPAccount
import org.json.JSONObject
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Date
import kotlin.coroutines.CoroutineContext

class App : Application(), CoroutineScope {
    // 리프레시 프로그레스 바 레이아웃
    var refreshProgressBarLayout: RelativeLayout? = null
    var progressHUD: KProgressHUD? = null
    // 리프레시 프로그레스 바
    var refreshProgressBar: GoogleProgressBar? = null
    // 단말 가로 길이
    var width: Int = 0
    // 단말 세로 길이
    var height: Int = 0
    // 앱 상태
    internal var appStatus: AppStatus = AppStatus.BACKGROUND

    // 네비게이션 바 높이
    var navigationHeight: Int = 0
    // 백그라운드로 들어가기 직전 시간
    var beforeBackgroundTime: Date? = null
        /**
         * Written only by the lifecycle callbacks, when the started-activity count drops to zero;
         * it stays null until the app first goes to the background.
         */
        private set
    // 항상 표시 Intent
    var alwaysOnTopIntent: Intent? = null
        /**
         * Built once in onCreate for AlwaysTopService; nothing in this class starts the service.
         */
        private set
    /**
     * Pending deep link; setDeepLinkHandled moves it into handledDeepLink, and
     * revokeHandledDeepLink can copy it back.
     */
    var activeDeepLink: JSONObject? = null
    var inAppNavigation: KmmInAppNavigation? = null

    var parseConfig: ParseConfig? = null
    var currentActivity: BaseActivity? = null
    /**
     * Set on every onActivityResumed and never cleared here, so it can still point to an activity
     * that has since been paused or destroyed.
     */
    var topActivity: Activity? = null

    var invitedCampaignId: String? = null
    var invitedParticipantId: String? = null

    private var crashlyticsExceptionHandler: Thread.UncaughtExceptionHandler? = null

    private var handledDeepLink: JSONObject? = null

    private var myActivityCallbacks: MyActivityLifecycleCallbacks? = null

    // 호출할 때마다 새 Job 으로 구성
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.Default

    /**
     * Runs before onCreate, so the NPAccount hook here is called ahead of the onApplicationCreated
     * hook in onCreate when the flavor check in KotlinUtils passes.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        if (KotlinUtils.isNEXON())
            NPAccount.onApplicationAttachBaseContext(this)
    }

    @SuppressLint("MissingPermission")
    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        MultiDex.install(this)
        // 넥슨 커스터마이징
        if (KotlinUtils.isNEXON())
            NPAccount.onApplicationCreated(this)
        // 크래쉬 핸들러 등록
        setCrashHandler()
        // 분석 핸들러 생성
        analytics = FirebaseAnalytics.getInstance(this)
        // Logging is turned on before the auto instance is created.
        Branch.enableLogging()
        Branch.getAutoInstance(this)
        getHashKey()
        // 액티비티 라이프사이클 콜백 등록
        myActivityCallbacks = MyActivityLifecycleCallbacks()
        // The instance is kept in a field so setActivityCallbacks can attach a listener to it
        // later.
        registerActivityLifecycleCallbacks(myActivityCallbacks!!)
        // 항상 표시 서비스
        alwaysOnTopIntent =
                Intent(this, AlwaysTopService::class.java)
        // 가로 & 세로 길이 설정
        width = resources.displayMetrics.widthPixels
        // Read once at startup from displayMetrics; nothing in this class updates width or height
        // afterwards.
        height = resources.displayMetrics.heightPixels
        // Parse Object 등록 - 초기화보다 위에 있어야 한다.
        registerParseObject()
        // The flavor branch comes first and never checks staging. A flavor build with isStaging
        // true and isDEBUG false reports "Release", while the same flags without the flavor report
        // "STAGING".
        FirebaseCrashlytics.getInstance().setCustomKey("buildType",
            when {
                KotlinUtils.isNEXON() -> {
                    when {
                        KotlinUtils.isDEBUG() -> "DEBUG"
                        else -> "Release"
                    }
                }
                KotlinUtils.isDEBUG() -> "DEBUG"
                KotlinUtils.isStaging() -> "STAGING"
                else -> "Release"
            }
        )
        // 파이어 베이스 시작
        FirebaseApp.initializeApp(this)
        // Parse 서버 초기화
        val builder = Parse.Configuration.Builder(this)
        builder.applicationId(resources.getString(R.string.parse_app_id))
        builder.clientKey(resources.getString(R.string.parse_client_key))
        builder.server(resources.getString(R.string.parse_server_url))
        // Parse must be initialized here before User.getCurrentUser below, which reads the Parse
        // session.
        Parse.initialize(builder.build())


        // 로그인 정보가 있는 경우
        if (User.getCurrentUser() != null && KotlinUtils.isNEXON().not()) {
            // 유저 아이디, 이메일 설정
            FirebaseCrashlytics.getInstance().setUserId(User.getCurrentUser().objectId)
            // 이메일이 없다면 별도로 가져오기
            if (TextUtils.isEmpty(User.getCurrentUser().email)) {
                // Fetches the email on Dispatchers.Default; runCatching swallows any failure, and
                // then the email key simply stays unset.
                launch {
                    runCatching {
                        val emailAddress = KmmParseCloud.getMyEmailAddress()
                        emailAddress?.let {
                            FirebaseCrashlytics.getInstance().setCustomKey("email", it)
                        }
                    }
                }
            }
            else {
                FirebaseCrashlytics.getInstance()
                    .setCustomKey("email", User.getCurrentUser().email)
            }
            FirebaseCrashlytics.getInstance().setCustomKey("userName", User.getCurrentUser().screenName)
        }

        // 기본 폴더 생성
        Util.mkdirDefault()

        setKmmNetwork()
        TooLargeTool.startLogging(this)
    }

    fun setActivityCallbacks(activityCallbacks: ActivityLifecycleCallbacks?) {
        // Only valid after onCreate has assigned myActivityCallbacks; the !! throws if it is
        // called earlier. Only the started and stopped events are forwarded to the listener.
        myActivityCallbacks!!.activityCallbacks = activityCallbacks
    }

    private fun setKmmNetwork() {
        val appId = getString(R.string.parse_app_id)
        val clientKey = getString(R.string.parse_client_key)
        // Uses R.string.server_url, not the parse_server_url resource given to Parse.initialize.
        val serverUrl = getString(R.string.server_url)

        KmmIdentityManager.initServerWith(
            appId,
            null,
            clientKey,
            null,
            serverUrl,
            KotlinUtils.isNEXON(),
            KotlinUtils.isDEBUG(),
            { error ->
                error?.let {
                    // Only non-null errors reach Crashlytics; a null error is ignored.
                    FirebaseCrashlytics.getInstance().recordException(it)
                }
            }
        ) {
            // Runs in its own Job because coroutineContext builds a fresh Job on each access, so
            // no shared parent can cancel these launches.
            launch {
                // The flag is checked and then set under one lock inside the coroutine, so only
                // one session refresh runs at a time; later callbacks return until the flag is
                // cleared elsewhere.
                synchronized(this@App) {
                    if(MTKDataManager.Shared.sessionUpdateInProgress()) return@launch
                    MTKDataManager.Shared.setSessionInProgress(true)
                }
                // With a top activity, restartApp runs only when the refresh returns false; with
                // no top activity, restartApp is called with null.
                topActivity?.let {
                    if (KotlinUtils.refreshCurrentUserIfPossible(it).not())
                        KotlinUtils.restartApp(topActivity as Context)
                } ?: KotlinUtils.restartApp(null)
            }
        }

        val company = resources.getString(R.string.company)
        KmmIdentityManager.appNameString = company
    }

    // 크래쉬 핸들러 등록
    private fun setCrashHandler() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        // Captures whatever default handler exists at this moment and installs a lambda that
        // forwards every uncaught exception to it. If none was set, the safe call means the lambda
        // does nothing.
        crashlyticsExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            crashlyticsExceptionHandler?.uncaughtException(t, e)
        }
    }

    private fun registerParseObject() {
        ParseObject.registerSubclass(User::class.java)
        ParseObject.registerSubclass(InterviewQuestion::class.java)
        ParseObject.registerSubclass(ScreenerQuestion::class.java)
        ParseObject.registerSubclass(ImageMultipleChoice::class.java)
        ParseObject.registerSubclass(UserImageUpload::class.java)
        ParseObject.registerSubclass(ChatSession::class.java)
        ParseObject.registerSubclass(CampaignSubItem::class.java)
        ParseObject.registerSubclass(BookMark::class.java)
        ParseObject.registerSubclass(Archive::class.java)
        ParseObject.registerSubclass(ProfilingQuestion::class.java)
        ParseObject.registerSubclass(Recording::class.java)
        // These registrations must happen before Parse.initialize in onCreate.
        ParseObject.registerSubclass(ProfilingQuestionPackCompletion::class.java)
    }

    /**
     * Logs, at error level, the Base64 SHA digest of each signing certificate of the
     * io.lorralor.android package; a missing algorithm or package is only printed, never rethrown.
     */
    private fun getHashKey() {
        try {
            for (signature in packageManager.getPackageInfo(
                "io.lorralor.android",
                PackageManager.GET_SIGNATURES
            ).signatures!!) {
                val messageDigest = MessageDigest.getInstance("SHA")
                messageDigest.update(signature.toByteArray())
                Log.e("App", Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT))
            }
        } catch (err: NoSuchAlgorithmException) {
            err.printStackTrace()
        } catch (err: PackageManager.NameNotFoundException) {
            err.printStackTrace()
        }
    }

    /**
     * Moves the active link into handledDeepLink. If there is no active link, handledDeepLink
     * keeps its earlier value.
     */
    fun setDeepLinkHandled() {
        if (activeDeepLink != null) {
            handledDeepLink = activeDeepLink
            activeDeepLink = null
        }
    }

    /**
     * Copies the link back without clearing handledDeepLink, so calling it twice restores the same
     * link both times.
     */
    fun revokeHandledDeepLink() {
        if (handledDeepLink != null)
            activeDeepLink = handledDeepLink
    }

    fun setInAppNavigationHandled() {
        inAppNavigation = null
    }

    @get:SuppressLint("MissingPermission")
    val carrierName: String
        get() {
        // TextUtils.isEmpty treats both null and "" as empty, so either case yields "unknown";
        // otherwise the operator name is returned as is.
        val manager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        val carrierNmae = manager.networkOperatorName

        return if (!TextUtils.isEmpty(carrierNmae) && carrierNmae != "") {
            if (carrierNmae.isEmpty()) {
                "unknown"
            }
            else {
                carrierNmae
            }
        }
        else {
            "unknown"
        }
    }

    fun clearCurrentActivity() {
        currentActivity = null
    }

    /**
     * running counts started minus stopped activities. Example: A starts (1,
     * RETURNED_TO_FOREGROUND), A opens B and B starts (2, FOREGROUND), A stops (1, unchanged),
     * then B stops (0, BACKGROUND, timestamp set).
     */
    inner class MyActivityLifecycleCallbacks : ActivityLifecycleCallbacks {
        var activityCallbacks: ActivityLifecycleCallbacks? = null

        private var running = 0

        override fun onActivityStarted(activity: Activity) {
            if (++running == 1) {
                //앱이 포그라운드로 갈 때
                appStatus = AppStatus.RETURNED_TO_FOREGROUND
            }
            else if (running > 1) {
                //앱이 계속 포그라운드에 있을 때
                appStatus = AppStatus.FOREGROUND
            }
            activityCallbacks?.onActivityStarted(activity)

            // Uses the simple class name, so any activity other than SplashActivity and
            // WalkThroughActivity restarts the app when there is no Parse user.
            val activityName = activity.javaClass.simpleName
            if (activityName != "SplashActivity"
                    && activityName != "WalkThroughActivity") {
                if (User.getCurrentUser() == null) {
                    KotlinUtils.restartApp(activity)
                }
            }
        }

        override fun onActivityResumed(activity: Activity) {
            topActivity = activity
        }

        override fun onActivityStopped(activity: Activity) {
            // Only the transition to zero records beforeBackgroundTime; a stop that leaves other
            // activities started does not touch appStatus.
            if (--running == 0) {
                //앱이 백그라운드로 갈 때
                appStatus = AppStatus.BACKGROUND
                beforeBackgroundTime = Date()
            }
            activityCallbacks?.onActivityStopped(activity)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }
    }

    companion object {
        /**
         * Assigned in onCreate; null before that point.
         */
        var analytics: FirebaseAnalytics? = null
            private set

        /**
         * Set to applicationContext at the start of onCreate; null before that point.
         */
        var appContext: Context? = null
            private set
    }
}
