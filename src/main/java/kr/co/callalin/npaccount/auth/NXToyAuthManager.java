package kr.co.callalin.npaccount.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.nxcom.ui.NPGetNexonSNDialog;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.account.Account;
import kr.co.callalin.npaccount.auth.account.AccountDeletionAlertInfo;
import kr.co.callalin.npaccount.auth.account.NXPAccountFactory;
import kr.co.callalin.npaccount.auth.request.NXPGetJoinServiceListByNpsnRequest;
import kr.co.callalin.npaccount.auth.request.NXPReactivateAccountRequest;
import kr.co.callalin.npaccount.auth.request.NXPSignInWithNexonOtpRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetUserInfoRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetUserSecurityInfoRequest;
import kr.co.callalin.npaccount.auth.request.NXToyLogoutSVCRequest;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NPSignOutResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.model.NXPUserServiceInfo;
import kr.co.callalin.npaccount.auth.util.NXPIdentifierUtil;
import kr.co.callalin.npaccount.listener.AlertDialogCallback;
import kr.co.callalin.npaccount.listener.NPSignOutListener;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.npaccount.setting.NPOptionManager;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.dialog.NXPAccountDeletionAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The SDK's sign-in manager: signs in through a provider and the sign-in service, keeps the
 * session, fetches the user's info and signs out.
 */
public class NXToyAuthManager {

    /**
     * The instance is made on the first getInstance call; class initialisation makes that happen
     * once across threads.
     */
    private static final class Holder {
        private static final NXToyAuthManager INSTANCE = new NXToyAuthManager();
    }

    public static NXToyAuthManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The credential of the sign-in that stopped on an inactive (3100), withdrawing (3101) or
     * elsewhere signed-in (3102) account, until the host goes on with it (resumePendingSignIn).
     */
    @Nullable
    private NXPPendingAuthenticationInfo pendingAuthInfo;

    private NXToyAuthManager() {
    }

    /**
     * Signs in with the host's first configured login type (NPOptions), or as a guest when the
     * host configured none.
     */
    public void login(@NonNull Activity activity, @NonNull NPListener listener) {
        List<Integer> loginTypes = NPOptionManager.getInstance().getOptions().getLoginTypeList();
        // Only the first configured type is tried; a null or empty list signs in as a guest.
        int loginType = (loginTypes == null || loginTypes.isEmpty())
                ? NXToyLoginType.LoginTypeGuest.getValue() : loginTypes.get(0);
        login(activity, loginType, listener);
    }

