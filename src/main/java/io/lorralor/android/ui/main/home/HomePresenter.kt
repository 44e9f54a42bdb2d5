package io.lorralor.android.ui.main.home

import io.lorralor.android.model.User
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HomePresenter {

    private val scope = CoroutineScope(Job() + Dispatchers.Default)
    lateinit var view : HomeContract.View
    var participantList : List<KmmCampaignParticipant>? = null

    fun init(){
        // Without a user the app restarts and nothing else runs.
        if(User.getCurrentUser() == null){
            KotlinUtils.restartApp(null)
            return
        }

        User.getCurrentUser()?.let{
            if(it.isAnonymousUser()){
                view.showHomeItemList()
                view.hideBanner()
                view.setupHomeItemGuideAdapter()
                view.hideLoadingIndicator()
            } else {
                view.showBanner()
                view.showHomeItemList()
                view.setupHomeItemHomeAdapter()
                loadItems(false)
            }
        }
    }

    fun loadItems(forceUpdate : Boolean){
        User.getCurrentUser()?.let{
            // Anonymous users get the guide list and never fetch projects, so only the loading
            // indicator is cleared.
            if(it.isAnonymousUser()) {
                view.hideLoadingIndicator()
                return
            }
        }

        // The list is cached: null means never loaded, so an empty result still counts as loaded
        // and is only fetched again on a forced update.
        if(forceUpdate || participantList == null){
            view.showLoadingIndicator()
            scope.launch {
                KmmParseCloud.getMyProjectsDetails(null) { _, parseException ->
                    if(parseException != null){
                        view.hideLoadingIndicator()
                        view.logErrorMessageAndShow(parseException)
                    }else{
                        // Newest campaigns first, then stable-sorted by action status importance
                        var participantList = KmmThinkerDataManager.allParticipants
                            ?.sortedByDescending { participant -> participant.campaign?.startDate?.epoch }
                            ?.sortedBy { KmmProjectParser().participantActionStatusFor(it).importance }
                        // Stored before posting to the main thread so that setUpView reads the new
                        // list.
                        this@HomePresenter.participantList = participantList
                        // The fetch runs on the Default dispatcher, so view updates are posted to
                        // the main thread.
                        Util.runOnMainThread {
                            setUpView()
                            view.hideLoadingIndicator()
                        }
                    }
                }
            }
        }else{
            setUpView()
            view.hideLoadingIndicator()
        }

    }

    internal fun setUpView(){
        // Null and empty both show the no-results state.
        if(!this.participantList.isNullOrEmpty()){
            view.showProjectLabel()
            view.hideNoResultsFound()
            view.showHomeItemList()
        }else{
            view.showNoResultsFound()
            view.hideHomeItemList()
        }
        view.refreshRecyclerView()
    }

    fun onGuideItemClick(index : Int){
        // Guide positions run from 1 to 6, and any other index is ignored. Positions 2 and 6 both
        // open profile building.
        when(index){
            1 -> view.startEmailInput()
            2 -> view.onSelectedBuildProfile()
            3 -> view.startHowToGigs()
            4 -> view.startHowToInterview()
            5 -> view.startPrivacy()
            6 -> view.onSelectedBuildProfile()
        }
    }

    fun bannerRefreshForScreenNameChange() {
        // The view may not be attached yet, and touching an uninitialized lateinit would throw.
        if(::view.isInitialized) view.setupBannerGuideAdapter()
    }
}
