package com.callalin.platform.ui.auth.terms.viewmodel

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.ui.BR
import com.callalin.platform.ui.auth.terms.NXPTermsManager

/** The type that marks the terms the advertising-information policy asks for. */
const val TERMS_TYPE_POLICY = "policy"

/**
 * One row of the terms agreement: its checkbox (written through to the term's isAgree), its
 * title (a tap opens the term) with the required/optional suffix, and whether it can be checked,
 * which for a sub term follows its parent's check.
 */
class NUIObservableTermsItem(
    private val term: NXToyTerm,
    val enabled: ObservableBoolean,
    suffix: String,
) : BaseObservable(), NUIOnCheckedChangeListener {
    private var clickListener: NUITermsItemClickListener? = null
    /**
     * The map is sorted by the enum's order, so HIGH listeners (sub terms) hear a change before
     * LOW ones (the view model).
     */
    private val checkedChangeListeners = sortedMapOf<NUIOnCheckedChangeListener.Priority, MutableList<NUIOnCheckedChangeListener>>()

    val id: Int get() = term.termID
    val parentTermsID: Int get() = term.pTermsID
    val types: List<String>? get() = term.type
    val optional: Int get() = term.optional

    val description = ObservableField<CharSequence>(
        SpannableStringBuilder(term.title.orEmpty()).apply {
            // The span covers only the title, so the suffix is not tappable. EXCLUSIVE_EXCLUSIVE
            // keeps the span from spreading over the suffix appended after it.
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    clickListener?.onClickTerms(term.termID)
                }
            }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (suffix.isNotEmpty()) append(" ").append(suffix)
        }
    )

    @get:Bindable
    var checked: Boolean = term.isAgree == NXPTermsManager.TERMS_AGREE
        set(value) {
            // An unchanged value returns here, which stops parent and child items calling each
            // other back and forth.
            if (field == value) return
            field = value
            term.isAgree = if (value) NXPTermsManager.TERMS_AGREE else NXPTermsManager.TERMS_DISAGREE
            notifyPropertyChanged(BR.checked)
            // flatten keeps the map's order: every HIGH listener runs before any LOW one.
            checkedChangeListeners.values.flatten().forEach { it.onCheckedChanged(this, value) }
        }

    fun setTermsItemClickListener(listener: NUITermsItemClickListener?) {
        clickListener = listener
    }

    fun addCheckedChangeListener(listener: NUIOnCheckedChangeListener, priority: NUIOnCheckedChangeListener.Priority) {
        checkedChangeListeners.getOrPut(priority) { mutableListOf() }.add(listener)
    }

    /** A sub term can be checked only while its parent is; unchecking the parent unchecks it. */
    override fun onCheckedChanged(item: NUIObservableTermsItem, isChecked: Boolean) {
        enabled.set(isChecked)
        // This uncheck reaches this item's own listeners too, so a chain of sub terms empties
        // down.
        if (!isChecked) checked = false
    }

    fun onCleared() {
        // Drops the links to sub terms and the view model so a cleared screen is not kept alive.
        checkedChangeListeners.clear()
        clickListener = null
    }

    interface NUITermsItemClickListener {
        fun onClickSpannableText(link: String)

        fun onClickTerms(termsID: Int)
    }
}
