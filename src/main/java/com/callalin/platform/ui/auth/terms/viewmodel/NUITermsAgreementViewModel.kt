/*
 * Drives a terms-agreement screen through data-binding observables. initialize turns the terms
 * needing consent into observable items, links each child item to its parent's checked state, and
 * then publishes three things: the item list, the header texts, and whether every required term is
 * checked. Item clicks and checked changes come back through the listener overrides, which
 * recompute that flag or republish the clicked term or link. agree either fetches a web token for
 * parental identity verification or sends the sign-up terms to NXPTermsManager. Every request
 * toggles isInProgress and ends in agreementResult or error.
 */
package com.callalin.platform.ui.auth.terms.viewmodel

import android.content.Context
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NUITermsAgreementViewModel : NUIOnCheckedChangeListener,
    NUIObservableTermsItem.NUITermsItemClickListener {

    var signUpTermsList: List<NXToyTerm> = listOf()
    /**
     * Keyed by termID. initialize builds this map before creating any item, because
     * createObservableTermsItem reads a parent term's isAgree from it.
     */
    var signupTermsMap: Map<Int, NXToyTerm> = mapOf()
        private set

    /**
     * The click handlers call notifyChange when the same value is clicked again.
     * ObservableField.set does not notify for an equal value, so a repeated click would otherwise
     * be lost.
     */
    val clickedTermsID = ObservableField<Int?>()
    val clickedLinkUrl = ObservableField<String?>()

    val listOfRequiringConsent = ObservableField<List<NUIObservableTermsItem>?>()

    val headerDescriptionList = ObservableField<List<String>?>()

    /**
     * Starts as true and is replaced by validate() once initialize publishes the item list.
     */
    val didAgreeAllRequiringTerms = ObservableBoolean(true)

    /**
     * Holds the web token first and the state second, as received from issueWebToken.
     */
    val iivRequestParameter = ObservableField<Pair<String, String>>()
    val isInProgress = ObservableBoolean(false)
    val error = ObservableField<NUIError?>()

    /**
     * Pairs the agreed terms with the token from requestAgreement. The token is null when the
     * result comes from agreeWithoutTokenUpdate.
     */
    val agreementResult : ObservableField<Pair<List<NXToyTerm>, String?>> = ObservableField()

    fun initialize(
        applicationContext: Context,
        country: NXPLocale.COUNTRY,
        signUpTermsList: List<NXToyTerm>,
        subListOfRequiringConsent: List<NXToyTerm>,
        termsFilter: (NXToyTerm) -> Boolean
    ) {
        // Building the items runs on Dispatchers.Default. The observables are set afterwards, back
        // on Main.
        CoroutineScope(Dispatchers.Main).launch {
            // cpu 연산이 대부분인 헤더종료, 요청약관들,에 대한 observable item 생성 연산은 Dispatchers.Default 체결되도록 한다.
            val subListOfRequiringConsent = withContext(Dispatchers.Default) {
                signupTermsMap = signUpTermsList.associateBy { it.termID }

                this@NUITermsAgreementViewModel.signUpTermsList = signUpTermsList

                // process of filtering terms /
                ToyLog.dd("subListOfRequiringConsent:" + subListOfRequiringConsent)
                // Set inside the map lambda and read in also, which runs only after every item
                // exists. Parent linking is skipped when no filtered term has a parent.
                var hasSubTermsFlag = false
                subListOfRequiringConsent.filter(termsFilter).map { term ->
                    if (term.pTermsID > 0) {
                        hasSubTermsFlag = true// 약관의 하위(자식)약관이 존재
                    }
                    // 약관 동의요소 초기화
                    term.isAgree = 2
                    // Always passes a KO_KR-localized context. createObservableTermsItem only uses
                    // it for the Korean required/optional label.
                    val observableTerm = createObservableTermsItem(
                        NUILocaleManager.localizedContext(
                            applicationContext,
                            NXPLocale.LOCALE.KO_KR
                        ),
                        country,
                        term
                    )
                    // termClickListener 연결
                    observableTerm.setTermsItemClickListener(this@NUITermsAgreementViewModel)
                    // The view model listens at LOW priority, while parents register their
                    // children at HIGH.
                    observableTerm.addCheckedChangeListener(this@NUITermsAgreementViewModel, NUIOnCheckedChangeListener.Priority.LOW)
                    // return
                    observableTerm
                    // 하위(자식)약관을 가진 약관이 존재하는후에만 실행
                }.also { observableTermItems ->
                    // HasSub일때 daoIDToObservableItems 연산
                    if (hasSubTermsFlag) {
                        // termsID와 매핑하도록 한다.
                        val daoIdToObservableItems = observableTermItems.associateBy {
                            // Keyed by item id so that a child's parentTermsID can find its
                            // parent. A parent that termsFilter removed is not found, and that
                            // child stays unlinked.
                            it.id
                        }
                        // parentID와 매핑된다면 연결한다.
                        observableTermItems.forEach { observableTermItem ->
                            if (observableTermItem.parentTermsID > 0) {
                                daoIdToObservableItems[observableTermItem.parentTermsID]?.addCheckedChangeListener(
                                    observableTermItem,
                                    NUIOnCheckedChangeListener.Priority.HIGH
                                )
                            }
                        }
                    }
                }
            }
            // process of filtering terms \
            ToyLog.dd("displayList:" + subListOfRequiringConsent)
            // The list must be set before validate(), which reads listOfRequiringConsent.
            listOfRequiringConsent.set(subListOfRequiringConsent)
            didAgreeAllRequiringTerms.set(validate())
            // init header description
            initHeaderDescription(NUILocaleManager.localizedContext(applicationContext), subListOfRequiringConsent)
        }
    }

    fun agree(ticket: String? = null, iivKey: String? = null) {
        CoroutineScope(Dispatchers.Main).launch {
            // When no iivKey was given and an agreed term has type "parentaliv", only a web token
            // is requested. Its result goes to iivRequestParameter and nothing is agreed yet.
            if (needParentalIV(iivKey)) {
                issueWebToken()
            } else {
                requestAgreement(ticket, iivKey)
            }
        }
    }

    private fun initHeaderDescription(
        localizedContext: Context,
        uiTermsList: List<NUIObservableTermsItem>
    ) {
        // 1. Check if any of the given uiTermsList has type include parentaliv
        val hasParentalIVType = uiTermsList.any {
            // A null types list counts as not parental.
            it.types?.contains("parentaliv") == true
        }
        // 2. create header description list accordingly
        val list = mutableListOf<String>().apply {
            // The general description is always first. The parental text is appended only when a
            // parental-type item is displayed.
            add(localizedContext.getString(R.string.npres_terms_description_text))
            if (hasParentalIVType) {
                add(localizedContext.getString(R.string.npres_terms_description_text_for_parental_iv))
            }
        }
        // 3. update observable list
        headerDescriptionList.set(list)
    }

    private fun requestAgreement(ticket: String?, iivKey: String?) {
        isInProgress.set(true)
        // Sends the whole signUpTermsList, not only the displayed sublist.
        NXPTermsManager.getInstance().agree(
            this.signUpTermsList,
            ticket,
            iivKey
        ) { agreeResult ->
            isInProgress.set(false)
            // Success is decided only by comparing errorCode with AuthErrorCode.Success.value. Any
            // other code becomes an NUIError.
            if (agreeResult.errorCode == AuthErrorCode.Success.value) {
                agreementResult.set(Pair(this.signUpTermsList, agreeResult.result.npToken))
            } else {
                error.set(NUIError(agreeResult.errorCode, agreeResult.errorText, agreeResult.errorDetail))
            }
        }
    }

    private fun issueWebToken() {
        isInProgress.set(true)
        NXPAuth.issueWebToken(object: NXPAuth.EncryptForIdentityVerificationCallback{
            override fun onComplete(state: String, webToken: String) {
                isInProgress.set(false)
                iivRequestParameter.set(Pair(webToken, state))
            }

            override fun onFailure(error: NXPError) {
                isInProgress.set(false)
                // Qualified because the callback parameter is also named error. Null text and
                // detail are replaced with empty strings.
                this@NUITermsAgreementViewModel.error.set(
                    NUIError(error.errorCode, error.errorText ?: "", error.errorDetail ?: "")
                )
            }
        })
    }

    fun agreeWithoutTokenUpdate() {
        CoroutineScope(Dispatchers.Main).launch {
            isInProgress.set(true)
            // Same outcome handling as requestAgreement, but with no ticket or iivKey. On success
            // agreementResult carries a null token.
            NXPTermsManager.getInstance().agreeTermsWithoutUpdateToyToken(this@NUITermsAgreementViewModel.signUpTermsList, object :
                NUILegacyListener {
                override fun onResult(result: NXToyResult) {
                    isInProgress.set(false)
                    if (result.errorCode == AuthErrorCode.Success.value) {
                        agreementResult.set(Pair(this@NUITermsAgreementViewModel.signUpTermsList, null))
                    } else {
                        error.set(
                            NUIError(result.errorCode, result.errorText, result.errorDetail)
                        )
                    }
                }
            })
        }
    }

    fun onCleared() {
        // Clears each item before dropping the list. After this, validate() sees an empty list and
        // returns true.
        listOfRequiringConsent.get()?.forEach {
            it.onCleared()
        }
        listOfRequiringConsent.set(null)
    }

    fun validate(onlyRequiredTerms: Boolean = true): Boolean {
        // optional == 0 marks a required term
        return (listOfRequiringConsent.get()?: emptyList()).run {
            // Example: with a checked required item and an unchecked optional one, validate()
            // returns true but validate(false) returns false. An empty or null list gives true.
            if(onlyRequiredTerms) this.filter { it.optional == 0 } else this
        }.all { it.checked }
    }

    private fun needParentalIV(iivKey: String?): Boolean {
        // isAgree == 1: the term has been agreed to
        return iivKey.isNullOrBlank()
                && this.signUpTermsList
            .any{(it.type ?: emptyList())
                .contains("parentaliv")
                        && it.isAgree == 1
            }
    }

    internal fun createObservableTermsItem(
        krLocaleContext: Context,
        country: NXPLocale.COUNTRY,
        terms: NXToyTerm
    ): NUIObservableTermsItem {
        // Only Korea gets a label: "(" + the required or optional string + ")", chosen by optional
        // == 0. Every other country gets "".
        return when (country) {
            NXPLocale.COUNTRY.Korea -> {
                if (terms.optional == 0) {
                    "(" + krLocaleContext.getString(R.string.npterms_required) + ")"
                } else {
                    "(" + krLocaleContext.getString(R.string.npterms_optional) + ")"
                }
            }

            else -> {
                ""
            }
        }.run {
            // Inside run, this is the label string, which becomes the third constructor argument.
            NUIObservableTermsItem(
                terms,
                ObservableBoolean(if (terms.pTermsID > 0
                    // signupTermsMap holds the parent term's agreement state
                ) signupTermsMap[terms.pTermsID]?.isAgree == 1 else true
                ),
                this
            )
        }
    }

    override fun onCheckedChanged(item: NUIObservableTermsItem, isChecked: Boolean) {
        // Any checked change recomputes the flag over the required terms only.
        didAgreeAllRequiringTerms.set(validate())
    }

    override fun onClickSpannableText(link: String) {
        ToyLog.dd("onClickSpannableText:" + link)
        if(link == this.clickedLinkUrl.get()) {
            this.clickedLinkUrl.notifyChange()
        } else {
            this.clickedLinkUrl.set(link)
        }
    }
    override fun onClickTerms(termsID: Int) {
        ToyLog.dd("onClickTerms:" + termsID)
        if (termsID == this.clickedTermsID.get()) {
            this.clickedTermsID.notifyChange()
        } else {
            this.clickedTermsID.set(termsID)
        }
    }
    companion object {
        /**
         * Keeps non-null terms with pTermsID below 1, that is, terms without a parent.
         */
        val FILTER_FOR_SIGN_IN = {
            term: NXToyTerm? -> term != null && term.pTermsID < 1
        }
        /**
         * A term whose type list is null is treated as an empty list and rejected.
         */
        val FILTER_FOR_POLICY = {
            term: NXToyTerm? -> term != null && (term.type?:listOf()).contains(TERMS_TYPE_POLICY)
        }
    }
}
