/*
 * Runs a section-based survey screen. init reads the launch extras and the cached section,
 * getSurveysQuestions loads either a survey section or a single interview question in a background
 * coroutine, and onClickConfirm either scrolls to the first invalid question or submits answers
 * through onFinished. Each request reports back through a callback. State set in init (packType,
 * packId, participantId) and currentSectionId is shared by every later call, so init must run
 * first. view is lateinit, so it must be assigned before any fetch or confirm.
 */
package io.lorralor.sdk.sectionsurvey.ui

import android.app.Activity
import android.content.Intent

import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmSurveyValidationManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.model.KmmSurveySection
import io.lorralor.sharedmodule.utils.showErrorSnackBar

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MTKSectionSurveyPresenter(): CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + Job()
    private var singleQuestionId: String? = null
    private var participantId: String? = null
    var packId: String? = null
        private set
    var packType: String? = null
        private set
    private var section: KmmSurveySection? = null
    var currentSectionId: String? = null
    var currentQuestionId: String? = null
    private var surveySectionInProgress: String? = null
    var currentScrollPosition: Int? = null
    lateinit var view: MTKSectionSurveyContract.View
    var scrollType: KmmSurveyScrollType = KmmSurveyScrollType.HORIZONTAL_PAGING
        private set

    fun init(intent: Intent) {
        this.section = KmmSurveyDataManager.section
        packType = intent.getStringExtra("packType")
        singleQuestionId = intent.getStringExtra("EXTRA_SURVEYQUESTION_ID")
        participantId = intent.getStringExtra("EXTRA_PARTICIPANT_ID")
        packId = intent.getStringExtra("EXTRA_SURVEYPACK_ID")
        // A missing extra reads as 0, and surveyScrollTypeForIntent maps it to a scroll type.
        scrollType = KmmSurveyDataManager.surveyScrollTypeForIntent(intent.getIntExtra("EXTRA_SCROLL_TYPE", 0))
        surveySectionInProgress = intent.getStringExtra("EXTRA_SURVEY_SECTION_ID_IN_PROGRESS")
    }

    /**
     * A null packType, or any type not listed below, does nothing and never notifies the view.
     */
    fun getSurveysQuestions(sectionId: String?) {
        if (packType != null) {
            when (packType) {
                "preSurvey",
                "survey",
                "screener",
                "profile",
                "inapp",
                "postSurvey" -> {
                    val parameters = hashMapOf<String, Any>("id" to KmmIdentityManager.getMyUserId().orEmpty())
                    packId?.let { it -> parameters["packId"] = it }
                    participantId?.let { it -> parameters["participantId"] = it }
                    // An explicit sectionId wins over the in-progress section from the intent. If
                    // both are null, no sectionId key is sent.
                    if (sectionId != null) {
                        parameters["sectionId"] = sectionId
                    } else {
                        surveySectionInProgress?.let { it ->
                            parameters["sectionId"] = it
                        }
                    }
                    launch {
                        KmmSurveyDataManager.getSurveySection(parameters, null) { error ->
                            if (error != null) {
                                (view as Activity).showErrorSnackBar(error, true) {
                                    // The retry reuses the same sectionId argument, so it asks for
                                    // the same section again.
                                    getSurveysQuestions(sectionId)
                                }
                            } else {
                                // This section id is stored so that onFinished later sends it as
                                // "sectionId".
                                currentSectionId = KmmSurveyDataManager.section?.objectId
                                Util.runOnMainThread { view.initViewAndStartSurvey() }
                            }
                        }
                    }
                }
                "interview" -> {
                    val parameters = HashMap<String, Any>()
                    val (userId, questionId) = Pair(KmmIdentityManager.getMyUserId(), singleQuestionId)
                    // The interview path needs both a user id and the question id from the intent.
                    // Otherwise it returns without any request or view call.
                    if (userId == null || questionId == null) {
                        return
                    }
                    parameters["id"] = userId
                    parameters["objectId"] = questionId

                    launch {
                        KmmParseCloud.getSingleInterviewQuestion(parameters) { _, error ->
                            if (error != null) {
                                (view as Activity).showErrorSnackBar(error, true) {
                                    getSurveysQuestions(sectionId)
                                }
                            } else {
                                // The first callback value is ignored here, and success only tells
                                // the view to start.
                                Util.runOnMainThread { view.initViewAndStartSurvey() }
                            }
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Validation runs first, so answers are submitted only when no question is invalid.
     */
    fun onClickConfirm() {
        val invalidQuestions = KmmSurveyValidationManager.invalidQuestionObjects()
        val firstInvalidQuestion: KmmSurveyQuestion? = if (!invalidQuestions.isNullOrEmpty()) invalidQuestions.first() else null
        // For example, if the first invalid question has indexInDataObjects 3, the view scrolls to
        // position 3 and nothing is sent. A question without an index falls through to submission.
        if (firstInvalidQuestion?.indexInDataObjects?.toInt() != null) {
            view.scrollToPosition(firstInvalidQuestion.indexInDataObjects!!.toInt())
        } else {
            if (packType == "interview") {
                // An interview hands only the first value of the final answers map to the view. An
                // empty map leads to no call at all.
                KmmSurveyDataManager.getFinalAnswersFromQuestionObjects().values.toList().firstOrNull()?.let {
                    view.finishInterviewQuestion(it)
                }
            } else {
                onFinished(KmmSurveyDataManager.getNextSectionId())
            }
        }
    }

    /**
     * Optional values are added only when non-null, so absent ids are left out of the request
     * rather than sent as null.
     */
    fun onFinished(nextSectionId: String?) {
        val parameters = hashMapOf<String, Any>()
        packId?.let { it -> parameters["packId"] = it }
        parameters["device"] = "aos"
        currentSectionId?.let { it -> parameters["sectionId"] = it }
        parameters["answers"] = KmmSurveyDataManager.getFinalAnswersFromQuestionObjects()
        participantId?.let { id ->
            parameters["participantId"] = id
            // campaignId is looked up only when a participant id is present, and it is added only
            // if a campaign object with an objectId is found.
            KmmThinkerDataManager.getCampaignObject(id)?.objectId?.let {
                parameters["campaignId"] = it
            }
        }
        nextSectionId?.let { parameters["nextSectionId"] = it }
        // The indicator is shown before the request. Only the error branch hides it here, before
        // the snackbar, whose retry runs the whole submission again with the same nextSectionId.
        view.showLoadingIndicator()
        launch {
            KmmSurveyDataManager.surveySectionCompletion(parameters, null) { completion, error ->
                if (error != null) {
                    Util.runOnMainThread {
                        view.hideLoadingIndicator()
                        (view as Activity).showErrorSnackBar(error, true) {
                            onFinished(nextSectionId)
                        }
                    }
                } else {
                    Util.runOnMainThread {
                        // The question and scroll state is reset so that the next section starts
                        // from the top.
                        currentSectionId = KmmSurveyDataManager.section?.objectId
                        currentQuestionId = null
                        currentScrollPosition = null
                        if (completion != null) {
                            // A finished completion ends the section survey with its objectId. An
                            // unfinished one reloads the view for the next section. A null
                            // completion without an error is reported as a failure.
                            if (completion.isFinished) {
                                view.finishSectionSurveys(completion.objectId!!)
                            } else {
                                view.initViewAndStartSurvey()
                            }
                        } else {
                            view.finishSurveyWithError(Throwable("not completed"))
                        }
                    }
                }
            }
        }
    }
}
