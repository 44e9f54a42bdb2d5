package kr.co.callalin.npaccount;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.callalin.platform.stat.NXLog;
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission;
import com.callalin.platform.ui.push.NUIPush;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.games.NXPGames;
import kr.co.callalin.npaccount.listener.NPAnalyticsListener;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoMessageSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoUserInfoListener;
import kr.co.callalin.npaccount.sns.NXPKakaoOptions;
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.account.Account;
import kr.co.callalin.npaccount.auth.account.NXPAccountFactory;
import kr.co.callalin.npaccount.community.NPCommunity;
import kr.co.callalin.npaccount.crashlytics.NXPCrashlytics;
import kr.co.callalin.npaccount.eve.NXPEveInfo;
import kr.co.callalin.npaccount.eve.NXPEveManager;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPSignOutListener;
import kr.co.callalin.npaccount.listener.NXPCheckMaintenanceListener;
import kr.co.callalin.npaccount.listener.NXPCommunityAlarmInfoListener;
import kr.co.callalin.npaccount.listener.NXPEveListener;
import kr.co.callalin.npaccount.listener.NXPGetAdMessagePolicyListener;
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener;
import kr.co.callalin.npaccount.listener.NXPGetVisibleEvePlacementsListener;
import kr.co.callalin.npaccount.listener.NXPToyInitializeListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceSettingsListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceStatusListener;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.npaccount.push.NPPushPolicies;
import kr.co.callalin.npaccount.security.NXPNgsm;
import kr.co.callalin.npaccount.security.device.NXPTrustedDevice;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.npaccount.setting.NPOptionManager;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.toy.android.ui.baseplate.NXPNexonUnregisterDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The account SDK's facade: the one object a host app or game calls. Each member hands on to the
 * SDK class that does the work (NXPService for initialize, NXToyAuthManager for sign-in, the
 * policy manager for policies, ...).
 */
public class NPAccount {

    private static volatile NPAccount instance;

    @Nullable
    private static NXPToyApplicationConfig applicationConfig;

    @Nullable
    private WeakReference<Activity> activityReference;

    private NPAccount() {
    }

    /**
     * Returns the single facade and remembers the activity the host last handed in.
     */
    @NonNull
    public static NPAccount getInstance(@Nullable Activity activity) {
        if (instance == null) {
            synchronized (NPAccount.class) {
                if (instance == null) {
                    instance = new NPAccount();
                }
            }
        }
        if (activity != null) {
            instance.activityReference = new WeakReference<>(activity);
        }
        return instance;
    }

    // MARK: application hooks

    /**
     * Called from the host Application's attachBaseContext, before anything else of the SDK.
     */
    public static void onApplicationAttachBaseContext(@NonNull Context context) {
        NXPApplicationManager.getInstance().setApplicationContext(context);
    }

    /**
     * Called from the host Application's onCreate: runs the SDK's start-up callbacks.
     */
    public static void onApplicationCreated(@NonNull Application application) {
        NXPApplicationManager.getInstance().setApplicationContext(application);
        applicationConfig = new NXPToyApplicationConfig(NXPApplicationManager.getInstance());
        NXPApplicationConfigManager.getInstance().setApplicationConfig(applicationConfig);
        NXToyCommonPreferenceController.getInstance().initialize(application);
        NXPApplicationLifeCycleManager.getInstance().onApplicationCreated(application);
    }

    // MARK: options

    @NonNull
    public NPOptions getOptions() {
        return NPOptionManager.getInstance().getOptions();
    }

    public void setOptions(@NonNull NPOptions options) {
        NPOptionManager.getInstance().setOptions(options);
    }

    // MARK: initialize and sign-in

    public void initialize(@NonNull Activity activity, @NonNull NXPToyInitializeListener listener) {
        NXPService.getInstance().enterToy(activity, listener);
    }

    public void login(@NonNull Activity activity, @NonNull NPListener listener) {
        NXToyAuthManager.getInstance().login(activity, listener);
    }

    public void login(@NonNull Activity activity, int loginType, @NonNull NPListener listener) {
        NXToyAuthManager.getInstance().login(activity, loginType, listener);
    }

