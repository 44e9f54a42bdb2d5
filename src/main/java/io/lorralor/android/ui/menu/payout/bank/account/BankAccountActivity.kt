/*
 * Lets the user view, edit, save or delete the bank account used for payouts. onCreate decodes an
 * optional JSON "payout" extra and, if it is completed, copies its bank, account number and holder
 * name into the fields that the rest of the activity reads and writes. Text edits and the bank
 * returned from BankListActivity update those fields, and enableSaveButtonIfNeeded decides from
 * them whether saving is allowed. Saving and deleting both run on scope, refetch the current user
 * on success and set RESULT_OK for the caller.
 */
package io.lorralor.android.ui.menu.payout.bank.account

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.google.gson.Gson
import com.parse.GetCallback
import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.custom.widget.LorralorEditText
import io.lorralor.android.custom.widget.LorralorTextView
import io.lorralor.android.model.User
import io.lorralor.android.ui.menu.payout.bank.list.BankListActivity
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmPayoutManager
import io.lorralor.sharedmodule.model.KmmBankInfo
import io.lorralor.sharedmodule.model.KmmMyPayoutMethod
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import android.widget.RelativeLayout
import kotlinx.coroutines.launch

/**
 * The activity is its own TextWatcher, so both inputs share one listener and afterTextChanged
 * tells them apart by their Editable.
 */
class BankAccountActivity : BaseActivity(), TextWatcher {

    @BindView(R.id.account_holder_name_input) @JvmField var accountHolderNameInput: LorralorEditText? = null
    @BindView(R.id.account_number_input) @JvmField var accountNumberInput: LorralorEditText? = null
    @BindView(R.id.bank_name_text) @JvmField var bankNameText: LorralorTextView? = null
    @BindView(R.id.bank_name_container) @JvmField var bankNameContainer: RelativeLayout? = null
    @BindView(R.id.save_button) @JvmField var saveButton: MTKConfirmButton? = null
    @BindView(R.id.toolbar_layout) @JvmField var toolbarLayout: MTKNavigationBarLayout? = null

    /**
     * Read only in onCreate; stays null when the extra is missing.
     */
    private var payout : KmmMyPayoutMethod? = null

