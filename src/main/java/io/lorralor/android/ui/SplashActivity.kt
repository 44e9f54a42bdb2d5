/*
 * Shows the splash screen and decides which screen to open at startup. onCreate applies the
 * night-mode setting, creates the coroutine job, shows the branded logo, clears notifications and
 * saves the screen sizes on app. onStart opens a Branch session, and its callback does the rest.
 * The callback stores any deep-link parameters, then starts a coroutine that makes sure a user
 * exists, either refreshed or anonymous. For a refreshed user it also fetches the NEXON balance
 * and decodes a push payload. getNextActivityIntent then picks the destination from the user state
 * and the launch URI, and the activity finishes. job must exist before onStart launches anything,
 * and onDestroy cancels it.
 */
package io.lorralor.android.ui

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import io.branch.referral.Branch
import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.databinding.ActivitySplashBinding
import io.lorralor.android.manager.NEXONAccountManager
import io.lorralor.android.model.User
import io.lorralor.android.ui.login.ProfileFormActivity
import io.lorralor.android.ui.main.MainActivity
import io.lorralor.android.ui.walkthrough.WalkThroughActivity
import io.lorralor.android.util.KotlinUtils.Companion.createAnonymousUser
import io.lorralor.android.util.KotlinUtils.Companion.isNEXON
import io.lorralor.android.util.KotlinUtils.Companion.refreshCurrentUserIfPossible
import io.lorralor.sdk.common.manager.PreferenceManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.model.KmmPushNotification
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlin.coroutines.CoroutineContext

/**
 * Coroutines launched here run on Dispatchers.Default under job, so cancelling job in onDestroy
 * stops any unfinished startup work.
 */
class SplashActivity: BaseActivity(), CoroutineScope {
    companion object {
        fun getIntent(context: Context): Intent {
            val intent = Intent(context, SplashActivity::class.java)
            // Android needs NEW_TASK when an activity is started from a context that is not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
    }

    private lateinit var binding: ActivitySplashBinding

    /**
     * When true, getNextActivityIntent sends the user to MainActivity without CLEAR_TOP, whatever
     * the profile state.
     */
    private var isUrlInvitation = false

    private lateinit var job: Job
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the mode is in place when the activity's configuration is
        // first applied.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

        super.onCreate(savedInstanceState)

        // Must be assigned before onStart, because coroutineContext reads job when launch is
        // called.
        job = Job()

        initView()

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Clears every notification this app has posted, once the user has opened the app.
        notificationManager.cancelAll()

        //for navigation bar
        setDisplaySize()
    }


    override fun onStart() {
        super.onStart()

        // Runs on each start, so Branch is set up again and a new startup coroutine is launched
        // every time.
        checkCurrentContextAndStart()
    }