    /**
     * Asks the provider for the user's credential, then signs in with it at the sign-in service
     * and makes the answer the session.
     */
    public void login(@NonNull Activity activity, int loginType, @NonNull NPListener listener) {
        NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(loginType);
        // For a type without a provider, no provider is asked and no request is sent.
        if (provider == null) {
            listener.onResult(new NXToyLoginResult(new ToyLoginResult(NXToyErrorCode.UNSUPPORTED.getCode(),
                    "unsupported login type: " + loginType)));
            return;
        }

        // A .com provider that is not an NXPSignIn takes the generic login path below.
        if (loginType == NXToyLoginType.LoginTypeNXCom.getValue() && provider instanceof NXPSignIn) {
            // .com signs in with the id and password its dialog took, built into the request
            // before the dialog wipes the password
            ((NXPSignIn) provider).signIn(activity, new NXPProviderAuthenticationListener() {
                @Override
                public void onSuccess(@NonNull NXPProviderAuthenticationInfo authInfo) {
                    signInWithNexonOtp(authInfo, listener);
                }

                @Override
                public void onFailure(@NonNull NXPAuthError error) {
                    // Of the dialog's failures, only an inactive account that comes with a
                    // credential is kept for resumePendingSignIn; other failures leave any earlier
                    // pending sign-in as it was.
                    if (error.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode() && error.getAuthInfo() != null) {
                        pendingAuthInfo = new NXPPendingAuthenticationInfo(new NXPProviderAuthenticationInfo.UpdateBuilder(error.getAuthInfo()).build(),
                                error.getMemberId(), error.getGuid(), error.getMemberType(), error.errorCode);
                    }
                    // 90201 is reported as LOGIN_USER_CANCELED; any other code reaches the
                    // listener unchanged.
                    int code = error.errorCode == 90201 ? NXToyErrorCode.LOGIN_USER_CANCELED.getCode() : error.errorCode;
                    listener.onResult(new NXToyLoginResult(new ToyLoginResult(code, error.errorText, error.errorDetail)));
                }
            });
            return;
        }

        provider.login(activity, (errorCode, errorDetail, bundle) -> {
            if (errorCode != AuthErrorCode.Success.getValue()) {
                // the arena dialog hands on the credential of an account it found inactive, withdrawing or signed in elsewhere
                NXPPendingAuthenticationInfo pending = bundle == null ? null : bundle.getParcelable("legacy_auth_info_for_email_and_arena");
                // Without the parcel, the earlier pending sign-in is kept rather than cleared.
                if (pending != null) {
                    pendingAuthInfo = pending;
                }
                // A user cancel becomes LOGIN_USER_CANCELED; errorDetail serves as both the text
                // and the detail.
                int code = errorCode == AuthErrorCode.UserCancel.getValue()
                        ? NXToyErrorCode.LOGIN_USER_CANCELED.getCode() : errorCode;
                listener.onResult(new NXToyLoginResult(new ToyLoginResult(code, errorDetail, errorDetail)));
                return;
            }
            // A provider whose own dialog signed in at the service hands its answer on.
            String signedIn = bundle == null ? null : bundle.getString("toyresult");
            // Such an answer is made the session as it is, and no second sign-in request is sent.
            if (signedIn != null) {
                onSignedIn(loginType, NXJsonUtil.fromObject(signedIn, ToyLoginResult.class), listener);
                return;
            }
            signIn(loginType, bundle, listener);
        });
    }

    private void signIn(int loginType, @Nullable Bundle bundle, @NonNull NPListener listener) {
        NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
        // A missing bundle or key gives an empty id or token, and the request is still sent.
        String userId = bundle == null ? "" : bundle.getString("KEY_ID", "");
        String token = bundle == null ? "" : bundle.getString("KEY_ACCESSTOKEN", "");
        NXToySignInRequest request = new NXToySignInRequest(
                NXToySessionManager.getInstance().getAuthRequestCredential(),
                userId, token.toCharArray(), preference.getUUID(), preference.getUUID2(), loginType,
                new NXToySignInRequestOptionalBody(userId));
        // No credential goes with this request, so a sign-in that stops on this path is never kept
        // for resumePendingSignIn; only an OTP wait is recorded.
        postSignIn(loginType, request, null, listener);
    }

    /**
     * Signs in with a .com credential (NXPSignInWithNexonOtpRequest); one with no id is the automatic
     * sign-in of the member last signed in on this device.
     */
    public void signInWithNexonOtp(@NonNull NXPProviderAuthenticationInfo authInfo, @NonNull NPListener listener) {
        NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
        NXPSignInWithNexonOtpRequest request = new NXPSignInWithNexonOtpRequest(NXToySessionManager.getInstance().getAuthRequestCredential(),
                preference.getUUID(), preference.getUUID2(), authInfo, new NXToySignInRequestOptionalBody(authInfo.getId()));
        // a copy, as the caller may wipe the password once this returns
        postSignIn(authInfo.getLoginType(), request, new NXPProviderAuthenticationInfo.UpdateBuilder(authInfo).build(), listener);
    }