    public void getUserInfo(@NonNull NPListener listener) {
        NXToyAuthManager.getInstance().getUserInfo(listener);
    }

    public void getUserInfo(@Nullable Activity activity, @NonNull NPListener listener) {
        NXToyAuthManager.getInstance().getUserInfo(listener);
    }

    public void signOut(@NonNull Activity activity, @NonNull NPSignOutListener listener) {
        NXToyAuthManager.getInstance().signOut(activity, listener);
    }

    public void logout(@NonNull NPListener listener) {
        NXToyAuthManager.getInstance().requestSignOut(null, listener);
    }

    public int getLoginType() {
        return NXToySessionManager.getInstance().getSession().getType();
    }

    public boolean isAuthCrashError(int errorCode) {
        return NXToyAuthManager.getInstance().isAuthCrashError(errorCode);
    }

    public void getNgsmToken(@NonNull NXPGetNgsmTokenListener listener) {
        NXPNgsm.getInstance().getNgsmToken(listener);
    }

    // MARK: services

    public void checkMaintenance(@NonNull String gameServerCode, @NonNull NXPCheckMaintenanceListener listener) {
        NXPService.getInstance().checkMaintenance(gameServerCode, listener);
    }

    public boolean canDeleteAccount() {
        return NXPService.getInstance().canDeleteAccount();
    }

    public String getServiceId() {
        return NXPApplicationConfigManager.getInstance().getServiceId();
    }

    public String getUUID() {
        return NXToyCommonPreferenceController.getInstance().getUUID();
    }

    public String getServiceKey() {
        return NXPApplicationConfigManager.getInstance().getServiceKey();
    }

    /**
     * Replaces the service, client and game ids with those of the key; false for a key that does
     * not parse (or before onApplicationCreated).
     */
    public boolean setServiceKey(@NonNull String serviceKey) {
        return applicationConfig != null && applicationConfig.setServiceKey(serviceKey);
    }

    /**
     * Deletes the signed-in account the way its authentication environment does it.
     */
    public void unregisterService(@NonNull NPListener listener) {
        NXToyAuthManager.getInstance().deleteAccount(activityReference == null ? null : activityReference.get(), listener);
    }

    /**
     * Shows the signed-in account with its withdrawal button (NXPNexonUnregisterDialog); the
     * listener hears the deletion once it succeeded.
     */
    public void unregisterNexonMembership(@NonNull Activity activity, @NonNull NPListener listener) {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        NXPNexonUnregisterDialog dialog = NXPNexonUnregisterDialog.newInstance(activity,
                NXToyLocaleManager.getInstance().getString(R.string.npres_withdrawal_confirm_title), session.getType(), session.getDisplayName());
        dialog.setResultListener(listener);
        dialog.showDialog(activity, "NXPNexonUnregisterDialog");
    }

    // MARK: locale

    @NonNull
    public NXLocale.COUNTRY getCountry() {
        return NXToyLocaleManager.getInstance().getCountry();
    }

    public void setCountry(@NonNull NXLocale.COUNTRY country) {
        NXToyCommonPreferenceController.getInstance().setCountry(country.getCountryCode());
    }

    @NonNull
    public String getCountryLetterCode() {
        return getCountry().getCountryCode();
    }

    @NonNull
    public NXLocale.LOCALE getLocale() {
        return NXToyLocaleManager.getInstance().getLocale();
    }

    public void setLocale(@NonNull NXLocale.LOCALE locale) {
        NXToyCommonPreferenceController.getInstance().setLocale(locale.getLocaleCode());
    }

    @NonNull
    public String getLocaleLetterCode() {
        return getLocale().getLocaleCode();
    }

    // MARK: policies

    public void getPushPolicy(@NonNull NPListener listener) {
        NXPPolicyManager.getInstance().getPushPolicy(getApplicationContext(), listener);
    }

    public void setPushPolicy(@Nullable NPPushPolicies policies, @NonNull NPListener listener) {
        NXPPolicyManager.getInstance().setPushPolicy(getApplicationContext(), policies, listener);
    }

