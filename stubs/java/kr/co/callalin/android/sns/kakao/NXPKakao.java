// Stand-in for the Kakao sign-in wrapper (the Kakao SDK, its login and KakaoTalk social APIs):
// sign-in services are not rebuilt. This provider is never signed in: it holds no player, every
// Kakao call answers KAKAO_NOT_CONNECTED (login: UNSUPPORTED) through its listener, and the
// nickname agreement it keeps is the only state.
package kr.co.callalin.android.sns.kakao;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;

import java.util.Map;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

public class NXPKakao extends NPAuthPlugin {
    private static final String NOT_AVAILABLE = "Kakao is not available in this build";

    public NXPKakao(@NonNull Context context) {
        super(context);
    }

    private static void notConnected(NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), NOT_AVAILABLE, null);
        }
    }

    public void initialize(Activity activity, NPAuthListener listener) {
        notConnected(listener);
    }

    public boolean isConnectionSupported() {
        return true;
    }

    @Override
    public void login(Activity activity, @NonNull NPAuthListener listener) {
        listener.onResult(NXToyErrorCode.UNSUPPORTED.getCode(), NOT_AVAILABLE, null);
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        }
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        notConnected(listener);
    }

    @Override
    public void getFriends(Context context, boolean next, NPAuthFriendsListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), NOT_AVAILABLE, false, null);
        }
    }

    public void getFriends(Context context, NPAuthListener listener) {
        notConnected(listener);
    }

    public void getInvitableFriends(Context context, int offset, int limit, NPAuthListener listener) {
        notConnected(listener);
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        notConnected(listener);
    }

    public String getAccessToken() {
        return null;
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        notConnected(listener);
    }

    public void refreshLocalPlayer(Context context, NPAuthListener listener) {
        notConnected(listener);
    }

    public String getCurrentPlayerId() {
        return null;
    }

    public String getCurrentMemberKey() {
        return null;
    }

    public boolean isNicknameUsageAgreed(String guid, String playerId) {
        return getPref().getBoolean("nickname_agreed_" + guid + "_" + playerId, false);
    }

    public void setNicknameUsageAgreed(String guid, String playerId) {
        getEditor().putBoolean("nickname_agreed_" + guid + "_" + playerId, true).apply();
    }

    public void sendInviteMessage(String memberKey, String templateId, Map<String, String> templateArgs, NPAuthListener listener) {
        notConnected(listener);
    }

    public void showKakaoMessageSettings(Activity activity, NPAuthListener listener) {
        notConnected(listener);
    }

    public void showGuildChatAgreement(Activity activity, NPAuthListener listener) {
        notConnected(listener);
    }

    public void openKakaoTalkChattingTab(Activity activity, NPAuthListener listener) {
        notConnected(listener);
    }

    @Override
    public String getServiceName() {
        return "kakao";
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeKakao.getValue();
    }
}
