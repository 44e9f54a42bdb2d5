package kr.co.callalin.npaccount

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.awaitResult
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.npaccount.R
import java.time.Duration
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** A guest's data backup and restore through NPAccount, against the account server stand-in (stubs/account-server). */
@RunWith(RobolectricTestRunner::class)
class GuestDataTest : AccountStandInTest() {
    private fun backupCode(): String {
        val created = awaitResult { done -> account.getGuestBackupCode { done.onComplete(it) } } as NXToyCreateMGTokenResult
        assertEquals(NXToyErrorCode.SUCCESS.code, created.errorCode)
        return created.result.mgToken
    }

    /** Another device: its own uuid, nobody signed in. */
    private fun moveToAnotherDevice() {
        NXToyCommonPreferenceController.getInstance().setUUID("another-device")
        NXToySessionManager.getInstance().onUpdateUser(null)
    }

    /**
     * Only a signed-in guest gets a backup code; on another device the code checks out (a wrong one does not) and
     * restores that guest's account, once, as the device's own guest from then on.
     */
    @Test
    fun backupCodeRestoresTheGuestOnAnotherDevice() {
        // The code is asked before any sign-in, so with no session the call must fail with this
        // auth code.
        val none = awaitResult { done -> account.getGuestBackupCode { done.onComplete(it) } }
        assertEquals(AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value, none.errorCode)

        val npsn = signInAsGuest().result.npSN
        val code = backupCode()
        moveToAnotherDevice()

        assertEquals(NXToyErrorCode.SUCCESS.code, awaitResult { done -> account.validateGuestBackupCode(code) { done.onComplete(it) } }.errorCode)
        // A code that was never issued, or has expired, fails validation with INVALID_ARGS;
        // validating does not use the code up, so the restore below still works.
        assertEquals(NXToyErrorCode.INVALID_ARGS.code, awaitResult { done -> account.validateGuestBackupCode("WRONG") { done.onComplete(it) } }.errorCode)

        val restored = awaitResult { done -> account.restoreGuestData(code) { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.SUCCESS.code, restored.errorCode)
        assertEquals(npsn.toString(), NXToySessionManager.getInstance().session.userId)
        assertEquals(NXToyLoginType.LoginTypeGuest.value, account.loginType)
        assertEquals(NXToyErrorCode.INVALID_ARGS.code, awaitResult { done -> account.restoreGuestData(code) { done.onComplete(it) } }.errorCode)
        // A fresh guest sign-in on this device now finds the restored account, not a new one.
        assertEquals(npsn, signInAsGuest().result.npSN)
    }

    /** The backup view shows the guest's code and its expiry; confirm closes it and hands the code to the host. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun dataBackupShowsTheGuestsCode() {
        signInAsGuest()
        val shown = awaitResult { done ->
            account.showDataBackup(activity) { done.onComplete(it) }
            // The dialog fills in only after the code request answers, so the loop idles the main
            // looper and sleeps until the code view exists, giving up after 20 seconds.
            val end = System.currentTimeMillis() + 20_000
            while (ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.mgToken) == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals(16, dialog.findViewById<TextView>(R.id.mgToken).text.length)
            assertTrue(dialog.findViewById<TextView>(R.id.expirationDate).text.isNotEmpty())
            saveDialog(dialog, "data-backup")
            // Confirm is what completes the listener, so it must be clicked inside the block;
            // without the click the result never arrives.
            dialog.findViewById<View>(R.id.confirmBtn).performClick()
        } as NXToyCreateMGTokenResult
        assertEquals(NXToyErrorCode.SUCCESS.code, shown.errorCode)
        assertEquals(16, shown.result.mgToken.length)
    }

    /** The restore view refuses a wrong code and stays open; the right code in its four parts restores the guest. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun dataRestoreTakesTheCodeInFourParts() {
        val npsn = signInAsGuest().result.npSN
        val code = backupCode()
        moveToAnotherDevice()

        lateinit var dialog: Dialog
        val restored = awaitResult { done ->
            account.showDataRestore(activity) { done.onComplete(it) }
            // Advancing the clock a second keeps the first click from falling within the SDK
            // buttons' click delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            dialog = ShadowDialog.getLatestDialog()
            val fields = listOf(R.id.migrationCodeEditText1, R.id.migrationCodeEditText2, R.id.migrationCodeEditText3, R.id.migrationCodeEditText4)
                .map { dialog.findViewById<EditText>(it) }
            fields.forEach { it.setText("AAAA") }
            dialog.findViewById<View>(R.id.dataRestoreCodeLoginBtn).performClick()
            val error = dialog.findViewById<TextView>(R.id.dataRestoreErrorDescription)
            val end = System.currentTimeMillis() + 20_000
            // The refusal comes back later, so the loop waits, up to 20 seconds, until the error
            // line turns visible.
            while (error.visibility != View.VISIBLE && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            assertEquals(activity.getString(R.string.npres_restore_fail_code), error.text.toString())
            assertTrue(dialog.isShowing)
            saveDialog(dialog, "data-restore")
            // chunked(4) splits the 16-character code into four parts, one per field in order;
            // e.g. ABCDEFGHJKLMNPQR becomes ABCD, EFGH, JKLM and NPQR.
            code.chunked(4).forEachIndexed { i, part -> fields[i].setText(part) }
            dialog.findViewById<View>(R.id.dataRestoreCodeLoginBtn).performClick()
        }
        assertEquals(NXToyErrorCode.SUCCESS.code, restored.errorCode)
        assertEquals(npsn.toString(), NXToySessionManager.getInstance().session.userId)
        // A successful restore closes the dialog by itself, unlike the failed attempt above.
        assertFalse(dialog.isShowing)
    }
}
