/*
 * Shows a login dialog that takes an account ID and password, checks them with a server request,
 * and reports the outcome to a provider authentication listener. newInstance packs the prefilled
 * ID and sign-up flag into fragment arguments, and createView reads them back, builds the view and
 * wires its click and text listeners. A login click reads the password as a char array, clears the
 * field and passes both to signIn. signIn posts one of two request types, chosen by the sign-up
 * flag, with a shared callback that reports success or hands the result to handleSignInError.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.util.NUILoginUtilKt;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.Arrays;

import kr.co.callalin.android.sns.nxcom.NXPNexonComEventDelegate;
import kr.co.callalin.android.sns.nxcom.ui.view.NUINexonLoginView;
import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.npaccount.auth.request.NXPValidateNXLoginRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByNXKLoginRequest;
import kr.co.callalin.npaccount.auth.result.NXPValidateNXLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * Keeps the caller's listener and delegate, set through setters before showing, plus the view,
 * sign-up flag and locale cached in createView.
 */
public class NXPNXComSignInDialog extends NPDialogBase {

    /**
     * Key for the prefilled ID in the arguments; the sign-up callbacks also read the new ID from
     * their result bundle under this same key.
     */
    public static final String KEY_NEXON_ACCOUNT_ID = "key_nexon_id";
    public static final String KEY_SUPPORT_SIGN_UP = "key_support_nexon_sign_up";

    public static final String TAG = "NXPNXComSignInDialog";

    private NUINexonLoginView nexonLoginView;
    private NXPProviderAuthenticationListener resultListener;
    private NXPNexonComEventDelegate eventHandler;

    /**
     * Decides two things: whether the sign-up button is shown, and which request signIn posts.
     */
    private boolean supportSignUp;
    private String localeCode;

    /**
     * Only the theme, ID and flag go into the arguments; the result listener and event handler are
     * not in the bundle and must be set separately with their setters.
     */
    public static NXPNXComSignInDialog newInstance(final Activity activity, final String nexonAccountId, final boolean supportSignUp) {
        final NXPNXComSignInDialog dialog = new NXPNXComSignInDialog();
        final Bundle param = new Bundle();

        param.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        param.putString(KEY_NEXON_ACCOUNT_ID, nexonAccountId);
        param.putBoolean(KEY_SUPPORT_SIGN_UP, supportSignUp);

        dialog.setArguments(param);

        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        final Bundle args = getArguments();

        nexonLoginView = (NUINexonLoginView) inflater.inflate(R.layout.nxp_nexon_login_view, container, false);

        // Read once here and reused by every localized string lookup, including the error messages
        // set later in signIn.
        localeCode = NXToyCommonPreferenceController.getInstance().getLocale();

        nexonLoginView.setIdEditHint(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_id_hint));
        nexonLoginView.setIdTextChangeListener((s, start, before, count) -> onChangeIdText(s));

