/*
 * Runs once a pushed chat session has been fetched. It always updates the unread badge, then
 * either refreshes the chat list now if that tab is selected or flags a forced refresh for later.
 */
package io.lorralor.android.ui.main

import io.lorralor.android.R
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmChatSession

internal class PushChatSessionListener(
    private val activity : MainActivity
) : (KmmChatSession?, Throwable?) -> Unit {
    /**
     * Neither argument is read, so a failed fetch triggers the same refresh as a successful one.
     */
    @Suppress ("UNUSED_PARAMETER")
    override fun invoke(parseObject : KmmChatSession?, exception : Throwable?) {
        val binding = activity.binding

        if (binding.bnvNavigation.selectedItemId == R.id.navigation_chat_list) {
            activity.setUnreadMessageBadgeCount ()
            // Posted to the UI thread, so the fragment refresh runs there whichever thread
            // delivers this callback.
            activity.runOnUiThread { activity.chatsFragment.onRefresh () }
        } else {
            activity.setUnreadMessageBadgeCount ()
            // The chat tab is not selected, so the refresh is deferred through this shared flag.
            KmmThinkerDataManager.forceRefreshChatFragment = true
        }
    }
}
