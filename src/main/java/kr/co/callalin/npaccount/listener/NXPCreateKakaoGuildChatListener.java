package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult;

/**
 * Told a Kakao guild chat was created.
 */
public interface NXPCreateKakaoGuildChatListener {
    void onResult(NXPCreateKakaoGuildChatResult result);
}
