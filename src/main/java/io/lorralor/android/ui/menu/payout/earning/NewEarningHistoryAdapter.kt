/*
 * Builds one section of a sectioned earnings list for a RecyclerView, in one of two roles fixed at
 * construction. The first constructor gives a header with the total earning, a summary row with
 * the next earning and its payment date, then one row per upcoming payout. The second gives a
 * summary row with the current earning, then one row per payout, where rows after the third stay
 * collapsed until the "view more" row is tapped. `sectionNumber` is set once and picks which views
 * `ViewHolder` looks up and which branch of `onBindItemViewHolder` runs. Error icons, the info
 * icon and the header button open popups or other activities through `context`.
 */
package io.lorralor.android.ui.menu.payout.earning

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.lorralor.android.R
import io.lorralor.android.custom.widget.LorralorPopup
import io.lorralor.android.custom.widget.LorralorTextView
import io.lorralor.android.ui.menu.contact.us.ContactUsActivity
import io.lorralor.android.ui.menu.payout.setup.PayoutSetupActivity
import io.lorralor.android.util.Util
import io.lorralor.sharedmodule.manager.KmmParseCloud._PayoutDetail

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class NewEarningHistoryAdapter : Section {

    /**
     * Values stored in `sectionNumber`: 0 marks the upcoming-payout role and 1 marks the
     * current-payout role. No other value is ever assigned.
     */
    companion object {
        private val SECTION_0_INDEX = 0
        private val SECTION_1_INDEX = 1
    }

    /**
     * Assigned only in the constructors and read by `ViewHolder.init` and every bind method.
     * Holders created by this section therefore always match its layout.
     */
    protected var sectionNumber = 0
        private set

    private var context: Context? = null

    /**
     * Only the section-0 constructor sets `nexts` and only the section-1 constructor sets
     * `currents`. The other list stays null and is never read in that role.
     */
    private var nexts: List<_PayoutDetail>? = null
    private var currents: List<_PayoutDetail>? = null

    private var totalEarning: String? = null
    private var currentEarning: String? = null
    private var nextEarning: String? = null
    /**
     * Seconds since the epoch. Binding converts it to Double and `getDateStr` multiplies by 1000
     * to get milliseconds.
     */
    private var nextPaymentDate: Long? = null

    /**
     * True only for a section-1 instance built with more than three payouts, and cleared for good
     * by the "view more" click. `hidedViews` holds the rows collapsed while hiding. It is null in
     * section 0 and when there are three or fewer payouts, and then it is never dereferenced,
     * because every use requires `isHiding`.
     */
    private var isHiding = false
    private var hidedViews: ArrayList<View>? = null

    /**
     * Receives the header's measured height from `onBindHeaderViewHolder`. It must be non-null
     * whenever the header is bound, because that call uses `!!`.
     */
    private var callback: NewEarningHistoryActivity.HeaderViewHeightCallback? = null

    /**
     * Section-0 role: registers both a header layout and a row layout and keeps the figures shown
     * by the header and summary row.
     */
    constructor(context: Context, nexts: List<_PayoutDetail>?, totalEarning: String?, nextEarning: String?, nextPaymentDate: Long?, callback: NewEarningHistoryActivity.HeaderViewHeightCallback?) : super(SectionParameters.builder()
        .headerResourceId(R.layout.section_header_new_earning_history)
        .itemResourceId(R.layout.section1_body_new_earning_history)
        .build()) {
        sectionNumber = SECTION_0_INDEX
        this.context = context
        this.nexts = nexts
        this.totalEarning = totalEarning
        this.nextEarning = nextEarning
        this.nextPaymentDate = nextPaymentDate
        this.callback = callback
    }

    /**
     * Section-1 role: registers only a row layout, so this section has no header of its own.
     */
    constructor(context: Context, currents: List<_PayoutDetail>?, currentEarning: String?) : super(SectionParameters.builder()
        .itemResourceId(R.layout.section2_body_new_earning_history)
        .build()) {
        sectionNumber = SECTION_1_INDEX
        this.context = context
        this.currents = currents
        this.currentEarning = currentEarning

        // Example: five payouts give seven items. Row 3 shows "view more", and rows 4 and 5 are
        // collapsed at bind time. Three payouts leave `isHiding` false and show every row.
        if((currents?.size ?: 0) > 3) {
            this.isHiding = true
            hidedViews = ArrayList()
        }
    }

    /**
     * Counts one summary row plus one row per payout, and a null list still yields the summary
     * row. Example: `nexts` of size 2 gives 3 items, with position 0 as the summary and positions
     * 1 and 2 as payouts.
     */
    override fun getContentItemsTotal(): Int {
        if(sectionNumber == SECTION_0_INDEX) {
            return if(nexts == null) 1 else 1 + nexts!!.size
        } else if(sectionNumber == SECTION_1_INDEX) {
            return if(currents == null) 1 else 1 + currents!!.size
        }

        return 0
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return HeaderViewHolder(view)
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return ViewHolder(view)
    }

    /**
     * Binds the header layout. `amount` receives `totalEarning`, and `updateMethod` opens the
     * payout setup screen.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView
        val amount: TextView
        val updateMethod: Button

        init {
            title = itemView.findViewById<View>(R.id.section_header_new_earning_history_title) as TextView
            amount = itemView.findViewById<View>(R.id.section_header_new_earning_history_amount) as TextView
            updateMethod = itemView.findViewById<View>(R.id.section_header_new_earning_history_update_payout_methods) as Button
        }
    }

    /**
     * One holder class serves both row layouts. `init` reads `sectionNumber` of the enclosing
     * section and looks up only that layout's views, so the other group's fields stay null. Bind
     * code uses `!!` only on the group of its own section.
     */
    protected inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var section1TopContainer: LinearLayout? = null
            private set
        var section1ContentContainer: LinearLayout? = null
            private set
        var section1TopAmount: LorralorTextView? = null
            private set
        var section1TopDate: LorralorTextView? = null
            private set
        private var section1TopInfo: ImageView? = null
        var section1ContentTitle: LorralorTextView? = null
            private set
        var section1ContentAmount: LorralorTextView? = null
            private set
        var section1ContentDate: LorralorTextView? = null
            private set
        var section1ContentWarningIcon: ImageView? = null
            private set
        var section1ContentWarningContainer: LinearLayout? = null
            private set
        var section1PayoutMethod: ImageView? = null
            private set

        var section2TopContainer: LinearLayout? = null
            private set
        var section2ContentContainer: LinearLayout? = null
            private set
        var section2ViewMore: LinearLayout? = null
            private set
        private var section2TopTitle: LorralorTextView? = null
        var section2TopAmount: LorralorTextView? = null
            private set
        var section2ContentTitle: LorralorTextView? = null
            private set
        var section2ContentAmount: LorralorTextView? = null
            private set
        var section2ContentDate: LorralorTextView? = null
            private set
        var section2PayoutMethod: ImageView? = null
            private set

        var section2ContentWarningContainer: LinearLayout? = null
            private set
        var section2ContentWarningIcon: ImageView? = null
            private set

        init {

            // Section-0 rows carry both a summary part (`Top`) and a payout part (`Content`) in
            // one layout. Binding shows one part and hides the other, depending on position.
            if (sectionNumber == SECTION_0_INDEX) {
                section1TopContainer = itemView.findViewById<View>(R.id.section1_body_new_earning_history_top) as LinearLayout?
                section1ContentContainer = itemView.findViewById<View>(R.id.section1_body_new_earning_history_content) as LinearLayout?
                section1TopAmount = itemView.findViewById<View>(R.id.section1_body_new_earning_history_top_amount) as LorralorTextView?
                section1TopDate = itemView.findViewById<View>(R.id.section1_body_new_earning_history_top_date) as LorralorTextView?
                section1TopInfo = itemView.findViewById<View>(R.id.section1_body_new_earning_history_top_question) as ImageView?
                section1ContentTitle = itemView.findViewById<View>(R.id.section1_body_new_earning_history_content_title) as LorralorTextView?
                section1ContentAmount = itemView.findViewById<View>(R.id.section1_body_new_earning_history_content_amount) as LorralorTextView?
                section1ContentDate = itemView.findViewById<View>(R.id.section1_body_new_earning_history_content_date) as LorralorTextView?
                section1ContentWarningIcon = itemView.findViewById<View>(R.id.section1_body_new_earning_history_content_warning_icon) as ImageView?
                section1ContentWarningContainer = itemView.findViewById<View>(R.id.section1_body_new_earning_history_content_warning_container) as LinearLayout?
                section1PayoutMethod = itemView.findViewById<View>(R.id.section1_body_new_earning_history_payout_method) as ImageView?

                if (section1TopInfo != null) {
                    // The info icon on the summary row opens a one-button popup explaining the
                    // payout schedule. The listener is attached once per holder, so it survives
                    // rebinding.
                    section1TopInfo!!.setOnClickListener(View.OnClickListener {
                        LorralorPopup(context)
                            .setTitle(context!!.getString(R.string.common_text_payout_schedule))
                            .setMessage(context!!.getString(R.string.common_msg_payout_schedule_content))
                            // drawable resource id
                            .setImage(2131231531)
                            .setLeftButtonText(context!!.getString(R.string.common_text_confirm))
                            .setLeftButtonClick { it.dismiss() }.show()
                    })
                }

            } else if (sectionNumber == SECTION_1_INDEX) {

                // Section-1 rows follow the same top/content split and add the "view more"
                // container that the position-3 row can show.
                section2TopContainer = itemView.findViewById<View>(R.id.section2_body_new_earning_history_top) as LinearLayout?
                section2ContentContainer = itemView.findViewById<View>(R.id.section2_body_new_earning_history_content) as LinearLayout?

                section2ViewMore = itemView.findViewById<View>(R.id.section2_body_new_earning_history_view_more) as LinearLayout?
                section2TopTitle = itemView.findViewById<View>(R.id.section2_body_new_earning_history_top_title) as LorralorTextView?
                section2TopAmount = itemView.findViewById<View>(R.id.section2_body_new_earning_history_top_amount) as LorralorTextView?
                section2ContentTitle = itemView.findViewById<View>(R.id.section2_body_new_earning_history_content_title) as LorralorTextView?
                section2ContentAmount = itemView.findViewById<View>(R.id.section2_body_new_earning_history_content_amount) as LorralorTextView?
                section2ContentDate = itemView.findViewById<View>(R.id.section2_body_new_earning_history_content_date) as LorralorTextView?
                section2PayoutMethod = itemView.findViewById<View>(R.id.section2_body_new_earning_history_payout_method) as ImageView?

                if (sectionNumber == SECTION_1_INDEX) {
                    section2ContentWarningContainer = itemView.findViewById<View>(R.id.section2_body_new_earning_history_content_warning_container) as LinearLayout?
                    section2ContentWarningIcon = itemView.findViewById<View>(R.id.section2_body_new_earning_history_content_warning_icon) as ImageView?
                }
            }
        }
    }

    /**
     * Fills the total amount and reports the header height to `callback`. The global-layout
     * listener removes itself on its first call, so each bind reports the height once, after the
     * view has been measured. Before layout, `height` would still be 0.
     */
    override fun onBindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder){
        val holder = viewHolder as HeaderViewHolder
        holder.amount.text = totalEarning
        holder.itemView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                callback!!.getHeaverViewHeight(holder.itemView.height)
                holder.itemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        // Opens the payout method setup screen with a plain intent.
        holder.updateMethod.setOnClickListener {
            val intent = Intent(context, PayoutSetupActivity::class.java)
            context!!.startActivity(intent)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindItemViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int){

        val holder = viewHolder as ViewHolder

        if(sectionNumber == SECTION_0_INDEX) {
            if(position == 0) {
                holder.section1TopContainer!!.visibility = View.VISIBLE
                holder.section1ContentContainer!!.visibility = View.GONE
                holder.section1TopAmount!!.text = nextEarning

                // A date appears only when there is a next earning, it does not begin with "0",
                // and a date is set. For example, "0.00" or a null date shows the "no payment
                // scheduled" text instead.
                if(nextEarning!= null && !nextEarning!!.startsWith("0") && nextPaymentDate != null) {
                    holder.section1TopDate!!.text = getDateStr(nextPaymentDate!!.toDouble())
                } else {
                    holder.section1TopDate!!.text = context!!.getString(R.string.common_text_no_payment_scheduled)
                }

                // With payout rows below, the summary row gets no bottom padding so the card
                // continues. With no rows, it gets 14 dp to close the card itself.
                val bottomPadding: Int = if(nexts != null && nexts!!.size != 0) Util.convertDpToPixel(context, 0.0f).toInt()
                else Util.convertDpToPixel(context, 14.0f).toInt()


                holder.section1TopContainer!!.setPadding(holder.section1TopContainer!!.paddingLeft, holder.section1TopContainer!!.paddingTop, holder.section1TopContainer!!.paddingRight, bottomPadding)
                // The 12 dp top margin on the summary row separates this card from whatever is
                // above it.
                setTopMarginForSeperating(holder.itemView ,12f)

            } else {
                // Payout rows get no top margin so they join the summary row into one block.
                // Padding then marks the first and last rows.
                setTopMarginForSeperating(holder.itemView, 0f)

                // The last row gets 14 dp bottom padding and the first gets 10 dp top padding.
                // With a single payout, position 1 equals `nexts.size`, so this branch wins and
                // the row gets 0 top and 14 bottom.
                if(position == nexts!!.size) {
                    setTopPaddingForSeperating(holder.itemView, 0f)
                    setBottomPaddingForSeperating(holder.itemView, 14f)
                } else if(position == 1) {
                    setTopPaddingForSeperating(holder.itemView, 10f)
                    setBottomPaddingForSeperating(holder.itemView, 0f)
                } else {
                    setTopPaddingForSeperating(holder.itemView, 0f)
                    setBottomPaddingForSeperating(holder.itemView, 0f)
                }

                holder.section1TopContainer!!.visibility = View.GONE
                holder.section1ContentContainer!!.visibility = View.VISIBLE

                // Subtract one because position 0 is the summary row.
                val detail = nexts!![position-1]

                // Picks the method logo. Any other method string, including null, falls back to
                // the gift card icon.
                when(detail.method) {
                    "paypal" -> holder.section1PayoutMethod?.setImageResource(R.drawable.mtk_app_ic_img_payment_paypal)
                    "amazon" -> holder.section1PayoutMethod!!.setImageResource(R.drawable.mtk_app_ic_img_payment_amazon)
                    else -> holder.section1PayoutMethod!!.setImageResource(R.drawable.mtk_app_ic_baseline_card_giftcard_24)
                }

                val error: String? = detail.error

                // A non-empty error shows the warning icon and makes its container open a popup.
                // The popup offers a Contact Us button only when the error text itself contains
                // the localized "contact us" string. Otherwise it shows a single OK button.
                if(error != null && error.isNotEmpty()) {
                    holder.section1ContentWarningIcon!!.visibility = View.VISIBLE
                    holder.section1ContentWarningContainer!!.setOnClickListener {
                        val popup = LorralorPopup(context).setMessage(error)
                            // drawable resource id
                            .setTopImage(AppCompatResources.getDrawable(context!!, 2131231506))

                        if(error.contains(context!!.getString(R.string.common_text_contact_us))) {
                            popup.setTitle(context!!.getString(R.string.common_text_payout_error))
                                .setLeftButtonText(context!!.getString(R.string.common_text_cancel))
                                .setRightButtonText(context!!.getString(R.string.common_text_contact_us))
                                .setLeftButtonClick { it.dismiss() }
                                .setRightButtonClick {
                                    context!!.startActivity(ContactUsActivity.getIntent(context!!))
                                    it.dismiss()
                                }.show()
                        } else {
                            popup.setTitle(context!!.getString(R.string.common_text_warning))
                                .setRightButtonText(context!!.getString(R.string.common_text_ok))
                                .setRightButtonClick { it.dismiss() }.show()
                        }
                    }

                } else {
                    // The listener must be cleared explicitly because a recycled holder may still
                    // carry the previous row's error popup.
                    holder.section1ContentWarningIcon!!.visibility = View.GONE
                    holder.section1ContentWarningContainer!!.setOnClickListener(null)
                }

                holder.section1ContentTitle!!.text = detail.title

                // The amount text is the display string for the currency followed by the amount
                // string that `Util` formats for that currency.
                val includedDecimalStr = Util.getIncludedDecimalStr(detail.currency, detail.amount)

                holder.section1ContentAmount!!.text = Util.getCurrencyDisplayStr(detail.currency) + includedDecimalStr
                // `detail.date` is passed as seconds, the same unit as `nextPaymentDate`.
                holder.section1ContentDate!!.text = getDateStr(detail.date)
            }
        } else if(sectionNumber == SECTION_1_INDEX) {
            // Visibility and height are reset first, because recycled rows may have been collapsed
            // by the hiding logic below.
            holder.itemView.visibility = View.VISIBLE
            // Height is restored to WRAP_CONTENT here so a row collapsed at an earlier position is
            // full size again before the branches below decide.
            val rowParams: RecyclerView.LayoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
            rowParams.height = RecyclerView.LayoutParams.WRAP_CONTENT
            holder.itemView.layoutParams = rowParams
            if(position == 0) {
                // The summary row of section 1 gets a 12 dp top margin to stand apart from the
                // preceding section.
                var params: RecyclerView.LayoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                params.topMargin = Util.convertDpToPixel(context, 12.0f).toInt()
                holder.itemView.layoutParams = params

                holder.section2TopContainer!!.visibility = View.VISIBLE
                holder.section2ContentContainer!!.visibility = View.GONE

                setTopMarginForSeperating(holder.itemView, 12.0f)

                holder.section2TopAmount!!.text = currentEarning

            } else {
                // Subtract one because position 0 is the summary row.
                val detail = currents!!.get(position-1)

                holder.section2TopContainer!!.visibility = View.GONE
                holder.section2ContentContainer!!.visibility = View.VISIBLE

                setTopMarginForSeperating(holder.itemView, 0.0f)

                // Position 3 is the third payout, the last one visible while hiding, so it alone
                // can show the "view more" control.
                if(position == 3) {
                    if(isHiding) {
                        holder.section2ViewMore!!.visibility = View.VISIBLE
                    } else {
                        holder.section2ViewMore!!.visibility = View.GONE
                    }
                } else {
                    holder.section2ViewMore!!.visibility = View.GONE

                    val params: RecyclerView.LayoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams

                    // Rows past the third are hidden with GONE and height 0, so they take no
                    // space. Each one is recorded in `hidedViews` so the "view more" click can
                    // restore it without a rebind.
                    if(isHiding && position > 3) {
                        holder.itemView.visibility = View.GONE
                        params.height = 0
                        holder.itemView.layoutParams = params
                        hidedViews!!.add(holder.itemView)
                    } else {
                        holder.itemView.visibility = View.VISIBLE
                        params.height = RecyclerView.LayoutParams.WRAP_CONTENT
                        holder.itemView.layoutParams = params
                    }
                }

                // The last payout (position equal to `currents.size`) gets 14 dp bottom padding to
                // close the card. All other rows get none.
                if (position == currents!!.size) {
                    setBottomPaddingForSeperating(holder.itemView, 14f)
                } else {
                    setBottomPaddingForSeperating(holder.itemView, 0f)
                }

                val error = detail.error

                // `TextUtils.isEmpty` is true for both null and "", so the warning icon appears
                // only for real text.
                if(!TextUtils.isEmpty(error)) {
                    holder.section2ContentWarningIcon!!.visibility = View.VISIBLE
                    holder.section2ContentWarningContainer!!.setOnClickListener {
                        val popup = LorralorPopup(context).setMessage(error)
                            // drawable resource id
                            .setTopImage(AppCompatResources.getDrawable(context!!, 2131231506))

                        // `error` is non-null here because `isEmpty` returned false before this
                        // listener was attached.
                        if(error!!.contains(context!!.getString(R.string.common_text_contact_us))) {
                            popup.setTitle(context!!.getString(R.string.common_text_payout_error))
                                .setLeftButtonText(context!!.getString(R.string.common_text_cancel))
                                .setRightButtonText(context!!.getString(R.string.common_text_contact_us))
                                .setLeftButtonClick { it.dismiss() }
                                .setRightButtonClick {
                                    context!!.startActivity(ContactUsActivity.getIntent(context!!))
                                    it.dismiss()
                                }.show()
                        } else {
                            popup.setTitle(context!!.getString(R.string.common_text_warning))
                                .setRightButtonText(context!!.getString(R.string.common_text_ok))
                                .setRightButtonClick { it.dismiss() }.show()
                        }
                    }

                } else {
                    // The listener is cleared so a recycled row does not keep a previous row's
                    // popup.
                    holder.section2ContentWarningIcon!!.visibility = View.GONE
                    holder.section2ContentWarningContainer!!.setOnClickListener(null)
                }

                holder.section2ContentTitle!!.text = detail.title

                val includedDecimalStr = Util.getIncludedDecimalStr(detail.currency, detail.amount)

                holder.section2ContentAmount!!.text = Util.getCurrencyDisplayStr(detail.currency) + includedDecimalStr
                holder.section2ContentDate!!.text = getDateStr(detail.date)

                when(detail.method) {
                    "paypal" -> holder.section2PayoutMethod!!.setImageResource(R.drawable.mtk_app_ic_img_payment_paypal)
                    "amazon" -> holder.section2PayoutMethod!!.setImageResource(R.drawable.mtk_app_ic_img_payment_amazon)
                    else -> holder.section2PayoutMethod!!.setImageResource(R.drawable.mtk_app_ic_baseline_card_giftcard_24)
                }

                // The listener is set on every payout row, but only the position-3 row shows the
                // control. The click clears `isHiding` so later binds keep rows visible, restores
                // each collected row to VISIBLE and WRAP_CONTENT, and hides the control itself.
                holder.section2ViewMore!!.setOnClickListener {
                    isHiding = false
                    for(view in hidedViews!!) {
                        view.visibility = View.VISIBLE
                        val params: RecyclerView.LayoutParams = view.layoutParams as RecyclerView.LayoutParams
                        params.height = RecyclerView.LayoutParams.WRAP_CONTENT
                        view.layoutParams = params
                    }

                    it.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Converts the dp value to pixels and reassigns `layoutParams` so the new margin takes effect
     * on the next layout.
     */
    private fun setTopMarginForSeperating(itemView: View, margin: Float) {
        var params: RecyclerView.LayoutParams = itemView.layoutParams as RecyclerView.LayoutParams
        params.topMargin = Util.convertDpToPixel(context, margin).toInt()
        itemView.layoutParams = params
    }

    /**
     * Changes only the top padding and keeps the other three sides as they are.
     */
    private fun setTopPaddingForSeperating(itemView: View, padding: Float) {
        itemView.setPadding(itemView.paddingLeft,
            Util.convertDpToPixel(context, padding).toInt(),
            itemView.paddingRight,
            itemView.paddingBottom)
    }

    /**
     * Changes only the bottom padding and keeps the other three sides as they are.
     */
    private fun setBottomPaddingForSeperating(itemView: View, padding: Float) {
        itemView.setPadding(itemView.paddingLeft,
            itemView.paddingTop,
            itemView.paddingRight,
            Util.convertDpToPixel(context, padding).toInt())
    }

    @SuppressLint("SimpleDateFormat")
    private fun getDateStr(seconds: Double): String {
        var str = SimpleDateFormat(Util.getDateFormat("MMM dd yyyy")).format(Date(seconds.toLong() * 1000))
        // Removes one trailing period, if the formatted text ends with one. For example, "Sep 05
        // 2020." becomes "Sep 05 2020".
        if(str!!.endsWith(".")) {
            str = str.substring(0, str.length - 1)
        }
        return str!!
    }
}
