/*
 * Runs one survey section either as a vertical list of question cells with a single confirm
 * button, or as a horizontal pager driven by previous, next, skip and done buttons, chosen by the
 * presenter's scroll type. onCreate creates the presenter from the launch intent. On a fresh start
 * the presenter loads the questions; after recreation the saved question id and position are
 * restored and the views are rebuilt at once. The presenter reports back through the contract
 * methods (initViewAndStartSurvey, scrollToPosition and the finish variants). Adapter callbacks,
 * grid results and scroll events write the current question and position back into the presenter
 * and refresh the toolbar progress. Survey content and answers are read from the shared
 * KmmSurveyDataManager.
 */
package io.lorralor.sdk.sectionsurvey.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.custom.MTKKeyboardAppearance
import io.lorralor.sdk.sectionsurvey.databinding.ActivityScrollSurveyBinding
import io.lorralor.sdk.sectionsurvey.listener.OnCellListener
import io.lorralor.sdk.sectionsurvey.ui.adapter.SectionCellAdapter
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.BaseScrollSurveyViewHolder
import io.lorralor.sdk.sectionsurvey.ui.dialog.video.VideoDialogView
import io.lorralor.sdk.sectionsurvey.ui.dialog.voice.VoiceDialogView
import io.lorralor.sdk.sectionsurvey.ui.grid.MtkGridQuestionScrollActivity
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmSurveyValidationManager
import io.lorralor.sharedmodule.model.KmmParseObject
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.utils.KmmSurveyUtil
import java.io.File

class MTKSectionSurveyActivity : MTKBaseSurveyActivity(), MTKSectionSurveyContract.View {

    /**
     * Adapter for vertical-scroll mode only; it stays null in paging mode, so the null-safe calls
     * on it elsewhere do nothing there.
     */
    private var sectionCellAdapter: SectionCellAdapter? = null
    /**
     * Adapter for paging mode, built from the same class with its second argument true; it stays
     * null in vertical mode.
     */
    private var sectionPagerAdapter: SectionCellAdapter? = null
    /**
     * Assigned in initViewAndStartSurvey before either adapter is built, and shared by both
     * adapters for media, picker, permission, preview and grid requests.
     */
    private lateinit var otherViewHolderListener:OnCellListener
    /**
     * Created in initViewAndStartSurvey and reused by every vertical scrollToPosition call; its
     * target is reset each time.
     */
    private var smoothScroller: RecyclerView.SmoothScroller? = null
    private lateinit var presenter: MTKSectionSurveyPresenter
    private lateinit var binding: ActivityScrollSurveyBinding
    /**
     * Set back to false when a voice recording dialog is dismissed.
     */
    var initDialogInProgress = false

