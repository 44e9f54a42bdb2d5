/*
 * Compound horizontal view that inflates a currency icon, an amount label, an additional label and
 * an optional payout-type mark, then styles them from XML attributes in its constructor. After
 * that, the setters drive it: setCurrencyIconType picks the icon drawable, the two text setters
 * fill the labels, and setPayoutType forwards to the mark. Both the icon choice and the payout
 * default branch on KotlinUtils.isNEXON().
 */
package io.lorralor.android.custom.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import io.lorralor.android.R
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sdk.common.util.Util

class MTKCurrencyLabel : LinearLayout {

    private var currencyImage:ImageView = ImageView(context)
    private var amount:TextView = TextView(context)
    private var additional:TextView = TextView(context)

    /**
     * Nullable because findViewById returns null when the inflated layout has no payout_type_mark;
     * setPayoutType checks for that.
     */
    private var payoutTypeMark:LorralorPayoutTypeMark? = null

    /**
     * Only this two-argument constructor exists, so the view is created by XML inflation, or in
     * code only by passing an AttributeSet or null.
     */
    constructor(context: Context, attrs:AttributeSet?) : super(context, attrs) {

        View.inflate(context, R.layout.mtk_curreny_mark_amount_layout, this)
        orientation = HORIZONTAL

        currencyImage = findViewById(R.id.currency_icon_image_view)
        amount = findViewById(R.id.amount_label)
        additional = findViewById(R.id.amount_label_additional)

        payoutTypeMark = findViewById(R.id.payout_type_mark)

        // With null attrs no styling is applied, and the views keep the look defined in the
        // layout.
        attrs?.let {
            val arr = context.obtainStyledAttributes(it, R.styleable.MTKCurrencyLabel, 0, 0)

            val currencyType = arr.getText(R.styleable.MTKCurrencyLabel_currency_type)
            val size = arr.getColor(R.styleable.MTKCurrencyLabel_currency_type_color, resources.getColor(R.color.mtk_common_primaryColor))
            // getDimension returns pixels; the defaults are a 24dp square icon and the font10
            // dimension for both labels.
            val heightInPx = arr.getDimension(R.styleable.MTKCurrencyLabel_currency_type_size, Util.convertDpToPixel(context, 24f))

            val amountFontSize = arr.getDimension(R.styleable.MTKCurrencyLabel_amount_font_size, resources.getDimension(R.dimen.font10))
            val amountFontColor = arr.getColor(R.styleable.MTKCurrencyLabel_amount_font_size_color, resources.getColor(R.color.mtk_common_baseTextColor))
            val amountFontBold = arr.getBoolean(R.styleable.MTKCurrencyLabel_amount_bold, false)

            val additionalColor = arr.getColor(R.styleable.MTKCurrencyLabel_additional_font_size_color, resources.getColor(R.color.mtk_common_baseTextColor))
            val additionalSize = arr.getDimension(R.styleable.MTKCurrencyLabel_additional_font_size, resources.getDimension(R.dimen.font10))
            // Recycled only after every attribute has been read, because the TypedArray must not
            // be used afterwards.
            arr.recycle()

            // Passes a null payoutType, so in the isNEXON() branch this always shows ic_nxp.
            currencyType?.let {
                setCurrencyIconType(it.toString(), null)
            }

            currencyImage.layoutParams.height = heightInPx.toInt()
            currencyImage.layoutParams.width = heightInPx.toInt()
            currencyImage.setColorFilter(Util.getImageColorFilter(size))

            amount.setTextSize(TypedValue.COMPLEX_UNIT_PX, amountFontSize)
            amount.setTextColor(amountFontColor)

            if(amountFontBold) amount.setTypeface(Typeface.DEFAULT_BOLD)

            // The threshold compares pixels, not sp or dp, and the cast throws ClassCastException
            // unless the icon's layout params are MarginLayoutParams.
            if(amountFontSize < 65f) {
                (currencyImage.layoutParams as ViewGroup.MarginLayoutParams).topMargin = Util.convertDpToPixel(context, 0f).toInt()
            }

            additional.setTextSize(TypedValue.COMPLEX_UNIT_PX, additionalSize)
            additional.setTextColor(additionalColor)
        }
    }

    fun setCurrencyIconType(type: String?, payoutType: String?) {

        if(KotlinUtils.isNEXON()) {
            // String?.equals with ignoreCase, so a null payoutType gives false and "OTHER" also
            // matches.
            if(payoutType.equals("other", true))
                currencyImage.setImageResource(R.drawable.ic_nx_summary_coin)
            else
                currencyImage.setImageResource(R.drawable.ic_nxp)
        }
        else {
            // Outside isNEXON() only type matters, and null or any unknown code falls through to
            // the USD icon.
            if(type == "usd")
                currencyImage.setImageResource(R.drawable.ic_nix_summary_usd)
            else if(type == "krw")
                currencyImage.setImageResource(R.drawable.ic_nx_summary_coin) // TODO: KRW 용 아이콘 있어야 함
            else
                currencyImage.setImageResource(R.drawable.ic_nix_summary_usd)
        }
    }

    fun setAmountText(str:String) {
        amount.text = str
    }

    fun setAdditionalText(str:String) {
        additional.text = str
    }

    fun setPayoutType(type:String?) {
        // A non-null type is forwarded only when the mark exists; a null type gets a default
        // chosen by KotlinUtils.isNEXON(), and a missing mark turns every branch into a no-op.
        if(type != null && payoutTypeMark != null)
            payoutTypeMark!!.setPayoutType(type)
        else if(KotlinUtils.isNEXON()) {
            payoutTypeMark?.setPayoutType("nexon")
        } else {
            payoutTypeMark?.setPayoutType("paypal")
        }
    }
}
