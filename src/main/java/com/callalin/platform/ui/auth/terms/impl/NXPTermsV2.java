/*
 * Fetches and records agreement to terms by posting requests through the shared
 * NXToyRequestPostman, and shows the two terms dialogs. Fetch and agree calls pass the server
 * result to the caller's listener whether it succeeded or not, after a null check. A successful
 * agree also sets a per-guid phone-number flag in preferences. A successful
 * agreeTermsWithoutUpdateToyToken also pushes the agreed terms and the returned npToken into the
 * session user. The show methods only configure a dialog and hand it the listener, so their
 * results come from the dialog.
 */
package com.callalin.platform.ui.auth.terms.impl;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.auth.terms.interfaces.NXPTerms;
import com.callalin.platform.ui.auth.terms.view.NXPAdInformationConsignmentDialog;
import com.callalin.platform.ui.auth.terms.view.NXPTermsDialog;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;

import java.util.List;

import kr.co.callalin.npaccount.auth.request.NXPAgreeTermsWithTicketRequest;
import kr.co.callalin.npaccount.auth.request.NXPAgreeTermsWithoutUpdateToyTokenRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetTermsListByGameTokenRequest;
import kr.co.callalin.npaccount.auth.request.NXToyAgreeTermsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetTermsListRequest;
import kr.co.callalin.npaccount.auth.result.NXPAgreeTermsWithoutUpdateToyTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;

public class NXPTermsV2 implements NXPTerms {
    @Override
    public void getTermsList(final NUILegacyListener listener) {
        // The request is built with the fixed string "app", and the result is passed on
        // unfiltered, failures included.
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetTermsListRequest("app"),result->{
            if (listener != null)
                listener.onResult(result);
        } );
    }

    @Override
    public void getTermsListByGameToken(@NonNull NXPAuthRequestCredential authRequestCredential, final NUILegacyListener listener) {
        // Same flow as getTermsList, but the request carries the given credential instead of the
        // fixed "app" string.
        NXToyRequestPostman.getInstance().postRequest(new NXPGetTermsListByGameTokenRequest(authRequestCredential),result->{
            if (listener != null)
                listener.onResult(result);
        } );
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull List<NXToyTerm> termsList, boolean alertWhenCancel, String ticket, NUILegacyListener listener, NXPUpdateNpTokenCallback updateNpTokenCallback) {
        // alertWhenCancel is only passed to the dialog factory; what happens on cancel is decided
        // inside the dialog.
        NXPTermsDialog termsDialog = NXPTermsDialog.newInstance(activity, alertWhenCancel);
        termsDialog.setAgreeTermsList(termsList);
        termsDialog.setResultListener(listener);
        termsDialog.setUpdateNpTokenCallback(updateNpTokenCallback);

        // A null or empty ticket leaves the dialog without one, so it behaves as a ticketless
        // dialog.
        if (NXStringUtil.isNotEmpty(ticket)) {
            termsDialog.setTicket(ticket);
        }

        termsDialog.showDialog(activity, "NXPTermsDialog");
    }

    @Override
    public void agree(@NonNull List<NXToyTerm> termsList, @Nullable String ticket, @Nullable String iivKey, final NXPAgreeTermsListener listener) {
        // One listener serves both request branches below, so success handling is the same
        // whichever request was sent.
        NXToyRequestListener requestListener = result -> {
            // Both request types are expected to answer with NXToyAgreeTermResult; any other
            // result type would throw ClassCastException here before the listener is reached.
            NXToyAgreeTermResult agreeTermResult = (NXToyAgreeTermResult) result;

            // The phone-number flag changes only on success; a failed result still reaches the
            // listener unchanged.
            if (agreeTermResult.errorCode == NXToyErrorCode.SUCCESS.getCode())
                resetPhoneNumberFlag();

            if (listener != null)
                listener.onResult(agreeTermResult);
        };

        // A non-empty ticket selects the ticket request, which also carries the device UUID from
        // preferences; otherwise the plain request sends only the terms and iivKey, which may be
        // null on either path.
        if (NXStringUtil.isNotEmpty(ticket)) {
            String uuid = NXToyCommonPreferenceController.getInstance().getUUID();
            NXPAgreeTermsWithTicketRequest request = new NXPAgreeTermsWithTicketRequest(ticket, uuid, iivKey, termsList);
            NXToyRequestPostman.getInstance().postRequest(request,requestListener);
        } else {
            NXToyAgreeTermsRequest request = new NXToyAgreeTermsRequest(termsList, iivKey);
            NXToyRequestPostman.getInstance().postRequest(request,requestListener);
        }
    }

    private void resetPhoneNumberFlag() {
        // Needs a current session credential; the flag is stored per guid and set to true.
        String guid = NXToySessionManager.getInstance().getAuthRequestCredential().getGuid();
        NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(guid, true);
    }

    @Override
    public void agreeTermsWithoutUpdateToyToken(@NonNull List<NXToyTerm> termsAgreeList, @NonNull final NUILegacyListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXPAgreeTermsWithoutUpdateToyTokenRequest(termsAgreeList), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The result is cast only after the success check, so failure results of another
                // type never reach the cast.
                if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()){
                    NXPAgreeTermsWithoutUpdateToyTokenResult categorizeResult = (NXPAgreeTermsWithoutUpdateToyTokenResult) result;
                    // The session user gets the list the caller passed in, not a list from the
                    // response, together with the npToken the server returned.
                    NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                            .setLoginTermsList(termsAgreeList)
                            .setNpToken(categorizeResult.result.npToken)
                            .build());
                }
                // Called on success and on failure alike; the null check is kept even though the
                // parameter is marked @NonNull.
                if (listener != null)
                    listener.onResult(result);
            }
        });
    }

    @Override
    public void showTermsAgreementDialogForPolicy(@NonNull Activity activity, @NonNull List<NXToyTerm> agreeTermList, @NonNull List<NXToyTerm> signupTermList, NUILegacyListener listener) {
        NXPAdInformationConsignmentDialog consignmentDialog = NXPAdInformationConsignmentDialog.newInstance(activity);
        // signupTermList is passed first and agreeTermList second, so the argument order is the
        // reverse of this method's parameters.
        consignmentDialog.setTermsList(signupTermList, agreeTermList);
        consignmentDialog.setResultListener(listener);
        consignmentDialog.showDialog(activity, "NXPAdInformationConsignmentDialog");
    }
}
