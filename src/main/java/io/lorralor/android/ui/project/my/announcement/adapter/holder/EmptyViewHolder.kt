/*
 * Binds the empty-list placeholder row: it sets a 50dp top margin through the row's RecyclerView
 * layout params and fills the title and body from string resources.
 */
package io.lorralor.android.ui.project.my.announcement.adapter.holder

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.R
import io.lorralor.android.databinding.ItemMyProjectEmptyPlaceholderBinding
import io.lorralor.android.util.Util

class EmptyViewHolder(private val view: ItemMyProjectEmptyPlaceholderBinding) : RecyclerView.ViewHolder(view.root) {

    fun onBind(context: Context) {
        (view.root.layoutParams as RecyclerView.LayoutParams).apply {
            topMargin = Util.convertDpToPixel(context, 50F).toInt()
            // Assigning the params back makes the view request a new layout, so the changed margin
            // takes effect.
            view.root.layoutParams = this
        }

        view.tvPlaceholderTitle.text = context.getString(R.string.common_text_no_announcement_yet)
        view.tvPlaceholderContent.text = context.getString(R.string.common_msg_new_announcements_will_be_posted_here)
    }
}
