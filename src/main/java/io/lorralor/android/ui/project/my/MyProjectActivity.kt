/*
 * Shows one participant's project screen: a header with the project title and either an end date
 * or app-test progress, shortcuts to project detail and the forum, and a two-page pager of tasks
 * and announcements with custom tab views. It acts as the view for MyProjectPresenter. onCreate
 * picks a load path from the intent extras, and the presenter then calls back into setAdapter,
 * setTab, setProjectTitle and the loading methods. currentAdapterPosition is the shared state that
 * decides which page is shown, which tab title is highlighted and which swipe-refresh layout the
 * loading methods use. The presenter's coroutine scope is cancelled in onDestroy.
 */
package io.lorralor.android.ui.project.my

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.databinding.ActivityMyProjectBinding
import io.lorralor.android.lorralor_android_forum_sdk.activity.ForumSectionListActivity
import io.lorralor.android.model.User
import io.lorralor.android.ui.nda.NDAActivity
import io.lorralor.android.ui.project.detail.ProjectDetailActivity
import io.lorralor.android.ui.project.my.adapter.MyProjectAdapter
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.enum_.KmmEnvironmentType
import io.lorralor.sharedmodule.enum_.KmmPlatformType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmAppTestBuildSetting
import io.lorralor.sharedmodule.model.KmmCampaignItem
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmParseObject
import io.lorralor.sharedmodule.model.KmmPushNotification
import io.lorralor.sharedmodule.model.ProjectProgressKind
import io.lorralor.sharedmodule.model.ProjectStatusObject
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.cancel

