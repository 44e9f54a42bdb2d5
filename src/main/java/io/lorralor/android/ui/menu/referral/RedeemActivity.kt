/*
 * Lets a signed-in user type a referral code and redeem it, and shows a history of their referral
 * redemptions. onCreate binds the views, attaches a watcher that shows or hides the clear button,
 * and calls init, which fetches earlier redemptions through KmmParseCloud and appends one row per
 * item to historyContainer. Redeeming sends the typed code with the current user's objectId. On
 * success the new row goes on top; on failure a toast appears. Network work is launched on
 * Dispatchers.Default, so view changes inside the callbacks are posted to the main thread with
 * Util.runOnMainThread.
 */
package io.lorralor.android.ui.menu.referral

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.custom.widget.LorralorTextView
import io.lorralor.android.manager.AnalyticsManager
import io.lorralor.android.model.User
import io.lorralor.android.util.UIHelper
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.model.KmmReferralCodeRedemption
import io.lorralor.sharedmodule.utils.showErrorSnackBar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

class RedeemActivity : BaseActivity(), CoroutineScope {

    /**
     * The getter builds a new Job on every access, so each launch runs under its own parent job
     * combined with Dispatchers.Default.
     */
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.Default

    @BindView(R.id.code_edit)
    lateinit var codeEdit: EditText

    @BindView(R.id.code_clear)
    lateinit var codeClear: ImageButton

    @BindView(R.id.history_container)
    lateinit var historyContainer: LinearLayout

    private lateinit var inflater: LayoutInflater
    private var refreshingApp = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem)
        saveCurrentActivity(this)

        // Binding has to come before the next lines because the @BindView fields are lateinit and
        // are read right after. inflater must also be set before init, since createHistoryRow uses
        // it.
        ButterKnife.bind(this)
        inflater = LayoutInflater.from(this)

        codeEdit.addTextChangedListener(codeTextWatch)

        init()
    }

    @OnClick(R.id.redeem)
    fun redeem(view: View) {
        // Only a completely empty field stops here. Whitespace is sent to the server unchanged.
        val code = codeEdit.text.toString().ifEmpty { return }
        // Without a signed-in user there is no id to send, so nothing happens and no progress bar
        // is shown.
        if(User.getCurrentUser() == null) return
        Util.addHaptic(view)
        io.lorralor.android.util.Util.showProgressBar(this)

        launch {
            val params = mapOf(
                "id" to User.getCurrentUser().objectId,
                "role" to "customer",
                "code" to code
            )
            // The callback gets either a redemption or an error. The progress bar is hidden before
            // either branch runs.
            KmmParseCloud.redeemCode(params) { redemption: KmmReferralCodeRedemption?, serverError: Throwable? ->
                io.lorralor.android.util.Util.hideProgressBar(this@RedeemActivity)
                if(redemption != null) {
                    AnalyticsManager.getInstance(this@RedeemActivity).redeemReferral()
                    Util.runOnMainThread {
                        val view = createHistoryRow(redemption)
                        // Index 0 puts the new redemption above the rows loaded by init.
                        historyContainer.addView(view, 0)
                    }
                } else {
                    serverError?.printStackTrace()
                    Util.runOnMainThread {
                        Toast.makeText(this@RedeemActivity, this@RedeemActivity.resources.getString(R.string.common_text_invalid_code), Toast.LENGTH_SHORT).show()
                    }

                }
            }
        }
    }

    @OnClick(R.id.code_clear)
    fun clearCode(view: View) { codeEdit.setText("") }

    private val codeTextWatch = object: TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Trimming every character up to ' ' also removes control characters, so a field
            // holding only spaces keeps the clear button hidden.
            if(codeEdit.text.toString().trim { it <= ' ' }.isNotEmpty()) codeClear.visibility = View.VISIBLE
            else codeClear.visibility = View.GONE
        }
        override fun afterTextChanged(s: Editable) {}
    }

    private fun init() {
        if(User.getCurrentUser() == null) return

        launch {
            val params = mapOf(
                "id" to User.getCurrentUser().objectId,
                "role" to "customer"
            )
            // refreshingApp is cleared and the refresh indicator hidden whether the call succeeded
            // or failed.
            KmmParseCloud.getMyReferralRedemptions(params) { kmmReferralRedemptionList: List<KmmReferralCodeRedemption>?, e: Throwable? ->
                refreshingApp = false
                UIHelper.hideRefreshProgressBar(this@RedeemActivity)

                // With no error, a null or empty list simply adds no rows, because addHistory
                // returns early.
                if(e == null) {
                    Util.runOnMainThread {
                        addHistory(kmmReferralRedemptionList)
                    }
                } else {
                    showErrorSnackBar(this@RedeemActivity, e, true, null)
                }
            }
        }
    }

    fun addHistory(redemptions: List<KmmReferralCodeRedemption>?) {
        if(redemptions.isNullOrEmpty()) return
        for (redemption in redemptions) {
            val view = createHistoryRow(redemption)
            // Rows are appended in list order, so the first item in the list is shown at the top.
            historyContainer.addView(view)
        }
    }

    fun createHistoryRow(redemption: KmmReferralCodeRedemption): LinearLayout {
        // With a null parent, the layout_ attributes on the row's root are ignored. The row takes
        // the container's default params when it is added.
        val view = inflater.inflate(R.layout.cell_redeem_history, null) as LinearLayout
        val historyText = view.findViewById<LorralorTextView>(R.id.history_text)
        val historyPaidText = view.findViewById<LorralorTextView>(R.id.history_paid_text)

        var desc = ""
        // If the current user owns the code, the text names who redeemed it. Otherwise it names
        // the owner of the code the user redeemed.
        if(redemption.codeOwner?.objectId == User.getCurrentUser().objectId) {
            desc = String.format(getString(R.string.android_common_msg_redeemed_your_referral_code), redemption.user?.screenName)
        } else {
            desc = String.format(getString(R.string.android_referral_msg_you_redeemed_code), redemption.codeOwner?.screenName)
        }
        historyText.text = desc

        if(redemption.isPaid) {
            historyPaidText.visibility = View.VISIBLE
            // TextUtils.isEmpty covers both null and "", so a missing currency is formatted as an
            // empty string rather than as null.
            val bonus = String.format(resources.getString(R.string.android_referral_msg_bonus_earned), if(TextUtils.isEmpty(redemption.currency)) "" else redemption.currency, redemption.bonus)
            historyPaidText.text = bonus
        } else {
            // GONE rather than INVISIBLE, so unpaid rows take no space for the bonus line.
            historyPaidText.visibility = View.GONE
        }

        return view
    }

}
