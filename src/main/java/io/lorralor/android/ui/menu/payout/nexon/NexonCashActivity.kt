/*
 * Builds the NEXON cash screen by data binding: the layout reads a NexonCashViewModel through its
 * vm variable and the list gets a NexonCashAdapter. onCreate then asks the view model for the cash
 * transactions and finishes the activity when closeEvent fires.
 */
package io.lorralor.android.ui.menu.payout.nexon

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import io.lorralor.android.BR
import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.databinding.ActivityNexonCashBinding

/**
 * The NEXON cash history: the query period and the user's charges and usages (NexonCashViewModel), or a placeholder
 * when there are none.
 */
class NexonCashActivity : BaseActivity() {
    companion object {
        fun getIntent(context: Context): Intent = Intent(context, NexonCashActivity::class.java)
    }

    /**
     * Created on first use, inside onCreate, with this activity passed in.
     */
    private val viewModel by lazy { NexonCashViewModel(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityNexonCashBinding>(this, R.layout.activity_nexon_cash)
        // Without a lifecycle owner the layout's LiveData bindings would not update.
        binding.lifecycleOwner = this
        binding.setVariable(BR.vm, viewModel)
        setSupportActionBar(binding.toolbarLayout.toolbar)
        binding.toolbarLayout.setTitleText(R.string.drawer_text_nexon_cash)
        binding.rvNexonCash.layoutManager = LinearLayoutManager(this)
        binding.rvNexonCash.adapter = NexonCashAdapter()
        viewModel.closeEvent.observe(this) { finish() }
        viewModel.getCashTransaction()
    }
}
