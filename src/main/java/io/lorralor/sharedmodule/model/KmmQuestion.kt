/*
 * Models one serializable survey question, carrying its text, choices, per-type rules, branching
 * and media fields. On construction the init block builds two derived values: a shuffled copy of
 * the choices when the rank-order or multiple-choice rule asks for shuffling, and a list of
 * localized choice texts. Callers read these through getters, pick the display text with
 * getLocalizedText, and call shouldShowProfileQuestionToUser. That check reads the current survey
 * pack from KmmSurveyDataManager and the user's locale state from KmmThinkerDataManager, both
 * shared state outside the question. equals, hashCode and toString cover every constructor
 * property, the derived ones included.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.Serializable

/**
 * Every property has a default: the nullable ones default to null and required defaults to true,
 * so a question can be built from any subset of fields.
 */
@Serializable
class KmmQuestion(
    val section: KmmSurveySection? = null,
    val required: Boolean = true,
    internal var questionType: String? = null,
    val text: String? = null,
    private val localizedText: _LocalizedStrings? = null,
    val rowText: String? = null,
    private val localizedRowText: _LocalizedStrings? = null,
    val choices: List<KmmChoice>? = null,
    private var shuffledChoices: List<KmmChoice>? = null,
    private val surveyPack: KmmSurveyPack? = null,
    val multipleChoiceRule: KmmRule? = null,
    val rangeRule: KmmRule? = null,
    val rankOrderRule: KmmRule? = null,
    val openEndRule: KmmRule? = null,
    val gridRule: KmmRule? = null,
    val recordingRule: KmmRule? = null,
    val fillBlankRule: KmmRule? = null,
    private val createAt: String? = null,
    private val dependency: KmmDependency? = null,
    val branchLogic: List<KmmBranchLogic>? = null,
    val customQuestionNumber: String? = null,
    val attachedImageURL: String? = null,
    val attachedImageSize: List<Int>? = null,
    val attachedVideoURL: String? = null,
    val attachedVideoThumbnailURL: String? = null,
    internal var choiceTextArray: List<String>? = null,
    val sectionBranchLogic: List<KmmSectionSequence>? = null,
    private val internalUse: Boolean = false
) : KmmParseObject() {

    /**
     * Runs after all constructor properties are assigned, so the rules and choices it reads are
     * the values passed in.
     */
    init {
        // Shuffle only when one of the rules asks for it; otherwise keep the given list
        choices?.takeIf {
            // Either rule turning on shuffleOrder is enough. A null rule counts as off, because
            // null == true is false. When a shuffle happens it replaces any shuffledChoices passed
            // to the constructor.
            rankOrderRule?.shuffleOrder == true || multipleChoiceRule?.shuffleOrder == true }
            ?.let { shuffledChoices = it.shuffled() }
        // Whenever choices is non-null, this replaces any choiceTextArray passed in. Choices whose
        // localized text is null are dropped, so with choices A, B, C where B has no text the
        // result has two entries, and its positions no longer match those in choices.
        choices?.let { choiceTextArray = it.mapNotNull { choice -> choice.getLocalizedChoiceText() } }
    }

    fun getQuestionType(): String? = questionType

    /**
     * Null when no shuffle ran and none was passed in; callers wanting a list in every case must
     * fall back to choices themselves.
     */
    fun getShuffledChoices(): List<KmmChoice>? = shuffledChoices

    fun getChoiceTextArray(): List<String>? = choiceTextArray

    /**
     * Uses the localized string when both localizedText and its localizedString are present,
     * otherwise falls back to text. Returns null when both are missing.
     */
    fun getLocalizedText(): String? {
        return localizedText?.localizedString ?: text
    }

    /**
     * Returns false in one case only: the current pack is a profile pack, it lists localized
     * locales, the user's locale counts as localized, and this question lacks a localization for
     * that locale. Example: profile pack, locales set, localized user, localizedText null gives
     * false. Every other path returns true, including when no pack is current, since a null
     * packType is not "profile".
     */
    fun shouldShowProfileQuestionToUser(): Boolean {
        if (KmmSurveyDataManager.currentSurveyPack?.packType == "profile") {
            if (KmmSurveyDataManager.currentSurveyPack?.localizedLocales != null) {
                if (KmmThinkerDataManager.isMyLocaleLocalized()) {
                    // When localizedText is null the safe call yields null, which the == true
                    // comparison treats as false.
                    return localizedText?.hasMyLocaleLocalization() == true
                }
            }
        } else {
            return true
        }
        // Reached for profile packs where either locale check fails, so the question is still
        // shown.
        return true
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KmmQuestion) return false

        if (section != other.section) return false
        if (required != other.required) return false
        if (questionType != other.questionType) return false
        if (text != other.text) return false
        if (localizedText != other.localizedText) return false
        if (rowText != other.rowText) return false
        if (localizedRowText != other.localizedRowText) return false
        if (choices != other.choices) return false
        // shuffledChoices is random, so two questions built from identical input with shuffling on
        // are equal only when both shuffles produce the same order.
        if (shuffledChoices != other.shuffledChoices) return false
        if (surveyPack != other.surveyPack) return false
        if (multipleChoiceRule != other.multipleChoiceRule) return false
        if (rangeRule != other.rangeRule) return false
        if (rankOrderRule != other.rankOrderRule) return false
        if (openEndRule != other.openEndRule) return false
        if (gridRule != other.gridRule) return false
        if (recordingRule != other.recordingRule) return false
        if (fillBlankRule != other.fillBlankRule) return false
        if (createAt != other.createAt) return false
        if (dependency != other.dependency) return false
        if (branchLogic != other.branchLogic) return false
        if (customQuestionNumber != other.customQuestionNumber) return false
        if (attachedImageURL != other.attachedImageURL) return false
        if (attachedImageSize != other.attachedImageSize) return false
        if (attachedVideoURL != other.attachedVideoURL) return false
        if (attachedVideoThumbnailURL != other.attachedVideoThumbnailURL) return false
        if (choiceTextArray != other.choiceTextArray) return false
        if (sectionBranchLogic != other.sectionBranchLogic) return false
        if (internalUse != other.internalUse) return false

        return true
    }

    /**
     * Folds the same properties in the same order as equals, multiplying by 31 at each step, with
     * a null property adding 0, so equal questions get equal hashes.
     */
    override fun hashCode(): Int {
        var result = section?.hashCode() ?: 0
        result = 31 * result + required.hashCode()
        result = 31 * result + (questionType?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (localizedText?.hashCode() ?: 0)
        result = 31 * result + (rowText?.hashCode() ?: 0)
        result = 31 * result + (localizedRowText?.hashCode() ?: 0)
        result = 31 * result + (choices?.hashCode() ?: 0)
        result = 31 * result + (shuffledChoices?.hashCode() ?: 0)
        result = 31 * result + (surveyPack?.hashCode() ?: 0)
        result = 31 * result + (multipleChoiceRule?.hashCode() ?: 0)
        result = 31 * result + (rangeRule?.hashCode() ?: 0)
        result = 31 * result + (rankOrderRule?.hashCode() ?: 0)
        result = 31 * result + (openEndRule?.hashCode() ?: 0)
        result = 31 * result + (gridRule?.hashCode() ?: 0)
        result = 31 * result + (recordingRule?.hashCode() ?: 0)
        result = 31 * result + (fillBlankRule?.hashCode() ?: 0)
        result = 31 * result + (createAt?.hashCode() ?: 0)
        result = 31 * result + (dependency?.hashCode() ?: 0)
        result = 31 * result + (branchLogic?.hashCode() ?: 0)
        result = 31 * result + (customQuestionNumber?.hashCode() ?: 0)
        result = 31 * result + (attachedImageURL?.hashCode() ?: 0)
        result = 31 * result + (attachedImageSize?.hashCode() ?: 0)
        result = 31 * result + (attachedVideoURL?.hashCode() ?: 0)
        result = 31 * result + (attachedVideoThumbnailURL?.hashCode() ?: 0)
        result = 31 * result + (choiceTextArray?.hashCode() ?: 0)
        result = 31 * result + (sectionBranchLogic?.hashCode() ?: 0)
        result = 31 * result + internalUse.hashCode()
        return result
    }

    /**
     * Prints every property, including nested sections, rules and choice lists, so the output can
     * be long.
     */
    override fun toString(): String {
        return "KmmQuestion(" +
                "section=$section, " +
                "required=$required, " +
                "questionType=$questionType, " +
                "text=$text, " +
                "localizedText=$localizedText, " +
                "rowText=$rowText, " +
                "localizedRowText=$localizedRowText, " +
                "choices=$choices, " +
                "shuffledChoices=$shuffledChoices, " +
                "surveyPack=$surveyPack, " +
                "multipleChoiceRule=$multipleChoiceRule, " +
                "rangeRule=$rangeRule, " +
                "rankOrderRule=$rankOrderRule, " +
                "openEndRule=$openEndRule, " +
                "gridRule=$gridRule, " +
                "recordingRule=$recordingRule, " +
                "fillBlankRule=$fillBlankRule, " +
                "createAt=$createAt, " +
                "dependency=$dependency, " +
                "branchLogic=$branchLogic, " +
                "customQuestionNumber=$customQuestionNumber, " +
                "attachedImageURL=$attachedImageURL, " +
                "attachedImageSize=$attachedImageSize, " +
                "attachedVideoURL=$attachedVideoURL, " +
                "attachedVideoThumbnailURL=$attachedVideoThumbnailURL, " +
                "choiceTextArray=$choiceTextArray, " +
                "sectionBranchLogic=$sectionBranchLogic, " +
                "internalUse=$internalUse" +
                ")"
    }


}
