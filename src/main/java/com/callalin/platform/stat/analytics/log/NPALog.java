/*
 * Base log record: a subclass fills a body map in createLogBody and stores it with setLogBody,
 * then createLog merges shared body fields from NPALogInfo, adds an info_user entry for type names
 * starting with TOY_, builds a header from NPALogInfo, NPASystemInfo and NPAUserManager, and
 * assembles the final map from a filtered copy of that header plus the type name and body. The
 * same object also carries a summary type, an external-user flag, a callback and an error code
 * through plain getters and setters.
 */
package com.callalin.platform.stat.analytics.log;

import android.os.SystemClock;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.stat.analytics.NPAUserInfo;
import com.callalin.platform.stat.analytics.core.NPACallbackManager;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPAUserManager;
import com.callalin.platform.stat.analytics.feature.infouser.NPAInfoUser;
import com.callalin.platform.stat.analytics.feature.logfilter.NPALogFilterManager;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;
import com.callalin.platform.stat.analytics.util.NPAStringUtil;

import java.util.HashMap;
import java.util.Map;

public class NPALog implements INPALog {

    /**
     * logBody is the type-specific payload, logHeader the shared fields, and log the assembled
     * map; log is built once and then reused.
     */
    private Map<String, Object> logBody;
    private Map<String, Object> logHeader;
    private Map<String, Object> log;

    /**
     * Milliseconds since boot, including deep sleep, captured when the object is constructed.
     */
    private long createUpTime = SystemClock.elapsedRealtime();

    private String logTypeName;
    /**
     * These three are filled only by createLogHeader and stay 0 or null until then.
     */
    private long sequenceNo;
    private long typeSequenceNo;
    private String sessionId;

    private int summaryType;

    private boolean isExternalUserLog;

    private NXToyErrorCode toyErrorCode;
    private NPACallbackManager.Callback callback;

    public NPALog() {
    }

    public NPALog(boolean isExternalUserLog, String logTypeName) {
        this();
        this.isExternalUserLog = isExternalUserLog;
        this.logTypeName = logTypeName;
    }

    public NPALog(boolean isExternalUserLog, String logTypeName, int summaryType) {
        this(isExternalUserLog, logTypeName);
        this.summaryType = summaryType;
    }

    /**
     * The body map is kept by reference, so the filling steps in createLog write into the caller's
     * map.
     */
    public NPALog(boolean isExternalUserLog, String logTypeName, int summaryType, Map<String, Object> logBody) {
        this(isExternalUserLog, logTypeName, summaryType);
        this.logBody = logBody;
    }

    /**
     * Returns false only for a null logInfo; otherwise builds a fresh header and replaces any
     * earlier one.
     */
    public boolean createLogHeader(NPALogInfo logInfo) {

        if (logInfo == null) {
            return false;
        }

        Map<String, Object> logHeader = new HashMap<>();

        sequenceNo = logInfo.getSequenceNo();
        logHeader.put("sequenceno", sequenceNo);

        typeSequenceNo = logInfo.getTypeSequenceNo(getTypeName());
        logHeader.put("typeseqno", typeSequenceNo);

        // The session id is the current log key offset by 10000 and prefixed with N, formatted
        // through the US-locale helper; a key of 5 gives "N10005".
        sessionId = NPAStringUtil.formatWithUSLocale("N%d", logInfo.getCurrentLogKey() + 10000L);
        logHeader.put("sessionid", sessionId);

        logHeader.put("ipaddress", logInfo.getClientIPAddress());

        logHeader.put("currentstep", 4);

        logHeader.put("uuid2", logInfo.getUuid2());
        logHeader.put("sdk_iid", logInfo.getSdkIid());
        logHeader.put("adid", logInfo.getAdid());
        logHeader.put("idfv", logInfo.getAppSetId());
        logHeader.put("version", "1.0.0");
        logHeader.put("appversion", logInfo.getAppVersion());
        logHeader.put("appversioncode", logInfo.getAppVersionCode());
        logHeader.put("datasender", "10410000");

        logHeader.put("osname", logInfo.getOsName());
        logHeader.put("ostype", logInfo.getOsType());
        logHeader.put("devicename", logInfo.getDeviceName());
        logHeader.put("applocale", NPASystemInfo.getInstance().getAppLocale());
        logHeader.put("appid", logInfo.getAppId());

        logHeader.put("appplayertype", NPASystemInfo.getInstance().getEmulatorType());

        logHeader.put("carriername", logInfo.getCarrierName());

        if (logInfo.getResourceUserIdentifier() != null) {
            logHeader.put("uuid", logInfo.getResourceUserIdentifier());
        }

        // These maps are merged in order, so a key present in several takes the value from the
        // last: extra common fields win over user extra info, which wins over user info, which
        // wins over game client info and the fixed fields above.
        Map<String, Object> placeIdInfoMap = logInfo.getGameClientInfo();
        if (placeIdInfoMap != null) {
            logHeader.putAll(placeIdInfoMap);
        }

        NPAUserInfo userInfo = NPAUserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            logHeader.putAll(userInfo.info());
        }

