/*
 * Shows the home screen inside MainActivity and serves as the view for HomePresenter, which is
 * given this fragment in onViewCreated and drives it through the HomeContract.View overrides.
 * Anonymous users see a vertical list of guide cards led by a sign-up card. Other users see a
 * horizontal banner pager led by a greeting and profile-completion card, while the item list can
 * be switched to a HomeAdapter of participations. The guide cards are built on each attach and
 * copied into every banner list. Project screens opened from a list tap, an app link or an
 * invitation return through one result callback that reloads the items.
 */
package io.lorralor.android.ui.main.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.lorralor.android.R
import io.lorralor.android.R.drawable
import io.lorralor.android.R.string
import io.lorralor.android.databinding.FragmentHomeBinding
import io.lorralor.android.model.User
import io.lorralor.android.ui.main.MainActivity
import io.lorralor.android.ui.main.home.adapter.GuideAdapter
import io.lorralor.android.ui.main.home.adapter.HomeAdapter
import io.lorralor.android.ui.main.home.banner.HowToGigsBannerActivity
import io.lorralor.android.ui.main.home.banner.HowToInterviewBannerActivity
import io.lorralor.android.ui.main.home.banner.PrivacyBannerActivity
import io.lorralor.android.ui.main.home.model.GuideItem
import io.lorralor.android.ui.project.my.MyProjectActivity
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.utils.showErrorSnackBar

