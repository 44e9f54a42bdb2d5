/*
 * Shows a refreshable list of profile packs and opens the matching questionnaire when a pack is
 * tapped. When the view is created and on each swipe-refresh, the presenter fetches packs inside a
 * main-thread coroutine scope. buildProfilePackModels then turns the packs held by
 * KmmThinkerDataManager into ProfilePack rows for the adapter. Tapping a completed pack checks its
 * redo date first. The survey opens through the result launcher or through startActivityForResult,
 * depending on KotlinUtils.isNEXON(). Both result paths mark the pack completed and rebuild the
 * list, but they only reach the screen once setAdapter has created the adapter.
 */
package io.lorralor.android.ui.main.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.lorralor.android.R
import io.lorralor.android.databinding.FragmentBuildProfileBinding
import io.lorralor.android.manager.MTKBYOUManager
import io.lorralor.android.ui.main.MainActivity
import io.lorralor.android.ui.main.profile.adapter.ProfileBuildAdapter
import io.lorralor.android.ui.main.profile.model.ProfilePack
import io.lorralor.android.ui.question.normal.QuestionActivity
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.Util
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sharedmodule.manager.KmmProfileSurveyManager
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmProfilingQuestionPack
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.showErrorSnackBar

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BuildProfileFragment: Fragment(), BuildProfileContract.View, OnRefreshListener {
    /**
     * Stays false until the first fetch in onViewCreated succeeds, so that fetch is called with
     * true and fetches for later recreated views are called with false.
     */
    private var isLoaded = false
    private val presenter by lazy { BuildProfilePresenter() }
    /**
     * Assigned in onCreateView, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentBuildProfileBinding
    /**
     * Stays null until setAdapter runs with a non-null context, so earlier rebuild calls through
     * adapter?. do nothing.
     */
    private var adapter: ProfileBuildAdapter? = null
    /**
     * Runs on the Main dispatcher, so code after a suspending fetch can touch views directly.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Main)

    /**
     * Registered as a property initializer, because the Activity Result API requires registration
     * before the fragment is started. It receives results from the section survey opened in NEXON
     * mode.
     */
    val profileSurveyResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result?.resultCode == Activity.RESULT_OK) {
                // A RESULT_OK without a surveyPackId extra leaves both the completion state and
                // the list unchanged.
                result.data?.getStringExtra("surveyPackId")?.let {
                    KmmThinkerDataManager.updateCompletedProfilePack(it)
                    adapter?.addHeaderAndSubmit(buildProfilePackModels())
                }
            } else {
                // Any other result still rebuilds the rows from the stored data.
                adapter?.addHeaderAndSubmit(buildProfilePackModels())
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's own layoutInflater and does not attach the view to
        // container.
        binding = FragmentBuildProfileBinding.inflate(layoutInflater)
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        return binding.root
    }

    override fun onRefresh() {
        scope.launch {
            kotlin.runCatching {
                // Swipe-refresh always calls the fetch with true.
                presenter.fetchProfilePacks(true)
            }.onFailure {
                binding.swipeRefreshLayout.isRefreshing = false
                requireActivity().showErrorSnackBar(it, true, null)
            }.onSuccess {
                // Rebuild failures are caught on their own, so they are reported without being
                // mistaken for fetch errors.
                runCatching {
                    adapter?.addHeaderAndSubmit(buildProfilePackModels())
                    // The swipe spinner is stopped after a successful fetch and rebuild, or when the fetch fails.
                    binding.swipeRefreshLayout.isRefreshing = false
                }.onFailure {
                    requireActivity().showErrorSnackBar(it, true, null)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Records this fragment's class name as the last fragment shown, for crash reports.
        FirebaseCrashlytics.getInstance().setCustomKey("lastFragment", TAG)
        // Set before any fetch so the presenter's calls back into this view reach this fragment.
        presenter.view = this
        // Shows the activity's progress bar only when the swipe spinner is not already turning.
        showLoadingIndicator()
        scope.launch {
            runCatching {
                presenter.fetchProfilePacks(!isLoaded)
            }.onFailure {
                KmmCommonUtil.invokeFirebaseErrorCallback(it)
                hideLoadingIndicator()
                // Leaving here skips setAdapter, so a failed fetch never installs an empty list.
                return@launch
            }

            runCatching {
                // Set before the rows are built, so a later view recreation fetches with false
                // even if building fails.
                isLoaded = true
                setAdapter(buildProfilePackModels())
                hideLoadingIndicator()
            }.onFailure {
                KmmCommonUtil.invokeFirebaseErrorCallback(it)
                hideLoadingIndicator()

            }
        }

    }

    /**
     * Returns an empty list when the stored packs are null or empty. Otherwise it maps each pack
     * to a row holding its id, type, title, description and completion flag.
     */
    private fun buildProfilePackModels(): List<ProfilePack> {

        val profileQuestionPacks = KmmThinkerDataManager.getProfileQuestionPacks()
        var profilePackList: List<ProfilePack>? = null
        if (!profileQuestionPacks.isNullOrEmpty()) {
            profilePackList = profileQuestionPacks.map { profilePack ->
                val packType = if (KotlinUtils.isNEXON()) {
                    when (profilePack) {
                        is KmmSurveyPack -> profilePack.profilePackType
                        is KmmProfilingQuestionPack -> profilePack.name
                        else -> ""
                    }
                } else (profilePack as KmmProfilingQuestionPack).name

                // The completed-id list is read again for each pack, and a null or empty list
                // marks the pack as not completed.
                val isCompleted = KmmThinkerDataManager.getCompletedProfilePackIds().let {
                    if (it.isNullOrEmpty()) false else it.contains(profilePack.objectId)
                }

                val title = when (profilePack) {
                    is KmmSurveyPack ->  profilePack.localizedTitle
                    is KmmProfilingQuestionPack -> profilePack.getLocalizedPackName()
                    else -> ""
                }

                val description = when (profilePack) {
                    is KmmSurveyPack ->  profilePack.getLocalizedDescription()
                    is KmmProfilingQuestionPack -> profilePack.getLocalizedDescription()
                    else -> ""
                }
                // A null objectId or packType throws NullPointerException; in onViewCreated and
                // onRefresh, runCatching catches it.
                ProfilePack(profilePack.objectId!!, packType!!, title, description, isCompleted, null)
            }
        }
        return profilePackList.orEmpty().toList()
    }

    fun setAdapter(profilePackList: List<ProfilePack>) {
        // Does nothing while the fragment has no context, and in that case adapter stays null.
        context?.let { activityContext ->
            adapter = ProfileBuildAdapter(activityContext) { selectedItem ->
                if (selectedItem.isCompleted) scope.launch {
                    (activity as MainActivity).showProgressBar()
                    // Completed packs need their redo date looked up inside the scope; packs not
                    // yet completed open straight away.
                    val profilePackId = selectedItem.objectId
                    // The date is in seconds since the epoch, because it is compared with
                    // Date().time / 1000. A null date means the pack can be redone at once.
                    val profilePackRedoDate = KmmThinkerDataManager.nextProfileRedoDateInLong(profilePackId, KotlinUtils.isNEXON())
                    (activity as MainActivity).hideProgressBar()
                    profilePackRedoDate?.let {
                        // For example, a redo date of 1_700_000_100 against a current time of
                        // 1_700_000_000 shows the date popup, and its confirm button starts the
                        // survey only in debug builds.
                        if (it > (Date().time / 1000.toLong())) {
                            //if the pack redo date is greater than current date-time show the popup
                            val value = SimpleDateFormat(Util.getDateFormat("MMM dd yyyy"))
                                .format(Date(it * 1000.toLong()))
                            // The redo date, formatted with the localized "MMM dd yyyy" pattern,
                            // is placed into the localized message.
                            val msg = String.format(getString(R.string.common_msg_you_profile_update_duration), value)
                            MTKPopup().setBodyText(msg)
                                .setConfirmBlock {
                                    if(KotlinUtils.isDEBUG()) startProfileQuestionActivity(selectedItem)
                                }
                                .show(requireActivity().supportFragmentManager, "")
                        } else {
                            // Once the redo date has passed, the user must confirm before the pack
                            // is redone; tapping outside closes the popup.
                            val title = getString(R.string.common_text_are_you_sure)
                            val bodyText = getString(R.string.android_profile_msg_already_completed_re_do)
                            val confirmText = getString(R.string.common_text_proceed)
                            MTKPopup().setTitleText(title)
                                .setBodyText(bodyText)
                                .setConfirmButtonText(confirmText)
                                .setDismissOnOutSideTap(true)
                                .setConfirmBlock { startProfileQuestionActivity(selectedItem) }
                                .show(requireActivity().supportFragmentManager, "")
                        }
                    } ?: kotlin.run { startProfileQuestionActivity(selectedItem) }
                } else startProfileQuestionActivity(selectedItem)
            }
            binding.rvBuildProfile.adapter = adapter
            adapter?.addHeaderAndSubmit(profilePackList)
        }

    }

    //Checks and shows the conversion dialog, if needed
    //If positive button is clicked, then profile build pack activity is called
    //The scroll style is taken from the profile's survey pack
    fun startProfileQuestionActivity(selectedItem: ProfilePack?) {
        // A null item returns without showing the dialog.
        selectedItem ?: return
        context?.let {
            // The survey opens only when the dialog callback passes true.
            MTKBYOUManager.showConversionDialogueIfNeeded(context = it) { startSurvey ->
                if (startSurvey) {
                    val profileSurveyPack = KmmProfileSurveyManager.getProfileSurveyPack(selectedItem.objectId)
                    // The selected pack is stored in KmmSurveyDataManager before either activity
                    // is started.
                    KmmSurveyDataManager.setSurveyPack(pack = profileSurveyPack)
                    if (KotlinUtils.isNEXON()) {
                        val intent = MTKSectionSurveyActivity.getIntent(
                            context = it,
                            packType = "profile",
                            surveyPackId = selectedItem.objectId,
                            scrollType = profileSurveyPack?.scrollType!!
                        )
                        // The result comes back to profileSurveyResult, not to onActivityResult.
                        profileSurveyResult.launch(intent)
                    }
                    else {
                        val intent = Intent(it, QuestionActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.putExtra("type", 20)
                        intent.putExtra("profilingQuestionPackId", selectedItem.objectId)
                        intent.putExtra("packName", selectedItem.title)
                        // Request code 5555 is the value that onActivityResult matches to
                        // recognise this questionnaire's result.
                        startActivityForResult(intent, 5555)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from request 5555 that carries data updates completion; any other
        // result changes nothing.
        if (requestCode == 5555 && resultCode == Activity.RESULT_OK && data != null) {
            val profilePackId = data.getStringExtra("profilingQuestionPackId")
            profilePackId?.let {
                KmmThinkerDataManager.updateCompletedProfilePack(it)
                adapter?.addHeaderAndSubmit(buildProfilePackModels())
            }
        }
    }

    override fun showLoadingIndicator() {
        if (!binding.swipeRefreshLayout.isRefreshing) {
            (context as? MainActivity)?.showProgressBar()
        }
    }

    override fun hideLoadingIndicator() {
        // Stops both indicators, whichever one showLoadingIndicator started.
        binding.swipeRefreshLayout.isRefreshing = false
        (context as? MainActivity)?.hideProgressBar()
    }

    companion object {
        /**
         * This value is written to Crashlytics as the "lastFragment" key.
         */
        private val TAG = BuildProfileFragment::class.java.simpleName
    }
}
