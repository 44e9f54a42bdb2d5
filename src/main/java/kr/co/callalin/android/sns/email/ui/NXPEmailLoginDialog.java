/*
 * Runs e-mail sign-in as one dialog whose FrameLayout swaps between steps. The check view posts
 * the address, and its answer leads to the password view or the sign-up view; the password view
 * can branch to the reset request and its success view. Each step replaces the container's child
 * through show, and back buttons rebuild earlier steps with the same address. A successful sign-in
 * passes the result as JSON under "toyresult" to the listener and closes. Closing or back tells
 * UserCancel unless a request is in progress.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.function.Consumer;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.email.api.NXPCheckEmailRequest;
import kr.co.callalin.android.sns.email.api.NXPEmailResetPasswordRequest;
import kr.co.callalin.android.sns.email.api.NXPEmailSignUpRequest;
import kr.co.callalin.android.sns.email.ui.view.NUIEmailLoginCheckView;
import kr.co.callalin.android.sns.email.ui.view.NUIEmailLoginResetPasswordSuccessView;
import kr.co.callalin.android.sns.email.ui.view.NUIEmailLoginResetPasswordView;
import kr.co.callalin.android.sns.email.ui.view.NUIEmailLoginView;
import kr.co.callalin.android.sns.email.ui.view.NUIEmailSignUpView;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * E-mail sign-in: the address is checked first, then its password signs in, or a new password
 * signs the address up and in; a forgotten password is reset by e-mail. The sign-in's answer ("toyresult") is told once; closing tells
 * UserCancel.
 */
public class NXPEmailLoginDialog extends NPDialogBase {
    /**
     * Used by NXPEmail as the tag when it shows the dialog.
     */
    public static final String TAG = "NXPEmailLoginDialog";

    /**
     * Created in createView, so show and every step method must run only after the view exists.
     */
    private FrameLayout container;
    /**
     * Set through setResultListener before showing, and cleared by invokeResult after its first
     * use.
     */
    @Nullable
    private NPAuthListener resultListener;

    /**
     * Only the SDK's default theme for the activity is stored in the arguments, under
     * "android:theme"; the listener is set separately.
     */
    public static NXPEmailLoginDialog newInstance(Activity activity) {
        NXPEmailLoginDialog dialog = new NXPEmailLoginDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        dialog.setArguments(args);
        return dialog;
    }

    public void setResultListener(NPAuthListener listener) {
        resultListener = listener;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Starts at the check step with an empty address, so the continue button starts disabled.
        this.container = new FrameLayout(inflater.getContext());
        showCheckView("");
        return this.container;
    }

    /**
     * Removes the previous step's view first, so the container holds one step at a time; inflating
     * with attachToRoot false and then adding lets the container supply the layout params.
     */
    private View show(int layoutId) {
        container.removeAllViews();
        View view = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
        container.addView(view);
        return view;
    }

    /**
     * Looks the string up in the locale held by the common preference controller.
     */
    private String text(int resId) {
        return NXLocalizedString.getText(applicationContext, NXToyCommonPreferenceController.getInstance().getLocale(), resId);
    }