    public void loginByLastNexonSN(@NonNull NPListener listener) {
        signInWithNexonOtp(new NXPKrpcProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.getValue(), null, null, null), listener);
    }

    /**
     * Signs in the member whose sign-in waits for OTP authentication (the OTP user's session): its
     * security info names its member type, then the automatic sign-in follows.
     */
    public void authenticateOtp(@NonNull Context context, @NonNull NPListener listener) {
        long memberSN = NXToySessionManager.getInstance().getOtpUserSession().getMemberSNForAutoSignIn();
        // Zero means no member is waiting, and nothing is requested then.
        if (memberSN == 0) {
            listener.onResult(new NXToyLoginResult(new ToyLoginResult(NXToyErrorCode.INVALID_ARGS.getCode(), "no member waits for OTP authentication")));
            return;
        }
        getUserSecurityInfo(context, NXPIdentifierUtil.generateOtpAuthIdentifier(), memberSN, result -> {
            // A failure, or an answer of another type, reaches the listener as a login result with
            // its code, text and detail.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode() || !(result instanceof NXToyGetUserSecurityInfoResult)) {
                listener.onResult(new NXToyLoginResult(new ToyLoginResult(result.errorCode, result.errorText, result.errorDetail)));
                return;
            }
            // The member type from the security info goes in as the credential's login type.
            int memberType = ((NXToyGetUserSecurityInfoResult) result).result.memberType;
            signInWithNexonOtp(new NXPKrpcProviderAuthenticationInfo(memberType, null, null, null), listener);
        });
    }

    /**
     * Goes on with the sign-in that stopped with errorCode, with its kept credential; an inactive
     * account is reactivated first. Without such a sign-in the listener is told INVALID_ARGS.
     */
    public void resumePendingSignIn(int errorCode, @NonNull NPListener listener) {
        NXPPendingAuthenticationInfo pending = pendingAuthInfo;
        // The code has to match the one the sign-in stopped with, so a resume meant for another
        // step never uses this credential.
        if (pending == null || pending.getErrorCode() != errorCode) {
            listener.onResult(new NXToyLoginResult(new ToyLoginResult(NXToyErrorCode.INVALID_ARGS.getCode(), "no sign-in waits for this step")));
            return;
        }
        // This is cleared before any request, so a second call while reactivation runs gets
        // INVALID_ARGS.
        pendingAuthInfo = null;
        // A withdrawing or elsewhere signed-in account signs in again straight away, without
        // reactivation.
        if (errorCode != NXToyErrorCode.INACTIVE_ACCOUNT.getCode()) {
            signInAgain(pending.getAuthInfo(), listener);
            return;
        }
        NXToyRequestPostman.getInstance().postRequest(new NXPReactivateAccountRequest(pending.getMemberId(), pending.getGuid(), pending.getMemberType()), result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                // The credential is kept again after a failed reactivation, so the host can call
                // this once more.
                pendingAuthInfo = pending;
                listener.onResult(result);
                return;
            }
            signInAgain(pending.getAuthInfo(), listener);
        });
    }

    /** Signs in again with a kept credential: .com by the OTP sign-in, the arena and e-mail by id and password. */
    private void signInAgain(@NonNull NXPProviderAuthenticationInfo authInfo, @NonNull NPListener listener) {
        if (authInfo.getLoginType() == NXToyLoginType.LoginTypeNXCom.getValue()) {
            signInWithNexonOtp(authInfo, listener);
            return;
        }
        NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
        // A credential without a password is sent with an empty one.
        char[] password = authInfo.getPasswordChars();
        // The credential goes along, so a sign-in that stops again can be kept once more.
        postSignIn(authInfo.getLoginType(), new NXToySignInRequest(NXToySessionManager.getInstance().getAuthRequestCredential(), authInfo.getId(),
                password == null ? new char[0] : password, preference.getUUID(), preference.getUUID2(), authInfo.getLoginType(),
                new NXToySignInRequestOptionalBody(authInfo.getId())), authInfo, listener);
    }

    /**
     * A sign-in that stopped before its session: the member waiting for OTP authentication becomes
     * the OTP user; an inactive, withdrawing or elsewhere signed-in account's credential is kept.
     */
    private void keepStoppedSignIn(int loginType, @Nullable NXPProviderAuthenticationInfo authInfo, @NonNull ToyLoginResult result) {
        ToyLoginResult.ResultSet resultSet = result.result;
        // Without a result set there is no member to record, so nothing is kept.
        if (resultSet == null) {
            return;
        }
        switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode)) {
            case NEED_OTP_AUTHENTICATION:
                // The member becomes the OTP user, the one authenticateOtp later signs in.
                NXToySessionManager.getInstance().setOtpUser(resultSet.npSN, loginType);
                break;
            case INACTIVE_ACCOUNT:
                if (authInfo != null) {
                    // An inactive account keeps the member id, guid and type that
                    // NXPReactivateAccountRequest needs.
                    pendingAuthInfo = new NXPPendingAuthenticationInfo(authInfo, resultSet.memberId, resultSet.guid, resultSet.memberType, result.errorCode);
                }
                break;
            case WITHDRAWAL_PROCESSING_BY_THE_USER:
            case USING_NPSN_USER_NEED_RESOLVE:
                if (authInfo != null) {
                    // These keep the withdrawal expiry instead; resuming them signs in again
                    // without reactivation.
                    pendingAuthInfo = new NXPPendingAuthenticationInfo(authInfo, resultSet.withdrawExpiresIn, result.errorCode);
                }
                break;
            default:
                break;
        }
    }

    private void postSignIn(int loginType, @NonNull NXToyBoltRequest request, @Nullable NXPProviderAuthenticationInfo authInfo,
                            @NonNull NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            // Any answer that is not a ToyLoginResult counts as a failure.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode() || !(result instanceof ToyLoginResult)) {
                if (result instanceof ToyLoginResult) {
                    keepStoppedSignIn(loginType, authInfo, (ToyLoginResult) result);
                }
                // The listener gets only the code, text and detail; the result set of a stopped
                // sign-in is not passed on.
                ToyLoginResult failed = new ToyLoginResult(result.errorCode, result.errorText, result.errorDetail);
                listener.onResult(new NXToyLoginResult(failed));
                return;
            }
            onSignedIn(loginType, (ToyLoginResult) result, listener);
        });
    }

    /** Makes a sign-in's answer the session. */
    private void onSignedIn(int loginType, @NonNull ToyLoginResult loginResult, @NonNull NPListener listener) {
        // A finished sign-in ends any pending sign-in and any OTP wait.
        pendingAuthInfo = null;
        NXToySessionManager.getInstance().setOtpUserSession(null);
        NXToySession previous = NXToySessionManager.getInstance().getSession();
        // This reads the previous session's user id, so it has to run before onUpdateUser replaces
        // the session.
        loginResult.result.setLoginResultType(previous.getUserId(), String.valueOf(loginResult.result.npSN));
        // The session's user id is the npSN as a string, the same value passed to
        // setLoginResultType.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId(String.valueOf(loginResult.result.npSN))
                .setNpToken(loginResult.result.npToken)
                .setType(loginType)
                .setLoginTermsList(loginResult.result.termsAgree)
                .build());
        listener.onResult(new NXToyLoginResult(loginResult));
    }

    /**
     * Shows the serial-number dialog: the member signs in with a membership of the list and the
     * listener gets the member's serial number (Nexon SN), or the failure (a cancel included).
     */
    public void getNexonSN(@NonNull Activity activity, @Nullable String title, @Nullable String description, boolean useNative, @NonNull NPListener listener) {
        // The dialog is given the current session's login type.
        NPGetNexonSNDialog dialog = NPGetNexonSNDialog.newInstance(activity, title, description, useNative,
                NXToySessionManager.getInstance().getSession().getType());
        dialog.setResultListener(new NPGetNexonSNDialog.NXPGetNexonSNListener() {
            @Override
            public void onSuccess(@NonNull NXToyNexonSNResult result, @Nullable NXPProviderAuthenticationInfo authInfo) {
                listener.onResult(result);
            }

            @Override
            public void onFailure(int errorCode, @NonNull String errorMessage) {
                listener.onResult(new NXToyNexonSNResult(errorCode, errorMessage));
            }
        });
        dialog.showDialog(activity, NPGetNexonSNDialog.TAG);
    }

    /**
     * Shows the account menu (NXPAccountMenuDialog); the listener hears the ToyLoginResult of the
     * account signed in from it, or the cancel.
     */
    public void showAccountMenu(@NonNull Activity activity, @NonNull NPListener listener) {
        NXPAccountMenuDialog dialog = NXPAccountMenuDialog.newInstance(activity);
        dialog.setResultListener(listener);
        dialog.showDialog(activity, NXPAccountMenuDialog.TAG);
    }

    /**
     * Fetches the signed-in user's info from the sign-in service.
     */
    public void getUserInfo(@NonNull NPListener listener) {
        // Without a session, the listener gets TOYSERVER_AUTH_NOT_VALID with a localised message,
        // and nothing is requested.
        if (NXToySessionManager.getInstance().getSession().getType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {
            String message = NXToyLocaleManager.getInstance().getString(R.string.npres_get_userinfo_fail);
            listener.onResult(new ToyUserInfoResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), message, message).convertToUserInfoResult());
            return;
        }
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetUserInfoRequest(), result -> {
            // Any other answer is wrapped with its code, text and detail, so the listener always
            // gets a converted user-info result.
            ToyUserInfoResult userInfoResult = result instanceof ToyUserInfoResult
                    ? (ToyUserInfoResult) result
                    : new ToyUserInfoResult(result.errorCode, result.errorText, result.errorDetail);
            listener.onResult(userInfoResult.convertToUserInfoResult());
        });
    }

    public void getUserSecurityInfo(@NonNull Context context, @NonNull String identifier, long memberSn, @NonNull NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetUserSecurityInfoRequest(identifier, memberSn), listener);
    }

    /**
     * An error that means the stored sign-in no longer holds, so the host has to sign in again.
     */
    public boolean isAuthCrashError(int errorCode) {
        return errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()
                || errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()
                || errorCode == NXToyErrorCode.INVALID_NPSN.getCode();
    }

    /**
     * A Google sign-in that goes through the game platform's player id rather than Google
     * Sign-In.
     */
    public boolean isFastLogin(int loginType) {
        NPOptions options = NPOptionManager.getInstance().getOptions();
        return loginType == NXToyLoginType.LoginTypeGoogle.getValue() && !options.isGoogleSignInInsteadOfGcidLogin();
    }

    public void signOut(@Nullable Activity activity, @NonNull NPSignOutListener listener) {
        // The sign-out request carries no local credential.
        requestSignOut(null, result -> listener.onResult(new NPSignOutResult(result)));
    }

    /**
     * Signs out at the sign-in service, then locally (internalSignOut) whatever the service said.
     */
    public void requestSignOut(@Nullable String localCredential, @NonNull NPListener listener) {
        // Without a session there is nothing to sign out at the service, so only the local
        // sign-out runs.
        if (NXToySessionManager.getInstance().getSession().getType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {
            internalSignOut(listener);
            return;
        }
        NXToyRequestPostman.getInstance().postRequest(new NXToyLogoutSVCRequest(localCredential), result -> {
            // The service's answer is only logged; the listener hears the local sign-out's
            // SUCCESS.
            ToyLog.d("logoutSVC result: " + result);
            internalSignOut(listener);
        });
    }

    /**
     * Signs out of the session's provider and clears the session, without asking the service.
     */
    public void internalSignOut(@NonNull NPListener listener) {
        int loginType = NXToySessionManager.getInstance().getSession().getType();
        NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(loginType);
        // The session is cleared and SUCCESS is reported whatever the provider's logout answered.
        Runnable clear = () -> {
            NXToySessionManager.getInstance().onUpdateUser(null);
            listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", ""));
        };
        // When there is no provider for the type, the not-logged-in type included, the session is
        // cleared straight away.
        if (provider == null) {
            clear.run();
            return;
        }
        provider.logout(NXPApplicationManager.getInstance().getApplicationContext(), (errorCode, errorDetail, bundle) -> clear.run());
    }

    /**
     * Lists the services (games) the signed-in account plays, on mobile and on PC.
     */
    public void getServiceListByUser(int loginType, @NonNull NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXPGetJoinServiceListByNpsnRequest(loginType), listener);
    }

    /**
     * Asks the user to confirm deleting the account, listing the games that play with it.
     */
    public void showAlertForAccountDeletion(@NonNull Activity activity, @Nullable List<NXPUserServiceInfo> mobileList,
                                            @Nullable List<NXPUserServiceInfo> pcList, @NonNull AccountDeletionAlertInfo alertInfo,
                                            @NonNull AlertDialogCallback callback) {
        NXPAccountDeletionAlertDialog dialog = NXPAccountDeletionAlertDialog.newInstance(activity);
        dialog.setTitleText(alertInfo.getTitle());
        dialog.setHeaderText(alertInfo.getDescription());
        dialog.setHeaderWarningText(alertInfo.getWarningText());
        dialog.setUpdateIntervalText(alertInfo.getUpdateIntervalText());
        dialog.setCurrentPlayingGamesText(alertInfo.getCurrentPlayingGamesText());
        dialog.setFooterText(alertInfo.getQuestionText(), alertInfo.getHighlightedText());
        // Null lists show as empty ones.
        dialog.setMobilePlayList(mobileList == null ? new ArrayList<>() : mobileList);
        dialog.setPcPlayList(pcList == null ? new ArrayList<>() : pcList);
        dialog.setPositiveButton(alertInfo.getConfirmButtonText(), callback::onClickPositiveButton);
        dialog.setNegativeButton(alertInfo.getCancelButtonText(), callback::onClickNegativeButton);
        dialog.showDialog(activity, NXPAccountDeletionAlertDialog.TAG);
    }

    /**
     * Deletes the signed-in account the way its authentication environment does it (the
     * environment's Account); the listener gets SUCCESS once it is deleted, or the error.
     */
    public void deleteAccount(@Nullable Activity activity, @NonNull NPListener listener) {
        // Without an activity, or without an Account for the environment, the listener gets
        // NexonAccountWithdrawalNotSupported with a localised message.
        Account account = activity == null ? null
                : NXPAccountFactory.getAccount(activity, NXPService.getInstance().getAuthenticationEnvironment());
        if (account == null) {
            String message = NXToyLocaleManager.getInstance().getString(R.string.npres_not_support_delete_nexon_account_message);
            listener.onResult(new NXToyResult(AuthErrorCode.NexonAccountWithdrawalNotSupported.value, message, message));
            return;
        }
        // A null error means the account was deleted.
        account.delete(activity, error -> listener.onResult(error == null
                ? new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "")
                : new NXToyResult(error.errorCode, error.errorText, error.errorDetail)));
    }

    /**
     * Shows the terms the user still has to agree to after EnterToy; the listener gets SUCCESS
     * when there are none or the user agreed.
     */
    public void agreeTermsIfHasAdditionalTerms(@NonNull Activity activity, @Nullable List<NXToyTerm> termsAgree, int isPrivacyConsigned, @NonNull NPListener listener) {
        // When terms agreement hands back a new npToken, only the session's token is updated.
        NXPTermsManager.getInstance().checkAdditionalTermsFromEnterToy(activity, termsAgree, isPrivacyConsigned,
                listener::onResult,
                npToken -> NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setNpToken(npToken).build()));
    }
}