class HomeFragment : Fragment(),
        HomeContract.View,
        SwipeRefreshLayout.OnRefreshListener {
    companion object {
        private val TAG = HomeFragment::class.java.simpleName
    }

    /**
     * Assigned in onCreateView, so any view method that runs before then throws on this lateinit
     * property.
     */
    lateinit var binding: FragmentHomeBinding

    private var homeAdapter: HomeAdapter? = null
    /**
     * Stays true once the first view is set up, because the fragment instance outlives its view;
     * every later view creation then runs checkInvitedProject.
     */
    private var isLoaded = false
    /**
     * Set by onAppLinkIntent and used once by checkStartOptions after the next list refresh.
     */
    private var startOptions: StartOptions? = null

    private val presenter = HomePresenter()
    /**
     * Lazy, so the context is read at first use, after attach. One adapter serves both the banner
     * pager and the home list, so each setup call resets its orientation and items.
     */
    private val guideAdapter: GuideAdapter by lazy { GuideAdapter(context) { presenter.onGuideItemClick(it)} }
    /**
     * Holds the shared guide cards with ids 3 to 6; the setup methods put a card with id 1 or 2 in
     * front of a copy.
     */
    private val guideItems = arrayListOf<GuideItem>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // getString needs an attached context, so the list is filled here; it is cleared first so
        // a reattach does not duplicate the cards.
        guideItems.clear()
        guideItems.addAll(listOf(
            GuideItem(3, getString(string.common_text_how_to_gig), getString(string.android_tutorial_msg_what_to_do_with_gig), getString(string.common_text_details), false, imageRes = drawable.img_how_to_gigs),
            GuideItem(4, getString(string.common_text_how_to_interview), getString(string.common_tutorial_msg_what_to_do_with_interview), getString(string.common_text_details), false, imageRes = drawable.img_how_to_interview),
            GuideItem(5, getString(string.common_text_privacy), String.format(getString(string.android_msg_how_uses_your_info), getString(string.company)), getString(string.common_text_details), false, imageRes = drawable.img_privacy_policy),
            GuideItem(6, getString(string.common_text_build_profile), getString(string.common_msg_build_profile), getString(string.common_text_details), false, imageRes = R.drawable.round_badge_black_24)
        ))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentHomeBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Saves this class name as a custom crash-report key, so crash reports show which screen
        // was last shown.
        FirebaseCrashlytics.getInstance().setCustomKey("lastFragment", TAG)
        // On a return to an already loaded fragment, a pending invitation is checked first. Each
        // new view gets the full presenter setup and load.
        if (isLoaded) {
            checkInvitedProject()
        }
        // The indicator is shown and the view is bound before init, so any callbacks that init
        // starts reach a ready fragment.
        showLoadingIndicator()
        setupUi()
        presenter.view = this
        presenter.init()
        isLoaded = true
    }

    override fun onResume() {
        super.onResume()
        // A shared flag requests a reload on return to this screen; it is reset after the refresh
        // starts, so only one resume reloads.
        if (KmmThinkerDataManager.forceRefreshHomeFragment) {
            (activity as MainActivity).showProgressBar()
            onRefresh()
            KmmThinkerDataManager.forceRefreshHomeFragment = false
        }
        // Rebuilt on every resume so the greeting and completion rate stay current; a null user
        // gets the banner, not the sign-up list.
        if (User.getCurrentUser()?.isAnonymousUser() == true)
            setupHomeItemGuideAdapter()
        else
            setupBannerGuideAdapter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Only request code 21212 together with result code 21222 forces a reload here; every
            // other result is ignored.
            21212 -> if (resultCode == 21222) {
                presenter.loadItems(forceUpdate = true)
            }
        }
    }

    /**
     * Registered as a property initializer, so registration happens before the fragment is
     * created, as the Activity Result API requires. Result 21222 forces a reload; any other
     * result, cancel included, reloads without forcing.
     */
    private val projectDetailActivityResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == 21222)
                presenter.loadItems(forceUpdate = true)
            else
                presenter.loadItems(forceUpdate = false)
        }

    override fun startMyProject(campaignId: String?, participantId: String?, type: String?) {
        // Each project launch goes through this launcher, so every return from MyProjectActivity
        // reloads the items.
        projectDetailActivityResult.launch(MyProjectActivity.getIntent(requireContext(), campaignId, participantId, type))
    }

    override fun showProjectLabel() {
            binding.llTvLabel.visibility = View.VISIBLE
        binding.tvLabel.text = context?.getString(string.common_text_my_projects)
    }

    override fun onSelectedBuildProfile() {
        (activity as MainActivity).onSelectedNavigation(3)
    }

    override fun onRefresh() {
        // Gives haptic feedback on the root, then forces a load; the swipe spinner stays until
        // hideLoadingIndicator clears it.
        Util.addHaptic(binding.root)
        presenter.loadItems(forceUpdate = true)
    }

    override fun hideBanner() {
            binding.vpBanner.visibility = View.GONE
    }

    override fun showBanner() {
            binding.vpBanner.visibility = View.VISIBLE
    }

    override fun showHomeItemList() {
            binding.rvHomeItem.visibility = View.VISIBLE
    }

    override fun hideHomeItemList() {
            binding.rvHomeItem.visibility = View.GONE
    }

    override fun hideNoResultsFound() {
            binding.llNoResultsFound.visibility = View.GONE
    }

    override fun showNoResultsFound() {
            binding.llNoResultsFound.visibility = View.VISIBLE
    }

    override fun showLoadingIndicator() {
        // When the swipe spinner is already showing, the activity progress bar is not added on
        // top; hideLoadingIndicator clears both in any case.
        if (binding.srlRefresh.isRefreshing) return
        (context as? MainActivity)?.showProgressBar()
    }

    override fun hideLoadingIndicator() {
        binding.srlRefresh.isRefreshing = false
        (context as? MainActivity)?.hideProgressBar()
    }

    override fun setupBannerGuideAdapter() {
        // The getString calls below throw when the fragment is not attached, so calls made while
        // detached do nothing.
        if (!isAdded) return
        val bannerItems = arrayListOf<GuideItem>()
        bannerItems.addAll(guideItems)
        // With screen name X the title is the hi string, a space, then "X!"; with no user or no
        // screen name it is the hi string alone.
        val userName = User.getCurrentUser()?.screenName?.let {
            context?.resources?.getString(string.common_text_hi) + ' ' + "$it!"
        } ?: activity?.getString(string.common_text_hi)
        val userRate = KmmThinkerDataManager.profileCompletionRateInt()
        // Only a rate of exactly 100 gives the completion message and empty action text. A rate of
        // 80 gives the discoverability message and the build-profile action. A KotlinUtils check
        // picks between the two completion strings.
        val description = if (userRate==100) {
            if(KotlinUtils.isNEXON())
                getString(string.nexon_text_everything_looks_great)
            else
                getString(string.common_text_everything_looks_great)
        } else {
            getString(string.common_msg_increase_your_discoverability)
        }
        val actionText = if (userRate==100) {
            ""
        } else {
            getString(string.common_text_build_profile)
        }
        // Putting the greeting card at index 0 makes it lead the pager, ahead of the four guide
        // cards, so there are five pages in all.
        bannerItems.add(
            0,
            GuideItem(
                2,
                userName!!,
                description,
                actionText,
                true,
                profilePercentage = userRate
            )
        )

        binding.vpBanner.adapter = guideAdapter
        // Keeps one page loaded on each side of the visible one.
        binding.vpBanner.offscreenPageLimit = 1
        guideAdapter.horizontalLayout(true)
        guideAdapter.setBannerItems(bannerItems)
    }

    override fun setupHomeItemGuideAdapter() {
        if (!isAdded) return
        val bannerItems = arrayListOf<GuideItem>()
        bannerItems.addAll(guideItems)
        // The sign-up card with id 1 leads the vertical list; a KotlinUtils check picks a log-in
        // or a create-account label for its action.
        bannerItems.add(
            0,
            GuideItem(
                1,
                getString(string.android_msg_new_to_app),
                String.format(getString(string.android_msg_log_in_to_access_all_features), getString(string.company)),
                when {
                    KotlinUtils.isNEXON() -> getString(string.common_text_log_in)
                    else -> getString(string.common_text_create_account)
                },
                true,
                drawable.img_create_account
            )
        )

        // Replaces any HomeAdapter on the list; setupHomeItemHomeAdapter puts that adapter back.
        binding.rvHomeItem.adapter = guideAdapter
        guideAdapter.horizontalLayout(false)
        guideAdapter.setBannerItems(bannerItems)
    }

    override fun setupHomeItemHomeAdapter() {
        // Created once and reused, so its data survives later setup calls; tapping an item opens
        // that participant's project.
        if (homeAdapter == null) {
            homeAdapter = HomeAdapter(requireContext()) {
                startMyProject(it.campaign?.objectId, it.objectId)
            }
        }
        binding.rvHomeItem.adapter = homeAdapter
    }

    override fun refreshRecyclerView() {
        // An empty list becomes null and is not submitted, so the adapter keeps its previous
        // items.
        presenter.participantList?.ifEmpty { null }?.let { homeAdapter?.addDataAndSubmit(it) }
        checkStartOptions()
    }

    private fun checkStartOptions() {
        startOptions?.let {
            // The linked project opens only if its participant id is in the loaded list; the
            // options are cleared in either case, so a link with no match is dropped.
            if (presenter.participantList?.any { it.objectId == startOptions?.participantId } == true) {
                startMyProject(startOptions?.campaignId, startOptions?.participantId, startOptions?.type)
            }
            startOptions = null
        }
    }

    override fun startHowToInterview() {
        startActivity(HowToInterviewBannerActivity.getIntent(requireContext()))
    }

    override fun startHowToGigs() {
        startActivity(HowToGigsBannerActivity.getIntent(requireContext()))
    }

    override fun startPrivacy() {
        startActivity(PrivacyBannerActivity.getIntent(requireContext()))
    }

    override fun startEmailInput() {
        KotlinUtils.showLoginPrompt(requireContext() as Activity)
    }

    private fun setupUi() {
        binding.srlRefresh.setOnRefreshListener(this)
    }

    private data class StartOptions(val type: String?, val campaignId: String?, val participantId: String?)

    fun onAppLinkIntent(type: String?, projectId: String?, participantId: String?) {
        /**
         * The project id is stored as the campaign id; the launch waits for the next
         * refreshRecyclerView.
         */
        startOptions = StartOptions(type, projectId, participantId)
    }

    fun setBanner() {
        presenter.bannerRefreshForScreenNameChange()
    }

    private fun checkInvitedProject() {
        (context as? MainActivity)?.appContext?.run {
            // Both invitation ids must be present. They are cleared after the launch, so an
            // invitation opens only once.
            if (invitedCampaignId != null && invitedParticipantId != null) {
                startMyProject(invitedCampaignId, invitedParticipantId)
                invitedCampaignId = null
                invitedParticipantId = null
            }
        }
    }

    override fun logErrorMessageAndShow(e: Throwable) {
        // requireActivity throws if the fragment is detached when an error is reported.
        showErrorSnackBar(requireActivity(), e, true, null)
    }
}
