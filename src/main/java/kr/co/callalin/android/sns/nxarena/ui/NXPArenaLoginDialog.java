/*
 * Shows the Arena login form and signs the user in. The typed password is hashed with SHA-512, and
 * onLogin posts a sign-in request that carries the device UUIDs and a credential built from the
 * session passed in the arguments. The request callback maps the error code to one of four
 * outcomes: an inline field error, a follow-up dialog (verification code, password reset or
 * reactivation), an error alert, or a final result. A final result goes once through invokeResult
 * and then the dialog is dismissed. Simple sign-up and verification feed back into onLogin, and
 * forgot-password fills the id field on success. The id of the last successful login is kept in
 * private shared preferences and prefilled on the next createView.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.util.NUILoginUtilKt;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;

import java.util.Arrays;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.nxarena.api.request.NXPSendEmailForUnprotectNUserRequest;
import kr.co.callalin.android.sns.nxarena.ui.view.NUIArenaLoginView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.insign.NXPInSign;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPArenaLoginDialog extends NPDialogBase {

  public static final String TAG = "NXPArenaLoginDialog";
  /**
   * Argument key for the JSON form of an NXToySession, which getSession reads back.
   */
  private static final String KEY_EXTRA_DATA = "extraData";
  /**
   * Preference key, inside the preference file named below, that remembers the id of the last
   * successful login.
   */
  private static final String ARENA_ACCOUNT_ID_SHARED_KEY = "nxarenaid";
  private static final String ARENA_SHARED_PREFERENCE_NAME = "nxarenainfo";

  private NUIArenaLoginView loginView;
  /**
   * Receives at most one result, because invokeResult clears it after the first call.
   */
  private NPAuthListener resultListener;

  /**
   * extraData may be null; getSession then falls back to an empty session, since Bundle.getString
   * returns the default for a null value.
   */
  public static NXPArenaLoginDialog newInstance(Activity activity, String extraData) {
    NXPArenaLoginDialog dialog = new NXPArenaLoginDialog();
    Bundle args = new Bundle();
    args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
    args.putString(KEY_EXTRA_DATA, extraData);
    dialog.setArguments(args);

    return dialog;
  }

  @Override
  public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
    this.loginView = (NUIArenaLoginView) inflater.inflate(R.layout.nxp_nexon_arena_login_view, container, false);
    // Prefills the id remembered from the last successful login, or an empty string if there is
    // none.
    loginView.setIdText(getArenaSharedPreference().getString(ARENA_ACCOUNT_ID_SHARED_KEY, ""));
    loginView.setLoginButtonListener(new NUIClickListener() {
      @Override
      protected void onSwallowClick(View v) {
        loginView.hideKeyboard();

        // Without a network no request is built and the password field is left untouched.
        if (!NXDeviceUtil.isAvailableNetwork(applicationContext)) {
          NXToastUtil.show(applicationContext, getLocalizedString(R.string.npres_check_network), Toast.LENGTH_SHORT);
          return;
        }

        // The autofill framework exists only from API 26, so older devices skip saving the
        // credentials.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          NUILoginUtilKt.saveAccountInfoToAutofillService(getActivity());
        }

        String id = loginView.getIdText().trim();
        Editable editable = loginView.getPasswordTextEditable();
        if (editable == null) {
          ToyLog.e("EditText is null.");
          return;
        }

        // The field is cleared right after its characters are copied, so the plain password no
        // longer sits in the view while it is hashed.
        char[] password = NXCharUtil.getChars(editable);
        loginView.clearPasswordText();
        byte[] encodedSHA512PasswordArr = NXByteUtil.charArrayToBytes(password);

        String sha512EncPassword = NXCrypto.sha512(encodedSHA512PasswordArr);
        // The byte copy is zeroed once hashed; only the hash string travels on to onLogin and the
        // follow-up dialogs.
        Arrays.fill(encodedSHA512PasswordArr, (byte) 0);

        onLogin(id, sha512EncPassword);
      }
    });

    loginView.setCreateAccountButtonListener(new NUIClickListener() {
      @Override
      public void onSwallowClick(View v) {
        showSignUpView();
      }
    });

    loginView.setForgotPasswordButtonListener(new NUIClickListener() {
      @Override
      public void onSwallowClick(View v) {
        showForgotPasswordView();
      }
    });

    loginView.setCloseButtonListener(new NUIClickListener() {
      @Override
      public void onSwallowClick(View v) {
        NXPArenaLoginDialog.this.onBackPressed();
      }
    });

    loginView.setBackButtonListener(new NUIClickListener() {
      @Override
      public void onSwallowClick(View v) {
        NXPArenaLoginDialog.this.onBackPressed();
      }
    });

    // The button starts disabled; this class itself never re-enables it.
    loginView.setLoginButtonEnabled(false);
    return loginView;
  }

  @Override
  public void onBackPressed() {
    // While a request or a child dialog holds the progress dialog, back is ignored, so no cancel
    // result is reported in the middle of a flow.
    if (isShowingProgressDialog()) {
      return;
    }

    Bundle bundle = new Bundle();
    // A cancel is reported as code 90201 with a serialized NXToyResult tagged LoginWithNXArena,
    // and it is delivered before the base class handles back.
    String value = NXJsonUtil.toJsonString(new NXToyResult(90201, "user cancel", "user cancel", NXToyRequestTag.LoginWithNXArena.getValue()));
    bundle.putString("toyresult", value);

    invokeResult(90201, "user cancel", bundle);
    super.onBackPressed();
  }

  @Override
  public void dismiss() {
    // The null check makes a second dismiss harmless; the id and password are wiped before the
    // view reference is dropped.
    if (loginView != null) {
      loginView.setIdText("");
      loginView.clearPasswordText();
      loginView = null;
    }
    super.dismiss();
  }

  public void setResultListener(NPAuthListener listener) {
    this.resultListener = listener;
  }

  /**
   * Rebuilt from the arguments on every call, so each login attempt uses a fresh copy of the
   * session passed to newInstance.
   */
  private NXToySession getSession() {
    Bundle args = getArguments();
    String extraData = args.getString(KEY_EXTRA_DATA, "");

    NXToySession session;
    if (NXStringUtil.isNotNull(extraData)) {
      session = NXJsonUtil.fromObject(extraData, NXToySession.class);
    } else {
      session = new NXToySession();
    }

    return session;
  }

  /**
   * password here is already the SHA-512 string, never the typed text.
   */
  private void onLogin(String id, String password) {
    NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
    String uuid = preferenceController.getUUID();
    String uuid2 = preferenceController.getUUID2();
    Activity activity = getActivity();

    // Both UUIDs must be present. Otherwise a toast is shown and nothing is sent, and this happens
    // before the progress dialog so none is left open.
    if (NXStringUtil.isNull(uuid) || NXStringUtil.isNull(uuid2)) {
      String message = "UUID is null";
      NXPArenaUtil.showToastMessage(activity, message);
      return;
    }

    NXToySession session = getSession();

    showProgressDialog();

    // The session's user id is sent only when the session is not of a main provider type.
    String removeDuplicationAccountId = null;
    if (!NXToyLoginType.isMainProviderType(session.getType())) {
      removeDuplicationAccountId = session.getUserId();
    }

    // The credential pairs the optional session user id with the session's nptoken; the login id
    // is also sent in the optional body.
    NXPAuthRequestCredential credential = new NXPAuthRequestCredential(removeDuplicationAccountId, session.getNptoken());
    NXToySignInRequest signInRequest = new NXToySignInRequest(credential, id, password.toCharArray(), uuid, uuid2, NXToyLoginType.LoginTypeNXArena.getValue(), new NXToySignInRequestOptionalBody(id));

    NXToyRequestPostman.getInstance().postRequest(signInRequest, result -> {
      // Dismissed first so that every branch below, including the early returns, leaves no spinner
      // behind.
      dismissProgressDialog();

      ToyLoginResult toyResult = (ToyLoginResult) result;
      Bundle bundle = new Bundle();
      // Four codes attach pending auth info and then deliver the result. USING_NPSN_USER delivers
      // without it. Every other branch returns and keeps this dialog open for another attempt.
      switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(toyResult.errorCode)) {
        case SUCCESS:
        case WITHDRAWAL_PROCESSING_BY_THE_USER:
        case USING_NPSN_USER_NEED_RESOLVE:
        case INACTIVE_ACCOUNT: {
          // The same hashed password goes into the auth info as a char array, so later steps can
          // reuse the credentials.
          bundle.putParcelable("legacy_auth_info_for_email_and_arena", createArenaAuthInfo(toyResult, id, password.toCharArray()));
          break;
        }
        case ARENA_AUTH_NEED_ARENA_VERIFICATION: {
          // After the code is verified, onLogin is called again with the same id and hash.
          showVerificationCodeView(id, password);
          return;
        }
        case ARENA_AUTH_INVALID_ID_FORMAT:
        case ARENA_AUTH_NOT_AVAILABLE_ID: {
          // Format and availability errors are shown under the id field; the server text is shown
          // as given.
          loginView.setIdErrorMessage(toyResult.errorText);
          return;
        }
        case ARENA_AUTH_WRONG_PASSWORD: {
          loginView.setPasswordErrorMessage(toyResult.errorText);
          return;
        }
        case ARENA_AUTH_PASSWORD_RESET_REQUIRED: {
          NUIAlertDialog dialog = new NUIAlertDialog(getActivity());
          dialog.setMessage(getLocalizedString(R.string.npres_auth_arena_password_reset_required_description));
          dialog.setTitle(getLocalizedString(R.string.npres_auth_arena_password_reset_required_title));
          dialog.setNegativeButton(getLocalizedString(R.string.npres_auth_arena_password_reset_required_cancel), null);
          // Only the positive button opens the change-password flow, and that flow gets the id as
          // its email.
          dialog.setPositiveButton(getLocalizedString(R.string.npres_auth_arena_password_reset_required_reset_password), view -> showResetPasswordViewForSModeUser(id));
          dialog.show();
          return;
        }
        case ARENA_AUTH_REACTIVATION_REQUIRED: {
          NUIAlertDialog dialog = new NUIAlertDialog(getActivity());
          dialog.setMessage(getLocalizedString(R.string.npres_auth_arena_reactivation_required));
          dialog.setTitle(getLocalizedString(R.string.npres_auth_arena_reactivation_required_title));
          dialog.setNegativeButton(getLocalizedString(R.string.npres_auth_arena_reactivation_required_cancel), null);
          // Reactivation first sends an email to the id, then opens the reset flow.
          dialog.setPositiveButton(getLocalizedString(R.string.npres_auth_arena_reactivation_required_reactivate), view -> sendVerificationCodeForUnprotectNModeUser(id));
          dialog.show();
          return;
        }
        case USING_NPSN_USER: {
          break;
        }
        default: {
          // Unlisted codes raise an alert with the server text and code, and this dialog stays
          // open.
          NXPArenaUtil.showErrorAlert(getActivity(), toyResult.errorText, toyResult.errorCode);
          return;
        }
      }

      // Only a plain success remembers the id. For example, INACTIVE_ACCOUNT still delivers a
      // result but leaves the stored id unchanged.
      if (toyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
        getArenaSharedPreference().edit().putString(ARENA_ACCOUNT_ID_SHARED_KEY, id).apply();
      }

      String value = NXJsonUtil.toJsonString(toyResult);
      bundle.putString("toyresult", value);
      // The result is handed over before dismiss, since dismiss clears the view the id came from.
      invokeResult(toyResult.errorCode, toyResult.errorText, bundle);
      dismiss();
    });
  }

  @Nullable
  private NXPPendingAuthenticationInfo createArenaAuthInfo(@NonNull ToyLoginResult loginResult, @NonNull String id, char[] password) {
    String email = NXStringUtil.isValidEmail(id) ? id : null;
    ToyLoginResult.ResultSet resultSet = loginResult.result;

    int errorCode = loginResult.errorCode;
    switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(errorCode)) {
      case SUCCESS:
      case WITHDRAWAL_PROCESSING_BY_THE_USER:
      case USING_NPSN_USER_NEED_RESOLVE:
        NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXArena.getValue(), id, password, email);
        return new NXPPendingAuthenticationInfo(info, resultSet.withdrawExpiresIn, errorCode);
      case INACTIVE_ACCOUNT:
        NXPProviderAuthenticationInfo info2 = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXArena.getValue(), id, password, email);
        return new NXPPendingAuthenticationInfo(info2, resultSet.memberId, resultSet.guid, resultSet.memberType, errorCode);
      default:
        return null;
    }
  }

  /**
   * Text follows the locale stored in the common preferences, not the device locale.
   */
  private String getLocalizedString(@StringRes int id) {
    NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
    return NXLocalizedString.getText(applicationContext, preferenceController.getLocale(), id);
  }

  private void showSignUpView() {
    Activity activity = getActivity();

    // A service flag chooses between the in-app simple sign-up and the sign-up web page.
    if (NXPService.getInstance().useArenaSimpleSignUp()) {
      showSimpleSignUpDialog(activity);
    } else {
      NXPArenaUtil.showWeb(activity, NXPArenaUtil.getSignUpURL());
    }
  }

  private void showSimpleSignUpDialog(@NonNull Activity activity) {
    NXPInSign inSign = new NXPInSign();
    inSign.showSimpleSignUpPage(activity, new NXPInSign.SimpleSignUpCallback() {
      @Override
      public void onSuccess(@NonNull String encodedID, @NonNull String encodedPassword) {
        // The callback returns Base64 values. The password is decoded, hashed exactly like a typed
        // one and then zeroed, so onLogin receives the same form of hash.
        String decodedID = NXStringUtil.base64DecodeStr(encodedID);
        byte[] decodedEncodedPassword = NXByteUtil.base64Decode(encodedPassword);
        String passwordHash = NXCrypto.sha512(decodedEncodedPassword);
        Arrays.fill(decodedEncodedPassword, (byte) 0);
        onLogin(decodedID, passwordHash);
      }

      @Override
      public void onFailure(int errorCode, String errorMessage) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        String message;
        // Invalid sign-up credentials get a retry-login message; any other code is appended, for
        // example 7 gives the generic message followed by " (7)".
        if (errorCode == AuthErrorCode.InvalidSignUpCredentials.value) {
          message = localeManager.getString(R.string.npres_simple_sign_up_login_retry_message);
        } else {
          message = localeManager.getString(R.string.npres_common_error_retry_message) + " (" + errorCode + ")";
        }

        NUIAlertDialog dialog = new NUIAlertDialog(activity);
        dialog.setMessage(message);
        dialog.setPositiveButton(localeManager.getString(R.string.confirm), null);
        dialog.show();
      }
    });
  }

  private void showForgotPasswordView() {
    // The progress dialog stays up while the child dialog is shown, which also blocks back on this
    // dialog until the child reports.
    showProgressDialog();
    Activity activity = getActivity();

    NXPArenaSendCodeDialog sendCodeDialog = NXPArenaSendCodeDialog.newInstance(activity);
    sendCodeDialog.setResultListener((errorCode, errorText, resultData) -> {
      dismissProgressDialog();
      // A 90203 from the child closes this dialog as a user cancel.
      if (errorCode == 90203) {
        onBackPressed();
      } else if (errorCode == NXToyErrorCode.SUCCESS.getCode() && resultData != null) {
        // On success the child's KEY_EMAIL_ID fills the id field, or an empty string if the key is
        // missing.
        String emailAddress = resultData.getString("KEY_EMAIL_ID", "");
        loginView.setIdText(emailAddress);
      }
    });
    sendCodeDialog.showDialog(activity, "NXPArenaSendCodeDialog");
  }

  /**
   * encryptedPassword is the hash from the first attempt; it is reused after verification so the
   * user does not retype it.
   */
  private void showVerificationCodeView(@NonNull String emailId, @NonNull String encryptedPassword) {
    showProgressDialog();
    Activity activity = getActivity();

    NXPArenaVerificationCodeDialog verificationCodeDialog = NXPArenaVerificationCodeDialog.newInstance(activity, emailId);
    verificationCodeDialog.setResultListener((errorCode, errorText, resultData) -> {
      dismissProgressDialog();
      if (errorCode == 90203) {
        onBackPressed();
      } else if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
        onLogin(emailId, encryptedPassword);
      }
    });
    verificationCodeDialog.showDialog(activity, "NXPArenaVerificationCodeDialog");
  }

  private void sendVerificationCodeForUnprotectNModeUser(@NonNull String emailId) {
    showProgressDialog();

    NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
    String locale = preferenceController.getLocale();
    NXPSendEmailForUnprotectNUserRequest request = new NXPSendEmailForUnprotectNUserRequest(emailId, locale);
    NXToyRequestPostman.getInstance().postRequest(request, result -> {
      dismissProgressDialog();
      // Any non-zero code shows an alert and stops; the reset dialog opens only after the email
      // request succeeds.
      if (result.errorCode != 0) {
        NXPArenaUtil.showErrorAlert(getActivity(), result.errorText, result.errorCode);
        return;
      }
      showResetPasswordViewForNModeUser(emailId);
    });
  }

  private void showResetPasswordViewForNModeUser(@NonNull String emailId) {
    showProgressDialog();
    Activity activity = getActivity();

    // The N-mode user gets the reset dialog in mode 1 for the same id.
    NXPArenaResetPasswordDialog resetPasswordDialog = NXPArenaResetPasswordDialog.newInstance(activity, 1, emailId);
    resetPasswordDialog.setResultListener((errorCode, errorText, resultData) -> {
      dismissProgressDialog();
      // Only 90203 is acted on. Other results just remove the progress dialog and leave the login
      // form open.
      if (errorCode == 90203) {
        onBackPressed();
      }
    });
    resetPasswordDialog.showDialog(activity, "NXPArenaResetPasswordDialog");
  }

  private void showResetPasswordViewForSModeUser(@NonNull String emailId) {
    showProgressDialog();
    Activity activity = getActivity();

    // The S-mode user gets the change-password dialog in mode 2. As with the N-mode flow, only
    // 90203 closes this dialog.
    NXPArenaChangePasswordDialog resetPasswordDialog = NXPArenaChangePasswordDialog.newInstance(activity, 2, emailId);
    resetPasswordDialog.setResultListener((errorCode, errorText, resultData) -> {
      dismissProgressDialog();
      if (errorCode == 90203) {
        onBackPressed();
      }
    });
    resetPasswordDialog.showDialog(activity, "NXPArenaChangePasswordDialog");
  }

  private void invokeResult(int errorCode, String errorText, Bundle data) {
    if (resultListener != null) {
      resultListener.onResult(errorCode, errorText, data);
      // Clearing the listener means that a later back press or a second result after delivery
      // reports nothing more.
      resultListener = null;
    }
  }

  private SharedPreferences getArenaSharedPreference() {
    // The preference file is private to the app and holds only the remembered id.
    return this.applicationContext.getSharedPreferences(ARENA_SHARED_PREFERENCE_NAME, android.content.Context.MODE_PRIVATE);
  }
}
