package kr.co.callalin.npaccount.sns.result.model;

import java.util.List;

import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;

/**
 * A Kakao friend, with the game meta info of the friend's characters (null when none).
 */
public class NXPKakaoFriendInfo extends NXPKakaoUserInfo {
    /**
     * Not initialized, so it stays null for a friend without meta info. Check it before iterating.
     */
    public List<NXPGameMetaInfo> metaList;
}