    /**
     * A null bank means no bank is chosen: the delete menu item is hidden and the save button
     * stays disabled.
     */
    private var bank: KmmBankInfo? = null
    private var accNumber: String? = null
    private var recName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_account)
        saveCurrentActivity(this)
        ButterKnife.bind(this)

        setSupportActionBar(toolbarLayout!!.toolbar)
        toolbarLayout?.toolbar?.setNavigationOnClickListener { finish() }

        // The watchers are attached before showBankAccountUI fills the inputs, so that fill runs
        // afterTextChanged and copies the same values back.
        accountHolderNameInput!!.addTextChangedListener(this)
        accountNumberInput!!.addTextChangedListener(this)

        // Get Payout Info here

        payout = Gson().fromJson(intent.getStringExtra("payout"), KmmMyPayoutMethod::class.java)
        // An incomplete payout is ignored, so the form opens empty with no bank selected.
        if (payout != null && payout!!.isCompleted) {
            bank = payout?.bankInfo
            accNumber = payout?.accNumber
            recName = payout?.recName
        }
        showBankAccountUI()
        // Rebuilds the menu now that bank is known, so the delete item matches it.
        invalidateOptionsMenu()
        // Forced off after setup, overriding whatever the watcher computed while the inputs were
        // being filled.
        saveButton?.isEnabled = false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (bank != null)
            // The menu is still reported as created when bank is null, just with no items.
            menuInflater.inflate(R.menu.delete_bank_info_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        Util.addHaptic(window.decorView.rootView)
        val id = item.itemId

        if (id == R.id.action_delete_bank_info) {

            val popUp = MTKPopup()
                .setBodyText(this.applicationContext.getString(R.string.common_msg_delete_bank_account))
                .setConfirmButtonText(this.applicationContext.getString(R.string.common_text_delete))
                .setConfirmButtonColor(resources.getColor(R.color.mtk_common_baseRedColor, this.theme))
                .setConfirmBlock {
                    io.lorralor.android.util.Util.showProgressBar(this@BankAccountActivity)
                    scope.launch {
                        // On failure only the progress bar is hidden and an error shown; on
                        // success the user is refetched before the form is cleared.
                        KmmParseCloud.removeBankInfo(null) { _, e ->
                            if (e == null) {
                                // deleted
                                User.getCurrentUser()
                                    .fetchInBackground(GetCallback { parseObject, e ->
                                        io.lorralor.android.util.Util.hideProgressBar(this@BankAccountActivity)
                                        KotlinUtils.updateMyKmmUser()
                                        this@BankAccountActivity.setResult(RESULT_OK)
                                        // Clearing the inputs goes through afterTextChanged,
                                        // leaving accNumber and recName as empty strings.
                                        removeBankAccountInfo()
                                    })
                            } else {
                                io.lorralor.android.util.Util.hideProgressBar(this@BankAccountActivity)
                                showErrorSnackBar(this@BankAccountActivity, e, true, null)
                            }
                        }
                    }
                }
            popUp.showWithContext(this)
        }

        // Every item is reported as handled, including ones other than delete.
        return true
    }

    /**
     * Registered as a property initializer so the launcher exists before the activity starts, as
     * the Activity Result API requires.
     */
    private val activityResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val intent = result.data
            // A result without data, such as leaving the list with back, keeps the current bank.
            if(intent != null) {
                bank =  Gson().fromJson(intent!!.getStringExtra("bank"), KmmBankInfo::class.java)
                invalidateOptionsMenu()
                // Re-fills the inputs from accNumber and recName, which showBankListView captured
                // before launching the list.
                showBankAccountUI()
                enableSaveButtonIfNeeded()
            }
        }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, end: Int) {}

    fun enableSaveButtonIfNeeded() {

        // With bank null this is false whatever the inputs hold; otherwise KmmPayoutManager
        // compares the typed values and bank id.
        saveButton?.isEnabled = bank != null && KmmPayoutManager.bankDataShouldBeUpdated(accNumber, recName, bank?.objectId)

    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable) {

        // Reference comparison picks which field changed; an Editable matching neither only
        // re-checks the button.
        if (editable == accountHolderNameInput?.editableText) {
            recName = accountHolderNameInput?.text.toString()

        } else if (editable == accountNumberInput?.editableText) {
            accNumber = accountNumberInput?.text.toString()
        }

        enableSaveButtonIfNeeded()
    }

    @OnClick(R.id.bank_name_container)
    fun showBankListView(v: View) {

        Util.addHaptic(v)
        // Captured so showBankAccountUI can restore the typed text when the bank list returns.
        recName = accountHolderNameInput!!.text.toString()
        accNumber = accountNumberInput!!.text.toString()

        val intent = Intent(this, BankListActivity::class.java)
        // CLEAR_TOP removes any activities above an existing BankListActivity instance instead of
        // stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activityResult.launch(intent)
    }

    @OnClick(R.id.save_button)
    fun save(v: View) {

        Util.addHaptic(v)
        saveButton?.showLoadingSpinner()

        scope.launch {

            try {
                // Called inside try, so a throw here skips the refetch and lands in the catch,
                // which hides the spinner.
                KmmPayoutManager.updateMyBankInfo(
                    accNumber,
                    recName,
                    bank?.objectId
                    )

                // The activity finishes once the fetch returns, whether or not the fetch reported
                // an error, so the spinner is never hidden on this path.
                User.getCurrentUser()
                    .fetchInBackground(GetCallback { parseObject, e ->
                        this@BankAccountActivity.setResult(RESULT_OK)
                        finish()
                    })

            } catch (error: Throwable) {
                saveButton?.hideLoadingSpinner()
                showErrorSnackBar(this@BankAccountActivity, error, true, null)
            }

        }

    }

    /**
     * Resets the screen to the same unselected state that showBankAccountUI shows for a null bank.
     */
    internal fun removeBankAccountInfo() {

        accountNumberInput!!.setText("")
        accountHolderNameInput!!.setText("")
        bankNameText!!.setText(this.getString(R.string.common_text_select_bank_name))
        bankNameText!!.setTextColor(resources.getColor(R.color.mtk_common_base3TextColor, this.theme))
        bank = null
        invalidateOptionsMenu()
    }

    private fun showBankAccountUI() {

        if (bank != null) {
            bankNameText!!.setText(bank?.bankName)
            bankNameText!!.setTextColor(resources.getColor(R.color.mtk_common_baseTextColor, this.theme))
        } else {
            bankNameText!!.setText(this.getString(R.string.common_text_select_bank_name))
            bankNameText!!.setTextColor(resources.getColor(R.color.mtk_common_base3TextColor, this.theme))
        }

        // Empty values are skipped so the inputs are not overwritten with blank text.
        if (!TextUtils.isEmpty(accNumber)) {
            accountNumberInput?.setText(accNumber)
        }

        if (!TextUtils.isEmpty(recName)) {
            accountHolderNameInput?.setText(recName)
        }
    }
}
