/*
 * Maps integer login provider codes to named constants and classifies them.
 * convertIntLoginTypeToEnumLoginType scans the constants for a matching value, and
 * isMainProviderType and isValidLoginType both switch on that lookup, so any unknown code behaves
 * like LoginTypeNotLogined.
 */
package com.callalin.core.requestpostman.constants;

public enum NXToyLoginType {
    LoginTypeNotLogined(-1),
    LoginTypeDefault(0),

    LoginTypeNXCom(1),
    /** Older platforms NPLoginUIUtil still names; numbered in free slots, no server here sends them. */
    LoginTypeNXGlobal(2),
    /**
     * Declaration order is not numeric order; lookups compare values, so the order only affects
     * values() iteration.
     */
    LoginTypeJapan(5),
    LoginTypeMoimSearch(11),
    LoginTypeRenewalAccount(12),
    LoginTypeSRCard(13),
    LoginTypeNaverChannel(3),
    LoginTypeEmail(4),
    LoginTypeNXOneId(6),
    LoginTypeMapleId(7),

    @Deprecated
    LoginTypeNXNet(8),
    LoginTypeNXJapan(9),
    LoginTypeMapleUniverse(10),
    LoginTypeFaceBook(101),
    LoginTypeTwitter(102),
    LoginTypeGoogle(103),
    LoginTypeNaver(104),
    LoginTypeNXArena(107),
    LoginTypeApple(110),
    LoginTypeBeanfun(113),
    LoginTypeNexonPlay(114),

    LoginTypeKakao(9001),
    LoginTypePlayPark(9002),
    LoginTypeLine(9003),

    @Deprecated
    LoginTypeVKontakte(9004),

    @Deprecated
    LoginTypeAmazon(9005),
    LoginTypePlayNow(9996),
    LoginTypeGameCenter(9998),
    LoginTypeGuest(9999),;

    /**
     * Codes are unique across constants, so the lookup's first match is the only match.
     */
    public final int value;

    NXToyLoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean Compare(int value) {
        return (this.value == value);
    }

    /**
     * Example: 9999 maps to LoginTypeGuest and returns false, 103 returns true, and an unknown
     * code such as 500 falls back to LoginTypeNotLogined and returns false.
     */
    public static boolean isMainProviderType(int sessionProvider) {
        NXToyLoginType loginType = convertIntLoginTypeToEnumLoginType(sessionProvider);
        switch (loginType) {
            case LoginTypeDefault:
            case LoginTypeNotLogined:
            case LoginTypeGuest:
            case LoginTypePlayNow:
                return false;
            default:
                break;
        }
        return true;
    }

    /**
     * Constants missing from the list hit default: codes 2, 5, 11, 12, 13, 9004 and 9005 return
     * false, while the deprecated code 8 returns true.
     */
    public static boolean isValidLoginType(int sessionProvider) {
        NXToyLoginType loginType = convertIntLoginTypeToEnumLoginType(sessionProvider);
        switch (loginType) {
            case LoginTypeDefault:
            case LoginTypeNotLogined:
                return false;
            case LoginTypeGuest:
            case LoginTypePlayNow:
            case LoginTypeNXCom:
            case LoginTypeNaverChannel:
            case LoginTypeEmail:
            case LoginTypeNXOneId:
            case LoginTypeNXNet:
            case LoginTypeMapleId:
            case LoginTypeFaceBook:
            case LoginTypeTwitter:
            case LoginTypeGoogle:
            case LoginTypeNaver:
            case LoginTypeKakao:
            case LoginTypePlayPark:
            case LoginTypeGameCenter:
            case LoginTypeNXArena:
            case LoginTypeApple:
            case LoginTypeNXJapan:
            case LoginTypeLine:
            case LoginTypeMapleUniverse:
            case LoginTypeBeanfun:
            case LoginTypeNexonPlay:
                return true;
            default:
                return false;
        }
    }

    /**
     * Linear scan over all constants on each call; -1 and every unmatched code both yield
     * LoginTypeNotLogined, so callers cannot tell them apart.
     */
    public static NXToyLoginType convertIntLoginTypeToEnumLoginType(int loginType) {
        NXToyLoginType[] temp = NXToyLoginType.values();
        for (NXToyLoginType itr : temp) {
            if (itr.Compare(loginType)) {
                return itr;
            }
        }
        return NXToyLoginType.LoginTypeNotLogined;
    }
}
