/*
 * Presents the terms the user has not yet answered, collects checkbox choices and submits them,
 * with an optional parental identity check first. Callers set the terms list, ticket, result
 * listener and token callback through setters. createView copies terms with isAgree == 0 into
 * displayedTermsList, while agreeTermsList keeps every term; the handlers change isAgree on those
 * shared objects, and the whole list is what gets sent. Both buttons go through onAgree, which
 * checks the required terms and fills in unanswered optional ones. It then either calls agreeTerms
 * directly, or first issues a web token and opens the verification page, whose key is passed to
 * agreeTerms.
 */
package com.callalin.platform.ui.auth.terms.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.core_ktx.auth.NXPAuth;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.core_ktx.core.utils.NXPNetworkUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerification;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.auth.terms.interfaces.NXPTerms;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIDialogBase;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.common.NUIProgressBar;
import com.callalin.platform.ui.interfaces.NUIProgress;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyTermResult;

public class NXPTermsDialog extends NUIDialogBase
        implements NUITermsView.NXPTermsAgreementStateChangeListener,
        NUITermsView.NXPTermsAgreementButtonClickListener,
        NUITermsView.NXPTermsViewContentsButtonClickListener, NUIProgress {

    /**
     * Argument key written by newInstance and read back in createView.
     */
    private static final String KEY_IS_NEED_REQUIRED_TERMS = "isNeedRequiredTerms";

    public static final String TAG = "NXPTermsDialog";

    /**
     * Passed unchanged to termsManager.agree; this class never reads it otherwise.
     */
    private String ticket;

    /**
     * The full term set, including terms already answered before the dialog opened; it is both the
     * submitted list and the list returned on success.
     */
    private List<NXToyTerm> agreeTermsList;
    /**
     * Subset of agreeTermsList with the same NXToyTerm objects, so a change made through either
     * list shows in both.
     */
    private List<NXToyTerm> displayedTermsList;

    /**
     * Called only after a successful submission whose response carries a non-empty npToken.
     */
    private NXPTerms.NXPUpdateNpTokenCallback updateTokenCallback;
    private NUILegacyListener resultListener;

    private Context localizedContext;
    private NUITermsView termsView;
    private NXPTermsManager termsManager;

    @Nullable private NUIProgressBar progressBar;
    /**
     * When true, back asks for confirmation first; the confirm button clears it so the repeated
     * onBackPressed reports a cancel.
     */
    private boolean isNeedRequiredTerms;

    public static NXPTermsDialog newInstance(Activity activity, boolean isNeedRequiredTerms) {
        NXPTermsDialog dialog = new NXPTermsDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putBoolean(KEY_IS_NEED_REQUIRED_TERMS, isNeedRequiredTerms);

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowingProgress() {
        if (progressBar != null) {
            return progressBar.isShown();
        }
        return false;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        Bundle args = getArguments();
        // Assumes arguments were set by newInstance; a missing flag defaults to false, so back
        // cancels without confirmation.
        isNeedRequiredTerms = args.getBoolean(KEY_IS_NEED_REQUIRED_TERMS, false);

        localizedContext = NUILocaleManager.localizedContext(applicationContext);
        termsManager = NXPTermsManager.getInstance();
        // A null list becomes empty, so the loops and handlers below never iterate over null.
        if (agreeTermsList == null) {
            agreeTermsList = new ArrayList<>();
        }
        displayedTermsList = new ArrayList<>();
        boolean doesContainParentalIVInsignTerms = false;

        // Only terms not yet answered (isAgree == 0) are displayed
        for (NXToyTerm term : agreeTermsList) {
            if (term.isAgree == 0) {
                displayedTermsList.add(term);

                List<String> termsTypes = term.type;
                if (termsTypes != null && termsTypes.contains("parentaliv")) {
                    doesContainParentalIVInsignTerms = true;
                }
            }
        }

        termsView = (NUITermsView) inflater.inflate(R.layout.nxp_terms_view, container, false);
        termsView.setTermsAgreementStateChangeListener(this);
        termsView.setTermsAgreementButtonClickListener(this);
        termsView.setTermsViewContentButtonClickListener(this);
        termsView.setTermsList(displayedTermsList, agreeTermsList, NUILocaleManager.getCountry());
        termsView.setTitleText(localizedContext.getString(R.string.npterms_terms_header));
        termsView.setDescriptionTextView(
                localizedContext.getString(R.string.npres_terms_description_text));
        if (doesContainParentalIVInsignTerms) {
            termsView.setParentalIdentityVerificationDescriptionText(
                    localizedContext.getString(R.string.npres_terms_description_text_for_parental_iv));
        }
        termsView.setLeftButtonText(localizedContext.getString(R.string.npterms_start_btn));
        // Checked against the full list, so the start button is enabled at once when every
        // required term was already agreed earlier.
        termsView.setLeftButtonEnabled(termsManager.isAgreeAllRequiredTerms(agreeTermsList));
        termsView.setRightButtonText(
                localizedContext.getString(R.string.npterms_agree_all_and_start_btn));
        // Routed through onBackPressed, so the close button is also ignored during progress and
        // uses the confirmation alert.
        termsView.setOnCloseButtonClickListener(
                new NUIClickListener() {
                    @Override
                    protected void onSwallowClick(@NonNull View view) {
                        onBackPressed();
                    }
                });

        progressBar = new NUIProgressBar(getActivity());
        progressBar.setLayoutParams(
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        progressBar.setVisibility(View.GONE);

        termsView.addViewToRootLayout(progressBar);

        return termsView;
    }

    /**
     * With no terms there is nothing to ask, so a result with an empty terms list, tagged
     * SaveTermsOfAgree, is posted to the main handler 100 ms later and the dialog then dismisses
     * itself.
     */
    @Override
    protected void activityCreated() {
        if (agreeTermsList == null || agreeTermsList.isEmpty()) {
            ToyLog.d("Terms list is null or empty");

            Runnable runnable =
                    () -> {
                        NXToyTermResult result = new NXToyTermResult();
                        result.result.terms = new ArrayList<>();
                        result.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();

                        if (resultListener != null) {
                            resultListener.onResult(result);
                        }
                        dismiss();
                    };

            NXActivityUtil.getMainHandler().postDelayed(runnable, 100);
        }
    }

    /**
     * When the flag is set, this shows the alert and leaves the dialog open; otherwise it reports
     * LOGIN_USER_CANCELED tagged AgreeTerms and closes.
     */
    @Override
    public void onBackPressed() {
        if (isShowingProgress()) {
            return;
        }

        if (isNeedRequiredTerms) {
            showCancelConfirmAlert();
        } else {
            String loginCancelMessage =
                    localizedContext.getString(R.string.npres_logincancel);
            NXToyResult result =
                    new NXToyResult(
                            NXToyErrorCode.LOGIN_USER_CANCELED.getCode(),
                            loginCancelMessage,
                            loginCancelMessage);
            result.requestTag = NXToyRequestTag.AgreeTerms.getValue();

            if (resultListener != null) {
                resultListener.onResult(result);
            }
            super.onBackPressed();
        }
    }

    public void setResultListener(NUILegacyListener listener) {
        this.resultListener = listener;
    }

    public void setUpdateNpTokenCallback(NXPTerms.NXPUpdateNpTokenCallback callback) {
        updateTokenCallback = callback;
    }

    /**
     * The list is held by reference and its terms' isAgree values are overwritten in place by the
     * handlers.
     */
    public void setAgreeTermsList(List<NXToyTerm> terms) {
        this.agreeTermsList = terms;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    /**
     * A termID that is not in agreeTermsList is ignored. After each change the start button is
     * re-enabled only while all required terms are agreed.
     */
    @Override
    public void onCheckBoxClick(@NonNull NXToyTerm terms, boolean isChecked) {
        NXToyTerm tmpTerms = null;
        for (NXToyTerm agreeTerms : agreeTermsList) {
            if (terms.termID == agreeTerms.termID) {
                tmpTerms = agreeTerms;
                break;
            }
        }

        if (tmpTerms == null) {
            return;
        }

        // isAgree: 1 = agreed, 2 = disagreed
        tmpTerms.isAgree = isChecked ? 1 : 2;
        if (termsManager.isAgreeAllRequiredTerms(agreeTermsList)) {
            termsView.setLeftButtonEnabled(true);
        } else {
            termsView.setLeftButtonEnabled(false);
        }

        if (terms.cTermsID == null || terms.cTermsID.isEmpty()) {
            return;
        }

        Map<Integer, NUITermsViewItem> termsViewItemMap = termsView.getTermsItemListToMap();
        // Example: unchecking parent 4 with cTermsID [6, 9] disables items 6 and 9 and sets both
        // terms to 2. Rechecking 4 only re-enables them; it does not check them again.
        for (int childTermID : terms.cTermsID) {
            if (termsViewItemMap.containsKey(childTermID)) {
                NUITermsViewItem childItem = termsViewItemMap.get(childTermID);
                NXToyTerm childTerm = (NXToyTerm) childItem.getTag();

                if (tmpTerms.isAgree == 1) {
                    childItem.setTermsItemEnabled(true);
                } else {
                    childTerm.isAgree = 2;
                    childItem.setTermsItemEnabled(false);
                }
            }
        }
    }

    @Override
    public void onShowTerms(String termsTitle, int termsId) {
        termsManager.showTermsDetail(getActivity(), termsId);
    }

    /**
     * Only terms shown in the dialog are forced to 1. With displayed {3, 5} and term 7 answered
     * earlier as 2, terms 3 and 5 become 1 and 7 stays 2.
     */
    @Override
    public void onRightButtonClick() {
        termsView.setAllCheckBoxChecked(true);
        Map<Integer, NXToyTerm> agreeTermsMap =
                termsManager.termsListToTermsMap(displayedTermsList);
        for (NXToyTerm term : agreeTermsList) {
            NXToyTerm tmpTerm = agreeTermsMap.get(term.termID);
            if (tmpTerm != null) {
                term.isAgree = 1;
            }
        }

        onAgree();
    }

    /**
     * Sends the choices exactly as they stand; onAgree repeats the required-terms check anyway.
     */
    @Override
    public void onLeftButtonClick() {
        onAgree();
    }

    private void onAgree() {
        // Shows a toast and sends nothing, leaving the dialog open for another try.
        if (!termsManager.isAgreeAllRequiredTerms(agreeTermsList)) {
            ToyLog.d("Not Agree to all the required terms");

            NXToastUtil.show(applicationContext, localizedContext.getString(R.string.need_terms_agree), Toast.LENGTH_LONG);
            return;
        }

        // Unanswered optional terms are treated as disagreed
        for (NXToyTerm term: agreeTermsList) {
            if (term.optional == 1 && term.isAgree == 0) {
                term.isAgree = 2;
            }
        }

        // Parental identity verification is needed when such a term is required or agreed
        boolean doesContainAgreedParentalIVInsignTerms = false;
        // Only displayed terms are checked, so a parental term answered before the dialog opened
        // does not start verification.
        for (NXToyTerm term : displayedTermsList) {
            List<String> termsTypes = term.type;
            if (termsTypes != null && termsTypes.contains("parentaliv")) {
                if (term.optional == 0
                        || term.isAgree == 1) {
                    doesContainAgreedParentalIVInsignTerms = true;
                }
            }
        }

        if (doesContainAgreedParentalIVInsignTerms) {
            // On success the returned state and webToken open the parent verification page, and
            // its key is used for submission. Either failure reports an error and dismisses
            // without submitting; only the token failure is tagged AgreeTerms.
            NXPAuth.issueWebToken(new NXPAuth.EncryptForIdentityVerificationCallback() {
                @Override
                public void onComplete(@NonNull String state, @NonNull String webToken) {
                    showInsignIdentityVerificationPage(
                            getActivity(), state, webToken, new InternalCallback() {
                                @Override
                                public void onSuccess(String iivKey) {
                                    agreeTerms(iivKey);
                                }

                                @Override
                                public void onFailure(NUIError error) {
                                    if (resultListener != null) {
                                        NXToyResult result =
                                                new NXToyResult(error.getCode(), error.getMessage(), error.getDetail());
                                        resultListener.onResult(result);
                                    }
                                    dismiss();
                                }
                            });
                }

                @Override
                public void onFailure(@NonNull NXPError e) {
                    if (resultListener != null) {
                        NXToyResult result = new NXToyResult(e.getErrorCode(), e.getErrorText(), e.getErrorDetail());
                        result.requestTag = NXToyRequestTag.AgreeTerms.getValue();
                        resultListener.onResult(result);
                    }
                    dismiss();
                }
            });
        } else {
            // No verification is needed, so the submission carries a null key.
            agreeTerms(null);
        }
    }

    /**
     * Progress stays visible until the listener runs, which also blocks back presses.
     */
    private void agreeTerms(@Nullable final String iivKey) {
        showProgress();
        NXPTerms.NXPAgreeTermsListener listener =
                result -> {
                    if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        // A network error only shows a toast, hides the progress bar and leaves
                        // the dialog open, so the user can try again or go back.
                        if (NXPNetworkUtil.isNetworkError(result.errorCode)) {
                            NXToastUtil.show(applicationContext, localizedContext.getString(R.string.npres_check_network), Toast.LENGTH_LONG);
                            hideProgress();
                            return;
                        }

                        // Other errors are copied into an NXToyTermResult tagged SaveTermsOfAgree,
                        // then the dialog closes.
                        if (resultListener != null) {
                            NXToyTermResult termResult = new NXToyTermResult();
                            termResult.errorCode = result.errorCode;
                            termResult.errorText = result.errorText;
                            termResult.errorDetail = result.errorDetail;
                            termResult.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();
                            resultListener.onResult(termResult);
                        }

                        hideProgress();
                        dismiss();
                        return;
                    }

                    // From here on the request succeeded; an empty or missing npToken skips the
                    // token callback.
                    String npToken = result.result.npToken;
                    if (updateTokenCallback != null && NXStringUtil.isNotEmpty(npToken)) {
                        updateTokenCallback.onUpdate(npToken);
                    }

                    if (resultListener != null) {
                        NXToyTermResult termResult = new NXToyTermResult();
                        // Returns the same list the caller passed in, now holding the final
                        // isAgree values, including optional terms set to 2 by onAgree.
                        termResult.result.terms = agreeTermsList;
                        termResult.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();
                        resultListener.onResult(termResult);
                    }

                    hideProgress();
                    dismiss();
                };

        // Submits every term in agreeTermsList, not only those displayed.
        termsManager.agree(agreeTermsList, ticket, iivKey, listener);
    }

    /**
     * The negative button has no listener, so choosing it only closes the alert and the terms
     * dialog stays open.
     */
    private void showCancelConfirmAlert() {
        NUIAlertDialog dialog = new NUIAlertDialog(getActivity());
        dialog.setMessage(localizedContext.getString(R.string.npres_term_cancel_confirm_msg));
        dialog.setPositiveButton(
                localizedContext.getString(R.string.confirm),
                new NUIClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {
                        isNeedRequiredTerms = false;
                        onBackPressed();
                    }
                });
        dialog.setNegativeButton(localizedContext.getString(R.string.npres_cancel), null);
        dialog.create();
        dialog.show();
    }

    /**
     * Bridges the verification page's two callbacks, success with a key and failure with an
     * NUIError, to onAgree.
     */
    private interface InternalCallback {
        void onSuccess(String iivKey);

        void onFailure(NUIError error);
    }

    /**
     * Creates a new NUIInsignIdentityVerification on each call and targets the parent, forwarding
     * both outcomes through method references.
     */
    public void showInsignIdentityVerificationPage(
            @NonNull final Activity activity, @NonNull final String state, @NonNull final String webToken, @NonNull final InternalCallback callback) {
        NUIInsignIdentityVerification insign = new NUIInsignIdentityVerification();
        insign.showPage(
                activity,
                NUIInsignIdentityVerification.Target.PARENT,
                state,
                webToken,
                callback::onSuccess,
                callback::onFailure);
    }
}
