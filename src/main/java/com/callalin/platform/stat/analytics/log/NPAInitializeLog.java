/*
 * Produces the "initialize" log body: the module and app identity, the on/off state of each
 * collection feature, and optional log server, install country and geo-IP sync values. Every value
 * is read from singleton managers at the moment createLogBody runs, so the body reflects whatever
 * state those managers hold then. The geo-IP text is set from outside and normalised when read
 * back.
 */
package com.callalin.platform.stat.analytics.log;

import android.content.Context;
import android.os.Build;

import com.callalin.platform.stat.analytics.core.NPAContextManager;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;
import com.callalin.platform.stat.analytics.feature.sensorevent.NPASensorInfo;
import com.callalin.platform.stat.analytics.feature.stage.NPAInternalStage;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.storage.NPASharedPreference;

import java.util.HashMap;
import java.util.Map;

public class NPAInitializeLog extends NPALog {

    private String geoIpSyncInfo;
    private Map<String, Object> customConfig;

    /**
     * Public constants naming body keys; only some keys in the body use them, the rest are inline
     * literals.
     */
    public final static String KEY_MODULE_VERSION = "moduleVersion";
    public final static String KEY_INSTALL_COUNTRY_NAME = "installcountryname";
    public final static String KEY_TOY_VERSION = "toyVersion";
    public final static String KEY_LOG_SERVER = "logServer";
    public final static String KEY_SNAPSHOT_STATUS = "snapshot_status";
    public final static String KEY_TOUCH_EVENT_STATUS = "touchevent_status";
    public final static String KEY_GEO_IP_SYNC = "geoipsync";
    public final static String KEY_DEVICE_SENSOR_STATUS = "devicesensor_status";
    public final static String KEY_INTERNAL_STAGE_STATUS = "internalstage_status";
    public final static String KEY_UNCAUGHT_EXCEPTION_STATUS = "uncaughtexception_status";

    public NPAInitializeLog() {
        super(true, "initialize", 2);
    }

    @Override
    public boolean createLogBody() {
        // The context feeds the app name, the app version and the stored install-country lookup
        // below.
        Context context = NPAContextManager.getInstance().getContext();

        Map<String, Object> initializeLogBodyMap = new HashMap<>();
        initializeLogBodyMap.put(KEY_MODULE_VERSION, "3.2.8.0");
        initializeLogBodyMap.put("app_name", NPASystemInfo.getApplicationName(context));
        initializeLogBodyMap.put("app_version", NPASystemInfo.getAppVersionName(context));
        initializeLogBodyMap.put("os_name", "Android " + Build.VERSION.RELEASE);
        // Each feature flag is written as 1 when on and 0 when off rather than as a boolean.
        initializeLogBodyMap.put(KEY_SNAPSHOT_STATUS, NPASystemInfo.getInstance().isSystemSnapshotOn() ? 1 : 0);
        initializeLogBodyMap.put(KEY_TOUCH_EVENT_STATUS, NPADisplayEventInfo.getInstance().isTouchEventOn() ? 1 : 0);
        initializeLogBodyMap.put(KEY_DEVICE_SENSOR_STATUS, NPASensorInfo.getInstance().isSensorCollectionOn() ? 1 : 0);
        initializeLogBodyMap.put(KEY_INTERNAL_STAGE_STATUS, NPAInternalStage.getInstance().isInternalStageOn() ? 1 : 0);
        initializeLogBodyMap.put(KEY_UNCAUGHT_EXCEPTION_STATUS, NPAExceptionManager.getInstance().isUncaughtExceptionOn() ? 1 : 0);

        // Toy version and log server are added only when set, so the body omits these keys instead
        // of carrying null.
        if (NPALogInfo.getInstance().getToyVersion() != null) {
            initializeLogBodyMap.put(KEY_TOY_VERSION, NPALogInfo.getInstance().getToyVersion());
        }
        if (NPALogInfo.getInstance().getLogServer() != null) {
            initializeLogBodyMap.put(KEY_LOG_SERVER, NPALogInfo.getInstance().getLogServer());
        }
        // Unlike the two keys above, this one is always written and holds null when no country was
        // stored.
        initializeLogBodyMap.put(KEY_INSTALL_COUNTRY_NAME, getInstallCountryName(context));
        initializeLogBodyMap.put(KEY_GEO_IP_SYNC, getGeoIpSyncInfo());

        super.setLogBody(initializeLogBodyMap);

        return true;
    }

    private String getInstallCountryName(Context context) {
        // Reads the stored value under the same key name that the body uses, with null as the
        // fallback.
        NPASharedPreference npaSharedPreference = new NPASharedPreference();
        return npaSharedPreference.getDataInNPAPreference(context, KEY_INSTALL_COUNTRY_NAME, null);
    }

    /**
     * Normalises the field in place and returns it: null or empty becomes an empty string,
     * otherwise every double quote is swapped for a single quote, so {"a":1} becomes {'a':1}.
     * Writing back to the field makes repeated calls return the same result.
     */
    public String getGeoIpSyncInfo() {
        if (geoIpSyncInfo == null || geoIpSyncInfo.isEmpty()) {
            geoIpSyncInfo = "";
        } else {
            geoIpSyncInfo = geoIpSyncInfo.replaceAll("\"", "\'");
        }
        return geoIpSyncInfo;
    }

    public void setGeoIpSyncInfo(String geoIpSyncInfo) {
        this.geoIpSyncInfo = geoIpSyncInfo;
    }

    public Map<String, Object> getCustomConfig() {
        return customConfig;
    }

    /**
     * Stored as given without a copy; createLogBody does not put it into the body.
     */
    public void setCustomConfig(Map<String, Object> customConfig) {
        this.customConfig = customConfig;
    }

}
