/*
 * Shows a filtered list of gigs from the shared cache `KmmThinkerDataManager.allGigData`, which is
 * keyed by category names such as "available", "applied", "recommended", "otherRegion" and
 * "internalGigs". `refreshGigs` reloads the seen-gig ids from preferences and fetches through
 * `MTKDataManager` when the cache is empty or a refresh is forced. `sortGigsAndReload` then builds
 * the list for `currentFilter` and submits it to `GigListAdapter`. Each item is tagged applied,
 * seen or new from `didIApplied` and the seen ids. A choice in the bottom sheet calls back into
 * `onClickFilter`, which redraws from the cache without fetching, and the detail screen's result
 * code decides whether to refresh, switch navigation or restart.
 */
package io.lorralor.android.ui.main.gig

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.lorralor.android.R
import io.lorralor.android.databinding.FragmentNewGigsBinding
import io.lorralor.android.manager.AnalyticsManager
import io.lorralor.android.manager.MTKDataManager
import io.lorralor.android.ui.gig.detail.GigDetailActivity
import io.lorralor.android.ui.main.MainActivity
import io.lorralor.sdk.common.manager.PreferenceManager
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmCampaignGig

class GigsFragment : Fragment(),
    SwipeRefreshLayout.OnRefreshListener,
    GigsBottomSheetDialogFragment.GigsFilterListener {
    companion object {
        private val TAG = GigsFragment::class.java.simpleName
    }

    /**
     * Set after the first `onViewCreated`, so a later view creation on the same fragment instance
     * does not force a fetch.
     */
    private var isLoaded: Boolean = false
    private var linearLayoutManager: LinearLayoutManager? = null
    private var adapter: GigListAdapter? = null
    lateinit var binding: FragmentNewGigsBinding
    private var bottomSheetDialog: BottomSheetDialogFragment? = null
    /**
     * Ids read from preferences under "gigs_seen"/"seen_gig". When nothing is stored it stays
     * null, and every gig then counts as unseen.
     */
    private var seenGigs: List<String>? = null

    private var availableGigList: List<KmmCampaignGig>? = null
    private var appliedGigList: List<KmmCampaignGig>? = null
    private var recommendedGigList: List<KmmCampaignGig>? = null
    private var otherRegionsGigList: List<KmmCampaignGig>? = null

    /**
     * Decides which list `sortGigsAndReload` submits. It starts at `allGigs`, matching the title
     * set in `onCreateView`.
     */
    private var currentFilter: GigFilter = GigFilter.allGigs


    /**
     * Registered as a field initializer so the launcher exists before the fragment starts, as
     * AndroidX requires for activity-result registration.
     */
    private val gigDetailActivityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.resultCode) {
            Activity.RESULT_OK -> refreshGigs(false)
            // Result code 12335 stores the returned gig id under "cache_gig_id" and asks
            // `MainActivity` to select navigation index 3. If the result carries no id, nothing
            // happens and no refresh runs.
            12335 -> {
                val gigId = result.data?.getStringExtra("EXTRA_GIG_ID")
                gigId?.let {
                    PreferenceManager.getInstance(requireContext())
                        .putString("gigs_seen", "cache_gig_id", it)
                    (context as? MainActivity)?.onSelectedNavigation(3)
                }
            }

            // Result code 12337 restarts the app through `MainActivity` instead of refreshing the
            // list.
            12337 -> {
                (activity as? MainActivity)?.restartApp()
            }

            else -> refreshGigs(false)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentNewGigsBinding.inflate(layoutInflater)
        linearLayoutManager = LinearLayoutManager(context)
        binding.homeRecyclerView.layoutManager = linearLayoutManager
        // This fragment is the swipe listener, so a pull calls `onRefresh` and forces a fetch.
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        // init filter
        binding.gigsFilterTitle.text = getString(R.string.common_text_all_projects)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseCrashlytics.getInstance().setCustomKey("lastFragment", TAG)
        // The sheet receives this fragment as its `GigsFilterListener`, so a choice made there
        // arrives in `onClickFilter`.
        bottomSheetDialog = GigsBottomSheetDialogFragment(this)
        binding.gigsFilterContainer.setOnClickListener {
            Util.addHaptic(it)
            bottomSheetDialog?.show(requireActivity().supportFragmentManager, "")
        }
        setupRecyclerView()
        // The first view creation passes force = true. Later ones pass false and reuse the cache
        // if it is present.
        refreshGigs(!isLoaded)
        isLoaded = true
        // Reads the same preference key that `refreshGigs` reads, so `seenGigs` is reloaded even
        // when `refreshGigs` skipped it.
        updateSeenGigs()
    }

    override fun onResume() {
        super.onResume()
        // When the shared flag is set, a forced fetch runs and the flag is cleared, so later
        // resumes do not fetch again.
        if (KmmThinkerDataManager.forceRefreshGigFragment) {
            onRefresh()
            KmmThinkerDataManager.forceRefreshGigFragment = false
        }
    }

    override fun onRefresh() {
        refreshGigs(true)
    }

    fun showLoadingIndicator() {
        // During a pull-to-refresh the swipe spinner is already visible, so the activity's
        // progress bar is shown only for other loads.
        if (!binding.swipeRefreshLayout.isRefreshing) {
            (context as? MainActivity)?.showProgressBar()
        }
    }

    fun hideLoadingIndicator() {
        // Clears both indicators, whichever one was shown.
        binding.swipeRefreshLayout.isRefreshing = false
        (context as? MainActivity)?.hideProgressBar()
    }

    private fun setupRecyclerView() {
        // Ignores the callback's second argument and opens the detail screen for the gig id
        // through the launcher, so its result reaches the handler above.
        adapter = GigListAdapter(requireContext()) { gigId, _ ->
            val intent = GigDetailActivity.getIntent(
                requireContext(),
                1,
                "",
                gigId,
                null
            )
            gigDetailActivityResultLauncher.launch(intent)
        }
        binding.homeRecyclerView.adapter = adapter
    }

    private fun refreshGigs(force: Boolean) {
        // Seen ids are reloaded only while attached; otherwise the previous `seenGigs` stay in
        // use.
        if (activity != null) {
            val cachedSeenGigs = PreferenceManager.getInstance(requireActivity())
                .getStringArrayValues("gigs_seen", "seen_gig")
            seenGigs = cachedSeenGigs?.toList()
        }

        // Fetches only when the cache is empty or force is set, rebuilding and hiding loading in
        // the callback. Otherwise it rebuilds at once from the cache.
        if (KmmThinkerDataManager.allGigData == null || force) {
            showLoadingIndicator()
            MTKDataManager.Shared.fetchGigs {
                sortGigsAndReload()
                hideLoadingIndicator()
            }
        } else {
            sortGigsAndReload()
            hideLoadingIndicator()
        }
    }

    private fun sortGigsAndReload() {
        val params = KmmThinkerDataManager.allGigData
        // With no cache the spinner stops, but the adapter keeps whatever it showed before.
        if (params == null) {
            binding.swipeRefreshLayout.isRefreshing = false
            return
        }
        // Collects available, recommended and otherRegion in that order. Applied gigs are stored
        // but not added here.
        val allGigs = mutableListOf<KmmCampaignGig>()
        // Each category replaces its previous list field, so an empty or missing category
        // clears the gigs shown under its own filter.
        availableGigList = params["available"]
        availableGigList?.let {
            allGigs.addAll(it)
        }
        appliedGigList = params["applied"]
        recommendedGigList = params["recommended"]
        recommendedGigList?.let {
            allGigs.addAll(it)
        }
        otherRegionsGigList = params["otherRegion"]
        otherRegionsGigList?.let {
            allGigs.addAll(it)
        }

        when (currentFilter) {
            GigFilter.allGigs -> {
                // Internal gigs appear only under `allGigs`, and only those passing
                // `shouldShowAsInternalGig`. They are inserted at index 0 in their own order; for
                // example, available [A,B] plus internal [I] gives [I,A,B].
                params["internalGigs"]?.takeIf { it.isNotEmpty() }?.let { internalGigs ->
                    val displayInternalGigs = internalGigs.filter {
                        KmmThinkerDataManager.shouldShowAsInternalGig(it)
                    }
                    if (displayInternalGigs.isNotEmpty()) {
                        allGigs.addAll(0, displayInternalGigs)
                    }
                }
                adapter?.addDataAndSubmit(buildGigModels(allGigs))
            }

            GigFilter.newGigs -> {
                // Works from the combined list, which excludes internal gigs, and keeps the gigs
                // that are neither seen nor applied.
                val newGigs = allGigs.filter {
                    val objectId = it.objectId
                    val seen = seenGigs?.contains(objectId) ?: false
                    !seen && !KmmThinkerDataManager.didIApplied(objectId!!)
                }
                adapter?.addDataAndSubmit(buildGigModels(newGigs))
            }

            GigFilter.applied -> {
                adapter?.addDataAndSubmit(buildGigModels(appliedGigList))
            }

            GigFilter.recommended -> {
                adapter?.addDataAndSubmit(buildGigModels(recommendedGigList))
            }

            GigFilter.otherRegions -> {
                adapter?.addDataAndSubmit(buildGigModels(otherRegionsGigList))
            }
        }
        // Stops the pull spinner once the chosen list has been submitted.
        binding.swipeRefreshLayout.isRefreshing = false
    }

    private fun buildGigModels(gigs: List<KmmCampaignGig>?): List<GigListAdapter.GigItem> {
        // A null or empty list yields an empty model list, so the adapter shows nothing for that
        // filter.
        if (gigs.isNullOrEmpty()) return emptyList()
        return gigs.map { gig ->
            val item = GigListAdapter.GigItem(gig)
            val objectId = gig.objectId
            val isApplied = KmmThinkerDataManager.didIApplied(objectId!!)
            // Applied takes precedence over seen: a gig that is both applied and seen gets
            // `GIG_STATUS_APPLIED`.
            item.gigStatus = if (isApplied) {
                GigListAdapter.GIG_STATUS_APPLIED
            } else {
                val isSeen = seenGigs?.contains(objectId) ?: false
                if (isSeen) GigListAdapter.GIG_STATUS_SEEN else GigListAdapter.GIG_STATUS_NEW
            }
            item
        }
    }

    /**
     * Sets the title and analytics label for the chosen filter, then redraws from cached data
     * without fetching, using the `seenGigs` from the last load.
     */
    override fun onClickFilter(filter: GigFilter) {
        currentFilter = filter
        if (filter == GigFilter.allGigs) {
            binding.gigsFilterTitle.text = getString(R.string.common_text_all_projects)
            AnalyticsManager.getInstance(activity).filterGig("default")
        } else if (filter == GigFilter.newGigs) {
            binding.gigsFilterTitle.text = getString(R.string.common_text_new_gigs)
            AnalyticsManager.getInstance(activity).filterGig("new")
        } else if (filter == GigFilter.applied) {
            binding.gigsFilterTitle.text = getString(R.string.common_text_applied_gigs)
            AnalyticsManager.getInstance(activity).filterGig("applied")
        } else if (filter == GigFilter.otherRegions) {
            binding.gigsFilterTitle.text = getString(R.string.common_text_other_regions)
            AnalyticsManager.getInstance(activity).filterGig("otherRegion")
        } else if (filter == GigFilter.recommended) {
            binding.gigsFilterTitle.text = getString(R.string.common_text_recommended)
            AnalyticsManager.getInstance(activity).filterGig("recommended")
        }
        bottomSheetDialog!!.dismiss()
        sortGigsAndReload()
    }

    /**
     * Needs the fragment attached because of `requireContext`. A missing stored value leaves
     * `seenGigs` null.
     */
    private fun updateSeenGigs() {
        val cachedSeenGigs =
            PreferenceManager.getInstance(requireContext())
                .getStringArrayValues("gigs_seen", "seen_gig")
        seenGigs = cachedSeenGigs?.toList()
    }
}
