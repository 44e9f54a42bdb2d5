/*
 * Declares terms operations for the push UI, agreeing to a list of terms and showing a terms
 * agreement dialog built from a policy, with results reported through an NUIError listener.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.content.Context

import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.ui.model.NUIError

/**
 * An interface to control the terms.
 */
interface TermsManagerDelegate {
    fun agreeTermsWithoutUpdateToyToken(context: Context, terms: List<@JvmSuppressWildcards NXToyTerm>?, listener: ((NUIError) -> Unit)?)

    fun showTermsAgreementFromPolicyDialog(activity: Activity, termsList: List<@JvmSuppressWildcards NXToyTerm>?,
                                                  loginTermsList: List<@JvmSuppressWildcards NXToyTerm>?, listener: (NUIError) -> Unit)
}