class MyProjectActivity : BaseActivity(),
    MyProjectContract.View,
    View.OnClickListener,
    ViewPager.OnPageChangeListener,
    TabLayout.OnTabSelectedListener {

    private lateinit var binding: ActivityMyProjectBinding
    /**
     * Index of the active page: 0 is tasks and 1 is announcements, matching the titles setTab
     * gives those indexes. It is set from the "selectedTab" extra, forceSelectTab and
     * onPageSelected, and read by setAdapter, setTabTitleColor, showProperLoading and
     * stopRefreshing.
     */
    private var currentAdapterPosition: Int = 0

    private val projectDetailActivityResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Result codes from the project detail screen: 8789 reloads without forcing a fetch,
            // 8790 closes this screen, and 8791 sets result 21222 on this screen before closing,
            // so its own caller receives that code. Any other code is ignored.
            when(it.resultCode) {
                8789 -> presenter.loadItems(false)
                8790 -> finish()
                8791 -> {
                    setResult(21222)
                    finish()
                }
            }
        }

    private val ndaActivityResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Only a RESULT_OK from the NDA screen triggers a reload; a cancelled signing leaves
            // the screen as it was.
            if(it.resultCode == RESULT_OK)
                onRefreshWithoutDataFetching()
        }

    /**
     * Created lazily on first access and handed this activity as its view.
     */
    private val presenter: MyProjectPresenter by lazy { MyProjectPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        saveCurrentActivity(this)

        // Must run before any presenter call, because the view callbacks write through the
        // lateinit binding.
        initView()
        // Three entry paths. From a notification: a close icon, a preselected tab and a session
        // refresh for the campaign. With a participant id: load items with the optional type. With
        // only a campaign id: fetch basic data from it. With neither id, nothing is loaded.
        if (intent.getBooleanExtra("fromNotification", false)) {
            binding.toolbar.setNavigationIcon("close")
            currentAdapterPosition = intent.getIntExtra("selectedTab", 0)
            val campaignId = intent.getStringExtra("EXTRA_CAMPAIGN_ID")

            presenter.refreshSessionAndLoadData(campaignId)
        }
        else {
            val participantId = intent.getStringExtra("EXTRA_PARTICIPANT_ID")
            if (participantId != null) {
                presenter.loadItems(participantId, false, intent.getStringExtra("EXTRA_TYPE"))
            } else {
                val campaignId = intent.getStringExtra("EXTRA_CAMPAIGN_ID")
                if (null != campaignId) {
                    presenter.fetchBasicDataFromCampaignId(campaignId)
                }
            }
        }
    }

    override fun forceSelectTab(tanIndex: Int) {
        // Only records the index; the pager moves when setAdapter next applies it.
        currentAdapterPosition = tanIndex
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels coroutines launched in the presenter's scope, so loads still running end with
        // the screen.
        presenter.scope.cancel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the ids under the same keys getIntent uses; nothing is written while no
        // participant is loaded.
        presenter.participant?.let { participant ->
            outState.putString("EXTRA_PARTICIPANT_ID", participant.objectId)
            outState.putString("EXTRA_CAMPAIGN_ID", participant.campaign?.objectId)
        }

        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        // Pairs with saveCurrentActivity in onCreate.
        clearCurrentActivity(this)
    }

    override fun onClick(view: View?) {
        Util.addHaptic(view)
        // A null view or id only gets the haptic feedback; ids other than the two rows are
        // ignored.
        view?.id?.let {
            when(it) {
                R.id.ll_project_detail -> startProjectDetailActivity()
                R.id.ll_forum -> presenter.onClickForum()
            }
        }
    }

    override fun onPageSelected(index: Int) {
        Util.addHaptic(window.decorView.rootView)
        currentAdapterPosition = index
        // A suspended participant is pinned to position 1 whatever page was swiped to. For
        // example, swiping to 0 still leaves 1, so the announcements tab stays highlighted and the
        // next setAdapter moves the pager back to 1.
        if (presenter.participant?.isSuspended == true) {
            currentAdapterPosition = 1
        }

        setTabTitleColor()
        // The announcement hook runs only when the resolved position is 1, while a non-forcing
        // reload follows every page change.
        if (currentAdapterPosition == 1) {
            presenter.onPageSelectedAnnouncement()
        }
        presenter.loadItems(false)
    }

    private fun initView() {
        binding = ActivityMyProjectBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.vpContent.addOnPageChangeListener(this)
        // Linked here while the pager has no adapter yet; setAdapter links again once the adapter
        // exists.
        binding.tlNavigation.setupWithViewPager(binding.vpContent)
        binding.tlNavigation.addOnTabSelectedListener(this)
        binding.llProjectDetail.setOnClickListener(this)
        binding.llForum.setOnClickListener(this)
    }

    override fun setProjectTitle(campaignName: String) {
        binding.tvProjectTitle.text = campaignName
        binding.toolbar.setTitleText(campaignName)

        // Debug builds only: tapping the title shows the campaign and participant ids in a
        // selectable popup.
        if (KotlinUtils.isDEBUG()) {
            binding.tvProjectTitle.setOnClickListener {
                MTKPopup()
                    .setBodyText("campaignId : ${presenter.participant?.campaign?.objectId}\nparticipantId: ${presenter.participant?.objectId}")
                    .setDebugTextSelectable()
                    .setDismissOnOutSideTap(false)
                    .showWithContext(this)
            }
        }
    }

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    override fun setProjectEndDate(endDate: Date?) {
        // A null date keeps whatever text the view already shows.
        if (endDate == null)
            return

        val simpleDateFormat = SimpleDateFormat(io.lorralor.android.util.Util.getDateFormat("EEE, MMM dd yyyy hh:mm aa"))

        // The date is compared to the current time in milliseconds. A past date picks the "ended
        // on" string and a gray color; a future one picks "ends on" and the primary color. The
        // text is the schedule label, the formatted date, and the payment message on a second
        // line.
        val isEnd = endDate.time < Date().time
        val string = resources.getString(if (isEnd) R.string.common_text_eneded_on_date else R.string.common_android_end_on_date)
        binding.tvProjectEndDate.text = "${resources.getString(R.string.common_text_project_schedule)}: ${String.format(string, simpleDateFormat.format(endDate))}\n${resources.getString(R.string.common_msg_two_weeks_payment)}"
        binding.tvProjectEndDate.setTextColor(resources.getColor(if (isEnd) R.color.mtk_common_base2TextColor else R.color.mtk_common_primaryColor, theme))
    }

    override fun setAppTestProgress(buildSetting: KmmAppTestBuildSetting?, progressObject: ProjectStatusObject?) {
        if (progressObject == null || buildSetting == null)
            return

        // App-test progress replaces the end-date text. A missing required session start time is
        // passed as 0L.
        binding.tvProjectEndDate.visibility = View.GONE
        binding.apptestStatus.visibility = View.VISIBLE

        val progress = progressObject.progress
        binding.apptestStatus.set((buildSetting.requiredSessionInfo?.startTime ?: 0L),
            getStatusColor(progressObject.colorCode),
            progress.text,
            progress.completedToday,
            progress.completedTotal,
            progress.required,
            progress.kind == ProjectProgressKind.DAILY)
    }

    private fun getStatusColor(colorCode: Int): Int {
        // Only codes 2 and 3 have their own colors; any other value, including 0 and 1, falls back
        // to the primary color.
        return when (colorCode) {
            2 -> { ContextCompat.getColor(this, R.color.mtk_common_base2TextColor)}
            3 -> { ContextCompat.getColor(this, R.color.mtk_common_basePinkColor)}
            else -> { ContextCompat.getColor(this, R.color.mtk_common_primaryColor)}
        }
    }

    override fun setAdapter(
        participant: KmmCampaignParticipant,
        tasks: List<KmmParseObject>,
        announcements: List<KmmCampaignItem>
    ) {
        // The adapter is created once with onRefreshWithoutDataFetching as its refresh callback
        // and reused on later calls. Each call passes a fresh mutable copy of the announcements
        // and the current position.
        binding.vpContent.setCurrentItem(currentAdapterPosition)
        (binding.vpContent.adapter as? MyProjectAdapter)?.let {
            it.setNewDataAndRefresh(participant, tasks, announcements.toMutableList(), currentAdapterPosition)
        } ?: run {
            binding.vpContent.adapter = MyProjectAdapter(supportFragmentManager, ::onRefreshWithoutDataFetching)
            (binding.vpContent.adapter as? MyProjectAdapter)?.let {
                it.setNewDataAndRefresh(participant, tasks, announcements.toMutableList(), currentAdapterPosition)
            }
        }

        // Linking again rebuilds the tabs from the adapter, which drops custom views set earlier,
        // so setTab has to follow setAdapter. The second setCurrentItem scrolls smoothly to the
        // kept position.
        binding.tlNavigation.setupWithViewPager(binding.vpContent)
        binding.vpContent.setCurrentItem(currentAdapterPosition, true)
    }

    override fun setForumInfo(newPostCount: Int, status: String) {
        val isSuspended = status == "suspended"
        // Example: status "suspended" with 5 new posts gives showMarker false, so the plain marker
        // shows and the count is hidden. A non-suspended count of 3 shows the new marker with "3",
        // exactly 10000 shows "N", and 0 shows the plain marker.
        val showMarker = !isSuspended && newPostCount > 0
        binding.forumMarker.visibility = if (showMarker) View.GONE else View.VISIBLE
        binding.forumNewMarker.visibility = if (showMarker) View.VISIBLE else View.GONE
        if (showMarker) {
            binding.newPostCount.text = if (newPostCount == 10000) "N" else newPostCount.toString()
        }
    }

    override fun showProgressBar() {
        binding.toolbar.showLoadingOnNavigationBar()
    }

    override fun hideProgressBar() {
        binding.toolbar.hideLoadingOnNavigationBar()
    }

    override fun showProfileRequiredPopup() {
        MTKPopup()
            .setBodyText(resources.getString(R.string.common_msg_profile_required_for_participation))
            .setConfirmButtonText(resources.getString(R.string.common_text_ok))
            .showWithContext(this)
    }

    override fun startProjectDetailActivity() {
        // Does nothing until the presenter holds a participant.
        presenter.participant?.let { participant ->
            projectDetailActivityResult.launch(ProjectDetailActivity.getIntent(this, "", participant.objectId, participant.campaign?.objectId!!))
        }
    }

    override fun startForum(participant: KmmCampaignParticipant) {
        // Without a signed NDA the NDA screen opens, and its result goes to ndaActivityResult. If
        // the campaign object has no NDA URL, the fixed path template is passed instead.
        if (!KmmThinkerDataManager.hasSignedProjectNDA(participant.campaign, participant)) {
            val campaignObject = KmmThinkerDataManager.getCampaignObject(participant.objectId)
            ndaActivityResult.launch(
                NDAActivity.getIntent(
                    this,
                    campaignObject?.objectId,
                    campaignObject?.NDAType,
                    campaignObject?.NDAUrl ?: "/nda/:projectId/:userId",
                    participant.objectId,
                    null,
                    null,
                    requestCode = 32234
                )
            )
        }
        else {
            // With a signed NDA, forum identities are set up before the forum section list opens
            // in a new task with the campaign id. For the environment, debug is checked before
            // staging, and anything else is production.
            KmmIdentityManager
            .initForumIdentities(
                if (KotlinUtils.isNEXON()) KmmPlatformType.NEXON else KmmPlatformType.MTK,
                KmmSystemType.APP,
                if (KotlinUtils.isDEBUG()) KmmEnvironmentType.DEBUG else if (KotlinUtils.isStaging()) KmmEnvironmentType.STAGING else KmmEnvironmentType.PROD,
                User.getCurrentUser().objectId,
                presenter.participant,
                presenter.participant?.campaign?.objectId)

            val intent = Intent(this, ForumSectionListActivity::class.java)
            intent.putExtra("campaignId", presenter.participant?.campaign?.objectId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    override fun setTab(activeTaskCount: Int, announcementNewCount: Int) {
        // Runs once per existing tab and inflates a fresh custom view each time. An index other
        // than 0 or 1 throws IllegalArgumentException, and it does so inside the UI-thread block.
        repeat (binding.tlNavigation.tabCount) { index ->
            val customTabLayout = layoutInflater.inflate(R.layout.view_my_project_tab, null)
            val textViewTabTitle = customTabLayout.findViewById<TextView>(R.id.tv_tab_title)
            val layoutTabCount = customTabLayout.findViewById<MTKRoundCornerLayout>(R.id.tv_tab_count_layout)
            val textViewTabCount = customTabLayout.findViewById<TextView>(R.id.tv_tab_count_label)

            runOnUiThread {
                when(index) {
                    0 -> {
                        textViewTabTitle.text = getString(R.string.common_text_tasks)
                        layoutTabCount.changeBGColorTo(resources.getColor(R.color.mtk_common_base3GrayColor, theme))
                        textViewTabCount.text = "0"
                        // The task badge defaults to gray "0"; a positive count turns it primary
                        // and shows the number, e.g. 4 shows "4".
                        if (activeTaskCount > 0) {
                            layoutTabCount.changeBGColorTo(resources.getColor(R.color.mtk_common_primaryColor, theme))
                            textViewTabCount.text = activeTaskCount.toString()
                        }
                    }
                    1 -> {
                        textViewTabTitle.text = getString(R.string.common_text_news)
                        // Without a participant id, this tab gets only its title. If
                        // announcementNewCount is greater than 0, the badge turns primary and
                        // shows "N". Otherwise it stays gray with the number of available
                        // announcements, e.g. 0 new and 3 available shows "3".
                        presenter.participant?.objectId?.let { participantId ->
                            layoutTabCount.changeBGColorTo(resources.getColor(R.color.mtk_common_base3GrayColor, theme))
                            textViewTabCount.text = "0"
                            val campaignAnnouncements = KmmThinkerDataManager.getAvailableAnnouncements(participantId)
                            if (announcementNewCount > 0) {
                                layoutTabCount.changeBGColorTo(resources.getColor(R.color.mtk_common_primaryColor, theme))
                                textViewTabCount.text = "N"
                            }
                            else {
                                textViewTabCount.text = campaignAnnouncements.size.toString()
                            }
                        }
                    }
                    else -> { throw IllegalArgumentException("Invalid navigation position") }
                }
                customTabLayout.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                binding.tlNavigation.getTabAt(index)?.customView = customTabLayout
                // Recolors the titles after each custom view is attached, so the fresh views
                // reflect the current position.
                setTabTitleColor()
            }
        }
    }

    override fun willHandlePushNotification(pushObject: KmmPushNotification?): Boolean {
        // Every push is declined by this screen.
        return false
    }

    private fun setTabTitleColor() {
        // Only tabs 0 and 1 are colored. The active one gets the primary color and the other the
        // base text color; tabs without a custom view are skipped by the safe calls.
        binding.tlNavigation.getTabAt(0)?.customView?.findViewById<TextView>(R.id.tv_tab_title)?.setTextColor(
            ContextCompat.getColor(this, if(currentAdapterPosition == 0) R.color.mtk_common_primaryColor else R.color.mtk_common_baseTextColor)
        )
        binding.tlNavigation.getTabAt(1)?.customView?.findViewById<TextView>(R.id.tv_tab_title)?.setTextColor(
            ContextCompat.getColor(this, if(currentAdapterPosition == 1) R.color.mtk_common_primaryColor else R.color.mtk_common_baseTextColor)
        )
    }

    /**
     * Data Pull-to-Refresh 로 데이터를 불러오는 경우
     */
    fun onRefresh() {
        presenter.loadItems(true)
    }

    /**
     * Data 는 이미 불러온 상태로 새로고침만 하는 경우
     */
    fun onRefreshWithoutDataFetching() {
        presenter.loadItems(false)
    }

    override fun showProperLoading() {
        // The swipe layouts live in the pager pages, so a lookup can return null before a page
        // exists.
        val refresh = if (currentAdapterPosition == 1) {
            findViewById<SwipeRefreshLayout?>(R.id.srl_refresh_announcement)
        }
        else {
            findViewById<SwipeRefreshLayout?>(R.id.srl_refresh_task)
        }

        // If the page's pull-to-refresh spinner is already running, the toolbar loader is not
        // added. If the layout is missing or idle, the toolbar loader shows.
        refresh?.let {
            if (!refresh.isRefreshing)
                binding.toolbar.showLoadingOnNavigationBar()
        } ?: binding.toolbar.showLoadingOnNavigationBar()
    }

    override fun stopRefreshing() {
        val refresh = if (currentAdapterPosition == 1) {
            findViewById<SwipeRefreshLayout?>(R.id.srl_refresh_announcement)
        }
        else {
            findViewById<SwipeRefreshLayout?>(R.id.srl_refresh_task)
        }

        // Mirrors showProperLoading: an active swipe spinner is stopped and the method returns
        // without touching the toolbar. Otherwise the toolbar loader is hidden.
        refresh?.let {
            if (refresh.isRefreshing) {
                refresh.isRefreshing = false
                return
            }
        }

        binding.toolbar.hideLoadingOnNavigationBar()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {/* Unused */}
    override fun onTabReselected(tab: TabLayout.Tab?) {/* Unused */}
    override fun onTabSelected(tab: TabLayout.Tab?) {/* Unused */}
    override fun onTabUnselected(tab: TabLayout.Tab?) {/* Unused */}
    override fun onPageScrollStateChanged(state: Int) {/* Unused */}

    companion object {
        /**
         * Puts the id and type extras under the keys onCreate reads. CLEAR_TOP reuses an existing
         * instance in the task by clearing the activities above it. type defaults to null and
         * forceRefresh to false.
         */
        fun getIntent(context: Context, campaignId: String?, participantId: String?, type: String? = null, forceRefresh: Boolean = false): Intent {
            return Intent(context, MyProjectActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("EXTRA_CAMPAIGN_ID", campaignId)
                putExtra("EXTRA_PARTICIPANT_ID", participantId)
                putExtra("EXTRA_TYPE", type)
                putExtra("EXTRA_FORCE_REFRESH", forceRefresh)
            }
        }
    }

}
