package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult;

/**
 * Told whether the account is linked to Kakao.
 */
public interface NXPKakaoConnectionStatusListener {
    void onResult(NXPKakaoConnectionStatusResult result);
}
