/*
 * Wraps either one question or a list of grid questions as a single survey item. The init block
 * copies settings from the single question, then, for a non-empty grid, from the grid list, taking
 * most from its first entry. Answers, images and recordings sit in mutable fields filled in
 * afterwards, while equality and hashing look only at the two wrapped sources.
 */
package io.lorralor.sharedmodule.model

/**
 * Identity fields prefer the single question; without one the first grid question supplies them,
 * and with a null or empty grid they stay null.
 */
class KmmSurveyQuestion(
    val question: KmmQuestion? = null,
    val gridQuestions: List<KmmQuestion>? = null): KmmParseObject(
        objectId = question?.objectId ?: gridQuestions?.firstOrNull()?.objectId,
        createdAt = question?.createdAt ?: gridQuestions?.firstOrNull()?.createdAt,
        updatedAt = question?.updatedAt ?: gridQuestions?.firstOrNull()?.updatedAt,
        className = question?.className ?: gridQuestions?.firstOrNull()?.className) {

    var answers: List<Any>? = null
    var gridAnswers: Map<String, List<Any>>? = null
    var indexInDataObjects: Int? = null
    var localImages: List<Map<String, Any>>? = null
    var localRecording: KmmLocalRecording? = null
    var questionNumber: Int? = null
    var isRequired: Boolean = true
        private set
    var questionType: String? = null
        private set
    private var branchLogic: List<KmmBranchLogic>? = null
    private var sectionId: String? = null
    var customQuestionNumber: String? = null
        private set
    private var attachedImageURL: String? = null
    private var attachedImageSize: List<Int>? = null
    private var attachedVideoURL: String? = null
    var gridRule: KmmRule? = null
        private set
    private var gridLastQuestionId: String? = null

    init {
        // Runs before the grid block, so when both sources are given the grid values replace
        // these.
        question?.let {
            questionType = it.questionType
            isRequired = it.required
            branchLogic = it.branchLogic
            sectionId = it.section?.objectId
            customQuestionNumber = it.customQuestionNumber
            attachedImageURL = it.attachedImageURL
            attachedImageSize = it.attachedImageSize
            attachedVideoURL = it.attachedVideoURL
        }
        gridQuestions?.let {
            if(it.isNotEmpty()) {
                questionType = it.first().questionType
                isRequired = it.first().required
                // The first grid question must have a section; a null section throws here.
                sectionId = it.first().section!!.objectId
                gridRule = it.first().gridRule
                customQuestionNumber = it.first().customQuestionNumber
                // Unlike the other settings, branch logic and the stored id come from the last
                // grid question; with three rows, the third row's.
                branchLogic = it.last().branchLogic
                gridLastQuestionId = it.last().objectId
                attachedImageURL = it.first().attachedImageURL
                attachedImageSize = it.first().attachedImageSize
                attachedVideoURL = it.first().attachedVideoURL
            }
        }
    }

    /**
     * Answers and other mutable state never affect equality or hashCode, since only question and
     * gridQuestions are compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KmmSurveyQuestion) return false
        if (question != other.question) return false
        if (gridQuestions != other.gridQuestions) return false
        return true
    }

    override fun hashCode(): Int {
        var result = question?.hashCode() ?: 0
        result = 31 * result + (gridQuestions?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "KmmSurveyQuestion(question=$question, gridQuestions=$gridQuestions)"
    }


}