    public void showPushMenu(@NonNull Activity activity, @NonNull NPListener listener) {
        NXPPolicyManager.getInstance().showPolicySettings(activity, listener);
    }

    public void getSmsEnabled(@NonNull Activity activity, @NonNull NPListener listener) {
        NXPPolicyManager.getInstance().getSmsEnabled(activity, listener);
    }

    public void getAdMessagePolicy(@NonNull Activity activity, @NonNull NXPGetAdMessagePolicyListener listener) {
        NXPPolicyManager.getInstance().getAdMessagePolicy(activity.getApplicationContext(), listener);
    }

    public void setAdMessagePolicy(@NonNull Activity activity, boolean enable, @NonNull NPListener listener) {
        NXPPolicyManager.getInstance().setAdMessagePolicy(activity, enable, listener);
    }

    public void showSettlementFund(@NonNull Activity activity, String itemName, String itemPrice, @NonNull NPListener listener) {
        showSettlementFund(activity, itemName, itemPrice, "", listener);
    }

    public void showSettlementFund(@NonNull Activity activity, String itemName, String itemPrice, String productId, @NonNull NPListener listener) {
        NXPPolicyManager.getInstance().showFundsSettlement(activity, itemName, itemPrice, productId, listener);
    }

    // MARK: security

    public void getTrustedDeviceStatus(@NonNull NXPTrustedDeviceStatusListener listener) {
        NXPTrustedDevice.getInstance().requestStatus(listener);
    }

    public void showTrustedDeviceSettings(@NonNull Activity activity, @Nullable NXPTrustedDeviceSettingsListener listener) {
        NXPTrustedDevice.getInstance().showSettings(activity, listener);
    }

    // MARK: event pages and community

    public void showEve(@NonNull Activity activity, @NonNull NXPEveInfo eveInfo, @Nullable NXPEveListener listener) {
        NXPEveManager.getInstance().showEve(activity, eveInfo, false, listener);
    }

    public void showEveWizard(@NonNull Activity activity, @NonNull NXPEveInfo eveInfo, @Nullable NXPEveListener listener) {
        NXPEveManager.getInstance().showEve(activity, eveInfo, true, listener);
    }

    public void getVisibleEvePlacements(@NonNull List<String> placementIDs, @NonNull NXPGetVisibleEvePlacementsListener listener) {
        NXPEveManager.getInstance().getVisibleEvePlacements(placementIDs, listener);
    }

    public void showCommunity(@NonNull Activity activity, @Nullable NPBannerClickListener bannerClickListener,
                              @Nullable NPCloseListener closeListener, @Nullable NPListener errorListener) {
        NPCommunity.Companion.showCommunity(activity, bannerClickListener, closeListener, errorListener);
    }

    public void showCommunity(@NonNull Activity activity, @NonNull Map<String, String> meta, @Nullable NPBannerClickListener bannerClickListener,
                              @Nullable NPCloseListener closeListener, @Nullable NPListener errorListener) {
        NPCommunity.Companion.showCommunity(activity, meta, bannerClickListener, closeListener, errorListener);
    }

    /**
     * Shows the closing banner the service set (NXPClosingBannerDialog); the listener hears
     * whether the player quits or stays.
     */
    public void showEndingBanner(@NonNull Activity activity, @Nullable NPEndingBannerListener listener) {
        NXBannerManager.getInstance().showEndingBanner(activity, listener);
    }

    public void getCommunityAlarmInfo(@NonNull NXPCommunityAlarmInfoListener listener) {
        Activity activity = activityReference == null ? null : activityReference.get();
        if (activity != null) {
            NPCommunity.Companion.getCommunityAlarmInfo(activity, listener);
        }
    }

    // MARK: Kakao link, friends and guild chat

    public boolean isKakaoConnectionSupported() {
        return NXPKakaoSocialManager.getInstance().isConnectionSupported();
    }

    @NonNull
    public NXPKakaoOptions getKakaoOptions() {
        return NXPKakaoSocialManager.getInstance().getOptions();
    }

