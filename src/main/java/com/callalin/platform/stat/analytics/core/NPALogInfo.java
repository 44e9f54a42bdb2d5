/*
 * Process-wide singleton, an enum with one constant, holding the values log headers are assembled
 * from. initialize runs first: it copies the client's fields, reads the package name and carrier,
 * and loads or creates the two install ids in the analytics preferences. loadSystemInfo then
 * copies device and app values, and loadResourceUserIdentifier picks the ADID or AppSet ID once
 * their setters have run. Sequence counters and the only-once set live only in memory, so they
 * restart with each process, while uuid2 and sdk_iid persist through the preferences.
 */
package com.callalin.platform.stat.analytics.core;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.callalin.platform.stat.analytics.NPAnalytics;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.storage.NPASharedPreference;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The common values every log header is built from: service and client identity, device and app
 * information, identifiers (uuid2, sdk_iid, ADID, AppSet ID), sequence numbers, the current log key
 * and the fields callers add, plus the SDK's own flags (time sync, game screen entered, stage).
 */
public enum NPALogInfo {
    /**
     * The only constant; getInstance returns it.
     */
    INSTANCE;

    /**
     * isLoadedId rejects both markers, so neither ever becomes the resource user identifier.
     */
    public static final String VALUE_NOT_LOADED = "NotLoaded";
    public static final String VALUE_NOT_SUPPORTED = "NotSupported";
    /**
     * Preference keys for the two install ids. Renaming them orphans the stored ids, and fresh
     * ones would be created on the next load.
     */
    private static final String KEY_PREFERENCE_UUID2 = "uuid2";
    private static final String KEY_PREFERENCE_SDK_IID = "sdk_iid";

    /** Types already sent by enqueueLogOnlyOnce in this process. */
    private static final Set<String> onlyOnceTypes = Collections.synchronizedSet(new HashSet<String>());

    private String serviceId;
    private String logServer;
    private String toyVersion;
    private String countryName;
    private String clientIPAddress;

    private String uuid2;
    private String sdkIid;
    /**
     * Both start as NotLoaded, so a header built before setAdid or setAppSetId carries that marker
     * instead of null.
     */
    private String adid = VALUE_NOT_LOADED;
    private String appSetId = VALUE_NOT_LOADED;
    private String resourceUserIdentifier;

    private String appId;
    private String appVersion;
    private int appVersionCode;
    private String osName;
    private String osType;
    private String deviceName;
    private String deviceCodeName;
    private String carrierName;

    /**
     * Replaced wholesale by initialize. As a ConcurrentHashMap it rejects null keys and values,
     * which putGameClientInfo guards against.
     */
    private Map<String, Object> gameClientInfo = new ConcurrentHashMap<>();
    private Map<String, Object> commonBodyInfo;
    private Map<String, Object> extraCommonFieldInfo;

    private long sequenceNo;
    /**
     * Per-type counters. The map is concurrent, but the read-then-write in getTypeSequenceNo
     * relies on that method being synchronized.
     */
    private final Map<String, Long> typeSequenceNo = new ConcurrentHashMap<>();
    private long currentLogKey;

    private int prevStage = -9999;
    private int devLogLevel = NPAnalytics.DevLogLevel.OFF;
    private boolean initLogInfo;
    private boolean enterGameScreen;
    private boolean firstEnterGameScreen;
    private boolean timeSync;

