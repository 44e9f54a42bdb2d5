/*
 * Validates the answers held in KmmSurveyDataManager.dataObjects and decides whether a participant
 * may open a survey pack. validateOnSurveyQuestion is the core check. invalidQuestionObjects and
 * validAnswerObjectCount apply it to every question in dataObjects, and hasAnyUserInputAnswer
 * decides whether an optional question counts as answered. canProceedToSurvey runs a fixed
 * sequence of gates: expiry, required profile packs, start time, session-time lock, mobile UX,
 * earlier surveys, redo and saved progress. It shows a toast or alert for the first gate that
 * fails and reports the result through its callback.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmMobileUX
import io.lorralor.sharedmodule.model.KmmMobileUXTaskComplete
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

object KmmSurveyValidationManager {
    /**
     * Sets isInvalidQuestionCheckMode to true before filtering and does not reset it here. Returns
     * null when dataObjects is null; otherwise returns the questions that fail
     * validateOnSurveyQuestion, with non-question objects dropped.
     */
    fun invalidQuestionObjects(): List<KmmSurveyQuestion>? {
        KmmSurveyDataManager.isInvalidQuestionCheckMode = true
        return KmmSurveyDataManager.dataObjects?.filter {
            val question = it as? KmmSurveyQuestion ?: return@filter false
            return@filter !validateOnSurveyQuestion(question)
        }?.map { it as KmmSurveyQuestion }
    }

    /**
     * A question counts only when it is both answered and valid, so the result is at most the
     * number of KmmSurveyQuestion entries in dataObjects.
     */
    fun validAnswerObjectCount(): Int {
        val questions = KmmSurveyDataManager.dataObjects ?: return 0
        return questions.count {
            val question = it as? KmmSurveyQuestion ?: return@count false

            // required question이면 validate를 통과 해야만 valid한 상태
            if (question.isRequired) return@count validateOnSurveyQuestion(question)

            // Needed because validateOnSurveyQuestion returns true for an optional question with
            // no input, which would otherwise be counted as answered.
            if (!hasAnyUserInputAnswer(question)) return@count false
            return@count validateOnSurveyQuestion(question)
        }
    }

    /**
     * A grid question counts as answered once gridAnswers is non-null, even if it is empty. Other
     * questions need at least one answer that is a non-blank string, a number above zero, or any
     * other type. Example: ["", 0] gives false and ["", 2] gives true.
     */
    private fun hasAnyUserInputAnswer(question: KmmSurveyQuestion?): Boolean {
        if (question == null) return false
        if (question.gridQuestions != null) return question.gridAnswers != null
        val answers = question.answers ?: return false
        return answers.any { answer ->
            if (answer is String && answer.isBlank()) return@any false
            // The negated comparison also rejects negatives and NaN, so an answer of -1 counts as
            // no input.
            if (answer is Number && !(answer.toFloat() > 0f)) return@any false
            return@any true
        }
    }

    /**
     * Null fails, and an optional question without input passes. Grid questions are checked next,
     * then each question type has its own rule.
     */
    fun validateOnSurveyQuestion(question: KmmSurveyQuestion?): Boolean {
        if (question == null) return false
        if (!question.isRequired && !hasAnyUserInputAnswer(question)) return true
        // parse Grid question
        question.gridQuestions?.let {
            // Every grid row needs an entry with a non-empty value. Example: 3 grid questions with
            // 3 entries, one of them empty, returns false.
            val gridAnswers = question.gridAnswers ?: return false
            if (gridAnswers.size != it.size) return false
            return gridAnswers.none { (_, value) -> value.isEmpty() }
        }
        // Without question data the question fails whatever its answers are.
        val kmmQuestion = question.question ?: return false
        // Missing or empty answers pass only for the "info" type. Example: "info" with no answers
        // gives true, and "openEnd" with [] gives false.
        val answers = question.answers?.takeIf { it.isNotEmpty() } ?: return question.questionType == "info"
        // When questionType is null this returns true, because the line above guarantees answers
        // is non-empty.
        val questionType = question.questionType ?: return answers.isNotEmpty()
        return when (questionType) {
            "multipleChoice" -> {
                // Choosing the localized none-of-above answer passes before the minimum count is
                // checked.
                kmmQuestion.multipleChoiceRule?.localizedNoneOfAbove?.let {
                    if (answers.contains(it)) return true
                }

                // Example: with "at least" set to 2, answers ["a"] fail and ["a","b"] pass.
                kmmQuestion.multipleChoiceRule?.selectionRule?.get("at least")?.let {
                    return answers.size >= it.toInt()
                }

                return answers.isNotEmpty()
            }
            "rankOrder" -> {
                val rankOrderRule = kmmQuestion.rankOrderRule

                return when {
                    // With partial ranking, at least partialRankMin answers are required, and a
                    // missing minimum fails. Otherwise every choice must be ranked, so 3 answers
                    // against 4 choices fail.
                    rankOrderRule != null && rankOrderRule.allowPartialRank -> rankOrderRule.partialRankMin?.let { answers.size >= it.toInt() } ?: false
                    else -> answers.size >= (kmmQuestion.choices?.size ?: 0)
                }
            }
            "fillBlank" -> {
                // Each answer is cast to a map and its "value" is summed. Only Float and Int add
                // to the total; any other type counts as 0. Example: 30 and 70.5f sum to 100.5.
                val totalUserInput = answers.map {
                    when (val value = (it as Map<*, *>)["value"]) {
                        is Float -> value
                        is Int -> value.toFloat()
                        else -> 0f
                    }
                }.sum()

                // The total is enforced only when it is positive, and the float comparison is
                // exact. Example: with a total of 100, answers 40 and 60 pass, while 40 and 50
                // fail.
                kmmQuestion.fillBlankRule?.totalNumber?.toFloat()?.takeIf { it > 0 }?.let {
                    return it == totalUserInput
                }

                // With no positive total rule, any non-empty fillBlank answer passes.
                return true
            }
            "openEnd" -> {
                // The rule checks run in order, and the first one that fails returns false.
                if (kmmQuestion.openEndRule != null) {
                    // do email validation
                    if (kmmQuestion.openEndRule!!.keyboardType == "email") {
                        // Blank strings are skipped, so empty fields never fail the email check.
                        val invalidEmail = answers.any {
                            if (it is String && it.isNotBlank() && !KmmUtility.isValidEmail(it)) return@any true
                            return@any false
                        }

                        if (invalidEmail) return false
                    }


                    // do number min / max validation
                    kmmQuestion.openEndRule!!.numericMin?.let {
                        // Answers are cast to String. Blank and non-integer strings are ignored
                        // here. Example: with numericMin 18, "17" fails, while "abc" passes this
                        // check.
                        val minInvalid = answers.any { answerString ->
                            answerString as String
                            if (answerString.isBlank()) return@any false
                            answerString.toIntOrNull()?.let { answerInt ->
                                if (answerInt < it.toInt()) return@any true
                            }
                            return@any false
                        }

                        if (minInvalid) return false
                    }

                    kmmQuestion.openEndRule!!.numericMax?.let {
                        // Same handling as the minimum. Example: with numericMax 99, "100" fails.
                        val maxInvalid = answers.any { answerString ->
                            answerString as String
                            if (answerString.isBlank()) return@any false
                            answerString.toIntOrNull()?.let { answerInt ->
                                if (answerInt > it.toInt()) return@any true
                            }
                            return@any false
                        }

                        if (maxInvalid) return false
                    }

                    // check duplication
                    if (!kmmQuestion.openEndRule!!.allowDuplicate) {
                        // Blank answers are dropped, so several empty fields are not treated as
                        // duplicates. Example: ["a","",""] passes and ["a","","a"] fails.
                        val userInputAnswers = answers.filter {
                            if (it is String && it.isBlank()) return@filter false
                            return@filter true
                        }

                        if (userInputAnswers.distinct().size != userInputAnswers.size) return false
                    }

                    // must return true to pass the short form count option
                    kmmQuestion.openEndRule!!.minShortFormCount?.let {
                        // When minShortFormCount is set, it decides the result, and shortFormCount
                        // and the final check are skipped. Example: with 2, ["x","","y"] passes.
                        return answers.filter { (it as String).isNotBlank() } .size >= it.toInt()
                    }

                    // Used only when minShortFormCount is null.
                    kmmQuestion.openEndRule!!.shortFormCount?.let {
                        return answers.filter { (it as String).isNotBlank() } .size >= it.toInt()
                    }
                }

                // Without a rule that decided the result, at least one non-blank string answer is
                // required.
                return answers.any {
                    if ((it as String).isNotBlank()) return@any true
                    return@any false
                }
            }
            else -> answers.isNotEmpty()
        }
    }

    /**
     * The callback receives whether entry is allowed, whether saved data should be cleared, an
     * optional section to resume at, and any error caught. Gates run in order, and the first one
     * that blocks ends the call.
     */
    suspend fun canProceedToSurvey(
        context: Any?,
        surveyPack: KmmSurveyPack?,
        unlockedSurveyIds: List<String>?,
        participant: KmmCampaignParticipant?,
        isNexon: Boolean,
        function: (allowed: Boolean, shouldClearDataAndStartOver: Boolean, validNextSectionId: String?, error: Throwable?) -> Unit
    ) {
        try {
            // A missing pack or context denies entry without showing a message.
            if (surveyPack == null || context == null) return function(false, false, null, null)
            // check expired

            if (KmmSurveyDataManager.checkSurveyExpired(surveyPack)) {
                val message = KmmStrings.get(context, "common_msg_survey_expired")
                KmmUtility.showToast(context, message, 2)
                return function(false, false, null, null)
            }

            val participantCampaign = KmmThinkerDataManager.getCampaignObject(participant?.objectId)
            val unfinishedRequiredProfilePacks = KmmProfileSurveyManager.getUnfinishedRequiredProfilePacksFor(participantCampaign)

            // Required profile packs block only when isNexon is set and the pack is not itself a
            // profile pack, so profile packs stay reachable.
            if (isNexon && unfinishedRequiredProfilePacks.isNotEmpty() &&
                surveyPack.packType != "profile"
            ) {
                val message = KmmStrings.get(context, "common_msg_profile_required_for_participation")
                KmmUtility.showToast(context, message, 3)
                return function(false, false, null, null)
            }

            // check start available
            if (
                (surveyPack.startAvailable?.epoch ?: 0L) > Clock.System.now().epochSeconds &&
                (participant != null &&
                        !participant.isInternalTester)
            ) {
                // Reached only when startAvailable is in the future and the participant is not an
                // internal tester. A missing startAvailable counts as 0 and never blocks, and a
                // null participant skips this gate. If timeString is null, the cast throws and the
                // outer catch reports the error.
                val timeString = KmmUtility.getFormattedTimeStringFromKmmDate("dMMM EEE h:mm a", surveyPack.startAvailable)
                val message = KmmStrings.format(context, "survey_msg_complete_profile_survey_first", listOf(timeString as String))
                KmmUtility.showToast(context, message, 3)

                return function(false, false, null, null)
            }

            // check if locked by session time
            if (
                !unlockedSurveyIds.isNullOrEmpty() &&
                !unlockedSurveyIds.contains(surveyPack.objectId) &&
                surveyPack.unlockBySessionTime &&
                (participant != null &&
                        !participant.isInternalTester)) {
                // The lock applies only when unlockedSurveyIds has entries; a null or empty list
                // skips it.
                val message = KmmStrings.get(context, "survey_msg_survey_will_be_available_session_time")
                KmmUtility.showToast(context, message, 3)

                return function(false, false, null, null)
            }

            // check mobile ux
            participant?.objectId?.let { s ->
                KmmThinkerDataManager.getParticipantDetail(s)?.getItems<KmmMobileUX>().orEmpty().firstOrNull()?.let {
                    // Only the first KmmMobileUX item is used. Its postSurvey is blocked until the
                    // participant has any KmmMobileUXTaskComplete item.
                    if (surveyPack.objectId == it.postSurvey?.objectId &&
                        KmmThinkerDataManager.getParticipantDetail(s)?.getItems<KmmMobileUXTaskComplete>().orEmpty().isEmpty()) {
                        val message = KmmStrings.get(context, "common_msg_please_complete_mobile_ux")
                        KmmUtility.showToast(context, message, 3)
                        return function(false, false, null, null)
                    }
                }
            }


            // check previous survey
            participant?.objectId?.let { pId ->
                val list = KmmThinkerDataManager.getSurveyItems(pId, false)

                // not_completed holds the participant's survey items that checkSurveyExpired does
                // not report as expired.
                val not_completed = list.filter {  !KmmSurveyDataManager.checkSurveyExpired(it) }

                val startEpoch = surveyPack.startAvailable?.epoch ?: 0

                // Looks for one that starts strictly earlier than this pack. Example: this pack
                // starts at 2000 and another at 1000, so entry is blocked unless
                // ignoreSurveySequence is set.
                val not_completed_survey = not_completed.find {
                    val it_startEpoch = it.startAvailable?.epoch ?: 0

                    it_startEpoch < startEpoch
                }

                if (not_completed.isNotEmpty() && not_completed_survey != null && !surveyPack.ignoreSurveySequence) {
                    val message = KmmStrings.get(context, "survey_warning_msg_not_completed_previous_survey")
                    KmmUtility.showToast(context, message, 3)

                    return function(false, false, null, null)
                }
            }

            // check surveyCompleted from participant
            participant?.surveyCompleted?.let { surveys ->
                if (surveys.contains(surveyPack.objectId)) {
                    // A completed pack with blockRedo is denied outright; otherwise the
                    // participant is asked to redo it.
                    if (surveyPack.blockRedo) {
                        val message = KmmStrings.get(context, "common_msg_you_finished_survey_thank")
                        KmmUtility.showToast(context, message, 3)
                        return function(false, false, null, null)
                    }

                    // Returns right after showing the alert. The callback runs later from its
                    // handlers: the first denies, and the second allows and clears data.
                    return KmmUtility.showAlert(
                        context,
                        null,
                        KmmStrings.get(context, "android_survey_msg_already_completed_re_do"),
                        KmmStrings.cancel(context),
                        KmmStrings.confirm(context),
                        null,
                        { function(false, false, null, null) },
                        { function(true, true, null, null) },
                        null,
                    )
                }
            }

            // check for survey completion
            participant?.objectId?.let { pId ->
                try {
                    // Unfinished saved progress with a nextSectionId offers two options: resume at
                    // that section, or start over with data cleared.
                    KmmParseCloud.getSurveyPackCompletionObjectWithParticipant(surveyPack.objectId, pId)?.let { surveyPackCompletion ->
                        if (!surveyPackCompletion.isFinished && surveyPackCompletion.nextSectionId != null) {
                            return KmmUtility.showAlert(
                                context,
                                KmmStrings.get(context, "common_text_continue_questionmark"),
                                KmmStrings.get(context, "survey_msg_progress_found"),
                                null,
                                KmmStrings.get(context, "common_text_continue"),
                                KmmStrings.get(context, "common_text_start_over"),
                                null,
                                { function(true, false, surveyPackCompletion.nextSectionId, null) },
                                { function(true, true, null, null) },
                            )
                        }
                    }
                } catch (e: Throwable) {
                    // a failed completion lookup still lets the survey start
                }
            }

            // Every gate passed, or the completion lookup failed, so entry is allowed without
            // clearing data.
            return function(true, false, null, null)
        } catch (e: Throwable) {
            // An exception from any gate denies entry and passes the error to the callback.
            return function(false, false, null, e)
        }
    }
}
