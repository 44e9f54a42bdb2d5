package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult;

/**
 * Told the account was linked to Kakao (or the link checked).
 */
public interface NXPKakaoConnectionListener {
    void onResult(NXPKakaoConnectionResult result);
}
