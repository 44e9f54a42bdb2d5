/*
 * Binds one forum comment, and optionally the comment it replies to, into a list row, and sends
 * the row's like, reply and edit/delete taps to callbacks supplied by the caller. from inflates
 * the row layout. onBind then fills the reply header, author, avatar, time, HTML body and like
 * state, shows or hides controls depending on whether the comment should display, and attaches an
 * ImagesAdapter for its media. Because holders are reused, each bind restores the header sizes
 * from defaults captured at construction and reassigns every click listener, each capturing the
 * comment passed to that call.
 */
package io.lorralor.android.lorralor_android_forum_sdk.viewHolder

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupMenu

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.lorralor.android.lorralor_android_forum_sdk.R
import io.lorralor.android.lorralor_android_forum_sdk.adapter.ImagesAdapter
import io.lorralor.android.lorralor_android_forum_sdk.adapter.ImagesAdapter.Companion.RawImageDic
import io.lorralor.android.lorralor_android_forum_sdk.databinding.CommentItemViewBinding
import io.lorralor.android.lorralor_android_forum_sdk.util.Util
import io.lorralor.sdk.common.R.color
import io.lorralor.sdk.common.util.HtmlUtil
import io.lorralor.sdk.common.util.Util.addHaptic
import io.lorralor.sharedmodule.manager.KmmForumManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.model.KmmForumComment
import io.lorralor.sharedmodule.utils.KmmStrings

