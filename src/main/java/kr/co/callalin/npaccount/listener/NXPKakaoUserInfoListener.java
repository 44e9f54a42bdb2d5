package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoUserInfoResult;

/**
 * Told the linked Kakao profile.
 */
public interface NXPKakaoUserInfoListener {
    void onResult(NXPKakaoUserInfoResult result);
}
