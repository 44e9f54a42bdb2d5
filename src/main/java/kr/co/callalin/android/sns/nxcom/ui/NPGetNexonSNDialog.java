/*
 * Shows a grid of login providers and turns the user's pick into a server lookup of the account's
 * SN, reporting the outcome through NXPGetNexonSNListener. A click either signs in through the
 * provider's NXPSignIn plugin or, when native use is off, goes through an OAuth provider or a web
 * TPA dialog. Authentication info ends in requestNexonSNWithAuthInfo, which posts an ID/password
 * request for LoginTypeNXCom and a membership request otherwise; a web token ends in
 * requestNexonSNWithToken. An inactive account detours through a reactivation prompt and then
 * retries. Configuration comes from the arguments written by newInstance, and the listener must be
 * set before the user clicks for results to be delivered.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.loginselector.view.NUILoginSelectView;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.NXPOAuthManager;
import kr.co.callalin.android.sns.NXPOAuthProvider;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.request.NXPReactivateAccountRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByMembershipIdRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByNXKLoginRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByTPARequest;
import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByMembershipIdResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryDialog;

/**
 * A dialog that also serves as the click listener for its own login-select view; its only mutable
 * state is resultListener, and all other configuration is read back from the fragment arguments on
 * each use.
 */
public class NPGetNexonSNDialog extends NPDialogBase implements NUILoginSelectView.NUILoginButtonClickListener {

    public static final String TAG = NPGetNexonSNDialog.class.getSimpleName();

    /**
     * Argument key read by useNative(); when the key is absent the native sign-in path is chosen.
     */
    public static final String KEY_USE_NATIVE_TPA = "use_native_tpa";
    public static final String KEY_CURRENT_LOGIN_TYPE = "current_login_type";
    public static final String KEY_TOY_RESULT = "toyresult";
    public static final String KEY_TPATOKEN = "token";
    public static final String KEY_TPASTATE = "state";
    public static final String KEY_SESSION = "session";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCRIPTION = "description";

    /**
     * May be null: success and cancel reports are then dropped, but the dialog still dismisses
     * after a successful lookup.
     */
    private NXPGetNexonSNListener resultListener;

    /**
     * authInfo is non-null only when useNative() is true and the lookup went through
     * requestNexonSNWithAuthInfo; the token path and non-native paths pass null.
     */
    public interface NXPGetNexonSNListener {
        void onSuccess(@NonNull NXToyNexonSNResult result, @Nullable NXPProviderAuthenticationInfo authInfo);
        void onFailure(int errorCode, @NonNull String errorMessage);
    }

    @NonNull
    public static NPGetNexonSNDialog newInstance(@NonNull Activity activity, @Nullable String title, @Nullable String description, boolean useTpa, int currentLoginType) {
        NPGetNexonSNDialog npSimpleLoginDialog = new NPGetNexonSNDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putBoolean(KEY_USE_NATIVE_TPA, useTpa);
        bundle.putInt(KEY_CURRENT_LOGIN_TYPE, currentLoginType);
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_DESCRIPTION, description);
        npSimpleLoginDialog.setArguments(bundle);