    /**
     * Saves state only once the presenter exists. The position is written only when non-null, so
     * getInt on restore falls back to 0 when it was never saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if(this::presenter.isInitialized) {
            outState.putString("currentQuestionId", presenter.currentQuestionId)
            val currentScrollPosition = presenter.currentScrollPosition
            if (currentScrollPosition != null) outState.putInt("currentScrollPosition", currentScrollPosition.toInt())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityScrollSurveyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The toolbar back arrow and the system back button both go through confirmFinishSurvey,
        // so they behave the same way.
        setSupportActionBar(binding.toolbarLayout.toolbar)
        binding.toolbarLayout.toolbar?.setNavigationOnClickListener {
            confirmFinishSurvey()
        }

        // A required survey can't be left by the user, so the back arrow is hidden.
        if (isRequired) {
            binding.toolbarLayout.toolbar?.navigationIcon = null
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // The view is attached before init(intent), so the presenter has its view from its first
        // call onward.
        presenter = MTKSectionSurveyPresenter()
        presenter.view = this
        presenter.init(intent)

        // Fresh start: the loading indicator shows until the presenter, through the contract,
        // calls initViewAndStartSurvey or a finish method.
        if (savedInstanceState == null) {
            binding.toolbarLayout.showLoadingOnNavigationBar()
            presenter.getSurveysQuestions(null)
        } else {
            // Recreation: the data manager still holds the section, so the views are rebuilt
            // straight away instead of reloading questions.
            val section = KmmSurveyDataManager.section
            presenter.currentSectionId = section?.objectId
            presenter.currentQuestionId = savedInstanceState.getString("currentQuestionId")
            initViewAndStartSurvey()

            // This must run after initViewAndStartSurvey, because that method resets
            // currentScrollPosition to 0 in both scroll types.
            presenter.currentScrollPosition = savedInstanceState.getInt("currentScrollPosition")
            val surveyQuestion = KmmSurveyDataManager.getSurveyQuestionWithId(presenter.currentQuestionId)
            Util.runOnMainThread {
               updateProgress(surveyQuestion)
               binding.navigationButtons.setCurrentDataObject(presenter.packType, surveyQuestion)
               presenter.currentScrollPosition?.let { scrollPos ->
                  binding.viewPager.setCurrentItem(scrollPos.toInt(), true)
                  // scrollToPosition adds 1 when section info exists, so 1 is subtracted here to
                  // cancel it. For example, a saved position of 5 gives scrollToPosition(4), which
                  // scrolls back to index 5.
                  scrollToPosition(if (KmmSurveyUtil.hasSectionInfo()) scrollPos.toInt() - 1 else scrollPos.toInt())
               }
               showConfirmButtonIfNeeded()
            }
        }
        // Detects the soft keyboard by comparing the root view height with the visible window
        // frame. For example, a root of 2000 px with a visible frame 1200 px tall gives a
        // difference of 800, which is over 300, so the keyboard counts as shown. This runs on
        // every layout pass, so the same state may be reported many times.
        binding.viewRoot.getViewTreeObserver()?.addOnGlobalLayoutListener {
            val r = Rect()
            binding.viewRoot.getWindowVisibleDisplayFrame(r)
            val heightDiff: Int = binding.viewRoot.getRootView().height - (r.bottom - r.top)
            if (heightDiff > 300) {
                MTKKeyboardAppearance.onShow(true)
            } else {
                MTKKeyboardAppearance.onShow(false)
            }
        }
    }

    /**
     * Listeners registered with MTKKeyboardAppearance are cleared, since the layout observer
     * feeding it ends with this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        MTKKeyboardAppearance.clearListeners()
    }

    override fun onBackPressed() {
        confirmFinishSurvey()
    }

    /**
     * Asks for confirmation only when some question has been engaged. Otherwise the activity
     * finishes straight away; the popup's confirm action also just calls finish.
     */
    private fun confirmFinishSurvey() {
        // A required survey allows no user-initiated exit.
        if (isRequired) return
        var hasToShowCancelConfirmation = false
        if (KmmSurveyDataManager.didEngageAnyQuestions()) hasToShowCancelConfirmation = true
        if (hasToShowCancelConfirmation) {
            MTKPopup().setTitleText(resources.getString(R.string.common_text_are_you_sure))
                .setBodyText(resources.getString(R.string.common_msg_cancel_survey_confirm))
                .setConfirmBlock { finish() }
                .showWithContext(this)
        } else {
            finish()
        }
    }

