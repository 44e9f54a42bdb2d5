/*
 * Gives a host game one object for reaching the account SDK: sign-in, policies, analytics, crash
 * reports, store, push, web pages and social calls. The static hooks
 * onApplicationAttachBaseContext and onApplicationCreated come first, from the host Application,
 * and set the application context and config that later calls read. getInstance then makes the
 * single facade lazily and weakly remembers the last activity the host passed in. Most methods
 * hand straight to a manager singleton; the rest adapt that manager's answer into an NXToyResult
 * for the host's listener, and their Kotlin callbacks return Unit.INSTANCE. Some calls that take
 * no activity use the remembered one, and several answer UNSUPPORTED through answerUnsupported.
 */
package kr.co.callalin.npaccount;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.appset.AppSet;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuth;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerification;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.platform.ui.analytics.eventkeys.NUIEventKeys;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.base.NUINXLogDelegate;
import com.callalin.platform.ui.board.NUIOperate;
import com.callalin.platform.ui.plate.model.NUIRecipeConstants;
import com.callalin.platform.ui.push.NUIFcmUtil;
import com.callalin.platform.ui.store.NUIStore;
import com.callalin.platform.ui.store.model.NUIStoreSystemType;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUICustomTabs;
import com.callalin.platform.ui.web.NUICustomWeb;
import com.callalin.platform.ui.web.interfaces.INUIWeb;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.permission.NPRequestPermissionInfo;
import kr.co.callalin.mdev.android.util.NXAdsUtil;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.result.NPVerifyParentalIdentityResult;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import kr.co.callalin.npaccount.auth.result.model.NXPUserServiceInfo;
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.billing.NXPPaymentInfoV2;
import kr.co.callalin.npaccount.billing.NXPRestoreInfo;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.board.result.NXPUserConsentStateResult;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPGCMListener;
import kr.co.callalin.npaccount.listener.NPLivestreamEventListener;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.listener.NPRuntimePermissionListener;
import kr.co.callalin.npaccount.listener.NPTodayListener;
import kr.co.callalin.npaccount.listener.NPVerifyParentalIdentityListener;
import kr.co.callalin.npaccount.listener.NXPAccountSettingsListener;
import kr.co.callalin.npaccount.listener.NXPBillingCheckPurchasableItemListener;
import kr.co.callalin.npaccount.listener.NXPDeviceNotificationStatusListener;
import kr.co.callalin.npaccount.listener.NXPGetUrlCallSettingsListener;
import kr.co.callalin.npaccount.listener.NXPPromotionDisplayListener;
import kr.co.callalin.npaccount.listener.NXPPushTokenListener;
import kr.co.callalin.npaccount.listener.NXPToyCreateMGTokenListener;
import kr.co.callalin.npaccount.listener.NXPToyIDFVListener;
import kr.co.callalin.npaccount.listener.NXPToyRestoreGuestDataListener;
import kr.co.callalin.npaccount.auth.request.NXPGetPublicIPRequest;
import kr.co.callalin.npaccount.auth.request.NXToyCreateMGTokenRequest;
import kr.co.callalin.npaccount.auth.request.NXToyMigrationRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateMGTokenRequest;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;
import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;
import kr.co.callalin.toy.android.ui.baseplate.NXPDataBackupDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXPDataRestoreDialog;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.platform.auth.NXPUpdatedUser;
import kr.co.callalin.npaccount.listener.NXPUserConsentStateListener;
import kr.co.callalin.npaccount.push.NPPushInitializeListener;
import kr.co.callalin.npaccount.push.NXPDeviceNotificationStatus;
import kr.co.callalin.npaccount.sns.NXPGameCenterManager;
import kr.co.callalin.npaccount.store.NPStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.stat.NXLog;
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission;
import com.callalin.platform.ui.push.NUIPush;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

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
import kr.co.callalin.npaccount.auth.playnow.NXPPlayNowSelector;
import kr.co.callalin.npaccount.auth.account.Account;
import kr.co.callalin.npaccount.auth.account.NXPAccountFactory;
import kr.co.callalin.npaccount.community.NPCommunity;
import kr.co.callalin.npaccount.crashlytics.NXPCrashlytics;
import kr.co.callalin.npaccount.eve.NXPEveInfo;
import kr.co.callalin.npaccount.eve.NXPEveManager;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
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
import kr.co.callalin.npaccount.services.request.NXPGetUrlCallSettingsRequest;
import kr.co.callalin.npaccount.services.result.NXPGetUrlCallSettingsResult;
import kr.co.callalin.npaccount.setting.NPOptionManager;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.toy.android.ui.baseplate.NPUserInfoDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXPBasePlateDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXPNexonUnregisterDialog;
import kr.co.callalin.toy.android.ui.board.NXPShowTodayDialog;
import kr.co.callalin.toy.android.ui.etc.NXPTermsListDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The account SDK's facade: the one object a host app or game calls. Each member hands on to the
 * SDK class that does the work (NXPService for initialize, NXToyAuthManager for sign-in, the
 * policy manager for policies, ...).
 */
public class NPAccount {

    /**
     * The one facade, made on the first getInstance. It is volatile so that a thread seeing it
     * non-null in the unlocked check also sees it fully constructed, which the double-checked
     * locking in getInstance depends on.
     */
    private static volatile NPAccount instance;

    /**
     * Set by onApplicationCreated and kept static, so it does not depend on any instance. It stays
     * null until then, which is why setServiceKey answers false when called earlier.
     */
    @Nullable
    private static NXPToyApplicationConfig applicationConfig;

    /**
     * Weak, so the facade, which lives as long as the process, never keeps a finished activity
     * alive. Once the activity is collected, get() returns null, and closeWeb,
     * getCommunityAlarmInfo, unregisterService and billingRestore without an activity then see no
     * activity.
     */
    @Nullable
    private WeakReference<Activity> activityReference;

    private NPAccount() {
        // The constructor is private and only getInstance calls it, so NPStore.start() is reached
        // a single time per process, when the facade is first made.
        NPStore.start();
    }

    /**
     * Returns the single facade and remembers the activity the host last handed in.
     */
    @NonNull
    public static NPAccount getInstance(@Nullable Activity activity) {
        // The first null check skips the lock once the instance exists; the second one, inside the
        // lock, keeps two threads that both saw null from making two facades.
        if (instance == null) {
            synchronized (NPAccount.class) {
                if (instance == null) {
                    instance = new NPAccount();
                }
            }
        }
        // A null activity keeps whatever was remembered before; e.g. getInstance(gameActivity)
        // followed by getInstance(null) still leaves gameActivity as the remembered one.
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
        // Only stores the context; nothing else of the SDK is set up until onApplicationCreated.
        NXPApplicationManager.getInstance().setApplicationContext(context);
    }

    /**
     * Called from the host Application's onCreate: runs the SDK's start-up callbacks.
     */
    public static void onApplicationCreated(@NonNull Application application) {
        // Sets the context again, from the Application itself, so it is in place before the config
        // below is built from the same manager, even when the host skipped
        // onApplicationAttachBaseContext.
        NXPApplicationManager.getInstance().setApplicationContext(application);
        // This config is the object setServiceKey later edits. The next line registers the same
        // object with NXPApplicationConfigManager, whose getters (service id, service key, store
        // type, page server URL) are used throughout this class.
        applicationConfig = new NXPToyApplicationConfig(NXPApplicationManager.getInstance());
        NXPApplicationConfigManager.getInstance().setApplicationConfig(applicationConfig);
        // Preferences are initialized here, after the config and before the lifecycle callbacks.
        // getUUID, getServiceInfo, setCountry and setLocale read or write these preferences later.
        NXToyCommonPreferenceController.getInstance().initialize(application);
        NXPApplicationLifeCycleManager.getInstance().onApplicationCreated(application);
        // Points the UI layer's log delegate at the NXLog singleton, the same one the analytics
        // methods below call.
        NUINXLogDelegate.setNxLogDelegate(NXLog.getInstance());
        NUIEventKeys.INSTANCE.initialize(application);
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
        // Hands the activity and listener to NXPService.enterToy; the facade itself keeps no flag
        // saying whether initialization finished.
        NXPService.getInstance().enterToy(activity, listener);
    }

    public void login(@NonNull Activity activity, @NonNull NPListener listener) {
        NXToyAuthManager.getInstance().login(activity, listener);
    }

