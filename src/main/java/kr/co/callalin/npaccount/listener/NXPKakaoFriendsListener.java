package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult;

/**
 * Told the Kakao friends (playing or invitable).
 */
public interface NXPKakaoFriendsListener {
    void onResult(NXPKakaoFriendsResult result);
}