    public void setKakaoOptions(@NonNull NXPKakaoOptions options) {
        NXPKakaoSocialManager.getInstance().setOptions(options);
    }

    public void connectKakao(@NonNull Activity activity, @Nullable String worldId, @Nullable String characterId, @Nullable Map<String, String> meta,
                             @Nullable NXPGameMetaInfoListener metaInfoListener, @Nullable NXPKakaoConnectionListener listener) {
        NXPKakaoSocialManager.getInstance().connect(activity, worldId, characterId, meta, metaInfoListener, listener);
    }

    public void disconnectKakao(@NonNull Activity activity, @Nullable NPListener listener) {
        NXPKakaoSocialManager.getInstance().disconnect(activity, listener);
    }

    public void getKakaoConnectionStatus(@NonNull Activity activity, @NonNull NXPKakaoConnectionStatusListener listener) {
        NXPKakaoSocialManager.getInstance().getConnectionStatus(activity, listener);
    }

    public void getKakaoUserInfo(@NonNull Activity activity, @NonNull NXPKakaoUserInfoListener listener) {
        NXPKakaoSocialManager.getInstance().getUserInfo(activity, listener);
    }

    public void getKakaoFriends(@NonNull NXPKakaoFriendsListener listener) {
        NXPKakaoSocialManager.getInstance().getFriends(NXPApplicationManager.getInstance().getApplicationContext(), listener);
    }

    /**
     * One page of the invitable friends: querySize of them, from the nextSize-th on.
     */
    public void getKakaoInvitableFriends(int querySize, int nextSize, @NonNull NXPKakaoFriendsListener listener) {
        NXPKakaoSocialManager.getInstance().getInvitableFriends(NXPApplicationManager.getInstance().getApplicationContext(), nextSize, querySize, listener);
    }

    public void sendKakaoInviteMessage(@NonNull Activity activity, @NonNull String memberKey, @NonNull String templateId,
                                       @NonNull Map<String, String> templateArgs, @Nullable NPListener listener) {
        NXPKakaoSocialManager.getInstance().sendInviteMessage(activity, memberKey, templateId, templateArgs, listener);
    }

    public void showKakaoMessageSettings(@NonNull Activity activity, @Nullable NXPKakaoMessageSettingsListener listener) {
        NXPKakaoSocialManager.getInstance().showKakaoMessageSettings(activity, listener);
    }

    public void createKakaoGuildChat(@NonNull Activity activity, @NonNull String guildId, @NonNull String guildName, @NonNull String nickname,
                                     @Nullable String worldId, @Nullable String guildImageUrl, @Nullable String guildDesc,
                                     @Nullable String profileImageUrl, @Nullable NXPCreateKakaoGuildChatListener listener) {
        NXPKakaoSocialManager.getInstance().createGuildChat(activity, guildId, guildName, nickname, worldId, guildImageUrl, guildDesc, profileImageUrl, listener);
    }

    public void joinKakaoGuildChat(@NonNull Activity activity, @NonNull String guildId, @NonNull String nickname, @Nullable String worldId,
                                   @Nullable String profileImageUrl, @Nullable NPListener listener) {
        NXPKakaoSocialManager.getInstance().joinGuildChat(activity, guildId, nickname, worldId, profileImageUrl, listener);
    }

    public void leaveKakaoGuildChat(@NonNull Activity activity, @NonNull String guildId, @Nullable String worldId, @Nullable NPListener listener) {
        NXPKakaoSocialManager.getInstance().leaveGuildChat(activity, guildId, worldId, listener);
    }

    public void deleteKakaoGuildChat(@NonNull Activity activity, @NonNull String guildId, @Nullable String worldId, @Nullable NPListener listener) {
        NXPKakaoSocialManager.getInstance().deleteGuildChat(activity, guildId, worldId, listener);
    }

    public void updateKakaoGuildChatProfile(@NonNull Activity activity, @NonNull String guildId, @NonNull String nickname, @Nullable String worldId,
                                            @Nullable String profileImageUrl, @Nullable NPListener listener) {
        NXPKakaoSocialManager.getInstance().updateGuildChatProfile(activity, guildId, nickname, worldId, profileImageUrl, listener);
    }

