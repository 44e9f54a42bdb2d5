/*
 * Shared helpers for task row holders that switch the row background, text colors and icon tints
 * between an active and an inactive look, plus a check for whether a participant's NDA notice is
 * due. Each color helper picks one of two theme colors from inActiveState. The public setters
 * apply that color to whichever views are passed and skip null ones. Subclasses call these from
 * their own bind code.
 */
package io.lorralor.android.ui.project.my.task.adapter.holder

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.R
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmCampaignParticipant

open class BaseTaskViewHolder(private var view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Inactive rows get the alpha-80 variant of the gray background, and a null layout is ignored.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun setBackgroundDrawable(context: Context, inActiveState: Boolean, layout: LinearLayout?) {
        if(!inActiveState) {
            layout?.background = ContextCompat.getDrawable(context, R.drawable.task_cell_bg_base_gray5_8)
        } else {
            layout?.background = ContextCompat.getDrawable(context, R.drawable.task_cell_bg_base_gray5_alpha_80_8)
        }
    }

    /**
     * Inactive state uses the secondary text color, and the nullable return is never null since
     * getColor returns Int.
     */
    private fun getBaseTextColor(context: Context, inActiveState: Boolean): Int? {
        return if(!inActiveState) {
            context.resources.getColor(R.color.mtk_common_baseTextColor, context.theme)
        } else {
            context.resources.getColor(R.color.mtk_common_base2TextColor, context.theme)
        }
    }

    private fun getBaseTintColor(context: Context, inActiveState: Boolean): Int? {
        return if(!inActiveState) {
            context.resources.getColor(R.color.mtk_common_baseTextColor, context.theme)
        } else {
            context.resources.getColor(R.color.mtk_common_base2GrayColor, context.theme)
        }
    }

    private fun getBaseSeperatorColor(context: Context, inActiveState: Boolean): Int? {
        return if(!inActiveState) {
            context.resources.getColor(R.color.mtk_common_baseGrayColor, context.theme)
        } else {
            context.resources.getColor(R.color.mtk_common_baseSeperator, context.theme)
        }
    }

    fun setTextColors(context: Context, inActiveState: Boolean, taskType: TextView?, taskInfo: TextView?, taskInfoSub: TextView?, statusDesc: TextView?) {
        getBaseTextColor(context, inActiveState)?.let { color ->
            taskType?.setTextColor(color)
            taskInfo?.setTextColor(color)
            taskInfoSub?.setTextColor(color)
            statusDesc?.setTextColor(color)
        }
    }

    /**
     * Tint lists are removed first so the new color filter is not combined with a tint left from
     * an earlier bind. The divider gets the separator color instead of the tint.
     */
    fun setTypeIconColorFilter(context: Context, inActiveState: Boolean, typeIcon: ImageView?, durationIcon: ImageView?, subIcon: ImageView?, divider: View?) {
        typeIcon?.drawable?.setTintList(null)
        durationIcon?.drawable?.setTintList(null)
        subIcon?.drawable?.setTintList(null)
        typeIcon?.clearColorFilter()

        getBaseTintColor(context, inActiveState)?.let { color ->
            typeIcon?.setColorFilter(color)
            durationIcon?.setColorFilter(color)
            subIcon?.setColorFilter(color)
        }
        getBaseSeperatorColor(context, inActiveState)?.let { color ->
            divider?.setBackgroundColor(color)
        }
    }

    // 222: use the base tint color, 111: keep the drawable's own colors, otherwise: apply the given color
    fun setStatusIconColorFilter(context: Context, inActiveState: Boolean, statusIcon: ImageView?, color: Int?) {
        // The filter is cleared first so a recycled icon does not keep an old filter when color is
        // null or 111, since neither sets one.
        statusIcon?.clearColorFilter()

        when(color) {
            222  -> {
                getBaseTintColor(context, inActiveState)?.let { color ->
                    statusIcon?.setColorFilter(color)
                }
            }
            111 -> statusIcon?.drawable?.setTintList(null)
            else -> color?.let{ statusIcon?.setColorFilter(it) }
        }
    }

    /**
     * Returns true only when the campaign, looked up by the participant's objectId, exists and its
     * NDA is not yet signed. A null participant or an unknown campaign gives false.
     */
    fun shouldShowNDA(participant: KmmCampaignParticipant?): Boolean {
        return participant?.let {
            var project = KmmThinkerDataManager.getCampaignObject(it.objectId)
            if(project != null) !KmmThinkerDataManager.hasSignedProjectNDA(project, participant) else false
        } ?: false
    }

    companion object
}
