/*
 * Shows forum posts as RecyclerView rows with author, avatar, relative time, title, HTML body,
 * like and comment counts and an attachment marker. Callers hand raw posts to addDataAndSubmit,
 * which wraps each in a PostListItem on a background dispatcher and submits the list on the main
 * thread. DiffUtil then matches rows through PostDiffCallback. onCreateViewHolder inflates a
 * PostViewHolder, and onBindViewHolder fills it from the wrapped post and routes taps on the body
 * or the panel to the constructor callback.
 */
package io.lorralor.android.lorralor_android_forum_sdk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.lorralor_android_forum_sdk.databinding.PostItemViewBinding
import io.lorralor.android.lorralor_android_forum_sdk.util.Util
import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.util.HtmlUtil
import io.lorralor.sdk.common.util.Util.addHaptic
import io.lorralor.sharedmodule.model.KmmForumPost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PostAdapter(private val context: Context,
                  private val callback:(KmmForumPost)-> Unit):ListAdapter<PostAdapter.PostListItem, RecyclerView.ViewHolder>(PostDiffCallback()) {

    class PostDiffCallback: DiffUtil.ItemCallback<PostListItem>() {
        /**
         * Items with the same objectId count as the same row, so DiffUtil can move or update that
         * row instead of removing it and inserting a new one.
         */
        override fun areItemsTheSame(oldItem: PostListItem, newItem: PostListItem): Boolean {
            return oldItem.oId == newItem.oId
        }

        override fun areContentsTheSame(oldItem: PostListItem, newItem: PostListItem): Boolean {
            // Returning false makes DiffUtil treat every matched item as changed, so each matched
            // row is rebound on every submit.
            return false
        }
    }

    // Asynchronously difference calculation
    // When creating a dataset, use the CoroutineScope below
    private val adapterScope = CoroutineScope(Dispatchers.Default)

    // Populating and adding data
    fun addDataAndSubmit(posts: List<KmmForumPost>?) {
        // The mapping runs on Dispatchers.Default, and submitList is called on Main because
        // ListAdapter expects list updates from the main thread.
        adapterScope.launch {
            // A null input gives a null list, and submitting null to ListAdapter clears the
            // displayed rows.
            val listItems = posts?.map { PostListItem(it) }

            withContext(Dispatchers.Main) {
                submitList(listItems)
            }
        }
    }

    // Data to use in actual RecyclerView
    class PostListItem(val post: KmmForumPost) {
        val oId = post.objectId

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PostListItem) return false

            // Equality and hashCode follow the whole post, while the diff callback matches rows
            // only by oId.
            if (post != other.post) return false

            return true
        }

        override fun hashCode(): Int {
            return post.hashCode()
        }

        override fun toString(): String {
            return "PostListItem(post=$post)"
        }
    }

    class PostViewHolder(private val binding: PostItemViewBinding): RecyclerView.ViewHolder(binding.root) {

        fun onBind(context: Context, post: KmmForumPost, callback: (KmmForumPost) -> Unit) {
            with(binding) {
                postCreator.text = post.participantDisplayName(context)
                postProfile.setImageResource(Util.profileIconResourceId(context, post.participant))
                postProfile.setBackgroundColor(context.resources.getColor(R.color.mtk_common_base3BackgroundColor))
                postCreatedTime.text = Util.relativeTimeString(post.createdAt)
                postTitle.text = post.postTitle
                HtmlUtil.setHTMLString(postDesc, post.postText)
                postDesc.setOnClickListener {
                    addHaptic(it)
                    callback(post)
                }

                // SRC_ATOP tints only the icon's drawn pixels. Both filters are built on every
                // bind from theme color resources.
                val accentColorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(context.resources.getColor(R.color.mtk_common_primaryColor), BlendModeCompat.SRC_ATOP)
                val grayColorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(context.resources.getColor(R.color.mtk_common_baseGrayColor), BlendModeCompat.SRC_ATOP)
                // A non-null, non-empty likedUsers list shows its size and activates the like
                // icon. For example, 3 users give "3". A null or empty list takes the run branch
                // and shows "0".
                post.likedUsers?.takeIf { it.isNotEmpty() }?.let {
                    postLikeCount.visibility = View.VISIBLE
                    postLikeCount.text = it.count().toString()
                    postLikeIcon.isActivated = true
                } ?: kotlin.run {
                    postLikeCount.text = "0"
                    postLikeIcon.isActivated = false
                }
                // Only a positive commentCount shows the number with the accent tint. Null, 0 or a
                // negative count shows "0" with the gray tint.
                post.commentCount?.takeIf { it > 0 }?.let {
                    postCommentCount.visibility = View.VISIBLE
                    postCommentCount.text = it.toString()
                    postCommentIcon.colorFilter = accentColorFilter
                } ?: kotlin.run {
                    postCommentIcon.colorFilter = grayColorFilter
                    postCommentCount.text = "0"
                }
                // The attachment icon is shown and accented only when medias is non-null and
                // non-empty. Otherwise it is removed from the layout with GONE.
                post.medias?.takeIf { it.isNotEmpty() }?.let {
                    attachedImage.visibility = View.VISIBLE
                    attachedImage.colorFilter = accentColorFilter
                } ?: kotlin.run {
                    attachedImage.visibility = View.GONE
                }
                postPanel.setOnClickListener {
                    addHaptic(it)
                    callback(post)
                }
            }
        }

        companion object {
            fun from(parent: ViewGroup): PostViewHolder {
                // Passing false for attachToRoot lets RecyclerView attach the row itself, while
                // parent still supplies the layout params.
                val binding = PostItemViewBinding.inflate(LayoutInflater.from(parent.context), parent,false)
                return PostViewHolder(binding)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder {
        return PostViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val post = getItem(position)
        (holder as PostViewHolder).onBind(context, post.post, callback)
    }

}
