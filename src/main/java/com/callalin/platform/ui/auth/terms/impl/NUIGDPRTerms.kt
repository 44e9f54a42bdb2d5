/*
 * Shows the terms-agreement dialog used for GDPR players and delegates every other NXPTerms
 * operation unchanged to the wrapped implementation. The dialog binds a NUITermsAgreementViewModel
 * and reacts to its observable fields. The term list fills the rows, the all-required flag enables
 * agree, a tapped term opens its detail page, and a verification request opens parent
 * verification. An agreement result or an error ends the dialog. Every ending passes through
 * finish, which reports at most once to the legacy listener and then dismisses. The observers are
 * removed when the view is destroyed.
 */
package com.callalin.platform.ui.auth.terms.impl

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.Observable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerification
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.auth.terms.interfaces.NXPTerms
import com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiGdprRecyclerItemBinding
import com.callalin.platform.ui.databinding.NuiRichContentTermsAgreementViewBinding
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager
import kr.co.callalin.npaccount.auth.result.NXToyTermResult

/**
 * Terms for players under the GDPR: every term is asked one by one, unchecked, on the rich terms
 * screen (NUITermsAgreementViewModel); the rest is the wrapped way's.
 */
class NUIGDPRTerms(private val impl: NXPTerms) : NXPTerms by impl {

    override fun show(
        activity: Activity,
        termsList: List<NXToyTerm>,
        alertWhenCancel: Boolean,
        ticket: String?,
        listener: NUILegacyListener?,
        updateNpTokenCallback: NXPTerms.NXPUpdateNpTokenCallback?,
    ) {
        // The inputs are set as properties on the new dialog, and the theme travels in its
        // arguments under android:theme.
        NUIGDPRTermsDialog().apply {
            this.termsList = termsList
            this.ticket = ticket
            this.resultListener = listener
            this.updateNpTokenCallback = updateNpTokenCallback
            arguments = android.os.Bundle().apply { putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity)) }
        }.showDialog(activity, NUIGDPRTermsDialog.TAG)
    }
}

/**
 * The rich terms screen: the terms with their checkboxes, agree (enabled once every required
 * term is checked) and cancel. Parental identity verification runs first where a term asks it.
 */
internal class NUIGDPRTermsDialog : NUIDialogBase() {
    var termsList: List<NXToyTerm> = emptyList()
    var ticket: String? = null
    var resultListener: NUILegacyListener? = null
    var updateNpTokenCallback: NXPTerms.NXPUpdateNpTokenCallback? = null
    private val viewModel = NUITermsAgreementViewModel()
    /**
     * Keeps each field observer registered here so onDestroyView can unregister it and the view
     * model stops calling into a destroyed view.
     */
    private val callbacks = mutableListOf<Pair<Observable, Observable.OnPropertyChangedCallback>>()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val context = NUILocaleManager.localizedContext(activity)
        val binding = NuiRichContentTermsAgreementViewBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        binding.headerView.commonTitleBarInfo = NUICommonTitleBarInfo(
            context.getString(R.string.npterms_terms_header), View.GONE, View.VISIBLE,
            object : NUIClickListener() {
                // The header's close action counts as a cancel.
                override fun onSwallowClick(view: View) = cancel()
            })
        val adapter = TermsAdapter()
        binding.termsRecyclerView.layoutManager = LinearLayoutManager(activity)
        binding.termsRecyclerView.adapter = adapter
        binding.filledButton.text = context.getString(R.string.npterms_agree_btn)
        binding.outlinedButton.text = context.getString(R.string.npres_cancel)
        // Agree only starts the request, and its outcome comes back through agreementResult,
        // iivRequestParameter or error, which are observed below.
        binding.filledButton.setOnClickListener { viewModel.agree(ticket) }
        binding.outlinedButton.setOnClickListener { cancel() }