    public static NPALogInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the game client's fields (serviceid, mid, applocale ...) for the headers and loads the
     * app's and the install's identity.
     */
    public void initialize(Context context, Map<String, Object> clientInfo) {
        // Copies the map, so later changes to the caller's map don't reach the headers. A null
        // map, key or value in clientInfo makes the ConcurrentHashMap constructor throw
        // NullPointerException.
        gameClientInfo = new ConcurrentHashMap<>(clientInfo);
        // instanceof also rules out null, so a missing or non-string countryname leaves
        // countryName as it was.
        if (gameClientInfo.get("countryname") instanceof String) {
            countryName = (String) gameClientInfo.get("countryname");
        }
        appId = context.getPackageName();
        // loadMachineId keeps an uuid2 already loaded, so a second initialize doesn't reread it,
        // while sdkIid is read from the preferences again each time.
        uuid2 = loadMachineId(context);
        sdkIid = loadSdkIid(context);
        carrierName = loadCarrierName(context);
        // Set last, so it only becomes true after every load above has returned without throwing.
        initLogInfo = true;
    }

    /**
     * Copies the device and app values that NPASystemInfo loaded.
     */
    public void loadSystemInfo() {
        // Reads NPASystemInfo's values once; later changes there are not tracked until this is
        // called again.
        NPASystemInfo systemInfo = NPASystemInfo.getInstance();
        osName = systemInfo.getOsName();
        osType = systemInfo.getOsPlatform();
        deviceName = systemInfo.getDeviceName();
        deviceCodeName = systemInfo.getDeviceCodeName();
        appVersion = systemInfo.getVersionName();
        appVersionCode = systemInfo.getVersionCode();
    }

    /**
     * This install's id, made once and kept in the analytics preferences.
     */
    public String loadMachineId(Context context) {
        // Cached after the first load, so later calls skip the preferences.
        if (uuid2 == null) {
            uuid2 = loadOrCreateId(context, KEY_PREFERENCE_UUID2);
        }
        return uuid2;
    }

    private String loadSdkIid(Context context) {
        return loadOrCreateId(context, KEY_PREFERENCE_SDK_IID);
    }

    /**
     * On first run the preference holds nothing, so a random UUID string is stored and returned,
     * and every later run reads that same value back. A stored empty value is treated like a
     * missing one and replaced.
     */
    private static String loadOrCreateId(Context context, String key) {
        NPASharedPreference preference = new NPASharedPreference();
        String id = preference.getDataInNPAPreference(context, key, null);
        if (NPAEmptyUtil.isNullOrEmpty(id)) {
            id = UUID.randomUUID().toString();
            preference.setDataInNPAPreference(context, key, id);
        }
        return id;
    }

