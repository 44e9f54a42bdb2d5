package com.callalin.platform.ui.auth.terms.interfaces;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;

/**
 * A way of showing and agreeing to the terms: the terms lists, the agreement screen, the
 * agreement request (which issues a new np token), and the advertising-policy agreement.
 */
public interface NXPTerms {
    void getTermsList(NUILegacyListener listener);

    void getTermsListByGameToken(@NonNull NXPAuthRequestCredential authRequestCredential, NUILegacyListener listener);

    /**
     * The listener hears the result, and updateNpTokenCallback hears any np token the agreement
     * issued.
     */
    void show(@NonNull Activity activity, @NonNull List<NXToyTerm> termsList, boolean alertWhenCancel, String ticket, NUILegacyListener listener, NXPUpdateNpTokenCallback updateNpTokenCallback);

    /**
     * ticket and iivKey may be null. The answer comes to listener as an NXToyAgreeTermResult.
     */
    void agree(@NonNull List<NXToyTerm> termsList, @Nullable String ticket, @Nullable String iivKey, NXPAgreeTermsListener listener);

    /**
     * Agrees like agree but leaves the toy token as it is.
     */
    void agreeTermsWithoutUpdateToyToken(@NonNull List<NXToyTerm> termsAgreeList, @NonNull NUILegacyListener listener);

    /**
     * Shows the agreement for the advertising-information policy terms, with the sign-up terms
     * alongside.
     */
    void showTermsAgreementDialogForPolicy(@NonNull Activity activity, @NonNull List<NXToyTerm> agreeTermList, @NonNull List<NXToyTerm> signupTermList, NUILegacyListener listener);

    /** The answer to an agreement request. */
    interface NXPAgreeTermsListener {
        void onResult(NXToyAgreeTermResult result);
    }

    /** Hears the np token an agreement issued. */
    interface NXPUpdateNpTokenCallback {
        void onUpdate(String npToken);
    }
}
