/*
 * Shows the user's payout methods in a two-column grid and opens the matching setup screen when
 * one is tapped. On create it refreshes the current user in the background, then loads payouts
 * through KmmPayoutManager and hands them to the adapter. Every screen it opens is launched
 * through activityResult, so coming back from any of them reloads the list. Loading runs in a
 * coroutine on scope and switches to the UI thread only for the progress bar and the grid refresh.
 */
package io.lorralor.android.ui.menu.payout.setup

import android.content.Intent
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.Gson
import com.parse.GetCallback
import com.parse.ParseObject

import io.lorralor.android.base.BaseActivity
import io.lorralor.android.databinding.ActivityPayoutSetupBinding
import io.lorralor.android.model.User
import io.lorralor.android.ui.menu.payout.bank.account.BankAccountActivity
import io.lorralor.android.ui.menu.payout.setup.adapter.PayoutSetupAdapter
import io.lorralor.android.ui.menu.payout.verification.PayoutVerificationActivity
import io.lorralor.android.util.Util
import io.lorralor.sharedmodule.manager.KmmPayoutManager
import io.lorralor.sharedmodule.model.KmmMyPayoutMethod

import kotlinx.coroutines.launch

class PayoutSetupActivity: BaseActivity(), PayoutSetupAdapter.OnPayoutClickListener {

    private lateinit var binding: ActivityPayoutSetupBinding
    enum class VerificationState {
        noEmail,
        existEmailButNeedVerification,
        needVerification,
        verified
    }

    // Reloads the payout list whenever a launched payout screen returns
    private val activityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        scope.launch {
            loadDataAndRefresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPayoutSetupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        saveCurrentActivity(this)

        binding.rvPayout.layoutManager = GridLayoutManager(this, 2)
        binding.rvPayout.adapter = PayoutSetupAdapter(this, this)
        // The callback ignores both the fetched object and any error, so the list loads once the
        // fetch ends whether it succeeded or not; with no current user, nothing loads here.
        User.getCurrentUser()?.fetchInBackground(GetCallback<ParseObject> { _, _ ->
            scope.launch {
                loadDataAndRefresh()
            }
        })
    }

    suspend fun loadDataAndRefresh() {
        runOnUiThread {
            Util.showProgressBar(this)
        }
        // Suspends until the payout list arrives; the progress bar was posted first, so it shows
        // during this wait.
        val payouts = KmmPayoutManager.getMyPayouts()
        val adapter = binding.rvPayout.adapter as PayoutSetupAdapter
        adapter.payouts = payouts

        runOnUiThread {
            (binding.rvPayout.adapter as PayoutSetupAdapter).notifyDataSetChanged()
            Util.hideProgressBar(this)
        }
    }

    override fun onClick(payout: KmmMyPayoutMethod) {
        io.lorralor.sdk.common.util.Util.addHaptic(window.decorView.rootView)

        goToPayoutActivity(payout)
    }

    fun goToPayoutActivity(payout: KmmMyPayoutMethod?) {
        // Only these three type strings are handled; any other type, or a null payout, does
        // nothing.
        when (payout?.type) {
            "amazon" -> {
                val verificationIntent = Intent(this, PayoutVerificationActivity::class.java)
                // The amazon and paypal branches open the same verification screen and differ only
                // in this flag and in CLEAR_TOP.
                verificationIntent.putExtra("isPaypalEdit", false)
                verificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activityResult.launch(verificationIntent)
            }
            "paypal" -> {
                val verificationIntent = Intent(this, PayoutVerificationActivity::class.java)
                verificationIntent.putExtra("isPaypalEdit", true)
                activityResult.launch(verificationIntent)
            }
            "bank" -> {
                val bankAccountIntent = Intent(this, BankAccountActivity::class.java)
                // The bank screen gets the whole payout serialized as JSON under the key "payout".
                bankAccountIntent.putExtra("payout", Gson().toJson(payout))

                activityResult.launch(bankAccountIntent)
            }
        }
    }
}