        Map<String, Object> userExtraInfo = NPAUserManager.getInstance().getUserExtraInfo();
        if (userExtraInfo != null) {
            logHeader.putAll(userExtraInfo);
        }

        Map<String, Object> extraCommonInfo = NPALogInfo.getInstance().getExtraCommonFieldInfo();
        if (extraCommonInfo != null) {
            logHeader.putAll(extraCommonInfo);
        }

        this.setLogHeader(logHeader);

        return true;

    }

    public boolean createLogBody() {
        NPALogger.i("createLogBody in NPALog");
        return false;
    }

    /**
     * Needs a body already set by createLogBody, setLogBody or the four-argument constructor; a
     * null or empty body returns false before anything else runs.
     */
    public boolean createLog(NPALogInfo logInfo) {

        if (NPAEmptyUtil.isNullOrEmpty(logBody)) {
            return false;
        }

        // Runs on every call, so calling createLog again re-adds common body fields to the same
        // body map, which is also the map stored inside log.
        fillLogBody(logInfo, NPAInfoUser.getInstance());

        // A header set earlier through setLogHeader is kept; one is built only when none exists.
        if (NPAEmptyUtil.isNullOrEmpty(logHeader)) {
            if (!createLogHeader(logInfo)) {
                return false;
            }
        }

        // Only the first successful call assembles log; later calls leave its header and type keys
        // as they were.
        if (log == null) {
            log = new HashMap<>(logHeader);
            // The filter receives a copy, not logHeader itself, so the stored header map is not
            // handed to it.
            log = NPALogFilterManager.INSTANCE.filterCommonLogHeader(log);
            log.put("type", logTypeName);
            // The body sits under a key equal to the type name, next to a "type" entry holding
            // that same name.
            log.put(logTypeName, logBody);
        }

        return true;
    }

    public void fillLogBody(NPALogInfo logInfo, NPAInfoUser infoUser) {
        fillCommonBodyInfo(logInfo);
        fillInfoUserAtToyLog(infoUser, logTypeName);
    }

    /**
     * Only type names beginning with TOY_ get an info_user entry; a null or empty result from
     * makeUpInfoUser adds nothing, and a non-empty one is stored as a shallow copy.
     */
    public void fillInfoUserAtToyLog(NPAInfoUser infoUser, String logTypeName) {
        if (logTypeName.startsWith("TOY_")) {
            Map infoUserLogBodyMap = infoUser.makeUpInfoUser();
            if (infoUserLogBodyMap == null || infoUserLogBodyMap.isEmpty()) {
                return;
            }
            Map<String, Object> safeInfoUserLogBodyMap = new HashMap<>(infoUserLogBodyMap);
            logBody.put("info_user", safeInfoUserLogBodyMap);
        }
    }

    /**
     * Copies every common body field into logBody, overwriting same-named keys, and returns
     * whether anything was copied.
     */
    public boolean fillCommonBodyInfo(NPALogInfo logInfo) {
        Map<String, Object> commonBodyInfo = logInfo.getCommonBodyInfo();
        if (commonBodyInfo != null && !commonBodyInfo.isEmpty()) {
            logBody.putAll(commonBodyInfo);
            return true;
        } else {
            return false;
        }
    }

    public Map<String, Object> getLogHeader() {
        return logHeader;
    }

    public void setLogHeader(Map<String, Object> logHeader) {
        this.logHeader = logHeader;
    }

    public Map<String, Object> getLog() {
        return log;
    }

    public long getCreateUpTime() {
        return createUpTime;
    }

    public void setCreateUpTime(long createUpTime) {
        this.createUpTime = createUpTime;
    }

    @Override
    public String getTypeName() {
        return logTypeName;
    }

    public long getSequenceNo() {
        return sequenceNo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getSummaryType() {
        return summaryType;
    }

    public void setSummaryType(int summaryType) {
        this.summaryType = summaryType;
    }

    public boolean isExternalUserLog() {
        return isExternalUserLog;
    }

    public void setLogTypeName(String name) {
        this.logTypeName = name;
    }

    public void setLogBody(Map<String, Object> logBody) {
        this.logBody = logBody;
    }

    @Override
    public Map getNXLogBody() {
        return logBody;
    }

    /**
     * Serialises the assembled map, so it only carries content once createLog has succeeded.
     */
    public String getLogToString() {
        return NPAConvertUtil.convertMapToString(log);
    }

    public NPACallbackManager.Callback getCallback() {
        return callback;
    }

    public void setCallback(NPACallbackManager.Callback callback) {
        this.callback = callback;
    }

    public NXToyErrorCode getToyErrorCode() {
        return toyErrorCode;
    }

    public void setToyErrorCode(NXToyErrorCode toyErrorCode) {
        this.toyErrorCode = toyErrorCode;
    }

    @Override
    public String toString() {
        return  "NPALog{" +
                "logBody=" + logBody +
                ", logHeader=" + logHeader +
                ", log=" + log +
                ", createUpTime=" + createUpTime +
                ", logTypeName=" + logTypeName +
                ", sequenceNo=" + sequenceNo +
                ", sessionId=" + sessionId +
                ", summaryType=" + summaryType +
                ", isExternalUserLog=" + isExternalUserLog + '}';
    }

}
