/*
 * Exposes the account SDK through static methods that take an NPAccount plus an Activity,
 * primitives, strings and listener objects, and forward each call to the matching NPAccount
 * method. Methods that show UI or take an Activity mostly post their work with
 * Activity.runOnUiThread. From a background thread these return before the account call runs, and
 * results arrive only through the listeners; getters, analytics and logging calls run on the
 * caller's thread and return values directly. Structured arguments arrive as strings: JSON parsed
 * with NXJsonUtil, base64 text, key/value parameters handled by convertParamToMap, or a flattened
 * Rect. Most parse failures are caught and printed, and the account call then still runs with a
 * null or default value.
 */
package kr.co.callalin.npaccount.jnisupport;

import android.app.Activity;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.localpush.NUINotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.permission.NPRequestPermissionInfo;
import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyRuntimePermissionResultExt;
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.billing.NXPPaymentInfoV2;
import kr.co.callalin.npaccount.billing.NXPRestoreInfo;
import kr.co.callalin.npaccount.eve.NXPEveInfo;
import kr.co.callalin.npaccount.jnisupport.listener.NXPDeviceNotificationStatusListenerForEngine;
import kr.co.callalin.npaccount.listener.NPAnalyticsListener;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPGCMListener;
import kr.co.callalin.npaccount.listener.NPLivestreamEventListener;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.listener.NPRuntimePermissionListener;
import kr.co.callalin.npaccount.listener.NPSignOutListener;
import kr.co.callalin.npaccount.listener.NPTodayListener;
import kr.co.callalin.npaccount.listener.NPVerifyParentalIdentityListener;
import kr.co.callalin.npaccount.listener.NXPAccountSettingsListener;
import kr.co.callalin.npaccount.listener.NXPBillingCheckPurchasableItemListener;
import kr.co.callalin.npaccount.listener.NXPCheckMaintenanceListener;
import kr.co.callalin.npaccount.listener.NXPCommunityAlarmInfoListener;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.listener.NXPEveListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.npaccount.listener.NXPGetAdMessagePolicyListener;
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener;
import kr.co.callalin.npaccount.listener.NXPGetUrlCallSettingsListener;
import kr.co.callalin.npaccount.listener.NXPGetVisibleEvePlacementsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoMessageSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoUserInfoListener;
import kr.co.callalin.npaccount.listener.NXPPromotionDisplayListener;
import kr.co.callalin.npaccount.listener.NXPPushTokenListener;
import kr.co.callalin.npaccount.listener.NXPToyCreateMGTokenListener;
import kr.co.callalin.npaccount.listener.NXPToyIDFVListener;
import kr.co.callalin.npaccount.listener.NXPToyInitializeListener;
import kr.co.callalin.npaccount.listener.NXPToyRestoreGuestDataListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceSettingsListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceStatusListener;
import kr.co.callalin.npaccount.listener.NXPUserConsentStateListener;
import kr.co.callalin.npaccount.push.NPPushInitializeListener;
import kr.co.callalin.npaccount.push.NPPushPolicies;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.npaccount.sns.NXPKakaoOptions;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Has no fields, only static methods, so each call stands alone and no state is shared between
 * calls here; every method that uses an account receives it as its first argument.
 */
public class NPAccountJNISupport {
    private static class NXPWebInfoBridge {

        /**
         * The only value passed to the NXPWebInfo constructor rather than through a setter, so the
         * result is built around it even when it is null.
         */
        private String url;

        private String title;

        /**
         * Body text for the page request, handed to the result unchanged; it stays null when the
         * JSON leaves it out.
         */
        private String postData;

        /**
         * Extra request headers keyed by header name, forwarded as the same map reference to the
         * result's setter; null when the JSON has no headers object.
         */
        private Map<String, String> headers;

        private String completionUrl;

        /**
         * The JSON key is spelled insignSSO, and this Gson annotation maps that key onto the
         * differently capitalized field below.
         */
        @SerializedName("insignSSO")
        private boolean inSignSSO;

        private boolean eventWeb;

        /**
         * Starts true, so a request that leaves this key out still asks for a title bar, provided
         * the deserializer keeps field initializer values.
         */
        private boolean titleBar = true;

        /**
         * Starts as an empty list so a request without scheme actions does not arrive as null;
         * showWeb still checks the list for null before walking it.
         */
        private List<NXPSchemeAction> schemeActions = new ArrayList<>();

        /**
         * Creates an NXPWebInfo from url, then copies each remaining bridge field onto it with its
         * setter. None of the setters depend on each other, so their order does not matter; nulls
         * from the JSON pass through unchanged.
         */
        protected NXPWebInfo convertWebInfoBridgeToWebInfo() {
            NXPWebInfo result = new NXPWebInfo(url);

            result.setTitleBar(titleBar);
            result.setTitle(title);
            result.setPostData(postData);

            result.setEventWeb(eventWeb);
            result.setHeaders(headers);
            result.setSchemeActions(schemeActions);
            result.setCompletionUrl(completionUrl);
            result.setInSignSSO(inSignSSO);

            return result;
        }
    }