    /**
     * The untyped form lets NXToyAuthManager choose the sign-in. This form passes a login type
     * value such as NXToyLoginType.LoginTypeKakao.getValue(), which loginForKakao relies on.
     */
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
        // Signs out without an activity: requestSignOut receives null where signOut passes one.
        NXToyAuthManager.getInstance().requestSignOut(null, listener);
    }

    public int getLoginType() {
        // Reads the type from the current session. getGuestBackupCode compares the same value with
        // LoginTypeGuest and LoginTypeNotLogined, and getFriends without an sns type uses it as
        // that type.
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
        // Comes from the config registered in onApplicationCreated, so it follows a setServiceKey
        // made on that same config object.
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
        // Short-circuits on a null config, so nothing is touched before start-up; otherwise the
        // boolean is the config's own answer.
        return applicationConfig != null && applicationConfig.setServiceKey(serviceKey);
    }

    /**
     * Deletes the signed-in account the way its authentication environment does it.
     */
    public void unregisterService(@NonNull NPListener listener) {
        // Passes the remembered activity when one is left, else null, so deleteAccount can be
        // reached with no activity at all.
        NXToyAuthManager.getInstance().deleteAccount(activityReference == null ? null : activityReference.get(), listener);
    }

    // MARK: locale

    @NonNull
    public NXLocale.COUNTRY getCountry() {
        // Read from NXToyLocaleManager, while setCountry writes to the preference controller;
        // getCountryLetterCode derives its string from this getter.
        return NXToyLocaleManager.getInstance().getCountry();
    }

    public void setCountry(@NonNull NXLocale.COUNTRY country) {
        // Stores only the country's code string, taken from the enum constant, not the enum
        // itself; setLocale does the same with the locale code.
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
        // Uses the remembered activity's application context. That context is null when no
        // activity was remembered or it has been collected, and the policy manager receives that
        // null as is.
        NXPPolicyManager.getInstance().getPushPolicy(getApplicationContext(), listener);
    }

    public void setPushPolicy(@Nullable NPPushPolicies policies, @NonNull NPListener listener) {
        // A null policies argument goes to the policy manager unchanged.
        NXPPolicyManager.getInstance().setPushPolicy(getApplicationContext(), policies, listener);
    }

    public void showPushMenu(@NonNull Activity activity, @NonNull NPListener listener) {
        NXPPolicyManager.getInstance().showPolicySettings(activity, listener);
    }

    public void getSmsEnabled(@NonNull Activity activity, @NonNull NPListener listener) {
        NXPPolicyManager.getInstance().getSmsEnabled(activity, listener);
    }

    public void getAdMessagePolicy(@NonNull Activity activity, @NonNull NXPGetAdMessagePolicyListener listener) {
        // Only the application context reaches the policy manager here, while setAdMessagePolicy
        // below passes the activity itself.
        NXPPolicyManager.getInstance().getAdMessagePolicy(activity.getApplicationContext(), listener);
    }

    public void setAdMessagePolicy(@NonNull Activity activity, boolean enable, @NonNull NPListener listener) {
        NXPPolicyManager.getInstance().setAdMessagePolicy(activity, enable, listener);
    }

    public void showSettlementFund(@NonNull Activity activity, String itemName, String itemPrice, @NonNull NPListener listener) {
        // Without a product id the empty string is sent, not null.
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
        // The listener may be null and is handed to NXPTrustedDevice as is.
        NXPTrustedDevice.getInstance().showSettings(activity, listener);
    }

    // MARK: event pages and community

    public void showEve(@NonNull Activity activity, @NonNull NXPEveInfo eveInfo, @Nullable NXPEveListener listener) {
        // showEve and showEveWizard make the same call and differ only in the boolean: false here,
        // true in the wizard form.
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

    public void getCommunityAlarmInfo(@NonNull NXPCommunityAlarmInfoListener listener) {
        // Uses the remembered activity. When none is left, the method returns without reaching
        // NPCommunity, and the listener is never called.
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
        // Every id and the meta may be null; snsConnect calls this with all four null and only a
        // connection listener.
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
        // Uses the manager's application context rather than the remembered activity's, so it
        // works with no activity remembered.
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
        // These guild chat calls pass their arguments through in the order they are declared. The
        // optional world id, image URLs and description may be null.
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
        // Stores the meta info through NXPGames; getGameMetaInfo asks NXPGames for the meta info
        // list of the signed-in user's id.
        NXPGames.getInstance().setMetaInfo(activity, worldId, characterId, meta, listener);
    }

    // MARK: analytics logs (NXLog). The boolean forms say whether the log was taken (false before NXLog's initialize);
    // the listener forms hear the log's own answer.

    public boolean sendFunnel(String name) {
        // The send goes first and the flag is read after, so the returned boolean is NXLog's
        // initialization state at the end of the call, not the log's own outcome. Every boolean
        // form below follows this pattern.
        NXLog.getInstance().sendFunnel(name, null, null);
        return NXLog.getInstance().isInitialized();
    }

    public void sendFunnel(String name, @Nullable NPAnalyticsListener listener) {
        // Passes the listener to NXLog and returns nothing; a null listener is allowed, as in
        // every listener form here.
        NXLog.getInstance().sendFunnel(name, null, listener);
    }

    public boolean sendFunnel(String name, String logData) {
        // logData goes in as the second argument, where the name-only forms pass null.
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
        // Goes to NXLog.enqueueLog, a different NXLog method from the sendNXLog used just above.
        NXLog.getInstance().enqueueLog(name, extraInfo, null);
        return NXLog.getInstance().isInitialized();
    }

    public void sendLog(String name, String extraInfo, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().enqueueLog(name, extraInfo, listener);
    }

    public boolean sendOnlyOnceLog(String name, String extraInfo) {
        // Goes to enqueueLogOnlyOnce; how a repeated name is treated is up to NXLog.
        NXLog.getInstance().enqueueLogOnlyOnce(name, extraInfo, null);
        return NXLog.getInstance().isInitialized();
    }

    public void sendOnlyOnceLog(String name, String extraInfo, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().enqueueLogOnlyOnce(name, extraInfo, listener);
    }

    public boolean sendStageLog(int stageCode, String extraInfo) {
        // Takes an int stage code instead of a name; sendErrorLog does the same with an error
        // code.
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
        // Sets the player id and token on NXLog, with neither a listener nor an initialization
        // flag returned.
        NXLog.getInstance().setUserInfo(playerID, npToken);
    }

    @Nullable
    public String getCommonField(@NonNull String key) {
        // May be null, as annotated, so callers check before using the value.
        return NXLog.getInstance().getCommonField(key);
    }

    // MARK: crash reports

    public boolean addCrashlyticsLog(@NonNull String message) {
        // Each crash call returns NXPCrashlytics' own boolean unchanged.
        return NXPCrashlytics.getInstance().log(message);
    }

    public boolean setCrashlyticsUserID(@NonNull String userID) {
        // The id is always passed with true; this method offers no way to pass false.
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

    // MARK: the bridge's other sign-in, account and guest-data calls. Those whose screens or server calls this
    // build does not carry answer UNSUPPORTED (see answerUnsupported).

    public void loginForKakao(@NonNull Activity activity, String kakaoID, String accessToken, @NonNull NPListener listener) {
        // Signs in through the typed login path with LoginTypeKakao, the same call as
        // login(activity, loginType, listener).
        NXToyAuthManager.getInstance().login(activity, NXToyLoginType.LoginTypeKakao.getValue(), listener);
    }

    /**
     * The .com sign-in with the member's id and password, without the sign-in dialog.
     */
    public void NXLogin(@NonNull Activity activity, String email, char[] password, @NonNull NPListener listener) {
        NXToyAuthManager.getInstance().signInWithNexonOtp(new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.getValue(), email, password,
                NXStringUtil.isValidEmail(email) ? email : null), listener);
    }

    /**
     * Signs in the .com member last signed in on this device, with no id (the automatic sign-in).
     */
    public void loginByLastNexonSN(@NonNull Activity activity, @NonNull NPListener listener) {
        NXToyAuthManager.getInstance().loginByLastNexonSN(listener);
    }

    public void getNexonSN(@NonNull Activity activity, boolean useNative, @NonNull NPListener listener) {
        // Both title and description are null in this form; the other form passes them on along
        // with useNative.
        getNexonSN(activity, null, null, useNative, listener);
    }

    public void getNexonSN(@NonNull Activity activity, String title, String description, boolean useNative, @NonNull NPListener listener) {
        NXToyAuthManager.getInstance().getNexonSN(activity, title, description, useNative, listener);
    }

    public void getNexonSNByNaverChannel(@NonNull Activity activity, @NonNull NPListener listener) {
        // Answers UNSUPPORTED at once through answerUnsupported, without using the activity.
        answerUnsupported(listener);
    }

    /**
     * Goes on with the sign-in that stopped on an account being withdrawn (3101), signing in again.
     */
    public void recoverUser(@NonNull Activity activity, @NonNull NPListener listener) {
        // recoverUser, resolveAlreadyLoginedUser and reactivateAccount differ only in the error
        // code handed to resumePendingSignIn, which names the stopped sign-in to resume; the
        // activity is not passed on.
        NXToyAuthManager.getInstance().resumePendingSignIn(NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER.getCode(), listener);
    }

    /**
     * Goes on with the sign-in that stopped on an account signed in elsewhere (3102), signing in again.
     */
    public void resolveAlreadyLoginedUser(@NonNull Activity activity, @NonNull NPListener listener) {
        NXToyAuthManager.getInstance().resumePendingSignIn(NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE.getCode(), listener);
    }

    /**
     * Reactivates the inactive account a sign-in stopped on (3100) and signs in again.
     */
    public void reactivateAccount(@NonNull Activity activity, @NonNull NPListener listener) {
        NXToyAuthManager.getInstance().resumePendingSignIn(NXToyErrorCode.INACTIVE_ACCOUNT.getCode(), listener);
    }

    /**
     * Signs in the member whose sign-in (or initialize) answered NEED_OTP_AUTHENTICATION.
     */
    public void authenticateOtp(@NonNull Activity activity, @NonNull NPListener listener) {
        NXToyAuthManager.getInstance().authenticateOtp(activity, listener);
    }

    /**
     * The signed-in member's own identity verification (the sign-in service's verification page).
     */
    public void verifyRealNameForNexonMembership(@NonNull Activity activity, @NonNull NPListener listener) {
        // Success becomes an NXToyResult with SUCCESS and empty text; failures reach the same
        // listener through listener::onResult.
        verifyIdentity(activity, NUIInsignIdentityVerification.Target.SELF,
                () -> listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "")), listener::onResult);
    }

    /**
     * The parent's identity verification, as the terms dialog runs it for a minor's terms.
     */
    public void verifyParentalIdentity(@NonNull Activity activity, @NonNull NPVerifyParentalIdentityListener listener) {
        // A failure's code, text and detail are copied into NPVerifyParentalIdentityResult;
        // success carries SUCCESS and two empty strings.
        verifyIdentity(activity, NUIInsignIdentityVerification.Target.PARENT,
                () -> listener.onResult(new NPVerifyParentalIdentityResult(NXToyErrorCode.SUCCESS.getCode(), "", "")),
                error -> listener.onResult(new NPVerifyParentalIdentityResult(error.errorCode, error.errorText, error.errorDetail)));
    }

    /**
     * Opens the verification page for the target with a web token of the signed-in user; onFailed
     * hears a failed token or page and a closed page.
     */
    private static void verifyIdentity(@NonNull Activity activity, @NonNull NUIInsignIdentityVerification.Target target,
                                       @NonNull Runnable onVerified, @NonNull NPListener onFailed) {
        // A web token is issued first and the page needs it, so a token failure reaches onFailed
        // without any page being shown.
        NXPAuth.issueWebToken(new NXPAuth.EncryptForIdentityVerificationCallback() {
            @Override
            public void onComplete(@NonNull String state, @NonNull String webToken) {
                // runOnUiThread runs at once on the UI thread and posts otherwise, so the page is
                // shown from the UI thread whatever thread the token callback uses. The key the
                // page returns is dropped, and only onVerified runs.
                activity.runOnUiThread(() -> new NUIInsignIdentityVerification().showPage(activity, target, state, webToken,
                        iivKey -> onVerified.run(),
                        error -> onFailed.onResult(new NXToyResult(error.getCode(), error.getMessage(), error.getDetail()))));
            }

            @Override
            public void onFailure(@NonNull NXPError error) {
                // The token error is mapped field by field into an NXToyResult on the UI thread,
                // the same thread the page's own failures are reported on.
                activity.runOnUiThread(() -> onFailed.onResult(new NXToyResult(error.getErrorCode(), error.getErrorText(), error.getErrorDetail())));
            }
        });
    }

    /**
     * Shows the signed-in account with its withdrawal button (NXPNexonUnregisterDialog); the
     * listener hears the deletion once it succeeded.
     */
    public void unregisterNexonMembership(@NonNull Activity activity, @NonNull NPListener listener) {
        // The session is read before the dialog is built, so the dialog shows the type and display
        // name as they are at the moment of the call.
        NXToySession session = NXToySessionManager.getInstance().getSession();
        NXPNexonUnregisterDialog dialog = NXPNexonUnregisterDialog.newInstance(activity,
                NXToyLocaleManager.getInstance().getString(R.string.npres_withdrawal_confirm_title), session.getType(), session.getDisplayName());
        dialog.setResultListener(listener);
        dialog.showDialog(activity, "NXPNexonUnregisterDialog");
    }

    public void showPlayNowCode(@NonNull Activity activity, @Nullable NPCloseListener listener) {
        // A null close listener stays null; otherwise it is wrapped in a no-argument callback that
        // answers SUCCESS with empty text.
        new NXPPlayNowSelector().showPlayNowCode(activity, listener == null ? null
                : () -> listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "")));
    }

    @NonNull
    public NXPAuthenticationEnvironment getAuthenticationEnvironment() {
        return NXPService.getInstance().getAuthenticationEnvironment();
    }

    /**
     * A backup code for the signed-in guest (NXToyCreateMGTokenResult); a member or nobody signed in gets none.
     */
    public void getGuestBackupCode(@NonNull NXPToyCreateMGTokenListener listener) {
        // Only a guest session reaches the server. A signed-out session gets
        // npres_backup_fail_login_user, and a member session gets npres_backup_fail_not_guest.
        // Both use the code NotUsedGuestUserOrNotLoggedInUser, with the message as text and
        // detail.
        int loginType = NXToySessionManager.getInstance().getSession().getType();
        if (loginType != NXToyLoginType.LoginTypeGuest.getValue()) {
            String message = NXToyLocaleManager.getInstance().getString(loginType == NXToyLoginType.LoginTypeNotLogined.getValue()
                    ? R.string.npres_backup_fail_login_user : R.string.npres_backup_fail_not_guest);
            listener.onResult(new NXToyResult(AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.getValue(), message, message));
            return;
        }
        // listener::onResult adapts the token listener to the postman's callback; showDataBackup
        // builds on this request.
        NXToyRequestPostman.getInstance().postRequest(new NXToyCreateMGTokenRequest(), listener::onResult);
    }

    public void validateGuestBackupCode(String backupCode, @NonNull NPListener listener) {
        // No session check here, unlike getGuestBackupCode; the code is sent as given.
        NXToyRequestPostman.getInstance().postRequest(new NXToyValidateMGTokenRequest(backupCode), listener);
    }

    /**
     * Restores the guest account the backup code was made for on this device and makes it the session.
     */
    public void restoreGuestData(String backupCode, @NonNull NXPToyRestoreGuestDataListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyMigrationRequest(backupCode), result -> {
            // The session changes only on SUCCESS when the result really is an
            // NXToyMigrationResult. The npsn is turned into a string user id, and the type is set
            // to guest.
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode() && result instanceof NXToyMigrationResult) {
                NXToyMigrationResult.ResultSet migrated = ((NXToyMigrationResult) result).result;
                NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                        .setUserId(String.valueOf(migrated.npsn))
                        .setNpToken(migrated.npToken)
                        .setType(NXToyLoginType.LoginTypeGuest.getValue())
                        .build());
            }
            // Runs after the session update, so a listener that reads the session sees the
            // restored guest; failures reach it untouched.
            listener.onResult(result);
        });
    }

    public void showDataBackup(@NonNull Activity activity, @NonNull NPListener listener) {
        showDataBackup(activity, null, listener);
    }

    /**
     * Shows the signed-in guest's backup code (NXPDataBackupDialog); the listener hears the code once the dialog
     * closes, or at once why there is none.
     */
    public void showDataBackup(@NonNull Activity activity, String title, @NonNull NPListener listener) {
        // Reuses getGuestBackupCode, so its guest check applies: a member or a signed-out user
        // hears that error, and no dialog opens.
        getGuestBackupCode(result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(result);
                return;
            }
            // The cast relies on a successful backup-code answer being an
            // NXToyCreateMGTokenResult; a success of any other type would throw ClassCastException
            // here.
            NXPDataBackupDialog dialog = NXPDataBackupDialog.newInstance(activity, title, (NXToyCreateMGTokenResult) result);
            dialog.setResultListener(listener);
            dialog.showDialog(activity, NXPDataBackupDialog.TAG);
        });
    }

    public void showDataRestore(@NonNull Activity activity, @NonNull NPListener listener) {
        showDataRestore(activity, null, listener);
    }

    /**
     * Asks for a backup code (NXPDataRestoreDialog) and restores its guest account; the listener hears the restore,
     * or a cancel.
     */
    public void showDataRestore(@NonNull Activity activity, String title, @NonNull NPListener listener) {
        // The title may be null; showDataRestore(activity, listener) passes null.
        NXPDataRestoreDialog dialog = NXPDataRestoreDialog.newInstance(activity, title);
        dialog.setResultListener(listener);
        dialog.showDialog(activity, NXPDataRestoreDialog.TAG);
    }

    /**
     * Shows the account menu (NXToyAuthManager.showAccountMenu); the listener hears the sign-in
     * made from it, or the cancel.
     */
    public void showAccountMenu(@NonNull Activity activity, @NonNull NPListener listener) {
        // The manager's result is cast to ToyLoginResult and wrapped in an NXToyLoginResult, so
        // the host receives the login result type for both a sign-in and a cancel.
        NXToyAuthManager.getInstance().showAccountMenu(activity, result -> listener.onResult(new NXToyLoginResult((ToyLoginResult) result)));
    }

    /**
     * Shows the account settings (NPUserInfoDialog: the login history exposure and deletion); the
     * listener hears when they close.
     */
    public void showAccountSettings(@NonNull Activity activity, @NonNull NXPAccountSettingsListener listener) {
        NPUserInfoDialog dialog = NPUserInfoDialog.newInstance(activity);
        dialog.setCloseListener(listener);
        dialog.showDialog(activity, "NPUserInfoDialog");
    }

    public void showUserConsentPopup(@NonNull Activity activity, @NonNull String placementCode, @NonNull NXPUserConsentStateListener listener) {
        // Both callbacks are Kotlin functions, so the Java lambdas return Unit.INSTANCE. The
        // success callback fills a fresh result's status and agreement time, and the failure
        // callback copies code, message and detail.
        NUIOperate.showUserConsentPopup(activity, placementCode, (status, agreedAt) -> {
            NXPUserConsentStateResult result = new NXPUserConsentStateResult();
            result.getResult().setAgreementStatus(status);
            result.getResult().setAgreedAt(agreedAt);
            listener.onResult(result);
            return Unit.INSTANCE;
        }, error -> {
            listener.onResult(new NXPUserConsentStateResult(error.getCode(), error.getMessage(), error.getDetail()));
            return Unit.INSTANCE;
        });
    }

    // MARK: sns accounts: the provider of the sns type (NXPProviderManager) answers; a type this build has no
    // provider for answers UNSUPPORTED

    public void getSnsUserInfo(int snsType, @NonNull Activity activity, @NonNull NPListener listener) {
        // A null provider means none is registered for this sns type, and the listener hears
        // UNSUPPORTED.
        NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(snsType);
        if (provider == null) {
            answerUnsupported(listener);
            return;
        }
        provider.getUserInfo(activity, (errorCode, errorDetail, bundle) -> listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail)));
    }

    public void getFriends(int querySize, String nextCursor, @NonNull NPListener listener) {
        // Uses the current session's login type as the sns type.
        getFriends(getLoginType(), querySize, nextCursor, listener);
    }

    public void getFriends(int snsType, int querySize, String nextCursor, @NonNull NPListener listener) {
        NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(snsType);
        if (provider == null) {
            answerUnsupported(listener);
            return;
        }
        // The cursor reaches the provider only as a boolean: true for non-null, non-empty text.
        // For example, null or "" gives false and "abc" gives true.
        provider.getFriends(getApplicationContextOrNull(), nextCursor != null && !nextCursor.isEmpty(),
                (errorCode, errorDetail, hasNext, friends) -> listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail)));
    }

    /**
     * Links the sns account to the signed-in one; Kakao's link is the Kakao connection (connectKakao).
     */
    public void snsConnect(@NonNull Activity activity, int snsType, @NonNull NPListener listener) {
        if (snsType == NXToyLoginType.LoginTypeKakao.getValue()) {
            // listener::onResult adapts the NPListener to NXPKakaoConnectionListener; world,
            // character, meta and meta listener are all null.
            connectKakao(activity, null, null, null, null, listener::onResult);
            return;
        }
        answerUnsupported(listener);
    }

    public void snsDisconnect(@NonNull Activity activity, int snsType, @NonNull NPListener listener) {
        if (snsType == NXToyLoginType.LoginTypeKakao.getValue()) {
            disconnectKakao(activity, listener);
            return;
        }
        answerUnsupported(listener);
    }

    public void getSnsConnectionStatus(@NonNull Activity activity, @NonNull NPListener listener) {
        answerUnsupported(listener);
    }

    public void getSnsTokenList(@NonNull Activity activity, @NonNull NPListener listener) {
        answerUnsupported(listener);
    }

    public void commonShare(@NonNull Activity activity, int snsType, String title, String description, String contentUrl) {
        // Passes a null listener, so answerUnsupported logs the text with ToyLog.d instead of
        // answering.
        commonShare(activity, snsType, title, description, contentUrl, null);
    }

    public void commonShare(@NonNull Activity activity, int snsType, String title, String description, String contentUrl, @Nullable NPListener listener) {
        // The listener variable's static type NPListener picks the NPListener overload of
        // answerUnsupported; a bare null literal there would be ambiguous between the two
        // overloads and would not compile.
        answerUnsupported(listener);
    }

    // MARK: Facebook: app events go to the served Facebook SDK; sign-in, sharing, friends, permissions and deferred
    // app links need the Facebook sign-in provider and app-links package, which this build does not carry

    public void fbActivateApp(@NonNull Application application) {
        // Calls the Facebook SDK's AppEventsLogger directly with the Application passed in, not
        // through any SDK manager.
        AppEventsLogger.activateApp(application);
    }

    public void fbSetIsDebugEnabled(boolean isDebug) {
        FacebookSdk.setIsDebugEnabled(isDebug);
    }

    public void fbLogEvent(String eventName) {
        // Builds a new logger per call, on the remembered activity's application context or,
        // failing that, the manager's.
        AppEventsLogger.newLogger(getApplicationContextOrNull()).logEvent(eventName);
    }

    public void fbLogEvent(String eventName, String param) {
        // toBundle turns the JSON text into string extras; null or empty text gives a null bundle.
        AppEventsLogger.newLogger(getApplicationContextOrNull()).logEvent(eventName, toBundle(param));
    }

    public void fbLogEvent(String eventName, double valueToSum) {
        AppEventsLogger.newLogger(getApplicationContextOrNull()).logEvent(eventName, valueToSum);
    }

    public void fbLogEvent(String eventName, double valueToSum, String param) {
        AppEventsLogger.newLogger(getApplicationContextOrNull()).logEvent(eventName, valueToSum, toBundle(param));
    }

    public void fbLogPurchase(double purchaseAmount, String currencyCode, String param) {
        // BigDecimal.valueOf goes through the double's decimal string, so 9.99 stays 9.99.
        // Currency.getInstance throws IllegalArgumentException for a code that is not an ISO 4217
        // currency, and NullPointerException for a null code.
        AppEventsLogger.newLogger(getApplicationContextOrNull())
                .logPurchase(BigDecimal.valueOf(purchaseAmount), Currency.getInstance(currencyCode), toBundle(param));
    }

    public void fbFetchDeferredAppLink(@NonNull Activity activity, @NonNull NPListener listener) {
        answerUnsupported(listener);
    }

    public void fbShare(@NonNull Activity activity, String title, String description, String url, String imageUrl, @NonNull NPListener listener) {
        answerUnsupported(listener);
    }

    public void fbGetFriends(int querySize, @NonNull NPListener listener) {
        answerUnsupported(listener);
    }

    public void fbAddPermission(@NonNull Activity activity, List<String> permissions, int tokenType, @NonNull NPListener listener) {
        answerUnsupported(listener);
    }

    // MARK: games service (Google Play Games, NXPGameCenterManager)

    public void connectGamePlatform(@NonNull Activity activity, @NonNull NPListener listener) {
        // Only the connection goes to NXPGameCenterManager.connect; the games-service calls below
        // hand their listener to its answerUnsupported.
        NXPGameCenterManager.getInstance().connect(activity, listener);
    }

    public void disconnectGamePlatform(@NonNull Activity activity, @NonNull NPListener listener) {
        NXPGameCenterManager.getInstance().answerUnsupported(listener);
    }

    public void logoutGamePlatform(@NonNull NPListener listener) {
        NXPGameCenterManager.getInstance().answerUnsupported(listener);
    }

    public boolean isEnableGamePlatform() {
        // A constant false, whatever connectGamePlatform did.
        return false;
    }

    /**
     * Whether the game runs in Google Play Games for PC (its emulator says so as a system feature).
     */
    public boolean isGPGEmulator(@NonNull Activity activity) {
        // A synchronous package manager check that needs neither network nor sign-in.
        return activity.getPackageManager().hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
    }

    public void getPlayerStats(boolean forceReload, @NonNull NPListener listener) {
        NXPGameCenterManager.getInstance().answerUnsupported(listener);
    }

    public void showAchievement(@NonNull Activity activity, @NonNull NPListener listener) {
        NXPGameCenterManager.getInstance().answerUnsupported(listener);
    }

    public void loadAchievementData(@NonNull Activity activity, boolean forceReload, @NonNull NPListener listener) {
        NXPGameCenterManager.getInstance().answerUnsupported(listener);
    }

    public void unlockAchievement(@NonNull Activity activity, String achievementID) {
        // The form without Immediate passes a null listener, so nothing answers the caller; the
        // increment, steps and score forms do the same.
        unlockAchievementImmediate(activity, achievementID, null);
    }

    public void unlockAchievementImmediate(@NonNull Activity activity, String achievementID, @Nullable NPListener listener) {
        NXPGameCenterManager.getInstance().answerUnsupported(listener);
    }

    public void incrementAchievement(@NonNull Activity activity, String achievementID, int stepCount) {
        incrementAchievementImmediate(activity, achievementID, stepCount, null);
    }

    public void incrementAchievementImmediate(@NonNull Activity activity, String achievementID, int stepCount, @Nullable NPListener listener) {
        NXPGameCenterManager.getInstance().answerUnsupported(listener);
    }

    public void setStepsAchievement(@NonNull Activity activity, String achievementID, int stepCount) {
        setStepsAchievementImmediate(activity, achievementID, stepCount, null);
    }

    public void setStepsAchievementImmediate(@NonNull Activity activity, String achievementID, int stepCount, @Nullable NPListener listener) {
        NXPGameCenterManager.getInstance().answerUnsupported(listener);
    }

    public void showAllLeaderBoard(@NonNull Activity activity, @NonNull NPListener listener) {
        NXPGameCenterManager.getInstance().answerUnsupported(listener);
    }

    public void showLeaderBoard(@NonNull Activity activity, String leaderBoardID, @NonNull NPListener listener) {
        NXPGameCenterManager.getInstance().answerUnsupported(listener);
    }

    public void submitScore(@NonNull Activity activity, String leaderBoardID, long score) {
        submitScoreImmediate(activity, leaderBoardID, score, null);
    }

    public void submitScoreImmediate(@NonNull Activity activity, String leaderBoardID, long score, @Nullable NPListener listener) {
        NXPGameCenterManager.getInstance().answerUnsupported(listener);
    }

    public void loadCurrentPlayerLeaderboardScore(@NonNull Activity activity, String leaderBoardID, int span, int leaderboardCollection, @NonNull NPListener listener) {
        NXPGameCenterManager.getInstance().answerUnsupported(listener);
    }

    /**
     * The signed-in player's own meta info of the world and character asked for (empty meta when the game stored
     * none).
     */
    public void getGameMetaInfo(@NonNull Activity activity, @Nullable String worldId, @Nullable String characterId, @Nullable NXPGameMetaInfoListener listener) {
        // The signed-in user's id is read before the request and reused in the callback as the key
        // into the contents map.
        String npsn = NXToySessionManager.getInstance().getSession().getUserId();
        // Asks for a one-element list of ids, this user only.
        NXPGames.getInstance().getMetaInfoListByNpsns(activity.getApplicationContext(), Collections.singletonList(npsn), list -> {
            NXPGameMetaInfoResult result = new NXPGameMetaInfoResult();
            // The error fields are copied whether the request succeeded or not, so a failure still
            // answers with its own code and no info.
            result.errorCode = list.errorCode;
            result.errorText = list.errorText;
            result.errorDetail = list.errorDetail;
            // With no contents, or no entry for this user, the loop below runs over an empty list
            // and the result's info stays unset.
            List<NXPGameMetaInfo> infos = list.result.contents == null ? null : list.result.contents.get(npsn);
            for (NXPGameMetaInfo info : infos == null ? Collections.<NXPGameMetaInfo>emptyList() : infos) {
                // A null world or character id matches an empty one. For example, worldId null and
                // characterId "c1" match an info with worldId "" and characterId "c1". When
                // several match, the last one wins.
                if ((worldId == null ? "" : worldId).equals(info.worldId) && (characterId == null ? "" : characterId).equals(info.characterId)) {
                    result.result = info;
                }
            }
            if (listener != null) {
                listener.onResult(result);
            }
        });
    }

    public void deleteGameMetaInfo(@NonNull Activity activity, @Nullable String worldId, @Nullable String characterId, @Nullable NPListener listener) {
        NXPGames.getInstance().deleteMetaInfo(activity.getApplicationContext(), worldId, characterId, listener);
    }

    // MARK: web pages, notices, banners and promotions

    public void showWeb(@NonNull Activity activity, String title, String url) {
        showWeb(activity, title, url, null);
    }

    public void showWeb(@NonNull Activity activity, String title, String url, @Nullable String postData) {
        // Title and post data may both be null; the web info is shown with no close listener.
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitle(title);
        webInfo.setPostData(postData);
        showWeb(activity, webInfo, null);
    }

    public void showWeb(@NonNull Activity activity, @NonNull NXPWebInfo webInfo, @Nullable NPCloseListener listener) {
        // The showWeb forms and the event, batch notice, notice, FAQ, probability and help center
        // pages all end in this call.
        NXBoardManager.getInstance().showWeb(activity, webInfo, listener);
    }

    public void showEventWeb(@NonNull Activity activity, String url) {
        NXPWebInfo webInfo = new NXPWebInfo(url);
        // Marks the web info as an event page; otherwise it is shown as by showWeb, with no title
        // and no close listener.
        webInfo.setEventWeb(true);
        showWeb(activity, webInfo, null);
    }

    public void closeWeb() {
        // Takes no activity, so it uses the remembered one and does nothing when none is left.
        Activity activity = activityReference == null ? null : activityReference.get();
        if (activity != null) {
            NXBoardManager.getInstance().closeWeb(activity);
        }
    }

    public void showBatchNotice(@NonNull Activity activity, @Nullable NPCloseListener listener) {
        // The batch notice address comes from NUIOperate, not from pageUrl.
        showWeb(activity, new NXPWebInfo(NUIOperate.getBatchNoticeUri().toString()), listener);
    }

    public void showNotice(@NonNull Activity activity) {
        showNotice(activity, null);
    }

    public void showNotice(@NonNull Activity activity, @Nullable NPCloseListener listener) {
        // With no parameters, pageUrl gives the page server URL with only the NOTICE code
        // appended.
        showWeb(activity, new NXPWebInfo(pageUrl(NUIRecipeConstants.NOTICE, null)), listener);
    }

    public void showFAQ(@NonNull Activity activity) {
        showWeb(activity, new NXPWebInfo(pageUrl(NUIRecipeConstants.FAQ, null)), null);
    }

    public void showItemProbability(@NonNull Activity activity) {
        showWeb(activity, new NXPWebInfo(pageUrl(NUIRecipeConstants.PROBABILITY, null)), null);
    }

    /**
     * Lists the service's terms (NXPTermsListDialog); a term opens its page.
     */
    public void showTermsList(@NonNull Activity activity, String nexonAppCode) {
        // A failure is only logged with ToyLog.d: no dialog opens and nothing reaches the caller.
        NXPTermsManager.getInstance().getTermsList(result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                ToyLog.d("The terms list is not available: " + result.errorText);
                return;
            }
            // A success is cast to NXToyTermsListResult so its terms can be read.
            NXPTermsListDialog.newInstance(activity, ((NXToyTermsListResult) result).result.terms).showDialog(activity, NXPTermsListDialog.TAG);
        });
    }

    public void showHelpCenter(@NonNull Activity activity, @Nullable Map<String, Object> param, @Nullable NPCloseListener listener) {
        // The param map becomes the help page's query; null adds no query.
        showWeb(activity, new NXPWebInfo(pageUrl(NUIRecipeConstants.CUSTOMER_CENTER, param)), listener);
    }

    public void showNexonCustomerCenter(@NonNull Activity activity, @Nullable Map<String, Object> param, @Nullable NPCloseListener listener) {
        showWeb(activity, new NXPWebInfo(pageUrl(NUIRecipeConstants.NEXON_CUSTOMER_CENTER, param)), listener);
    }

    /**
     * The page of the SDK's page server that the recipe names (its code), the parameters as its query.
     */
    private static String pageUrl(@NonNull NUIRecipeConstants page, @Nullable Map<String, Object> param) {
        // Parses the page server URL and adds the recipe code as a path segment, which appendPath
        // encodes.
        Uri.Builder url = Uri.parse(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page))
                .buildUpon().appendPath(page.getCode());
        if (param != null) {
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                // Each value goes through String.valueOf, so 3 becomes "3" and a null value
                // becomes the text null. Keys and values are encoded, and their order follows the
                // map's iteration; e.g. showToday's map gives position=3.
                url.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return url.build().toString();
    }

    /** The custom web showCustomWeb put over the game, until closeCustomWeb. */
    @Nullable
    private INUIWeb customWeb;

    /**
     * Lays the SDK's web view over the activity inside the margins; goCustomWebUrl loads a page in
     * it (the contract loads by address: post data is not sent) and closeCustomWeb ends it.
     */
    public void showCustomWeb(@NonNull Activity activity, @NonNull Rect margin, @Nullable NPListener listener) {
        // One custom web at a time: a second showCustomWeb closes the first before replacing it.
        if (customWeb != null) {
            customWeb.close();
        }
        customWeb = new NUICustomWeb();
        customWeb.getWebSettings().setMargins(margin);
        // Starts blank; content comes later through goCustomWebUrl.
        customWeb.show(activity, "about:blank");
        // Answers SUCCESS right after show, before any page has loaded.
        answerCustomWeb(listener, true);
    }

    public void goCustomWebUrl(String url, String postData, @Nullable NPListener listener) {
        // The field is read into a local once, so the null test and the load use the same
        // reference even if closeCustomWeb clears the field in between.
        INUIWeb web = customWeb;
        if (web != null) {
            web.load(url);
        }
        // Without a shown web the load is skipped and the listener hears UNKNOWN_ERROR.
        answerCustomWeb(listener, web != null);
    }

    public void closeCustomWeb(@Nullable NPListener listener) {
        INUIWeb web = customWeb;
        // The field is cleared before close(), so the next goCustomWebUrl sees no web, and a
        // second closeCustomWeb answers UNKNOWN_ERROR.
        customWeb = null;
        if (web != null) {
            web.close();
        }
        answerCustomWeb(listener, web != null);
    }

    private static void answerCustomWeb(@Nullable NPListener listener, boolean shown) {
        if (listener != null) {
            // true maps to SUCCESS with empty text, false to UNKNOWN_ERROR with a fixed English
            // text.
            listener.onResult(shown ? new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "")
                    : new NXToyResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(), "The custom web is not shown."));
        }
    }

    public void showBanner(@NonNull Activity activity, int nexonAppCode, @Nullable NPBannerListener listener) {
        NXBannerManager.getInstance().showBanner(activity, nexonAppCode, listener);
    }

    public void getBanners(int nexonAppCode, @NonNull NPListener listener) {
        NXBannerManager.getInstance().getBanners(nexonAppCode, listener);
    }

    /**
     * Shows the closing banner the service set (NXPClosingBannerDialog); the listener hears
     * whether the player quits or stays.
     */
    public void showEndingBanner(@NonNull Activity activity, @Nullable NPEndingBannerListener listener) {
        NXBannerManager.getInstance().showEndingBanner(activity, listener);
    }

    public void getPromotion(@NonNull Activity activity, String placementID, @NonNull NPListener listener) {
        // The short form passes isCache false.
        getPromotion(activity, placementID, false, listener);
    }

    public void getPromotion(@NonNull Activity activity, String placementID, boolean isCache, @NonNull NPListener listener) {
        NXBannerManager.getInstance().getPromotion(placementID, isCache, listener);
    }

    public void showPromotion(@NonNull Activity activity, String placementID, boolean isShowStatusBar,
                              @Nullable NXPPromotionDisplayListener displayListener, @NonNull NPListener listener) {
        NXBannerManager.getInstance().showPromotion(activity, placementID, displayListener, listener);
    }

    public void showToday(@NonNull Activity activity, int position) {
        // Shows the page with the status bar flag true and no listener.
        showToday(activity, position, true, null);
    }

    /**
     * The today page of the position (the page server's TODAY page), unless "don't show today"
     * held it back for today; the listener hears its close, or that it was held back.
     */
    public void showToday(@NonNull Activity activity, int position, boolean isShowStatusBar, @Nullable NPTodayListener listener) {
        // A position held back for today ends the call before any dialog or URL is built.
        if (NXPShowTodayDialog.isHeldBackToday(position)) {
            if (listener != null) {
                // The localized text goes in both text and detail, with EVE_DO_NOT_SHOW_TODAY as
                // the code.
                String text = NXToyLocaleManager.getInstance(activity).getString(R.string.npres_not_used_showtoday_message);
                listener.onResult(new NXToyResult(NXToyErrorCode.EVE_DO_NOT_SHOW_TODAY.getCode(), text, text));
            }
            return;
        }
        Map<String, Object> param = new HashMap<>();
        // The position becomes the page's query; e.g. position 2 gives position=2 after the TODAY
        // code.
        param.put("position", position);
        NXPShowTodayDialog dialog = NXPShowTodayDialog.newInstance(activity, new NXPWebInfo(pageUrl(NUIRecipeConstants.TODAY, param)), position);
        if (listener != null) {
            dialog.setTodayListener(listener);
        }
        dialog.showDialog(activity, "NXPShowTodayDialog");
    }

    public void showPlate(@NonNull Activity activity, int plateIndex, @Nullable Map<String, Object> param, @NonNull NPPlateListener listener) {
        showPlate(activity, plateIndex, param, null, null, null, null, listener);
    }

    public void showPlate(@NonNull Activity activity, int plateIndex, @Nullable Map<String, Object> param, @Nullable NPCloseListener closeListener,
                          @Nullable NPListener backupListener, @Nullable NPListener restoreListener, @Nullable NPListener nexonUnregisterListener,
                          @Nullable NPPlateListener listener) {
        NXPBasePlateDialog.show(activity, plateIndex, closeListener, backupListener, restoreListener, nexonUnregisterListener, listener);
    }

    public void getPLCCInfo(@NonNull Activity activity, @NonNull List<String> placementIDs, @NonNull NXPGetUrlCallSettingsListener listener) {
        // listener::onResult adapts the settings listener to the postman's callback; showPLCC uses
        // this request for a single placement.
        NXToyRequestPostman.getInstance().postRequest(new NXPGetUrlCallSettingsRequest(placementIDs), listener::onResult);
    }

    /**
     * Opens the placement's page in a browser's custom tab (NUICustomTabs), as its URL-call setting
     * says; the listener hears when the tab returns, or why it did not open.
     */
    public void showPLCC(@NonNull Activity activity, String placementID, @Nullable NPListener listener) {
        // A null placement id answers INVALID_ARGS with a localized text before any request is
        // made.
        if (NXStringUtil.isNull(placementID)) {
            answerUrlCall(activity, listener, NXToyErrorCode.INVALID_ARGS, R.string.npres_url_call_settings_invalid_parameter);
            return;
        }
        getPLCCInfo(activity, Collections.singletonList(placementID), result -> {
            // A failed settings request reaches the listener unchanged, and no tab opens.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(result);
                }
                return;
            }
            // Walks the returned settings. The first setting with the asked placement id and a
            // non-empty url decides the outcome; others are skipped.
            for (NXPGetUrlCallSettingsResult.UrlCallSetting setting : ((NXPGetUrlCallSettingsResult) result).result.settings) {
                if (!placementID.equals(setting.placementID) || NXStringUtil.isNull(setting.url)) {
                    continue;
                }
                // A matching setting whose link type is not the custom tab ends the walk with
                // UNKNOWN_ERROR.
                if (!NXPGetUrlCallSettingsResult.LINK_TYPE_CUSTOM_TAB.equals(setting.linkType)) {
                    answerUrlCall(activity, listener, NXToyErrorCode.UNKNOWN_ERROR, R.string.npres_url_call_settings_invalid_link_type);
                    return;
                }
                // The callback reports the tab's outcome as code and text; a null listener just
                // drops it.
                NUICustomTabs.INSTANCE.showCustomTab(activity, setting.url, error -> {
                    if (listener != null) {
                        listener.onResult(new NXToyResult(error.getErrorCode(), error.getErrorText()));
                    }
                    return Unit.INSTANCE;
                });
                return;
            }
            // Reached only when no setting matched, e.g. an empty list, or settings whose url is
            // empty.
            answerUrlCall(activity, listener, NXToyErrorCode.UNKNOWN_ERROR, R.string.npres_url_call_settings_empty_data);
        });
    }

    private static void answerUrlCall(@NonNull Activity activity, @Nullable NPListener listener, @NonNull NXToyErrorCode code, int textId) {
        if (listener != null) {
            // Localized through the activity's locale manager; the same text serves as the detail.
            String text = NXToyLocaleManager.getInstance(activity).getString(textId);
            listener.onResult(new NXToyResult(code.getCode(), text, text));
        }
    }

    // MARK: push and local notifications

    public void pushInit(@NonNull Activity activity, @NonNull NPPushInitializeListener listener) {
        // The listener hears the FCM initialization's status code and message as an NXToyResult.
        new NUIFcmUtil().initializeFCM(activity, false, (statusCode, message) -> {
            listener.onResult(new NXToyResult(statusCode, message));
            return Unit.INSTANCE;
        });
    }

    @Deprecated
    public void pushInit(@NonNull Activity activity, boolean autoLogIn, @Nullable NXPPushTokenListener tokenListener, @Nullable NPGCMListener gcmListener) {
        Context context = activity.getApplicationContext();
        // The token is read after initialization completes, through a fresh NUIFcmUtil. The token
        // listener hears it before the gcm listener hears the status, and either listener may be
        // null.
        new NUIFcmUtil().initializeFCM(activity, false, (statusCode, message) -> {
            if (tokenListener != null) {
                tokenListener.onResult(new NUIFcmUtil().getRegistrationToken(context));
            }
            if (gcmListener != null) {
                gcmListener.onResult(new NXToyResult(statusCode, message));
            }
            return Unit.INSTANCE;
        });
    }

    @Deprecated
    public void registerPush(@NonNull NPListener listener) {
        Context context = NXPApplicationManager.getInstance().getApplicationContext();
        // The registration token is read at call time and handed, with the context, to NUIPush;
        // its error object is mapped field by field.
        NUIPush.Companion.getInstance().registerPush(context, new NUIFcmUtil().getRegistrationToken(context), error -> {
            listener.onResult(new NXToyResult(error.getCode(), error.getMessage(), error.getDetail()));
            return Unit.INSTANCE;
        });
    }

    /**
     * Deletes the push token, so the push server sends this device nothing more.
     */
    @Deprecated
    public void unregisterPush(@NonNull NPListener listener) {
        // SUCCESS is answered as soon as deleteInstanceId returns; no outcome of that call reaches
        // the listener.
        NUIFcmUtil.Companion.deleteInstanceId(false);
        listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
    }

    public void getDeviceNotificationStatus(@NonNull Activity activity, @NonNull NXPDeviceNotificationStatusListener listener) {
        // Synchronous: areNotificationsEnabled reports the app-wide notification switch, and the
        // listener hears ENABLED or DISABLED before this method returns.
        listener.onResult(NotificationManagerCompat.from(activity).areNotificationsEnabled()
                ? NXPDeviceNotificationStatus.ENABLED : NXPDeviceNotificationStatus.DISABLED);
    }

    /**
     * Opens the system's notification settings of this app and answers the status as it stands.
     */
    public void openDeviceNotificationSettings(@NonNull Activity activity, @NonNull NXPDeviceNotificationStatusListener listener) {
        // startActivity only launches the settings screen and returns, so the status read next is
        // the one from before the user changes anything there.
        activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
        getDeviceNotificationStatus(activity, listener);
    }

    // MARK: livestream: no livestream player or event service is part of this build (see NXPLivestream), so events
    // are never delivered

    public void registerLivestreamEvent(@NonNull String type, @Nullable NPLivestreamEventListener listener) {
        // Only logs the type; the listener is neither stored nor called, as in each livestream
        // call below.
        ToyLog.d("livestream is not available: " + type);
    }

    public void registerLivestreamSdkTargetEvent(@NonNull String type, @Nullable NPLivestreamEventListener listener) {
        ToyLog.d("livestream is not available: " + type);
    }

    public void subscribeLivestream(@NonNull String type, @NonNull String gameServerCode) {
        ToyLog.d("livestream is not available: " + type);
    }

    public void subscribeLivestreamSdkTarget(@NonNull String type) {
        ToyLog.d("livestream is not available: " + type);
    }

    public void unsubscribeLivestream(@NonNull String type, @NonNull String gameServerCode) {
        ToyLog.d("livestream is not available: " + type);
    }

    public void notifyConnectGameLivestream(@NonNull String type, @NonNull String gameServerCode) {
        ToyLog.d("livestream is not available: " + type);
    }

    // MARK: store (NPStore hands each call to NUIStore's client, started once a user is signed in)

    @NonNull
    public String getStoreType() {
        return NXPApplicationConfigManager.getInstance().getStoreType();
    }

    public void billingRequestProducts(@Nullable List<String> productIds, @NonNull NPListener listener) {
        // A null product list is sent as an empty list; a fresh NPStore is made for each store
        // call.
        new NPStore().requestProduct(null, productIds == null ? Collections.emptyList() : productIds, toListener(listener::onResult));
    }

    public void checkPurchasableItem(String productId, @NonNull NXPBillingCheckPurchasableItemListener listener) {
        new NPStore().checkPurchasableItem(productId, toListener(listener::onResult));
    }

    public void billingPayment(@Nullable NXPPaymentInfo paymentInfo, @NonNull Activity activity, @NonNull NPListener listener) {
        // A null payment info answers NPStore.invalidParameter() at once, without reaching the
        // store.
        if (paymentInfo == null) {
            listener.onResult(NPStore.invalidParameter());
            return;
        }
        // The user id is read from the session at the moment of payment and built into the params
        // with the V1 system type; billingPaymentV2 uses V2.
        new NPStore().requestPayment(activity, paymentInfo.createPaymentParams(getUserId(), NUIStoreSystemType.V1), toListener(listener::onResult));
    }

    public void billingPaymentV2(@Nullable NXPPaymentInfoV2 paymentInfo, @NonNull Activity activity, @NonNull NPListener listener) {
        if (paymentInfo == null) {
            listener.onResult(NPStore.invalidParameter());
            return;
        }
        new NPStore().requestPayment(activity, paymentInfo.createPaymentParams(getUserId(), NUIStoreSystemType.V2), toListener(listener::onResult));
    }

    private static String getUserId() {
        // Read fresh on each call, so a payment made after a new sign-in carries the new user id.
        return NXToySessionManager.getInstance().getSession().getUserId();
    }

    /** The store's answer, handed to the host's listener. */
    private static Function1<NXToyResult, Unit> toListener(@NonNull Consumer<NXToyResult> listener) {
        // Wraps a Java consumer as the Kotlin function type NPStore expects, returning
        // Unit.INSTANCE after handing the result on.
        return result -> {
            listener.accept(result);
            return Unit.INSTANCE;
        };
    }

    public void billingRestore(@Nullable NXPRestoreInfo restoreInfo, boolean showProgressIndicator, @Nullable Activity activity, @NonNull NPListener listener) {
        // A null restore info falls back to a default NXPRestoreInfo.
        NXPRestoreInfo info = restoreInfo == null ? new NXPRestoreInfo() : restoreInfo;
        // The activity passed in wins, then the remembered one. With neither, the listener hears
        // invalidParameter and no restore starts.
        Activity target = activity != null ? activity : activityReference == null ? null : activityReference.get();
        if (target == null) {
            listener.onResult(NPStore.invalidParameter());
            return;
        }
        new NPStore().restore(target, info.createRestoreParams(getUserId(), showProgressIndicator, NUIStoreSystemType.V1), toListener(listener::onResult));
    }

    public void billingFinishForServerless(String stampToken, @NonNull NPListener listener) {
        new NPStore().finish(stampToken, toListener(listener::onResult));
    }

    public void setOutOfAppPurchasesObserver(@Nullable NXPBillingOutOfAppPurchasesObserver observer) {
        // A null observer still registers a callback, one that does nothing when it runs.
        new NPStore().setOutOfAppPurchasesObserver(() -> {
            if (observer != null) {
                observer.onUpdated();
            }
            return Unit.INSTANCE;
        });
    }

    public void openSubscriptionManagement(@NonNull Activity activity, @Nullable String productId) {
        NUIStore.getClient().openSubscriptionManagement(activity, productId);
    }

    public void openPaymentMethodsManagement(@NonNull Activity activity) {
        NUIStore.getClient().openPaymentMethodsManagement(activity);
    }

    public void requestStoreReview(@NonNull Activity activity) {
        NUIStore.getClient().requestStoreReview(activity);
    }

    // MARK: device and service information, permissions, event keys

    public void getAdvertisingId(@NonNull NPListener listener) {
        // The advertising id arrives as the result's text, with SUCCESS.
        NXAdsUtil.getAdvertisingIdAfterCaching(NXPApplicationManager.getInstance().getApplicationContext(),
                advertisingId -> listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), advertisingId)));
    }

    /**
     * The app set id from Play services; without them, their error.
     */
    public void getAppSetID(@NonNull NXPToyIDFVListener listener) {
        // task.getResult() is read only for a successful task. On failure, the exception's string
        // becomes the text, or the text null when there is no exception.
        AppSet.getClient(NXPApplicationManager.getInstance().getApplicationContext()).getAppSetIdInfo().addOnCompleteListener(task ->
                listener.onResult(task.isSuccessful()
                        ? new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), task.getResult().getId())
                        : new NXToyResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(), String.valueOf(task.getException()))));
    }

    public void loadLocatedCountry(@NonNull NPListener listener) {
        NUILocaleManager.loadLocatedCountry(NXPApplicationManager.getInstance().getApplicationContext(), (error, country, countryCodeNumber) -> {
            // The country goes in the text and its numeric code, as a string, in the detail; the
            // error object supplies the code.
            listener.onResult(new NXToyResult(error.getErrorCode(), country, String.valueOf(countryCodeNumber)));
            return Unit.INSTANCE;
        });
    }

    /**
     * The service's information that EnterToy handed over (kept by NXPService), as JSON in the detail.
     */
    public void getServiceInfo(@NonNull NPListener listener) {
        // Only the service title from the preferences goes into the info, which NXJsonUtil
        // serializes to JSON.
        NXPUserServiceInfo info = new NXPUserServiceInfo(NXToyCommonPreferenceController.getInstance().getServiceTitle());
        listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", NXJsonUtil.toJsonString(info)));
    }

    /**
     * This device's address as the account server sees the connection (NXPGetPublicIPResult).
     */
    public void getPublicIP(@NonNull NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXPGetPublicIPRequest(), listener);
    }

    public void requestPermissions(@NonNull Activity activity, @Nullable String[] permissions, int requestCode, @Nullable String message,
                                   @NonNull NPRuntimePermissionListener listener) {
        // A null permissions array becomes an empty one; the asked array is cast back to String[]
        // for the host's listener.
        NUIRuntimePermission.INSTANCE.requestPermissionsInternal(activity, permissions == null ? new String[0] : permissions, requestCode,
                (code, asked, grantResults) -> {
                    listener.onResult(code, (String[]) asked, grantResults);
                    return Unit.INSTANCE;
                });
    }

    public void requestPermissions(@NonNull Activity activity, @Nullable NPRequestPermissionInfo requestInfo, int requestCode,
                                   @NonNull NPRuntimePermissionListener listener) {
        List<String> permissions = requestInfo == null ? null : requestInfo.getPermissions();
        // Converts the info's list to an array, or null when there is no info or no list, and
        // passes no message.
        requestPermissions(activity, permissions == null ? null : permissions.toArray(new String[0]), requestCode, null, listener);
    }

    public void trackingEvent(String eventName) {
        trackingEvent(eventName, null);
    }

    public void trackingEvent(String eventName, @Nullable Map<String, Object> params) {
        // Null params become an empty HashMap, so NUIEventKeys receives a map in every case.
        NUIEventKeys.INSTANCE.trackingEvent(NXPApplicationManager.getInstance().getApplicationContext(), eventName,
                params == null ? new HashMap<>() : params);
    }

    public void setEventKeysUserID(String userID) {
        NUIEventKeys.INSTANCE.setUserID(NXPApplicationManager.getInstance().getApplicationContext(), userID);
    }

    private static final String UNSUPPORTED_TEXT = "This feature is not available in this build.";

    /**
     * The answer of a call whose screen or server call this build does not carry (their SDK classes are not in
     * the first commit) or whose outside service has no served package: UNSUPPORTED.
     */
    private static void answerUnsupported(@Nullable NPListener listener) {
        // With no listener the text is logged with ToyLog.d, so the call still leaves a trace.
        if (listener != null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), UNSUPPORTED_TEXT));
        } else {
            ToyLog.d(UNSUPPORTED_TEXT);
        }
    }

    private static void answerUnsupported(@Nullable NPCloseListener listener) {
        // The close-listener form stays silent when the listener is null.
        if (listener != null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), UNSUPPORTED_TEXT));
        }
    }

    @Nullable
    private static Bundle toBundle(@Nullable String json) {
        // Null or empty text gives null rather than an empty bundle.
        if (json == null || json.isEmpty()) {
            return null;
        }
        Bundle bundle = new Bundle();
        try {
            // Invalid JSON fails in the constructor before any key is read, so the catch returns
            // an empty bundle, not null. For example, "abc" gives an empty bundle, while "" gives
            // null.
            JSONObject param = new JSONObject(json);
            for (Iterator<String> keys = param.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every value is stored as a string: {"level":5,"vip":true} gives level "5" and
                // vip "true", and a nested object becomes its JSON text.
                bundle.putString(key, String.valueOf(param.get(key)));
            }
        } catch (JSONException e) {
            ToyLog.d("event parameters are not a JSON object: " + json);
        }
        return bundle;
    }

    @Nullable
    private Context getApplicationContextOrNull() {
        Context context = getApplicationContext();
        // Prefers the remembered activity's application context and falls back on the manager's;
        // null only when both are null.
        return context != null ? context : NXPApplicationManager.getInstance().getApplicationContext();
    }

    // MARK: activity hand-offs

    public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        // Only the request code, result code and data go to NPActivityResultManager; the activity
        // is not passed.
        NPActivityResultManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        NUIRuntimePermission.INSTANCE.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onNewIntent(@Nullable Intent intent) {
        // Uses the remembered activity's application context, which is null when none is
        // remembered.
        NUIPush.Companion.getInstance().onNewIntent(getApplicationContext(), intent);
    }

    @Nullable
    private Context getApplicationContext() {
        // Null when no activity was remembered or the remembered one has been collected.
        Activity activity = activityReference == null ? null : activityReference.get();
        return activity == null ? null : activity.getApplicationContext();
    }
}
