/*
 * Provides the package's shared looper helpers, idleUntil and click, and tests the facade's
 * closing banner, withdrawal dialog, account settings and account deletion alert. Most tests start
 * their own AccountServerProcess, optionally with extra options, and the @After method closes it.
 * Each of those tests then builds an activity, initializes NPAccount on it and, where needed, logs
 * in before opening a dialog. Results reach lists through the listeners, and the tests check those
 * lists after pumping the main looper.
 */
package kr.co.callalin.npaccount

import android.app.Activity
import android.app.DialogFragment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import com.callalin.core.AccountServerProcess
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.awaitResult
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.npaccount.R
import java.time.Duration
import kr.co.callalin.mdev.android.view.NXInputEditView
import kr.co.callalin.npaccount.listener.NPEndingBannerListener
import kr.co.callalin.toy.android.ui.dialog.NXPAccountDeletionAlertDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Idles the main looper until [done] or 20 s. */
internal fun idleUntil(done: () -> Boolean) {
    // Polls every 5 ms for up to 20 s and returns quietly on timeout, so callers assert the
    // condition themselves afterwards.
    val end = System.currentTimeMillis() + 20_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** Idles past the SDK buttons' repeat-click delay, then clicks. */
internal fun click(view: View) {
    // Advancing the looper clock by one second first keeps a click that follows closely on an
    // earlier one from being dropped by the repeat-click delay.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    view.performClick()
    // Runs what the click posted, so dialogs it opens or closes are settled when click returns.
    shadowOf(Looper.getMainLooper()).idle()
}

/** The facade's closing banner, Nexon account withdrawal and account settings dialogs, against the account server stand-in. */
@RunWith(RobolectricTestRunner::class)
class UserAccountDialogsTest {
    /**
     * Stays null in a test that starts no server, so stopStandIn then has nothing to close.
     */
    private var server: AccountServerProcess? = null

    private fun startStandIn(vararg options: String) {
        // Options are passed straight to the process, for example --arena-service below.
        server = AccountServerProcess(*options)
    }

    @After
    fun stopStandIn() {
        server?.close()
    }

    /**
     * The banner EnterToy handed over shows with its button and the exit button; exit closes it and tells the host the
     * player quits, back on a second showing tells it the player stays.
     */
    @Test
    fun closingBannerFromEnterToyTellsExitAndCancel() {
        startStandIn()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val account = NPAccount.getInstance(activity)
        awaitResult { done -> account.initialize(activity) { done.onComplete(it) } }
        val heard = mutableListOf<Int>()
        // Collects only the error codes, in the order the listener hears them.
        val listener = NPEndingBannerListener { heard += it.errorCode }

        account.showEndingBanner(activity, listener)
        shadowOf(Looper.getMainLooper()).idle()
        val shown = ShadowDialog.getLatestDialog()
        val custom = shown.findViewById<Button>(R.id.closingBannerCustomButton)
        assertEquals(View.VISIBLE, custom.visibility)
        // The custom button carries the text handed over by EnterToy, and the default image is
        // shown alongside it.
        assertEquals("News", custom.text.toString())
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.defaultImageView).visibility)
        val exit = shown.findViewById<Button>(R.id.closingBannerExitButton)
        assertEquals("Quit game", exit.text.toString())
        // Quit closes the dialog and tells the listener SUCCESS.
        click(exit)
        assertFalse(shown.isShowing)

        account.showEndingBanner(activity, listener)
        shadowOf(Looper.getMainLooper()).idle()
        val again = ShadowDialog.getLatestDialog()
        // On the second showing, the close button reports UserCancel, giving the two-entry list
        // checked below.
        click(again.findViewById(R.id.closeBtn))
        assertFalse(again.isShowing)
        assertEquals(listOf(NXToyErrorCode.SUCCESS.code, AuthErrorCode.UserCancel.value), heard)
    }

    /**
     * A signed-in guest opens the withdrawal dialog: it names the account and shows the withdrawal button; the service
     * here offers no deletion, so withdrawing keeps the dialog up and tells the host nothing, and close closes it.
     */
    @Test
    fun unregisterDialogShowsTheAccountAndKeepsUpWhenDeletionIsNotOffered() {
        startStandIn()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val account = NPAccount.getInstance(activity)
        awaitResult { done -> account.initialize(activity) { done.onComplete(it) } }
        // A guest login is needed before the withdrawal dialog can name the account.
        val login = awaitResult { done -> account.login(activity, NXToyLoginType.LoginTypeGuest.value) { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.SUCCESS.code, login.errorCode)

        val heard = mutableListOf<NXToyResult>()
        account.unregisterNexonMembership(activity) { heard += it }
        shadowOf(Looper.getMainLooper()).idle()
        val shown = ShadowDialog.getLatestDialog()
        assertEquals("Delete account", shown.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Guest account", shown.findViewById<TextView>(R.id.login_text).text.toString())
        val withdraw = shown.findViewById<Button>(R.id.nexon_unregister_button)
        assertEquals(View.VISIBLE, withdraw.visibility)

        // Deletion is not offered for this account here, so the click leaves the dialog up and the
        // listener empty.
        click(withdraw)
        assertTrue(shown.isShowing)
        assertTrue(heard.isEmpty())
        click(shown.findViewById(R.id.closeBtn))
        assertFalse(shown.isShowing)
    }

    /**
     * A signed-in guest opens the account settings: turning the login history off is confirmed in the login history
     * dialog and kept; turning it on again and cancelling puts the switch back; closing the settings tells the host.
     */
    @Test
    fun accountSettingsTurnTheLoginHistoryOffThroughTheLoginHistoryDialog() {
        startStandIn()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val account = NPAccount.getInstance(activity)
        awaitResult { done -> account.initialize(activity) { done.onComplete(it) } }
        awaitResult { done -> account.login(activity, NXToyLoginType.LoginTypeGuest.value) { done.onComplete(it) } }

        val closed = mutableListOf<Int>()
        account.showAccountSettings(activity) { closed += it.errorCode }
        shadowOf(Looper.getMainLooper()).idle()
        val settings = ShadowDialog.getLatestDialog()
        val exposure = settings.findViewById<Switch>(R.id.switchLoginHistoryExposure)
        // The login-history switch starts enabled and on.
        assertTrue(exposure.isEnabled && exposure.isChecked)

        // Flipping the switch does not apply the change at once; it opens the login history
        // dialog, which becomes the latest dialog.
        click(exposure)
        val turnOff = ShadowDialog.getLatestDialog()
        click(turnOff.findViewById(R.id.btConfirm))
        // The confirm dialog may close only after further looper work, so the test polls rather
        // than idling once.
        idleUntil { !turnOff.isShowing }
        assertFalse(turnOff.isShowing)
        assertFalse(exposure.isChecked)

        click(exposure)
        // Turning it back on and cancelling must leave the switch off.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btCancel))
        assertFalse(exposure.isChecked)

        // Back on the settings dialog closes it, and the host must hear exactly one SUCCESS.
        settings.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(settings.isShowing)
        assertEquals(listOf(NXToyErrorCode.SUCCESS.code), closed)
    }

    /**
     * With the service on global (arena) accounts, a signed-in arena member withdraws from the withdrawal dialog: the
     * deletion alert lists no games, confirming it deletes the account at the service, and the host hears SUCCESS.
     */
    @Test
    fun arenaMemberDeletesTheAccountThroughTheUnregisterDialogAndItsAlert() {
        // The arena sign-in sends the device's ANDROID_ID (uuid2), which Robolectric leaves unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // The option puts the server on global arena accounts, under which canDeleteAccount must
        // be true.
        startStandIn("--arena-service")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val account = NPAccount.getInstance(activity)
        awaitResult { done -> account.initialize(activity) { done.onComplete(it) } }
        assertTrue(account.canDeleteAccount())
        // The arena login opens its own sign-in dialog, and the callback fires only after that
        // dialog is submitted. So the fields are filled and the button clicked inside the same
        // block, before awaitResult waits.
        val login = awaitResult { done ->
            account.login(activity, NXToyLoginType.LoginTypeNXArena.value) { done.onComplete(it) }
            idleUntil { activity.fragmentManager.findFragmentByTag("NXPArenaLoginDialog") != null }
            val signIn = (activity.fragmentManager.findFragmentByTag("NXPArenaLoginDialog") as DialogFragment).view!!
            signIn.findViewById<NXInputEditView>(R.id.nexon_arena_login_id_input_edit_view).setText("player@example.jp")
            signIn.findViewById<NXInputEditView>(R.id.nexon_arena_login_password_input_edit_view).setText("first-password")
            click(signIn.findViewById(R.id.nexon_arena_login_button))
        }
        assertEquals(NXToyErrorCode.SUCCESS.code, login.errorCode)

        val heard = mutableListOf<NXToyResult>()
        account.unregisterNexonMembership(activity) { heard += it }
        shadowOf(Looper.getMainLooper()).idle()
        val unregister = ShadowDialog.getLatestDialog()
        // The dialog names the signed-in account, with the ID type shown in parentheses at the
        // end.
        assertTrue(unregister.findViewById<TextView>(R.id.login_text).text.endsWith("(Nexon ID)"))
        click(unregister.findViewById(R.id.nexon_unregister_button))
        // Deletion first shows an alert with a positive button, so the test waits until the latest
        // dialog has one.
        idleUntil { ShadowDialog.getLatestDialog().findViewById<View>(R.id.alert_btn_positive) != null }
        val alert = ShadowDialog.getLatestDialog()
        assertTrue(alert.isShowing)
        click(alert.findViewById(R.id.alert_btn_positive))
        // The deletion answer comes after a server call, hence the polling until the listener
        // hears something.
        idleUntil { heard.isNotEmpty() }
        assertEquals(NXToyErrorCode.SUCCESS.code, heard.single().errorCode)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(unregister.isShowing)
        // The service no longer knows the account's token.
        val after = awaitResult { done -> account.getUserInfo(activity) { done.onComplete(it) } }
        // After deletion the old token is refused, which shows the account is gone at the server.
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, after.errorCode)
    }

    /**
     * The account deletion alert is up when its activity is recreated (a rotation): the system rebuilds the alert,
     * which holds no play lists then, and it shows again.
     */
    @Test
    fun accountDeletionAlertShowsAgainWhenItsActivityIsRecreated() {
        // No server is started here, since the alert is built and shown directly.
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val alert = NXPAccountDeletionAlertDialog.newInstance(controller.get())
        // Empty play lists give the alert its data before it is shown.
        alert.setMobilePlayList(ArrayList())
        alert.setPcPlayList(ArrayList())
        alert.showDialog(controller.get(), NXPAccountDeletionAlertDialog.TAG)
        shadowOf(Looper.getMainLooper()).idle()

        // Recreating the activity destroys the fragment instance, and the fragment manager
        // restores a new one under the same tag.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        @Suppress("DEPRECATION")
        val rebuilt = controller.get().fragmentManager.findFragmentByTag(NXPAccountDeletionAlertDialog.TAG) as DialogFragment
        // The restored fragment must be a different instance from the original, and its dialog
        // must be showing again.
        assertTrue(rebuilt !== alert && rebuilt.dialog!!.isShowing)
    }
}
