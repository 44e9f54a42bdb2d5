package io.lorralor.android.ui.menu.payout.earning

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.utils.showErrorSnackBar

/**
 * Earnings: the total earned and the upcoming payout (NewEarningHistoryAdapter's section 0, with the button to the
 * payout methods), then the payouts made (section 1). The totals are the signed-in user's own; the payouts and the next
 * payment date come from the backend (getMyPayoutDetails).
 */
class NewEarningHistoryActivity : BaseActivity() {

    /**
     * The header's height once laid out: the coloured band behind the header takes it.
     */
    interface HeaderViewHeightCallback {
        fun getHeaverViewHeight(height: Int)
    }

    companion object {
        fun getIntent(context: Context): Intent = Intent(context, NewEarningHistoryActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_earning_history)
        saveCurrentActivity(this)

        val toolbar = findViewById<MTKNavigationBarLayout>(R.id.toolbar_layout)
        setSupportActionBar(toolbar.toolbar)
        toolbar.toolbar?.setNavigationOnClickListener { finish() }

        val headerBackground = findViewById<View>(R.id.v_earning_header_background)
        val list = findViewById<RecyclerView>(R.id.rv_earning_history)
        list.layoutManager = LinearLayoutManager(this)
        // [total payouts, upcoming payouts], each in every currency earned
        val earnings = KotlinUtils.localizedTotalEarningStrings()
        // The list is built only when the request answers and stays empty until then. On error the
        // snackbar shows and the sections are still built, with null lists.
        KmmParseCloud.getMyPayoutDetails { details, error ->
            error?.let { showErrorSnackBar(it, true, null) }
            val adapter = SectionedRecyclerViewAdapter()
            // Section 0 takes the upcoming payouts, both totals and the next payment date. Its
            // callback sizes the coloured header band.
            adapter.addSection(NewEarningHistoryAdapter(this, details?.nexts, earnings[0], earnings[1], details?.nextPaymentDate, object : HeaderViewHeightCallback {
                override fun getHeaverViewHeight(height: Int) {
                    // Reassigning layoutParams requests a new layout. Changing the height on the
                    // existing object alone would not resize the band.
                    headerBackground.layoutParams = headerBackground.layoutParams.apply { this.height = height }
                }
            }))
            // Section 1 lists the completed payouts and gets only the total.
            adapter.addSection(NewEarningHistoryAdapter(this, details?.currents, earnings[0]))
            list.adapter = adapter
        }
    }

    override fun onStop() {
        super.onStop()
        // This is cleared in onStop rather than onDestroy, so a stopped screen stops being the
        // current one.
        clearCurrentActivity(this)
    }
}