    public void sendKakaoGuildChatFeedMessage(@NonNull Activity activity, @NonNull String guildId, @NonNull String message,
                                              @Nullable String iconImageUrl, @Nullable String worldId, @Nullable NPListener listener) {
        NXPKakaoSocialManager.getInstance().sendGuildChatFeedMessage(activity, guildId, message, iconImageUrl, worldId, listener);
    }

    public void sendKakaoGuildChatTemplateMessage(@NonNull Activity activity, @NonNull String guildId, @NonNull String templateId,
                                                  @Nullable Map<String, String> templateArgs, @Nullable String worldId, @Nullable NPListener listener) {
        NXPKakaoSocialManager.getInstance().sendGuildChatTemplateMessage(activity, guildId, templateId, templateArgs, worldId, listener);
    }

    public void removeKakaoGuildChatUser(@NonNull Activity activity, @NonNull String npsn, @NonNull String guildId, @Nullable String worldId,
                                         @Nullable NPListener listener) {
        NXPKakaoSocialManager.getInstance().removeGuildChatUser(activity, npsn, guildId, worldId, listener);
    }

    public void openKakaoTalkChattingTab(@NonNull Activity activity, @Nullable NPListener listener) {
        NXPKakaoSocialManager.getInstance().openKakaoTalkChattingTab(activity, listener);
    }

    public void setGameMetaInfo(@NonNull Activity activity, @Nullable String worldId, @Nullable String characterId,
                                @Nullable Map<String, String> meta, @Nullable NXPGameMetaInfoListener listener) {
        NXPGames.getInstance().setMetaInfo(activity, worldId, characterId, meta, listener);
    }

    // MARK: analytics logs (NXLog). The boolean forms say whether the log was taken (false before NXLog's initialize);
    // the listener forms hear the log's own answer.

    public boolean sendFunnel(String name) {
        NXLog.getInstance().sendFunnel(name, null, null);
        return NXLog.getInstance().isInitialized();
    }

    public void sendFunnel(String name, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().sendFunnel(name, null, listener);
    }

    public boolean sendFunnel(String name, String logData) {
        NXLog.getInstance().sendFunnel(name, logData, null);
        return NXLog.getInstance().isInitialized();
    }

    public void sendFunnel(String name, String logData, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().sendFunnel(name, logData, listener);
    }

    public boolean sendNXLog(String name, String extraInfo) {
        NXLog.getInstance().sendNXLog(name, extraInfo, null);
        return NXLog.getInstance().isInitialized();
    }

    public void sendNXLog(String name, String extraInfo, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().sendNXLog(name, extraInfo, listener);
    }

    public boolean sendLog(String name, String extraInfo) {
        NXLog.getInstance().enqueueLog(name, extraInfo, null);
        return NXLog.getInstance().isInitialized();
    }

    public void sendLog(String name, String extraInfo, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().enqueueLog(name, extraInfo, listener);
    }

    public boolean sendOnlyOnceLog(String name, String extraInfo) {
        NXLog.getInstance().enqueueLogOnlyOnce(name, extraInfo, null);
        return NXLog.getInstance().isInitialized();
    }

    public void sendOnlyOnceLog(String name, String extraInfo, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().enqueueLogOnlyOnce(name, extraInfo, listener);
    }

    public boolean sendStageLog(int stageCode, String extraInfo) {
        NXLog.getInstance().enqueueStageLog(stageCode, extraInfo, null);
        return NXLog.getInstance().isInitialized();
    }

    public void sendStageLog(int stageCode, String extraInfo, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().enqueueStageLog(stageCode, extraInfo, listener);
    }

    public boolean sendErrorLog(int errorCode, String extraInfo) {
        NXLog.getInstance().enqueueErrorLog(errorCode, extraInfo, null);
        return NXLog.getInstance().isInitialized();
    }

    public void sendErrorLog(int errorCode, String extraInfo, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().enqueueErrorLog(errorCode, extraInfo, listener);
    }

