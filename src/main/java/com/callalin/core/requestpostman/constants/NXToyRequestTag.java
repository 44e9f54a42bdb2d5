package com.callalin.core.requestpostman.constants;

/**
 * Tag a result carries so that a listener shared by several calls can tell which call answered.
 */
public enum NXToyRequestTag {
    /**
     * 0 is for results that need no tag; the others run from 101 upward.
     */
    NotUsedRequestTag(0),
    Login(101),
    LoginWithNXArena(102),
    Migration(103),
    EnterToy(104),
    GetUserInfo(105),
    GetUserSecurityInfo(106),
    GetNexonSN(107),
    AgreeTerms(108),
    SaveTermsOfAgree(109),
    GetPolicyList(110),
    RegisterPush(111),
    GetPushPolicy(112),
    SetPushPolicy(113),
    ShowPushMenu(114),
    GetBannerList(115),
    GetPromotion(116),
    DisplayPromotion(117),
    GetSmsEnabled(118),
    ShowCommunity(119),
    CloseWeb(120),
    GetKakaoFriends(121),
    GetKakaoInvitableFriends(122),
    SendKakaoInviteMessage(123),
    OpenKakaoTalkChattingTab(124),
    DisconnectKakao(125);

    public final int value;

    NXToyRequestTag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The tag of a sign-in made with the given login type (NXToyLoginType value).
     */
    public static int getCodeFromLoginType(int loginType) {
        // Only LoginTypeNXArena gets its own tag. Every other login type, including unknown
        // numbers, maps to Login.
        return loginType == NXToyLoginType.LoginTypeNXArena.getValue()
                ? LoginWithNXArena.getValue()
                : Login.getValue();
    }
}
