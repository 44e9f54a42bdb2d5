/*
 * Shows either the current user's task applications or their past campaign participations in one
 * sectioned list, picked by an int extra that getIntent puts on the launch intent. onCreate reads
 * that type, sets the toolbar title and calls the matching fetch method, and the swipe-to-refresh
 * listener calls the same method again. Each fetch asks KmmParseCloud for data, and its callback
 * hides the loading indicators, stores the result in a field and then rebuilds the list on the
 * main thread. The list is always one section inside the shared sectionAdapter, which is replaced
 * on each load. isFirstLoading is shared by both fetch paths, so the toolbar spinner appears only
 * for the first load.
 */
package io.lorralor.android.ui.menu.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.databinding.ActivityHistoryBinding
import io.lorralor.android.model.User
import io.lorralor.android.ui.menu.history.adapter.ApplicationHistoryAdapter
import io.lorralor.android.ui.menu.history.adapter.MyProjectHistoryAdapter
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmTaskApplication
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HistoryActivity: BaseActivity(), CoroutineScope {

    /**
     * The getter runs on every read, so each launch gets a context with a brand-new Job rather
     * than one job held by the activity.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    lateinit var binding: ActivityHistoryBinding
    var myParticipants: List<KmmCampaignParticipant>? = null
    var applicationItems: List<KmmTaskApplication>? = null
    /**
     * Set to false by whichever fetch runs first; later loads show only the swipe-refresh
     * indicator.
     */
    private var isFirstLoading = true

    /**
     * Stays 0 until onCreate reads the extra; only APPLICATION or PROJECT leads to a fetch.
     */
    private var type: Int = 0
    private var applicationAdapter: ApplicationHistoryAdapter? = null
    private var projectAdapter: MyProjectHistoryAdapter? = null
    private var sectionAdapter: SectionedRecyclerViewAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        saveCurrentActivity(this)

        setSupportActionBar(binding.actionbarForHistory.toolbar)
        binding.actionbarForHistory.toolbar?.setNavigationOnClickListener { finish() }

        binding.rvHistories.layoutManager = LinearLayoutManager(this)
        sectionAdapter =
            SectionedRecyclerViewAdapter()

        // Detaches the adapter and drops every section before refetching, so the old rows
        // disappear while the new request is in flight.
        binding.swipeRefreshLayout.setOnRefreshListener {
            binding.rvHistories.adapter = null
            sectionAdapter!!.removeAllSections()

            if( type == HistoryActivity.APPLICATION ) {
                fetchApplicationHistories()
            } else if( type == HistoryActivity.PROJECT ) {
                fetchProjectHistories()
            }
        }

        // A missing extra gives -1, which matches neither constant and reaches the finish() in the
        // else branch.
        type = intent.getIntExtra( HistoryActivity.EXTRA_HISTORY_TYPE, -1 )
        // finish() does not end onCreate, so the type checks below still run.
        if( User.getCurrentUser() == null )
            finish()

        if( type == HistoryActivity.APPLICATION ) {
            supportActionBar!!.setTitle( R.string.common_text_application_history )
            fetchApplicationHistories()
        } else if( type == HistoryActivity.PROJECT ) {
            supportActionBar!!.setTitle( R.string.common_text_my_projects )
            fetchProjectHistories()
        } else {
            finish()
        }
    }

    private fun fetchApplicationHistories() {
        if( isFirstLoading ) {
            binding.actionbarForHistory.showLoadingOnNavigationBar()
            isFirstLoading = false
        }

        launch {
            // The callback hides both loading indicators whether or not the call failed. If error
            // and taskApplications are both null, nothing else happens.
            KmmParseCloud.getMyTaskApplications(null) { taskApplications, error ->
                this@HistoryActivity.runOnUiThread {
                    binding.actionbarForHistory.hideLoadingOnNavigationBar()
                    binding.swipeRefreshLayout.isRefreshing = false
                }

                if (error != null) {
                    showErrorSnackBar(this@HistoryActivity, error, true, null)
                } else if (taskApplications != null) {
                    val applications = ArrayList<KmmTaskApplication>()

                    // Keep only applications linked to a campaign
                    for(application in taskApplications) {
                        // Only applications whose campaignGig has a campaign are kept; for
                        // example, 3 results with one null campaignGig leave 2 rows.
                        if (application.campaignGig?.campaign != null)
                            applications.add(application)
                    }

                    this@HistoryActivity.applicationItems = applications

                    Util.runOnMainThread {
                        setUpApplicationHistoryView()
                    }
                }
            }
        }
    }

    /**
     * A non-empty list gets a white background and a cleared adapter before a new section is built
     * from the items. A null or empty list gets the no-argument adapter instead. Either way,
     * exactly one section is added and the sectioned adapter is reattached.
     */
    fun setUpApplicationHistoryView() {
        if( applicationItems != null && applicationItems!!.size != 0 ) {
            binding.swipeRefreshLayout.setBackgroundColor( resources.getColor( R.color.mtk_common_white, theme ) )
            binding.rvHistories.adapter = null
            sectionAdapter?.removeAllSections()

            applicationAdapter = ApplicationHistoryAdapter(this, applicationItems)
        } else {
            applicationAdapter = ApplicationHistoryAdapter(this)
        }

        sectionAdapter?.addSection(applicationAdapter)
        binding.rvHistories.adapter = sectionAdapter
    }

    private fun fetchProjectHistories() {
        // Without a user, the method returns before starting any request.
        if( User.getCurrentUser() == null )
            return

        if( isFirstLoading ) {
            binding.actionbarForHistory.showLoadingOnNavigationBar()
            isFirstLoading = false
        }

        launch {
            KmmParseCloud.getMyHistoricalCampaignParticipants(null) { campaignParticipants, error ->
                this@HistoryActivity.runOnUiThread {
                    binding.actionbarForHistory.hideLoadingOnNavigationBar()
                    binding.swipeRefreshLayout.isRefreshing = false
                }

                if (error != null) {
                    showErrorSnackBar(this@HistoryActivity, error, true, null)
                } else if (campaignParticipants != null) {
                    // Unlike the application path, the participants are stored unfiltered.
                    this@HistoryActivity.myParticipants = campaignParticipants

                    this@HistoryActivity.runOnUiThread {
                        setUpProjectHistoryView()
                    }
                }
            }
        }
    }

    /**
     * Follows the same build steps as setUpApplicationHistoryView, but does not change the
     * background colour.
     */
    fun setUpProjectHistoryView() {
        if( myParticipants != null && !myParticipants!!.isEmpty() ) {
            binding.rvHistories.adapter = null
            sectionAdapter?.removeAllSections()

            projectAdapter = MyProjectHistoryAdapter(this, myParticipants!!)
        } else {
            projectAdapter = MyProjectHistoryAdapter(this)
        }

        sectionAdapter?.addSection(projectAdapter)
        binding.rvHistories.adapter = sectionAdapter
    }

    companion object {
        private const val EXTRA_HISTORY_TYPE = "EXTRA_HISTORY_TYPE"

        /**
         * These are the only values onCreate accepts for EXTRA_HISTORY_TYPE; any other value
         * closes the screen.
         */
        const val APPLICATION = 1
        const val PROJECT = 2

        fun getIntent(context: Context, historyType: Int): Intent {
            val intent = Intent(context, HistoryActivity::class.java)
            // CLEAR_TOP reuses an instance of this activity that is already in the task and clears
            // the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            intent.putExtra(EXTRA_HISTORY_TYPE, historyType)

            return intent
        }
    }
}
