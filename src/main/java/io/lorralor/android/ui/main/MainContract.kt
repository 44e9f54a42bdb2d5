/*
 * Declares what the main screen's view exposes: access to the App, progress and popup control,
 * navigation, chat refresh, and display of balance, earnings, profile completion and three
 * agreement flags.
 */
package io.lorralor.android.ui.main

import io.lorralor.android.App

interface MainContract {
    interface View {
        val appContext : App
        fun setProfileCompletionRate ()
        fun refreshChatSessions (dataFetch : Boolean)
        fun checkInAppNavigation ()
        fun showAppUpdatePopup ()
        fun setCashBalance (amount : Int)
        fun showProgressBar ()
        fun hideProgressBar ()
        /**
         * Earnings arrive already formatted as strings, while setCashBalance takes a raw Int.
         */
        fun setUserEarning (totalEarningStr : String, upcomingEarningStr : String)
        fun showMaintenancePopup ()
        fun setCurrentNavigation ()

        fun setNexonPhoneAgreementStatus (agreed : Boolean)
        fun setNexonAdPushPolicyStatus (agreed : Boolean)
        fun setNexonNightPushPolicyStatus (agreed : Boolean)
    }
}
