package com.callalin.core.auth;

/**
 * The sign-in flow's own result codes (providers, sign-in dialogs, account deletion). Success
 * and the user's cancel share their values with NXToyErrorCode.
 */
public enum AuthErrorCode {
    Success(0),
    NoActionRequired(4),
    UserCancel(3003),
    AuthBannedUser(5001),
    NsrrsCommonBlock(5002),
    NsrrsBlockIdentityVerification(5003),
    BanGamaniaLocktype(5004),
    InvalidSignUpCredentials(5101),
    ArenaAuthNeedEmailVerification(5201),
    ArenaCSPageClosed(5202),
    CanNotDeleteGlobalAccount(5203),
    NotUsedGuestUserOrNotLoggedInUser(5301),
    NexonAccountWithdrawalNotSupported(5302),
    UnregisterNexonAccountCancel(5303),
    UnregisterNexonAccountFailed(5304),
    BeanfunInvalidClientId(5401),
    BeanfunInvalidSignInResponse(5402);

    public final int value;

    AuthErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
