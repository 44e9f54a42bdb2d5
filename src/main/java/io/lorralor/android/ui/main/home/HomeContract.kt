/*
 * Declares the calls a home screen view must support: setting up adapters, showing or hiding its
 * loading, empty, list and banner states, and opening other screens.
 */
package io.lorralor.android.ui.main.home

interface HomeContract {
    //View
    interface View {
        fun setupHomeItemHomeAdapter()
        fun setupHomeItemGuideAdapter()
        fun setupBannerGuideAdapter()
        fun showNoResultsFound()
        fun hideNoResultsFound()
        fun showLoadingIndicator()
        fun hideLoadingIndicator()
        fun showHomeItemList()
        fun hideHomeItemList()
        /**
         * All three ids are nullable and type defaults to null, so implementations must handle
         * missing values.
         */
        fun startMyProject(campaignId: String?, participantId: String?, type: String? = null)
        fun startEmailInput()
        fun startPrivacy()
        fun startHowToInterview()
        fun startHowToGigs()
        fun refreshRecyclerView()
        fun showBanner()
        fun hideBanner()
        fun showProjectLabel()
        fun onSelectedBuildProfile()
        /**
         * Takes any Throwable, so both exceptions and errors can be passed.
         */
        fun logErrorMessageAndShow(e: Throwable)
    }
}