    private fun checkCurrentContextAndStart() {
        // The callback runs once the Branch session has started for the launch URI, and it gets
        // null params when there is no referral data.
        Branch.sessionBuilder(this).withCallback { referringParams, _ ->
            if (referringParams != null) {
                println(referringParams)
                //branch deep link
                if (referringParams.has("type")) {
                    // Only parameters that carry a "type" key are kept as the app's active deep
                    // link.
                    app?.activeDeepLink = referringParams
                    //Todo app에 활성화된 딥링크이므로 살아있는 상태에서 다시 실행 시에도 적용되는건 아닌지?
                }
            }

            //처음 실행일 경우 url 확인
            val intent = intent
            println(intent)

            launch {
                val currentUser = User.getCurrentUser()

                if (currentUser != null) {
                    // If the refresh fails, an anonymous user replaces the current one, and the
                    // NEXON and push handling is skipped.
                    if(!refreshCurrentUserIfPossible()) {
                        createAnonymousUser()
                    } else {
                        if(isNEXON()) {
                            try {
                                // A failed balance fetch is only reported, so startup still goes
                                // on.
                                NEXONAccountManager.getNexonCashBalance(currentUser.nexonId)
                            } catch (t: Throwable) {
                                KmmCommonUtil.invokeFirebaseErrorCallback(t)
                            }
                        }

                        val pushObject = this@SplashActivity.intent.getStringExtra("pushObject")

                        if (pushObject != null) {
                            // A malformed pushObject extra is only reported, so startup still
                            // continues to the next screen.
                            try {
                                val pushNotification = KmmNetworkManager.json.decodeFromString<KmmPushNotification>(pushObject)
                                MainActivity.setPushNotificationObject(pushNotification)
                            } catch (t: Throwable) {
                                KmmCommonUtil.invokeFirebaseErrorCallback(t)
                            }
                        }
                    }
                } else {
                    createAnonymousUser()
                }

                // getNextActivityIntent reads the current user again, so an anonymous user created
                // above is taken into account.
                startActivity(getNextActivityIntent())
                finish()
            }
        }.withData(intent.data).init()
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    private suspend fun getNextActivityIntent(): Intent {
        // If there is still no user, this suspends until job is cancelled in onDestroy, and no
        // navigation happens.
        val currentUser = User.getCurrentUser() ?: awaitCancellation()

        val seenWalkThroughFlag = PreferenceManager.getInstance(this).seenWalkThough()
        //익명 유저이고 Walkthrough를 본 적 없는 경우 Walkthrough 실행
        if(currentUser.isAnonymousUser && !seenWalkThroughFlag) {
            return WalkThroughActivity.getIntent(this@SplashActivity)
        }

        // The walkthrough check has already run, so an anonymous user who reaches this point has
        // already seen the walkthrough.
        if(isUrlInvitation || currentUser.isAnonymousUser) {
            return Intent(this, MainActivity::class.java)

        } else if(currentUser.convertType == "BYOU") {
            // Users with convertType "BYOU" go to MainActivity without the basic-profile check.
            return Intent(this, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }
        else if(currentUser.basicProfileSetup) {
            // A launch with no URI host opens MainActivity directly.
            val host = intent.data?.host
            if (host == null) {
                return Intent(this, MainActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }
            }

            intent.data?.let { uri ->
                if (uri.host == getString(R.string.app_link) || uri.host == "open") {
                    // For example, a URI with host "open" and ?projectId=12&type=x gives extras
                    // projectId "12", type "x" and a null participantId.
                    val projectId = uri.getQueryParameter("projectId")
                    if (projectId != null) {
                        return Intent(this, MainActivity::class.java).apply {
                            putExtra("projectId", projectId)
                            putExtra("type", uri.getQueryParameter("type"))
                            putExtra("participantId", uri.getQueryParameter("participantId"))
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        }
                    }
                }

                // With host "survey" and ?project_id=7, the extras are host "survey" and projectId
                // "7". Note that this reads project_id, not projectId.
                return Intent(this, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    if(host == "survey" || host == "announcement"){
                        putExtra("host", host)
                        putExtra("projectId", uri.getQueryParameter("project_id"))
                    }
                }
            } ?: run {
                return Intent(this, MainActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }
            }

        } else {
            //NEXON 의 경우 이메일을 전달하여 PROFILEFORM 실행
            if(isNEXON()) {
                try {
                    // If fetching the email fails, an error snackbar is shown and the profile form
                    // opens without the email extra.
                    val nexonEmail = KmmParseCloud.getMyEmailAddress()
                    return Intent(this, ProfileFormActivity::class.java).apply {
                        putExtra("email", nexonEmail)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                } catch (t: Throwable) {
                    showErrorSnackBar(this, t, true, null)
                    return Intent(this, ProfileFormActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }
                }
            }
            // Users who are not NEXON users and have no basic profile set up go to the profile
            // form with no extras.
            return Intent(this, ProfileFormActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }
        }
    }

    private fun initView() {
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The NEXON build shows both the full logo and the label image, and the other build hides
        // the label.
        if(isNEXON()) {
            binding.splashAppLogo.setImageResource(R.drawable.img_logo_nexon_full)
            binding.splashAppLabel.setImageResource(R.drawable.img_logo_nexon)
            binding.splashAppLabel.visibility = View.VISIBLE
        } else {
            binding.splashAppLogo.setImageResource(R.drawable.img_logo_lorralor_full)
            binding.splashAppLabel.visibility = View.GONE
        }
    }

    private fun setDisplaySize() {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        // getMetrics gives the usable height, which can leave out the navigation bar, while
        // getRealMetrics below gives the full screen height.
        val heightWithoutNavigationBar = outMetrics.heightPixels

        app?.width = outMetrics.widthPixels
        app?.height = outMetrics.heightPixels

        display.getRealMetrics(outMetrics)
        val navigationHeight = outMetrics.heightPixels

        // For example, a real height of 2340 and a usable height of 2200 give a navigation height
        // of 140. If the two heights are equal, the result is 0.
        app?.navigationHeight = if(heightWithoutNavigationBar < navigationHeight) navigationHeight - heightWithoutNavigationBar else 0
    }
}
