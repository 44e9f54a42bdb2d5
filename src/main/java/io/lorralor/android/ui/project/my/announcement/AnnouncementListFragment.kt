/*
 * Shows a campaign's announcements in a swipe-to-refresh list for the current participant.
 * onCreate reads the participant from KmmThinkerDataManager, and onViewCreated builds the list
 * adapter from it. refreshAnnouncements then pushes new items into that adapter, and a swipe is
 * passed to the hosting MyProjectActivity to reload. setParticipant can replace the participant,
 * but an adapter that is already built keeps the one it was made with.
 */
package io.lorralor.android.ui.project.my.announcement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.lorralor.android.databinding.FragmentAnnouncementListBinding
import io.lorralor.android.ui.project.my.MyProjectActivity
import io.lorralor.android.ui.project.my.announcement.adapter.AnnouncementListAdapter
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmCampaignItem
import io.lorralor.sharedmodule.model.KmmCampaignParticipant

class AnnouncementListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned in onCreateView, so it must not be read before the view exists.
     */
    lateinit var binding: FragmentAnnouncementListBinding

    /**
     * onCreate overwrites any value given earlier through setParticipant, and onViewCreated reads
     * it once.
     */
    private var participant: KmmCampaignParticipant? = null

    /**
     * Null until onViewCreated runs with a participant, so refreshAnnouncements does nothing
     * before then.
     */
    private var announcementListsAdapter: AnnouncementListAdapter? = null

    fun setParticipant(participant: KmmCampaignParticipant?) {
        this.participant = participant
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tags crash reports with the screen in use.
        FirebaseCrashlytics.getInstance().setCustomKey("My project", "Announcement")
        participant = KmmThinkerDataManager.getMyParticipant()
        // Without a participant there is nothing to show, so leave the screen
        participant?: run { (context as? MyProjectActivity)?.finish() }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentAnnouncementListBinding.inflate(inflater, container, false)
        return binding.root
    }

    fun refreshAnnouncements(announcements: MutableList<KmmCampaignItem>?) {
        announcementListsAdapter?.addDataAndSubmit(announcements)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is set before the participant check, so a swipe still reaches onRefresh
        // when no adapter is built.
        binding.srlRefreshAnnouncement.setOnRefreshListener(this)
        // Without a participant the activity is finishing, so no adapter is built.
        val participant = participant ?: return
        announcementListsAdapter = AnnouncementListAdapter(requireContext(), participant)
        binding.rvAnnouncementList.adapter = announcementListsAdapter
    }

    override fun onRefresh() {
        // Gives haptic feedback, then hands off reloading; the host must be MyProjectActivity for
        // the cast to succeed.
        Util.addHaptic(binding.root)
        (context as MyProjectActivity).onRefresh()
    }
}
