/*
 * Exposes Kakao account linking, friend queries, invite messaging and guild chat operations
 * through one process-wide instance that reports outcomes to listener callbacks instead of return
 * values. Most public methods resolve the provider from NXPProviderManager, reject a missing
 * provider or one without connection support, and then chain asynchronous steps. Those steps
 * include a provider call, validateKakaoConnection to confirm on the server that the Kakao player
 * is linked to the current session, and NXToyRequestPostman requests. Confirmation and error
 * dialogs are built on the UI thread, and their button handlers resume the chain. The options
 * field is shared state: it is loaded from preferences at construction, replaced by setOptions,
 * and decides whether the connect and disconnect popups appear.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.stat.NXLog;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.store.NUIStore;
import com.callalin.platform.ui.store.model.NUIVendorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.kakao.NXPKakao;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.request.NXToyGetNPSNsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyLinkKakaoIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyUnlinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateLinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateNPSNtoLinkMemIDRequest;
import kr.co.callalin.npaccount.auth.result.NXToyNPSNsResult;
import kr.co.callalin.npaccount.games.NXPGames;
import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoMessageSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoUserInfoListener;
import kr.co.callalin.npaccount.sns.request.NXPCreateKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPDeleteKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPJoinKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPKickFromKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPLeaveKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPSendFeedMessageToKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPSendTemplateMessageToKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPUpdateKakaoGuildChatProfileRequest;
import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPDeleteKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPJoinKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoMessageSettingsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoUserInfoResult;
import kr.co.callalin.npaccount.sns.result.NXPLeaveKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPRemoveKakaoGuildChatUserResult;
import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatFeedMessageResult;
import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatTemplateMessageResult;
import kr.co.callalin.npaccount.sns.result.NXPUpdateKakaoGuildChatProfileResult;
import kr.co.callalin.npaccount.sns.result.model.NXPKakaoFriendInfo;
import kr.co.callalin.npaccount.sns.result.model.NXPKakaoUserInfo;
import kr.co.callalin.toy.listener.NPListener;

public class NXPKakaoSocialManager {

    /**
     * Event key under which sendInviteLog sends its JSON payload through NXLog, only after a
     * successful invite send.
     */
    private final String NXLOG_KEY_KAKAO_INVITE = "TOY_KakaoInvite"; //카카오 초대 nxlog
    /**
     * Keys of the invite log map built in sendInviteLog: the receiver key holds the memberKey the
     * caller passed to sendInviteMessage, and the two sender keys hold the provider's current
     * member key and player id at send time.
     */
    private final String NXLOG_RECEIVER_MEMBER_KEY = "receiverkakaomemberkey"; //수신자의 카카오 멤버키 nxlog key
    private final String NXLOG_SENDER_MEMBER_KEY = "senderkakaomemberkey"; //발신자의 카카오 멤버키 nxlog key
    private final String NXLOG_SENDER_PLAYER_ID = "senderkakaoplayerid"; //발신자의 카카오 플레이어 아이디 nxlog key
    /**
     * Written only when getMarketId returns a value, so invite logs from an unmapped store carry
     * no market id key.
     */
    private final String NXLOG_MARKET_ID = "marketid"; //마켓 아이디 nxlog key
    /**
     * Store-type values written under the market id key; getMarketId maps exactly three
     * NUIVendorType cases to these, and any other vendor type gets no value.
     */
    private final String NXLOG_STORE_TYPE_GOOGLE = "gps";
    private final String NXLOG_STORE_TYPE_ONE = "one";
    private final String NXLOG_STORE_TYPE_SAMSUNG = "sgs";

    /**
     * Holder idiom: the JVM initializes this nested class, and so constructs the single instance,
     * on the first getInstance call, and class initialization runs once even when that first call
     * comes from several threads at once.
     */
    private static class Singleton {
        private static final NXPKakaoSocialManager instance = new NXPKakaoSocialManager();
    }

    /**
     * Shared by every caller of the singleton. The popup helpers read it each time they run, so a
     * setOptions call changes later connect and disconnect popups. This default object stays in
     * place when nothing was persisted or the stored JSON fails to parse.
     */
    private NXPKakaoOptions options = new NXPKakaoOptions();

    /**
     * Private so only the holder builds the instance; restores the options JSON that setOptions
     * persisted in an earlier run.
     */
    private NXPKakaoSocialManager() {
        String kakaoOptions = NXToyCommonPreferenceController.getInstance().getKakaoOptions();
        if (NXStringUtil.isNotEmpty(kakaoOptions)) {
            try {
                options = NXJsonUtil.fromObject(kakaoOptions, NXPKakaoOptions.class);
            }
            catch (Exception e) {
                // A parse failure is only printed; options keeps the default object built at its
                // declaration, so construction never fails because of bad stored data.
                e.printStackTrace();
            }
        }
    }

    /**
     * Every call returns the same instance, so options and the provider lookups below are shared
     * by all callers in the process.
     */
    public static NXPKakaoSocialManager getInstance() {
        return Singleton.instance;
    }

    /**
     * @api
     * @summary 카카오 Provider를 초기화하고 카카오 연결 상태를 확인합니다.
     * @param activity Activity `Context`를 가져오기 위한 액티비티
     */
    public void startKakao(@NonNull final Activity activity) {
        // A null provider is the only case isKakaoNotSupported rejects; this method has no
        // listener, so the caller gets no signal and only a debug log records the skip.
        NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            return;
        }

        // The initialization result passed to this callback is ignored. The callback runs a
        // non-refreshing validation with no listener, so its only lasting effect is the provider
        // logout that validateKakaoConnection performs when the server answers INVALID_NPSN.
        kakaoProvider.initialize(activity, (errorCode, errorDetail, data) ->
                validateKakaoConnection(activity.getApplicationContext(), kakaoProvider, false, null)
        );
    }

    /**
     * @api
     * @summary 현재 설정된 카카오 연동 옵션을 반환합니다.
     * @return NXPKakaoOptions 현재 설정 정보
     */
    @NonNull
    public NXPKakaoOptions getOptions() {
        // Returns the shared field itself; nothing is read from or written to preferences here.
        return options;
    }

    /**
     * @api
     * @summary 카카오 연동 관련 설정을 업데이트합니다.
     * @description 설정은 JSON 문자열로 변환되어 저장됩니다.
     * @param options 설정 옵션
     */
    public void setOptions(@NonNull NXPKakaoOptions options) {
        // The in-memory options change before serialization, so they take effect for the rest of
        // this process even if toJsonString throws.
        this.options = options;

        String jsonString = "";

        try {
            jsonString = NXJsonUtil.toJsonString(options);
        }
        catch (Exception e) {
            // On a serialization failure only the stack trace is printed; the string persisted
            // below is then the initial value of jsonString.
            e.printStackTrace();
        }

        ToyLog.dd("setKakaoOptions options:" + jsonString);
        // Persisted so the constructor restores these options the next time the singleton is
        // built.
        NXToyCommonPreferenceController.getInstance().setKakaoOptions(jsonString);
    }

    /**
     * @api
     * @summary 카카오 연결 지원 여부를 확인합니다.
     * @return `Boolean` 연결 지원 여부
     */
    public boolean isConnectionSupported() {
        // Null-safe form of the two checks other entry points make in sequence: no provider and a
        // provider without connection support both give false.
        NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();
        return kakaoProvider != null && kakaoProvider.isConnectionSupported();
    }

    /**
     * @api
     * @summary 카카오 계정과 연동을 진행합니다.
     * @param activity Activity `Context`를 가져오기 위한 액티비티
     * @param listener 연결 결과 콜백
     */
    public void connect(@NonNull Activity activity, NXPKakaoConnectionListener listener) {
        // Passes null for all meta arguments, so resultListener in the full overload never calls
        // setMetaInfo for this variant.
        connect(activity, null, null, null, null, listener);
    }

    /**
     * @api
     * @summary 카카오 계정과 연동을 진행한 뒤 게임 메타 정보를 저장합니다.
     * @param activity Activity `Context`를 가져오기 위한 액티비티
     * @param listener 연결 결과 콜백
     * @param metaInfoListener 게임 메타 정보 수신 콜백
     * @param worldId 월드 아이디
     * @param characterId 캐릭터 아이디
     * @param meta 게임 메타 정보 딕셔너리 (없으면 null 전달)
     */
    public void connect(
            @NonNull final Activity activity, final String worldId, final String characterId,
            final Map<String, String> meta, final NXPGameMetaInfoListener metaInfoListener, final NXPKakaoConnectionListener listener) {

        // Application context is used for locale and validation so long-lived callbacks do not
        // keep using the activity context; the activity itself is still needed for login and
        // dialogs.
        final Context applicationContext = activity.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        // Guard order decides the error code the caller sees: a missing provider gives
        // UNSUPPORTED, then a provider without connection support gives
        // KAKAO_CONNECTION_NOT_SUPPORTED, both with the same localized text.
        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");

            // The listener is optional throughout connect; when it is null each early exit simply
            // returns without reporting.
            if (listener != null) {
                listener.onResult(new NXPKakaoConnectionResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPKakaoConnectionResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        // The current session must have a valid login type before anything touches Kakao; an
        // invalid one reports TOYSERVER_AUTH_NOT_VALID with the connect-failed text.
        final int toyLoginType = NXToySessionManager.getInstance().getSession().getType();
        if (!NXToyLoginType.isValidLoginType(toyLoginType)) {
            if (listener != null) {
                listener.onResult(new NXPKakaoConnectionResult(
                        NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), localeManager.getString(R.string.npres_kakao_connect_failed)
                ));
            }
            return;
        }

        // A valid but non-main login type is refused with SNS_DONT_CONNECT_WITH_GUEST and a fixed
        // English errorDetail, so such sessions never reach the popup or provider login.
        if (!NXToyLoginType.isMainProviderType(toyLoginType)) {
            if (listener != null) {

                NXPKakaoConnectionResult errorResult = new NXPKakaoConnectionResult();
                errorResult.errorCode = NXToyErrorCode.SNS_DONT_CONNECT_WITH_GUEST.getCode();
                errorResult.errorText = localeManager.getString(R.string.npres_dont_connect_with_guest);
                errorResult.errorDetail = "The guest account cannot use the SNS connection.";

                listener.onResult(errorResult);
            }
            return;
        }

        // Every later path of connect ends in this wrapper. It forwards the result to the caller
        // first and then, only on SUCCESS and only when at least one of worldId, characterId, meta
        // or metaInfoListener was given, saves game meta info through NXPGames. A failed connect
        // therefore never writes meta info, and the caller hears the connect result before the
        // meta save starts.
        final NXPKakaoConnectionListener resultListener = (result) -> {
            if (listener != null) {
                listener.onResult(result);
            }

            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                return;
            }

            if (worldId != null || characterId != null || meta != null || metaInfoListener != null) {
                NXPGames.getInstance().setMetaInfo(activity, worldId, characterId, meta, metaInfoListener);
            }
        };

        // Runs when the provider login finishes. A KAKAO_LOGIN_CANCELED code maps to the canceled
        // text and any other failure to the generic connect-failed text; both keep the provider's
        // errorDetail.
        final NPAuthListener loginListener = (errorCode, errorDetail, data) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (errorCode == NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode()) {
                    resultListener.onResult(new NXPKakaoConnectionResult(
                            errorCode, localeManager.getString(R.string.npres_kakao_connect_canceled), errorDetail
                    ));
                }
                else {
                    resultListener.onResult(new NXPKakaoConnectionResult(
                            errorCode, localeManager.getString(R.string.npres_kakao_connect_failed), errorDetail
                    ));
                }
                return;
            }

            // On a successful login the provider bundle carries the Kakao identity under these
            // keys; all three are passed on to linkKakaoIDtoNPSN and end up in the success result.
            String kakaoPlayerID = data.getString("KEY_ID");
            String kakaoMemberKey = data.getString("KEY_MEMBER_KEY");
            String kakaoAccessToken = data.getString("KEY_ACCESSTOKEN");

            // Asks the server whether this Kakao player id may be linked to the current session
            // before any link is written.
            final NXToyValidateLinkMemIDtoNPSNRequest validateLinkRequest = new NXToyValidateLinkMemIDtoNPSNRequest(
                    NXToyLoginType.LoginTypeKakao.getValue(), kakaoPlayerID
            );

            NXToyRequestPostman.getInstance().postRequest(validateLinkRequest, result -> {
                // INVALID_NPSN does not end the flow: the reconnect popup asks the user, and on
                // confirm the link proceeds exactly as in the success branch below.
                if (result.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
                    showReconnectPopup(activity, result1 -> {
                        if (result1.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            // Declining the reconnect logs the provider out and reports the
                            // popup's own result, which carries KAKAO_LOGIN_CANCELED and the
                            // canceled text.
                            kakaoProvider.logout(activity, null);

                            NXPKakaoConnectionResult errorResult = new NXPKakaoConnectionResult();
                            errorResult.errorCode = result1.errorCode;
                            errorResult.errorText = result1.errorText;
                            errorResult.errorDetail = result1.errorDetail;
                            resultListener.onResult(errorResult);

                            return;
                        }

                        linkKakaoIDtoNPSN(
                                activity, kakaoProvider, kakaoPlayerID, kakaoMemberKey, kakaoAccessToken, resultListener
                        );
                    });
                }
                else if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // Any other server error also logs the provider out, then copies code, text
                    // and detail into a connection result for the caller.
                    kakaoProvider.logout(activity, null);

                    NXPKakaoConnectionResult errorResult = new NXPKakaoConnectionResult();
                    errorResult.errorCode = result.errorCode;
                    errorResult.errorText = result.errorText;
                    errorResult.errorDetail = result.errorDetail;
                    resultListener.onResult(errorResult);
                }
                else {
                    // Link check passed, so the link request is sent with the identity read from
                    // the login bundle.
                    linkKakaoIDtoNPSN(
                            activity, kakaoProvider, kakaoPlayerID, kakaoMemberKey, kakaoAccessToken, resultListener
                    );
                }
            });
        };

        // Starting point of the chain: refresh the player and check the server link first. If the
        // account is already linked the result is reported at once with no popup and no login. Any
        // other outcome, not only KAKAO_NOT_CONNECTED, falls through to the connect popup and a
        // fresh provider login.
        validateKakaoConnection(applicationContext, kakaoProvider, true, (result) -> {
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                resultListener.onResult(result);
                return;
            }

            // When the connect popup is disabled in options, showConnectPopup reports SUCCESS at
            // once, so login starts without user confirmation; a cancel from the popup is copied
            // into a connection result.
            showConnectPopup(activity, result1 -> {
                if (result1.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXPKakaoConnectionResult errorResult = new NXPKakaoConnectionResult();
                    errorResult.errorCode = result1.errorCode;
                    errorResult.errorText = result1.errorText;
                    errorResult.errorDetail = result1.errorDetail;
                    resultListener.onResult(errorResult);
                    return;
                }

                // Login completion continues in loginListener, which validates the link on the
                // server and then calls linkKakaoIDtoNPSN.
                kakaoProvider.login(activity, loginListener);
            });
        });
    }

    /**
     * Writes the link between the Kakao player and the current session on the server using the
     * player id and member key from the login bundle, then reports either a copied error after
     * logging the provider out, or a success result after a toast.
     */
    private void linkKakaoIDtoNPSN(
            @NonNull final Activity activity, @NonNull final NXPKakao kakaoProvider, final String kakaoPlayerID,
            final String kakaoMemberKey, final String kakaoAccessToken, final NXPKakaoConnectionListener listener) {

        NXToyLinkKakaoIDtoNPSNRequest linkRequest = new NXToyLinkKakaoIDtoNPSNRequest(
                NXToyLoginType.LoginTypeKakao.getValue(), kakaoPlayerID, kakaoMemberKey
        );

        NXToyRequestPostman.getInstance().postRequest(linkRequest, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                // A failed link logs the provider out before reporting, so the error path ends
                // with no provider login left behind by this attempt.
                kakaoProvider.logout(activity, null);

                if (listener != null) {
                    NXPKakaoConnectionResult errorResult = new NXPKakaoConnectionResult();
                    errorResult.errorCode = result.errorCode;
                    errorResult.errorText = result.errorText;
                    errorResult.errorDetail = result.errorDetail;
                    listener.onResult(errorResult);
                }
                return;
            }

            final Context applicationContext = activity.getApplicationContext();
            NXToastUtil.show(applicationContext, NXToyLocaleManager.getInstance(applicationContext).getString(R.string.npres_kakao_connect_success), 0);

            if (listener != null) {

                NXPKakaoConnectionResult sucessResult = new NXPKakaoConnectionResult();
                // npsn is derived from the session user id, not from the server response: a user
                // id of "12345" gives npsn 12345 and guid "12345", while a null or empty user id
                // gives npsn 0.
                final String guid = NXToySessionManager.getInstance().getSession().getUserId();
                sucessResult.result.npsn = NXStringUtil.isNullOrEmpty(guid) ? 0 : Long.parseLong(guid);
                sucessResult.result.guid = guid;
                sucessResult.result.playerId = kakaoPlayerID;
                sucessResult.result.memberKey = kakaoMemberKey;
                // The access token here comes from the login bundle, whereas
                // validateKakaoConnection reads it from the provider.
                sucessResult.result.accessToken = kakaoAccessToken;

                listener.onResult(sucessResult);
            }
        });
    }

    /**
     * Builds the connect confirmation dialog inside runOnUiThread, since Android views must be
     * created on the main thread and this is reached from asynchronous callbacks. Confirm reports
     * SUCCESS with empty text, cancel reports KAKAO_LOGIN_CANCELED with the canceled text.
     */
    private void showConnectPopup(@NonNull final Activity activity, @NonNull final NPListener listener) {

        activity.runOnUiThread(() -> {
            NXPKakaoOptions.PopupOptions popupOptions = options.getConnectPopupOptions();
            // A disabled popup is treated as an immediate confirm, reporting the same SUCCESS
            // result as the positive button without showing a dialog.
            if (!popupOptions.isEnabled()) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
                return;
            }

            final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

            String title = popupOptions.getTitle();
            String message = popupOptions.getMessage();
            String confirmText = localeManager.getString(R.string.confirm);
            String cancelText = localeManager.getString(R.string.npres_cancel);

            // Configured title and message are used unless null or blank, each falling back to its
            // own localized default, so options can override either one independently.
            title = NXStringUtil.isNullOrBlank(title) ? localeManager.getString(R.string.npres_kakao_connect_popup_title) : title;
            message = NXStringUtil.isNullOrBlank(message) ? localeManager.getString(R.string.npres_kakao_connect_popup_message) : message;

            NUIClickListener negativeListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    listener.onResult(new NXToyResult(
                            NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode(), localeManager.getString(R.string.npres_kakao_connect_canceled)
                    ));
                }
            };

            NUIClickListener positiveListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
                }
            };

            NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setNegativeButton(cancelText, negativeListener);
            alertDialog.setPositiveButton(confirmText, positiveListener);
            alertDialog.show();
        });
    }

    /**
     * Same shape as showConnectPopup, but always shown with fixed localized texts and the
     * reconnect message; options have no effect on it. connect calls it when the server answers
     * INVALID_NPSN during link validation.
     */
    private void showReconnectPopup(@NonNull final Activity activity, @NonNull final NPListener listener) {

        activity.runOnUiThread(() -> {
            final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

            final String title = localeManager.getString(R.string.npres_kakao_connect_popup_title);
            final String message = localeManager.getString(R.string.npres_kakao_reconnect_popup_message);
            final String confirmText = localeManager.getString(R.string.confirm);
            final String cancelText = localeManager.getString(R.string.npres_cancel);

            NUIClickListener negativeListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    listener.onResult(new NXToyResult(
                            NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode(), localeManager.getString(R.string.npres_kakao_connect_canceled)
                    ));
                }
            };

            NUIClickListener positiveListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
                }
            };

            NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setNegativeButton(cancelText, negativeListener);
            alertDialog.setPositiveButton(confirmText, positiveListener);
            alertDialog.show();
        });
    }

    /**
     * @api
     * @summary 카카오 계정과의 연동을 해제합니다.
     * @description
     * 연동된 카카오 계정과의 연결을 해제하고 로그아웃을 진행합니다.
     * @param activity Activity `Context`를 가져오기 위한 액티비티
     * @param listener 연결 해제 결과 콜백
     */
    public void disconnect(@NonNull final Activity activity, final NPListener listener) {

        final Context applicationContext = activity.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                // Every disconnect result, success or failure, carries the DisconnectKakao request
                // tag so callers can tell it apart from other results.
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error),
                        "", NXToyRequestTag.DisconnectKakao.getValue()
                ));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error),
                        "", NXToyRequestTag.DisconnectKakao.getValue()
                ));
            }
            return;
        }

        // A provider that reports no connection ends with SUCCESS and no popup, logout or server
        // call, so a second disconnect in a row simply succeeds again.
        if (!kakaoProvider.isConnected()) {
            if (listener != null) {
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.SUCCESS.getCode(), "",
                        "", NXToyRequestTag.DisconnectKakao.getValue()
                ));
            }
            return;
        }

        // A canceled popup result is forwarded unchanged, already carrying KAKAO_LOGOUT_CANCELED,
        // the canceled text and the DisconnectKakao tag.
        showDisconnectPopup(activity, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(result);
                }
                return;
            }

            // The member key is read before logout so the unlink request uses the key of the Kakao
            // session being ended.
            final String memberKey = kakaoProvider.getCurrentMemberKey();
            // The logout callback's own code is not checked: the server unlink is posted whatever
            // the logout outcome, and only the server's answer decides the reported result.
            kakaoProvider.logout(applicationContext, (errorCode, errorDetail, data1) -> {
                // Unlink is keyed by member key, whereas the validate requests use the player id.
                final NXToyUnlinkMemIDtoNPSNRequest request = new NXToyUnlinkMemIDtoNPSNRequest(NXToyLoginType.LoginTypeKakao.getValue(), memberKey);
                NXToyRequestPostman.getInstance().postRequest(request, toyServerResult -> {
                    // A server failure is rewrapped with the server's code, text and detail plus
                    // the DisconnectKakao tag; the provider stays logged out either way.
                    if (toyServerResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        if (listener != null) {
                            listener.onResult(new NXToyResult(
                                    toyServerResult.errorCode, toyServerResult.errorText, toyServerResult.errorDetail,
                                    NXToyRequestTag.DisconnectKakao.getValue()
                            ));
                        }
                        return;
                    }

                    // Success shows the disconnect toast before the listener runs, in the same
                    // order as the connect flow.
                    NXToastUtil.show(applicationContext, localeManager.getString(R.string.npres_kakao_disconnect_success), 0);

                    if (listener != null) {
                        listener.onResult(new NXToyResult(
                                NXToyErrorCode.SUCCESS.getCode(), "",
                                "", NXToyRequestTag.DisconnectKakao.getValue()
                        ));
                    }
                });
            });
        });
    }

    /**
     * Disconnect counterpart of showConnectPopup: reads the disconnect popup options, falls back
     * to the disconnect texts for a blank title or message, and tags both button results with
     * DisconnectKakao. The disabled-popup shortcut reports SUCCESS without a tag.
     */
    private void showDisconnectPopup(@NonNull final Activity activity, @NonNull final NPListener listener) {

        activity.runOnUiThread(() -> {
            final NXPKakaoOptions.PopupOptions popupOptions = options.getDisconnectPopupOptions();
            if (!popupOptions.isEnabled()) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
                return;
            }

            final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

            String title = popupOptions.getTitle();
            String message = popupOptions.getMessage();
            String confirmText = localeManager.getString(R.string.confirm);
            String cancelText = localeManager.getString(R.string.npres_cancel);

            title = NXStringUtil.isNullOrBlank(title) ? localeManager.getString(R.string.npres_kakao_disconnect_popup_title) : title;
            message = NXStringUtil.isNullOrBlank(message) ? localeManager.getString(R.string.npres_kakao_disconnect_popup_message) : message;

            NUIClickListener negativeListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    // Cancel uses KAKAO_LOGOUT_CANCELED, which disconnect treats as a non-success
                    // and forwards as the final result.
                    listener.onResult(new NXToyResult(
                            NXToyErrorCode.KAKAO_LOGOUT_CANCELED.getCode(), localeManager.getString(R.string.npres_kakao_disconnect_canceled), "",
                            NXToyRequestTag.DisconnectKakao.getValue()
                    ));
                }
            };

            final NUIClickListener positiveListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    listener.onResult(new NXToyResult(
                            NXToyErrorCode.SUCCESS.getCode(), "", "",
                            NXToyRequestTag.DisconnectKakao.getValue()
                    ));
                }
            };

            final NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setNegativeButton(cancelText, negativeListener);
            alertDialog.setPositiveButton(confirmText, positiveListener);
            alertDialog.show();
        });
    }

    /**
     * @api
     * @summary 카카오 연결 상태를 확인합니다.
     * @description 카카오 연결 상태를 확인합니다.
     * @param context 컨텍스트
     * @param listener 연결 상태 확인 결과 콜백
     */
    public void getConnectionStatus(@NonNull Context context, @NonNull final NXPKakaoConnectionStatusListener listener) {

        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        // getConnectionStatus requires a non-null listener, so unlike connect it reports every
        // early exit unconditionally.
        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            listener.onResult(new NXPKakaoConnectionStatusResult(
                    NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
            ));
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            listener.onResult(new NXPKakaoConnectionStatusResult(
                    NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
            ));
            return;
        }

        // Refreshes the local player first, so the validation that follows can run without another
        // refresh and still see the current player id. KAKAO_NOT_CONNECTED from the refresh is not
        // an error for this query: a freshly constructed result is reported, with isConnected
        // never set to true. Other refresh failures report the get-userinfo failure text.
        kakaoProvider.refreshLocalPlayer(applicationContext, (errorCode, errorDetail, data1) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode()) {
                    listener.onResult(new NXPKakaoConnectionStatusResult());
                }
                else {
                    listener.onResult(new NXPKakaoConnectionStatusResult(
                            errorCode, localeManager.getString(R.string.npres_get_userinfo_fail), errorDetail
                    ));
                }
                return;
            }

            validateKakaoConnection(applicationContext, kakaoProvider, false, toyServerResult -> {
                final NXPKakaoConnectionStatusResult result = new NXPKakaoConnectionStatusResult();
                // Maps the server outcome to a status: SUCCESS sets isConnected,
                // KAKAO_NOT_CONNECTED and INVALID_NPSN leave the fresh result untouched so the
                // query itself does not fail, and any other code is copied as an error. On
                // INVALID_NPSN the validation has already logged the provider out.
                final NXToyErrorCode code = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(toyServerResult.errorCode);

                switch (code) {
                    case SUCCESS:
                        result.result.isConnected = true;
                        break;
                    case KAKAO_NOT_CONNECTED:
                    case INVALID_NPSN:
                        // 아무것도 안함
                        break;
                    default:
                        result.errorCode = toyServerResult.errorCode;
                        result.errorText = toyServerResult.errorText;
                        result.errorDetail = toyServerResult.errorDetail;
                        break;
                }
                listener.onResult(result);
            });
        });
    }

    /**
     * @api
     * @summary 연동된 카카오 계정의 프로필 정보를 조회합니다.
     * @description 연동된 카카오 계정에서 프로필 정보를 조회해 반환합니다.
     * @param activity Activity `Context`를 가져오기 위한 액티비티
     * @param listener 정보 획득 결과 콜백
     */
    public void getUserInfo(@NonNull Activity activity, @NonNull final NXPKakaoUserInfoListener listener) {

        final Context applicationContext = activity.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        // getUserInfo also requires a listener, so both guards report directly without a null
        // check.
        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            listener.onResult(new NXPKakaoUserInfoResult(
                    NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
            ));
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            listener.onResult(new NXPKakaoUserInfoResult(
                    NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
            ));
            return;
        }

        // The profile is fetched from the provider first and held until the server confirms the
        // link; if validation fails the profile is dropped and the validation error is reported
        // instead.
        kakaoProvider.getUserInfo(applicationContext, (errorCode, errorDetail, userInfo) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(new NXPKakaoUserInfoResult(
                        errorCode, localeManager.getString(R.string.npres_get_userinfo_fail), errorDetail
                ));
                return;
            }

            // No extra refresh here: the validation takes the player id the provider currently
            // stores, and an empty one produces a failure.
            validateKakaoConnection(applicationContext, kakaoProvider, false, result -> {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXPKakaoUserInfoResult errorResult = new NXPKakaoUserInfoResult();
                    errorResult.errorCode = result.errorCode;
                    errorResult.errorText = result.errorText;
                    errorResult.errorDetail = result.errorDetail;
                    listener.onResult(errorResult);
                    return;
                }

                NXPKakaoUserInfoResult successResult = new NXPKakaoUserInfoResult();
                // npsn and guid come from the session user id text, which makeKakaoUserInfo
                // parses, so a user id of "42" gives npsn 42; the other profile fields come from
                // the provider bundle.
                successResult.result = makeKakaoUserInfo(userInfo, NXToySessionManager.getInstance().getSession().getUserId());
                listener.onResult(successResult);
            });
        });
    }

    /**
     * @api
     * @summary 게임을 사용 중인 카카오 친구 목록을 반환합니다.
     * @description
     * 내 카카오 계정과 연결된 친구 중 해당 게임을 사용중인 친구 정보를 조회해서 반환합니다.
     * @param context 컨텍스트
     * @param listener 친구 목록 조회 결과 콜백
     */
    public void getFriends(@NonNull Context context, @NonNull final NXPKakaoFriendsListener listener) {

        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        // Friend results carry the GetKakaoFriends request tag on every path, including these
        // early guards.
        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            listener.onResult(new NXPKakaoFriendsResult(
                    NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error),
                    "", NXToyRequestTag.GetKakaoFriends.getValue()
            ));
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            listener.onResult(new NXPKakaoFriendsResult(
                    NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error),
                    "", NXToyRequestTag.GetKakaoFriends.getValue()
            ));
            return;
        }

        // The provider returns the raw friend list first; KAKAO_NOT_KAKAOTALK_USER gets its own
        // localized text, and every other failure gets the generic friend-fetch text.
        kakaoProvider.getFriends(applicationContext, (errorCode, errorDetail, data) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {

                String errorText = null;

                if (errorCode == NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode()) {
                    errorText = localeManager.getString(R.string.npres_kakao_not_kakaotalk_user_error);
                }
                else {
                    errorText = localeManager.getString(R.string.npres_get_friend_failed);
                }

                listener.onResult(new NXPKakaoFriendsResult(
                        errorCode, errorText, errorDetail, NXToyRequestTag.GetKakaoFriends.getValue()
                ));
                return;
            }

            // Link validation without a refresh; a failure stops the flow before any server lookup
            // of the friends.
            validateKakaoConnection(applicationContext, kakaoProvider, false, result -> {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXPKakaoFriendsResult errorResult = new NXPKakaoFriendsResult();
                    errorResult.errorCode = result.errorCode;
                    errorResult.errorDetail = result.errorDetail;
                    errorResult.requestTag = NXToyRequestTag.GetKakaoFriends.getValue();

                    // KAKAO_NOT_CONNECTED is shown with the friend-fetch failure text in place of
                    // the get-userinfo text from validation; other codes keep the server's text.
                    if (result.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode()) {
                        errorResult.errorText = localeManager.getString(R.string.npres_get_friend_failed);
                    }
                    else {
                        errorResult.errorText = result.errorText;
                    }

                    listener.onResult(errorResult);
                    return;
                }

                // 카카오 API를 통한 친구 목록 획득 성공
                List<Bundle> friendList = data.getParcelableArrayList("KEY_FRIEND_LIST");

                // An absent or empty list is a success with an empty friends list and no server
                // lookup; totalCount and hasNext stay as constructed.
                if (friendList == null || friendList.isEmpty()) {
                    NXPKakaoFriendsResult emptyResult = new NXPKakaoFriendsResult();
                    emptyResult.requestTag = NXToyRequestTag.GetKakaoFriends.getValue();
                    emptyResult.result.friends = new ArrayList<>();
                    listener.onResult(emptyResult);
                    return;
                }

                // Collects each friend's player id in list order; processFriendsResult later
                // expects one npSNs entry per id sent.
                List<String> kakaoFriendIds = new ArrayList<>();
                for (Bundle bundle : friendList) {
                    kakaoFriendIds.add(bundle.getString("KEY_ID"));
                }

                // One request resolves every friend's Kakao id to its linked npsn values in a
                // single batch.
                final NXToyGetNPSNsRequest request = new NXToyGetNPSNsRequest(NXToyLoginType.LoginTypeKakao.getValue(), kakaoFriendIds);

                NXToyRequestPostman.getInstance().postRequest(request, nsnResult -> {
                    // A failed lookup reports the server's code, text and detail under the friends
                    // request tag, and no partial list is built.
                    if (nsnResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        listener.onResult(new NXPKakaoFriendsResult(
                                nsnResult.errorCode, nsnResult.errorText, nsnResult.errorDetail,
                                NXToyRequestTag.GetKakaoFriends.getValue()
                        ));
                        return;
                    }

                    // 카카오 아이디를 NPSN과 매핑하여 최종 유저 정보 리스트 생성
                    processFriendsResult(applicationContext, friendList, (NXToyNPSNsResult) nsnResult, listener);
                });
            });
        });
    }

    /**
     * Maps each friend's player id to the first linked npsn, drops friends without a link, then
     * attaches game meta info per npsn. Example: friends A, B and C with linkWithSNS {A: [101,
     * 102], C: []} keep only A with npsn 101, and "101" is sent to the meta lookup, provided npSNs
     * has three entries.
     */
    private void processFriendsResult(Context applicationContext, List<Bundle> friendList, NXToyNPSNsResult npsnResult, final NXPKakaoFriendsListener listener) {

        Map<String, List<Long>> linkWithSNS = npsnResult.result.linkWithSNS;
        List<Long> npSNs = npsnResult.result.npSNs;

        NXPKakaoFriendsResult kakaoFriendsResult = new NXPKakaoFriendsResult();
        kakaoFriendsResult.requestTag = NXToyRequestTag.GetKakaoFriends.getValue();

        // Size guard: npSNs must hold exactly one entry per friend sent. A missing map or list, or
        // any count mismatch, ends the call with KAKAO_GET_FRIENDS_FAILED and the mismatch text,
        // with no friends list assigned.
        if (linkWithSNS == null || npSNs == null || npSNs.size() != friendList.size()) {
            kakaoFriendsResult.errorCode = NXToyErrorCode.KAKAO_GET_FRIENDS_FAILED.getCode();
            kakaoFriendsResult.errorText = NXToyLocaleManager.getInstance(applicationContext).getString(R.string.npres_mismatch_friend_size);
            listener.onResult(kakaoFriendsResult);
            return;
        }

        ArrayList<NXPKakaoFriendInfo> finalFriendList = new ArrayList<>();
        ArrayList<String> finalFriendNPSNs = new ArrayList<>();

        // Entries are looked up, not deduplicated, so a player id that appears twice in friendList
        // yields two friend entries.
        for (Bundle bundle : friendList) {
            List<Long> npsns = linkWithSNS.get(bundle.getString("KEY_ID"));
            if (npsns == null || npsns.isEmpty()) {
                continue;
            }

            // Only the first npsn linked to a Kakao id is kept; any further linked npsn values are
            // ignored.
            String firstNPSN = String.valueOf(npsns.get(0)); // 리스트 중 첫번째 항목만 처리
            finalFriendList.add(makeKakaoFriendInfo(bundle, firstNPSN));
            finalFriendNPSNs.add(firstNPSN);
        }

        // No linked friends at all: success with an empty list, count 0 and hasNext false,
        // skipping the meta lookup.
        if (finalFriendList.isEmpty()) {
            kakaoFriendsResult.result.friends = finalFriendList;
            kakaoFriendsResult.result.totalCount = 0;
            kakaoFriendsResult.result.hasNext = false;
            listener.onResult(kakaoFriendsResult);
            return;
        }

        // One batch meta lookup for all kept npsn values. On failure the error is copied onto the
        // same result object and friends is not assigned, so callers receive no partial list.
        NXPGames.getInstance().getMetaInfoListByNpsns(applicationContext, finalFriendNPSNs, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                kakaoFriendsResult.errorCode = result.errorCode;
                kakaoFriendsResult.errorText = result.errorText;
                kakaoFriendsResult.errorDetail = result.errorDetail;
                listener.onResult(kakaoFriendsResult);
                return;
            }

            // hasNext is always false because this list is not paged; totalCount counts only the
            // friends that have a link.
            kakaoFriendsResult.result.friends = finalFriendList;
            kakaoFriendsResult.result.totalCount = finalFriendList.size();
            kakaoFriendsResult.result.hasNext = false;

            // A null contents map still reports the friend list, just without meta lists attached.
            final Map<String, List<NXPGameMetaInfo>> contents = result.result.contents;
            if (contents == null) {
                listener.onResult(kakaoFriendsResult);
                return;
            }

            for (NXPKakaoFriendInfo friend : kakaoFriendsResult.result.friends) {
                // Meta info is keyed by npsn text; friend.npsn was parsed from firstNPSN, so
                // String.valueOf rebuilds the same key, for example 101 becomes "101". A friend
                // missing from the map gets a null metaList.
                final List<NXPGameMetaInfo> metaInfos = contents.get(String.valueOf(friend.npsn));
                friend.metaList = metaInfos;
            }

            listener.onResult(kakaoFriendsResult);
        });
    }

    /**
     * @api
     * @summary 카카오 게임하기 추천 친구 정보를 가져옵니다.
     * @description
     * 게임하기 초대 가능한 친구 정보를 조회하여 친구 목록과 전체 친구 수를 리턴합니다.
     * @param context 컨텍스트
     * @param offset 초대 가능한 친구 리스트 offset
     * @param limit 초대 가능한 친구 리스트 limit
     * @param listener 초대 가능한 친구 조회 결과 콜백
     */
    public void getInvitableFriends(@NonNull Context context, final int offset, final int limit, @NonNull final NXPKakaoFriendsListener listener) {

        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            listener.onResult(new NXPKakaoFriendsResult(
                    NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error),
                    "", NXToyRequestTag.GetKakaoInvitableFriends.getValue()
            ));
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            listener.onResult(new NXPKakaoFriendsResult(
                    NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error),
                    "", NXToyRequestTag.GetKakaoInvitableFriends.getValue()
            ));
            return;
        }

        // offset and limit go straight to the provider for paging; no range check is done here.
        kakaoProvider.getInvitableFriends(applicationContext, offset, limit, (errorCode, errorDetail, data) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {

                String errorText = null;

                if (errorCode == NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode()) {
                    errorText = localeManager.getString(R.string.npres_kakao_not_kakaotalk_user_error);
                }
                else {
                    errorText = localeManager.getString(R.string.npres_get_friend_failed);
                }

                listener.onResult(new NXPKakaoFriendsResult(
                        errorCode, errorText, errorDetail, NXToyRequestTag.GetKakaoInvitableFriends.getValue()
                ));
                return;
            }

            // Same validation and error remapping as getFriends, but tagged
            // GetKakaoInvitableFriends.
            validateKakaoConnection(applicationContext, kakaoProvider, false, result -> {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXPKakaoFriendsResult errorResult = new NXPKakaoFriendsResult();
                    errorResult.errorCode = result.errorCode;
                    errorResult.errorDetail = result.errorDetail;
                    errorResult.requestTag = NXToyRequestTag.GetKakaoInvitableFriends.getValue();

                    if (result.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode()) {
                        errorResult.errorText = localeManager.getString(R.string.npres_get_friend_failed);
                    }
                    else {
                        errorResult.errorText = result.errorText;
                    }

                    listener.onResult(errorResult);
                    return;
                }

                // 카카오 API를 통한 초대 가능한 친구 목록 획득 성공
                List<Bundle> friendList = data.getParcelableArrayList("KEY_FRIEND_LIST");

                NXPKakaoFriendsResult successResult = new NXPKakaoFriendsResult();
                successResult.requestTag = NXToyRequestTag.GetKakaoInvitableFriends.getValue();
                // totalCount comes from the provider bundle, 0 when the key is absent, and hasNext
                // is derived from the requested window. Offset 0, limit 20, total 45 gives 20 <
                // 45, so true; offset 40, limit 20 gives 60 < 45, so false.
                successResult.result.totalCount = data.getInt("KEY_INVITABLE_FRIENDS_COUNT", 0);
                successResult.result.hasNext = offset + limit < successResult.result.totalCount;
                successResult.result.friends = new ArrayList<>();

                // A null or empty list still yields success with an empty friends list and the
                // provider's totalCount.
                if (friendList != null && !friendList.isEmpty()) {
                    for (Bundle bundle : friendList) {
                        // Invitable friends are built with a null npsn since they are not resolved
                        // on the server, unlike getFriends entries.
                        successResult.result.friends.add(makeKakaoFriendInfo(bundle, null));
                    }
                }
                listener.onResult(successResult);
            });
        });
    }

    /**
     * @api
     * @summary 카카오 메시지 수신 설정 화면을 표시합니다.
     * @description
     * 카카오 연결 상태를 확인한 뒤 메시지 수신 설정 화면을 표시하고 수신 허용 여부를 전달합니다.
     * @param activity Activity `Context`를 가져오기 위한 액티비티
     * @param listener 메시지 수신 설정 결과 콜백
     */
    public void showKakaoMessageSettings(@NonNull final Activity activity, final NXPKakaoMessageSettingsListener listener) {

        final Context applicationContext = activity.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        // The listener is optional here, so every path, including the guards, checks it before
        // reporting.
        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPKakaoMessageSettingsResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPKakaoMessageSettingsResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        // Unlike the friend queries, this validation refreshes the player before checking the
        // server link.
        validateKakaoConnection(applicationContext, kakaoProvider, true, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener == null) {
                    return;
                }

                String errorText = result.errorText;

                // Not-connected and userinfo failures both get the settings-failed text; other
                // codes keep the server text.
                if ((result.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode()) ||
                        (result.errorCode == NXToyErrorCode.KAKAO_GET_USERINFO_FAILED.getCode())) {
                    errorText = localeManager.getString(R.string.npres_kakao_message_settings_failed);
                }

                NXPKakaoMessageSettingsResult errorResult = new NXPKakaoMessageSettingsResult();
                errorResult.errorCode = result.errorCode;
                errorResult.errorText = errorText;
                errorResult.errorDetail = result.errorDetail;
                listener.onResult(errorResult);
                return;
            }

            // The settings screen is shown even when listener is null; only the result reporting
            // is skipped.
            kakaoProvider.showKakaoMessageSettings(activity, (errorCode, errorDetail, data) -> {
                if (listener == null) {
                    return;
                }

                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String errorText = null;

                    // KAKAO_NOT_KAKAOTALK_USER gets its own text here, as in the friend queries;
                    // every other failure gets the settings-failed text.
                    if (errorCode == NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode()) {
                        errorText = localeManager.getString(R.string.npres_kakao_not_kakaotalk_user_error);
                    }
                    else {
                        errorText = localeManager.getString(R.string.npres_kakao_message_settings_failed);
                    }

                    listener.onResult(new NXPKakaoMessageSettingsResult(errorCode, errorText, errorDetail));
                    return;
                }

                NXPKakaoMessageSettingsResult successResult = new NXPKakaoMessageSettingsResult();
                // Bundle.getBoolean returns false when the key is absent, so a missing value reads
                // as messages not allowed.
                successResult.result.isAllowedMessage = data.getBoolean("KEY_IS_ALLOWED_MESSAGE");
                listener.onResult(successResult);
            });
        });
    }

    /**
     * @api
     * @summary 카카오 친구에게 카카오톡 메시지를 보냅니다.
     * @description
     * 발송에 성공하면 초대 로그를 전송하고, 실패하면 오류 안내 팝업을 표시합니다.
     * @param activity Activity `Context`를 가져오기 위한 액티비티
     * @param memberKey 수신자 카카오 멤버키
     * @param templateId 카카오 메시지 템플릿 아이디
     * @param templateArgs 카카오톡 메시지 템플릿에 들어갈 텍스트 매개변수를 담은 `Map<String, String>`
     * @param listener 메시지 전송 결과 콜백
     */
    public void sendInviteMessage(
            @NonNull final Activity activity, @NonNull final String memberKey, @NonNull final String templateId,
            @NonNull final Map<String, String> templateArgs, final NPListener listener) {

        final Context applicationContext = activity.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        // Invite results carry the SendKakaoInviteMessage tag on every path, so the caller can
        // identify the request from the result alone.
        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error),
                        "", NXToyRequestTag.SendKakaoInviteMessage.getValue()
                ));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error),
                        "", NXToyRequestTag.SendKakaoInviteMessage.getValue()
                ));
            }
            return;
        }

        // Validation refreshes the player before the send, so the invite uses the current Kakao
        // identity.
        validateKakaoConnection(applicationContext, kakaoProvider, true, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener == null) {
                    return;
                }

                // Not-connected and userinfo failures are replaced with the invite-failed text and
                // an empty detail.
                if ((result.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode()) ||
                        (result.errorCode == NXToyErrorCode.KAKAO_GET_USERINFO_FAILED.getCode())) {

                    listener.onResult(new NXToyResult(
                            result.errorCode, localeManager.getString(R.string.npres_kakao_send_invite_message_failed),
                            "", NXToyRequestTag.SendKakaoInviteMessage.getValue()
                    ));
                }
                else {
                    // Other validation errors are forwarded as the same object, with its
                    // requestTag overwritten to the invite tag.
                    result.requestTag = NXToyRequestTag.SendKakaoInviteMessage.getValue();
                    listener.onResult(result);
                }
                return;
            }

            // The provider sends the template message to memberKey; its result bundle may be null,
            // and then the recipient name used in every text below is empty.
            kakaoProvider.sendInviteMessage(memberKey, templateId, templateArgs, (errorCode, errorDetail, data) -> {
                // 에러의 경우 전달받은 errorText를 사용하지 않고 지정된 errorText를 전달
                String msgName = "";
                String errorDialogMsg = "";
                String errorDialogTitle = "";

                if (data != null) {
                    msgName = data.getString("KEY_PERSON_NAME");
                }

                if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // Success order: the invite log is sent first, then a toast naming the
                    // recipient, then the listener with empty text.
                    sendInviteLog(kakaoProvider, memberKey);

                    final String successMsg = String.format(localeManager.getString(R.string.npres_kakao_send_invite_message_success), msgName);
                    NXToastUtil.show(applicationContext, successMsg, 0);

                    if (listener != null) {
                        listener.onResult(new NXToyResult(
                                errorCode, "", "", NXToyRequestTag.SendKakaoInviteMessage.getValue()
                        ));
                    }
                    return;
                }

                // First switch picks the dialog texts: the daily limit, the monthly limit and
                // disabled message settings have their own title and message, the last formatted
                // with the recipient name. Everything else, including KAKAO_NOT_KAKAOTALK_USER,
                // gets the generic failure dialog.
                switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(errorCode)) {
                    case KAKAO_EXCEED_DAILY_USAGE:
                        errorDialogTitle = localeManager.getString(R.string.npres_kakao_exceed_daily_usage_title);
                        errorDialogMsg = localeManager.getString(R.string.npres_kakao_exceed_daily_usage_message);
                        break;
                    case KAKAO_EXCEED_MONTHLY_USAGE:
                        errorDialogTitle = localeManager.getString(R.string.npres_kakao_exceed_monthly_usage_title);
                        errorDialogMsg = localeManager.getString(R.string.npres_kakao_exceed_monthly_usage_message);
                        break;
                    case KAKAO_MESSAGE_SETTING_DISABLE:
                        errorDialogTitle = localeManager.getString(R.string.npres_kakao_message_setting_disable_title);
                        errorDialogMsg = String.format(localeManager.getString(R.string.npres_kakao_message_setting_disable_message), msgName);
                        break;
                    default:
                        errorDialogTitle = localeManager.getString(R.string.npres_kakao_send_invite_message_failed_title);
                        errorDialogMsg = localeManager.getString(R.string.npres_kakao_send_invite_message_failed_message);
                        break;
                }

                // On failure the listener runs only after the user taps confirm in the error
                // dialog, so the caller hears nothing while it is open.
                showAlertDialog(activity, errorDialogTitle, errorDialogMsg, nativeResult -> {
                    String errorMsg;
                    // Second switch picks a shorter errorText for the listener: both usage limits
                    // share one text, and KAKAO_NOT_KAKAOTALK_USER has its own text here although
                    // its dialog was generic.
                    switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(errorCode)) {
                        case KAKAO_EXCEED_DAILY_USAGE:
                        case KAKAO_EXCEED_MONTHLY_USAGE:
                            errorMsg = localeManager.getString(R.string.npres_kakao_exceed_invite_usage);
                            break;
                        case KAKAO_MESSAGE_SETTING_DISABLE:
                            errorMsg = localeManager.getString(R.string.npres_kakao_message_setting_disable);
                            break;
                        case KAKAO_NOT_KAKAOTALK_USER:
                            errorMsg = localeManager.getString(R.string.npres_kakao_not_kakaotalk_user_error);
                            break;
                        default:
                            errorMsg = localeManager.getString(R.string.npres_kakao_send_invite_message_failed);
                            break;

                    }
                    // The provider's errorDetail is passed through unchanged, while errorText is
                    // always the localized text chosen above.
                    if (listener != null) {
                        listener.onResult(new NXToyResult(
                                errorCode, errorMsg, errorDetail, NXToyRequestTag.SendKakaoInviteMessage.getValue()
                        ));
                    }
                });
            });
        });
    }

    /**
     * Builds the invite log from the receiver's member key and the provider's current sender ids,
     * adds the market id when one is known, and sends the map as a JSON string under the invite
     * log key.
     */
    private void sendInviteLog(@NonNull NXPKakao kakaoProvider, String receiverKakaoMemberKey) {
        String senderKakaoPlayerID = kakaoProvider.getCurrentPlayerId();
        String senderKakaoMemberKey = kakaoProvider.getCurrentMemberKey();

        HashMap<String, Object> map = new HashMap<>();
        map.put(NXLOG_RECEIVER_MEMBER_KEY, receiverKakaoMemberKey);
        map.put(NXLOG_SENDER_MEMBER_KEY, senderKakaoMemberKey);
        map.put(NXLOG_SENDER_PLAYER_ID, senderKakaoPlayerID);

        String marketId = getMarketId();

        if (marketId != null) {
            map.put(NXLOG_MARKET_ID, marketId);
        }

        NXLog.getInstance().sendNXLog(NXLOG_KEY_KAKAO_INVITE, NXJsonUtil.toJsonString(map));
    }

    /**
     * Maps the store vendor type to its log value. It returns null when no vendor type is set or
     * the type is not one of the three handled, and sendInviteLog then omits the market id.
     */
    private String getMarketId() {

        NUIVendorType vendorType = NUIStore.Companion.getVendorType();
        if (vendorType == null) {
            return null;
        }

        String dicVendorStore = null;
        switch (vendorType) {
            case GOOGLE:
                dicVendorStore = NXLOG_STORE_TYPE_GOOGLE;
                break;
            case ONE:
                dicVendorStore = NXLOG_STORE_TYPE_ONE;
                break;
            case SAMSUNG:
                dicVendorStore = NXLOG_STORE_TYPE_SAMSUNG;
                break;
        }

        return dicVendorStore;
    }

    /**
     * Single-button dialog built on the UI thread: the listener gets SUCCESS only when confirm is
     * tapped, and this code calls it nowhere else. The invite and guild-chat error paths use it to
     * hold back their listener until confirm.
     */
    private void showAlertDialog(@NonNull final Activity activity, final String title, final String message, @NonNull final NPListener listener) {

        activity.runOnUiThread(() -> {

            final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

            final NUIClickListener positiveListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
                }
            };

            final NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton(localeManager.getString(R.string.confirm), positiveListener);
            alertDialog.show();
        });
    }

    /**
     * Asks for consent to use the nickname once per pair of session user id and Kakao player id.
     * The check runs before any UI work, so an already agreed pair calls back SUCCESS
     * synchronously on the current thread with no dialog.
     */
    private void showNicknameAgreementPopup(
            @NonNull final Activity activity, @NonNull final NXPKakao kakaoProvider, final String playerId, @NonNull final NPAuthListener listener) {

        final String guid = NXToySessionManager.getInstance().getSession().getUserId();
        if (kakaoProvider.isNicknameUsageAgreed(guid, playerId)) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            return;
        }

        activity.runOnUiThread(() -> {
            final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

            final String title = localeManager.getString(R.string.npres_kakao_nickname_agreement_title);
            final String message = localeManager.getString(R.string.npres_kakao_nickname_agreement_message);
            final String confirmText = localeManager.getString(R.string.npres_kakao_nickname_agreement_confirm);
            final String cancelText = localeManager.getString(R.string.npres_cancel);

            NUIClickListener negativeListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    // Cancel reports KAKAO_NICKNAME_AGREEMENT_CANCELED with empty detail and no
                    // bundle; callers turn any non-success into the agreement-canceled text.
                    listener.onResult(NXToyErrorCode.KAKAO_NICKNAME_AGREEMENT_CANCELED.getCode(), "", null);
                }
            };

            NUIClickListener positiveListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    // Agreement is stored before the callback, so any later request for the same
                    // pair skips the popup.
                    kakaoProvider.setNicknameUsageAgreed(guid, playerId);
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
                }
            };

            NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setNegativeButton(cancelText, negativeListener);
            alertDialog.setPositiveButton(confirmText, positiveListener);
            alertDialog.show();
        });
    }

    /**
     * @api
     * @summary 카카오 그룹 채팅방을 생성합니다.
     * @param activity Activity `Context`를 가져오기 위한 액티비티
     * @param guildId 길드 ID
     * @param guildName 채팅방 이름
     * @param nickname 프로필 대화명
     * @param worldId 월드 ID
     * @param guildImageUrl 그룹 대표 이미지 url
     * @param guildDesc 그룹 설명
     * @param profileImageUrl 프로필 대표 이미지 url
     * @param listener 생성 결과 콜백
     */
    public void createGuildChat(
            @NonNull final Activity activity, @NonNull final String guildId, @NonNull final String guildName, @NonNull final String nickname,
            @Nullable final String worldId, @Nullable final String guildImageUrl, @Nullable final String guildDesc,
            @Nullable final String profileImageUrl, @Nullable final NXPCreateKakaoGuildChatListener listener) {

        final Context applicationContext = activity.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPCreateKakaoGuildChatResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPCreateKakaoGuildChatResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        // The refresh supplies the Kakao player id sent with the request; a refresh failure
        // reports the create-failed text with the provider's detail.
        kakaoProvider.refreshLocalPlayer(applicationContext, (errorCode, errorDetail, data) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPCreateKakaoGuildChatResult(
                            errorCode, localeManager.getString(R.string.npres_kakao_create_guild_chat_failed), errorDetail
                    ));
                }
                return;
            }

            final String playerId = data.getString("KEY_ID");

            // Guild chat creation needs the nickname agreement; any non-success from it reports
            // the agreement-canceled text with that step's detail.
            showNicknameAgreementPopup(activity, kakaoProvider, playerId, (errorCode1, errorDetail1, data1) -> {
                if (errorCode1 != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(new NXPCreateKakaoGuildChatResult(
                                errorCode1, localeManager.getString(R.string.npres_kakao_nickname_agreement_canceled), errorDetail1
                        ));
                    }
                    return;
                }

                // true allows one guild chat agreement prompt if the server answers
                // KAKAO_SERVER_NO_PERMISSION.
                createGuildChat(activity, kakaoProvider, guildId, playerId, guildName, nickname, worldId, guildImageUrl, guildDesc, profileImageUrl, true, listener);
            });
        });
    }

    /**
     * Posts the create request and handles its result in order. A permission error with the flag
     * set opens the provider's guild chat agreement and, if accepted, retries once with the flag
     * cleared. INVALID_NPSN is reported directly. Other errors show the server text in an alert
     * before reporting. Success clears errorText and errorDetail.
     */
    private void createGuildChat(
            final Activity activity, final NXPKakao kakaoProvider, final String guildId, final String playerId, final String guildName,
            final String nickname, final String worldId, final String guildImageUrl, final String guildDesc, final String profileImageUrl,
            final boolean showGuildChatAgreement, final NXPCreateKakaoGuildChatListener listener) {

        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        final NXPCreateKakaoGuildChatRequest request = new NXPCreateKakaoGuildChatRequest(
                guildId, guildName, playerId, nickname, worldId, guildImageUrl, guildDesc, profileImageUrl
        );

        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            // The retry passes false, so a second KAKAO_SERVER_NO_PERMISSION skips this branch and
            // reaches the error alert below, which ends the recursion after one prompt.
            if (showGuildChatAgreement && result.errorCode == NXToyErrorCode.KAKAO_SERVER_NO_PERMISSION.getCode()) {
                kakaoProvider.showGuildChatAgreement(activity, (errorCode, errorDetail, data) -> {
                    if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        if (listener == null) {
                            return;
                        }

                        String errorText = localeManager.getString(R.string.npres_kakao_create_guild_chat_failed);
                        // Only an explicit agreement cancel gets its own text; other failures of
                        // the agreement screen keep the create-failed text.
                        if (errorCode == NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode()) {
                            errorText = localeManager.getString(R.string.npres_kakao_guildchat_agreement_canceled);
                        }

                        NXPCreateKakaoGuildChatResult errorResult = new NXPCreateKakaoGuildChatResult();
                        errorResult.errorCode = errorCode;
                        errorResult.errorText = errorText;
                        errorResult.errorDetail = errorDetail;
                        listener.onResult(errorResult);
                        return;
                    }

                    createGuildChat(activity, kakaoProvider, guildId, playerId, guildName, nickname, worldId, guildImageUrl, guildDesc, profileImageUrl, false, listener);
                });
                return;
            }

            // The postman result is cast to the create result type so the remaining branches
            // report it with its payload.
            final NXPCreateKakaoGuildChatResult createResult = (NXPCreateKakaoGuildChatResult) result;

            // INVALID_NPSN skips the alert and goes to the caller as is.
            if (result.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
                if (listener != null) {
                    listener.onResult(createResult);
                }
                return;
            }

            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                final String title = localeManager.getString(R.string.npres_kakao_common_error_popup_title);
                // The server's errorText becomes the dialog message, and the unchanged result is
                // reported once confirm is tapped.
                showAlertDialog(activity, title, result.errorText, nativeResult -> {
                    if (listener != null) {
                        listener.onResult(createResult);
                    }
                });
                return;
            }

            if (listener != null) {
                // Success clears both text fields before reporting, so callers see the code and
                // payload without server text.
                createResult.errorText = "";
                createResult.errorDetail = "";
                listener.onResult(createResult);
            }
        });
    }

    /**
     * @api
     * @summary 카카오 그룹 채팅방에 참가합니다.
     * @param activity Activity `Context`를 가져오기 위한 액티비티
     * @param guildId 길드 ID
     * @param nickname 프로필 대화명
     * @param worldId 월드 ID
     * @param profileImageUrl 프로필 대표 이미지 url
     * @param listener 그룹 채팅 참가 결과 콜백
     */
    public void joinGuildChat(
            @NonNull final Activity activity, @NonNull final String guildId, @NonNull final String nickname,
            @Nullable final String worldId, @Nullable final String profileImageUrl, @Nullable final NPListener listener) {

        final Context applicationContext = activity.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPJoinKakaoGuildChatResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPJoinKakaoGuildChatResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        // Same sequence as createGuildChat: refresh for the player id, nickname agreement, then
        // the private overload with one permitted guild chat agreement prompt.
        kakaoProvider.refreshLocalPlayer(applicationContext, (errorCode, errorDetail, data) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPJoinKakaoGuildChatResult(
                            errorCode, localeManager.getString(R.string.npres_kakao_join_guild_chat_failed), errorDetail
                    ));
                }
                return;
            }

            final String playerId = data.getString("KEY_ID");

            showNicknameAgreementPopup(activity, kakaoProvider, playerId, (errorCode1, errorDetail1, data1) -> {
                if (errorCode1 != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(new NXPJoinKakaoGuildChatResult(
                                errorCode1, localeManager.getString(R.string.npres_kakao_nickname_agreement_canceled), errorDetail1
                        ));
                    }
                    return;
                }

                joinGuildChat(activity, kakaoProvider, guildId, playerId, nickname, worldId, profileImageUrl, true, listener);
            });
        });
    }

    /**
     * Mirrors the private createGuildChat, but reports the postman result object itself without a
     * cast, and builds its own join result when the agreement step fails.
     */
    private void joinGuildChat(
            final Activity activity, final NXPKakao kakaoProvider, final String guildId, final String playerId,
            final String nickname, final String worldId, final String profileImageUrl, final boolean showGuildChatAgreement, final NPListener listener) {

        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        final NXPJoinKakaoGuildChatRequest request = new NXPJoinKakaoGuildChatRequest(playerId, guildId, nickname, worldId, profileImageUrl);

        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            // After the retry a second KAKAO_SERVER_NO_PERMISSION is handled by the error alert
            // below, not by another prompt.
            if (showGuildChatAgreement && result.errorCode == NXToyErrorCode.KAKAO_SERVER_NO_PERMISSION.getCode()) {
                kakaoProvider.showGuildChatAgreement(activity, (errorCode1, errorDetail1, data1) -> {
                    if (errorCode1 != NXToyErrorCode.SUCCESS.getCode()) {
                        if (listener == null) {
                            return;
                        }

                        String errorText = localeManager.getString(R.string.npres_kakao_join_guild_chat_failed);
                        if (errorCode1 == NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode()) {
                            errorText = localeManager.getString(R.string.npres_kakao_guildchat_agreement_canceled);
                        }

                        NXToyResult errorResult = new NXPJoinKakaoGuildChatResult();
                        errorResult.errorCode = errorCode1;
                        errorResult.errorText = errorText;
                        errorResult.errorDetail = errorDetail1;
                        listener.onResult(errorResult);
                        return;
                    }

                    joinGuildChat(activity, kakaoProvider, guildId, playerId, nickname, worldId, profileImageUrl, false, listener);
                });
                return;
            }

            // INVALID_NPSN is reported without a dialog, the same as in guild chat creation.
            if (result.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
                if (listener != null) {
                    listener.onResult(result);
                }
                return;
            }

            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                final String title = localeManager.getString(R.string.npres_kakao_common_error_popup_title);
                showAlertDialog(activity, title, result.errorText, nativeResult -> {
                    if (listener != null) {
                        listener.onResult(result);
                    }
                });
                return;
            }

            if (listener != null) {
                result.errorText = "";
                result.errorDetail = "";
                listener.onResult(result);
            }
        });
    }

    /**
     * @api
     * @summary 카카오 그룹 채팅방에서 나갑니다.
     * @param context 컨텍스트
     * @param guildId 길드 ID
     * @param worldId 월드 ID
     * @param listener 그룹 채팅 나가기 결과 콜백
     */
    public void leaveGuildChat(
            @NonNull Context context, @NonNull final String guildId, @Nullable final String worldId, @Nullable final NPListener listener) {

        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPLeaveKakaoGuildChatResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPLeaveKakaoGuildChatResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        // Leaving needs only the refreshed player id: unlike create and join there is no nickname
        // or guild chat agreement step, and server errors are reported without an alert.
        kakaoProvider.refreshLocalPlayer(applicationContext, (errorCode, errorDetail, data) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPLeaveKakaoGuildChatResult(
                            errorCode, localeManager.getString(R.string.npres_kakao_leave_guild_chat_failed), errorDetail
                    ));
                }
                return;
            }

            final String playerId = data.getString("KEY_ID");
            final NXPLeaveKakaoGuildChatRequest request = new NXPLeaveKakaoGuildChatRequest(playerId, guildId, worldId);

            NXToyRequestPostman.getInstance().postRequest(request, result -> {
                // Errors pass through with the server's text; only a success has its errorText and
                // errorDetail cleared.
                if (listener != null) {
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        result.errorText = "";
                        result.errorDetail = "";
                    }
                    listener.onResult(result);
                }
            });
        });
    }

    /**
     * @api
     * @summary 카카오 그룹 채팅방을 삭제합니다.
     * @param context 컨텍스트
     * @param guildId 길드 ID
     * @param worldId 월드 ID
     * @param listener 그룹 채팅 방 삭제 결과 콜백
     */
    public void deleteGuildChat(
            @NonNull Context context, @NonNull final String guildId, @Nullable final String worldId, @Nullable final NPListener listener) {

        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPDeleteKakaoGuildChatResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPDeleteKakaoGuildChatResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        // Same refresh-then-post shape as leaveGuildChat, using the delete-failed text when the
        // refresh fails.
        kakaoProvider.refreshLocalPlayer(applicationContext, (errorCode, errorDetail, data) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPDeleteKakaoGuildChatResult(
                            errorCode, localeManager.getString(R.string.npres_kakao_delete_guild_chat_failed), errorDetail
                    ));
                }
                return;
            }

            final String playerId = data.getString("KEY_ID");
            final NXPDeleteKakaoGuildChatRequest request = new NXPDeleteKakaoGuildChatRequest(playerId, guildId, worldId);

            NXToyRequestPostman.getInstance().postRequest(request, result -> {
                if (listener != null) {
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        result.errorText = "";
                        result.errorDetail = "";
                    }
                    listener.onResult(result);
                }
            });
        });
    }

    /**
     * @api
     * @summary 카카오 그룹 채팅방 활동을 위한 프로필 정보 갱신을 합니다.
     * @param context 컨텍스트
     * @param guildId 길드 ID
     * @param nickname 프로필 대화명
     * @param worldId 월드 ID
     * @param profileImageUrl 프로필 대표 이미지 url
     * @param listener 그룹 채팅 프로필 업데이트 결과 콜백
     */
    public void updateGuildChatProfile(
            @NonNull Context context, @NonNull final String guildId, @NonNull final String nickname,
            @Nullable final String worldId, @Nullable final String profileImageUrl, @Nullable final NPListener listener) {

        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPUpdateKakaoGuildChatProfileResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPUpdateKakaoGuildChatProfileResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        // Refresh then post, like leaveGuildChat; the refreshed player id is sent with the new
        // nickname and profile image, and no agreement prompt is shown.
        kakaoProvider.refreshLocalPlayer(applicationContext, (errorCode, errorDetail, data) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPUpdateKakaoGuildChatProfileResult(
                            errorCode, localeManager.getString(R.string.npres_kakao_update_guild_chat_profile_failed), errorDetail
                    ));
                }
                return;
            }

            final String playerId = data.getString("KEY_ID");
            final NXPUpdateKakaoGuildChatProfileRequest request = new NXPUpdateKakaoGuildChatProfileRequest(playerId, guildId, nickname, worldId, profileImageUrl);

            NXToyRequestPostman.getInstance().postRequest(request, result -> {
                if (listener != null) {
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        result.errorText = "";
                        result.errorDetail = "";
                    }
                    listener.onResult(result);
                }
            });
        });
    }

    /**
     * @api
     * @summary 카카오 그룹 채팅방에 피드 메시지를 송부합니다.
     * @param context 컨텍스트
     * @param guildId 길드 ID
     * @param message 채팅 메시지
     * @param iconImageUrl 이미지 url
     * @param worldId 월드 ID
     * @param listener 그룹 채팅 메시지 전송 결과 콜백
     */
    public void sendGuildChatFeedMessage(
            @NonNull Context context, @NonNull final String guildId, @NonNull final String message,
            @Nullable final String iconImageUrl, @Nullable final String worldId, @Nullable final NPListener listener) {

        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPSendKakaoGuildChatFeedMessageResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPSendKakaoGuildChatFeedMessageResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        // Feed and template messages share the send-failed text for refresh failures and follow
        // the same refresh-then-post shape.
        kakaoProvider.refreshLocalPlayer(applicationContext, (errorCode, errorDetail, data) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPSendKakaoGuildChatFeedMessageResult(
                            errorCode, localeManager.getString(R.string.npres_kakao_send_guild_chat_message_failed), errorDetail
                    ));
                }
                return;
            }

            final String playerId = data.getString("KEY_ID");
            final NXPSendFeedMessageToKakaoGuildChatRequest request = new NXPSendFeedMessageToKakaoGuildChatRequest(playerId, guildId, message, iconImageUrl, worldId);

            NXToyRequestPostman.getInstance().postRequest(request, result -> {
                if (listener != null) {
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        result.errorText = "";
                        result.errorDetail = "";
                    }
                    listener.onResult(result);
                }
            });
        });
    }

    /**
     * @api
     * @summary 카카오 그룹 채팅방에 템플릿 메시지를 송부합니다.
     * @param context 컨텍스트
     * @param guildId 길드 ID
     * @param templateId 카카오 메시지 템플릿 아이디
     * @param templateArgs 카카오톡 메시지 템플릿에 들어갈 텍스트 매개변수를 담은 `Map<String, String>`
     * @param worldId 월드 ID
     * @param listener 그룹 채팅 메시지 전송 결과 콜백
     */
    public void sendGuildChatTemplateMessage(
            @NonNull Context context, @NonNull final String guildId, @NonNull final String templateId,
            @Nullable final Map<String, String> templateArgs, @Nullable final String worldId, @Nullable final NPListener listener) {

        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPSendKakaoGuildChatTemplateMessageResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPSendKakaoGuildChatTemplateMessageResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        kakaoProvider.refreshLocalPlayer(applicationContext, (errorCode, errorDetail, data) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPSendKakaoGuildChatTemplateMessageResult(
                            errorCode, localeManager.getString(R.string.npres_kakao_send_guild_chat_message_failed), errorDetail
                    ));
                }
                return;
            }

            final String playerId = data.getString("KEY_ID");
            // templateArgs may be null and goes to the request as given; no check is made here.
            final NXPSendTemplateMessageToKakaoGuildChatRequest request = new NXPSendTemplateMessageToKakaoGuildChatRequest(playerId, guildId, templateId, templateArgs, worldId);

            NXToyRequestPostman.getInstance().postRequest(request, result -> {
                if (listener != null) {
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        result.errorText = "";
                        result.errorDetail = "";
                    }
                    listener.onResult(result);
                }
            });
        });
    }

    /**
     * @api
     * @summary 카카오 그룹 채팅방에서 대상을 추방합니다.
     * @param context 컨텍스트
     * @param npsn 내보낼 대상의 NPSN
     * @param guildId 길드 ID
     * @param worldId 월드 ID
     * @param listener 그룹 채팅 사용자 삭제 결과 콜백
     */
    public void removeGuildChatUser(
            @NonNull Context context, @NonNull final String npsn, @NonNull final String guildId,
            @Nullable final String worldId, @Nullable final NPListener listener) {

        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPRemoveKakaoGuildChatUserResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPRemoveKakaoGuildChatUserResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        kakaoProvider.refreshLocalPlayer(applicationContext, (errorCode, errorDetail, data) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPRemoveKakaoGuildChatUserResult(
                            errorCode, localeManager.getString(R.string.npres_kakao_remove_guild_chat_user_failed), errorDetail
                    ));
                }
                return;
            }

            final String playerId = data.getString("KEY_ID");
            // The member being removed is identified by npsn, while the acting user is the
            // refreshed player id.
            final NXPKickFromKakaoGuildChatRequest request = new NXPKickFromKakaoGuildChatRequest(playerId, npsn, guildId, worldId);

            NXToyRequestPostman.getInstance().postRequest(request, result -> {
                if (listener != null) {
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        result.errorText = "";
                        result.errorDetail = "";
                    }
                    listener.onResult(result);
                }
            });
        });
    }

    /**
     * @api
     * @summary 카카오톡 채팅 탭으로 이동
     * @description 카카오톡 앱에서 채팅 탭으로 이동합니다.
     * @param activity Activity `Context`를 가져오기 위한 액티비티
     * @param listener 채팅 탭 이동 결과 콜백
     */
    public void openKakaoTalkChattingTab(@NonNull Activity activity, @Nullable final NPListener listener) {

        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error),
                        "", NXToyRequestTag.OpenKakaoTalkChattingTab.getValue()
                ));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error),
                        "", NXToyRequestTag.OpenKakaoTalkChattingTab.getValue()
                ));
            }
            return;
        }

        // Connection is judged only by the provider's local isConnected, with no refresh or server
        // validation, unlike the other operations; not connected reports KAKAO_NOT_CONNECTED.
        if (!kakaoProvider.isConnected()) {
            if (listener != null) {
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), localeManager.getString(R.string.npres_kakao_open_chatting_tab_failed),
                        "", NXToyRequestTag.OpenKakaoTalkChattingTab.getValue()
                ));
            }
            return;
        }

        kakaoProvider.openKakaoTalkChattingTab(activity, (errorCode, errorDetail, bundle) -> {
            if (listener == null) {
                return;
            }

            // The tag is set on every outcome, but errorText only on failure; on success it stays
            // as constructed.
            NXToyResult result = new NXToyResult();
            result.errorCode = errorCode;
            result.errorDetail = errorDetail;
            result.requestTag = NXToyRequestTag.OpenKakaoTalkChattingTab.getValue();

            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                result.errorText = localeManager.getString(R.string.npres_kakao_open_chatting_tab_failed);
            }

            listener.onResult(result);
        });
    }

    //---------------------------------------------------------------------------------
    // Private Methods
    //---------------------------------------------------------------------------------

    private void validateKakaoConnection(@NonNull final Context applicationContext, @NonNull final NXPKakao kakaoProvider, boolean needToRefreshUser, final NXPKakaoConnectionListener listener) {

        // First stage of the link check. A failing code from the refresh or from the local player
        // check is reported with the get-userinfo failure text; callers such as getFriends and
        // sendInviteMessage remap KAKAO_NOT_CONNECTED to their own text.
        NPAuthListener userInfoListener = (errorCode, errorDetail, data) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
                    listener.onResult(new NXPKakaoConnectionResult(
                            errorCode, localeManager.getString(R.string.npres_get_userinfo_fail), errorDetail
                    ));
                }
                return;
            }

            // Player id and member key are read from the provider: freshly refreshed when a
            // refresh was requested, otherwise whatever it stores.
            String kakaoPlayerID = kakaoProvider.getCurrentPlayerId();
            String kakaoMemberKey = kakaoProvider.getCurrentMemberKey();

            // The server checks that this Kakao player id is linked to the current session.
            final NXToyValidateNPSNtoLinkMemIDRequest request = new NXToyValidateNPSNtoLinkMemIDRequest(NXToyLoginType.LoginTypeKakao.getValue(), kakaoPlayerID);

            NXToyRequestPostman.getInstance().postRequest(request, result -> {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // INVALID_NPSN logs the provider out before reporting, so the provider session
                    // does not remain after the server rejects the link; other server errors leave
                    // it logged in.
                    if (result.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
                        kakaoProvider.logout(applicationContext, null);
                    }

                    if (listener != null) {
                        NXPKakaoConnectionResult errorResult = new NXPKakaoConnectionResult();
                        errorResult.errorCode = result.errorCode;
                        errorResult.errorText = result.errorText;
                        errorResult.errorDetail = result.errorDetail;
                        listener.onResult(errorResult);
                    }
                    return;
                }

                if (listener != null) {

                    NXPKakaoConnectionResult sucessResult = new NXPKakaoConnectionResult();
                    final String guid = NXToySessionManager.getInstance().getSession().getUserId();
                    // Same derivation as in linkKakaoIDtoNPSN: the session user id text becomes
                    // npsn, and 0 when it is null or empty.
                    sucessResult.result.npsn = NXStringUtil.isNullOrEmpty(guid) ? 0 : Long.parseLong(guid);
                    sucessResult.result.guid = guid;
                    sucessResult.result.playerId = kakaoPlayerID;
                    sucessResult.result.memberKey = kakaoMemberKey;
                    sucessResult.result.accessToken = kakaoProvider.getAccessToken();

                    listener.onResult(sucessResult);
                }
            });
        };

        // 갱신하지 않는 경우 로컬에 저장된 플레이어 아이디로 연결 여부 판단
        if (needToRefreshUser) {
            // needToRefreshUser picks the source. true asks the provider to refresh the player
            // asynchronously. false decides from the stored player id alone, calling
            // userInfoListener synchronously with KAKAO_NOT_CONNECTED when it is empty and SUCCESS
            // otherwise; in the SUCCESS case the server check still runs.
            kakaoProvider.refreshLocalPlayer(applicationContext, userInfoListener);
        }
        else if (NXStringUtil.isNullOrEmpty(kakaoProvider.getCurrentPlayerId())) {
            // A null bundle is passed on both local branches; userInfoListener never reads its
            // data argument.
            userInfoListener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(),"", null);
        }
        else {
            userInfoListener.onResult(NXToyErrorCode.SUCCESS.getCode(),"", null);
        }
    }

    /**
     * Profile for the current user: provider bundle fields plus the session user id as npsn.
     */
    private NXPKakaoUserInfo makeKakaoUserInfo(@NonNull Bundle bundle, String npsn) {
        final NXPKakaoUserInfo userInfo = new NXPKakaoUserInfo();
        initKakaoUserInfo(userInfo, bundle, npsn);

        return userInfo;
    }

    /**
     * NXPKakaoFriendInfo is passed where NXPKakaoUserInfo is expected, so friends get the same
     * fields filled by initKakaoUserInfo.
     */
    private NXPKakaoFriendInfo makeKakaoFriendInfo(@NonNull Bundle bundle, @Nullable String npsn) {
        final NXPKakaoFriendInfo friendInfo = new NXPKakaoFriendInfo();
        initKakaoUserInfo(friendInfo, bundle, npsn);

        return friendInfo;
    }

    /**
     * Fills the common fields: guid is the npsn text or empty, and npsn its parsed value or 0, so
     * "101" gives guid "101" and npsn 101. Bundle keys missing from the provider data come back as
     * null strings, false or 0.
     */
    private void initKakaoUserInfo(NXPKakaoUserInfo kakaoUserInfo, @NonNull Bundle bundle, @Nullable String npsn) {

        kakaoUserInfo.guid = NXStringUtil.getOrEmpty(npsn);
        kakaoUserInfo.npsn = NXStringUtil.isNotEmpty(npsn) ? Long.parseLong(npsn) : 0;
        kakaoUserInfo.playerId = bundle.getString("KEY_ID");
        kakaoUserInfo.memberKey = bundle.getString("KEY_MEMBER_KEY");
        kakaoUserInfo.nickname = bundle.getString("KEY_PERSON_NAME");
        kakaoUserInfo.profileImageUrl = bundle.getString("KEY_PROFILE_IMAGE_URL");
        kakaoUserInfo.thumbnailImageUrl = bundle.getString("KEY_PICTURE_URL");
        kakaoUserInfo.isAllowedMessage = bundle.getBoolean("KEY_IS_ALLOWED_MESSAGE");
        kakaoUserInfo.remainingInviteCount = bundle.getInt("KEY_REMAINING_INVITE_COUNT");
        kakaoUserInfo.remainingGroupMessageCount = bundle.getInt("KEY_REMAINING_GROUP_MESSAGE_COUNT");
        kakaoUserInfo.accessToken = bundle.getString("KEY_ACCESSTOKEN");
    }

    /**
     * Support means only that a provider is present; each caller checks connection support
     * separately afterwards.
     */
    private boolean isKakaoNotSupported(NXPKakao kakaoProvider) {
        return kakaoProvider == null;
    }
}