    private static String loadCarrierName(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSystemService may return null, and any RuntimeException from the lookup is
            // caught. Either way the carrier name becomes null and initialize still completes.
            return telephonyManager == null ? null : telephonyManager.getNetworkOperatorName();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The user's device resource id ("uuid"): the ADID when one was loaded, else the AppSet ID,
     * else none.
     */
    public void loadResourceUserIdentifier() {
        // Example: adid "NotSupported" and appSetId "abc" give "abc", and both markers give null.
        // Nothing recomputes this automatically, so call it again after setAdid or setAppSetId.
        if (isLoadedId(adid)) {
            resourceUserIdentifier = adid;
        } else if (isLoadedId(appSetId)) {
            resourceUserIdentifier = appSetId;
        } else {
            resourceUserIdentifier = null;
        }
    }

    private static boolean isLoadedId(String id) {
        return !NPAEmptyUtil.isNullOrEmpty(id) && !VALUE_NOT_LOADED.equals(id) && !VALUE_NOT_SUPPORTED.equals(id);
    }

    /**
     * True the first time a type is seen, recording it; false after that.
     */
    public static boolean checkAndSetOnlyOnceType(String logType) {
        // Set.add returns false for an element already present, so checking and recording are one
        // step on the synchronized set. Two threads passing the same type get true only once
        // between them.
        return onlyOnceTypes.add(logType);
    }

    public synchronized long getSequenceNo() {
        // Pre-increment: the first call returns 1, then 2, 3 and so on, never 0.
        return ++sequenceNo;
    }

    public synchronized long getTypeSequenceNo(String typeName) {
        // A null type shares the counter of the empty type name, because the concurrent map can't
        // hold a null key.
        String key = typeName == null ? "" : typeName;
        // Example: the first call for "login" stores and returns 1 and the second returns 2. Each
        // type counts on its own.
        Long next = typeSequenceNo.containsKey(key) ? typeSequenceNo.get(key) + 1 : 1L;
        typeSequenceNo.put(key, next);
        return next;
    }

    public void putGameClientInfo(String key, Object value) {
        if (key == null) {
            return;
        }
        // A null value means remove, because ConcurrentHashMap would throw on a null value.
        if (value == null) {
            gameClientInfo.remove(key);
        } else {
            gameClientInfo.put(key, value);
        }
    }

    /**
     * Returns the live map, not a copy, so a caller's writes change what later headers carry.
     */
    public Map<String, Object> getGameClientInfo() {
        return gameClientInfo;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getLogServer() {
        return logServer;
    }

    public void setLogServer(String logServer) {
        this.logServer = logServer;
    }

    public String getToyVersion() {
        return toyVersion;
    }

    public void setToyVersion(String toyVersion) {
        this.toyVersion = toyVersion;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getClientIPAddress() {
        return clientIPAddress;
    }

    public void setClientIPAddress(String clientIPAddress) {
        this.clientIPAddress = clientIPAddress;
    }

    public String getUuid2() {
        return uuid2;
    }

    public String getSdkIid() {
        // Loads lazily when initialize never ran but NPAContextManager has a context. If neither
        // happened, it returns null.
        if (sdkIid == null && NPAContextManager.getInstance().getContext() != null) {
            sdkIid = loadSdkIid(NPAContextManager.getInstance().getContext());
        }
        return sdkIid;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getAppSetId() {
        return appSetId;
    }

    public void setAppSetId(String appSetId) {
        this.appSetId = appSetId;
    }

    public String getResourceUserIdentifier() {
        return resourceUserIdentifier;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getOsName() {
        return osName;
    }

    public String getOsType() {
        return osType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceCodeName() {
        return deviceCodeName;
    }

    public String getCarrierName() {
        return carrierName;
    }

    /**
     * Null until setCommonBodyInfo runs; the map is kept by reference, like extraCommonFieldInfo.
     */
    public Map<String, Object> getCommonBodyInfo() {
        return commonBodyInfo;
    }

    public void setCommonBodyInfo(Map<String, Object> commonBodyInfo) {
        this.commonBodyInfo = commonBodyInfo;
    }

    public Map<String, Object> getExtraCommonFieldInfo() {
        return extraCommonFieldInfo;
    }

    public void setExtraCommonFieldInfo(Map<String, Object> extraCommonFieldInfo) {
        this.extraCommonFieldInfo = extraCommonFieldInfo;
    }

    public long getCurrentLogKey() {
        return currentLogKey;
    }

    public void setCurrentLogKey(long currentLogKey) {
        this.currentLogKey = currentLogKey;
    }

    public int getPrevStage() {
        return prevStage;
    }

    public void setPrevStage(int prevStage) {
        this.prevStage = prevStage;
    }

    public int getDevLogLevel() {
        return devLogLevel;
    }

    public void setDevLogLevel(int devLogLevel) {
        this.devLogLevel = devLogLevel;
    }

    public boolean isInitLogInfo() {
        return initLogInfo;
    }

    public boolean isEnterGameScreen() {
        return enterGameScreen;
    }

    public void setEnterGameScreen(boolean enterGameScreen) {
        this.enterGameScreen = enterGameScreen;
    }

    public boolean isFirstEnterGameScreen() {
        return firstEnterGameScreen;
    }

    public void setFirstEnterGameScreen(boolean firstEnterGameScreen) {
        this.firstEnterGameScreen = firstEnterGameScreen;
    }

    public boolean isTimeSync() {
        return timeSync;
    }

    public void setTimeSync(boolean timeSync) {
        this.timeSync = timeSync;
    }
}