        nexonLoginView.setPasswordEditHint(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_pw_hint));
        nexonLoginView.setPasswordTextChangeListener((s, start, before, count) -> onChangePasswordText(s));

        // The empty default lets the blank check below skip prefilling when no ID was passed.
        final String nexonID = args.getString(KEY_NEXON_ACCOUNT_ID, "");

        if (NXStringUtil.isNotBlank(nexonID)) {
            nexonLoginView.setIdText(nexonID);
        }

        nexonLoginView.setLoginButton(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_login), this::onClickSignInButton);
        // Defaults to true when the argument is absent, so the sign-up button shows and signIn
        // uses the validate request.
        supportSignUp = args.getBoolean(KEY_SUPPORT_SIGN_UP, true);
        if (supportSignUp) {
            nexonLoginView.setSignUpButton(NXLocalizedString.getText(applicationContext, localeCode, R.string.nxjoin_description), this::onClickSignUpButton);
        } else {
            nexonLoginView.setSignUpVisibility(View.GONE);
        }
        nexonLoginView.setSearchIdButton(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_searchid_btn), this::onClickSearchIdButton);
        nexonLoginView.setSearchPwButton(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_searchpw_btn), this::onClickSearchPasswordButton);
        nexonLoginView.setOnCloseButtonClickListener(this::onClickCloseButton);

        // Starts disabled; the two text watchers enable it only once both fields hold text.
        nexonLoginView.setLoginButtonEnabled(false);

        return nexonLoginView;
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while a request is in flight, so no cancel is reported while a
        // result is still pending.
        if (isShowingProgressDialog()) {
            return;
        }

        if (resultListener != null) {
            // Tells the listener the user cancelled, with the text "user cancel" and error code
            // 90201, before the dialog closes.
            resultListener.onFailure(new NXPAuthError(90201, "user cancel", "user cancel"));
        }

        super.onBackPressed();
    }

    @Override
    public void dismiss() {
        // Wipes the entered ID and password before closing; nulling the view makes a repeated
        // dismiss skip this block.
        if (nexonLoginView != null) {
            nexonLoginView.setIdText("");
            nexonLoginView.clearPasswordText();
            nexonLoginView = null;
        }

        super.dismiss();
    }

    public void setResultListener(NXPProviderAuthenticationListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setEventHandler(NXPNexonComEventDelegate eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * Checks the ID first, then the password. A blank ID zero-fills the password before returning;
     * both checks show a localized error inline and send no request.
     */
    private void signIn(final String id, final char[] password) {
        if (NXStringUtil.isNullOrBlank(id)) {
            nexonLoginView.setErrorMessage(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_need_id));

            if (NXCharUtil.isNotEmpty(password)) {
                Arrays.fill(password, (char) 0);
            }
            return;
        }

        if (NXCharUtil.isNullOrEmpty(password)) {
            nexonLoginView.setErrorMessage(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_need_pw));
            return;
        }

        showProgressDialog();

        // An ID in valid email form is passed on as the email as well; any other ID leaves the
        // email null in the auth info.
        String email = null;
        if (NXStringUtil.isValidEmail(id)) {
            email = id;
        }

        final String finalEmail = email;
        // The callback first removes the progress dialog. On success it hands the listener an auth
        // info built from the same password array, zero-fills that array once onSuccess returns,
        // and closes the dialog.
        NXToyRequestListener requestListener = result -> {
            dismissProgressDialog();

            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                handleSignInError(result, id, finalEmail, password);
                return;
            }

            if (resultListener != null) {
                NXPProviderAuthenticationInfo authInfo = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.getValue(), id, password, finalEmail);

                resultListener.onSuccess(authInfo);
            }

            Arrays.fill(password, (char) 0);

            dismiss();
        };

        // Both requests share the callback above, but they return different result types, which
        // handleSignInError tells apart.
        if (supportSignUp) {
            NXPValidateNXLoginRequest validateNXLoginRequest = new NXPValidateNXLoginRequest(id, password);

            NXToyRequestPostman.getInstance().postRequest(validateNXLoginRequest, requestListener);
        } else {
            NXToyGetNexonSNByNXKLoginRequest nexonSNRequest = new NXToyGetNexonSNByNXKLoginRequest(id, password);

            NXToyRequestPostman.getInstance().postRequest(nexonSNRequest, requestListener);
        }
    }

    /**
     * An inactive account is reported as a failure that carries the auth info plus member ID, guid
     * and member type from the result, and the dialog then closes. Any other error zero-fills the
     * password and shows the server's error text inline, leaving the dialog open for another try.
     */
    private void handleSignInError(NXToyResult result, final String id, final String email, final char[] password) {
        if (result.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode()) { // 휴면 처리 완료되지 않은 경우
            if (resultListener != null) {
                NXPProviderAuthenticationInfo authInfo = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.getValue(), id, password, email);


                String resultMemberId;
                String resultGuid;
                int resultMemberType;

                // The result is a validate result when signIn posted the validate request, and a
                // serial-number result when it posted the other request.
                if (result instanceof NXPValidateNXLoginResult) {
                    NXPValidateNXLoginResult.ResultSet resultSet = ((NXPValidateNXLoginResult) result).result;

                    resultMemberId = resultSet.memberId;
                    resultGuid = resultSet.guid;
                    resultMemberType = resultSet.memberType;
                } else {
                    NXToyNexonSNResult.ResultSet resultSet = ((NXToyNexonSNResult) result).result;

                    resultMemberId = resultSet.memberId;
                    resultGuid = resultSet.guid;
                    resultMemberType = resultSet.memberType;
                }

                NXPAuthError authError = new NXPAuthError(result.errorCode, result.errorText, result.errorDetail,
                        authInfo, resultGuid, resultMemberId, resultMemberType);

                resultListener.onFailure(authError);
            }

            Arrays.fill(password, (char) 0);

            dismiss();
            return;
        }

        Arrays.fill(password, (char) 0);

        nexonLoginView.setErrorMessage(result.errorText);
    }

    // 새로운 넥슨 계정 회원가입 버튼
    private void onClickSignUpButton(final View v) {
        // Without a delegate, a sign-up click only logs and does nothing else.
        if (eventHandler == null) {
            ToyLog.d("callalin.com sign up button eventHandler is null");
            return;
        }

        // The service flag picks the flow. The full sign-up flow only fills in the new ID on
        // success. The simple flow signs in at once with the returned credentials.
        if (!NXPService.getInstance().useKrpcSimpleSignUp()) {
            eventHandler.onSignUpNXCom(getActivity(), (errorCode, errorDesc, param) -> {
                if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    String nexonId = param.getString(KEY_NEXON_ACCOUNT_ID, "");
                    nexonLoginView.setIdText(nexonId);
                }
            });
        } else {
            eventHandler.onSimpleSignUp(getActivity(), (errorCode, desc, param) -> {
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String message;

                    // Invalid sign-up credentials get a retry-login message. Any other code gets
                    // the generic retry message with the code appended, so code 500 ends in "
                    // (500)".
                    if (errorCode == AuthErrorCode.InvalidSignUpCredentials.value) {
                        message = NUILocaleManager.Companion.getString(applicationContext, R.string.npres_simple_sign_up_login_retry_message);
                    } else {
                        message = NUILocaleManager.Companion.getString(applicationContext, R.string.npres_common_error_retry_message) +
                                " (" + errorCode + ")";
                    }

                    NUIAlertDialog dialog = new NUIAlertDialog(getActivity());
                    dialog.setMessage(message);
                    dialog.setPositiveButton(
                            NUILocaleManager.Companion.getString(applicationContext, R.string.confirm),
                            null
                    );
                    dialog.show();
                } else {
                    String nexonId = param.getString(KEY_NEXON_ACCOUNT_ID, "");
                    // The new password comes back Base64-encoded under "base64EncodedPassword"; an
                    // absent value decodes from an empty string, and signIn then rejects the empty
                    // password.
                    char[] pwd = NXCharUtil.toCharArray(NXByteUtil.base64Decode(param.getString("base64EncodedPassword", "")));

                    signIn(nexonId, pwd);
                }
            });
        }
    }

    // 로그인 버튼
    private void onClickSignInButton(final View v) {
        // 1. Check network
        if (!NXDeviceUtil.isAvailableNetwork(applicationContext)) {
            NXToastUtil.show(applicationContext, NXLocalizedString.getText(applicationContext, localeCode, R.string.npres_check_network), Toast.LENGTH_SHORT);
            return;
        }

        // The autofill save is only attempted on API 26 and above, the levels where Android's
        // autofill framework exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NUILoginUtilKt.saveAccountInfoToAutofillService(getActivity());
        }

        // 3. Call signIn
        final String id = nexonLoginView.getIdText().trim();
        // A null editable stops the login without any message shown to the user.
        Editable passwordEditable = nexonLoginView.getPasswordTextEditable();
        if (passwordEditable == null) {
            ToyLog.e("EditText is null.");
            return;
        }

        // The characters are copied out before clearing the field, since clearing empties this
        // same Editable.
        final char[] password = NXCharUtil.getChars(passwordEditable);

        // Clear password
        nexonLoginView.clearPasswordText();
        // Clear error message
        nexonLoginView.setErrorMessage("");

        // The error text was cleared just before, so only errors from this attempt are shown.
        signIn(id, password);
    }

    // 아이디 찾기
    private void onClickSearchIdButton(final View v) {
        if (eventHandler != null) {
            eventHandler.onSearchID(getActivity());
        }
    }

    // 비밀번호 찾기(재설정)
    private void onClickSearchPasswordButton(final View v) {
        if (eventHandler != null) {
            eventHandler.onSearchPassword(getActivity());
        }
    }

    /**
     * Routing through onBackPressed makes the close button share the in-progress guard and the
     * cancel report.
     */
    private void onClickCloseButton(final View v) {
        // Close dialog
        this.onBackPressed();
    }

    private void onChangeIdText(final CharSequence s) {
        // The button is enabled only when both fields are non-empty; each watcher checks the other
        // field's current text.
        if (s.length() == 0) {
            nexonLoginView.setLoginButtonEnabled(false);
        } else {
            boolean enabled = !nexonLoginView.getPasswordText().isEmpty();
            nexonLoginView.setLoginButtonEnabled(enabled);
        }
    }

    private void onChangePasswordText(final CharSequence s) {
        // Any edit to the password clears the previous error message.
        nexonLoginView.setErrorMessage("");

        if (s.length() == 0) {
            nexonLoginView.setLoginButtonEnabled(false);
        } else {
            boolean enabled = !nexonLoginView.getIdText().isEmpty();
            nexonLoginView.setLoginButtonEnabled(enabled);
        }
    }
}
