/*
 * Gives each sign-in outcome a fixed integer. Success is 0, and the failures run from 30001 to
 * 30017, one per constant in declaration order.
 */
package com.callalin.core.auth;

/**
 * Results of the SDK's sign-in flows (providers, account screens). Success is 0, like
 * NXToyErrorCode.SUCCESS; the others are numbered from 30001.
 */
public enum AuthErrorCode {
    Success(0),
    UserCancel(30001),
    NoActionRequired(30002),
    InvalidSignUpCredentials(30003),
    NotUsedGuestUserOrNotLoggedInUser(30004),
    AuthBannedUser(30005),
    BanGamaniaLocktype1(30006),
    BanGamaniaLocktype2(30007),
    NsrrsCommonBlock(30008),
    NsrrsBlockIdentityVerification(30009),
    ArenaAuthNeedEmailVerification(30010),
    ArenaCSPageClosed(30011),
    BeanfunInvalidClientId(30012),
    BeanfunInvalidSignInResponse(30013),
    NexonAccountWithdrawalNotSupported(30014),
    CanNotDeleteGlobalAccount(30015),
    UnregisterNexonAccountCancel(30016),
    UnregisterNexonAccountFailed(30017);

    /**
     * Public and final, so callers may read the number directly; getValue returns the same value.
     */
    public final int value;

    AuthErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
