package kr.co.callalin.npaccount.sns.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * A Kakao user as the SDK hands it on: the linked account (guid, npsn; empty and 0 when none)
 * and the Kakao profile, message and invite allowances.
 */
public class NXPKakaoUserInfo extends NXClassInfo {
    public String guid;
    /**
     * A long, so 0 stands for no linked account, with guid empty, as the class comment says.
     */
    public long npsn;
    public String playerId;
    public String memberKey;
    public String nickname;
    public String profileImageUrl;
    public String thumbnailImageUrl;
    public boolean isAllowedMessage;
    public int remainingInviteCount;
    public int remainingGroupMessageCount;
    public String accessToken;
}