class CommentViewHolder(private val binding: CommentItemViewBinding) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun from (
            parent: ViewGroup
        ) : CommentViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because the RecyclerView attaches the row itself.
            val binding = CommentItemViewBinding.inflate(layoutInflater, parent, false)
            return CommentViewHolder(binding)
        }
    }

    private var attachedMedias : MutableList<RawImageDic>? = null
    private lateinit var imageLayoutManager : RecyclerView.LayoutManager
    private var imagesAdapter: ImagesAdapter? = null
    /**
     * These are read once from the freshly inflated layout, before any bind widens it, so they
     * hold the layout's own sizes for restoring a reused row.
     */
    private val defaultPointerWidth = binding.tocommentPointer.layoutParams.width
    private val defaultPanelHeight = binding.tocommentPanel.layoutParams.height

    @SuppressLint("ResourceAsColor")
    fun onBind(context: Context,
               comment: KmmForumComment, toComment: KmmForumComment?,
               likeCallback: (Boolean, KmmForumComment) -> Unit, commentCallback: (KmmForumComment) -> Unit, settingCallback: (KmmForumComment, String) -> Unit) {
        // A new LinearLayoutManager is created and set on the media panel on every bind.
        imageLayoutManager = LinearLayoutManager(context)
        binding.commentImagesPanel.layoutManager = imageLayoutManager

        // The reply header has its width and height widened here; without a target the layout's
        // own sizes are restored and the header text is cleared.
        if (toComment == null) {
            binding.tocommentPointer.layoutParams.let {
                it.width = defaultPointerWidth
                binding.tocommentPointer.layoutParams = it
            }
            binding.tocommentPanel.layoutParams.let {
                it.height = defaultPanelHeight
                binding.tocommentPanel.layoutParams = it
            }
            binding.tocommentAuthor.text = ""
            binding.tocommentText.text = ""
        }
        toComment?.let { toComment ->
            // remove default width
            binding.tocommentPointer.layoutParams.let {
                // The cast requires the header views to sit inside a LinearLayout; any other
                // params type throws ClassCastException here.
                it as LinearLayout.LayoutParams
                it.width = LinearLayout.LayoutParams.WRAP_CONTENT
                binding.tocommentPointer.layoutParams = it
            }
            binding.tocommentPanel.layoutParams.let {
                it as LinearLayout.LayoutParams
                it.height = LinearLayout.LayoutParams.WRAP_CONTENT
                binding.tocommentPanel.layoutParams = it
            }
            // The header shows the localized "comment of" string, formatted with the reply
            // target's display name.
            binding.tocommentAuthor.text = KmmStrings.format(context, "common_android_text_comment_of", listOf(toComment.participantDisplayName(context)))
            // A hidden reply target is shown as plain text in the yellow colour instead of being
            // parsed as HTML.
            if (!toComment.shouldDisplay()) {
                binding.tocommentText.setTextColor(context.resources.getColor(color.mtk_common_baseYellowColor))
                binding.tocommentText.setText(toComment.getCommentText(context))
            } else {
                HtmlUtil.setHTMLString(binding.tocommentText, toComment.getCommentText(context))
            }
        }
        binding.commentCreator.setText(comment.participantDisplayName(context))
        // Hidden comments lose edit, like and reply controls, and their media is cleared.
        if (!comment.shouldDisplay()) {
            binding.commentImagesPanel.adapter = null
            binding.commentEdit.visibility = View.GONE
            binding.commentLike.visibility = View.GONE
            // Hidden comments get the generic person icon, whoever the participant is.
            binding.commentProfile.setImageResource(R.drawable.baseline_person_24)
            binding.commentReply.visibility = View.GONE
        } else {
            comment.participant?.let {
                // The avatar comes from the participant's forum emoji through
                // Util.profileIconResourceId. The edit button shows only when KmmForumManager.isMy
                // returns true for this comment.
                binding.commentProfile.setImageResource(Util.profileIconResourceId(context, it))
                binding.commentProfile.setBackgroundColor(context.resources.getColor(color.mtk_common_base3BackgroundColor))
                binding.commentEdit.visibility = if (KmmForumManager.isMy(comment)) View.VISIBLE else View.GONE
            } ?: run {
                // Without a participant the row shows the logo avatar and no edit button.
                binding.commentProfile.setImageResource(R.drawable.img_logoprofile)
                binding.commentEdit.visibility = View.GONE
            }
            binding.commentLike.visibility = View.VISIBLE
            binding.commentReply.visibility = View.VISIBLE
            setAttachedMedia(context, comment)
        }
        // relativeTimeString returns null for a missing or unparsable timestamp, which leaves the
        // time text empty.
        binding.commentCreatedTime.setText(Util.relativeTimeString(comment.createdAt))
        HtmlUtil.setHTMLString(binding.commentDesc, comment.getCommentText(context))
        // This must run after the visibility settings above: for a displayed comment it only sets
        // the count and the activated state, and relies on the like button having already been
        // made visible.
        setCommentLikeStatus(comment)
        binding.commentLike.setOnClickListener {
            addHaptic(it)
            // The new state is the opposite of whether the current user id is in likedUsers. For
            // example, if the user is already listed, liked is false and the tap removes the like.
            val liked = !(comment.likedUsers?.contains(KmmIdentityManager.userId) ?: false)
            // The comment is updated locally and the button and count are redrawn before
            // likeCallback runs, so the row reflects the tap at once.
            comment.markAs(liked)
            setCommentLikeStatus(comment)
            likeCallback(liked, comment)
        }
        binding.commentEdit.setOnClickListener {
            addHaptic(it)
            // -- proceed Popup Menu
            val popup = PopupMenu(context, it)
            popup.menuInflater.inflate(R.menu.comment_edit_menu, popup.menu)
            val editItem = popup.menu.findItem(R.id.comment_edit)
            val deleteItem = popup.menu.findItem(R.id.comment_delete)
            editItem.title = SpannableString(KmmStrings.get(context, "common_text_edit"))
            val spannableString = SpannableString(KmmStrings.get(context, "common_text_delete"))
            // The delete title is coloured red across its whole length, while the edit title stays
            // plain.
            spannableString.setSpan(
                ForegroundColorSpan(context.resources.getColor(color.mtk_common_baseRedColor)),  0, spannableString.length,
                0
            )
            deleteItem.title = spannableString
            popup.show()
            popup.setOnMenuItemClickListener {
                // Each known item passes the comment, with the action string "delete" or "edit",
                // to settingCallback and consumes the click; any other item returns false.
                return@setOnMenuItemClickListener when (it.itemId) {
                    R.id.comment_delete -> {
                        settingCallback(comment, "delete")
                        true
                    }
                    R.id.comment_edit -> {
                        settingCallback(comment, "edit")
                        true
                    }
                    else -> false
                }
            }
        }
        binding.commentReply.setOnClickListener {
            addHaptic(it)
            commentCallback(comment)
        }
    }

    // -- Comment Like Related Methods -------------------------------------------------------------------------------
    private fun setCommentLikeStatus(comment: KmmForumComment?) {
        // Hidden comments hide both the like button and its count; visible ones set the
        // activated state and count, and show the count.
        if (comment?.shouldDisplay() == true) {
            binding.commentLikeCount.visibility = View.VISIBLE
            // The button is activated when the current user's id is among likedUsers, and the
            // count is the size of that list.
            binding.commentLike.isActivated = comment.likedUsers.contains(KmmIdentityManager.userId)
            binding.commentLikeCount.text = comment.likedUsers.size.toString()
        } else {
            binding.commentLike.visibility = View.GONE
            binding.commentLikeCount.visibility = View.GONE
        }
    }

    // -- Attached Media Related Methods -----------------------------------------------------------------------------
    private fun setAttachedMedia(context: Context, comment: KmmForumComment) {
        // Each media becomes a RawImageDic with its url in the first and third positions and the
        // media object last. A null media list leaves attachedMedias null.
        this.attachedMedias = comment.medias?.let { medias -> ArrayList<RawImageDic>(10).apply {
            medias.forEach { add(RawImageDic(it.url, null, it.url, null, it)) }
        }}
        // A new ImagesAdapter replaces the previous one on every bind of a displayed comment, and
        // it is given the list only after being set on the panel.
        this.imagesAdapter = ImagesAdapter(context, null).also { imageAdapter ->
            binding.commentImagesPanel.adapter = imageAdapter
            imageAdapter.addDataAndSubmit(attachedMedias)
        }
    }
}
