/*
 * Shows the bank list from KmmPayoutManager in an expanded grid and returns the tapped bank to the
 * calling screen. A tap stores the bank, has the adapter highlight it, and after 200 ms puts it in
 * the result Intent as Gson JSON under the "bank" extra, sets RESULT_OK and finishes.
 * ButterKnife.bind must run before setUpBankListView, because that method dereferences bankListGv
 * with !!.
 */
package io.lorralor.android.ui.menu.payout.bank.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.AdapterView
import butterknife.BindView
import butterknife.ButterKnife
import com.google.gson.Gson
import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.custom.ExpandableHeightGridView
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmPayoutManager
import io.lorralor.sharedmodule.model.KmmBankInfo

class BankListActivity : BaseActivity() {
    companion object

    private var adapter: BankListAdapter? = null

    @BindView(R.id.bank_list_gv)
    @JvmField
    var bankListGv: ExpandableHeightGridView? = null

    private var selectedBank: KmmBankInfo? = null
    /**
     * Read once when the activity is built; the adapter gets this same list, so a click position
     * indexes the bank that row shows.
     */
    private val banks: List<KmmBankInfo> = KmmPayoutManager.getBankInfos()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_list)
        saveCurrentActivity(this)

        ButterKnife.bind(this)

        setUpBankListView()
    }

    private fun setUpBankListView() {
        // selectedBank is still null here, so no row starts highlighted.
        adapter = BankListAdapter(this, R.layout.item_bank, banks, selectedBank)
        bankListGv!!.isExpanded = true
        bankListGv!!.adapter = adapter
        bankListGv!!.onItemClickListener = AdapterView.OnItemClickListener { view, v, position, id ->
            Util.addHaptic(v)
            selectedBank = banks[position]
            adapter!!.setUpSelectedBankView(selectedBank)

            // Brief pause so the selection highlight is visible before closing
            bankListGv!!.postDelayed({
                val data = Intent()
                val gson = Gson()
                // The caller has to read the "bank" extra as JSON and decode it back into
                // KmmBankInfo.
                data.putExtra("bank", gson.toJson(selectedBank))
                setResult(Activity.RESULT_OK, data)
                finish()
            }, 200)
        }
    }
}
