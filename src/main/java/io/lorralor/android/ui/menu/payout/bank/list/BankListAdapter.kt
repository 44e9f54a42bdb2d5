/*
 * Draws each bank as a name, a logo loaded from its URL, and a background that marks whether it is
 * the selected bank. A row counts as selected when its objectId equals selectedBankInfo's.
 * setUpSelectedBankView replaces that bank and calls notifyDataSetChanged, so every visible row
 * redraws with the new backgrounds.
 */
package io.lorralor.android.ui.menu.payout.bank.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import io.lorralor.android.R
import io.lorralor.android.custom.widget.LorralorTextView
import io.lorralor.sdk.common.util.ImageLoader
import io.lorralor.sharedmodule.model.KmmBankInfo

class BankListAdapter(private val context: Context, private val layout: Int, private val banks: List<KmmBankInfo>, private var selectedBankInfo: KmmBankInfo?): BaseAdapter() {
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val imageLoader = ImageLoader.get(context)

    override fun getCount(): Int {
        return banks.size
    }

    override fun getItem(position: Int): Any {
        return banks[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        // A recycled row is reused and only filled again; a new row is inflated only when none is
        // passed in.
        if(convertView == null) {
            view = inflater.inflate(layout, null)
        }

        val bank = banks[position]
        val container = view!!.findViewById<LinearLayout>(R.id.container)
        val logoIV = view.findViewById<ImageView>(R.id.iv_bank_logo)
        val nameTV = view.findViewById<LorralorTextView>(R.id.tv_bank_name)

        nameTV.text = bank.bankName
        // Both branches set a background, because a recycled row still has the background from its
        // last bank. When the selection is null, every row gets the unselected background. Any
        // banks that share the selected objectId are all highlighted.
        if(selectedBankInfo != null && selectedBankInfo?.objectId == bank.objectId) container.background = AppCompatResources.getDrawable(context, R.drawable.getting_paid_selected_item_background)
        else container.background = AppCompatResources.getDrawable(context, R.drawable.getting_paid_unselected_item_background)

        imageLoader.load(bank.bankLogoUrl, logoIV!!)

        return view
    }

    fun setUpSelectedBankView(selectedBankInfo: KmmBankInfo?) {
        this.selectedBankInfo = selectedBankInfo
        notifyDataSetChanged()
    }

    /**
     * The id is just the position, so it changes whenever the list order changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
