/*
 * Robolectric tests with native graphics open NPAccount's account menu, plate 1 and the consent
 * list it leads to, with a guest signed in before each test. Each test clicks through the dialogs.
 * They rely on account, activity, idleUntil, click and saveDialog from AccountStandInTest, and
 * wait on conditions given to idleUntil rather than on fixed delays. showPlate records the error
 * code from each of the plate's two answering listeners, so tests can assert which one fired and
 * when. The consent test reaches a row through its data binding, toggles its switch twice, and
 * then reads the kept state back through a separate facade call.
 */
package kr.co.callalin.npaccount

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.awaitResult
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.npaccount.R
import com.callalin.platform.ui.databinding.NuiUserConsentListViewItemBinding
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult
import kr.co.callalin.npaccount.board.result.NXPUserConsentStateResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The account menu, a plate and the consent list it opens, through NPAccount against the account server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountMenuAndPlateTest : AccountStandInTest() {
    /**
     * Every test here starts from a guest session.
     */
    @Before
    fun signIn() {
        signInAsGuest()
    }

    /**
     * Collects texts depth-first in child order; views that are neither a TextView nor a group add
     * nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun showPlate(heard: MutableList<Int>, closed: MutableList<Int>): Dialog {
        // Plate 1 is opened with every other optional callback null; closed gets the plate's close
        // answer and heard gets the trailing listener's.
        account.showPlate(activity, 1, null, { closed += it.errorCode }, null, null, null) { heard += it.errorCode }
        // The plate appears as a fragment some time after the call, so the test waits for its tag
        // before taking the latest dialog.
        idleUntil { activity.fragmentManager.findFragmentByTag("NXPBasePlateDialog") != null }
        return ShadowDialog.getLatestDialog()
    }

    /**
     * The menu names the signed-in guest; sign out ends the session at the stand-in and opens the login selector,
     * and closing that tells the host the cancel.
     */
    @Test
    fun accountMenuShowsTheSignedInTypeAndSignsOut() {
        // Collected in a list so the test can check that exactly one answer arrived.
        val heard = mutableListOf<NXToyResult>()
        account.showAccountMenu(activity) { heard += it }
        shadowOf(Looper.getMainLooper()).idle()
        val menu = saveDialog(ShadowDialog.getLatestDialog(), "account-menu")
        assertEquals("Guest account", menu.findViewById<TextView>(R.id.account_menu_desc).text.toString())

        click(menu.findViewById(R.id.account_menu_sign_out_btn))
        // Signing out replaces the menu with the login selector, so the test waits until the
        // latest dialog is no longer the menu.
        idleUntil { ShadowDialog.getLatestDialog() != menu }
        assertFalse(menu.isShowing)
        assertEquals(NXToyLoginType.LoginTypeNotLogined.value, account.loginType)
        val selector = ShadowDialog.getLatestDialog()
        assertNotNull(selector.findViewById<View>(R.id.midContainer))
        // Backing out of the selector is answered as a login cancel, delivered to the menu's
        // listener.
        selector.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(NXToyErrorCode.LOGIN_USER_CANCELED.code), heard.map { it.errorCode })
        assertTrue(heard.single() is NXToyLoginResult)
    }

    /** Plate 1 shows its title and recipes in the stand-in's order; "My account" opens the account settings. */
    @Test
    fun plateListsItsRecipesInOrderAndOneOpensItsTarget() {
        val heard = mutableListOf<Int>()
        val closed = mutableListOf<Int>()
        val plate = saveDialog(showPlate(heard, closed), "plate")
        // The title has no id lookup here, so every text in the window is scanned.
        assertTrue(texts(plate.window!!.decorView).contains("Settings"))
        val recipes = plate.findViewById<RecyclerView>(R.id.recipeRecycler)
        // childCount counts only laid-out rows, so this twelve-title list expects every row to be
        // laid out at once.
        assertEquals(listOf("Game guide", "Company", "Notices", "Terms and policies", "My account", "Push and SMS", "Community",
            "Game information", "Additional consents", "Back up game data", "Restore game data", "Delete account"),
            (0 until recipes.childCount).map { recipes.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() })

        // Index 4 is "My account" in the order asserted above.
        click(recipes.getChildAt(4))
        val settings = ShadowDialog.getLatestDialog()
        assertNotNull(settings.findViewById<Switch>(R.id.switchLoginHistoryExposure))
        settings.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Leaving settings answers heard once with success; closed stays empty until the plate
        // itself is closed.
        assertEquals(listOf(NXToyErrorCode.SUCCESS.code), heard)

        plate.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(NXToyErrorCode.SUCCESS.code), closed)
    }

    /** The plate's consent list turns "marketing" on, then off; the stand-in keeps the refusal. */
    @Test
    fun consentListTurnsAConsentOffAndTheStandInKeepsIt() {
        val plate = saveDialog(showPlate(mutableListOf(), mutableListOf()), "plate")
        // Index 8 is "Additional consents".
        click(plate.findViewById<RecyclerView>(R.id.recipeRecycler).getChildAt(8))
        // The safe calls keep it waiting while the list or its adapter is still absent.
        idleUntil { ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerViewConsentList)?.adapter?.itemCount == 2 }
        val list = saveDialog(ShadowDialog.getLatestDialog(), "consent-list")
        val row = DataBindingUtil.getBinding<NuiUserConsentListViewItemBinding>(
            list.findViewById<RecyclerView>(R.id.recyclerViewConsentList).getChildAt(0))!!
        assertEquals("marketing", row.tvSubTitle.text.toString())
        val switch = row.switchUserAgreement
        assertFalse(switch.isChecked)

        switch.performClick()
        // The switch is disabled while its change is pending, so waiting for it to re-enable means
        // the answer has arrived before isChecked is read.
        idleUntil { switch.isEnabled }
        assertTrue(switch.isChecked)
        switch.performClick()
        idleUntil { switch.isEnabled }
        assertFalse(switch.isChecked)

        // Reading the state back through a new facade call checks what the server kept, not just
        // the switch on screen.
        val kept = awaitResult { done -> account.showUserConsentPopup(activity, "marketing") { done.onComplete(it) } }
        assertEquals(2, (kept as NXPUserConsentStateResult).result.agreementStatus)
    }
}
