/*
 * Lists the user's chat sessions from the copy KmmThinkerDataManager stores, with a placeholder
 * when there are none. showSessions alone moves the stored sessions into ChatSessionAdapter and
 * toggles the placeholder. A fetching refresh asks KmmParseCloud.getMyChatSessions, replaces and
 * sorts the stored sessions, then starts a coroutine on the fragment's MainScope that redraws
 * again once getUnFetchedUsersFromChatSessions reports back.
 */
package io.lorralor.android.ui.main.chat

import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.lorralor.android.R
import io.lorralor.android.databinding.CellMessageListBinding
import io.lorralor.android.ui.main.chat.room.ChatActivity
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmChatSession
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The chats tab: the user's chat sessions, newest first, each opening its chat room.
 */
class ChatsFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Null until onCreateView runs; refreshChatSessions and showSessions reach these through ?. so
     * a call made without a view skips the spinner and placeholder updates.
     */
    private var refreshLayout: SwipeRefreshLayout? = null
    private var emptyView: View? = null
    private val chatAdapter = ChatSessionAdapter()
    /**
     * onDestroy cancels it along with any coroutine still running.
     */
    private val scope = MainScope()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_chats, container, false)
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        refreshLayout?.setOnRefreshListener(this)
        emptyView = view.findViewById(R.id.empty_chat_container)
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = chatAdapter
        }
        showSessions()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    override fun onRefresh() {
        refreshChatSessions(true) {}
    }

    // Fetches the sessions from the server when asked, else shows the stored ones.
    fun refreshChatSessions(dataFetch: Boolean, done: () -> Unit) {
        // Without fetching, the stored sessions are shown and done runs before this method
        // returns.
        if (!dataFetch) {
            showSessions()
            done()
            return
        }
        // Set here too, so a fetch started by code rather than a swipe also shows the spinner; the
        // callback clears it whatever the outcome.
        refreshLayout?.isRefreshing = true
        KmmParseCloud.getMyChatSessions { sessions, error ->
            refreshLayout?.isRefreshing = false
            if (error != null) {
                activity?.showErrorSnackBar(error, true, null)
            } else {
                KmmThinkerDataManager.setChatSessions(sessions?.toMutableList())
                KmmThinkerDataManager.sortChatSessions()
                scope.launch {
                    KmmThinkerDataManager.getUnFetchedUsersFromChatSessions(null) { showSessions() }
                }
            }
            // Shown at once, even after an error, and before the user lookup completes; done runs
            // here rather than after that lookup.
            showSessions()
            done()
        }
    }

    private fun showSessions() {
        chatAdapter.sessions = KmmThinkerDataManager.getChatSessions().orEmpty()
        chatAdapter.notifyDataSetChanged()
        emptyView?.visibility = if (chatAdapter.sessions.isEmpty()) View.VISIBLE else View.GONE
    }

    private class ChatSessionAdapter : RecyclerView.Adapter<ChatSessionAdapter.Holder>() {
        var sessions: List<KmmChatSession> = emptyList()

        class Holder(val binding: CellMessageListBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(CellMessageListBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = sessions.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val session = sessions[position]
            val binding = holder.binding
            binding.projectNameLabel.text = session.getCampaignName() ?: ""
            val fromUser = session.lastChatObject?.fromUser
            binding.screenName.text = fromUser?.getUnHashedScreenName() ?: ""
            // The profile letter is the first character of the screen name just set, e.g. "abc"
            // gives "a"; an empty name gives an empty string.
            binding.profileImage.setTextViewString(binding.screenName.text.take(1).toString())
            binding.message.text = session.lastChatObject?.text ?: ""
            // The epoch is taken as seconds and multiplied to the milliseconds DateUtils expects:
            // 90 becomes 90000. A missing, zero or negative value leaves the label blank.
            binding.lateMessageDate.text = session.lastChatDate?.epoch?.takeIf { it > 0 }
                ?.let { DateUtils.getRelativeTimeSpanString(it * 1000) } ?: ""
            // INVISIBLE rather than GONE keeps the dot's space, so rows line up whether or not
            // they have unread messages.
            binding.unreadMessageDot.visibility =
                if (KmmThinkerDataManager.hasUnreadMessages(session)) View.VISIBLE else View.INVISIBLE
            binding.root.setOnClickListener {
                it.context.startActivity(Intent(it.context, ChatActivity::class.java)
                    .putExtra("chatSessionObjectId", session.objectId))
            }
        }
    }
}
