/*
 * Wraps forum comments in CommentItem values and shows them in a RecyclerView through ListAdapter,
 * which diffs each new list against the old one. Lists come in through addDataAndSubmit, are
 * wrapped off the main thread and are then handed to submitList on the main thread. When a row is
 * bound, the comment it replies to is looked up by object id in the current list. That comment is
 * passed to CommentViewHolder together with the three callbacks.
 */
package io.lorralor.android.lorralor_android_forum_sdk.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import io.lorralor.android.lorralor_android_forum_sdk.viewHolder.CommentViewHolder
import io.lorralor.sharedmodule.model.KmmForumComment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CommentAdapter(
    private val context: Context,
    private val likeCallback: (like: Boolean, comment: KmmForumComment) -> Unit,
    private val commentCallback: (comment: KmmForumComment) -> Unit,
    private val settingCallback: (comment: KmmForumComment, event: String) -> Unit
) : ListAdapter<CommentAdapter.CommentItem, RecyclerView.ViewHolder>(
    CommentDiffCallback()
) {
    private val adapterScope = CoroutineScope(Dispatchers.Default)

    fun addDataAndSubmit(comments: MutableList<KmmForumComment>?) {
        // A null list maps to null, and submitList(null) empties the adapter; the mapping runs on
        // Default, while submitList is called on Main.
        adapterScope.launch {
            val data = comments?.map {
                CommentItem(it)
            }
            withContext(Dispatchers.Main) {
                submitList(data)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        return CommentViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The replied-to comment is passed only if it is present in the current list; otherwise
        // the holder receives null.
        val comment = getItem(position).comment
        (holder as CommentViewHolder).onBind(
            context,
            comment,
            getComment(comment.toComment?.objectId)?.comment,
            likeCallback,
            commentCallback,
            settingCallback
        )
    }

    // Looks up the item in the current list whose object id matches commentId.
    private fun getComment(commentId: String?): CommentItem? {
        commentId ?: return null
        // Scans from position 0 and returns the first item whose oId matches, so the cost grows
        // with list size.
        return itemCount.takeIf { it >= 0 }
            ?.let {
                for (i in 0 until it) if (getItem(i)?.oId == commentId) return@let getItem(i)
                return@let null
            }
    }

    class CommentDiffCallback : DiffUtil.ItemCallback<CommentItem>() {
        override fun areItemsTheSame(oldItem: CommentItem, newItem: CommentItem): Boolean {
            // Rows are matched by objectId alone, so a comment whose text changed but kept its id
            // counts as the same row and goes on to areContentsTheSame.
            return oldItem.oId == newItem.oId
        }

        override fun areContentsTheSame(oldItem: CommentItem, newItem: CommentItem): Boolean {
            // Any old item that replies to another comment is always reported as changed, so it is
            // rebound on each submit and its parent is looked up again.
            if (oldItem.comment.toComment != null) {
                return false
            }
            return oldItem.deleted == newItem.deleted
                    && oldItem.flagged == newItem.flagged
                    && oldItem.medias == newItem.medias
                    && oldItem.commentText == newItem.commentText
        }
    }

    class CommentItem(
        val comment: KmmForumComment
    ) {
        /**
         * These values are read from the comment once, when the item is built, and the diff
         * compares them.
         */
        val oId = comment.objectId
        val deleted: Boolean = comment.isDeleted
        val flagged: Boolean = comment.flaggedInappropriate
        val medias = comment.medias
        val commentText = comment.commentText

        /**
         * Equality and the hash code depend only on the wrapped comment, not on the fields read
         * from it.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CommentItem) return false

            if (comment != other.comment) return false

            return true
        }

        override fun hashCode(): Int {
            return comment.hashCode()
        }

        override fun toString(): String {
            return "CommentItem(comment=$comment)"
        }
    }
}
