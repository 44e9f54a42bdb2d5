/*
 * Robolectric tests that sign a user in, build the main screen or a menu screen, click its drawer
 * rows and switches, and check which intent each click starts or which setting it changes. The
 * helper opened clicks a view by id and takes the next started intent off the activity's shadow,
 * so each call uses up exactly one started intent. Anything a screen loads is first seeded on the
 * test backend through create or rest. Loads that finish later are waited on with idleUntil
 * instead of being asserted at once, and the current user that signIn leaves behind is what every
 * screen reads.
 */
package io.lorralor.android.ui.menu

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.webkit.WebView
import android.widget.TextView
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import io.branch.referral.Branch
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.AppTestSupport
import io.lorralor.android.AppTestSupport.idleUntil
import io.lorralor.android.R
import io.lorralor.android.SignedPackageManager
import io.lorralor.android.model.User
import io.lorralor.android.ui.main.MainActivity
import io.lorralor.android.ui.menu.contact.us.ContactUsActivity
import io.lorralor.android.ui.menu.history.HistoryActivity
import io.lorralor.android.ui.menu.payout.earning.NewEarningHistoryActivity
import io.lorralor.android.ui.menu.payout.nexon.NexonCashActivity
import io.lorralor.android.ui.menu.profile.ProfileActivity
import io.lorralor.android.ui.menu.referral.RedeemActivity
import io.lorralor.android.ui.menu.referral.ReferralActivity
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.SharedTestSupport.create
import io.lorralor.sharedmodule.SharedTestSupport.rest
import kotlinx.serialization.json.jsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.Config
import java.net.URLEncoder
import java.util.UUID

