/*
 * Shows a chat conversation in a RecyclerView with three row kinds: the current user's messages,
 * other people's messages, and one trailing "not monitored" row. addDataAndSubmit appends a
 * placeholder item to the incoming list and submits it. getItemViewType then routes each item to a
 * holder class by objectId and sender. Each holder's onBind fills text, time and attachments, with
 * attachments handled by the shared processAttachment helper. Other people's rows also look at
 * neighbouring items to decide whether to show the sender's name and profile area.
 */
package io.lorralor.android.ui.main.chat.room

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.App
import io.lorralor.android.databinding.CellChatMeBinding
import io.lorralor.android.databinding.CellChatNotMeBinding
import io.lorralor.android.databinding.CellChatNotMonitoredBinding
import io.lorralor.android.model.User
import io.lorralor.android.ui.main.chat.ChatUtils
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sdk.common.util.HtmlUtil
import io.lorralor.sdk.common.util.ImageLoader
import io.lorralor.sdk.common.util.MTKVideoPlayerActivity
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmChatObject
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmUtility
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatAdapter(
    private val context: Context,
    private val onChatClick: (text: String) -> Unit,
) : ListAdapter<KmmChatObject, RecyclerView.ViewHolder>(ChatObjectDiffCallBack()) {

    /**
     * Runs list building off the main thread; this scope is never cancelled here, so launched work
     * can outlive the adapter.
     */
    private val adapterScope = CoroutineScope(Dispatchers.Default)
    /**
     * Text for the trailing row, read by onBindViewHolder each time that row binds; null or blank
     * hides it.
     */
    private var extraStringToDisplay: String? = null
    /**
     * Read only in onCreateViewHolder, so an OtherViewHolder keeps the value that was current when
     * it was created.
     */
    private var isGroupChat = false
    fun addDataAndSubmit(
        chatObjects: List<KmmChatObject>,
        focusGroup: Boolean,
        extraString: String?,
    ) {
        // Both fields are set synchronously before the list is submitted, so the new rows bind
        // with these values.
        extraStringToDisplay = extraString
        isGroupChat = focusGroup
        adapterScope.launch {
            // Trailing placeholder without objectId is shown as the not-monitored row
            val finalList = chatObjects + listOf(KmmChatObject())

            // ListAdapter list submission is done on the main thread here, after the list is built
            // on the Default dispatcher.
            withContext(Dispatchers.Main) {
                submitList(finalList)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null objectId marks the appended placeholder; every other item is split by comparing
        // its sender's objectId with the current user's.
        return when (getItem(position).objectId) {
            null -> ITEM_VIEW_TYPE_NOT_MONITORED
            else -> when {
                // If the sender or its objectId is null while the current user has an id, the item
                // falls to the other-user type.
                getItem(position).fromUser?.objectId == User.getCurrentUser().objectId -> ITEM_VIEW_TYPE_ME
                else -> ITEM_VIEW_TYPE_OTHER
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_VIEW_TYPE_NOT_MONITORED -> NotMonitoredViewHolder.from(parent)
            ITEM_VIEW_TYPE_ME -> MeViewHolder.from(parent)
            ITEM_VIEW_TYPE_OTHER -> OtherViewHolder.from(parent, isGroupChat)
            else -> throw ClassCastException("Unknown viewType ${viewType}")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is MeViewHolder -> item.let { holder.onBind(context, it, onChatClick) }
            is OtherViewHolder -> item.let { currentChat ->
                val preChat = if (position > 0) getItem(position.minus(1)) else null
                // The last position is the placeholder, so the last real message (itemCount - 2)
                // gets no next item. Example: with 4 items, positions 0 to 1 get a next item and
                // position 2 gets null.
                val nextChat = if (position < itemCount.minus(2)) getItem(position.plus(1)) else null
                holder.onBind(context, currentChat, preChat, nextChat, onChatClick)
            }
            is NotMonitoredViewHolder -> {
                holder.onBind(extraStringToDisplay)
            }
        }
    }

    class MeViewHolder(
        private val binding: CellChatMeBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun onBind(context: Context, chat: KmmChatObject, onChatClick: (text: String) -> Unit) {
            // Newlines become HTML line breaks so multi-line messages keep their breaks once the
            // text is rendered as HTML.
            HtmlUtil.setHTMLString(binding.chatContent, chat.text?.replace("\n", "<br />"), -1)

            processAttachment(
                context, chat, meHolder = binding, otherHolder = null
            )

            binding.time.visibility = View.VISIBLE
            binding.time.text = io.lorralor.android.util.Util.getStringForDisplayFromDate(
                KmmUtility.getDateFromKmmDate(chat.originalCreatedAt) as? Date
            )
            binding.chatContent.isLongClickable = true
            // A long press hands the raw text, not the HTML form, to the callback; it returns true
            // to consume the event.
            binding.chatContent.setOnLongClickListener {
                chat.text?.let { onChatClick.invoke(it) }
                true
            }
            // Caps a bubble at 70% of the width stored on App; for a width of 1080 this gives 756.
            binding.chatContent.maxWidth = (context.applicationContext as App).width.times(0.7).toInt()
        }

        companion object {
            fun from(parent: ViewGroup): MeViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = CellChatMeBinding.inflate(layoutInflater, parent, false)

                return MeViewHolder(binding)
            }
        }
    }

    class OtherViewHolder(
        private val binding: CellChatNotMeBinding,
        private val isGroupChat: Boolean,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun onBind(
            context: Context,
            chat: KmmChatObject,
            preChat: KmmChatObject?,
            nextChat: KmmChatObject?,
            onChatClick: (text: String) -> Unit,
        ) {
            HtmlUtil.setHTMLString(binding.chatContent, chat.text?.replace("\n", "<br />"))

            processAttachment(
                context, chat, meHolder = null, otherHolder = binding
            )

            binding.time.visibility = View.VISIBLE

            // Shows the sender's name only on the first message of a run from the same sender.
            // Example: items [A, B, B, placeholder] show the name at position 1, while position 2
            // (same previous sender, null next) takes the hiding branch.
            when {
                preChat == null || preChat.fromUser?.objectId != chat.fromUser?.objectId -> {
                    binding.screenName.visibility = View.VISIBLE
                    chat.fromUser?.objectId?.let {
                        val chatUser = KmmThinkerDataManager.getChatUser(it)
                        binding.screenName.text = KmmCommonUtil.screenNameOf(context, chatUser, KotlinUtils.isNEXON())
                    }

                    if (isGroupChat) {
                        binding.chatProfileLayout.visibility = View.VISIBLE
                    }
                }
                else -> {
                    // Inside this branch the previous sender already matches, so the choice
                    // depends only on the next sender. Both cases hide the name, and in group
                    // chats they keep the profile area's space as INVISIBLE.
                    when {
                        nextChat?.fromUser?.objectId == chat.fromUser?.objectId && preChat.fromUser?.objectId == chat.fromUser?.objectId -> {
                            binding.screenName.visibility = View.GONE

                            if (isGroupChat) {
                                binding.chatProfileLayout.visibility = View.INVISIBLE
                            }
                        }
                        nextChat?.fromUser?.objectId != chat.fromUser?.objectId -> {
                            binding.screenName.visibility = View.GONE

                            if (isGroupChat) {
                                binding.chatProfileLayout.visibility = View.INVISIBLE
                            }
                        }
                    }
                }
            }

            // Only rows that start a run in a group chat reach this block, where the profile image
            // is loaded and the name is set again from the same user lookup.
            if (binding.chatProfileLayout.visibility == View.VISIBLE) {
                KmmThinkerDataManager.getChatUser(chat.fromUser?.objectId)?.let { user ->
                    ChatUtils.setChatProfileImage(context, user, binding.chatProfileLayout)

                    binding.screenName.text = KmmCommonUtil.screenNameOf(context, user, KotlinUtils.isNEXON())
                }
            }

            // The time was made visible a few lines above, so this block runs on every bind.
            if (binding.time.visibility == View.VISIBLE) {
                binding.time.text = io.lorralor.android.util.Util.getStringForDisplayFromDate(
                    KmmUtility.getDateFromKmmDate(chat.originalCreatedAt) as? Date
                )
            }

            binding.chatContent.isLongClickable = true
            binding.chatContent.setOnLongClickListener {
                chat.text?.let { onChatClick.invoke(it) }
                true
            }
            // Other users' bubbles are capped at 60% of the width; 1080 gives 648.
            binding.chatContent.maxWidth = (context.applicationContext as App).width.times(0.6).toInt()
        }

        companion object {
            fun from(parent: ViewGroup, isGroupChat: Boolean): OtherViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = CellChatNotMeBinding.inflate(layoutInflater, parent, false)

                return OtherViewHolder(binding, isGroupChat)
            }
        }
    }

    class NotMonitoredViewHolder(
        private val binding: CellChatNotMonitoredBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun onBind(extraString: String?) {
            // Blank strings such as "  " are treated like null so the row hides its text rather
            // than showing whitespace.
            val limitedExtraString = if (extraString.isNullOrBlank()) {
                null
            } else {
                extraString
            }
            if (limitedExtraString != null) {
                binding.chatNotMonitoredTextView.visibility = View.VISIBLE
                binding.chatNotMonitoredTextView.text = limitedExtraString
            } else {
                binding.chatNotMonitoredTextView.visibility = View.GONE
            }
        }

        companion object {
            fun from(parent: ViewGroup) : NotMonitoredViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = CellChatNotMonitoredBinding.inflate(layoutInflater, parent, false)

                return NotMonitoredViewHolder(binding)
            }
        }
    }

    class ChatObjectDiffCallBack : DiffUtil.ItemCallback<KmmChatObject>() {

        /**
         * The placeholder items all have a null objectId, so the old and new trailing rows count
         * as the same item across submissions.
         */
        override fun areItemsTheSame(oldItem: KmmChatObject, newItem: KmmChatObject): Boolean {
            return oldItem.objectId == newItem.objectId
        }

        override fun areContentsTheSame(oldItem: KmmChatObject, newItem: KmmChatObject): Boolean {
            // Only the text is compared, so a change to media or time alone does not rebind a row.
            return oldItem.text == newItem.text
        }
    }

    companion object {
        /**
         * These values are returned by getItemViewType and switched on in onCreateViewHolder, so
         * the two must stay in step.
         */
        const val ITEM_VIEW_TYPE_NOT_MONITORED = 0
        const val ITEM_VIEW_TYPE_ME = 1
        const val ITEM_VIEW_TYPE_OTHER = 2

        /**
         * Callers pass exactly one non-null binding. When meHolder is given it wins, and passing
         * two nulls throws at the !! checks.
         */
        fun processAttachment(
            context: Context,
            chat: KmmChatObject,
            meHolder: CellChatMeBinding?,
            otherHolder: CellChatNotMeBinding?,
        ) {
            val attachedImageView =
                if (meHolder == null) otherHolder!!.attachedImageView else meHolder.attachedImageView
            val attachmentLayout =
                if (meHolder == null) otherHolder!!.attachmentLayout else meHolder.attachmentLayout
            val videoPlayOverlay =
                if (meHolder == null) otherHolder!!.videoPlayOverlay else meHolder.videoPlayOverlay

            // With media, the image is loaded and the attachment area shown; without media the
            // area is hidden, which clears any state left from a recycled row.
            chat.media?.let { media ->
                ImageLoader.get(context).load(media.url, attachedImageView)

                attachmentLayout.visibility = View.VISIBLE

                // Every media type other than "image" shows the play overlay.
                if (chat.mediaType == "image") {
                    videoPlayOverlay.visibility = View.GONE
                } else {
                    videoPlayOverlay.visibility = View.VISIBLE
                }

                attachmentLayout.setOnClickListener {
                    // The cast requires the adapter's context to be an Activity; any other context
                    // throws when the attachment is tapped.
                    val activity = context as Activity
                    // Only "video" opens the player with the URL as "uriString"; all other types
                    // go to the photo viewer.
                    if (chat.mediaType == "video") {
                        Intent(activity, MTKVideoPlayerActivity::class.java).putExtra("uriString", media.url).run {
                            activity.startActivity(this)
                        }
                    } else {
                        Util.showPhoto(context, media.url)
                    }
                }
            } ?: run {
                attachmentLayout.visibility = View.GONE
            }
        }
    }
}