        return npSimpleLoginDialog;
    }

    @NonNull
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflates the light login-select layout; the title and description prefer the caller's
        // text and fall back to localized strings when it is null or empty.
        NUILoginSelectView loginSelectView = (NUILoginSelectView) inflater.inflate(R.layout.nui_login_select_view_light, container, false);
        ToyLog.it(NXToyIntegrationTestCode.UseTPA, "CreateView with TPA.");

        getLocaleManager();
        NUILocaleManager.Companion localeManager = NUILocaleManager.Companion;
        Bundle bundle = getArguments();
        String titleText = bundle.getString(KEY_TITLE, null);
        if (NXStringUtil.isNullOrEmpty(titleText)) {
            loginSelectView.setTitleText(localeManager.getString(applicationContext, R.string.nplogin_login));
        } else {
            loginSelectView.setTitleText(titleText);
        }

        String descriptionText = bundle.getString(KEY_DESCRIPTION, null);
        if (NXStringUtil.isNullOrEmpty(descriptionText)) {
            loginSelectView.setDescriptionText(localeManager.getString(applicationContext, R.string.np_login_guide_msg));
        } else {
            loginSelectView.setDescriptionText(descriptionText);
        }

        // onClick parses each button tag as an int login type, so the buttons are expected to
        // carry these values as tags.
        loginSelectView.setMembershipList(getMembershipList());
        loginSelectView.updateMembershipUI(getActivity());
        loginSelectView.setOnLoginButtonClickListener(this);
        // Close goes through onBackPressed so the listener receives the same LOGIN_USER_CANCELED
        // report as the back key.
        loginSelectView.setOnCloseButtonClickListener(view -> NPGetNexonSNDialog.this.onBackPressed());

        if (NXPApplicationConfigManager.getInstance().getLoginHistoryButtonRightAlignEnabled()) {
            loginSelectView.setLoginHistoryButtonToRight();
        }

        loginSelectView.setOnHistoryRequestClickListener(this::onClickLoginHistoryButton);

        return loginSelectView;
    }

    private boolean useNative() {
        return getArguments().getBoolean(KEY_USE_NATIVE_TPA, true);
    }
    /**
     * When absent, defaults to LoginTypeNotLogined; getNexonSNFromNative compares this with the
     * clicked type to decide whether to log out first.
     */
    private int getCurrentLoginType() {
        return getArguments().getInt(KEY_CURRENT_LOGIN_TYPE, NXToyLoginType.LoginTypeNotLogined.getValue());
    }

    /**
     * Five fixed provider types. A type with no registered plugin fails with UNSUPPORTED on the
     * web path but returns silently on the native path.
     */
    private List<Integer> getMembershipList() {
        return Arrays.asList(
                NXToyLoginType.LoginTypeNXCom.getValue(),
                NXToyLoginType.LoginTypeFaceBook.getValue(),
                NXToyLoginType.LoginTypeGoogle.getValue(),
                NXToyLoginType.LoginTypeNaver.getValue(),
                NXToyLoginType.LoginTypeApple.getValue()
        );
    }

    @Override
    public void onBackPressed() {
        // While a progress dialog is up, back does nothing, so a pending request is not abandoned;
        // otherwise the listener gets LOGIN_USER_CANCELED before the dialog closes.
        if (isShowingProgressDialog()) {
            return;
        }

        if (resultListener != null) {
            resultListener.onFailure(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), "user canceled");
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Window.setLocalFocus(true, true) gives the activity window focus in touch mode each time
        // the dialog resumes.
        getActivity().getWindow().setLocalFocus(true, true);
    }

    public void setResultListener(NXPGetNexonSNListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onClick(@NonNull String tag) {
        int loginType;
        try {
            loginType = Integer.parseInt(tag);
        } catch (NumberFormatException e) {
            ToyLog.e("parse failed. tag:" + tag + ", exception:" + e);
            return;
        }

        if (useNative() == true || loginType == NXToyLoginType.LoginTypeNXCom.getValue()) {
            getNexonSNFromNative(loginType);
        } else {
            getNexonSNFromWeb(loginType);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // getView() can be null before the view exists, and isAdded() guards the getActivity()
        // call, so the membership UI is rebuilt only while the dialog is attached.
        NUILoginSelectView loginView = (NUILoginSelectView) getView();
        if (loginView != null && isAdded()) {
            loginView.updateMembershipUI(getActivity());
        }
    }

    /**
     * Unlike the native path, a missing plugin is reported as UNSUPPORTED and closes the dialog. A
     * registered OAuth provider yields authentication info; without one, a web TPA dialog yields a
     * token and state instead.
     */
    private void getNexonSNFromWeb(int loginType) {
        NPAuthPlugin authPlugin = NXPProviderManager.getInstance().getProvider(loginType);
        if(authPlugin == null) {
            ToyLog.e("authPlugin is null. loginType:" + loginType);
            if (resultListener != null) {
                resultListener.onFailure(NXToyErrorCode.UNSUPPORTED.getCode(), "unsupported login type: " + loginType);
            }
            dismiss();
            return;
        }

        String strServiceName = authPlugin.getServiceName();
        ToyLog.dd("Login TPA : " + strServiceName);

        NXPOAuthManager oAuthManager = NXPOAuthManager.getInstance();
        NXPOAuthProvider oAuthProvider = oAuthManager.getProvider(loginType);

        if (oAuthProvider != null) {
            showProgressDialog();

            oAuthProvider.performAuthorizationRequest(getActivity(), new NXPOAuthProvider.OAuthResultListener() {
                @Override
                public void onSuccess(@NonNull NXPProviderAuthenticationInfo authenticationInfo) {
                    // The progress dialog is closed here and reopened by
                    // requestNexonSNWithAuthInfo, so two are never stacked.
                    dismissProgressDialog();
                    requestNexonSNWithAuthInfo(authenticationInfo);
                }

                @Override
                public void onFailure(@NonNull String errorMessage) {
                    dismissProgressDialog();
                    // Failures only show an alert and leave this dialog open, so the user can pick
                    // again; the listener is not told.
                    showAlertMessage(errorMessage);
                }
            });
        } else {
            NXPNXComLoginByTPADialog loginByTPADialog = NXPNXComLoginByTPADialog.newInstance(getActivity(), strServiceName);
            loginByTPADialog.setResultListener(new NXPNXComLoginByTPADialog.WebTPACallback() {
                @Override
                public void onSuccess(@NonNull String token, @NonNull String state) {
                    requestNexonSNWithToken(token, state);
                }

                @Override
                public void onFailure(@NonNull String errorMessage) {
                    showAlertMessage(errorMessage);
                }
            });

            // Closing the TPA dialog shows a cancel alert with the LOGIN_USER_CANCELED code
            // appended, but does not notify resultListener and keeps this dialog open.
            loginByTPADialog.setCloseListener(() -> {
                int errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
                showAlertMessage(getLocaleManager().getString(R.string.npres_logincancel) + "(" + errorCode + ")");
            });

            loginByTPADialog.showDialog(getActivity(), "NPDialogBase");
        }
    }

    /**
     * A missing plugin returns silently with no listener call. If the clicked type is the current
     * login type, sign-in starts directly; otherwise the provider is logged out first, and sign-in
     * proceeds whatever the logout callback reports.
     */
    private void getNexonSNFromNative(final int loginType) {
        NPAuthPlugin authPlugin = NXPProviderManager.getInstance().getProvider(loginType);
        if (authPlugin == null) {
            ToyLog.d("authPlugin is null!! loginType:" + loginType);
            return;
        }

        if (getCurrentLoginType() == loginType) {
            getNexonSNWithProvider(authPlugin);
        } else {
            authPlugin.logout(getActivity(), (errorCode, message, dataSet) -> getNexonSNWithProvider(authPlugin));
        }
    }

    private void getNexonSNWithProvider(@NonNull NPAuthPlugin authPlugin) {
        // Only NXPSignIn plugins can sign in here; any other plugin is logged and dropped, leaving
        // the dialog open with no listener call.
        if (authPlugin instanceof NXPSignIn == false) {
            ToyLog.e("Can not support type. serviceName:" + authPlugin.getServiceName());
            return;
        }

        // Each branch of the listener below dismisses this progress dialog before doing anything
        // else.
        showProgressDialog();

        NXPProviderAuthenticationListener signInListener = new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo authInfo) {
                dismissProgressDialog();
                requestNexonSNWithAuthInfo(authInfo);
            }

            @Override
            public void onFailure(@NonNull NXPAuthError nxpAuthError) {
                dismissProgressDialog();

                // For INACTIVE_ACCOUNT the error's dataSet must carry userID (used as guid),
                // memberId, memberType and the pending auth info. A missing memberType throws a
                // NullPointerException on unboxing, and a wrong type throws a ClassCastException;
                // both land in the catch and are shown as an internal logic error.
                if (nxpAuthError.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode()) {
                    NXPProviderAuthenticationInfo authInfo = null;
                    try {
                        String guid = (String) nxpAuthError.dataSet.get("userID");
                        String memberId = (String) nxpAuthError.dataSet.get("memberId");
                        int memberType = (Integer) nxpAuthError.dataSet.get("memberType");
                        authInfo = (NXPProviderAuthenticationInfo) nxpAuthError.dataSet.get("NXPProviderAuthenticationInfo");

                        // A separate copy is needed because authInfo is assigned twice and so
                        // cannot be captured by the anonymous class.
                        NXPProviderAuthenticationInfo fThisAuthInfo = authInfo;
                        reactivateAccount(memberId, guid, memberType, new NPGetNexonSNDialog.ReactivateAccountCallback() {
                            @Override
                            public void onComplete() {
                                requestNexonSNWithAuthInfo(fThisAuthInfo);
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                    } catch (Exception e) {
                        showSignInErrorMessageUsingAlertDialog(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), "exception occurred while creating NXPPendingAuthenticationInfo instance(errorCode : 1205), message is : " + e.getMessage());
                    }

                    return;
                }

                // Any other error goes through the cancel-code mapping before it is shown.
                showSignInErrorMessageUsingAlertDialog(nxpAuthError.errorCode, nxpAuthError.errorDetail);
            }
        };

        Activity activity = getActivity();
        // The extra is set only for LoginTypeNXCom. A null intent is replaced with a new one so
        // that the flag is always present when signIn runs.
        if (authPlugin.getProviderCode() == NXToyLoginType.LoginTypeNXCom.getValue()) {
            //Mark this login as one made to get the Nexon SN.
            Intent intent = activity.getIntent();
            if (intent == null) {
                intent = new Intent();
            }
            intent.putExtra("featureGetNexonSN", true);
            activity.setIntent(intent);
        }

        ((NXPSignIn)authPlugin).signIn(activity, signInListener);
    }

    @NonNull
    private NXToyLocaleManager getLocaleManager() {
        return NXToyLocaleManager.getInstance(applicationContext);
    }

    /**
     * Four provider-specific cancel codes collapse to LOGIN_USER_CANCELED with the localized
     * cancel text, and the code is then appended. For example, a GOOGLE_LOGIN_USER_CANCEL shows
     * the cancel string plus "(" + LOGIN_USER_CANCELED code + ")", while text "x" with code 5
     * shows "x(5)". A null text becomes "null(5)" through string concatenation.
     */
    private void showSignInErrorMessageUsingAlertDialog(int errorCode, String text) {
        ToyLog.d("original errorCode:" + errorCode + " , message:" + text);

        if (errorCode == NXToyErrorCode.GOOGLE_LOGIN_USER_CANCEL.getCode() ||
                errorCode == NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode() ||
                errorCode == NXToyErrorCode.NAVERCHN_LOGIN_USER_CANCELED.getCode() ||
                errorCode == NXToyErrorCode.APPLE_AUTH_USER_CANCELED.getCode()
        ) {
            errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
            text = getLocaleManager().getString(R.string.npres_logincancel);
        }

        text += "(" + errorCode + ")";
        showAlertMessage(text);
    }

    /**
     * Exchanges the web TPA token and state for an SN. On failure it alerts and keeps the dialog
     * open; on success it reports with a null authInfo.
     */
    private void requestNexonSNWithToken(String token, String state) {
        showProgressDialog();

        NXToyRequestPostman requestPostman = NXToyRequestPostman.getInstance();
        NXToyGetNexonSNByTPARequest toyGetNexonSNByTPARequest = new NXToyGetNexonSNByTPARequest(token, state);
        requestPostman.postRequest(toyGetNexonSNByTPARequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxtoyResult) {
                ToyLog.dd("nxtoyNexonsnResult:" + nxtoyResult);

                dismissProgressDialog();

                if (nxtoyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // 실패
                    showAlertMessage(nxtoyResult.errorText);
                    return;
                }

                if (resultListener != null) {
                    // The cast assumes the server result for this request is an
                    // NXToyNexonSNResult. The numeric SN is mirrored into its string field, e.g.
                    // 12345 becomes "12345".
                    NXToyNexonSNResult nexonSNResult = (NXToyNexonSNResult) nxtoyResult;
                    nexonSNResult.result.nexonSNString = Long.toString(nexonSNResult.result.nexonSN);
                    resultListener.onSuccess(nexonSNResult, null);
                }

                // Dismisses even when no listener is set.
                dismiss();
            }
        });
    }

    /**
     * Common end point of the native and OAuth paths; both request helpers report through the
     * single callback below, with errors carried in errorCode.
     */
    private void requestNexonSNWithAuthInfo(@NonNull NXPProviderAuthenticationInfo authInfo) {
        showProgressDialog();

        GetNexonSNCallback getNexonSNCallback = new GetNexonSNCallback() {
            @Override
            public void onComplete(@NonNull NXToyNexonSNResult nxtoyNexonsnResult) {
                dismissProgressDialog();

                // Reactivates using memberId, guid and memberType from the result, then reruns
                // this whole method with the same authInfo. The password chars must therefore
                // still be intact here, because the LoginTypeNXCom retry sends them again.
                if (nxtoyNexonsnResult.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode()) {
                    reactivateAccount(nxtoyNexonsnResult.result.memberId, nxtoyNexonsnResult.result.guid, nxtoyNexonsnResult.result.memberType, new NPGetNexonSNDialog.ReactivateAccountCallback() {
                        @Override
                        public void onComplete() {
                            requestNexonSNWithAuthInfo(authInfo);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });

                    return;
                }

                if (nxtoyNexonsnResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    if(resultListener != null) {
                        // The caller receives the provider authentication info only in native
                        // mode.
                        NXPProviderAuthenticationInfo resultAuthInfo = useNative() ? authInfo : null;
                        resultListener.onSuccess(nxtoyNexonsnResult, resultAuthInfo);
                    }
                    dismiss();
                    return;
                }

                // The password chars are wiped only on this plain-failure branch; the success and
                // reactivation branches leave them in place.
                authInfo.clearPasswordChars();
                showAlertMessage(nxtoyNexonsnResult.errorText);
            }
        };

        if (authInfo.getLoginType() == NXToyLoginType.LoginTypeNXCom.getValue()) {
            getNexonSNByNexonAuthInfo(authInfo, getNexonSNCallback);
        } else {
            getNexonSNByMembershipInfo(authInfo, getNexonSNCallback);
        }
    }

    /**
     * Asks the user to confirm. The cancel button and dismissing the dialog both show the cancel
     * alert and call onFailure. Confirm posts the reactivation request and calls onComplete only
     * on SUCCESS. With no activity attached it fails at once, without any alert.
     */
    private void reactivateAccount(@NonNull String memberId, String guid, int memberType, @NonNull NPGetNexonSNDialog.ReactivateAccountCallback cb) {
        Activity activity = getActivity();
        if (activity == null) {
            cb.onFailure();
            return;
        }

        NUIAlertDialog alertDialog = new NUIAlertDialog(activity, true);

        NUILocaleManager.Companion localeManager = NUILocaleManager.Companion;
        alertDialog.setMessage(localeManager.getString(applicationContext, R.string.npres_reactivate_account_dialog_description));
        alertDialog.setNegativeButton(localeManager.getString(applicationContext, R.string.npres_cancel), new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                showAlertMessage(getLocaleManager().getString(R.string.npres_reactivate_account_user_cancel_text));
                cb.onFailure();
            }
        });

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showAlertMessage(getLocaleManager().getString(R.string.npres_reactivate_account_user_cancel_text));
                cb.onFailure();
            }
        });

        alertDialog.setPositiveButton(localeManager.getString(applicationContext, R.string.npres_reactivate_account_dialog_positive_button_text), new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                showProgressDialog();

                NXPReactivateAccountRequest reactivateAccountRequest = new NXPReactivateAccountRequest(memberId, guid, memberType);
                NXToyRequestPostman.getInstance().postRequest(reactivateAccountRequest, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        dismissProgressDialog();

                        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            NXToastUtil.show(applicationContext, getLocaleManager().getString(R.string.npres_reactivate_account_success_text), Toast.LENGTH_SHORT);
                            cb.onComplete();
                        } else {
                            showAlertMessage(result.errorText);
                            cb.onFailure();
                        }
                    }
                });
            }
        });

        // runOnUiThread shows the dialog on the UI thread, whichever thread calls this method.
        activity.runOnUiThread(alertDialog::show);
    }

    /**
     * One method only: failure is signalled through errorCode in the result rather than through a
     * separate callback.
     */
    private interface GetNexonSNCallback {
        void onComplete(@NonNull NXToyNexonSNResult nxtoyNexonsnResult);
    }

    /**
     * A null or empty password is answered locally with TOY_SDK_INTERNAL_LOGIC_ERROR and no
     * network call; the caller then shows its "password is empty" text as an alert.
     */
    private void getNexonSNByNexonAuthInfo(@NonNull NXPProviderAuthenticationInfo authInfo, @NonNull NPGetNexonSNDialog.GetNexonSNCallback cb) {
        char[] password = authInfo.getPasswordChars();
        if(NXCharUtil.isNullOrEmpty(password) == true) {
            NXToyNexonSNResult nexonsnResult = new NXToyNexonSNResult(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), "password is empty");
            cb.onComplete(nexonsnResult);
            return;
        }

        NXToyGetNexonSNByNXKLoginRequest getNexonSNByNXKLoginRequest = new NXToyGetNexonSNByNXKLoginRequest(authInfo.getId(), password);
        NXToyRequestPostman requestPostman = NXToyRequestPostman.getInstance();
        requestPostman.postRequest(getNexonSNByNXKLoginRequest, (nxToyResult) -> {
            NXToyNexonSNResult nexonsnResult = (NXToyNexonSNResult)nxToyResult;
            // The response's numeric SN is copied into the string field, as
            // requestNexonSNWithToken also does.
            nexonsnResult.result.nexonSNString = String.valueOf(nexonsnResult.result.nexonSN);
            cb.onComplete(nexonsnResult);
        });
    }

    private void getNexonSNByMembershipInfo(@NonNull NXPProviderAuthenticationInfo authInfo, @NonNull NPGetNexonSNDialog.GetNexonSNCallback cb) {
        String password = null;
        // Only LoginTypeNaver sends a password, copied into a String; every other type sends null
        // alongside the ID and fbBizToken from authInfo.
        if (authInfo.getLoginType() == NXToyLoginType.LoginTypeNaver.getValue()) {
            char[] passwordCharArray = authInfo.getPasswordChars();
            if (passwordCharArray != null) {
                password = new String(passwordCharArray);
            }
        }

        NXToyGetNexonSNByMembershipIdRequest getMultiServiceNXSNByTokenRequest = new NXToyGetNexonSNByMembershipIdRequest(authInfo.getLoginType(),
                authInfo.getId(), authInfo.getFbBizToken(), password);

        NXToyRequestPostman requestPostman = NXToyRequestPostman.getInstance();
        requestPostman.postRequest(getMultiServiceNXSNByTokenRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                ToyLog.dd("getNexonSNResult:" + nxToyResult);
                NXToyGetNexonSNByMembershipIdResult getMultiServiceNXSNByTokenResult = (NXToyGetNexonSNByMembershipIdResult)nxToyResult;
                cb.onComplete(convertToNexonSNResult(getMultiServiceNXSNByTokenResult));
            }
        });
    }

    /**
     * The membership result holds the SN as a string, so it is copied across and then parsed. For
     * example, "98765" gives 98765L. A null or non-numeric value makes Long.parseLong throw
     * NumberFormatException, which is logged, and nexonSN keeps whatever new NXToyNexonSNResult
     * set.
     */
    private NXToyNexonSNResult convertToNexonSNResult(@NonNull NXToyGetNexonSNByMembershipIdResult toyResult) {
        NXToyNexonSNResult nexonSNResult = new NXToyNexonSNResult();
        nexonSNResult.errorCode = toyResult.errorCode;
        nexonSNResult.errorText = toyResult.errorText;
        nexonSNResult.errorDetail = toyResult.errorDetail;

        nexonSNResult.result.memSNUuid = toyResult.result.memSNUuid;
        nexonSNResult.result.nexonSNString = toyResult.result.nexonSN;
        nexonSNResult.result.npSN = toyResult.result.npSN;
        nexonSNResult.result.memberId = toyResult.result.memberId;
        nexonSNResult.result.memberType = toyResult.result.memberType;
        try {
            nexonSNResult.result.nexonSN = Long.parseLong(nexonSNResult.result.nexonSNString);
        } catch (NumberFormatException e) {
            ToyLog.d("numberFormatException e:" + e);
        }

        return nexonSNResult;
    }

    /**
     * onComplete follows a server SUCCESS; onFailure follows a user cancel, a server error, or a
     * missing activity.
     */
    private interface ReactivateAccountCallback {
        void onComplete();
        void onFailure();
    }

    /**
     * Silently dropped once the fragment has no activity. The confirm button has no listener, so
     * tapping it closes only the alert and leaves this dialog open.
     */
    private void showAlertMessage(@NonNull String message) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        NXToyLocaleManager localeManager = getLocaleManager();
        String confirmText = localeManager.getString(R.string.confirm);

        NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(confirmText, null);
        alertDialog.show();
    }

    /**
     * Opens the login history dialog with the AGREE alert type, on top of this dialog's activity.
     */
    private void onClickLoginHistoryButton(View view) {
        NXPLoginHistoryDialog.newInstance(getActivity(), NXPLoginHistoryAlertType.AGREE)
            .showDialog(getActivity(), "NPDialogBase");
    }
}