/**
 * The drawer's menu rows and what they open: profile, projects and applications history, referral (redeem, share), contact,
 * earnings, the terms, privacy and store pages, NEXON cash; its touch-feedback and notification switches.
 */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class MenuTest {
    /**
     * nextStartedActivity removes the intent it returns from the shadow's queue. An intent left
     * over from an earlier click would come back before this click's intent, so every click that
     * starts something needs its own call.
     */
    private fun opened(activity: android.app.Activity, row: Int): Intent {
        activity.findViewById<View>(row).performClick()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun drawerRowsOpenTheirScreens() {
        AppTestSupport.signIn()
        // setup() runs the activity through create, start and resume, so the drawer views exist
        // and respond to performClick.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each row maps to the screen it should start. Only the class name of the intent's
        // component is compared, because the started activity is never built.
        mapOf(
            R.id.ll_menu_profile to ProfileActivity::class.java,
            R.id.ll_menu_referral to ReferralActivity::class.java,
            R.id.ll_menu_contact to ContactUsActivity::class.java,
            R.id.ll_user_earn_container to NewEarningHistoryActivity::class.java,
        ).forEach { (row, screen) -> assertEquals(screen.name, opened(main, row).component?.className) }
        // Both history rows start the same screen and differ only in EXTRA_HISTORY_TYPE. The 0
        // passed here is only the fallback for an absent extra.
        assertEquals(HistoryActivity.PROJECT, opened(main, R.id.ll_menu_project).getIntExtra("EXTRA_HISTORY_TYPE", 0))
        assertEquals(HistoryActivity.APPLICATION, opened(main, R.id.ll_menu_application_history).getIntExtra("EXTRA_HISTORY_TYPE", 0))
        // The terms, policy and rate rows start view intents whose data strings are compared in
        // this order. The store link ends in the app's own package name, read from the running
        // activity.
        assertEquals(listOf("https://www.app.example/terms", "https://www.app.example/privacy", "market://details?id=${main.packageName}"),
            listOf(R.id.ll_menu_more_sub_terms, R.id.ll_menu_more_sub_policy, R.id.ll_menu_more_sub_rate).map { opened(main, it).dataString })

        // the NEXON cash row (hidden in this build) opens the history of the user's NEXON cash
        val nexonId = UUID.randomUUID().toString()
        // The transaction carries a fresh random id, so the cash screen can only match this test's
        // row, whatever else the backend holds.
        create("NEXONCashTransaction", """{"nexonId":"$nexonId","transactionType":"charge","amount":500,"transactionDate":{"__type":"Date","iso":"2026-01-02T03:04:05.000Z"}}""")
        // The id is put on the local current user, which the cash screen reads to build its query.
        User.getCurrentUser().put("nexonId", nexonId)
        // The intent the row started is handed to buildActivity, so the cash screen gets the same
        // extras it would get at run time.
        val cash = Robolectric.buildActivity(NexonCashActivity::class.java, opened(main, R.id.ll_nexon_cash_container)).setup().get()
        // The test passes once the list holds exactly the one seeded transaction.
        idleUntil { cash.findViewById<RecyclerView>(R.id.rv_nexon_cash).adapter!!.itemCount == 1 }
    }

    @Test
    fun drawerSwitchesChangeTheirSettings() {
        AppTestSupport.signIn()
        val app = RuntimeEnvironment.getApplication()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Notifications are turned off before the main screen is built, so the notification switch
        // starts unchecked.
        notifications.setNotificationsEnabled(false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = main.binding.layoutNavigation
        nav.touchFeedbackSwitch.performClick()
        // One click turns haptics off from their starting state, which is read back through Util
        // rather than from the switch.
        assertFalse(Util.hapticEnabled(main))

        // the push setting is the system's: turning it on asks for the permission, turning it off opens its settings
        nav.llMenuNotification.performClick()
        // The click on an unchecked notification row only requests POST_NOTIFICATIONS; no settings
        // screen is started yet.
        assertEquals(listOf(POST_NOTIFICATIONS), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        // The grant and the enabled state are both set before the result is delivered, so the
        // activity sees them when it rechecks.
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        notifications.setNotificationsEnabled(true)
        // The request code is reused from the recorded request. 0 is
        // PackageManager.PERMISSION_GRANTED, so the activity reads this as a granted result.
        main.onRequestPermissionsResult(shadowOf(main).lastRequestedPermission.requestCode, arrayOf(POST_NOTIFICATIONS), intArrayOf(0))
        assertTrue(nav.notificationSwitch.isChecked)
        // Now that the switch is checked, clicking it starts the system's notification settings
        // for the app instead of asking again.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened(main, R.id.notification_switch).action)
    }

    @Test
    fun aFriendsCodeIsRedeemedAndAnUnknownOneRefused() {
        // The friend who owns the code is a separate backend user from the one who redeems it.
        val friend = create("_User", """{"username":"${UUID.randomUUID()}","password":"secret"}""")
        // The code is "F" plus the first 7 characters of a random UUID, uppercased; for example
        // "3fa85f6" gives "F3FA85F6". Each run therefore gets its own 8-character code.
        val code = "F" + UUID.randomUUID().toString().take(7).uppercase()
        create("ReferralCode", """{"customerCode":"$code","user":{"__type":"Pointer","className":"_User","objectId":"$friend"}}""")
        AppTestSupport.signIn()
        val referral = Robolectric.buildActivity(ReferralActivity::class.java, ReferralActivity.getIntent(org.robolectric.RuntimeEnvironment.getApplication())).setup().get()
        val redeem = Robolectric.buildActivity(RedeemActivity::class.java, opened(referral, R.id.redeem)).setup().get()
        val history = redeem.findViewById<LinearLayout>(R.id.history_container)
        // Idling the main looper lets the history loaded at start-up land before the baseline is
        // counted.
        shadowOf(Looper.getMainLooper()).idle()
        // Rows are counted here, not assumed to be zero, so the final check holds whatever history
        // the user already has.
        val rows = history.childCount

        // An unknown code produces the invalid-code toast and adds no row.
        redeem.findViewById<EditText>(R.id.code_edit).setText("NOSUCH00")
        redeem.findViewById<View>(R.id.redeem).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == redeem.getString(R.string.common_text_invalid_code) }
        redeem.findViewById<EditText>(R.id.code_edit).setText(code)
        redeem.findViewById<View>(R.id.redeem).performClick()
        // Redeeming the friend's code adds exactly one history row on top of the baseline.
        idleUntil { history.childCount == rows + 1 }
    }

    @Test
    fun theReferralCodeIsSharedAndTheShareRecorded() {
        val userId = AppTestSupport.signIn()
        // The "R" prefix keeps this code apart from the ones made in the redeem test.
        val code = "R" + UUID.randomUUID().toString().take(7).uppercase()
        create("ReferralCode", """{"customerCode":"$code","user":{"__type":"Pointer","className":"_User","objectId":"$userId"}}""")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET) // granted at install
        Branch.getInstance().disableTracking(true) // no Branch server here to start a session: links take their long form
        val referral = Robolectric.buildActivity(ReferralActivity::class.java, ReferralActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get()
        // The screen fetches the user's code from the backend; sharing needs it in place first.
        idleUntil { referral.findViewById<TextView>(R.id.referral_code_text).text.toString() == code }

        referral.sendCode(referral.findViewById(R.id.send_code)) // called, not clicked: a ButterKnife click here left its click debounce off for the next test
        idleUntil { shadowOf(referral).peekNextStartedActivity() != null } // the link is made off the main thread
        // The started activity is a chooser. The share intent sits in its EXTRA_INTENT, and that
        // intent's text must include the code.
        val chooser = shadowOf(referral).nextStartedActivity
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains(code))
        // The REST query's where clause is JSON that has been URL-encoded into the query string.
        val where = URLEncoder.encode("""{"customerCode":"$code"}""", "UTF-8")
        // Exactly one SharedReferral record with this code shows that the share was recorded once.
        idleUntil { rest("GET", "/parse/classes/SharedReferral?where=$where", null)["results"]!!.jsonArray.size == 1 }
    }

    @Test
    fun contactUsOpensTheSupportPageWithTheUsersDetails() {
        // A random address keeps sign-up from colliding with a user made by an earlier run.
        val email = "${UUID.randomUUID()}@example.com"
        // The test signs up directly instead of using signIn, so it knows the e-mail that ends up
        // in the URL.
        User().apply { username = email; setEmail(email); setPassword("Abcdef1!") }.signUp()
        // The screen name is written on the server and then fetched. updateMyKmmUser then
        // refreshes the shared-module copy of the user that the contact screen builds its URL
        // from.
        rest("PUT", "/parse/users/${User.getCurrentUser().objectId}", """{"screenName":"Tester"}""")
        User.getCurrentUser().fetch()
        KotlinUtils.updateMyKmmUser()
        val contact = Robolectric.buildActivity(ContactUsActivity::class.java, ContactUsActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get()
        // The expected query has id, name, e-mail and device in that order, with the e-mail's @
        // left unencoded. A change in order or encoding breaks the match.
        assertEquals("https://www.vendor.example/support?id=${User.getCurrentUser().objectId}&name=Tester&email=$email&device=android",
            shadowOf(contact.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