    public boolean setNexonAnalyticsUserExtraInfo(String key, String value) {
        NXLog.getInstance().setUserExtraInfo(key, value, null);
        return NXLog.getInstance().isInitialized();
    }

    public void setNexonAnalyticsUserExtraInfo(String key, String value, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().setUserExtraInfo(key, value, listener);
    }

    public boolean setNexonAnalyticsDevLogLevel(int level) {
        NXLog.getInstance().setNexonAnalyticsDevLogLevel(level, null);
        return NXLog.getInstance().isInitialized();
    }

    public void setNexonAnalyticsDevLogLevel(int level, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().setNexonAnalyticsDevLogLevel(level, listener);
    }

    public boolean sendDevLog(int level, String logData) {
        NXLog.getInstance().sendDevLog(level, logData, null);
        return NXLog.getInstance().isInitialized();
    }

    public void sendDevLog(int level, String logData, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().sendDevLog(level, logData, listener);
    }

    public boolean sendSystemInfoLog(String logData) {
        NXLog.getInstance().enqueueSystemInfoLog(logData, null);
        return NXLog.getInstance().isInitialized();
    }

    public void sendSystemInfoLog(String logData, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().enqueueSystemInfoLog(logData, listener);
    }

    public boolean sendAssignInfoUser(String type, String userInfo) {
        NXLog.getInstance().assignInfoUser(type, userInfo, null);
        return NXLog.getInstance().isInitialized();
    }

    public void sendAssignInfoUser(String type, String userInfo, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().assignInfoUser(type, userInfo, listener);
    }

    public boolean removeInfoUserLogBody() {
        NXLog.getInstance().removeInfoUserLogBody(null);
        return NXLog.getInstance().isInitialized();
    }

    public void removeInfoUserLogBody(@Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().removeInfoUserLogBody(listener);
    }

    public boolean setCurrentGameState(String gameState) {
        NXLog.getInstance().setCurrentGameState(gameState, null);
        return NXLog.getInstance().isInitialized();
    }

    public void setCurrentGameState(String gameState, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().setCurrentGameState(gameState, listener);
    }

    public boolean setExtraCommonField(String key, String value) {
        NXLog.getInstance().setExtraCommonField(key, value, null);
        return NXLog.getInstance().isInitialized();
    }

    public void setExtraCommonField(String key, String value, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().setExtraCommonField(key, value, listener);
    }

    public boolean removeExtraCommonField(String key) {
        NXLog.getInstance().removeExtraCommonField(key, null);
        return NXLog.getInstance().isInitialized();
    }

    public void removeExtraCommonField(String key, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().removeExtraCommonField(key, listener);
    }

    public void setNexonAnalyticsUserInfo(String playerID, String npToken) {
        NXLog.getInstance().setUserInfo(playerID, npToken);
    }

    @Nullable
    public String getCommonField(@NonNull String key) {
        return NXLog.getInstance().getCommonField(key);
    }

    // MARK: crash reports

    public boolean addCrashlyticsLog(@NonNull String message) {
        return NXPCrashlytics.getInstance().log(message);
    }

    public boolean setCrashlyticsUserID(@NonNull String userID) {
        return NXPCrashlytics.getInstance().setUserID(userID, true);
    }

    public boolean setCrashlyticsCustomKey(@NonNull String key, @NonNull String value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(@NonNull String key, int value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(@NonNull String key, long value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(@NonNull String key, float value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(@NonNull String key, double value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(@NonNull String key, boolean value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean recordCrashlyticsException(@NonNull Throwable throwable) {
        return NXPCrashlytics.getInstance().recordException(throwable);
    }

    // MARK: activity hand-offs

    public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        NPActivityResultManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        NUIRuntimePermission.INSTANCE.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onNewIntent(@Nullable Intent intent) {
        NUIPush.Companion.getInstance().onNewIntent(getApplicationContext(), intent);
    }

    @Nullable
    private Context getApplicationContext() {
        Activity activity = activityReference == null ? null : activityReference.get();
        return activity == null ? null : activity.getApplicationContext();
    }
}
