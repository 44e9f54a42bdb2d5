/*
 * Checks the earnings screen and payout set-up against a running Parse backend under Robolectric.
 * Each test writes a user's totals, payouts or bank records to the server, refreshes the cached
 * current user, and opens the screens with Robolectric. It follows each screen's started intent
 * into the next screen by hand. Results are checked on the server through a fresh GET of the user,
 * so they do not depend on the app's cached copy. idleUntil polls while the main looper runs,
 * because saves finish asynchronously.
 */
package io.lorralor.android.ui.menu.payout

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.AppTestSupport
import io.lorralor.android.AppTestSupport.idleUntil
import io.lorralor.android.R
import io.lorralor.android.SignedPackageManager
import io.lorralor.android.model.User
import io.lorralor.android.ui.menu.payout.bank.account.BankAccountActivity
import io.lorralor.android.ui.menu.payout.bank.list.BankListActivity
import io.lorralor.android.ui.menu.payout.earning.NewEarningHistoryActivity
import io.lorralor.android.ui.menu.payout.setup.PayoutSetupActivity
import io.lorralor.android.ui.menu.payout.verification.PayoutVerificationActivity
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sharedmodule.SharedTestSupport
import io.lorralor.sharedmodule.SharedTestSupport.create
import io.lorralor.sharedmodule.SharedTestSupport.rest
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.UUID