        // Observers are attached before initialize, so any field it sets is already reflected in
        // the rows and the agree button.
        observe(viewModel.listOfRequiringConsent) { adapter.items = viewModel.listOfRequiringConsent.get().orEmpty() }
        observe(viewModel.didAgreeAllRequiringTerms) { binding.filledButton.isEnabled = viewModel.didAgreeAllRequiringTerms.get() }
        observe(viewModel.clickedTermsID) { viewModel.clickedTermsID.get()?.let { NXPTermsManager.getInstance().showTermsDetail(activity, it) } }
        observe(viewModel.iivRequestParameter) { verifyParent() }
        observe(viewModel.agreementResult) { onAgreed() }
        observe(viewModel.error) {
            // A view-model error ends the dialog with that error, tagged as an agree-terms
            // request.
            viewModel.error.get()?.let { finish(NXToyResult(it.code, it.message, it.detail).apply { requestTag = NXToyRequestTag.AgreeTerms.value }) }
        }
        viewModel.initialize(applicationContext, NUILocaleManager.getCountry(), termsList, termsList, NUITermsAgreementViewModel.FILTER_FOR_SIGN_IN)
        return binding.root
    }

    private fun observe(field: Observable, onChange: () -> Unit) {
        val callback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) = onChange()
        }
        field.addOnPropertyChangedCallback(callback)
        callbacks += field to callback
    }

    private fun verifyParent() {
        // A cleared request is ignored; otherwise the web token and state open the parent
        // verification page.
        val (webToken, state) = viewModel.iivRequestParameter.get() ?: return
        // On success, agreement is retried with the returned key, which again ends in
        // agreementResult or error. On failure, the dialog ends with that error and no request
        // tag.
        NUIInsignIdentityVerification().showPage(activity, NUIInsignIdentityVerification.Target.PARENT, state, webToken,
            { iivKey -> viewModel.agree(ticket, iivKey) },
            { error -> finish(NXToyResult(error.code, error.message, error.detail)) })
    }

    private fun onAgreed() {
        val (terms, npToken) = viewModel.agreementResult.get() ?: return
        // The new np token is handed on only when present, and an empty or null one is skipped
        // while the dialog still finishes.
        if (!npToken.isNullOrEmpty()) updateNpTokenCallback?.onUpdate(npToken)
        finish(NXToyTermResult().apply {
            result.terms = terms
            requestTag = NXToyRequestTag.SaveTermsOfAgree.value
        })
    }

    private fun cancel() {
        val message = NUILocaleManager.localizedContext(activity).getString(R.string.npres_logincancel)
        // The localized cancel text serves as both message and detail, alongside the user-canceled
        // code.
        finish(NXToyResult(NXToyErrorCode.LOGIN_USER_CANCELED.code, message, message).apply { requestTag = NXToyRequestTag.AgreeTerms.value })
    }

    private fun finish(result: NXToyResult) {
        // Clearing the listener means any later call reports nothing, so the caller hears one
        // result at most.
        resultListener?.onResult(result)
        resultListener = null
        dismiss()
    }

    override fun onBackPressed() = cancel()

    override fun onDestroyView() {
        // Unregisters every observer before the view model is cleared.
        callbacks.forEach { (field, callback) -> field.removeOnPropertyChangedCallback(callback) }
        viewModel.onCleared()
        super.onDestroyView()
    }

    private inner class TermsAdapter : RecyclerView.Adapter<TermsAdapter.Holder>() {
        var items: List<NUIObservableTermsItem> = emptyList()
            set(value) {
                field = value
                // Each new list redraws every row.
                notifyDataSetChanged()
            }

        inner class Holder(val binding: NuiGdprRecyclerItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(NuiGdprRecyclerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
                // Lets the clickable span on a term title receive taps.
                description.movementMethod = android.text.method.LinkMovementMethod.getInstance()
            })

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.binding.termsItem = items[position]
            // Binds at once so a recycled row never shows the previous term's state.
            holder.binding.executePendingBindings()
        }
    }

    companion object {
        const val TAG = "NUIGDPRTermsDialog"
    }
}
