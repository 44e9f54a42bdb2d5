/*
 * Shows one section of a project history list, either one row per campaign participant or a single
 * placeholder row when there are no results. The constructor that is used fixes the mode and the
 * row layout. The mode flag, set at construction, steers three things: the item count, which views
 * each ViewHolder looks up, and which branch onBindItemViewHolder takes. Each participant row
 * shows the campaign title and the invited date, and may also show a status line and a paid line.
 * Tapping a row opens ProjectDetailActivity for that participant's campaign.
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
import io.lorralor.android.model.CampaignParticipantStatus
import io.lorralor.android.ui.project.detail.ProjectDetailActivity
import io.lorralor.android.util.Util
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.utils.KmmUtility
import java.text.SimpleDateFormat
import java.util.Date

class MyProjectHistoryAdapter: Section {
    private val context: Context
    /**
     * Set only by the placeholder constructor and never changed afterwards, so one instance stays
     * in a single mode for its whole life.
     */
    private var isPlaceholder: Boolean = false
    /**
     * Stays null in placeholder mode. Every read of it is guarded by isPlaceholder, which keeps
     * the !! assertions from running in that mode.
     */
    private var myParticipants: List<KmmCampaignParticipant>? = null

    /* for Empty Results */
    constructor(context: Context): super(SectionParameters.builder().itemResourceId(R.layout.placeholder_common).build()) {
        // Placeholder mode: the section reports exactly one item, bound to placeholder_common.
        this.context = context
        isPlaceholder = true
    }

    constructor(context: Context, myParticipants: List<KmmCampaignParticipant>): super(SectionParameters.builder().itemResourceId(R.layout.cell_my_project_history).build()) {
        this.context = context
        this.myParticipants = myParticipants
    }

    companion object {}

    override fun getContentItemsTotal(): Int {
        // An empty participant list reports 0 rows, not the placeholder row. A list of 3
        // participants gives 3, and placeholder mode always gives 1.
        return if(isPlaceholder) 1 else myParticipants!!.size
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun onBindItemViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder

        if (isPlaceholder) {
            val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
            // Pushes the single placeholder row 50dp down from the top of the list.
            params.topMargin = Util.convertDpToPixel(context, 50f).toInt()
            holder.itemView.layoutParams = params

            holder.placeholderTitle!!.text = context.getString(R.string.common_msg_no_project_participation_history)
            // Clears the content line so that only the title message shows.
            holder.placeholderContent!!.text = ""
        } else {
            // Rows are recycled, so both optional lines are hidden first. A participant whose
            // status is not CONFIRMED keeps both hidden.
            holder.projectPaidLl!!.visibility = View.GONE
            holder.projectStatusTv!!.visibility = View.GONE

            // The pattern goes through Util.getDateFormat before SimpleDateFormat uses it, and
            // every date shown in the row uses the result.
            val kmmDateFormat = "MMM dd yyyy"
            val dateFormat = Util.getDateFormat(kmmDateFormat)
            val participant = myParticipants!![position]
            val campaign = participant.campaign

            holder.projectTitleTv?.text = campaign?.localizedName
            // Builds the text as "<createdAt date> ・ <invited label>". The cast to Date expects
            // KmmUtility to return a Date for createdAt.
            holder.projectInvitedTv!!.text = SimpleDateFormat(dateFormat).format(KmmUtility.getDateFromISOString(participant.createdAt) as Date) + " ・ " + context.getString(R.string.common_text_invited)

            if(participant.status == CampaignParticipantStatus.CONFIRMED) {
                // A null campaign, or one that has not expired, falls through to the in-progress
                // branch below.
                if(campaign != null && campaign.isExpired()) {
                    val dateFromKmmDate = KmmUtility.getDateFromKmmDate(campaign?.endDate)

                    // For an expired campaign, a paid participant gets the date and paid label in
                    // the primary colour, and the completed status in base2. An unpaid one gets
                    // only the status line, in the base colour.
                    if(participant.isPaid) {
                        holder.projectPaidLl!!.visibility = View.VISIBLE
                        holder.projectStatusTv!!.visibility = View.VISIBLE
                        holder.projectDateTv!!.text = SimpleDateFormat(dateFormat).format(dateFromKmmDate) + " ・ "
                        holder.projectDateTv!!.setTextColor(context.resources.getColor(R.color.mtk_common_primaryColor, context.theme))
                        holder.projectPaidTv!!.text = context.getString(R.string.common_text_paid)
                        holder.projectPaidTv!!.setTextColor(context.resources.getColor(R.color.mtk_common_primaryColor, context.theme))

                        holder.projectStatusTv!!.text = SimpleDateFormat(dateFormat).format(dateFromKmmDate) + " ・ " + context.getString(R.string.common_text_completed)
                        holder.projectStatusTv!!.setTextColor(context.resources.getColor(R.color.mtk_common_base2TextColor, context.theme))
                    } else  {
                        holder.projectPaidLl!!.visibility = View.GONE
                        holder.projectStatusTv!!.visibility = View.VISIBLE

                        holder.projectStatusTv!!.text = SimpleDateFormat(dateFormat).format(dateFromKmmDate) + " ・ " + context.getString(R.string.common_text_completed)
                        holder.projectStatusTv!!.setTextColor(context.resources.getColor(R.color.mtk_common_baseTextColor, context.theme))
                    }
                } else {
                    // Sets the paid line's visibility again, just as the reset above already did.
                    holder.projectPaidLl!!.visibility = View.GONE
                    holder.projectStatusTv!!.visibility = View.VISIBLE

                    // The in-progress line shows the current date at bind time, not a campaign
                    // date.
                    holder.projectStatusTv!!.text = SimpleDateFormat(dateFormat).format(Date()) + " ・ " + context.getString(R.string.common_text_in_progress)
                    holder.projectStatusTv!!.setTextColor(context.resources.getColor(R.color.mtk_common_baseTextColor, context.theme))
                }
            }

            // Runs the haptic feedback before the null-campaign check, so a tap on a row with no
            // campaign still vibrates.
            holder.itemView.setOnClickListener {
                io.lorralor.sdk.common.util.Util.addHaptic(it)
                // Opening the detail screen needs the campaign's id, so the click opens nothing if
                // the participant has no campaign, matching the title above, which tolerates a null
                // campaign.
                val campaignId = campaign?.objectId ?: return@setOnClickListener
                // Passes the participant's objectId and the campaign's objectId, and empty strings
                // for the other two arguments.
                context.startActivity(ProjectDetailActivity.getIntent(context, "", participant.objectId, campaignId, ""))
            }
        }
    }

    /**
     * An inner class because init reads the outer isPlaceholder. The views of the other mode stay
     * null, and the !! calls in onBindItemViewHolder depend on this split.
     */
    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private var historyContainer: LinearLayout? = null
        var projectTitleTv: LorralorTextView? = null
            private set
        var projectPaidLl: LinearLayout? = null
            private set
        var projectDateTv: LorralorTextView? = null
            private set
        var projectPaidTv: LorralorTextView? = null
            private set
        var projectStatusTv: LorralorTextView? = null
            private set
        var projectInvitedTv: LorralorTextView? = null
            private set
        var placeholderTitle: TextView? = null
            private set
        var placeholderContent: TextView? = null
            private set

        /**
         * Looks each view up once, when the holder is created, so binding does no findViewById
         * calls.
         */
        init {
            if (!isPlaceholder) {
                historyContainer = itemView.findViewById(R.id.history_container)
                projectTitleTv = itemView.findViewById(R.id.tv_project_title)
                projectPaidLl = itemView.findViewById(R.id.ll_project_paid)
                projectDateTv = itemView.findViewById(R.id.tv_project_date)
                projectPaidTv = itemView.findViewById(R.id.tv_project_paid)
                projectStatusTv = itemView.findViewById(R.id.tv_project_status)
                projectInvitedTv = itemView.findViewById(R.id.tv_project_invited)
            } else {
                placeholderTitle = itemView.findViewById(R.id.placeholder_title)
                placeholderContent = itemView.findViewById(R.id.placeholder_content)
            }
        }
    }
}
