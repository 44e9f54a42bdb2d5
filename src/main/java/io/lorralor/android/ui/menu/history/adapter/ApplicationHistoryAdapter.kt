/*
 * Supplies one section of a sectioned RecyclerView that lists task applications, or a single
 * placeholder row when built with only a Context. The constructor chosen sets both the row layout
 * and isPlaceholder, and the inner ViewHolder reads that flag when it looks up its views, so only
 * the views of that layout get filled. Binding turns an application's creation time into a
 * submitted line and, depending on whether a campaign participant exists and how many whole days
 * have passed, an invited, in-review or not-selected status. It then hands title and click
 * handling to onBindCampaignGig or onBindPostedTask.
 */
package io.lorralor.android.ui.menu.history.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.lorralor.android.R
import io.lorralor.android.custom.widget.LorralorTextView
import io.lorralor.android.ui.gig.detail.GigDetailActivity
import io.lorralor.android.util.Util
import io.lorralor.sharedmodule.model.KmmTaskApplication
import io.lorralor.sharedmodule.utils.KmmUtility
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class ApplicationHistoryAdapter : Section {
    private var context: Context
    /**
     * Only the second constructor sets this; when isPlaceholder is false it must be non-null,
     * because the count and bind code dereference it with !!.
     */
    private var applicationItems: List<KmmTaskApplication>? = null
    /**
     * Stays fixed for the section's lifetime and picks one branch in the ViewHolder, in the item
     * count and in binding.
     */
    private var isPlaceholder = false

    companion object {}

    /**
     * Placeholder form: it shows one row using the common placeholder layout, which later says
     * there is no application history.
     */
    constructor(context: Context): super(SectionParameters.builder()
        .itemResourceId(R.layout.placeholder_common)
        .build()) {
        this.context = context
        isPlaceholder = true
    }

    /**
     * Data form: it uses the application-history cell, with one row per list element.
     */
    constructor(context: Context, applicationItems: List<KmmTaskApplication>?): super(SectionParameters.builder()
        .itemResourceId(R.layout.cell_application_history)
        .build()) {
        this.context = context
        this.applicationItems = applicationItems
    }

    /**
     * Declared inner so init can read the outer isPlaceholder. Fields whose views belong to the
     * other layout stay null.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var placeholderTitle: TextView? = null
            private set

        var placeholderContent: TextView? = null
            private set

        private var historyContainer: LinearLayout? = null
        var applicationTitleTv: LorralorTextView? = null
            private set

        var applicationResultLl: LinearLayout? = null
            private set

        var applicationDateTv: LorralorTextView? = null
            private set

        var applicationResultTv: LorralorTextView? = null
            private set

        var applicationInReviewTv: LorralorTextView? = null
            private set

        var applicationSubmittedTv: LorralorTextView? = null
            private set

        init {
            if (isPlaceholder) {
                placeholderTitle = itemView.findViewById(R.id.placeholder_title)
                placeholderContent = itemView.findViewById(R.id.placeholder_content)
            } else {
                historyContainer = itemView.findViewById(R.id.history_container)
                applicationTitleTv = itemView.findViewById(R.id.tv_application_title)
                applicationResultLl = itemView.findViewById(R.id.ll_application_result)
                applicationDateTv = itemView.findViewById(R.id.tv_application_date)
                applicationResultTv = itemView.findViewById(R.id.tv_application_result)
                applicationInReviewTv = itemView.findViewById(R.id.tv_application_in_review)
                applicationSubmittedTv = itemView.findViewById(R.id.tv_application_submitted)
            }
        }
    }

    /**
     * The placeholder always counts as exactly one row, even though it has no backing data.
     */
    override fun getContentItemsTotal(): Int {
        return if (isPlaceholder)
            1
        else
            applicationItems!!.size
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder? {
        return ViewHolder(view)
    }

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    override fun onBindItemViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        if (isPlaceholder) {
            // Pushes the placeholder 50dp down, converted to pixels for this device, by editing
            // and reassigning the row's RecyclerView layout params.
            val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
            params.topMargin = Util.convertDpToPixel(context, 50.0f).toInt()
            holder.itemView.layoutParams = params
            holder.placeholderTitle!!.text = context.getString(R.string.common_msg_no_application_history)
            holder.placeholderContent!!.text = ""
        } else {
            // Rows are recycled, so both status views are hidden first. When neither branch below
            // shows them, for example a non-participant under 3 days old, they stay hidden instead
            // of keeping an earlier row's text.
            holder.applicationResultLl!!.visibility = View.GONE
            holder.applicationInReviewTv!!.visibility = View.GONE

            val dateFormatString = Util.getDateFormat("MMM dd yyyy")
            val applicationItem = applicationItems!![position]
            val createdAt = KmmUtility.getDateFromISOString(applicationItem.createdAt) as Date
            val createdDate = Date()
            // Expected dates are built from createdAt. The review date is 3 days later and the
            // decision date is 7 days later, so a creation on Mar 1 gives Mar 4 and Mar 8.
            val approvalDate = Calendar.getInstance()
            val approvalEndDate = Calendar.getInstance()
            approvalDate.time = createdAt
            approvalDate.add(Calendar.DATE, 3)
            val expectedApprovalDate = approvalDate.time
            approvalEndDate.time = createdAt
            approvalEndDate.add(Calendar.DATE, 7)
            val expectedApprovalEndDate = approvalEndDate.time
            // The submitted line is always set. It joins the formatted creation date and a label
            // with a spaced katakana middle dot.
            holder.applicationSubmittedTv!!.text = SimpleDateFormat(dateFormatString).format(createdAt)+ " \u30fb " + context.getString(R.string.common_text_submitted)
            // A non-null campaign participant means the application was invited. Both status lines
            // then show the creation date, and elapsed time is not checked.
            if (applicationItem.campaignParticipant != null) {
                holder.applicationResultLl!!.visibility = View.VISIBLE
                holder.applicationInReviewTv!!.visibility = View.VISIBLE
                holder.applicationDateTv!!.text = SimpleDateFormat(dateFormatString).format(createdAt)+ " \u30fb "
                holder.applicationResultTv!!.text = context.getString(R.string.common_text_invited)
                holder.applicationResultTv!!.setTextColor(context.resources.getColor(R.color.mtk_common_primaryColor, context.theme))
                holder.applicationInReviewTv!!.text = SimpleDateFormat(dateFormatString).format(createdAt)+ " \u30fb " + context.getString(R.string.common_text_in_review)
                holder.applicationInReviewTv!!.setTextColor(context.resources.getColor(R.color.mtk_common_base2TextColor, context.theme))
            } else {
                // Whole days elapsed since the application was created
                if ((createdDate.time - applicationItem.epochCreated * 1000) / (24 * 60 * 60 * 1000) >= 7) {
                    holder.applicationResultLl!!.visibility = View.VISIBLE
                    holder.applicationInReviewTv!!.visibility = View.VISIBLE
                    holder.applicationDateTv!!.text = SimpleDateFormat(dateFormatString).format(expectedApprovalEndDate)+ " \u30fb "
                    holder.applicationResultTv!!.text = context.getString(R.string.common_text_not_selected)
                    holder.applicationResultTv!!.setTextColor(context.resources.getColor(R.color.mtk_common_baseTextColor, context.theme))
                    holder.applicationInReviewTv!!.text = SimpleDateFormat(dateFormatString).format(expectedApprovalDate)+ " \u30fb " + context.getString(R.string.common_text_in_review)
                    holder.applicationInReviewTv!!.setTextColor(context.resources.getColor(R.color.mtk_common_base2TextColor, context.theme))
                } else if ((createdDate.time - applicationItem.epochCreated * 1000) / (24 * 60 * 60 * 1000) >= 3) {
                    holder.applicationResultLl!!.visibility = View.GONE
                    holder.applicationInReviewTv!!.visibility = View.VISIBLE
                    holder.applicationInReviewTv!!.text = SimpleDateFormat(dateFormatString).format(expectedApprovalDate)+ " \u30fb " + context.getString(R.string.common_text_in_review) + "..."
                    holder.applicationInReviewTv!!.setTextColor(context.resources.getColor(R.color.mtk_common_baseTextColor, context.theme))
                }
            }

            // A present campaign gig gives the row a title and a detail-screen click. Any other
            // row goes through onBindPostedTask.
            if (applicationItem.campaignGig != null) {
                onBindCampaignGig(applicationItem, holder)
            } else {
                onBindPostedTask(applicationItem, holder)
            }
        }
    }

    private fun onBindCampaignGig(application: KmmTaskApplication, holder: ViewHolder) {
        holder.applicationTitleTv!!.text = application.campaignGig?.title
        holder.itemView.setOnClickListener {
            io.lorralor.sdk.common.util.Util.addHaptic(it)
            // objectId is forced with !!, so a gig without an id throws when the row is tapped.
            // The detail intent is built from the row's own context.
            context.startActivity(GigDetailActivity.getIntent(context, 1, "", application.campaignGig?.objectId!!, null))
        }
    }

    private fun onBindPostedTask(application: KmmTaskApplication, holder: ViewHolder) {
        holder.applicationTitleTv?.text = application.campaignGig?.campaign?.localizedName
        // An empty listener replaces any gig listener left on a recycled view, so tapping this row
        // does nothing.
        holder.itemView.setOnClickListener { }
    }
}
