package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoMessageSettingsResult;

/**
 * Told the Kakao message setting the user chose.
 */
public interface NXPKakaoMessageSettingsListener {
    void onResult(NXPKakaoMessageSettingsResult result);
}
