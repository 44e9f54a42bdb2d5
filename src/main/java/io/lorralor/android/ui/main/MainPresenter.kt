/*
 * Presenter for the main screen that runs its work as coroutines on the main dispatcher, all tied
 * to one Job that onDestroy cancels. The view must be assigned before any method that reads it.
 * init shows the cash balance or earnings, requests the global config, then shows popups and
 * navigation; for a signed-in user it also loads profile packs, gigs and chat sessions. Other
 * methods handle a pending deep link and read or send NEXON phone and push policy choices, caching
 * the reported flags in public fields.
 */
package io.lorralor.android.ui.main

import android.app.Activity
import android.content.Context
import io.lorralor.android.manager.MTKBYOUManager
import io.lorralor.android.manager.MTKDataManager
import io.lorralor.android.manager.NEXONAccountManager
import io.lorralor.android.model.User
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class MainPresenter : CoroutineScope {

    /**
     * Parent of every coroutine launched here, so cancelling it in onDestroy stops all of them.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Reading this before it is set throws UninitializedPropertyAccessException, so the caller
     * must assign it before init or checkActiveDeeplink.
     */
    lateinit var view: MainContract.View

    var isInitialLoading  = true

    fun init() {
        launch { async {
            // NEXON builds show the cash balance; all others show localized total earnings.
            if (KotlinUtils.isNEXON()) refreshCashBalance() else setUserEarning()
        }

            KotlinUtils.getGlobalConfig()
            // Popups and navigation are set up only after the global config has been requested.
            Util.runOnMainThread {
                view.showAppUpdatePopup()
                view.showMaintenancePopup()
                view.setCurrentNavigation()
                if (User.getCurrentUser() != null) {
                    checkProfileCompletionStatus()
                    checkGigStatus()
                    isInitialLoading = false
                    // The argument is true only on the first run with a signed-in user, because
                    // the flag is set right after.
                    view.refreshChatSessions(chatInitialLoadCompleted.not())
                    chatInitialLoadCompleted = true
                }
            }
        }
    }

    private fun checkProfileCompletionStatus() {
        launch {
            try {
                MTKDataManager.Shared.fetchProfilePacks(true)
                view.setProfileCompletionRate()
            } catch (e: Throwable) {
                KmmCommonUtil.invokeFirebaseErrorCallback(e)
            }
            // Runs whether or not the profile fetch threw.
            view.checkInAppNavigation()
        }
    }

    private fun checkGigStatus() {
        MTKDataManager.Shared.fetchGigs { }
    }

    fun checkActiveDeeplink() {
        val activeDeeplink = view.appContext.activeDeepLink
        activeDeeplink?.let {
            launch {
                // Loads the config first when none is cached, before the deep link flow starts.
                if(KmmThinkerDataManager.kmmConfig == null) {
                    KotlinUtils.getGlobalConfig()
                }

                try {
                    // A link with both inviteCode and email starts the process with those two
                    // values; any other link is passed whole.
                    if(activeDeeplink.has("inviteCode") && activeDeeplink.has("email")) {
                        MTKBYOUManager.startBYOUProcess(view as Context, null, activeDeeplink.getString("email"), activeDeeplink.getString("inviteCode"))
                    } else {
                        MTKBYOUManager.startBYOUProcess(view as Context, activeDeeplink, null, null)
                    }

                } catch (e: Throwable) {
                    // When starting the process throws, the link is not marked handled and stays
                    // active for a later call.
                    return@launch
                }

                try {
                    view.appContext.setDeepLinkHandled()
                } catch (e: Throwable) {
                    // nothing to do
                }
            }
        }
    }


    private fun refreshCashBalance() {
        // A missing balance or total shows as 0.
        view?.setCashBalance(KmmThinkerDataManager.nexonCashBalance?.totalBalance?.toInt() ?: 0)
    }

    fun setUserEarning() {
        val earning = KotlinUtils.localizedTotalEarningStrings()
        // The first string and the second string from the earnings list are passed as two separate
        // arguments.
        view.setUserEarning(earning[0], earning[1])
    }

    fun onDestroy() {
        job.cancel()
    }

    fun nexonPhoneAgreementCheck(activity: Activity) {
        view.showProgressBar()
        // check privacy
        NEXONAccountManager.checkNEXONPhonePolicy { agreed ->
            nexonSMSAd = agreed
            // View updates from the callback are posted to the main thread.
            Util.runOnMainThread {
                view.setNexonPhoneAgreementStatus(nexonSMSAd)
                view.hideProgressBar()
            }
        }

        NEXONAccountManager.checkNEXONAdPolicy(activity ) {
            // Both flags change only when at least two values arrive; otherwise the earlier
            // values, false by default, are shown.
            if(it.size > 1) {
                nexonAdPush = it[0]
                nexonNightPush = it[1]
            }
            Util.runOnMainThread {
                view.setNexonAdPushPolicyStatus(nexonAdPush)
                view.setNexonNightPushPolicyStatus(nexonNightPush)
            }
        }
    }

    fun setNEXONSSMSPolicy(enable: Boolean) {
        NEXONAccountManager.sendNEXONMSPolicyDecision(enable, KmmIdentityManager.unHashedPhoneNumber, null)
    }

    fun setNEXONPushPolicy(activity: Activity, type: String, enable: Boolean) {
        NEXONAccountManager.sendNEXONMSPushPolicyDecision(activity, type, enable) {

            println(it)

        }
    }

    var nexonSMSAd = false
    var nexonAdPush = false
    var nexonNightPush = false

    /**
     * Records whether chat sessions have been refreshed once; init reads and sets it.
     */
    internal var chatInitialLoadCompleted = false
}
