/*
 * Shows campaign gigs in a RecyclerView through a ListAdapter that tracks rows by gig objectId and
 * status. Callers hand a list of GigItem to addDataAndSubmit, which switches to the main thread
 * before submitting it. onBindViewHolder then passes each row's item and the click callback to
 * GigListViewHolder.onBind. onBind fills in the title, the status badge, task labels split across
 * two columns, the required and optional payout amounts, a click handler and the background color.
 * A click reports the gig id and whether its status is applied, then records the id as seen in
 * preferences.
 */
package io.lorralor.android.ui.main.gig

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.R
import io.lorralor.android.databinding.CellGigBinding
import io.lorralor.android.util.Util.getIncludedDecimalStr
import io.lorralor.sdk.common.custom.widget.MTKBulletLabel
import io.lorralor.sdk.common.manager.PreferenceManager
import io.lorralor.sdk.common.util.Util.addHaptic
import io.lorralor.sdk.common.util.Util.getImageColorFilter
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager.getLocalizedTaskNamesFrom
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager.shouldShowAsInternalGig
import io.lorralor.sharedmodule.model.KmmCampaignGig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GigListAdapter(private val context: Context,
                     private val onClick: (gigId : String, applied : Boolean) -> Unit)
    : ListAdapter<GigListAdapter.GigItem, RecyclerView.ViewHolder>(GigDiffCallBack()) {

    /**
     * Used only to move submitList onto the main thread.
     */
    private val adapterScope = CoroutineScope(Dispatchers.Default)

    companion object {
        // onBind compares GigItem.gigStatus against these codes. A null or any other value matches
        // no branch, so the badge keeps whatever state the recycled view last had.
        val GIG_STATUS_NEW = 0
        val GIG_STATUS_SEEN = 1
        val GIG_STATUS_APPLIED = 2
    }

    fun addDataAndSubmit(gigs : List<GigItem>) {
        adapterScope.launch {
            // submitList runs on the main thread. ListAdapter then compares the old and new lists
            // using GigDiffCallBack.
            withContext(Dispatchers.Main) {
                submitList(gigs)
            }
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GigListViewHolder.from(parent)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val myViewHolder = holder as GigListViewHolder
        // Labels each row by its adapter position, for example "gig : 3".
        myViewHolder.itemView.contentDescription = "gig : $position"
        myViewHolder.onBind(context, getItem(position), onClick)
    }

    /**
     * Allows the RecyclerView to determine which items have changed when the list of [GigItem]
     * has been updated.
     */
    class GigDiffCallBack : DiffUtil.ItemCallback<GigItem>() {
        override fun areItemsTheSame(oldItem: GigItem, newItem: GigItem) = oldItem.gig.objectId == newItem.gig.objectId
        /**
         * Only the status is compared, so a change to the title or pay under the same status does
         * not rebind the row.
         */
        override fun areContentsTheSame(oldItem: GigItem, newItem: GigItem) = oldItem.gigStatus == newItem.gigStatus
    }

    /**
     * The [ViewHolder] constructor takes the binding variable from the associated layout
     * The variable is an instance of the generated class CellGigBinding
     * which describes an entry in the gig list
     */
    class GigListViewHolder(private val binding: CellGigBinding): RecyclerView.ViewHolder(binding.root) {

        fun onBind(context: Context, gigItem: GigItem, onClick : (String, Boolean) -> Unit) {

            val gig = gigItem.gig
            // A non-blank title also becomes the container's content description. Otherwise the
            // campaign's localized name is shown, and the content description left from a recycled
            // row is not reset.
            gig?.title?.takeIf { it.isNotBlank() }?.let { binding.gigListTitle.text = it; binding.bgContainer.contentDescription = it } ?: run {
                binding.gigListTitle.text = gig.campaign?.localizedName
            }
            when (gigItem.gigStatus) {
                GIG_STATUS_NEW -> {
                    binding.gigListBadge.visibility = View.VISIBLE
                    binding.gigListBadge.text = context.getString(R.string.common_text_new)
                    binding.gigListBadge.background.colorFilter = getImageColorFilter(context.resources.getColor(R.color.mtk_common_primaryColor, context.theme))
                }
                GIG_STATUS_SEEN -> {
                    binding.gigListBadge.visibility = View.GONE
                }
                GIG_STATUS_APPLIED -> {
                    binding.gigListBadge.visibility = View.VISIBLE
                    binding.gigListBadge.text = context.getString(R.string.common_text_applied)
                    binding.gigListBadge.background.colorFilter = getImageColorFilter(context.resources.getColor(R.color.mtk_common_base3GrayColor, context.theme))
                }
            }

            // Holders are recycled, so labels from a previously bound gig are cleared before new
            // ones are added.
            binding.taskCol1.removeAllViews()
            binding.taskCol2.removeAllViews()
            val campaign = gig.campaign
            // Without a campaign, the payout, task and click setup are skipped, and the recycled
            // row's listener and amounts are cleared.
            if (campaign != null) {
                binding.gigCurrencyLabel.setPayoutType(campaign.payoutType)

                // Tasks
                val requiredTypes = ArrayList<String>()
                // Both sums stay 0 when compensationDetail is null, so the amount then shows "0"
                // and no extra text.
                var requiredPay = 0f
                var optionalPay = 0f
                campaign.compensationDetail?.let { compensationDetail ->

                    campaign.tasks?.let { tasks ->
                        tasks.required?.let {
                            for (requiredTaskDetail in it) {
                                requiredTaskDetail.type?.let { requiredTaskType ->
                                    requiredTypes.add(requiredTaskType)
                                }
                            }
                            val taskLabels = getLocalizedTaskNamesFrom(context, campaign)
                            for (label in taskLabels) {
                                val taskLabel = MTKBulletLabel(context, null)
                                taskLabel.setLabel(label)
                                // Each label goes to the first column unless that column already
                                // has more children than the second. The labels therefore
                                // alternate: first, third and fifth in column 1, second and fourth
                                // in column 2.
                                if (binding.taskCol1.childCount <= binding.taskCol2.childCount)
                                    binding.taskCol1.addView(taskLabel)
                                else
                                    binding.taskCol2.addView(taskLabel)
                            }
                        }
                    }

                    // Currency
                    binding.gigCurrencyLabel.setCurrencyIconType(compensationDetail.currency, campaign.payoutType)
                    compensationDetail.let { compensationDetail ->
                        requiredPay = compensationDetail.required?.compensation?.replace(",", "")?.toFloat() ?: 0.0f
                        val optional = compensationDetail.optional
                        if (optional != null) {
                            // Each optional task's compensation is added to the total. For
                            // example, "200" and "1,000" add up to 1200.
                            for (opUpTask in optional)
                                opUpTask.compensation?.let { optionTaskPayStr ->
                                    optionalPay += optionTaskPayStr.replace(",", "").toFloat()
                                }
                        }
                    }
                }

                // The required amount is passed to getIncludedDecimalStr as a string, while the
                // optional amount below is passed as a Float.
                if (requiredPay > 0) {
                    binding.gigCurrencyLabel.setAmountText(getIncludedDecimalStr(gig.campaign?.compensationDetail?.currency, requiredPay.toString()))
                } else {
                    binding.gigCurrencyLabel.setAmountText("0")
                }

                if (optionalPay > 0) {
                    // For example, an optional total of 1200 is shown after the main amount as "
                    // (+ …)" around the formatted value.
                    binding.gigCurrencyLabel.setAdditionalText(" (+ " + getIncludedDecimalStr(gig.campaign?.compensationDetail?.currency, optionalPay) + ")")
                } else {
                    binding.gigCurrencyLabel.setAdditionalText("")
                }

                binding.foregroundContainer.setOnClickListener {
                    it.addHaptic()
                    onClick(gig.objectId!!, gigItem.gigStatus == GIG_STATUS_APPLIED)
                    // The callback fires first, and then the gig id is added to the "seen_gig"
                    // values under "gigs_seen". Both steps throw if objectId is null.
                    PreferenceManager.getInstance(context).addStringArrayValue("gigs_seen", "seen_gig", gig.objectId!!)
                }
            } else {
                binding.foregroundContainer.setOnClickListener(null)
                binding.gigCurrencyLabel.setAmountText("0")
                binding.gigCurrencyLabel.setAdditionalText("")
            }
            // set color
            if (shouldShowAsInternalGig(gig)) {
                binding.bgContainer.changeBGColorTo(context.resources.getColor(R.color.mtk_common_baseTealColor, context.theme))
            } else {
                binding.bgContainer.changeBGColorTo(context.resources.getColor(R.color.mtk_common_base5GrayColor, context.theme))
            }
        }

        /**
         * Inflates the gig cell layout and wraps it in a view holder.
         */
        companion object {
            fun from(parent: ViewGroup): GigListViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                // attachToRoot is false because the RecyclerView adds the row view itself.
                val binding = CellGigBinding.inflate(layoutInflater, parent, false)
                return GigListViewHolder(binding)
            }
        }
    }

    class GigItem(val gig : KmmCampaignGig) {
        /**
         * The status starts as null until a caller sets it.
         */
        var gigStatus : Int? = null // one of the GIG_STATUS_* values
    }
}
