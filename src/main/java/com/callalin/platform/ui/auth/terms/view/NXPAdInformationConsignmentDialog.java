/*
 * Shows the policy terms, requires every one of them to be checked, and then submits agreement or
 * reports a cancel to the result listener. setTermsList stores both lists before the view is
 * built, because createView hands those fields straight to NUITermsView. The dialog registers
 * itself as the view's listener for checkboxes, term details and both buttons. Checkbox clicks
 * write isAgree into the policy terms in place, and the right button reads those values. A
 * full-screen progress bar overlay is visible only while the submission is pending, and back
 * presses are ignored during that time.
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
import com.callalin.core.util.NXToastUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.base.NUIDialogBase;
import com.callalin.platform.ui.common.NUIProgressBar;
import com.callalin.platform.ui.interfaces.NUIProgress;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.List;
import java.util.Map;

public class NXPAdInformationConsignmentDialog extends NUIDialogBase
        implements NUITermsView.NXPTermsAgreementStateChangeListener,
        NUITermsView.NXPTermsAgreementButtonClickListener,
        NUITermsView.NXPTermsViewContentsButtonClickListener, NUIProgress {

    public static final String TAG = "NXPAdInformationConsignmentDialog";

    /**
     * Shown in the view's first list slot, and every entry must have isAgree == 1 before
     * onRightButtonClick submits anything.
     */
    private List<NXToyTerm> policyTermsList;
    /**
     * Not checked by the dialog itself; it is combined with policyTermsList by
     * changeTermsAgreementStatus to build the list that is sent.
     */
    private List<NXToyTerm> agreeTermsList;

    private NUILegacyListener resultListener;

    private Context localizedContext;
    private NUITermsView termsView;
    private NXPTermsManager termsManager;

    @Nullable private NUIProgressBar progressBar;

    /**
     * Only the theme is stored in the arguments; the term lists and the listener are set
     * afterwards through setters.
     */
    public static NXPAdInformationConsignmentDialog newInstance(Activity activity) {

        NXPAdInformationConsignmentDialog dialog = new NXPAdInformationConsignmentDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));

        dialog.setArguments(args);

        return dialog;
    }

    /**
     * progressBar exists only after createView, so calls made before then do nothing.
     */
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

    /**
     * Returns false before createView; isShown also depends on the visibility of the bar's
     * ancestors.
     */
    @Override
    public boolean isShowingProgress() {
        if (progressBar != null) {
            return progressBar.isShown();
        }
        return false;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        localizedContext = NUILocaleManager.localizedContext(applicationContext);
        termsManager = NXPTermsManager.getInstance();

        termsView =
                (NUITermsView) inflater.inflate(R.layout.nxp_terms_view, container, false);
        // With the close button hidden, only the back key and the left button can cancel.
        termsView.setCloseButtonVisibility(View.INVISIBLE);
        termsView.setTermsAgreementStateChangeListener(this);
        termsView.setTermsAgreementButtonClickListener(this);
        termsView.setTermsViewContentButtonClickListener(this);
        termsView.setTitleText(localizedContext.getString(R.string.npterms_terms_header));
        termsView.setDescriptionTextView(
                localizedContext.getString(R.string.npres_terms_description_text));
        termsView.setRightButtonText(localizedContext.getString(R.string.npterms_agree_btn));
        termsView.setLeftButtonText(localizedContext.getString(R.string.npterms_disagree_btn));
        termsView.setLeftButtonEnabled(true);
        // Uses the fields as they are at this moment, so setTermsList has to come first.
        termsView.setTermsList(
                policyTermsList, agreeTermsList, NUILocaleManager.getCountry());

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
     * Returning early while progress is visible keeps a pending submission from also producing a
     * cancel result; otherwise LOGIN_USER_CANCELED, tagged AgreeTerms, is sent before closing.
     */
    @Override
    public void onBackPressed() {
        if (isShowingProgress()) {
            return;
        }

        NXToyResult result = new NXToyResult();
        result.errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
        result.errorText = localizedContext.getString(R.string.npres_logincancel);
        result.errorDetail = localizedContext.getString(R.string.npres_logincancel);
        result.requestTag = NXToyRequestTag.AgreeTerms.getValue();

        if (resultListener != null) {
            resultListener.onResult(result);
        }
        super.onBackPressed();
    }

    public void setResultListener(NUILegacyListener listener) {
        this.resultListener = listener;
    }

    public void setTermsList(List<NXToyTerm> signUpTerms, List<NXToyTerm> policyTerms) {
        agreeTermsList = signUpTerms;
        policyTermsList = policyTerms;
    }

    /**
     * Only the first policy term with the same termID is updated; e.g. unchecking parent 10 with
     * cTermsID [11, 12] sets it to 2, then disables items 11 and 12 and resets their terms to 2.
     */
    @Override
    public void onCheckBoxClick(NXToyTerm terms, boolean isAgree) {
        // isAgree: 1 = agreed, 2 = disagreed
        for (NXToyTerm policyTerm : policyTermsList) {
            if (terms.termID == policyTerm.termID) {
                policyTerm.isAgree = isAgree ? 1 : 2;
                break;
            }
        }

        if (terms.cTermsID == null || terms.cTermsID.isEmpty()) {
            return;
        }

        Map<Integer, NUITermsViewItem> termsViewItemMap = termsView.getTermsItemListToMap();

        for (int childTermID : terms.cTermsID) {
            if (termsViewItemMap.containsKey(childTermID)) {
                NUITermsViewItem childItem = termsViewItemMap.get(childTermID);
                // Each item's tag holds its NXToyTerm, so the reset writes to the same term object
                // the view displays.
                NXToyTerm childTerm = (NXToyTerm) childItem.getTag();

                // Reads the clicked object's isAgree, not the policyTerm entry updated above.
                if (terms.isAgree == 1) {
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
     * Any policy term left at 0 or set to 2 stops submission with a toast; the first such term is
     * enough.
     */
    @Override
    public void onRightButtonClick() {
        for (NXToyTerm terms : policyTermsList) {
            if (terms.isAgree != 1) {
                ToyLog.d("Not Agree to all terms");

                NXToastUtil.show(
                        applicationContext, localizedContext.getString(R.string.need_terms_agree),
                        Toast.LENGTH_LONG);
                return;
            }
        }

        showProgress();

        List<NXToyTerm> agreeTerms =
                termsManager.changeTermsAgreementStatus(agreeTermsList, policyTermsList);
        // The callback hides the progress bar, forwards the result and dismisses, whether or not
        // the request succeeded.
        termsManager.agreeTermsWithoutUpdateToyToken(
                agreeTerms, result -> {
                    hideProgress();

                    if (resultListener != null) {
                        resultListener.onResult(result);
                    }
                    dismiss();
                });
    }

    /**
     * Behaves exactly like back, including being ignored while progress is showing.
     */
    @Override
    public void onLeftButtonClick() {
        onBackPressed();
    }
}