    private void showCheckView(String emailId) {
        NUIEmailLoginCheckView view = (NUIEmailLoginCheckView) show(R.layout.nxp_email_login_check_view);
        view.setBackButtonInvisible();
        view.setTitle(text(R.string.np_email_login_title));
        view.setEditHint(text(R.string.np_email_login_email_input_hint));
        view.setIdText(emailId);
        // When a back button rebuilds this step with an address already filled, the user can
        // continue at once.
        view.setContinueButtonEnabled(!emailId.isEmpty());
        view.setOnCloseButtonClickListener(v -> onBackPressed());
        // Typing clears the previous error and enables continue only while the field has text.
        view.setEditListener((s, start, before, count) -> {
            view.setErrorMessage("");
            view.setContinueButtonEnabled(s.length() > 0);
        });
        view.setContinueButton(text(R.string.np_btn_continue), v -> {
            // the check view's only field is the address
            String email = view.getPasswordText().trim();
            // A trimmed address that fails the format check shows a warning, and no request is
            // sent.
            if (!NXStringUtil.isValidEmail(email)) {
                view.setErrorMessage(text(R.string.np_email_login_check_email_format_warning_msg));
                return;
            }
            // While the progress dialog shows, onBackPressed ignores back, so the user can't
            // cancel mid-request.
            showProgressDialog();
            NXToyRequestPostman.getInstance().postRequest(new NXPCheckEmailRequest(email), result -> {
                dismissProgressDialog();
                // A failed request, or an answer not of the typed Result class, shows the server's
                // error text and stays on this step.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode() || !(result instanceof NXPCheckEmailRequest.Result)) {
                    view.setErrorMessage(result.errorText);
                } else if (((NXPCheckEmailRequest.Result) result).result.isExist == 1) {
                    showLoginView(email);
                } else {
                    showSignUpView(email);
                }
            });
        });
    }

    private void showLoginView(String emailId) {
        NUIEmailLoginView view = (NUIEmailLoginView) show(R.layout.nxp_email_login_view);
        view.setTitle(text(R.string.np_email_login_title));
        view.setIdText(emailId);
        view.preventEmailIdViewAutofillModification(emailId);
        view.setEditHint(text(R.string.np_email_login_password_input_hint));
        view.setOnCloseButtonClickListener(v -> onBackPressed());
        view.setOnBackButtonClickListener(v -> showCheckView(emailId));
        // Starts disabled because the password field starts empty; the change listener enables it
        // once text is typed.
        view.setLoginButtonEnabled(false);
        view.setPasswordTextChangeListener((s, start, before, count) -> {
            view.setErrorMessage("");
            view.setLoginButtonEnabled(s.length() > 0);
        });
        // Hashes straight from the Editable so the typed characters can be wiped, and any sign-in
        // error shows in this view.
        view.setLoginButton(text(R.string.np_btn_login), v -> signIn(emailId, hash(view.getPasswordTextEditable()), view::setErrorMessage));
        view.setForgotButton(text(R.string.npres_auth_arena_forgot_password), v -> showResetPasswordView(emailId));
    }

    private void showResetPasswordView(String emailId) {
        NUIEmailLoginResetPasswordView view = (NUIEmailLoginResetPasswordView) show(R.layout.nxp_email_login_reset_passwd_view);
        view.setTitle(text(R.string.np_email_reset_password_title));
        view.setEmail(emailId);
        view.setOnCloseButtonClickListener(v -> onBackPressed());
        view.setOnBackButtonClickListener(v -> showLoginView(emailId));
        view.setResetPasswordButton(text(R.string.np_btn_reset_password), v -> {
            // Disabled for the duration of the request, then re-enabled when any answer comes;
            // only SUCCESS moves on to the success view.
            view.setResetPasswordButtonEnabled(false);
            showProgressDialog();
            NXToyRequestPostman.getInstance().postRequest(new NXPEmailResetPasswordRequest(emailId), result -> {
                dismissProgressDialog();
                view.setResetPasswordButtonEnabled(true);
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    showResetPasswordSuccessView(emailId);
                }
            });
        });
    }

    private void showResetPasswordSuccessView(String emailId) {
        NUIEmailLoginResetPasswordSuccessView view = (NUIEmailLoginResetPasswordSuccessView) show(R.layout.nxp_email_login_reset_passwd_success_view);
        view.setTitle(text(R.string.np_email_reset_password_title));
        view.setMainMessage(text(R.string.np_email_reset_success_msg));
        view.setSubMessage(text(R.string.np_email_reset_success_sub_msg));
        view.setOnCloseButtonClickListener(v -> onBackPressed());
        // Both back and "go back" return to the password view rather than to the reset form.
        view.setOnBackButtonClickListener(v -> showLoginView(emailId));
        view.setGoBackButton(text(R.string.np_btn_go_back), v -> showLoginView(emailId));
    }

    private void showSignUpView(String emailId) {
        NUIEmailSignUpView view = (NUIEmailSignUpView) show(R.layout.nxp_email_signup_view);
        view.setTitle(text(R.string.np_email_sign_up_title));
        view.setDescriptionText(text(R.string.np_email_login_create_desc_msg));
        view.setIdText(emailId);
        view.preventEmailIdViewAutofillModification(emailId);
        view.setEditHint(text(R.string.np_email_login_create_password_input_hint));
        view.setTermsPolicyTextView(text(R.string.np_login_terms_and_policy), null);
        view.setOnCloseButtonClickListener(v -> onBackPressed());
        view.setOnBackButtonClickListener(v -> showCheckView(emailId));
        // Starts disabled because the new password field starts empty.
        view.setLoginButtonEnabled(false);
        view.setEditListener((s, start, before, count) -> {
            view.setErrorMessage("");
            view.setLoginButtonEnabled(s.length() > 0);
        });
        view.setSignUpButton(text(R.string.np_btn_signup), v -> {
            // Fewer than 8 characters shows a warning and sends nothing: 7 characters stops here,
            // 8 goes on.
            if (view.getPasswordText().length() < 8) {
                view.setErrorMessage(text(R.string.np_email_login_password_length_warning_msg));
                return;
            }
            // Hashes the String's bytes in the default charset, and the same hash goes both to
            // sign-up and to the sign-in that follows.
            String passwordHash = NXCrypto.sha512(view.getPasswordText().getBytes());
            showProgressDialog();
            NXToyRequestPostman.getInstance().postRequest(new NXPEmailSignUpRequest(emailId, passwordHash), result -> {
                dismissProgressDialog();
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    view.setErrorMessage(result.errorText);
                    return;
                }
                // A successful sign-up signs in at once with the same address and hash, and any
                // sign-in error shows in the sign-up view.
                signIn(emailId, passwordHash, view::setErrorMessage);
            });
        });
    }

    /** The password as sign-in sends it (SHA-512); the typed characters are wiped. */
    private static String hash(@Nullable Editable password) {
        // A null Editable hashes an empty array; both the char and byte copies are zeroed after
        // hashing, and only the hash String is returned.
        char[] chars = password == null ? new char[0] : NXCharUtil.getChars(password);
        byte[] bytes = NXByteUtil.charArrayToBytes(chars);
        String hash = NXCrypto.sha512(bytes);
        Arrays.fill(chars, '\0');
        Arrays.fill(bytes, (byte) 0);
        return hash;
    }

    /**
     * Sends both stored UUIDs, the e-mail login type and the address, which also goes in the
     * optional body; onError lets each caller show errors in its own view.
     */
    private void signIn(String emailId, String passwordHash, Consumer<String> onError) {
        NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
        NXToySignInRequest request = new NXToySignInRequest(NXToySessionManager.getInstance().getAuthRequestCredential(),
                emailId, passwordHash.toCharArray(), preference.getUUID(), preference.getUUID2(),
                NXToyLoginType.LoginTypeEmail.getValue(), new NXToySignInRequestOptionalBody(emailId));
        showProgressDialog();
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            dismissProgressDialog();
            // On failure the listener stays set and the dialog stays open, so the user can try
            // again.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                onError.accept(result.errorText);
                return;
            }
            // The whole result is serialized to JSON under "toyresult". invokeResult runs before
            // dismiss, so the listener hears the result before the dialog closes.
            Bundle bundle = new Bundle();
            bundle.putString("toyresult", NXJsonUtil.toJsonString(result));
            invokeResult(result.errorCode, result.errorText, bundle);
            dismiss();
        });
    }

    /**
     * Because the listener is cleared after the first call, a later back press or answer tells
     * nothing.
     */
    private void invokeResult(int errorCode, String errorText, @Nullable Bundle data) {
        if (resultListener != null) {
            resultListener.onResult(errorCode, errorText, data);
            resultListener = null;
        }
    }

    @Override
    public void onBackPressed() {
        // While a request is in progress, back is ignored entirely: no cancel is told and the
        // dialog stays open.
        if (isShowingProgressDialog()) {
            return;
        }
        // Tells UserCancel before closing; if sign-in already told its result, invokeResult does
        // nothing here.
        invokeResult(AuthErrorCode.UserCancel.getValue(), "user cancel", new Bundle());
        super.onBackPressed();
    }
}