    /**
     * Builds the UI for the presenter's scroll type. The section is marked in progress only when
     * the presenter has a section id and the section has a sequence number.
     */
    override fun initViewAndStartSurvey() {
        binding.navigationButtons.setLoadingSpinner(false)
        showConfirmButtonIfNeeded()
        updateProgress(null)
        val sectionId = presenter.currentSectionId;
        if(sectionId != null) {
            KmmSurveyDataManager.section?.sectionSequence?.toInt()?.let { sequence ->
                KmmSurveyDataManager.setSectionInProgress(this@MTKSectionSurveyActivity, presenter.packId, sectionId, sequence)
            }
        }
        // Handles media recording only when context, id and output file are all given. "video" and
        // "voice" each open a dialog; any other recording type is ignored.
        otherViewHolderListener = object: OnCellListener {
            override fun recordMedia(
                context: Context?,
                recordingType: String,
                id: String?,
                locale: String?,
                unNativeVideo: File?,
                maxRecordingTimeMils: Int,
                callBack: (String?, String?, String?, Double?) -> Unit
            ) {
                if(context != null && id != null && unNativeVideo != null) {
                    if (recordingType == "video") {
                        val dialog = VideoDialogView(
                            id,
                            unNativeVideo,
                            maxRecordingTimeMils,
                            callBack
                        )
                        dialog.isCancelable = false
                        dialog.show(
                            supportFragmentManager,
                            VideoDialogView.TAG
                        )
                        // Makes the fragment manager add the dialog fragment now, instead of on a
                        // later main-loop pass.
                        supportFragmentManager.executePendingTransactions()
                    } else if (recordingType == "voice") {
                        val dialog = VoiceDialogView(
                            context,
                            id,
                            locale!!,
                            unNativeVideo,
                            maxRecordingTimeMils,
                            callBack
                        )
                        dialog.show()
                        dialog.setOnDismissListener {
                            initDialogInProgress = false
                        }
                    }
                }
            }

            override fun onChoosePictureUpload(
                surveyQuestion: KmmSurveyQuestion,
                mediaType: String,
                callBack: ((List<Map<String, Any>>?) -> Unit)
            ) {
                showImagePicker(surveyQuestion, mediaType, callBack)
            }

            override fun onRequestPermissions(
                requestCode: Int,
                permissions: Array<String>,
                callback: (Boolean) -> Unit
            ){
                requestPermission(requestCode, permissions, callback)
            }

            override fun playVideo(video: File) {
                playPreviewVideo(video)
            }

            // Grid questions are answered in their own activity. The question id and position go
            // out with request code 4997 and come back in onActivityResult, so the matching cell
            // can be redrawn.
            override fun startGridAnswers(item: KmmSurveyQuestion, position:Int) {
                val i = Intent(this@MTKSectionSurveyActivity, MtkGridQuestionScrollActivity::class.java)
                i.putExtra("questionId", item.objectId)
                i.putExtra("position", position)
                startActivityForResult(i, 4997)
            }
        }

        // SNAP_TO_START makes a smooth scroll end with the target question at the top of the list.
        smoothScroller = object : LinearSmoothScroller(this) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }
        when(presenter.scrollType){
            KmmSurveyScrollType.VERTICAL_SCROLL -> {
                presenter.currentScrollPosition = 0
                // Called when a cell reports a change. Video and voice cells are rebound to show
                // their newest state. In invalid-question check mode the guide label is
                // recoloured, but only if the cell's view holder is on screen, since
                // findViewHolderForAdapterPosition gives null otherwise.
                sectionCellAdapter = SectionCellAdapter(this, false, otherViewHolderListener) { surveyQuestion, idx ->
                    presenter.currentQuestionId = surveyQuestion.objectId
                    if (surveyQuestion.questionType == "video" || surveyQuestion.questionType == "voice") {
                        //get the latest update of item
                        sectionCellAdapter?.notifyItemChanged(idx)
                    }
                    if (KmmSurveyDataManager.isInvalidQuestionCheckMode) (binding.rvCellList.findViewHolderForAdapterPosition(idx) as BaseScrollSurveyViewHolder?)?.updateGuideLabelColor(this@MTKSectionSurveyActivity.applicationContext, surveyQuestion)
                    updateProgress(surveyQuestion)
                    showConfirmButtonIfNeeded()

                }
                // The next lines submit the data and turn off change animations, so
                // notifyItemChanged redraws a cell in place without a cross-fade.
                binding.rvCellList.adapter = sectionCellAdapter
                (binding.rvCellList.adapter as? SectionCellAdapter)?.addDataAndSubmit()
                (binding.rvCellList.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

                val linearLayoutManager = LinearLayoutManager(this)
                binding.rvCellList.layoutManager = linearLayoutManager

                // The spinner shown here is cleared by showConfirmButtonIfNeeded or
                // scrollToPosition.
                binding.btnConfirm.setOnClickListener {
                    binding.btnConfirm.showLoadingSpinner()
                    presenter.onClickConfirm()
                }

                // Update the progress once scrolling stops
                binding.rvCellList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // When scrolling stops, the last visible position becomes the saved scroll
                        // position, and the progress follows the question of the first visible
                        // item.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            var firstVisibleItemPosition = (binding.rvCellList.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                            val lastVisibleItemPosition = (binding.rvCellList.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                            presenter.currentScrollPosition = lastVisibleItemPosition
                            if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
                                val surveyItem = sectionCellAdapter?.getItemAtIndex(firstVisibleItemPosition)
                                updateProgress((surveyItem as? SectionCellAdapter.SurveyItem)?.data)
                                val cellListLastPosition = (binding.rvCellList.adapter?.itemCount ?: 0) - 1
                                // The confirm button is rechecked once the first visible item is
                                // the last or second-to-last item. With 10 items (last index 9), a
                                // first visible index of 8 becomes 9 and passes 9 <= 9, while 7
                                // becomes 8 and does not.
                                firstVisibleItemPosition += 1
                                if (cellListLastPosition <= firstVisibleItemPosition) {
                                    showConfirmButtonIfNeeded()
                                }
                            }
                        }
                    }
                })
                binding.toolbarLayout.hideLoadingOnNavigationBar()
            }
            KmmSurveyScrollType.HORIZONTAL_PAGING -> {
                // Paging mode replaces the list with the pager and the navigation buttons.
                binding.rvCellList.visibility = View.GONE
                binding.viewPager.visibility = View.VISIBLE
                binding.navigationButtons.visibility = View.VISIBLE
                presenter.currentScrollPosition = 0;
                // currentQuestionId is updated for any page, but the buttons and progress change
                // only when the event comes from the page currently shown.
                sectionPagerAdapter = SectionCellAdapter(this, true, otherViewHolderListener ){ surveyQuestion, idx ->
                    presenter.currentQuestionId = surveyQuestion.objectId
                    if(binding.viewPager.currentItem == idx) {
                        if (surveyQuestion.questionType == "video" || surveyQuestion.questionType == "voice") {
                            //get the latest update of item
                            sectionPagerAdapter?.notifyItemChanged(idx)
                        }

                        binding.navigationButtons.setCurrentDataObject(presenter.packType, surveyQuestion)
                        updateProgress(surveyQuestion)
                    }
                }
                binding.viewPager.adapter = sectionPagerAdapter
                (binding.viewPager.adapter as? SectionCellAdapter)?.addDataAndSubmit()
                // Swiping is disabled, so pages change only through the navigation buttons or
                // scrollToPosition.
                binding.viewPager.isUserInputEnabled = false

                binding.navigationButtons.setSurveyButtonCallbacks(
                    onClickPreviousButton = { setPagerCurrentItem(binding.viewPager.currentItem - 1) },
                    onClickNextButton = { setPagerCurrentItem(binding.viewPager.currentItem + 1) },
                    onClickSkipButton = { any ->
                        val isLastSurveyItem = KmmSurveyDataManager.isLastSurveyItem(any)
                        if (isLastSurveyItem) {
                            // Skipping on the last survey item submits the section instead of
                            // trying to move past the end.
                            presenter.onClickConfirm()
                        } else setPagerCurrentItem(binding.viewPager.currentItem + 1)
                    },
                    onClickDoneButton = {
                        binding.navigationButtons.setLoadingSpinner(true)
                        presenter.onClickConfirm()
                    }
                )

                // With section info, the first page has no question, so the buttons get null and
                // the title falls back to "1 / total". Otherwise the first data object sets the
                // buttons and the progress.
                if (KmmSurveyUtil.hasSectionInfo()) {
                    binding.navigationButtons.setCurrentDataObject(presenter.packType, null)
                    updateProgress(null)
                } else {
                    binding.navigationButtons.setCurrentDataObject(presenter.packType, KmmSurveyDataManager.dataObjects?.firstOrNull())
                    updateProgress(KmmSurveyDataManager.dataObjects?.firstOrNull())
                }
                binding.toolbarLayout.hideLoadingOnNavigationBar()
            }
            else -> {}
        }
    }

    /**
     * Moves the pager and then updates the position, buttons, current question and progress
     * together. Indexes out of range are ignored, such as -1 from Previous on page 0, and so are
     * items that are not SurveyItem.
     */
    private fun setPagerCurrentItem(newIndex:Int) {
        if(newIndex in 0 until (sectionPagerAdapter?.itemCount ?: 0)) {
            val surveyItem = sectionPagerAdapter?.getItemAtIndex(newIndex) as? SectionCellAdapter.SurveyItem
            if (surveyItem == null) return
            binding.viewPager.setCurrentItem(newIndex, true)
            presenter.currentScrollPosition = newIndex
            binding.navigationButtons.setCurrentDataObject(
                presenter.packType,
                surveyItem.data
            )
            presenter.currentQuestionId = (surveyItem.data as? KmmParseObject)?.objectId
            updateProgress(surveyItem.data)
        }
    }

    /**
     * Acts only on a grid result with RESULT_OK and data; a missing position defaults to 0. Both
     * adapters are notified, and the null one is skipped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 4997 && resultCode == Activity.RESULT_OK && data != null){
            val changedItemId = data.getStringExtra("questionId")
            val position = data.getIntExtra("position", 0)
            val changed = KmmSurveyDataManager.getSurveyQuestionWithId(changedItemId)
            sectionCellAdapter?.notifyItemChanged(position)
            sectionPagerAdapter?.notifyItemChanged(position)
            showConfirmButtonIfNeeded()
            if(presenter.scrollType == KmmSurveyScrollType.HORIZONTAL_PAGING) {
                binding.navigationButtons.setCurrentDataObject(presenter.packType, changed)
            }
            updateProgress(changed)
        }
    }

    /**
     * Paging mode has no confirm button, because the Done navigation button takes its place. Any
     * confirm spinner is cleared in every other case.
     */
    private fun showConfirmButtonIfNeeded() {
        if(presenter.scrollType == KmmSurveyScrollType.HORIZONTAL_PAGING) return

        if (KmmSurveyDataManager.canShowConfirmButtonOnScrollSurvey()) {
            showConfirmButton()
        } else {
            hideConfirmButton()
        }
        binding.btnConfirm.hideLoadingSpinner()
    }

    /**
     * Passing 0 and 0 to overridePendingTransition right after finish turns off the exit
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }


    /**
     * Interview packs hide the title. A null question shows "1 / total" and leaves the progress
     * bar unchanged. Otherwise the title uses the closest question's number, and the bar shows
     * valid answers divided by total times 100, cut to an int; for example, 3 of 12 gives 25. If
     * no closest question is found, nothing changes.
     */
    fun updateProgress(question: Any?) {
        val totalQuestionCountNumber = KmmSurveyDataManager.getAllQuestionCount()
        if ("interview" == presenter.packType) {
            supportActionBar?.setDisplayShowTitleEnabled(false)
        } else if (question == null) {
            supportActionBar?.setDisplayShowTitleEnabled(true)
            binding.toolbarLayout.setTitleText("1 / $totalQuestionCountNumber")
        } else {
            val closestQuestion = KmmSurveyDataManager.getClosestQuestion(question) ?: return
            supportActionBar?.setDisplayShowTitleEnabled(true)
            val questionNumber = closestQuestion.questionNumber
            binding.toolbarLayout.setTitleText("$questionNumber / $totalQuestionCountNumber")

            var progress = KmmSurveyValidationManager.validAnswerObjectCount().toFloat() / totalQuestionCountNumber.toFloat() * 100
            binding.toolbarLayout.setProgressIndicatorProgress(progress.toInt())
        }
    }

    /**
     * Clears the loading spinners left by a confirm or done tap, then moves to the given question.
     */
    override fun scrollToPosition(idx: Int) {
        if(presenter.scrollType == KmmSurveyScrollType.VERTICAL_SCROLL) {
            binding.btnConfirm.hideLoadingSpinner()
        } else {
            binding.navigationButtons.setLoadingSpinner(false)
        }
        binding.btnConfirm.hideLoadingSpinner()

        var idx = idx
        // The section info item sits in front of the questions, so question index 2 maps to
        // adapter index 3.
        if (KmmSurveyUtil.hasSectionInfo()) {
            idx += 1
        }

        if(presenter.scrollType == KmmSurveyScrollType.HORIZONTAL_PAGING) {
            binding.viewPager.setCurrentItem(idx, true)
            binding.viewPager.adapter?.notifyItemChanged(idx)
        } else {
            // The target cell is also notified so it rebinds and shows its current state once it
            // is reached.
            smoothScroller?.targetPosition = idx
            binding.rvCellList.layoutManager?.startSmoothScroll(smoothScroller)
            binding.rvCellList.adapter?.notifyItemChanged(idx)
        }
    }


    /**
     * In-app packs only show a success toast. Other packs return the completion id and pack id
     * with RESULT_OK. In both cases the completion data and the in-progress section record are
     * cleared before finishing.
     */
    override fun finishSectionSurveys(completionId: String)  {
        if ("inapp" == presenter.packType) {
            Util.showToastMessage(
                this@MTKSectionSurveyActivity,
                resources.getString(R.string.patcher_msg_successfully_submitted),
                true
            )
        } else {
            val resultIntent = Intent()
            resultIntent.putExtra("surveyCompletionId", completionId)
            resultIntent.putExtra("surveyPackId", presenter.packId);
            setResult(Activity.RESULT_OK, resultIntent)
        }
        KmmSurveyDataManager.resetCompletionClass()
        KmmSurveyDataManager.removeSectionInProgress(this@MTKSectionSurveyActivity, presenter.packId)
        finish()
    }

    /**
     * Shows the error and finishes. The completion data is reset, but the in-progress section
     * record is kept, unlike on success.
     */
    override fun finishSurveyWithError(e: Throwable) {
        Util.showToastMessage(
            this@MTKSectionSurveyActivity,
            e.message,
            true
        )
        // finish anyway
        KmmSurveyDataManager.resetCompletionClass()
        finish()
    }

    /**
     * An empty answer list counts as no answer. RESULT_OK is set in both cases, with the answer
     * extras added only when there is an answer.
     */
    override fun finishInterviewQuestion(answer: List<Any>?)  {
        val resultIntent = Intent()
        val result = if(answer != null && answer.isEmpty()) null else answer
        if(result != null) {
            resultIntent.putExtra("interview_result_answer", result as ArrayList<*>)
            resultIntent.putExtra("interview_result_type", "surveyQuestion")
        }
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun showLoadingIndicator(){
        binding.toolbarLayout.showLoadingOnNavigationBar()
    }

    override fun hideLoadingIndicator(){
        binding.toolbarLayout.hideLoadingOnNavigationBar()
    }

    /**
     * VISIBLE and INVISIBLE only toggle whether the button is drawn; its layout space stays in
     * place.
     */
    fun showConfirmButton() {
        binding.btnConfirm.visibility = View.VISIBLE
    }

    fun hideConfirmButton() {
        binding.btnConfirm.visibility = View.INVISIBLE
    }

    companion object {
        /**
         * Builds the launch intent. packType defaults to "survey", and the scroll type is stored
         * by its ordinal, so the reader must map it back by ordinal. The optional ids are added
         * only when non-null, and FLAG_ACTIVITY_CLEAR_TOP is always set.
         */
        fun getIntent(
            context: Context, packType: String?, participantId: String? = null, surveyPackId: String? = null,
            surveySectionIdInProgress: String? = null, surveyQuestionId: String? = null, scrollType: KmmSurveyScrollType? = KmmSurveyScrollType.HORIZONTAL_PAGING,
            // When true, the activity blocks user-initiated exit.
            isRequired: Boolean = false
        ): Intent {
            return Intent(context, MTKSectionSurveyActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("packType", packType ?: "survey")
                putExtra("EXTRA_SCROLL_TYPE", scrollType!!.ordinal)
                participantId?.let { putExtra("EXTRA_PARTICIPANT_ID", it) }
                surveyPackId?.let { putExtra("EXTRA_SURVEYPACK_ID", it) }
                surveySectionIdInProgress?.let { putExtra("EXTRA_SURVEY_SECTION_ID_IN_PROGRESS", it) }
                surveyQuestionId?.let { putExtra("EXTRA_SURVEYQUESTION_ID", it) }
                putExtra("EXTRA_IS_REQUIRED", isRequired)
            }
        }
    }

    /**
     * Read from the current intent on each access. It defaults to false when the extra is absent
     * and gates both exit paths and the toolbar back arrow.
     */
    private val isRequired: Boolean
        get() = intent.getBooleanExtra("EXTRA_IS_REQUIRED", false)

}
