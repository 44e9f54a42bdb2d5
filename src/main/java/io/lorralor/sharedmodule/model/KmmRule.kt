/*
 * Holds one question's answer rules: selection and ranking options, text and numeric input limits,
 * display flags, and label, prefix, suffix, placeholder and "none of the above" strings with
 * localized variants. Every property is a read-only constructor value, so a rule never changes
 * after it is built or decoded. A few getters expose the display strings, and the placeholder
 * getter picks the localized text over the raw one. The hand-written equals, hashCode and toString
 * cover every constructor property, private ones included, which gives the class value semantics
 * without being a data class.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * The generated serializer covers private constructor properties too, and any key missing from the
 * payload takes the default shown here, so an empty object decodes to a rule with all flags false
 * and all optional values null.
 */
@Serializable
class KmmRule(
    val allowMultipleSelection: Boolean = false,
    val allowLastTextEntry: Boolean = false,
    val shuffleOrder: Boolean = false,
    
    val partialRankMin: Int? = null,
    val partialRankMax: Int? = null,
    
    val allowPartialRank: Boolean = false,
    val selectionRule: Map<String, Int>? = null,
    
    // For 'TEXT' types
    val keyboardType: String? = null,
    val isShortForm: Boolean = false,
    val shortFormCount: Int? = null,
    val minShortFormCount: Int? = null,
    val maxShortFormCount: Int? = null,
    
    // for 'NUMERIC' types
    val numericMax: Int? = null,
    val numericMin: Int? = null,
    
    val scale: Int? = null,
    val length: Int? = null,
    val allowDuplicate: Boolean = false,
    val isZeroScale: Boolean = false,
    val hideNumber: Boolean = false,
    val wheelType: Boolean = false,
    private val allowEmptyAnswer: Boolean = false,
    val totalNumber: String? = null,
    
    // ========= 다국어 대응 관련 필드 =========
    val labels: List<String>? = null,
    private val localizedLabels: _LocalizedStringsArray? = null,
    
    private val prefixes: List<String>? = null,
    private val localizedPrefixes: _LocalizedStringsArray? = null,

    private val suffixes: List<String>? = null,
    private val localizedSuffixes: _LocalizedStringsArray? = null,

    val locale: String? = null,
    
    private val userInputPlaceHolder: String? = null,
    private val localizedUserInputPlaceHolder: _LocalizedStrings? = null,
    
    private val noneOfAbove: String? = null,
    internal val localizedNoneOfAbove: _LocalizedStrings? = null,
    
    val answerType: String? = null,
    
    private val spellCheck: List<KmmSpellCheck>? = null
) {
    // 공개 메서드를 통해 String 리스트를 제공합니다.
    fun getLocalizedLabels(): List<String>? = labels
    fun getLocalizedPrefixes(): List<String>? = prefixes
    fun getLocalizedSuffixes(): List<String>? = suffixes

    // Returns the localized placeholder, else the raw userInputPlaceHolder string; null when the
    // payload leaves both out, since the defaults are null.
    fun getLocalizedUserInputPlaceHolder(): String? = localizedUserInputPlaceHolder?.localizedString ?: userInputPlaceHolder
    fun getLocalizedNoneOfAbove(): String? = noneOfAbove

    // Compares every property, private and localized ones included, so two rules decoded from
    // identical payloads are equal. A new constructor property must also be added here, in
    // hashCode and in toString, or equality and hashing will silently ignore it.
    override fun equals(other: Any?): Boolean {
        // Identity shortcut that skips the field-by-field comparison when both references are the
        // same instance.
        if (this === other) return true
        // KmmRule is not open, so this type check accepts only KmmRule instances, and the other
        // value's private fields are readable from inside the class.
        if (other !is KmmRule) return false

        if (allowMultipleSelection != other.allowMultipleSelection) return false
        if (allowLastTextEntry != other.allowLastTextEntry) return false
        if (shuffleOrder != other.shuffleOrder) return false
        // Nullable Ints compare by value, so null equals only null, and null is not equal to 0.
        if (partialRankMin != other.partialRankMin) return false
        if (partialRankMax != other.partialRankMax) return false
        if (allowPartialRank != other.allowPartialRank) return false
        // Map equality ignores entry order and compares keys and values, so {"a":1,"b":2} equals
        // {"b":2,"a":1}.
        if (selectionRule != other.selectionRule) return false
        if (keyboardType != other.keyboardType) return false
        if (isShortForm != other.isShortForm) return false
        if (shortFormCount != other.shortFormCount) return false
        if (minShortFormCount != other.minShortFormCount) return false
        if (maxShortFormCount != other.maxShortFormCount) return false
        if (numericMax != other.numericMax) return false
        if (numericMin != other.numericMin) return false
        if (scale != other.scale) return false
        if (length != other.length) return false
        if (allowDuplicate != other.allowDuplicate) return false
        if (isZeroScale != other.isZeroScale) return false
        if (hideNumber != other.hideNumber) return false
        if (wheelType != other.wheelType) return false
        if (allowEmptyAnswer != other.allowEmptyAnswer) return false
        if (totalNumber != other.totalNumber) return false
        // List equality is element by element and order-sensitive, so ["x","y"] is not equal to
        // ["y","x"].
        if (labels != other.labels) return false
        if (localizedLabels != other.localizedLabels) return false
        if (prefixes != other.prefixes) return false
        if (localizedPrefixes != other.localizedPrefixes) return false
        if (suffixes != other.suffixes) return false
        if (localizedSuffixes != other.localizedSuffixes) return false
        if (locale != other.locale) return false
        if (userInputPlaceHolder != other.userInputPlaceHolder) return false
        if (localizedUserInputPlaceHolder != other.localizedUserInputPlaceHolder) return false
        if (noneOfAbove != other.noneOfAbove) return false
        if (localizedNoneOfAbove != other.localizedNoneOfAbove) return false
        if (answerType != other.answerType) return false
        // Compares each KmmSpellCheck element pairwise, in order, using that type's own equals.
        if (spellCheck != other.spellCheck) return false

        return true
    }

    // Folds the same fields that equals checks with the usual 31 multiplier, so equal rules always
    // produce equal hashes. Int overflow wraps around without error. On the JVM, true hashes to
    // 1231 and false to 1237, so the first two flags alone give 31*1231+1237 = 39398 when
    // allowMultipleSelection is true and allowLastTextEntry is false.
    override fun hashCode(): Int {
        var result = allowMultipleSelection.hashCode()
        result = 31 * result + allowLastTextEntry.hashCode()
        result = 31 * result + shuffleOrder.hashCode()
        // A null field contributes 0, the same as an Int of 0. The hash alone cannot tell those
        // two apart, but equals still does.
        result = 31 * result + (partialRankMin?.hashCode() ?: 0)
        result = 31 * result + (partialRankMax?.hashCode() ?: 0)
        result = 31 * result + allowPartialRank.hashCode()
        result = 31 * result + (selectionRule?.hashCode() ?: 0)
        result = 31 * result + (keyboardType?.hashCode() ?: 0)
        result = 31 * result + isShortForm.hashCode()
        result = 31 * result + (shortFormCount?.hashCode() ?: 0)
        result = 31 * result + (minShortFormCount?.hashCode() ?: 0)
        result = 31 * result + (maxShortFormCount?.hashCode() ?: 0)
        result = 31 * result + (numericMax?.hashCode() ?: 0)
        result = 31 * result + (numericMin?.hashCode() ?: 0)
        result = 31 * result + (scale?.hashCode() ?: 0)
        result = 31 * result + (length?.hashCode() ?: 0)
        result = 31 * result + allowDuplicate.hashCode()
        result = 31 * result + isZeroScale.hashCode()
        result = 31 * result + hideNumber.hashCode()
        result = 31 * result + wheelType.hashCode()
        // allowEmptyAnswer is private but is still part of the hash, which keeps hashCode
        // consistent with equals.
        result = 31 * result + allowEmptyAnswer.hashCode()
        result = 31 * result + (totalNumber?.hashCode() ?: 0)
        result = 31 * result + (labels?.hashCode() ?: 0)
        result = 31 * result + (localizedLabels?.hashCode() ?: 0)
        result = 31 * result + (prefixes?.hashCode() ?: 0)
        result = 31 * result + (localizedPrefixes?.hashCode() ?: 0)
        result = 31 * result + (suffixes?.hashCode() ?: 0)
        result = 31 * result + (localizedSuffixes?.hashCode() ?: 0)
        result = 31 * result + (locale?.hashCode() ?: 0)
        result = 31 * result + (userInputPlaceHolder?.hashCode() ?: 0)
        result = 31 * result + (localizedUserInputPlaceHolder?.hashCode() ?: 0)
        result = 31 * result + (noneOfAbove?.hashCode() ?: 0)
        result = 31 * result + (localizedNoneOfAbove?.hashCode() ?: 0)
        result = 31 * result + (answerType?.hashCode() ?: 0)
        // The last field folded in; keep it in the same order as the equals checks when adding
        // fields, so the two stay easy to compare.
        result = 31 * result + (spellCheck?.hashCode() ?: 0)
        return result
    }

    // Prints every property, private ones included, in declaration order and in the name=value
    // layout a data class would use.
    override fun toString(): String {
        return "KmmRule(allowMultipleSelection=$allowMultipleSelection, allowLastTextEntry=$allowLastTextEntry, shuffleOrder=$shuffleOrder, partialRankMin=$partialRankMin, partialRankMax=$partialRankMax, allowPartialRank=$allowPartialRank, selectionRule=$selectionRule, keyboardType=$keyboardType, isShortForm=$isShortForm, shortFormCount=$shortFormCount, minShortFormCount=$minShortFormCount, maxShortFormCount=$maxShortFormCount, numericMax=$numericMax, numericMin=$numericMin, scale=$scale, length=$length, allowDuplicate=$allowDuplicate, isZeroScale=$isZeroScale, hideNumber=$hideNumber, wheelType=$wheelType, allowEmptyAnswer=$allowEmptyAnswer, totalNumber=$totalNumber, labels=$labels, localizedLabels=$localizedLabels, prefixes=$prefixes, localizedPrefixes=$localizedPrefixes, suffixes=$suffixes, localizedSuffixes=$localizedSuffixes, locale=$locale, userInputPlaceHolder=$userInputPlaceHolder, localizedUserInputPlaceHolder=$localizedUserInputPlaceHolder, noneOfAbove=$noneOfAbove, localizedNoneOfAbove=$localizedNoneOfAbove, answerType=$answerType, spellCheck=$spellCheck)"
    }
}
