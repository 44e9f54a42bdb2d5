/*
 * Builds the system snapshot body at the moment the log is created. It first asks the
 * NPASystemInfo singleton to refresh its changing values, then copies device, app, memory,
 * storage, emulator and network fields under NPASystemInfo's keys. The app state comes from
 * NPAStateManager. Extras set beforehand are attached as given, and nothing is built when the
 * refresh fails.
 */
package com.callalin.platform.stat.analytics.log;

import com.callalin.platform.stat.analytics.core.NPAStateManager;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * System snapshot log ("NXLog_SystemSnapshotM"): device, app, memory, storage and network state
 * at the time it is built, plus the caller's extras when given.
 */
public class NPASystemSnapshotLog extends NPALog {

    private Object extras;

    public NPASystemSnapshotLog() {
        super(true, NPASystemInfo.KEY_SYSTEM_TYPE, 2);
    }

    @Override
    public boolean createLogBody() {
        NPASystemInfo systemInfo = NPASystemInfo.getInstance();
        // The refresh must come before the reads below so that memory, storage and network values
        // are current; when it reports failure, false is returned and no body is set.
        if (!systemInfo.loadDynamicSystemInfo()) {
            return false;
        }

        Map<String, Object> body = new HashMap<>();
        body.put(NPASystemInfo.KEY_OS_NAME, systemInfo.getOsName());
        body.put(NPASystemInfo.KEY_OS_PLATFORM, systemInfo.getOsPlatform());
        body.put(NPASystemInfo.KEY_DEVICE_NAME, systemInfo.getDeviceName());
        body.put(NPASystemInfo.KEY_APP_VERSION, systemInfo.getVersionName());
        body.put(NPASystemInfo.KEY_APP_VERSION_CODE, systemInfo.getVersionCode());
        // The app name comes from a static helper given the application context rather than from
        // an instance getter like the other fields.
        body.put(NPASystemInfo.KEY_APP_NAME, NPASystemInfo.getApplicationName(systemInfo.getApplicationContext()));
        body.put(NPASystemInfo.KEY_APP_LOCALE, systemInfo.getAppLocale());
        body.put(NPASystemInfo.KEY_COUNTRY_NAME, systemInfo.getCountryName());
        body.put(NPASystemInfo.KEY_TOTAL_MEMORY, systemInfo.getTotalMem());
        body.put(NPASystemInfo.KEY_USAGE_MEMORY, systemInfo.getUsageMem());
        body.put(NPASystemInfo.KEY_FREE_MEMORY, systemInfo.getFreeMem());
        body.put(NPASystemInfo.KEY_TOTAL_STORAGE, systemInfo.getTotalStorage());
        body.put(NPASystemInfo.KEY_USAGE_STORAGE, systemInfo.getUsageStorage());
        body.put(NPASystemInfo.KEY_FREE_STORAGE, systemInfo.getFreeStorage());
        body.put(NPASystemInfo.KEY_EMULATOR_TYPE, systemInfo.getEmulatorType());
        body.put(NPASystemInfo.KEY_NETWORK_TYPE, systemInfo.getNetworkType());
        // Visibility is read from NPAStateManager at build time, so it reflects the state when the
        // log is built, not when it was requested.
        body.put(NPASystemInfo.KEY_APPSTATE, NPAStateManager.getInstance().getActivityVisibleString());
        // Extras are added only when non-null and stored as the same object, so the shape of that
        // part of the body is up to the caller.
        if (extras != null) {
            body.put(NPASystemInfo.KEY_SYSTEM_INFO_EXTRA, extras);
        }
        super.setLogBody(body);
        return true;
    }

    /**
     * Must be called before createLogBody for the extras to be included.
     */
    public void setExtras(Object extras) {
        this.extras = extras;
    }
}
