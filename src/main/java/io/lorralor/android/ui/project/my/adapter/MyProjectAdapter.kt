package io.lorralor.android.ui.project.my.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import io.lorralor.android.ui.project.my.announcement.AnnouncementListFragment
import io.lorralor.android.ui.project.my.task.TaskListFragment
import io.lorralor.sharedmodule.model.KmmCampaignItem
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmParseObject

/**
 * Two fixed pages, tasks then announcements, each created once and cached so refreshes reach the
 * live fragment.
 */
class MyProjectAdapter(
    fragmentManager: FragmentManager,
    private val refreshCallback: () -> Unit
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Cached so getItem returns the same instance on every call instead of a fresh, unattached
     * fragment. After the activity is recreated the pager shows the pages that the fragment manager
     * restored, without calling getItem, so the cache starts from those.
     */
    private var taskListFragment: TaskListFragment? = fragmentManager.fragments
        .filterIsInstance<TaskListFragment>().firstOrNull()?.also { it.setRefreshCallback(refreshCallback) }
    private var announcementFragment: AnnouncementListFragment? = fragmentManager.fragments
        .filterIsInstance<AnnouncementListFragment>().firstOrNull()

    fun setNewDataAndRefresh(
        participant: KmmCampaignParticipant?,
        tasks: List<KmmParseObject>?,
        announcements: MutableList<KmmCampaignItem>?,
        selectedPosition: Int
    ) {
        // Only the page at selectedPosition is refreshed; the other page keeps its old data until
        // it is selected and refreshed.
        val item = getItem(selectedPosition)
        (item as? TaskListFragment)?.let {
            it.participant = participant
            it.refreshTasks(tasks)
        } ?: run {
            (item as? AnnouncementListFragment)?.let {
                it.setParticipant(participant)
                it.refreshAnnouncements(announcements)
            }
        }
    }

    /**
     * Must stay in step with the positions handled in getItem.
     */
    override fun getCount() = 2

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 ->
                if (taskListFragment == null) {
                    val taskList = TaskListFragment()
                    // The callback is set when the fragment is built here; a restored page gets it
                    // when the cache is filled.
                    taskList.setRefreshCallback(refreshCallback)
                    taskListFragment = taskList
                    taskList
                } else {
                    taskListFragment as Fragment
                }
            1 ->
                if (announcementFragment == null) {
                    val announcementList = AnnouncementListFragment()
                    this.announcementFragment = announcementList
                    announcementList
                } else {
                    announcementFragment as Fragment
                }
            else -> {
                // Any position besides 0 or 1 is a caller error.
                throw IllegalArgumentException("Invalid item position")
            }
        }
    }

    companion object
}
