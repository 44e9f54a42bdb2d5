/*
 * Binds one payout method to a row. The completion flag picks the selected or unselected
 * background, and the type string picks the icon, icon padding and label. Row taps go to the
 * adapter's listener. Completed bank rows show the bank's own name and remote logo, and incomplete
 * ones show a generic bank label and icon.
 */
package io.lorralor.android.ui.menu.payout.setup.adapter

import android.annotation.SuppressLint
import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import io.lorralor.android.R
import io.lorralor.android.databinding.ItemPayoutBinding
import io.lorralor.android.util.Util
import io.lorralor.sdk.common.util.ImageLoader
import io.lorralor.sharedmodule.model.KmmMyPayoutMethod

class PayoutViewHolder(
    private val context: Context,
    private val listener: PayoutSetupAdapter.OnPayoutClickListener,
    private var view: ItemPayoutBinding
) : RecyclerView.ViewHolder(view.root) {

    /**
     * The loader is created once per holder and reused for bank logos across binds.
     */
    private val imageLoader = ImageLoader.get(context)

    @SuppressLint("UseCompatLoadingForDrawables")
    fun onBind(payout: KmmMyPayoutMethod) {
        // process background
        view.payoutMainContainer.background = if (payout.isCompleted)
            context.resources.getDrawable(R.drawable.getting_paid_selected_item_background, context.theme)
        else
            context.resources.getDrawable(R.drawable.getting_paid_unselected_item_background, context.theme)

        // Only the three type strings below are handled. Any other value changes neither icon,
        // padding nor name, so a recycled row keeps whatever an earlier bind set.
        when (payout.type) {
            "paypal" -> {
                view.ivMethodIcon.setPadding(Util.convertDpToPixel(context, 5f).toInt(), Util.convertDpToPixel(context, 5f).toInt(), Util.convertDpToPixel(context, 5f).toInt(), Util.convertDpToPixel(context, 5f).toInt())
                view.ivMethodIcon.setImageDrawable(context.resources.getDrawable(R.drawable.mtk_app_ic_img_payment_paypal_50dp, context.theme))
                view.tvMethodName.text = context.getString(R.string.common_text_paypal)
            }

            "bank" -> {
                // The padding is reset to zero explicitly because a recycled holder may still
                // carry the 5dp inset from a PayPal or Amazon bind.
                view.ivMethodIcon.setPadding(Util.convertDpToPixel(context, 0f).toInt(), Util.convertDpToPixel(context, 0f).toInt(), Util.convertDpToPixel(context, 0f).toInt(), Util.convertDpToPixel(context, 0f).toInt())
                if(payout.isCompleted) {
                    // A completed bank row takes its name and logo from the nullable bankInfo.
                    view.tvMethodName.text = payout.bankInfo?.bankName
                    imageLoader.load(payout.bankInfo?.bankLogoUrl, view.ivMethodIcon)
                } else {
                    view.tvMethodName.text = context.getString(R.string.common_text_bank_account)
                    view.ivMethodIcon.setImageDrawable(context.resources.getDrawable(R.drawable.mtk_app_ic_img_bank_account, context.theme))
                }
            }

            "amazon" -> {
                view.ivMethodIcon.setPadding(Util.convertDpToPixel(context, 5f).toInt(), Util.convertDpToPixel(context, 5f).toInt(), Util.convertDpToPixel(context, 5f).toInt(), Util.convertDpToPixel(context, 5f).toInt())
                view.ivMethodIcon.setImageDrawable(context.resources.getDrawable(R.drawable.mtk_app_ic_img_payment_amazon_50dp, context.theme))
                view.tvMethodName.text = context.getString(R.string.common_text_amazon)
            }
        }

        // Each bind replaces the previous click listener, so a tap reports the payout that was
        // bound last.
        view.payoutMainContainer.setOnClickListener { listener.onClick(payout) }
    }
}