/** Earnings show the user's own totals and the backend's payouts, and lead to payout set-up: a PayPal e-mail, and (Korean locale) a bank account from the bank list. */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class PayoutTest {
    /**
     * Reads the user straight from the server as a JSON object, so checks see what was saved and
     * not the app's cache.
     */
    private fun user(userId: String) = rest("GET", "/parse/users/$userId", null)

    /** Payout set-up's row of that payout type, clicked: the screen it starts. */
    private fun openMethod(setup: PayoutSetupActivity, position: Int): android.content.Intent {
        val list = setup.findViewById<RecyclerView>(R.id.rv_payout)
        // The adapter fills asynchronously, so this waits until a row exists at the given
        // position.
        idleUntil { (list.adapter?.itemCount ?: 0) > position }
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Builds and binds a detached view holder of view type 0 for the row, so the click works
        // whether or not the RecyclerView has laid that row out.
        adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, position) }.itemView.findViewById<View>(R.id.payout_main_container).performClick()
        // Returns the intent that the click started, or null if it started nothing.
        return shadowOf(setup).nextStartedActivity
    }

    @Test
    fun earningsShowTheTotalsAndAPaypalEmailIsSentForVerification() {
        val userId = AppTestSupport.signIn()
        // The totals are set on the server: 1250 USD earned in all and 40 USD coming by PayPal.
        // Both come back below as "$1,250" and "$40".
        rest("PUT", "/parse/users/$userId", """{"totalEarnings":{"usd":1250,"krw":0},"upcomingCredits":{"paypal":{"usd":40,"krw":0}}}""")
        // fetch pulls the new totals into the current ParseUser before updateMyKmmUser runs.
        SharedTestSupport.await { User.getCurrentUser().fetch() }
        KotlinUtils.updateMyKmmUser()
        val user = """"user":{"__type":"Pointer","className":"_User","objectId":"$userId"}"""
        // The first payout is unpaid and dated in the future. The second, below, is paid and in
        // the past. That puts one in each section of the list.
        create("Payout", """{$user,"title":"Survey gig","method":"paypal","amount":40,"currency":"usd","isPaid":false,"date":{"__type":"Date","iso":"2030-06-15T12:00:00.000Z"}}""")
        create("Payout", """{$user,"title":"Interview","method":"amazon","amount":1250,"currency":"usd","isPaid":true,"date":{"__type":"Date","iso":"2024-03-15T12:00:00.000Z"}}""")

        val earnings = Robolectric.buildActivity(NewEarningHistoryActivity::class.java, NewEarningHistoryActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get()
        // The header view appears only after the data loads, so the test waits for it first.
        idleUntil { earnings.findViewById<TextView>(R.id.section_header_new_earning_history_amount) != null }
        assertEquals("$1,250", earnings.findViewById<TextView>(R.id.section_header_new_earning_history_amount).text.toString())
        assertEquals("$40", earnings.findViewById<TextView>(R.id.section1_body_new_earning_history_top_amount).text.toString())
        // the backend's payouts: header, upcoming total, the upcoming payout; total paid, the payout made
        val list = earnings.findViewById<RecyclerView>(R.id.rv_earning_history)
        assertEquals(5, list.adapter!!.itemCount)
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Each position is bound with its own view type. The row views come from the adapter and
        // are never laid out by the list.
        val row = { position: Int -> adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView }
        val texts = { view: View, ids: List<Int> -> ids.map { view.findViewById<TextView>(it).text.toString() } }
        // Dates are shown as month, day and year, for example "Jun 15 2030".
        assertEquals(listOf("Jun 15 2030"), texts(row(1), listOf(R.id.section1_body_new_earning_history_top_date)))
        assertEquals(listOf("Survey gig", "$40", "Jun 15 2030"), texts(row(2), listOf(R.id.section1_body_new_earning_history_content_title,
            R.id.section1_body_new_earning_history_content_amount, R.id.section1_body_new_earning_history_content_date)))
        assertEquals(listOf("Interview", "$1,250", "Mar 15 2024"), texts(row(4), listOf(R.id.section2_body_new_earning_history_content_title,
            R.id.section2_body_new_earning_history_content_amount, R.id.section2_body_new_earning_history_content_date)))

        earnings.findViewById<View>(R.id.section_header_new_earning_history_update_payout_methods).performClick()
        // The set-up screen is built from the intent the earnings screen started.
        val setup = Robolectric.buildActivity(PayoutSetupActivity::class.java, shadowOf(earnings).nextStartedActivity).setup().get()
        // Row 0 of payout set-up leads to the PayPal e-mail verification screen.
        val verification = Robolectric.buildActivity(PayoutVerificationActivity::class.java, openMethod(setup, 0)).setup().get()
        verification.findViewById<EditText>(R.id.input_email).setText("payee@example.com")
        verification.findViewById<View>(R.id.submit).performClick()
        // The submit finishes asynchronously, so the server is polled until the address is stored.
        idleUntil { user(userId)["paypalEmail"]?.jsonPrimitive?.content == "payee@example.com" }
        // The address is saved but not yet verified. The JSON boolean is read as the string
        // "false".
        assertEquals("false", user(userId)["isPaypalEmailVerified"]?.jsonPrimitive?.content)
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    fun aBankAccountIsSavedWithABankFromTheList() {
        // A random suffix makes the bank's name unique among the records already on the server.
        val bankName = "Bank " + UUID.randomUUID().toString().take(8)
        val bankId = create("BankInfo", """{"bankName":"$bankName","locale":"ko"}""")
        val userId = AppTestSupport.signIn()
        KotlinUtils.updateMyKmmUser()
        val setup = Robolectric.buildActivity(PayoutSetupActivity::class.java).setup().get()
        // Under this locale, row 2 of payout set-up opens the bank account screen.
        val account = Robolectric.buildActivity(BankAccountActivity::class.java, openMethod(setup, 2)).setup().get()

        account.findViewById<View>(R.id.bank_name_container).performClick()
        // This intent is kept, because the result below has to be delivered against it.
        val toList = shadowOf(account).nextStartedActivity
        val list = Robolectric.buildActivity(BankListActivity::class.java, toList).setup().get()
        val grid = list.findViewById<GridView>(R.id.bank_list_gv)
        // Finds the row by bank name. first throws if the list does not contain the new bank.
        val position = (0 until grid.adapter.count).first { (grid.adapter.getItem(it) as io.lorralor.sharedmodule.model.KmmBankInfo).bankName == bankName }
        grid.performItemClick(grid.adapter.getView(position, null, grid), position, position.toLong())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) // the list closes once the highlight has shown
        // Robolectric does not route activity results by itself, so the list's result is handed to
        // the account screen by hand.
        shadowOf(account).receiveResult(toList, Activity.RESULT_OK, shadowOf(list).resultIntent)
        assertEquals(bankName, account.findViewById<TextView>(R.id.bank_name_text).text.toString())

        account.findViewById<EditText>(R.id.account_holder_name_input).setText("Hong Gildong")
        account.findViewById<EditText>(R.id.account_number_input).setText("1002-123-456789")
        account.findViewById<View>(R.id.save_button).performClick()
        // The account number is stored inside the user's bankInfo object.
        idleUntil { user(userId)["bankInfo"]?.jsonObject?.get("accNumber")?.jsonPrimitive?.content == "1002-123-456789" }
        // connectedBank points to the BankInfo record created above.
        assertEquals(bankId, user(userId)["connectedBank"]?.jsonObject?.get("objectId")?.jsonPrimitive?.content)

        // deleting the saved bank info clears the form and hides the progress bar again
        SharedTestSupport.await { User.getCurrentUser().fetch() }
        KotlinUtils.updateMyKmmUser()
        val saved = Robolectric.buildActivity(BankAccountActivity::class.java,
            openMethod(Robolectric.buildActivity(PayoutSetupActivity::class.java).setup().get(), 2)).setup().get()
        // The delete action asks for confirmation in an MTKPopup first.
        shadowOf(saved).clickMenuItem(R.id.action_delete_bank_info)
        idleUntil { saved.supportFragmentManager.fragments.any { it is MTKPopup } }
        (saved.supportFragmentManager.fragments.filterIsInstance<MTKPopup>().single().dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After the positive button, the bank field goes back to its placeholder text.
        idleUntil { saved.findViewById<TextView>(R.id.bank_name_text).text.toString() == saved.getString(R.string.common_text_select_bank_name) }
        // Draining the remaining tasks lets the delete and the progress overlay finish before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, user(userId)["bankInfo"])
        // A null progressHUD means the loading overlay has been released.
        assertEquals(null, (saved.application as App).progressHUD)
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    fun aBankAccountSaveThatFailsCanBeTriedAgain() {
        AppTestSupport.signIn()
        KotlinUtils.updateMyKmmUser()
        // The account screen is opened directly, with no payout set-up before it.
        val account = Robolectric.buildActivity(BankAccountActivity::class.java).setup().get()
        account.findViewById<View>(R.id.bank_name_container).performClick()
        // a bank picked from the list that the server no longer has: the update fails
        shadowOf(account).receiveResult(shadowOf(account).nextStartedActivity, Activity.RESULT_OK,
            Intent().putExtra("bank", """{"objectId":"gone000001","bankName":"Closed bank"}"""))
        // The holder and account number are filled in after a bank has been picked.
        account.findViewById<EditText>(R.id.account_holder_name_input).setText("Hong Gildong")
        account.findViewById<EditText>(R.id.account_number_input).setText("1002-123-456789")
        // Idling applies the picked bank and the typed text before the save.
        shadowOf(Looper.getMainLooper()).idle()
        account.findViewById<View>(R.id.save_button).performClick()
        // The spinner is still visible after this idle, which shows the request is in flight.
        shadowOf(Looper.getMainLooper()).idle()
        val spinner = account.findViewById<ProgressBar>(R.id.loading_spinner)
        assertEquals(View.VISIBLE, spinner.visibility)
        // Once the failure comes back, the spinner is hidden again.
        idleUntil { spinner.visibility == View.GONE }
        // Confirm is enabled again and the screen stays open, so the user can retry the save.
        assertEquals(true, account.findViewById<View>(R.id.confirm_button_internal).isEnabled)
        assertEquals(false, account.isFinishing)
    }
}
