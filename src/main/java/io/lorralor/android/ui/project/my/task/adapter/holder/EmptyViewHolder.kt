/*
 * Binds the placeholder row: it sets a 50dp top margin, shows a fixed no-survey message and hides
 * the content text.
 */
package io.lorralor.android.ui.project.my.task.adapter.holder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.R
import io.lorralor.android.databinding.ItemMyProjectEmptyPlaceholderBinding
import io.lorralor.android.util.Util

class EmptyViewHolder(private val view: ItemMyProjectEmptyPlaceholderBinding): RecyclerView.ViewHolder(view.root) {

    fun onBind(context: Context) {

        view.root.apply {
            (layoutParams as RecyclerView.LayoutParams).topMargin = Util.convertDpToPixel(context, 50F).toInt()
            // Reassigning layoutParams makes the view request a layout so the new margin takes
            // effect.
            layoutParams = layoutParams
        }

        view.tvPlaceholderTitle.text =
            context.getString(R.string.common_msg_no_new_survey_or_this_project_has_not_started_yet)

        view.tvPlaceholderContent.visibility = View.GONE
    }
}
