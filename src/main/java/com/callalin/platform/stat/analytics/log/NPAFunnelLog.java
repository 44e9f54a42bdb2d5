/*
 * Builds the body of a "Mobile_Funnel" log: callers set a stage name and optional extra info, then
 * createLogBody merges them with app version, locale, country, OS and device values read from
 * NPASystemInfo and NPALogInfo and hands the map to NPALog through setLogBody.
 */
package com.callalin.platform.stat.analytics.log;

import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.Map;

public class NPAFunnelLog extends NPALog {

    private Map<String, Object> funnelInfo;
    private String funnelName;

    /**
     * The external-user flag and type name are fixed here; only the summary type varies per
     * caller.
     */
    public NPAFunnelLog(int summaryType) {
        super(true, "Mobile_Funnel", summaryType);
    }

    @Override
    public boolean createLogBody() {

        NPALogger.i("setLogBody in NxFunnelLog");

        Map<String, Object> logCommonInfo = new HashMap<>();
        // The stage name goes in even when it was never set, so this key may hold null; funnelinfo
        // is left out instead when absent.
        logCommonInfo.put("funnelstagename", funnelName);

        if (funnelInfo != null) {
            logCommonInfo.put("funnelinfo", funnelInfo);
        }

        NPASystemInfo systemInfo = NPASystemInfo.getInstance();
        logCommonInfo.put("app_version", systemInfo.getVersionName());
        logCommonInfo.put("app_version_code", systemInfo.getVersionCode());
        logCommonInfo.put("app_locale", systemInfo.getAppLocale());
        logCommonInfo.put("country_name", NPALogInfo.getInstance().getCountryName());
        logCommonInfo.put("os_name", systemInfo.getOsName());
        logCommonInfo.put("os_platform", systemInfo.getOsPlatform());
        logCommonInfo.put("device_name", systemInfo.getDeviceName());

        super.setLogBody(logCommonInfo);
        return true;
    }

    public void setFunnelName(String funnelName) {
        this.funnelName = funnelName;
    }

    /**
     * Keeps a shallow copy so later changes to the caller's map do not alter the body; a null
     * argument leaves any earlier info in place.
     */
    public void setFunnelInfo(Map<String, Object> funnelInfo) {
        if(funnelInfo != null) {
            this.funnelInfo = new HashMap<>(funnelInfo);
        }
    }

}
