/*
 * Shows one of the user's projects on the home screen as a status pill, a title, a date range and
 * a progress label, and sends taps back with the participant. Create instances through from so the
 * row is inflated against its parent. In onBind, the status block and the campaign block each run
 * only when their object is non-null. When one is null, the views it would set are left as they
 * were.
 */
package io.lorralor.android.ui.main.home.adapter.holder

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.R
import io.lorralor.android.databinding.ItemHomeProjectBinding
import io.lorralor.android.model.CampaignParticipantStatus
import io.lorralor.android.ui.main.home.adapter.HomeAdapter
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.Util
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.utils.KmmUtility
import java.text.SimpleDateFormat

class ProjectViewHolder(private val binding: ItemHomeProjectBinding): RecyclerView.ViewHolder(binding.root) {

    companion object{
        /**
         * The row is inflated with attachToRoot false: the parent supplies the layout params, and
         * RecyclerView attaches the view itself.
         */
        fun from(parent: ViewGroup): ProjectViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = ItemHomeProjectBinding.inflate(inflater, parent, false)
            return ProjectViewHolder(binding)
        }
    }

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    fun onBind(context: Context, projectItem: HomeAdapter.HomeItem, onClick: (KmmCampaignParticipant) -> Unit) {

        with(projectItem.projectStatusObject) {
            this?.let {
                // status is looked up as a string resource name. textColor and themeColor are
                // colour resource ids, resolved with the context's theme.
                binding.tvProjectStatusText.setText(KotlinUtils.getStringWithResourceName(context, it.status))
                binding.tvProjectStatusText.setTextColor(context.resources.getColor(it.textColor, context.theme))
                binding.tvProjectStatus.changeBGColorTo(context.resources.getColor(it.themeColor, context.theme))
            }
        }

        with(projectItem.campaign) {
            this?.let {
                binding.tvProjectTitle.text = it.localizedName
                binding.homeProjectCell.contentDescription = it.localizedName
                // A new formatter is built on each bind. Both dates are formatted first, but the
                // range text is written only when both startDate and endDate are non-null.
                // Otherwise the date view is not changed.
                val df = SimpleDateFormat(Util.getDateFormat("MMM dd"))
                val startDate = df.format(KmmUtility.getDateFromKmmDate(it.startDate))
                val endDate = df.format(KmmUtility.getDateFromKmmDate(it.endDate))
                if(it.startDate != null && it.endDate != null) {
                    binding.tvProjectDate.text = "$startDate ~ $endDate"
                }

                // A value of 2 means upcoming, 1 in progress and 0 completed. Completed reuses the
                // upcoming icon. Any other value leaves the icon and text unchanged.
                when(projectItem.progressLabelStatus) {
                    2 -> {
                        binding.run {
                            ivProjectProgress.setImageResource(R.drawable.mtk_app_ic_upcoming)
                            tvProjectProgress.text = context.resources.getString(R.string.common_text_start_soon)
                        }
                    }
                    1 -> {
                        binding.run {
                            ivProjectProgress.setImageResource(R.drawable.mtk_app_ic_progress_slate_grey_three)
                            tvProjectProgress.text = context.resources.getString(R.string.common_text_in_progress)
                        }
                    }
                    0 -> {
                        binding.run {
                            ivProjectProgress.setImageResource(R.drawable.mtk_app_ic_upcoming)
                            tvProjectProgress.text = context.resources.getString(R.string.common_text_completed)
                        }
                    }
                }
                // Visibility depends only on the participant status. A non-confirmed participant
                // hides the progress label even when a label was chosen above.
                if(projectItem.participant.status == CampaignParticipantStatus.CONFIRMED) {
                    binding.tvProjectProgress.visibility = View.VISIBLE
                    binding.ivProjectProgress.visibility = View.VISIBLE
                } else {
                    binding.tvProjectProgress.visibility = View.GONE
                    binding.ivProjectProgress.visibility = View.GONE
                }

            }
        }

        // The listener is replaced on every bind so a tap reports this item's participant. The
        // haptic fires before the callback.
        binding.homeProjectCell.setOnClickListener { view ->
            io.lorralor.sdk.common.util.Util.addHaptic(view)
            onClick(projectItem.participant)
        }
    }
}