    /**
     * Reads the GameStamp server URL from the application config singleton; it needs no account
     * and depends only on the configuration already loaded.
     */
    @NonNull
    public static String getToySampleServerUrl() {
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.GameStamp);
    }

    /**
     * Asks the account whether errorCode counts as an auth crash error, on the caller's thread,
     * and returns that answer directly.
     */
    public static boolean isAuthCrashError(NPAccount npAccount, int errorCode) {
        return npAccount.isAuthCrashError(errorCode);
    }

    /**
     * Deprecated pass-through that registers push on the caller's thread, unlike the pushInit
     * variants, which post to the UI thread.
     */
    @Deprecated
    public static void registerPush(NPAccount npAccount, NPListener npListener) {
        npAccount.registerPush(npListener);
    }

    @Deprecated
    public static void unregisterPush(NPAccount npAccount, NPListener npListener) {
        npAccount.unregisterPush(npListener);
    }

    /**
     * Deprecated: posts pushInit to the UI thread with the autoLogIn flag and a null push-token
     * listener, so only the registration listener hears back.
     */
    @Deprecated
    public static void pushInit(final NPAccount npAccount, final Activity activity, final NPGCMListener gcmListener, final boolean autoLogIn, final String projectKey) {
        activity.runOnUiThread(() -> {
            npAccount.pushInit(activity, autoLogIn, null, gcmListener);
        });
    }

    /**
     * Deprecated variant that also forwards a push-token listener; otherwise it matches the
     * overload above.
     */
    @Deprecated
    public static void pushInit(final NPAccount npAccount, final Activity activity, final NXPPushTokenListener npPushTokenListener, final NPGCMListener gcmListener, final boolean autoLogIn, final String projectKey) {
        activity.runOnUiThread(() -> {
            npAccount.pushInit(activity, autoLogIn, npPushTokenListener, gcmListener);
        });
    }

    /**
     * Current push setup: posts the account's two-argument pushInit to the UI thread, and results
     * come back through npPushInitializeListener.
     */
    public static void pushInit(final NPAccount npAccount, final Activity activity, final NPPushInitializeListener npPushInitializeListener) {
        activity.runOnUiThread(() -> {
            npAccount.pushInit(activity, npPushInitializeListener);
        });
    }

    /**
     * Posts login to the UI thread. From a background thread this returns at once, and the outcome
     * arrives only through npLoginListener. Most wrappers below that take an Activity follow this
     * same pattern.
     */
    public static void login(final NPAccount npAccount, final Activity activity, final NPListener npLoginListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.login(activity, npLoginListener);
            }
        });
    }

    /**
     * Same as the login above, but forwards an explicit loginType code unchanged; its meaning is
     * defined by NPAccount.
     */
    public static void login(final NPAccount npAccount, final Activity activity, final int loginType, final NPListener npLoginListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.login(activity, loginType, npLoginListener);
            }
        });
    }

    /**
     * Posts a login that forwards the caller's Kakao ID and access token exactly as given, with no
     * decoding or checks here.
     */
    public static void loginForKakao(final NPAccount npAccount, final Activity activity, final String kakaoID, final String accessToken, final NPListener npLoginListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.loginForKakao(activity, kakaoID, accessToken, npLoginListener);
            }
        });
    }

    /**
     * Runs on the caller's thread because it needs no Activity; the result is reported through
     * npListener.
     */
    public static void unregisterService(NPAccount npAccount, NPListener npListener) {
        npAccount.unregisterService(npListener);
    }

    /**
     * Posts user recovery to the UI thread with the Activity the account needs for its flow.
     */
    public static void recoverUser(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.recoverUser(activity, npListener);
            }
        });
    }

    /**
     * Runs on the caller's thread with no Activity, whereas signOut below takes one and posts to
     * the UI thread.
     */
    public static void logout(NPAccount npAccount, NPListener npLogoutListener) {
        npAccount.logout(npLogoutListener);
    }

    public static void signOut(NPAccount npAccount, Activity activity, NPSignOutListener signOutListener) {
        activity.runOnUiThread(() -> {
            npAccount.signOut(activity, signOutListener);
        });
    }

    /**
     * Both getUserInfo overloads run on the caller's thread; the second passes the Activity
     * through but does not post to the UI thread.
     */
    public static void getUserInfo(NPAccount npAccount, NPListener npListener) {
        npAccount.getUserInfo(npListener);
    }

    public static void getUserInfo(NPAccount npAccount, Activity activity, NPListener npListener) {
        npAccount.getUserInfo(activity, npListener);
    }

    /**
     * Posts the real-name verification call to the UI thread; its outcome comes only through
     * npListener.
     */
    public static void verifyRealNameForNexonMembership(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.verifyRealNameForNexonMembership(activity, npListener);
            }
        });
    }

    /**
     * Paged friend query: querySize and nextCursor are forwarded unchanged for the account to page
     * with. The next overload adds an snsType selector, and both run on the caller's thread.
     */
    public static void getFriends(NPAccount npAccount, int querySize, String nextCursor, NPListener npListener) {
        npAccount.getFriends(querySize, nextCursor, npListener);
    }

    public static void getFriends(NPAccount npAccount, int snsType, int querySize, String nextCursor, NPListener npListener) {
        npAccount.getFriends(snsType, querySize, nextCursor, npListener);
    }

    /**
     * Posts commonShare without a listener, so the caller gets no callback; the overload below
     * adds one.
     */
    public static void share(final NPAccount npAccount, final Activity activity, final int snsType, final String title, final String description, final String contentUrl) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.commonShare(activity, snsType, title, description, contentUrl);
            }
        });
    }

    /**
     * Same share request, with npListener forwarded so the caller learns the result.
     */
    public static void share(final NPAccount npAccount, final Activity activity, final int snsType, final String title, final String description, final String contentUrl, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.commonShare(activity, snsType, title, description, contentUrl, npListener);
            }
        });
    }

    /**
     * Posts showBanner for the given integer app code; the listener receives banner events from
     * the account.
     */
    public static void showBanner(final NPAccount npAccount, final Activity activity, final int nexonAppCode, final NPBannerListener npBannerListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showBanner(activity, nexonAppCode, npBannerListener);
            }
        });
    }

    /**
     * Fetches banner data for the same kind of app code, on the caller's thread, without showing
     * anything.
     */
    public static void getBanners(NPAccount npAccount, int nexonAppCode, NPListener npListener) {
        npAccount.getBanners(nexonAppCode, npListener);
    }

    /**
     * Converts the password String to a char array just before the call, inside the posted
     * Runnable, because the account's NXLogin takes char[].
     */
    public static void NXLogin(final NPAccount npAccount, final Activity activity, final String email, final String password, final NPListener npNXLoginListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.NXLogin(activity, email, password.toCharArray(), npNXLoginListener);
            }
        });
    }

    /**
     * Shortest overload: posts the account call with useNative fixed to false.
     */
    public static void getNexonSN(final NPAccount npAccount, final Activity activity, final NPListener npNexonSNListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getNexonSN(activity, false, npNexonSNListener);
            }
        });
    }

    /**
     * Lets the caller choose useNative; no title or description is passed.
     */
    public static void getNexonSN(final NPAccount npAccount, final Activity activity, final boolean useNative, final NPListener npNexonSNListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getNexonSN(activity, useNative, npNexonSNListener);
            }
        });
    }

    /**
     * Also forwards a title and description, unchanged, along with useNative.
     */
    public static void getNexonSN(final NPAccount npAccount, final Activity activity, final String title, final String description, final boolean useNative, final NPListener npNexonSNListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getNexonSN(activity, title, description, useNative, npNexonSNListener);
            }
        });
    }

    /**
     * Posts the channel-based serial-number lookup to the UI thread; the result comes through
     * npListener.
     */
    public static void getNexonSNByNaverChannel(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getNexonSNByNaverChannel(activity, npListener);
            }
        });
    }

    /**
     * Posts a login that uses the last stored serial number; the outcome comes only through
     * npListener.
     */
    public static void loginByLastNexonSN(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(()->{
            npAccount.loginByLastNexonSN(activity, npListener);
        });
    }

    /**
     * Returns the account's current login type code directly, on the caller's thread.
     */
    public static int getLoginType(NPAccount npAccount) {
        return npAccount.getLoginType();
    }

    /**
     * Posts showNotice with no close listener, so the caller cannot tell when the notice is
     * dismissed; the overload below takes one.
     */
    public static void showNotice(final NPAccount npAccount, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showNotice(activity);
            }
        });
    }

    /**
     * Same notice screen, with npCloseListener forwarded.
     */
    public static void showNotice(final NPAccount npAccount, final Activity activity, final NPCloseListener npCloseListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showNotice(activity, npCloseListener);
            }
        });
    }

    /**
     * Posts the batch notice screen with a close listener.
     */
    public static void showBatchNotice(final NPAccount npAccount, final Activity activity, final NPCloseListener npCloseListener) {
        activity.runOnUiThread(()->{
            npAccount.showBatchNotice(activity, npCloseListener);
        });
    }

    /**
     * Posts the FAQ screen with no listener.
     */
    public static void showFAQ(final NPAccount npAccount, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showFAQ(activity);
            }
        });
    }

    /**
     * Posts the item probability screen with no listener.
     */
    public static void showItemProbability(final NPAccount npAccount, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showItemProbability(activity);
            }
        });
    }

    /**
     * Deprecated: posts a web view built only from a title and URL.
     */
    @Deprecated
    public static void showWeb(final NPAccount npAccount, final Activity activity, final String title, final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showWeb(activity, title, url);
            }
        });
    }

    /**
     * Deprecated: the same, plus postData forwarded unchanged.
     */
    @Deprecated
    public static void showWeb(final NPAccount npAccount, final Activity activity, final String title, final String url, final String postData) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showWeb(activity, title, url, postData);
            }
        });
    }

    /**
     * Builds the web request from one JSON string. The string is parsed into NXPWebInfoBridge on
     * the UI thread, converted to NXPWebInfo, and every scheme action gets the same result
     * listener before the page is shown. For example, a JSON with a url and two schemeActions, a
     * and b, plus a listener L, shows the page with both a and b reporting to L.
     */
    public static void showWeb(final NPAccount npAccount, final Activity activity, final String param, final NXPWebSchemeActionListener nxpSchemeActionResultListener, final NPCloseListener npCloseListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPWebInfoBridge nxpWebInfoBridge = null;

                try {
                    // A parse exception is only printed, and no web view is shown.
                    nxpWebInfoBridge = NXJsonUtil.fromObject(param, NXPWebInfoBridge.class);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                // A null bridge ends the call here, so npCloseListener is never invoked and the
                // caller gets no signal that nothing opened.
                if (nxpWebInfoBridge == null) {
                    return;
                }

                NXPWebInfo nxpWebInfo = nxpWebInfoBridge.convertWebInfoBridgeToWebInfo();

                // Without a result listener the actions keep whatever listener they already had;
                // the null check on the list covers a request whose schemeActions came back null.
                if(nxpWebInfo.getSchemeActions() != null && nxpSchemeActionResultListener != null)
                {
                    for (NXPSchemeAction schemeAction:nxpWebInfo.getSchemeActions()
                    ) {
                        schemeAction.setSchemeActionListener(nxpSchemeActionResultListener);
                    }
                }

                npAccount.showWeb(activity, nxpWebInfo, npCloseListener);
            }
        });
    }

    /**
     * The Activity is used only to reach the UI thread; closeWeb itself takes no arguments.
     */
    public static void closeWeb(final NPAccount npAccount, Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.closeWeb();
            }
        });
    }

    /**
     * Posts an event page for the given URL, with no listener.
     */
    public static void showEventWeb(final NPAccount npAccount, final Activity activity, final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showEventWeb(activity, url);
            }
        });
    }

    /**
     * Posts the ending banner; its events come through npEndingBannerListener.
     */
    public static void showEndingBanner(final NPAccount npAccount, final Activity activity, final NPEndingBannerListener npEndingBannerListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showEndingBanner(activity, npEndingBannerListener);
            }
        });
    }

    /**
     * Convenience overload that passes a null close listener.
     */
    public static void showHelpCenter(final NPAccount npAccount, final Activity activity, String param) {
        showHelpCenter(npAccount, activity, param, null);
    }

    /**
     * Converts the parameter string to a map on the caller's thread before posting, so only the
     * finished map crosses threads. An empty or unparseable param gives a null map, which is
     * forwarded as is.
     */
    public static void showHelpCenter(final NPAccount npAccount, final Activity activity, String param, final NPCloseListener npCloseListener) {
        Map<String, Object> paramMap = convertParamToMap(param);
        final Map<String, Object> finalMap = paramMap;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showHelpCenter(activity, finalMap, npCloseListener);
            }
        });
    }

    /**
     * Convenience overload that passes a null close listener.
     */
    public static void showNexonCustomerCenter(final NPAccount npAccount, final Activity activity, String param) {
        showNexonCustomerCenter(npAccount, activity, param, null);
    }

    /**
     * Same pattern as showHelpCenter: the map is built on the caller's thread, and a null map is
     * forwarded when param is empty or cannot be parsed.
     */
    public static void showNexonCustomerCenter(final NPAccount npAccount, final Activity activity, String param, final NPCloseListener npCloseListener) {
        final Map<String, Object> finalMap = convertParamToMap(param);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showNexonCustomerCenter(activity, finalMap, npCloseListener);
            }
        });
    }

    /**
     * Unlike showBanner, the app code arrives here as a String and is forwarded unchanged.
     */
    public static void showTermsList(final NPAccount npAccount, final Activity activity, final String nexonAppCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showTermsList(activity, nexonAppCode);
            }
        });
    }

    /**
     * Turns the numeric country code into the NXLocale country value before setting it; getCountry
     * maps back the other way with getCountryCodeNumber.
     */
    public static void setCountry(NPAccount npAccount, int countryCode) {
        npAccount.setCountry(NXLocale.getCountryFromCodeNumber(countryCode));
    }

    /**
     * Returns the numeric form of the account's current country, the same form setCountry accepts.
     */
    public static int getCountry(NPAccount npAccount) {
        return npAccount.getCountry().getCountryCodeNumber();
    }

    /**
     * Returns the letter code for the current country, read on the caller's thread.
     */
    public static String getCountryLetterCode(NPAccount npAccount) {
        return npAccount.getCountryLetterCode();
    }

    /**
     * Turns the numeric locale code into the NXLocale value before setting it; getLocale maps back
     * with getLocaleCodeNumber.
     */
    public static void setLocale(NPAccount npAccount, int localeCode) {
        npAccount.setLocale(NXLocale.getLocaleFromCodeNumber(localeCode));
    }

    /**
     * Returns the numeric form of the current locale, the same form setLocale accepts.
     */
    public static int getLocale(NPAccount npAccount) {
        return npAccount.getLocale().getLocaleCodeNumber();
    }

    /**
     * Returns the letter code for the current locale, read on the caller's thread.
     */
    public static String getLocaleLetterCode(NPAccount npAccount) {
        return npAccount.getLocaleLetterCode();
    }

    /**
     * Decodes the base64 argument to a JSON string and dispatches one notification directly on the
     * caller's thread, using the two-argument dispatch and without posting to the UI thread.
     */
    public static void dispatchLocalPushWithEncodedFullBase64(final NPAccount npAccount, final Activity activity, final String notificationBase64String) {
        String json = NXStringUtil.base64DecodeStr(notificationBase64String);
        new NUINotification().dispatch(activity, json);
    }

    /**
     * List form of the base64 dispatch above; the decoded JSON is handed to dispatchList on the
     * caller's thread.
     */
    public static void dispatchLocalPushListWithEncodedFullBase64(final NPAccount npAccount, final Activity activity, final String notificationBase64String) {
        String json = NXStringUtil.base64DecodeStr(notificationBase64String);
        new NUINotification().dispatchList(activity, json);
    }

    /**
     * Takes the notification JSON as plain text rather than base64, and posts the three-argument
     * dispatch with true to the UI thread.
     */
    public static void dispatchLocalPush(final NPAccount npAccount, final Activity activity, final String notificationDataString) {
        activity.runOnUiThread(() -> {
            new NUINotification().dispatch(activity, notificationDataString, true);
        });
    }

    /**
     * List form of dispatchLocalPush: plain JSON text, posted to the UI thread, dispatched with
     * true.
     */
    public static void dispatchLocalPushList(final NPAccount npAccount, final Activity activity, final String notificationDataListString) {
        activity.runOnUiThread(() -> {
            new NUINotification().dispatchList(activity, notificationDataListString, true);
        });
    }

    /**
     * Posts cancellation of one notification identified by its integer ID.
     */
    public static void cancelLocalPush(final NPAccount npAccount, final Activity activity, final int notificationID) {
        activity.runOnUiThread(() -> {
            new NUINotification().cancel(activity, notificationID);
        });
    }

    /**
     * Parses a JSON array of integer IDs, for example "[3,7]", into a list typed by the TypeToken,
     * copies it into int[]{3,7} and cancels those notifications in one call. The raw string and
     * the parsed list are both logged for debugging.
     */
    public static void cancelLocalPushList(final NPAccount npAccount, final Activity activity, final String notificationIDsString) {
        activity.runOnUiThread(() -> {
            ToyLog.d("notificationIDs : " + notificationIDsString);
            List<Integer> notificationIDs = (List<Integer>)NXJsonUtil.fromObject(notificationIDsString, new TypeToken<ArrayList<Integer>>(){}.getType());
            ToyLog.d("notificationIDs : " + notificationIDs.toString());
            // The cancel call takes a primitive array, so each Integer is unboxed into output in
            // list order.
            int[] output = new int[notificationIDs.size()];
            for(int i=0; i<notificationIDs.size(); i++) {
                output[i] = notificationIDs.get(i);
            }
            new NUINotification().cancel(activity, output);
        });
    }

    /**
     * Posts cancellation of all local notifications this helper manages.
     */
    public static void cancelAllLocalPush(final NPAccount npAccount, final Activity activity) {
        activity.runOnUiThread(() -> {
            new NUINotification().cancelAll(activity);
        });
    }

    /**
     * Adapts the account's status callback to the engine listener by passing on only the status
     * code, so the listener receives an int rather than the status object.
     */
    public static void getDeviceNotificationStatus(final NPAccount npAccount, final Activity activity, final NXPDeviceNotificationStatusListenerForEngine deviceNotificationStatusListener) {
        activity.runOnUiThread(() -> {
            npAccount.getDeviceNotificationStatus(activity, deviceNotificationStatus -> {
                deviceNotificationStatusListener.onResult(deviceNotificationStatus.getCode());
            });
        });
    }

    /**
     * Same code-only adaptation as above, for the status that openDeviceNotificationSettings
     * passes back.
     */
    public static void openDeviceNotificationSettings(final NPAccount npAccount, final Activity activity, final NXPDeviceNotificationStatusListenerForEngine openDeviceNotificationSettingsResultListener) {
        activity.runOnUiThread(() -> {
            npAccount.openDeviceNotificationSettings(activity, deviceNotificationStatus -> {
                openDeviceNotificationSettingsResultListener.onResult(deviceNotificationStatus.getCode());
            });
        });
    }

    /**
     * Posts the achievement screen; its result comes through npListener.
     */
    public static void showAchievement(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showAchievement(activity, npListener);
            }
        });
    }

    /**
     * Posts a step update with no listener, so the caller gets no callback; the Immediate variant
     * below takes one.
     */
    public static void setStepsAchievement(final NPAccount npAccount, final Activity activity, final String achievementID, final int stepCount) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.setStepsAchievement(activity, achievementID, stepCount);
            }
        });
    }

    /**
     * Immediate variant of setStepsAchievement that forwards npListener so the caller hears the
     * result.
     */
    public static void setStepsAchievementImmediate(final NPAccount npAccount, final Activity activity, final String achievementID, final int stepCount, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.setStepsAchievementImmediate(activity, achievementID, stepCount, npListener);
            }
        });
    }

    /**
     * Posts an unlock with no listener; unlockAchievementImmediate adds one.
     */
    public static void unlockAchievement(final NPAccount npAccount, final Activity activity, final String achievementID) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.unlockAchievement(activity, achievementID);
            }
        });
    }

    /**
     * Immediate variant of unlockAchievement with a listener for the result.
     */
    public static void unlockAchievementImmediate(final NPAccount npAccount, final Activity activity, final String achievementID, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.unlockAchievementImmediate(activity, achievementID, npListener);
            }
        });
    }

    /**
     * Posts an increment by stepCount with no listener; the Immediate variant below adds one.
     */
    public static void incrementAchievement(final NPAccount npAccount, final Activity activity, final String achievementID, final int stepCount) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.incrementAchievement(activity, achievementID, stepCount);
            }
        });
    }

    /**
     * Immediate variant of incrementAchievement with a listener for the result.
     */
    public static void incrementAchievementImmediate(final NPAccount npAccount, final Activity activity, final String achievementID, final int stepCount, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.incrementAchievementImmediate(activity, achievementID, stepCount, npListener);
            }
        });
    }

    /**
     * Posts an achievement data load; forceReload is forwarded unchanged for the account to decide
     * between cached and fresh data.
     */
    public static void loadAchievementData(final NPAccount npAccount, final Activity activity, final boolean forceReload, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.loadAchievementData(activity, forceReload, npListener);
            }
        });
    }

    /**
     * Posts the screen listing all leaderboards.
     */
    public static void showAllLeaderBoard(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showAllLeaderBoard(activity, npListener);
            }
        });
    }

    /**
     * Posts the screen for one leaderboard, identified by leaderBoardID.
     */
    public static void showLeaderBoard(final NPAccount npAccount, final Activity activity, final String leaderBoardID, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showLeaderBoard(activity, leaderBoardID, npListener);
            }
        });
    }

    /**
     * Posts a score submission with no listener; the score is a long so large values pass
     * unchanged.
     */
    public static void submitScore(final NPAccount npAccount, final Activity activity, final String leaderBoardID, final long score) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.submitScore(activity, leaderBoardID, score);
            }
        });
    }

    /**
     * Immediate variant of submitScore with a listener for the result.
     */
    public static void submitScoreImmediate(final NPAccount npAccount, final Activity activity, final String leaderBoardID, final long score, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.submitScoreImmediate(activity, leaderBoardID, score, npListener);
            }
        });
    }

    /**
     * span and leaderboardCollection are integer codes forwarded unchanged; their meaning is
     * defined by NPAccount.
     */
    public static void loadCurrentPlayerLeaderboardScore(final NPAccount npAccount, final Activity activity, final String leaderBoardID, final int span, final int leaderboardCollection, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.loadCurrentPlayerLeaderboardScore(activity, leaderBoardID, span, leaderboardCollection, npListener);
            }
        });
    }

    /**
     * Posts the game platform connection; the outcome comes through npGameServiceListener.
     */
    public static void connectGamePlatform(final NPAccount npAccount, final Activity activity, final NPListener npGameServiceListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.connectGamePlatform(activity, npGameServiceListener);
            }
        });
    }

    /**
     * Posts the disconnection with the Activity the account call takes.
     */
    public static void disconnectGamePlatform(final NPAccount npAccount, final Activity activity, final NPListener npGameServiceListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.disconnectGamePlatform(activity, npGameServiceListener);
            }
        });
    }

    /**
     * The Activity is used only to reach the UI thread; logoutGamePlatform itself takes just the
     * listener.
     */
    public static void logoutGamePlatform(final NPAccount npAccount, final Activity activity, final NPListener npGameServiceListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.logoutGamePlatform(npGameServiceListener);
            }
        });
    }

    /**
     * Returns whether the game platform is enabled, on the caller's thread.
     */
    public static boolean isEnableGamePlatform(NPAccount npAccount) {
        return npAccount.isEnableGamePlatform();
    }

    /**
     * Runs on the caller's thread; forceReload is forwarded unchanged.
     */
    public static void getPlayerStats(NPAccount npAccount, boolean forceReload, NPListener npListener) {
        npAccount.getPlayerStats(forceReload, npListener);
    }

    /**
     * Single-listener form of showPlate: the parameter string is converted to a map on the
     * caller's thread, then the plate is shown on the UI thread.
     */
    public static void showPlate(final NPAccount npAccount, final Activity activity, final int plateIndex, String param, final NPListener npListener) {
        Map<String, Object> paramMap = convertParamToMap( param);
        final Map<String, Object> finalMap = paramMap;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Wraps npListener as an NPPlateListener so each plate action result reaches
                // npListener.onResult unchanged.
                npAccount.showPlate(activity, plateIndex, finalMap, new NPPlateListener() {
                    @Override
                    public void onActionPerformedResult(NXToyResult nxToyResult) {
                        npListener.onResult(nxToyResult);
                    }
                });
            }
        });
    }

    /**
     * Full form that forwards separate close, backup, restore, unregister and plate listeners; the
     * map is built before posting, as in the overload above.
     */
    public static void showPlate(final NPAccount npAccount, final Activity activity, final int plateIndex, String param, final NPCloseListener npCloseListener, final NPListener npBackupListener, final NPListener npRestoreListener, final NPListener npNexonUnregisterListener, final NPPlateListener npPlateListener) {
        Map<String, Object> paramMap = convertParamToMap(param);

        final Map<String, Object> finalMap = paramMap;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showPlate(activity, plateIndex, finalMap, npCloseListener, npBackupListener, npRestoreListener, npNexonUnregisterListener, npPlateListener);
            }
        });
    }

    /**
     * Posts an SNS connection for the given snsType code.
     */
    public static void snsConnect(final NPAccount npAccount, final Activity activity, final int snsType, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.snsConnect(activity, snsType, npListener);
            }
        });
    }

    /**
     * Posts the SNS disconnection for the given snsType code.
     */
    public static void snsDisconnect(final NPAccount npAccount, final Activity activity, final int snsType, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.snsDisconnect(activity, snsType, npListener);
            }
        });
    }

    /**
     * Posts a query of the SNS connection status.
     */
    public static void getSnsConnectionStatus(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getSnsConnectionStatus(activity, npListener);
            }
        });
    }

    /**
     * The account method takes snsType before the Activity, so the argument order here differs
     * from the wrapper's.
     */
    public static void getSnsUserInfo(final NPAccount npAccount, final Activity activity, final int snsType, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getSnsUserInfo(snsType, activity, npListener);
            }
        });
    }

    /**
     * Posts a request for the SNS token list.
     */
    public static void getSnsTokenList(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getSnsTokenList(activity, npListener);
            }
        });
    }

    /**
     * Runs on the caller's thread; the located country arrives through npListener.
     */
    public static void loadLocatedCountry(NPAccount npAccount, NPListener npListener)
    {
        npAccount.loadLocatedCountry(npListener);
    }

    /**
     * Returns the account's UUID directly, on the caller's thread.
     */
    public static String getUUID(NPAccount npAccount)
    {
        return npAccount.getUUID();
    }

    /**
     * Posts the data backup screen without a custom title; the overload below adds one.
     */
    public static void showDataBackup(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showDataBackup(activity, npListener);
            }
        });
    }

    /**
     * Same backup screen, with title forwarded unchanged.
     */
    public static void showDataBackup(final NPAccount npAccount, final Activity activity, final String title, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showDataBackup(activity, title, npListener);
            }
        });
    }

    /**
     * Posts the data restore screen without a custom title.
     */
    public static void showDataRestore(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showDataRestore(activity, npListener);
            }
        });
    }

    /**
     * Same restore screen, with title forwarded unchanged.
     */
    public static void showDataRestore(final NPAccount npAccount, final Activity activity, final String title, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showDataRestore(activity, title, npListener);
            }
        });
    }

    /**
     * The Activity is used only to reach the UI thread; the backup code itself comes through the
     * listener.
     */
    public static void getGuestBackupCode(final NPAccount npAccount, final Activity activity, final NXPToyCreateMGTokenListener nxpToyCreateMGTokenListener) {
        activity.runOnUiThread(()->{
            npAccount.getGuestBackupCode(nxpToyCreateMGTokenListener);
        });
    }

    /**
     * Posts validation of a guest backup code; only the code and listener reach the account.
     */
    public static void validateGuestBackupCode(final NPAccount npAccount, final Activity activity, final String backupCode, final NPListener npListener) {
        activity.runOnUiThread(()->{
            npAccount.validateGuestBackupCode(backupCode, npListener);
        });
    }

    /**
     * Posts a restore of guest data for the given backup code.
     */
    public static void restoreGuestData(final NPAccount npAccount, final Activity activity, final String backupCode, final NXPToyRestoreGuestDataListener nxpToyRestoreGuestDataListener) {
        activity.runOnUiThread(()->{
            npAccount.restoreGuestData(backupCode, nxpToyRestoreGuestDataListener);
        });
    }

    /**
     * Posts the handling of an already logged-in user; the result comes through npListener.
     */
    public static void resolveAlreadyLoginedUser(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.resolveAlreadyLoginedUser(activity, npListener);
            }
        });
    }

    /**
     * Posts the play-now code screen with a close listener.
     */
    public static void showPlayNowCode(final NPAccount npAccount, final Activity activity, final NPCloseListener npCloseListener) {
        activity.runOnUiThread(()-> {
            npAccount.showPlayNowCode(activity, npCloseListener);
        });
    }

    /**
     * Posts account initialization; completion is reported only through the initialize listener.
     */
    public static void initialize(final NPAccount npAccount, final Activity activity, final NXPToyInitializeListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.initialize(activity, npListener);
            }
        });
    }

    /**
     * Posts the settlement fund screen for a service log ID and serial number.
     */
    public static void showSettlementFund(final NPAccount npAccount, final Activity activity, final String serviceLogID, final String nexonSN, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showSettlementFund(activity, serviceLogID, nexonSN, npListener);
            }
        });
    }

    /**
     * Same screen with an extra serviceCode forwarded unchanged.
     */
    public static void showSettlementFund(final NPAccount npAccount, final Activity activity, final String serviceLogID, final String nexonSN, final String serviceCode, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showSettlementFund(activity, serviceLogID, nexonSN, serviceCode, npListener);
            }
        });
    }

    /**
     * Posts the push menu screen.
     */
    public static void showPushMenu(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(()->{
            npAccount.showPushMenu(activity, npListener);
        });
    }

    /**
     * Runs on the caller's thread; service info arrives through npListener.
     */
    public static void getServiceInfo(NPAccount npAccount, NPListener npListener)
    {
        npAccount.getServiceInfo(npListener);
    }

    /**
     * Forwards to getAppSetID; the wrapper's name differs only in capitalization.
     */
    public static void getAppSetId(NPAccount npAccount, NXPToyIDFVListener nxpToyIDFVListener)
    {
        npAccount.getAppSetID(nxpToyIDFVListener);
    }

    /**
     * Runs on the caller's thread; the ID arrives through npListener.
     */
    public static void getAdvertisingId(NPAccount npAccount, NPListener npListener)
    {
        npAccount.getAdvertisingId(npListener);
    }

    /**
     * Returns the store type string directly.
     */
    public static String getStoreType(NPAccount npAccount)
    {
        return npAccount.getStoreType();
    }

    /**
     * Parses a JSON array of item IDs into a raw List and requests their product data on the
     * caller's thread. A malformed string is printed, and null is passed in place of the list.
     * List.class carries no element type, so the elements are whatever types the parser produced.
     */
    public static void billingRequestProducts(NPAccount npAccount, String itemIDsJson, NPListener npListener)
    {
        List<String> itemIDsList = null;

        try {
            itemIDsList = NXJsonUtil.fromObject(itemIDsJson, List.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        npAccount.billingRequestProducts(itemIDsList, npListener);
    }

    /**
     * Posting overload: runs the parsing overload above on the UI thread.
     */
    public static void billingRequestProducts(final NPAccount npAccount, final Activity activity, final String itemIDsJson, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                billingRequestProducts(npAccount, itemIDsJson, npListener);
            }
        });
    }

    /**
     * The Activity is used only to reach the UI thread; the account call takes the product ID and
     * listener.
     */
    public static void checkPurchasableItem(final NPAccount npAccount, final Activity activity, final String productId, final NXPBillingCheckPurchasableItemListener billingCheckPurchasableItemListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.checkPurchasableItem(productId, billingCheckPurchasableItemListener);
            }
        });
    }

    /**
     * Parses the payment JSON into NXPPaymentInfo on the UI thread; if parsing fails,
     * billingPayment still runs with null info.
     */
    public static void billingPayment(final NPAccount npAccount, @NonNull final Activity activity, final String paymentJson, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPPaymentInfo nxpPaymentInfo = null;

                try {
                    nxpPaymentInfo = NXJsonUtil.fromObject(paymentJson, NXPPaymentInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                npAccount.billingPayment(nxpPaymentInfo, activity, npListener);
            }
        });
    }

    /**
     * Same as billingPayment but for the NXPPaymentInfoV2 model and billingPaymentV2.
     */
    public static void billingPaymentV2(final NPAccount npAccount, @NonNull final Activity activity, final String paymentJson, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPPaymentInfoV2 paymentInfo = null;

                try {
                    paymentInfo = NXJsonUtil.fromObject(paymentJson, NXPPaymentInfoV2.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                npAccount.billingPaymentV2(paymentInfo, activity, npListener);
            }
        });
    }

    /**
     * Parses the restore JSON into NXPRestoreInfo on the UI thread and forwards
     * showProgressIndicator unchanged; a failed parse passes null info.
     */
    public static void billingRestore(final NPAccount npAccount, @Nullable final Activity activity, final String restoreJson, final boolean showProgressIndicator, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPRestoreInfo nxpRestoreInfo = null;

                try {
                    nxpRestoreInfo = NXJsonUtil.fromObject(restoreJson, NXPRestoreInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                npAccount.billingRestore(nxpRestoreInfo, showProgressIndicator, activity, npListener);
            }
        });
    }

    /**
     * The Activity is used only to reach the UI thread; the stamp token and listener go to the
     * account.
     */
    public static void billingFinishForServerless(final NPAccount npAccount, final Activity activity, final String stampToken, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.billingFinishForServerless(stampToken, npListener);
            }
        });
    }

    /**
     * Posts opening of subscription management for the given skuCode.
     */
    public static void openSubscriptionManagement(final NPAccount npAccount, final Activity activity, final String skuCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.openSubscriptionManagement(activity, skuCode);
            }
        });
    }

    /**
     * Posts opening of payment methods management.
     */
    public static void openPaymentMethodsManagement(final NPAccount npAccount, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.openPaymentMethodsManagement(activity);
            }
        });
    }

    /**
     * Registers the observer from the UI thread; the Activity is used only for posting.
     */
    public static void setOutOfAppPurchasesObserver(final NPAccount npAccount, final Activity activity, final NXPBillingOutOfAppPurchasesObserver billingOutOfAppPurchasesObserver) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.setOutOfAppPurchasesObserver(billingOutOfAppPurchasesObserver);
            }
        });
    }

    /**
     * Runs on the caller's thread even though it takes an Activity.
     */
    public static void requestStoreReview(final NPAccount npAccount, final Activity activity) {
        npAccount.requestStoreReview(activity);
    }

    /**
     * Parses the options JSON into NPOptions on the caller's thread; a parse failure is printed
     * and null is passed to setOptions.
     */
    public static void setOptions(NPAccount npAccount, String configuration) {
        NPOptions npOptions = null;

        try {
            npOptions = NXJsonUtil.fromObject(configuration, NPOptions.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        npAccount.setOptions(npOptions);
    }

    /**
     * Returns the account's current options serialized back to a JSON string, the same form
     * setOptions reads.
     */
    public static String getOptions(NPAccount npAccount)
    {
        return NXJsonUtil.toJsonString(npAccount.getOptions());
    }

    public static void trackingEvent(NPAccount npAccount, final String eventName) {
        npAccount.trackingEvent(eventName);
    }

    /**
     * The parameter string goes through convertParamToMap, so both the object form and the [keys,
     * values] array form are accepted.
     */
    public static void trackingEvent(NPAccount npAccount, final String eventName, final String param) {
        npAccount.trackingEvent(eventName, convertParamToMap(param));
    }

    /**
     * Sets the user ID used for event keys, on the caller's thread.
     */
    public static void setEventKeysUserID(NPAccount npAccount, final String userID) {
        npAccount.setEventKeysUserID(userID);
    }

    /**
     * Unlike trackingEvent, param is forwarded as a raw string with no map conversion.
     */
    public static void fbLogPurchase(NPAccount npAccount, double purchaseAmount, String currencyCode, String param) {
        npAccount.fbLogPurchase(purchaseAmount, currencyCode, param);
    }

    /**
     * The fbLogEvent overloads differ only in whether they carry valueToSum and a raw param
     * string, and all run on the caller's thread.
     */
    public static void fbLogEvent(NPAccount npAccount, String eventName) {
        npAccount.fbLogEvent(eventName);
    }

    public static void fbLogEvent(NPAccount npAccount, String eventName, String param) {
        npAccount.fbLogEvent(eventName, param);
    }

    public static void fbLogEvent(NPAccount npAccount, String eventName, double valueToSum) {
        npAccount.fbLogEvent(eventName, valueToSum);
    }

    public static void fbLogEvent(NPAccount npAccount, String eventName, double valueToSum, String param) {
        npAccount.fbLogEvent(eventName, valueToSum, param);
    }

    /**
     * Passes the Application rather than the Activity, so the account receives the app-wide
     * context.
     */
    public static void fbActivateApp(NPAccount npAccount, Activity activity) {
        npAccount.fbActivateApp(activity.getApplication());
    }

    /**
     * Posts the deferred app link fetch; the link arrives through npListener.
     */
    public static void fbFetchDeferredAppLink(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.fbFetchDeferredAppLink(activity, npListener);
            }
        });
    }

    /**
     * Runs on the caller's thread even though it takes an Activity.
     */
    public static void fbShare(NPAccount npAccount, Activity activity, String title, String desc, String url, String imageUrl, NPListener npListener) {
        npAccount.fbShare(activity, title, desc, url, imageUrl, npListener);
    }

    /**
     * Runs on the caller's thread; querySize is forwarded unchanged.
     */
    public static void fbGetFriends(NPAccount npAccount, int querySize, NPListener npListener) {
        npAccount.fbGetFriends(querySize, npListener);
    }

    public static void fbSetIsDebugEnabled(NPAccount npAccount, boolean isDebug) {
        npAccount.fbSetIsDebugEnabled(isDebug);
    }

    /**
     * String-array form: the permission names arrive as a JSON array, and the result is reported
     * as one wrapped object.
     */
    public static void requestPermissions(final NPAccount npAccount, final Activity activity, final String requestPermissionArrayString, final int permissionCode, final String message, final NPRuntimePermissionListenerJNISupport npRuntimePermissionListenerJNISupport) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] array = null;

                try
                {
                    // Parses a JSON array such as ["android.permission.CAMERA"] into a list and
                    // copies it into a String[] of the same size; on failure array stays null and
                    // is still passed on.
                    List<String> stringList = NXJsonUtil.fromObject(requestPermissionArrayString, List.class);
                    array = new String[stringList.size()];
                    array = stringList.toArray(array);
                } catch (Exception e) {
                    e.printStackTrace();
                }

               // Wraps the three raw callback values into one NXToyRuntimePermissionResultExt so
               // the support listener receives a single result object.
               npAccount.requestPermissions(activity, array, permissionCode, message, new NPRuntimePermissionListener() {
                   @Override
                   public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                       NXToyRuntimePermissionResultExt nxToyRuntimePermissionResult = new NXToyRuntimePermissionResultExt();
                       nxToyRuntimePermissionResult.result.grantResults = grantResults;
                       nxToyRuntimePermissionResult.result.permissions = permissions;
                       nxToyRuntimePermissionResult.result.requestCode = requestCode;

                       npRuntimePermissionListenerJNISupport.onResult(nxToyRuntimePermissionResult);
                   }
               });
            }
        });
    }

    /**
     * Object form: the request arrives as JSON for NPRequestPermissionInfo, and the result is
     * wrapped the same way as in the overload above.
     */
    public static void requestPermissions(final NPAccount npAccount, final Activity activity, final String requestPermissionTypeObjectJson, final int permissionCode, final NPRuntimePermissionListenerJNISupport npRuntimePermissionListenerJNISupport) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If parsing throws, this default instance is kept and passed on; if the parser
                // instead returns null, that null replaces it.
                NPRequestPermissionInfo requestInfo = new NPRequestPermissionInfo();

                try
                {
                    requestInfo = NXJsonUtil.fromObject(requestPermissionTypeObjectJson, NPRequestPermissionInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                npAccount.requestPermissions(activity, requestInfo, permissionCode, (requestCode, permissions, grantResults) -> {
                        NXToyRuntimePermissionResultExt nxToyRuntimePermissionResult = new NXToyRuntimePermissionResultExt();
                        nxToyRuntimePermissionResult.result.grantResults = grantResults;
                        nxToyRuntimePermissionResult.result.permissions = permissions;
                        nxToyRuntimePermissionResult.result.requestCode = requestCode;

                        npRuntimePermissionListenerJNISupport.onResult(nxToyRuntimePermissionResult);
                });
            }
        });
    }

    /**
     * Posts a promotion fetch for placementID; the overload below adds the isCache flag.
     */
    public static void getPromotion(final NPAccount npAccount, final Activity activity, final String placementID, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getPromotion(activity, placementID, npListener);
            }
        });
    }

    /**
     * Forwards isCache unchanged; its effect is defined by NPAccount.
     */
    public static void getPromotion(final NPAccount npAccount, final Activity activity, final String placementID, final boolean isCache, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getPromotion(activity, placementID, isCache, npListener);
            }
        });
    }

    /**
     * Shortest form: shows the status bar (true) and passes no display listener.
     */
    public static void showPromotion(final NPAccount npAccount, final Activity activity, final String placementID, final NPListener npListener) {
        showPromotion(npAccount, activity, placementID, true, npListener);
    }

    /**
     * Passes a null display listener to the full overload, which is the only one that posts.
     */
    public static void showPromotion(final NPAccount npAccount, final Activity activity, final String placementID, final boolean isShowStatusBar, final NPListener npListener) {
        showPromotion(npAccount, activity, placementID, isShowStatusBar, null, npListener);
    }

    /**
     * Full form that posts showPromotion with the status-bar flag and both listeners.
     */
    public static void showPromotion(final NPAccount npAccount, final Activity activity, final String placementID, final boolean isShowStatusBar, final NXPPromotionDisplayListener nxpPromotionDisplayListener, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showPromotion(activity, placementID, isShowStatusBar, nxpPromotionDisplayListener, npListener);
            }
        });
    }

    /**
     * Posts the account settings screen; results come through the settings listener.
     */
    public static void showAccountSettings(final NPAccount npAccount, final Activity activity, final NXPAccountSettingsListener listener) {
        activity.runOnUiThread(() -> {
            npAccount.showAccountSettings(activity, listener);
        });
    }

    /**
     * Posts the account menu.
     */
    public static void showAccountMenu(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(() -> {
            npAccount.showAccountMenu(activity, npListener);
        });
    }

    /**
     * Posts the today screen at the given position with no listener.
     */
    public static void showToday(final NPAccount npAccount, final Activity activity, final int position) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showToday(activity, position);
            }
        });
    }

    /**
     * Adds the status-bar flag and a listener to the today screen.
     */
    public static void showToday(final NPAccount npAccount, final Activity activity, final int position, final boolean isShowStatusBar, final NPTodayListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showToday(activity, position, isShowStatusBar, listener);
            }
        });
    }

    /**
     * Parses a JSON array of permission names into a raw List on the UI thread; on failure null is
     * passed, and tokenType is forwarded unchanged.
     */
    public static void fbAddPermission(final NPAccount npAccount, final Activity activity, final String permissionArrayString, final int tokenType, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> permissions = null;
                try
                {
                    permissions =  NXJsonUtil.fromObject(permissionArrayString, List.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                npAccount.fbAddPermission(activity, permissions, tokenType, npListener);
            }
        });
    }

    /**
     * Posts the SMS-enabled query; the answer arrives through npListener.
     */
    public static void getSmsEnabled(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getSmsEnabled(activity, npListener);
            }
        });
    }

    /**
     * Runs on the caller's thread; the policy arrives through npListener.
     */
    public static void getPushPolicy(NPAccount npAccount, NPListener npListener) {
        npAccount.getPushPolicy(npListener);
    }

    /**
     * The JSON parse here is not wrapped in try/catch, so a parse exception leaves this method on
     * the caller's thread and setPushPolicy is not reached.
     */
    public static void setPushPolicy(NPAccount npAccount, String configuration, NPListener npListener) {
        npAccount.setPushPolicy(NXJsonUtil.fromObject(configuration,NPPushPolicies.class), npListener);
    }

    /**
     * Each analytics method below comes in two forms: the boolean form returns the account's
     * immediate result, and the listener form returns nothing and reports through
     * NPAnalyticsListener. All run on the caller's thread.
     */
    public static boolean sendFunnel(NPAccount npAccount, String name) {
        return npAccount.sendFunnel(name);
    }

    public static void sendFunnel(NPAccount npAccount, String name, NPAnalyticsListener npListener) {
        npAccount.sendFunnel(name, npListener);
    }

    /**
     * Adds a logData string, forwarded unchanged.
     */
    public static boolean sendFunnel(NPAccount npAccount, String name, String logData) {
        return npAccount.sendFunnel(name, logData);
    }

    public static void sendFunnel(NPAccount npAccount, String name, String logData, NPAnalyticsListener npListener) {
        npAccount.sendFunnel(name, logData, npListener);
    }

    /**
     * NX log form with an extraInfo string; same boolean and listener split.
     */
    public static boolean sendNXLog(NPAccount npAccount, String name, String extraInfo) {
        return npAccount.sendNXLog(name, extraInfo);
    }

    public static void sendNXLog(NPAccount npAccount, String name, String extraInfo, NPAnalyticsListener npListener) {
        npAccount.sendNXLog(name, extraInfo, npListener);
    }

    /**
     * General log form; name and extraInfo are forwarded unchanged.
     */
    public static boolean sendLog(NPAccount npAccount, String name, String extraInfo) {
        return npAccount.sendLog(name, extraInfo);
    }

    public static void sendLog(NPAccount npAccount, String name, String extraInfo, NPAnalyticsListener npListener) {
        npAccount.sendLog(name, extraInfo, npListener);
    }

    /**
     * Once-only log form; the account decides what counts as a repeat.
     */
    public static boolean sendOnlyOnceLog(NPAccount npAccount, String name, String extraInfo) {
        return npAccount.sendOnlyOnceLog(name, extraInfo);
    }

    public static void sendOnlyOnceLog(NPAccount npAccount, String name, String extraInfo, NPAnalyticsListener npListener) {
        npAccount.sendOnlyOnceLog(name, extraInfo, npListener);
    }

    /**
     * Stage log keyed by an integer stageCode.
     */
    public static boolean sendStageLog(NPAccount npAccount, int stageCode, String extraInfo) {
        return npAccount.sendStageLog(stageCode, extraInfo);
    }

    public static void sendStageLog(NPAccount npAccount, int stageCode, String extraInfo, NPAnalyticsListener npListener) {
        npAccount.sendStageLog(stageCode, extraInfo, npListener);
    }

    /**
     * Error log keyed by an integer errorCode.
     */
    public static boolean sendErrorLog(NPAccount npAccount, int errorCode, String extraInfo) {
        return npAccount.sendErrorLog(errorCode, extraInfo);
    }

    public static void sendErrorLog(NPAccount npAccount, int errorCode, String extraInfo, NPAnalyticsListener npListener) {
        npAccount.sendErrorLog(errorCode, extraInfo, npListener);
    }

    /**
     * Sets analytics user info from a player ID and token; there is no return value or listener.
     */
    public static void setNexonAnalyticsUserInfo(NPAccount npAccount, String playerID, String npToken) {
        npAccount.setNexonAnalyticsUserInfo(playerID, npToken);
    }

    /**
     * Sets one extra user info key/value pair; same boolean and listener split.
     */
    public static boolean setNexonAnalyticsUserExtraInfo(NPAccount npAccount, String key, String value) {
        return npAccount.setNexonAnalyticsUserExtraInfo(key, value);
    }

    public static void setNexonAnalyticsUserExtraInfo(NPAccount npAccount, String key, String value, NPAnalyticsListener npListener) {
        npAccount.setNexonAnalyticsUserExtraInfo(key, value, npListener);
    }

    /**
     * Sets the analytics dev log level as an integer code.
     */
    public static boolean setNexonAnalyticsDevLogLevel(NPAccount npAccount, int level) {
        return npAccount.setNexonAnalyticsDevLogLevel(level);
    }

    public static void setNexonAnalyticsDevLogLevel(NPAccount npAccount, int level, NPAnalyticsListener npListener) {
        npAccount.setNexonAnalyticsDevLogLevel(level, npListener);
    }

    /**
     * Sends a dev log at the given level.
     */
    public static boolean sendDevLog(NPAccount npAccount, int level, String logData) {
        return npAccount.sendDevLog(level, logData);
    }

    public static void sendDevLog(NPAccount npAccount, int level, String logData, NPAnalyticsListener npListener) {
        npAccount.sendDevLog(level, logData, npListener);
    }

    /**
     * Sends a system info log.
     */
    public static boolean sendSystemInfoLog(NPAccount npAccount, String logData) {
        return npAccount.sendSystemInfoLog(logData);
    }

    public static void sendSystemInfoLog(NPAccount npAccount, String logData, NPAnalyticsListener npListener) {
        npAccount.sendSystemInfoLog(logData, npListener);
    }

    /**
     * Sends assign info for a user, with both strings forwarded unchanged.
     */
    public static boolean sendAssignInfoUser(NPAccount npAccount, String type, String userInfo) {
        return npAccount.sendAssignInfoUser(type, userInfo);
    }

    public static void sendAssignInfoUser(NPAccount npAccount, String type, String userInfo, NPAnalyticsListener npListener) {
        npAccount.sendAssignInfoUser(type, userInfo, npListener);
    }

    /**
     * Removes the stored info user log body.
     */
    public static boolean removeInfoUserLogBody(NPAccount npAccount) {
        return npAccount.removeInfoUserLogBody();
    }

    public static void removeInfoUserLogBody(NPAccount npAccount, NPAnalyticsListener npListener) {
        npAccount.removeInfoUserLogBody(npListener);
    }

    /**
     * Returns null without calling the account when NXStringUtil.isNull reports the key as null;
     * otherwise returns the account's value for that key.
     */
    public static String getCommonField(NPAccount npAccount, String key) {

        if(NXStringUtil.isNull(key)) {
            return null;
        } else
            return npAccount.getCommonField(key);
    }

    /**
     * Records the current game state string.
     */
    public static boolean setCurrentGameState(NPAccount npAccount, String gameState) {
        return npAccount.setCurrentGameState(gameState);
    }

    public static void setCurrentGameState(NPAccount npAccount, String gameState, NPAnalyticsListener npListener) {
        npAccount.setCurrentGameState(gameState, npListener);
    }

    /**
     * Adds or replaces an extra common field; removeExtraCommonField below takes it out again.
     */
    public static boolean setExtraCommonField(NPAccount npAccount, String key, String value) {
        return npAccount.setExtraCommonField(key, value);
    }

    public static void setExtraCommonField(NPAccount npAccount, String key, String value, NPAnalyticsListener npListener) {
        npAccount.setExtraCommonField(key, value, npListener);
    }

    /**
     * Removes an extra common field by key.
     */
    public static boolean removeExtraCommonField(NPAccount npAccount, String key) {
        return npAccount.removeExtraCommonField(key);
    }

    public static void removeExtraCommonField(NPAccount npAccount, String key, NPAnalyticsListener npListener) {
        npAccount.removeExtraCommonField(key, npListener);
    }

    /**
     * Shows a custom web view whose margins come from one flattened Rect string.
     */
    public static void showCustomWeb(final NPAccount npAccount, final Activity activity, final String marginParam, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rect webMarginRect = null;
                ToyLog.dd("marginParam :" + marginParam);
                // Android's Rect.unflattenFromString expects the flattenToString form, four
                // integers separated by single spaces as left top right bottom. For example, "0
                // 120 0 80" gives left 0, top 120, right 0, bottom 80, and any other form yields
                // null.
                webMarginRect = Rect.unflattenFromString(marginParam);

                // An unparseable margin string falls back to zero margins instead of failing the
                // call.
                if (webMarginRect == null) {
                    webMarginRect = new Rect(0, 0, 0, 0);
                }

                npAccount.showCustomWeb(activity, webMarginRect, listener);
            }
        });
    }

    /**
     * Converts a parameter string into a map for the account calls. It accepts either a JSON
     * object or a two-element array of parallel key and value lists, and returns null for empty
     * input, other array shapes or a failed parse.
     */
    public static Map<String, Object> convertParamToMap(String param) {
        Map<String, Object> paramMap = null;

        // Null or empty input returns null before any parsing.
        if (NXStringUtil.isNullOrEmpty(param)) {
            return paramMap;
        }

        try {
            JsonElement jsonElement = NXJsonUtil.fromObject(param, JsonElement.class);

            // A JSON null literal parses to null and also ends here.
            if (jsonElement == null) {
                return null;
            }

            // An array holds two parallel lists: [keys, values]
            if (jsonElement.isJsonArray()) {
                List<Object> arr = NXJsonUtil.fromObject(jsonElement, List.class);

                // Only a two-element array is read; any other length leaves paramMap null, so null
                // is returned.
                if (arr != null && arr.size() == 2) {
                    List<String> keys = (List<String>) arr.get(0);
                    List<Object> values = (List<Object>) arr.get(1);

                    // An empty or missing key list gives null, but an empty value list is allowed
                    // and gives every key an empty value.
                    if (keys == null || keys.isEmpty() || values == null) {
                        return null;
                    }

                    // LinkedHashMap keeps the key list's order; a repeated key keeps its first
                    // position and takes the later value.
                    paramMap = new LinkedHashMap<>();

                    // Keys drive the loop. With keys ["a","b","c"] and values ["x","y"], the
                    // result is {a=x, b=y, c=""}; extra values beyond the key count are ignored.
                    for (int i = 0; i < keys.size(); i++) {
                        if (i < values.size()) {
                            paramMap.put(keys.get(i), (Object) values.get(i));
                        } else {
                            paramMap.put(keys.get(i), "");
                        }
                    }
                }
            } else {
                // Object input is read straight into a Map, with value types as the parser
                // produces them.
                paramMap = NXJsonUtil.fromObject(jsonElement, Map.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramMap;
    }

    /**
     * The Activity is used only to reach the UI thread; url and postData go to the open custom web
     * view.
     */
    public static void goCustomWebUrl(final NPAccount npAccount, final Activity activity, final String url, final String postData, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.goCustomWebUrl(url, postData, listener);
            }
        });
    }

    /**
     * Posts closing of the custom web view; the result comes through the listener.
     */
    public static void closeCustomWeb(final NPAccount npAccount, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.closeCustomWeb(listener);
            }
        });
    }

    /**
     * Posts the community screen without meta info, using separate banner click, close and error
     * listeners.
     */
    public static void showCommunity(@NonNull final NPAccount npAccount, @NonNull final Activity activity, final NPBannerClickListener bannerClickListener, final NPCloseListener closeListener, final NPListener errorListener) {
        activity.runOnUiThread(() -> {
            npAccount.showCommunity(activity, bannerClickListener, closeListener, errorListener);
        });
    }

    /**
     * Same community screen, plus a string-to-string meta info map parsed from JSON on the UI
     * thread.
     */
    public static void showCommunity(@NonNull final NPAccount npAccount, @NonNull final Activity activity, @NonNull final String metaInfoMapJson, final NPBannerClickListener bannerClickListener, final NPCloseListener closeListener, final NPListener errorListener) {
        activity.runOnUiThread(() -> {
            Map<String, String> metaInfoMap = new HashMap<>();

            try {
                // Parses with a parameterized Map<String,String> type. On failure the empty
                // HashMap built above is kept, so an empty map rather than null is passed.
                metaInfoMap = (Map<String, String>) NXJsonUtil.fromObject(metaInfoMapJson, TypeToken.getParameterized(Map.class, String.class, String.class).getType());
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            npAccount.showCommunity(activity, metaInfoMap, bannerClickListener, closeListener, errorListener);
        });
    }

    /**
     * Runs on the caller's thread; alarm info arrives through the listener.
     */
    public static void getCommunityAlarmInfo(final NPAccount npAccount, final NXPCommunityAlarmInfoListener alarmInfoListener) {
        npAccount.getCommunityAlarmInfo(alarmInfoListener);
    }

    /**
     * Runs on the caller's thread even though it takes an Activity.
     */
    public static void showUserConsentPopup(final NPAccount npAccount, final Activity activity, final String placementCode, final NXPUserConsentStateListener userConsentStateListener) {
        npAccount.showUserConsentPopup(activity, placementCode, userConsentStateListener);
    }

    /**
     * Runs on the caller's thread even though it takes an Activity.
     */
    public static void verifyParentalIdentity(final NPAccount npAccount, final Activity activity, final NPVerifyParentalIdentityListener verifyParentalIdentityListener) {
        npAccount.verifyParentalIdentity(activity, verifyParentalIdentityListener);
    }

    /**
     * Parses the JSON into NXPEveInfo on the UI thread; a failed parse passes null to showEve.
     */
    public static void showEve(final NPAccount npAccount, final Activity activity, final String eveInfoJson, final NXPEveListener eveListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPEveInfo eveInfo = null;

                try
                {
                    eveInfo = NXJsonUtil.fromObject(eveInfoJson, NXPEveInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                npAccount.showEve(activity, eveInfo, eveListener);
            }
        });
    }

    /**
     * Same parsing as showEve, but shows the wizard form.
     */
    public static void showEveWizard(final NPAccount npAccount, final Activity activity, final String eveInfoJson, final NXPEveListener eveListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPEveInfo eveInfo = null;

                try
                {
                    eveInfo = NXJsonUtil.fromObject(eveInfoJson, NXPEveInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                npAccount.showEveWizard(activity, eveInfo, eveListener);
            }
        });
    }

    /**
     * Parses a JSON array of placement strings; unlike getPLCCInfo, a failed parse passes null
     * rather than an empty list.
     */
    public static void getVisibleEvePlacements(final NPAccount npAccount, final Activity activity, final String placementDetailsJson, final NXPGetVisibleEvePlacementsListener getVisibleEvePlacementsListener) {
        activity.runOnUiThread(()->{
            List<String> placements = null;
            try{
                placements = NXJsonUtil.fromObject(placementDetailsJson, List.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            npAccount.getVisibleEvePlacements(placements, getVisibleEvePlacementsListener);
        });
    }

    /**
     * Returns the service key directly.
     */
    public static String getServiceKey(NPAccount npAccount)
    {
        return npAccount.getServiceKey();
    }

    /**
     * Sets the service key and returns the account's boolean result.
     */
    public static boolean setServiceKey(NPAccount npAccount, String serviceKey)
    {
        return npAccount.setServiceKey(serviceKey);
    }

    /**
     * Posts the membership unregistration flow.
     */
    public static void unregisterNexonMembership(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.unregisterNexonMembership(activity, npListener);
            }
        });
    }

    /**
     * Returns whether the account can be deleted, on the caller's thread.
     */
    public static boolean canDeleteAccount(final NPAccount npAccount) {
        return npAccount.canDeleteAccount();
    }

    /**
     * The Activity is used only to reach the UI thread; the IP arrives through npListener.
     */
    public static void getPublicIP(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getPublicIP(npListener);
            }
        });
    }

    /**
     * Writes a native-side message to the debug log with a fixed prefix; it touches no account
     * state.
     */
    public static void loggingNDKString(final String ndkString) {
        ToyLog.d( "From NDK : " + ndkString);
    }

    public static String getServiceId(NPAccount npAccount) {
        return npAccount.getServiceId();
    }

    /**
     * Returns whether Kakao connection is supported, on the caller's thread.
     */
    public static boolean isKakaoConnectionSupported(NPAccount npAccount) {
        return npAccount.isKakaoConnectionSupported();
    }

    /**
     * Serializes the account's Kakao options to JSON; if serialization throws, the initial empty
     * string is returned instead.
     */
    public static String getKakaoOptions(NPAccount npAccount)
    {
        NXPKakaoOptions kakaoOptions = npAccount.getKakaoOptions();
        String kakaoOptionsString = "";
        try
        {
            kakaoOptionsString = NXJsonUtil.toJsonString(kakaoOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return kakaoOptionsString;
    }

    /**
     * Parses Kakao options JSON and applies them only when parsing produced an object, so bad
     * input leaves the current options untouched.
     */
    public static void setKakaoOptions(NPAccount npAccount, final String kakaoOptionsJsonString)
    {
        NXPKakaoOptions kakaoOptions = null;

        try {
            kakaoOptions = NXJsonUtil.fromObject(kakaoOptionsJsonString, NXPKakaoOptions.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(kakaoOptions != null)
        {
            npAccount.setKakaoOptions(kakaoOptions);
        }
    }

    /**
     * Short form that delegates with null world, character, meta JSON and meta listener, so no
     * game meta info is sent.
     */
    public static void connectKakao(final NPAccount npAccount, final Activity activity, final NXPKakaoConnectionListener connectionListener)
    {
        NPAccountJNISupport.connectKakao(npAccount, activity, null, null, null, null, connectionListener);
    }

    /**
     * Posts a Kakao connection. When metaInfosJson is null or empty, the meta map stays null; when
     * it is present, it is parsed into a raw Map, and a failed parse also leaves it null.
     */
    public static void connectKakao(final NPAccount npAccount, final Activity activity, final String worldId, final String characterId, final String metaInfosJson, final NXPGameMetaInfoListener gameMetaInfoListener, final NXPKakaoConnectionListener connectionListener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> gameMetaInfos = null;

                if(NXStringUtil.isNotEmpty(metaInfosJson))
                {
                    try
                    {
                        gameMetaInfos = NXJsonUtil.fromObject(metaInfosJson, Map.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                npAccount.connectKakao(activity, worldId, characterId, gameMetaInfos, gameMetaInfoListener, connectionListener);
            }
        });
    }

    /**
     * Posts the Kakao disconnection.
     */
    public static void disconnectKakao(final NPAccount npAccount, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.disconnectKakao(activity, listener);
            }
        });
    }

    /**
     * Posts the Kakao connection status query.
     */
    public static void getKakaoConnectionStatus(final NPAccount npAccount, final Activity activity, final NXPKakaoConnectionStatusListener statusListener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getKakaoConnectionStatus(activity, statusListener);
            }
        });
    }

    /**
     * Posts the Kakao user info query.
     */
    public static void getKakaoUserInfo(final NPAccount npAccount, final Activity activity, final NXPKakaoUserInfoListener userInfoListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getKakaoUserInfo(activity, userInfoListener);
            }
        });
    }

    /**
     * The Activity is used only to reach the UI thread; the friends list arrives through the
     * listener.
     */
    public static void getKakaoFriends(final NPAccount npAccount, final Activity activity, final NXPKakaoFriendsListener friendsListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getKakaoFriends(friendsListener);
            }
        });
    }

    /**
     * querySize and nextSize are forwarded unchanged for paging.
     */
    public static void getKakaoInvitableFriends(final NPAccount npAccount, final Activity activity, final int querySize, final int nextSize, final NXPKakaoFriendsListener friendsListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getKakaoInvitableFriends(querySize, nextSize, friendsListener);
            }
        });
    }

    /**
     * The template arguments arrive as base64-encoded JSON. Absent arguments or a failed decode or
     * parse leave the empty HashMap, so an empty map rather than null is passed.
     */
    public static void sendKakaoInviteMessage(final NPAccount npAccount, final Activity activity, final String kakaoToken, final String kakaoTemplateId, final String kakaoTemplateArgs, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> templateArgs = new HashMap<>();

                if(NXStringUtil.isNotEmpty(kakaoTemplateArgs))
                {
                    try
                    {
                        templateArgs = NXJsonUtil.fromObject(NXStringUtil.base64DecodeStr(kakaoTemplateArgs), Map.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                npAccount.sendKakaoInviteMessage(activity, kakaoToken, kakaoTemplateId, templateArgs, npListener);
            }
        });
    }

    /**
     * Posts the Kakao message settings screen.
     */
    public static void showKakaoMessageSettings(final NPAccount npAccount, final Activity activity, final NXPKakaoMessageSettingsListener messageSettingsListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showKakaoMessageSettings(activity, messageSettingsListener);
            }
        });
    }

    /**
     * guildName, userName and guildDescriptionTemplateJson arrive base64-encoded and are decoded
     * on the UI thread. IDs and image URLs are forwarded unchanged.
     */
    public static void createKakaoGuildChat(final NPAccount npAccount, final Activity activity, final String guildId, final String guildName, final String userName, final String toyArenaWorldId, final String guildImgUrl,
                                            final String guildDescriptionTemplateJson, final String nicknameImgUrl, final NXPCreateKakaoGuildChatListener createKakaoGuildChatListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String decodedGuildName = NXStringUtil.base64DecodeStr(guildName);
                String decodedUserName = NXStringUtil.base64DecodeStr(userName);
                String decodedguildDescriptionTemplateJson = NXStringUtil.base64DecodeStr(guildDescriptionTemplateJson);
                npAccount.createKakaoGuildChat(activity, guildId, decodedGuildName, decodedUserName, toyArenaWorldId, guildImgUrl, decodedguildDescriptionTemplateJson, nicknameImgUrl, createKakaoGuildChatListener);
            }
        });
    }

    /**
     * Base64-decodes userName (held in a local named decodedGuildName) and passes it as the
     * account call's third argument; the other strings are forwarded unchanged.
     */
    public static void joinKakaoGuildChat(final NPAccount npAccount, final Activity activity, final String guildId, final String userName, final String toyArenaWorldId, final String nicknameImgUrl, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String decodedGuildName = NXStringUtil.base64DecodeStr(userName);
                npAccount.joinKakaoGuildChat(activity, guildId, decodedGuildName, toyArenaWorldId, nicknameImgUrl, npListener);
            }
        });
    }

    /**
     * Posts leaving a guild chat; the IDs are forwarded unchanged.
     */
    public static void leaveKakaoGuildChat(final NPAccount npAccount, final Activity activity, final String guildId, final String toyArenaWorldId, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.leaveKakaoGuildChat(activity, guildId, toyArenaWorldId, npListener);
            }
        });
    }

    /**
     * Posts deletion of a guild chat.
     */
    public static void deleteKakaoGuildChat(final NPAccount npAccount, final Activity activity, final String guildId, final String toyArenaWorldId, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.deleteKakaoGuildChat(activity, guildId, toyArenaWorldId, npListener);
            }
        });
    }

    /**
     * As in joinKakaoGuildChat, only userName is base64-decoded before the call.
     */
    public static void updateKakaoGuildChatProfile(final NPAccount npAccount, final Activity activity, final String guildId, final String userName, final String toyArenaWorldId, final String nicknameImgUrl, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String decodedGuildName = NXStringUtil.base64DecodeStr(userName);
                npAccount.updateKakaoGuildChatProfile(activity, guildId, decodedGuildName, toyArenaWorldId, nicknameImgUrl, npListener);
            }
        });
    }

    /**
     * The feed template JSON arrives base64-encoded and is decoded before the call.
     */
    public static void sendKakaoGuildChatFeedMessage(final NPAccount npAccount, final Activity activity, final String guildId, final String feedTemplateJson, final String toyArenaWorldId, final String nicknameImgUrl, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String decodedFeedTemplateJson = NXStringUtil.base64DecodeStr(feedTemplateJson);
                npAccount.sendKakaoGuildChatFeedMessage(activity, guildId, decodedFeedTemplateJson, toyArenaWorldId, nicknameImgUrl, npListener);
            }
        });
    }

    /**
     * Template arguments arrive as base64 JSON. Unlike sendKakaoInviteMessage, empty input or a
     * failed parse passes null rather than an empty map.
     */
    public static void sendKakaoGuildChatTemplateMessage(final NPAccount npAccount, final Activity activity, final String guildId, final String templateId, final String templateArgsJsonString, final String toyArenaWorldId, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> templateArgs = null;

                if(NXStringUtil.isNotEmpty(templateArgsJsonString))
                {
                    try
                    {
                        templateArgs = NXJsonUtil.fromObject(NXStringUtil.base64DecodeStr(templateArgsJsonString), Map.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                npAccount.sendKakaoGuildChatTemplateMessage(activity, guildId, templateId, templateArgs, toyArenaWorldId, npListener);
            }
        });
    }

    /**
     * Posts removal of the user identified by npSN from the guild chat.
     */
    public static void removeKakaoGuildChatUser(final NPAccount npAccount, final Activity activity, final String npSN, final String guildId, final String toyArenaWorldId, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.removeKakaoGuildChatUser(activity, npSN, guildId, toyArenaWorldId, npListener);
            }
        });
    }

    /**
     * Posts opening of the KakaoTalk chatting tab.
     */
    public static void openKakaoTalkChattingTab(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.openKakaoTalkChattingTab(activity, npListener);
            }
        });
    }

    /**
     * Posts OTP authentication.
     */
    public static void authenticateOtp(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.authenticateOtp(activity, npListener);
            }
        });
    }

    /**
     * Posts account reactivation; the result comes only through npListener.
     */
    public static void reactivateAccount(final NPAccount npAccount, @NonNull final Activity activity, @NonNull final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.reactivateAccount(activity, npListener);
            }
        });
    }

    /**
     * Each Crashlytics wrapper below runs on the caller's thread and returns the account's boolean
     * result.
     */
    public static boolean addCrashlyticsLog(NPAccount npAccount, String message) {
        return npAccount.addCrashlyticsLog(message);
    }

    public static boolean setCrashlyticsUserID(NPAccount npAccount, String userId) {
        return npAccount.setCrashlyticsUserID(userId);
    }

    /**
     * The overloads differ only in value type, so Java picks one from the argument. For example, 5
     * selects int, 5L selects long, 5f selects float, and 5.0 selects double.
     */
    public static boolean setCrashlyticsCustomKey(NPAccount npAccount, String key, String value) {
        return npAccount.setCrashlyticsCustomKey(key, value);
    }

    public static boolean setCrashlyticsCustomKey(NPAccount npAccount, String key, int value) {
        return npAccount.setCrashlyticsCustomKey(key, value);
    }

    public static boolean setCrashlyticsCustomKey(NPAccount npAccount, String key, long value) {
        return npAccount.setCrashlyticsCustomKey(key, value);
    }

    public static boolean setCrashlyticsCustomKey(final NPAccount npAccount, String key, float value) {
        return npAccount.setCrashlyticsCustomKey(key, value);
    }

    public static boolean setCrashlyticsCustomKey(NPAccount npAccount, String key, double value) {
        return npAccount.setCrashlyticsCustomKey(key, value);
    }

    public static boolean setCrashlyticsCustomKey(NPAccount npAccount, String key, boolean value) {
        return npAccount.setCrashlyticsCustomKey(key, value);
    }

    /**
     * Forwards a Throwable to be recorded as a non-fatal exception entry.
     */
    public static boolean recordCrashlyticsException(NPAccount npAccount, Throwable throwable) {
        return npAccount.recordCrashlyticsException(throwable);
    }

    /**
     * Reads the stored user arena region from the common preferences and returns it as text
     * through String.valueOf; no account is needed.
     */
    public static String getToySampleUserArenaRegion() {
        return String.valueOf(NXToyCommonPreferenceController.getInstance().getUserArenaRegion());
    }

    /**
     * Returns the arena sign-up URL from the utility class; no account is needed.
     */
    public static String getToySampleArenaSignUpUrl() {
        return NXPArenaUtil.getSignUpURL();
    }

    /**
     * Returns the second stored UUID from the common preferences.
     */
    public static String getToySampleUUID2() {
        return NXToyCommonPreferenceController.getInstance().getUUID2();
    }

    /**
     * Returns the authentication environment as its integer value.
     */
    public static int getAuthenticationEnvironment(NPAccount npAccount) {
        return npAccount.getAuthenticationEnvironment().getValue();
    }

    /**
     * Posts a meta info update. Empty JSON leaves the map null, and a parse failure also leaves it
     * null.
     */
    public static void setGameMetaInfo(final NPAccount npAccount, final Activity activity, final String worldId, final String characterId, final String metaInfosJson, final NXPGameMetaInfoListener gameMetaInfoListener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> gameMetaInfos = null;

                if(NXStringUtil.isNotEmpty(metaInfosJson))
                {
                    try
                    {
                        gameMetaInfos = NXJsonUtil.fromObject(metaInfosJson, Map.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                npAccount.setGameMetaInfo(activity, worldId, characterId, gameMetaInfos, gameMetaInfoListener);
            }
        });
    }


    /**
     * Posts a meta info read for one world and character.
     */
    public static void getGameMetaInfo(final NPAccount npAccount, final Activity activity, final String worldId, final String characterId, final NXPGameMetaInfoListener gameMetaInfoListener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getGameMetaInfo(activity, worldId, characterId, gameMetaInfoListener);
            }
        });
    }


    /**
     * Posts deletion of meta info for one world and character.
     */
    public static void deleteGameMetaInfo(final NPAccount npAccount, final Activity activity, final String worldId, final String characterId, final NPListener npListener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.deleteGameMetaInfo(activity, worldId, characterId, npListener);
            }
        });
    }

    /**
     * Posts the ad message policy query.
     */
    public static void getAdMessagePolicy(final NPAccount npAccount, final Activity activity, @NonNull NXPGetAdMessagePolicyListener nxpGetAdMessagePolicyListener) {
        activity.runOnUiThread(()-> {
            npAccount.getAdMessagePolicy(activity, nxpGetAdMessagePolicyListener);
        });
    }

    /**
     * Posts setting the ad message policy to isAllow.
     */
    public static void setAdMessagePolicy(final NPAccount npAccount, final Activity activity, boolean isAllow, @NonNull NPListener npListener) {
        activity.runOnUiThread(()-> {
            npAccount.setAdMessagePolicy(activity, isAllow, npListener);
        });
    }

    /**
     * Parses a JSON array of placement strings on the UI thread; a failed or null parse is
     * replaced by an empty list.
     */
    public static void getPLCCInfo(final NPAccount npAccount, final Activity activity, final String placementDetailsJson, @NonNull NXPGetUrlCallSettingsListener placementSettingListener) {
        activity.runOnUiThread(()->{
            List<String> placements = null;

            try{
                placements = NXJsonUtil.fromObject(placementDetailsJson, List.class);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            // Ensures the account always receives a non-null list, even when parsing failed.
            if(placements == null)
                placements = new ArrayList<>();

            npAccount.getPLCCInfo(activity, placements, placementSettingListener);
        });
    }

    /**
     * Posts showing the placement; npListener may be null.
     */
    public static void showPLCC(final NPAccount npAccount, final Activity activity, final String placementID, @Nullable NPListener npListener) {
        activity.runOnUiThread(()->{
            npAccount.showPLCC(activity, placementID, npListener);
        });
    }

    /**
     * The Activity is used only to reach the UI thread; the account call takes the server code and
     * listener.
     */
    public static void checkMaintenance(final NPAccount npAccount, final Activity activity, final String gameServerCode, @NonNull NXPCheckMaintenanceListener checkMaintenanceListener) {
        activity.runOnUiThread(()->{
            npAccount.checkMaintenance(gameServerCode, checkMaintenanceListener);
        });
    }

    /**
     * Runs on the caller's thread; the status arrives through the listener.
     */
    public static void getTrustedDeviceStatus(@NonNull NPAccount npAccount, @NonNull NXPTrustedDeviceStatusListener trustedDeviceStatusListener) {
        npAccount.getTrustedDeviceStatus(trustedDeviceStatusListener);
    }

    /**
     * Posts the trusted device settings screen.
     */
    public static void showTrustedDeviceSettings(@NonNull NPAccount npAccount, @NonNull Activity activity, @NonNull NXPTrustedDeviceSettingsListener trustedDeviceSettingsListener) {
        activity.runOnUiThread(()->{
            npAccount.showTrustedDeviceSettings(activity, trustedDeviceSettingsListener);
        });
    }

    /**
     * Runs on the caller's thread; the token arrives through the listener.
     */
    public static void getNgsmToken(final NPAccount npAccount, @NonNull NXPGetNgsmTokenListener getNgsmTokenListener) {
        npAccount.getNgsmToken(getNgsmTokenListener);
    }

    /**
     * Asks the account about the emulator on the caller's thread and returns the answer directly.
     */
    public static boolean isGPGEmulator(@NonNull NPAccount npAccount, @NonNull Activity activity) {
        return npAccount.isGPGEmulator(activity);
    }

    /**
     * Livestream wrappers run on the caller's thread and forward type and server codes unchanged;
     * the listener here may be null.
     */
    public static void registerLivestreamEvent(@NonNull NPAccount npAccount, @NonNull final String type, @Nullable NPLivestreamEventListener livestreamEventListener) {
        npAccount.registerLivestreamEvent( type,  livestreamEventListener);
    }

    public static void subscribeLivestream(@NonNull NPAccount npAccount, @NonNull final String type, @NonNull final String gameServerCode) {
        npAccount.subscribeLivestream( type,  gameServerCode);
    }

    public static void unsubscribeLivestream(@NonNull NPAccount npAccount, @NonNull final String type, @NonNull final String gameServerCode) {
        npAccount.unsubscribeLivestream( type,  gameServerCode);
    }

    public static void notifyConnectGameLivestream(@NonNull NPAccount npAccount, @NonNull final String type, @NonNull final String gameServerCode) {
        npAccount.notifyConnectGameLivestream( type,  gameServerCode);
    }

    /**
     * SDK-target form of livestream event registration; the listener may be null.
     */
    public static void registerLivestreamSdkTargetEvent(@NonNull NPAccount npAccount, @NonNull final String type, @Nullable NPLivestreamEventListener livestreamEventListener) {
        npAccount.registerLivestreamSdkTargetEvent(type, livestreamEventListener);
    }

    public static void subscribeLivestreamSdkTarget(@NonNull NPAccount npAccount, @NonNull final String type) {
        npAccount.subscribeLivestreamSdkTarget(type);
    }

    public static void setDisableLoginTypes(NPAccount npAccount, int[] disableTypeCodeIdArray)
    {
    }

}
