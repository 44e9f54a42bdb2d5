/*
 * Stores settings for one service in a private SharedPreferences file and exposes them through
 * typed getters and setters, plus a few values (Android ID, device model, OS code) that live only
 * in memory. A single shared instance is reached through getInstance, and initialize must run
 * before any other call, because every accessor reads the preference field that initialize
 * assigns. initialize also seeds defaults for the UUID, country, locale and first-seen SDK level,
 * and records the file name in the app's default preferences. Most setters write synchronously
 * with commit through getEditor, whose lock is the same class monitor that getUUID holds.
 */
package com.callalin.core.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.NXPFinalizer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class NXToyCommonPreferenceController {
    /**
     * Key in the default SharedPreferences for a string set holding the name of each per-service
     * file that initialize has opened.
     */
    public static final String KEY_SET_NAME = "NXPCommonPrefKeySetName";
    
    private static final String PREF_NAME = "NPACommon";
    /**
     * Sentinel for "not yet recorded" when reading the stored SDK level; Android API levels are
     * positive, so -1 cannot clash with a real value.
     */
    private static final int DEFAULT_INT_VALUE = -1;

    private static final String KEY_RSA_KEYPAIR_CREATION_METHOD = "nxp_rsa_cipher_method";
    private static final String KEY_BUILD_SDK_API_VERSION = "build_sdk_api_version";

    /**
     * Set from Settings.Secure in initialize and also written to the "uuid2" key; kept in memory
     * only, so it is null until initialize runs.
     */
    private String androidID;

    /**
     * Filled from Build.MODEL in initialize and changeable by its setter, but never persisted, so
     * a custom value lasts only for this process.
     */
    private String deviceModel;

    private String os;

    /**
     * Assigned only by initialize; every accessor dereferences it, so calls made before initialize
     * fail.
     */
    private SharedPreferences preference;

    private static NXToyCommonPreferenceController instance;

    private NXToyCommonPreferenceController() {
    }

    /**
     * Double-checked creation: the unlocked null test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads from each building one. The lock is held
     * on NXToySessionManager.class, not on this class.
     */
    public static NXToyCommonPreferenceController getInstance() {
        if (instance == null) {
            synchronized (NXToySessionManager.class) {
                if (instance == null)
                    instance = new NXToyCommonPreferenceController();
            }
        }

        return instance;
    }

    /**
     * When the finalizer runs it drops the shared instance, so the next getInstance builds a fresh
     * one whose preference stays null until initialize is called again.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            instance = null;
        }
    };

    /**
     * RSA 비대칭 키 생성 방법 조회
     * */
    @Nullable
    public static String getLastKeyPairCreationMethod() {
        // Static shortcut through the shared instance; returns null when nothing was recorded or
        // after null was stored.
        return getInstance().preference.getString(KEY_RSA_KEYPAIR_CREATION_METHOD, null);
    }

    /**
     * RSA 비대칭 키 생성 내역 기록
     * */
    public static void setLastKeyPairCreationMethod(@Nullable String lastKeyPairCreationMethod) {
        // Storing null through putString removes the key, so the getter then returns null as well.
        getInstance().getEditor().putString(KEY_RSA_KEYPAIR_CREATION_METHOD, lastKeyPairCreationMethod).commit();
    }

    public void initialize(Context applicationContext) {
        // The file name joins the fixed prefix and the service id, so with a service id of "abc"
        // the file is "NPACommon.abc" and each service keeps separate values.
        String prefName = PREF_NAME + "." + NXPApplicationConfigManager.getInstance().getServiceId();

        this.preference = applicationContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);

        this.androidID = Settings.Secure.getString(applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        // A UUID is generated only when none is stored, so the same value survives restarts until
        // the file is cleared.
        String uuid = preference.getString("uuid", "");

        if (!NXStringUtil.isNotNull(uuid)) {
            String makeUuid = UUID.randomUUID().toString();
            setUUID(makeUuid);

        }
        ToyLog.dd("Set uuid : " + uuid);

        // Country and locale are seeded from the device default only when empty, so values set
        // earlier by the app are not overwritten on later starts.
        if (getCountry().equals("")) {
            setCountry(Locale.getDefault().getCountry());
        }

        // Writes the current API level only on the first initialize that finds no value, so after
        // an OS upgrade the stored level still reflects the first run.
        if (preference.getInt(KEY_BUILD_SDK_API_VERSION, DEFAULT_INT_VALUE) == DEFAULT_INT_VALUE) {
            preference.edit().putInt(KEY_BUILD_SDK_API_VERSION, Build.VERSION.SDK_INT).commit();
        }

        ToyLog.dd("Set default country : " + getCountry());

        if (getLocale().equals("")) {
            setLocale(NXLocale.getLocaleCode(Locale.getDefault().toString()).getLocaleCode());
        }

        ToyLog.dd("Set default locale : " + getLocale());

        // Unlike the UUID, uuid2 is overwritten with the current Android ID on every initialize.
        setUUID2(androidID);

        deviceModel = android.os.Build.MODEL;
        os = "A";

        // Adds this file's name to a set kept in the default preferences, so the set gathers every
        // per-service file name opened so far; adding a name already there leaves it unchanged.
        SharedPreferences initPrefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        Set<String> keySet = initPrefs.getStringSet(KEY_SET_NAME, new HashSet<String>());
        keySet.add(prefName);
        initPrefs.edit().putStringSet(KEY_SET_NAME, keySet).apply();
    }

    public String getAndroidID() {
        return androidID;
    }

    /**
     * Returns a new editor on each call; the class-level lock covers only obtaining the editor,
     * not the writes made with it later.
     */
    private SharedPreferences.Editor getEditor() {
        synchronized (NXToyCommonPreferenceController.class) {
            return preference.edit();
        }
    }

    public int getInstalledSdkApiVersion() {
        int value = preference.getInt(KEY_BUILD_SDK_API_VERSION, DEFAULT_INT_VALUE);

        // Falls back to the running device's API level when initialize has not recorded one, e.g.
        // after removeAll cleared the file.
        return value == DEFAULT_INT_VALUE?  Build.VERSION.SDK_INT: value;
    }

    /**
     * DON'T USE THIS API IN INCODE!!!;
     */
    public void removeAll() {
        // Clears every key in this service's file, including uuid, so the next getUUID produces a
        // new identifier.
        getEditor().clear().commit();
    }

    public String getCustomerService() {
        return preference.getString("customerService", "");
    }

    public void setCustomerService(String customerService) {
        getEditor().putString("customerService", customerService).commit();
    }

    public String getCountry() {
        return preference.getString("country", "");
    }

    public void setCountry(String country) {
        getEditor().putString("country", country).commit();
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    @Deprecated
    public String getLanguage() {
        return preference.getString("language", "");
    }

    @Deprecated
    public void setLanguage(String language) {
        getEditor().putString("language", language).commit();
    }

    public String getLocale() {
        return preference.getString("locale", "");
    }

    public void setLocale(String localeCode) {
        getEditor().putString("locale", localeCode).commit();
    }

    /**
     * Keys are built per banner number, so banner 7 is stored under "banner_7"; an empty string
     * means no date was saved.
     */
    public String getNotShowDateForBanner(int sn) {
        return preference.getString("banner_" + sn, "");
    }

    public void setNotShowDateForBanner(int sn, String yyyyMMdd) {
        getEditor().putString("banner_" + sn, yyyyMMdd).commit();
    }

    /**
     * Same scheme per group code: group 3 maps to "showtoday_3".
     */
    public String getNotShowDateForShowToday(int groupCode) {
        return preference.getString("showtoday_" + groupCode, "");
    }

    public void setNotShowDateForShowToday(int groupCode, String yyyyMMdd) {
        getEditor().putString("showtoday_" + groupCode, yyyyMMdd).commit();
    }

    /**
     * Holds the class monitor while reading and, if needed, creating the UUID, so two concurrent
     * callers do not generate different values; setUUID re-enters the same monitor through
     * getEditor, which Java monitors allow.
     */
    public String getUUID() {
        synchronized (NXToyCommonPreferenceController.class) {
            String uuid = preference.getString("uuid", "");

            if (NXStringUtil.isNotNull(uuid)) {
                return uuid;

            } else {
                ToyLog.dd("UUID not exist. get uuid from storage.");
            }

            // Reached only when the stored value fails NXStringUtil.isNotNull; the new UUID is
            // saved before it is returned, so later calls return the same string.
            String makeUuid = UUID.randomUUID().toString();
            ToyLog.dd("MakeUUID : " + makeUuid);
            setUUID(makeUuid);
            return makeUuid;
        }
    }

    public void setUUID(String uuid) {
        getEditor().putString("uuid", uuid).commit();
    }

    public String getUUID2() {
        return preference.getString("uuid2", "");
    }

    /**
     * getUUID2 under the name Kotlin callers read as the property uuid2.
     */
    public String getUuid2() {
        return getUUID2();
    }

    public void setUUID2(String uuid2) {
        getEditor().putString("uuid2", uuid2).commit();
    }

    public String getServiceTitle() {
        return preference.getString("serviceTitle", "");
    }

    public void setServiceTitle(String serviceTitle) {
        getEditor().putString("serviceTitle", serviceTitle).commit();
    }

    public String getLoginUIType() {
        return preference.getString("loginUIType", "");
    }

    public void setLoginUIType(String loginUIType) {
        getEditor().putString("loginUIType", loginUIType).commit();
    }

    /**
     * Returns -1 both when nothing is stored and when an empty value was set.
     */
    public int getNxkATL() {
        return preference.getInt("nxkATL", -1);
    }

    public void setNxkATL(String nxkATL) {
        // A numeric string is parsed and stored as an int, so "3" becomes 3; a non-numeric string
        // makes Integer.parseInt throw NumberFormatException and nothing is written. Input
        // rejected by NXStringUtil.isNotNull stores -1.
        if (NXStringUtil.isNotNull(nxkATL)) {
            getEditor().putInt("nxkATL", Integer.parseInt(nxkATL)).commit();
        } else {
            getEditor().putInt("nxkATL", -1).commit();
        }
    }

    public String getServiceClientId() {
        return preference.getString("serviceClientId", "");
    }

    public void setServiceClientId(String serviceClientId) {
        // A null client id is ignored, leaving any earlier value in place instead of removing it.
        if (serviceClientId != null) {
            getEditor().putString("serviceClientId", serviceClientId).commit();
        }
    }

    public String getUseMemberships() {
        return preference.getString("useMemberships", "");
    }

    public void setUseMemberships(String useMemberships) {
        getEditor().putString("useMemberships", useMemberships).commit();
    }

    public String getEndingBanner() {
        return preference.getString("endingBanner", "");
    }

    public void setEndingBanner(String endingbanner) {
        getEditor().putString("endingBanner", endingbanner).commit();
    }

    public String getInitCountryFlag() {
        return preference.getString("userCountry", "");
    }

    public void setInitCountryFlag(String userCountry) {
        getEditor().putString("userCountry", userCountry).commit();
    }

    public String getAdvertisingId() {
        return preference.getString("advertisingId", "");
    }

    public void setAdvertisingId(String advertisingId) {
        getEditor().putString("advertisingId", advertisingId).commit();
    }

    public boolean getIsDebugMode() {
        return preference.getBoolean("isDebugMode", false);
    }

    public void setIsDebugMode(boolean isDebugMode) {
        getEditor().putBoolean("isDebugMode", isDebugMode).commit();
    }

    public String getOptionUseMemberships() {
        // Defaults to a JSON empty array so callers parsing it as a list get an empty list rather
        // than a parse of an empty string.
        return preference.getString("optionUseMemberships", "[]");
    }

    public void setOptionUseMemberships(String optionUseMemberships) {
        getEditor().putString("optionUseMemberships", optionUseMemberships).commit();
    }

    public int getGoogleSignInInsteadOfGcidLogin() {
        return preference.getInt("googleSignInInsteadOfGcidLogin", 0);
    }

    public void setGoogleSignInInsteadOfGcidLogin(int googleSignInInsteadOfGcidLogin) {
        getEditor().putInt("googleSignInInsteadOfGcidLogin", googleSignInInsteadOfGcidLogin).commit();
    }

    public int getUseNgsm() {
        return preference.getInt("useNgsm", 0);
    }

    public void setUseNgsm(int useNgsm) {
        getEditor().putInt("useNgsm", useNgsm).commit();
    }

    /*
     * 넥슨계정UI에서 넥슨CI 사용 여부 설정
     */
    public void setUseNexonCI(int useCI) {
        getEditor().putInt("useNexonCI", useCI).commit();
    }

    /*
     * 넥슨계정UI에서 넥슨CI 사용 여부 조회
     */
    public int getUseNexonCI() {
        return preference.getInt("useNexonCI", 1);
    }

    /**
     * Builds the login type list from JSON: first from the "optionUseMemberships" value, then, if
     * that gives null or an empty list, from "useMemberships". For example, option "[]" with
     * memberships "[1,2]" yields [1,2]. If the fallback string fails NXStringUtil.isNotNull, the
     * result of the first parse is returned, which may be empty or null.
     */
    public List<Integer> getDefaultLoginTypeList() {
        List<Integer> useMembershipList = null;
        String optionStrUseMembership = getOptionUseMemberships();
        ToyLog.d("LoginTypeList. optionStrUseMembership : " + optionStrUseMembership);
        Type listType = new TypeToken<ArrayList<Integer>>() {
        }.getType();

        useMembershipList = NXJsonUtil.fromObject(optionStrUseMembership, listType);

        ToyLog.d("Using Membership List. useMembershipList : " + useMembershipList);

        if (useMembershipList == null || useMembershipList.size() < 1) {
            String strUseMembership = getUseMemberships();
            if (NXStringUtil.isNotNull(strUseMembership)) {
                useMembershipList = NXJsonUtil.fromObject(strUseMembership, listType);
            }
        }

        return useMembershipList;
    }

    public int getTermsApiVer() {
        return preference.getInt("termsApiVer", 2);
    }

    public void setTermsApiVer(int termsApiVer) {
        getEditor().putInt("termsApiVer", termsApiVer).commit();
    }

    public int getPolicyApiVer() {
        return preference.getInt("policyApiVer", 2);
    }

    public void setPolicyApiVer(int policyApiVer) {
        getEditor().putInt("policyApiVer", policyApiVer).commit();
    }

    public boolean hasPhoneNumberFlag(String guid) {
        // The flag is stored per account by appending the guid to the key; when nothing is stored
        // the default is true.
        return preference.getBoolean("hasPhoneNumberFlag" + guid, true);
    }

    public void setPhoneNumberFlag(String guid, boolean hasPhoneNumber) {
        getEditor().putBoolean("hasPhoneNumberFlag" + guid, hasPhoneNumber).commit();
    }

    /**
     * Scans every key in the file and queues removal of each one starting with
     * "hasPhoneNumberFlag", so the flags of all guids go in a single commit; other keys are kept.
     */
    public void removePhoneNumberFlag() {
        Map<String, ?> allPreference = preference.getAll();

        SharedPreferences.Editor preferenceEditor = preference.edit();

        for (Map.Entry<String, ?> keyValuePair : allPreference.entrySet()) {
            String key = keyValuePair.getKey();
            if (NXStringUtil.isNotEmpty(key) && key.startsWith("hasPhoneNumberFlag")) {
                preferenceEditor.remove(key);
            }
        }
        preferenceEditor.commit();
    }

    public int getAppVersionCode() {
        return preference.getInt("appVersionCode", -1);
    }

    public void setAppVersionCode(int mAppVersionCode) {
        getEditor().putInt("appVersionCode", mAppVersionCode).commit();
    }

    public String getAppId() {
        return preference.getString("appId", "");
    }

    public void setAppId(String appId) {
        getEditor().putString("appId", appId).commit();
    }

    public boolean getIsInitializedHasPhoneNumberFlag() {
        return preference.getBoolean("isInitializedHasPhoneNumberFlag", false);
    }

    public void setIsInitializedHasPhoneNumberFlag() {
        getEditor().putBoolean("isInitializedHasPhoneNumberFlag", true).commit();
    }

    public String getMNC() {
        // Both network codes default to the string "0" when unset.
        return preference.getString("mnc", "0");
    }

    public void setMNC(String mnc) {
        getEditor().putString("mnc", mnc).commit();
    }

    public String getMCC() {
        return preference.getString("mcc", "0");
    }

    public void setMCC(String mcc) {
        getEditor().putString("mcc", mcc).commit();
    }

    public String getCacheEnterToyResultJsonString() {
        // Defaults to an empty JSON object so callers can parse the cache even before it is
        // written.
        return preference.getString("NXToyEnterToyResultCache", "{}");
    }

    public void setCacheEnterToyResultJsonString(String jsonString) {
        getEditor().putString("NXToyEnterToyResultCache", jsonString).commit();
    }

    public void removeCacheEnterToyResultJsonString() {
        getEditor().remove("NXToyEnterToyResultCache").commit();
    }

    public boolean useTPA() {
        return preference.getBoolean("useTPA", true);
    }

    public void setUseTPA(boolean useTPA) {
        getEditor().putBoolean("useTPA", useTPA).commit();
    }

    public boolean getUseGbNpsn() {
        return preference.getBoolean("useGbNpsn", false);
    }

    public void setUseGbNpsn(boolean useGbNpsn) {
        getEditor().putBoolean("useGbNpsn", useGbNpsn).commit();
    }

    public boolean getUseGbKrpc() {
        return preference.getBoolean("useGbKrpc", false);
    }

    public void setUseGbKrpc(boolean useGbKrpc) {
        getEditor().putBoolean("useGbKrpc", useGbKrpc).commit();
    }

    public boolean getUseGbArena() {
        return preference.getBoolean("useGbArena", false);
    }

    public void setUseGbArena(boolean useGbArena) {
        getEditor().putBoolean("useGbArena", useGbArena).commit();
    }

    public boolean getUseGbJppc() {
        return preference.getBoolean("useGbJppc", false);
    }

    public void setUseGbJppc(boolean useGbJppc) {
        getEditor().putBoolean("useGbJppc", useGbJppc).commit();
    }

    public boolean getUseGamania() {
        return preference.getBoolean("useGamania", false);
    }

    public void setUseGamania(boolean useGamania) {
        getEditor().putBoolean("useGamania", useGamania).commit();
    }

    /**
     * Both the flag and the login list are read before the && test, so the list is parsed even
     * when the flag is false; the result is true only if the flag is set and the list contains the
     * NXCom login type value.
     */
    public boolean isAvailableGbKrpcEnvironment() {
        boolean useGbKrpc = getUseGbKrpc();
        List<Integer> loginTypeList = getDefaultLoginTypeList();
        return useGbKrpc && loginTypeList.contains(NXToyLoginType.LoginTypeNXCom.getValue());
    }

    public boolean isAvailableGbArenaEnvironment() {
        boolean useGbArena = getUseGbArena();
        List<Integer> loginTypeList = getDefaultLoginTypeList();
        return useGbArena && loginTypeList.contains(NXToyLoginType.LoginTypeNXArena.getValue());
    }

    public boolean isAvailableGbJppcEnvironment() {
        boolean useGbJppc = getUseGbJppc();
        List<Integer> loginTypeList = getDefaultLoginTypeList();
        return useGbJppc && loginTypeList.contains(NXToyLoginType.LoginTypeNXJapan.getValue());
    }

    /**
     * Unlike the other environment checks, this one consults only the stored flag and not the
     * login type list.
     */
    public boolean isAvailableGamaniaEnvironment() {
        return getUseGamania();
    }

    public int getUserArenaRegion() {
        return preference.getInt("userArenaRegion", 0);
    }

    public void setUserArenaRegion(int region) {
        getEditor().putInt("userArenaRegion", region).commit();
    }

    public String getCarrierName() {
        return preference.getString("carrierName", "");
    }

    public void setCarrierName(String carrierName) {
        getEditor().putString("carrierName", carrierName).commit();
    }

    public boolean isFirstTimeAskingPermission(String permission) {
        // Passing null as the default lets the check tell "no set stored yet" apart from a set
        // without this permission; either case counts as a first request.
        Set<String> requestedPermissions = preference.getStringSet("requestedPermissions", null);

        return requestedPermissions == null || !requestedPermissions.contains(permission);
    }

    public void saveRequestedPermissions(String[] permissions) {
        // Merges the new names into a fresh HashSet holding the stored ones, so earlier
        // permissions are kept and duplicates collapse; the new set is what gets stored.
        Set<String> perms = preference.getStringSet("requestedPermissions", new HashSet<String>());
        Set<String> resultPerms = new HashSet<String>();
        resultPerms.addAll(perms);
        resultPerms.addAll(Arrays.asList(permissions));

        getEditor().putStringSet("requestedPermissions", resultPerms).commit();
    }

    public void setUseBanDialog(boolean useBanDialog) {
        getEditor().putBoolean("useBanDialog", useBanDialog).commit();
    }

    public boolean useBanDialog() {
        return preference.getBoolean("useBanDialog", false);
    }

    public void cachingSessionMessage(String jsonString) {
        getEditor().putString("toySessionMessage", jsonString).commit();
    }

    public String getCachedSessionMessage() {
        // Defaults to an empty JSON array when no session message was cached.
        return preference.getString("toySessionMessage", "[]");
    }

    public String getNkMemberAccessCode() {
        return preference.getString("nkMemberAccessCode", "0");
    }

    public void setNkMemberAccessCode(String  nkMemberAccessCode) {
        getEditor().putString("nkMemberAccessCode", nkMemberAccessCode).commit();
    }

    public String getKakaoOptions() {
        return preference.getString("kakaoOptions", "");
    }

    public void setKakaoOptions(String kakaoOptions) {
        getEditor().putString("kakaoOptions", kakaoOptions).commit();
    }

    public void setEveDomain(String domain) {
        getEditor().putString("eveDomain", domain).commit();
    }

    public String getEveDomain() {
        return preference.getString("eveDomain", "");
    }

    public void setEveGApi(String api) {
        getEditor().putString("eveApi", api).commit();
    }

    public String getEveGApi() {
        return preference.getString("eveApi", "");
    }

    /**
     * Put conditional key and value for push registration.
     *
     * NOTE: This function saves input key and value to internal storage immediatly
     *       If input values interest your application. Shoud remove these values after get those values from returning dictionary.
     *       See {@link #getPushRegistrationConditionalValues()}
     *
     * NOTE: Be careful not to ovewrite other key, values.
     *
     * @param keyValuePairs is Map. It's key and values.
     *       example:{
     *                  ["deviceId: other_app_deviceId,
     *                   ...
     *               }
     */
    public void setPushRegistrationConditionalValues(@NonNull Map<String, String> keyValuePairs) {
        // The whole map is stored as a single JSON string, so each call replaces the previously
        // stored map instead of merging keys into it.
        String jsonValue = NXJsonUtil.toJsonString(keyValuePairs);

        getEditor().putString("pushRegistrationConditionalKey", jsonValue).commit();
    }

    public void setUseArenaCSByRegion(boolean isUseArenaCSByRegion) {
        getEditor().putBoolean("useArenaCSByRegion", isUseArenaCSByRegion).commit();
    }

    public boolean getUseArenaCSByRegion() {
        return preference.getBoolean("useArenaCSByRegion", false);
    }

    /**
     * Get output conditional key and value for push registration.
     *
     * NOTE: This function does not remove key and value. Should remove these values after get.
     *       See {@link #removePushRegistrationConditionalValues()}
     *
     * @return Map<String, String> or Empty Dictionary.
     *
     * */
    @NonNull
    public Map<String, String> getPushRegistrationConditionalValues() {
        Map<String, String> outputMap = null;

        // An empty string means nothing is stored, which returns an empty map; otherwise the
        // stored JSON is parsed back into a string-to-string map.
        String jsonString = preference.getString("pushRegistrationConditionalKey", "");

        if (jsonString.isEmpty()) {
            outputMap = Collections.emptyMap();

        } else {
            Type t = new TypeToken<Map<String, String>>() {}.getType();
            outputMap = NXJsonUtil.fromObject(jsonString, t);
        }

        return outputMap;
    }

    /**
     * Removes the stored map; afterwards the getter returns an empty map.
     */
    public void removePushRegistrationConditionalValues() {
        getEditor().remove("pushRegistrationConditionalKey").commit();
    }

    public void setInitialCountry(String initialLocale) {
        getEditor().putString("initialCountry", initialLocale).commit();
    }

    public String getInitialCountry() {
        return preference.getString("initialCountry", "");
    }

    /**
     * 커뮤니티 ID 마지막 접속 값  저장 (Arena only)
     * @param lastCommunityId
     */
    public void setLastAccessCommunityId(long lastCommunityId){
        getEditor().putLong("last_access_community_id", lastCommunityId).commit();
    }

    /**
     * 커뮤니티 ID 마지막 접속 값  (Arena only)
     */
    public long getLastAccessCommunityId(){
        // Returns 0 when no community id was stored or after it was removed.
        return preference.getLong("last_access_community_id", 0);
    }

    /**
     * 커뮤니티 ID 마지막 접속 값 삭제 (Arena only)
     */
    public void removeLastAccessCommunityId(){
        getEditor().remove("last_access_community_id").commit();
    }

    /**
     * 지역 변경 안내 표시 여부 저장 (Arena only)
     */
    public void setRegionChangeAlertShown() {
        getEditor().putBoolean("region_change_alert_shown", true).commit();
    }

    /**
     *  지역 변경 안내팝업 표시 체크 (Arena only)
     * @return true : 팝업 표시 했음, false : 팝업을 표시 하지 않았음.
     */
    public boolean isRegionChangeAlertShown() {
        return preference.getBoolean("region_change_alert_shown", false);
    }

    /**
     *  지역 변경 안내 표시 여부 Key 삭제.
     */
    public void removeRegionChangeAlertShown() {
        getEditor().remove("region_change_alert_shown").commit();
    }

    /**
     * The caller's point name is used as the key itself, so it shares the namespace of this file
     * with all fixed keys; a name equal to a fixed key would read that key's value.
     */
    public boolean isNXPAdsOnceRun(final String nxpAdsPointName) {
        return preference.getBoolean(nxpAdsPointName, false);
    }

    public void saveNXPAdsOnceRun(final String nxpAdsPointName, boolean isRun) {
        getEditor().putBoolean(nxpAdsPointName, isRun).commit();
    }

    public boolean didOccurredKeyStoreException() {
        return preference.getBoolean("didOccurredKeyStoreException", false);
    }

    public void setOccurredKeyStoreException(boolean didOccurKeyStoreException) {
        getEditor().putBoolean("didOccurredKeyStoreException", didOccurKeyStoreException).commit();
    }

    /**
     * Amounts are kept per caller key under the "purchase_histories_" prefix, so key "x" maps to
     * "purchase_histories_x"; an absent entry reads as 0.
     */
    public void setPurchaseHistories(final String key, int amount) {
        getEditor().putInt("purchase_histories_" + key, amount).commit();
    }

    public int getPurchaseHistories(final String key) {
        return preference.getInt("purchase_histories_" + key, 0);
    }

    public void setUsePlayNow(boolean usePlayNow) {
        getEditor().putBoolean("usePlayNow", usePlayNow).commit();
    }

    public boolean usePlayNow() {
        return preference.getBoolean("usePlayNow", false);
    }

    /**
     * The caller's key is used unchanged, so cached responses sit beside the fixed keys in the
     * same file and a matching name would overwrite one of them.
     */
    public void setCachedResponse(@NonNull String key, @NonNull final String responseBody) {
        getEditor().putString(key, responseBody).commit();
    }

    @NonNull
    public String getCachedResponse(@NonNull String key) {
        return preference.getString(key, "");
    }

    public void removeCacheResponse(@NonNull String key) {
        getEditor().remove(key).commit();
    }

    public void setGuestUserId(@NonNull String guestUserId) {
        getEditor().putString("guestUserId", guestUserId).commit();
    }

    public String getGuestUserId() {
        return preference.getString("guestUserId", "");
    }

    public boolean getExactAlarmChecked() {
        return preference.getBoolean("isExactAlarmChecked", false);
    }

    public void setExactAlarmChecked(boolean isExactAlarmChecked) {
        getEditor().putBoolean("isExactAlarmChecked", isExactAlarmChecked).commit();
    }

    public int getUserInterfaceStyle() {
        // Defaults to style code 1 when no value has been stored.
        return preference.getInt("userInterfaceStyle", 1);
    }

    public void setUserInterfaceStyle(int userInterfaceCode) {
        getEditor().putInt("userInterfaceStyle", userInterfaceCode).commit();
    }

    public boolean isUserInterfaceStyleChangedByAPI() {
        // The boolean lives under the key "userInterfaceStyleCode", which only this getter and its
        // setter use.
        return preference.getBoolean("userInterfaceStyleCode", false);
    }

    public void setUserInterfaceStyleChangedByAPI(boolean isUserInterfaceStyleChange) {
        getEditor().putBoolean("userInterfaceStyleCode", isUserInterfaceStyleChange).commit();
    }

    public void setLastLoginType(int lastLoginType) {
        // Unlike the other setters, this writes with apply, so the change is visible in memory at
        // once but reaches disk asynchronously.
        getEditor().putInt("lastLoginType", lastLoginType).apply();
    }

    public int getLastLoginType() {
        return preference.getInt("lastLoginType", -1);
    }

    @Override
    @NonNull
    public String toString() {
        // These in-memory values are serialized only when the preference file is unavailable, i.e.
        // before initialize has run; otherwise every stored key and value is returned as JSON.
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("androidID", androidID);
        values.put("deviceModel", deviceModel);
        values.put("os", os);

        if (preference != null && preference.getAll() != null) {
            return NXJsonUtil.toJsonString(preference.getAll());
        } else {
            return NXJsonUtil.toJsonString(values);
        }

    }
    
    /**
     * Exposes the underlying SharedPreferences, so writes made through it skip the lock taken in
     * getEditor.
     */
    public SharedPreferences getPreference() {
        return preference;
    }
}
