/*
 * Turns a log object into a string and hands it to one registered observer. Before sending, it
 * adds the time-sync flag, a country name and a creation time. The lazily created singleton needs
 * setObserver called first. Any failure, including a missing observer, is caught and logged, and
 * that log is dropped.
 */
package com.callalin.platform.stat.analytics.delivery;

import com.callalin.platform.stat.analytics.log.NPALog;
import com.callalin.platform.stat.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.Map;

public class NPADeliveryManager {
    private static NPADeliveryManager INSTANCE;
    private NPADeliveryObserver observer;

    public static NPADeliveryManager getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new NPADeliveryManager();
        }
        return INSTANCE;
    }

    public NPADeliveryObserver getObserver() {
        return observer;
    }

    public void setObserver(NPADeliveryObserver observer) {
        this.observer = observer;
    }

    /**
     * The three keys are written into the map that getLog returns and replace any entries with the
     * same names. Example: a currentTimestamp of 1,000,000 with a timeDiff of 2,000 formats
     * 1,002,000 as createdate.
     */
    public void deliveryNXLog(long currentTimestamp, NPALog npaLog, boolean timeSync, long timeDiff, String countryName) {
        Map<String, Object> logMap;
        String log;
        try {
            logMap = npaLog.getLog();
            logMap.put("timesync", timeSync);
            logMap.put("countryname", countryName);
            logMap.put("createdate", NPAConvertUtil.convertToTimeString(currentTimestamp + timeDiff));
            log = NPAConvertUtil.convertMapToString(logMap);
            observer.onDeliver(log);
        } catch (Exception e) {
            NPALogger.e("Got an Error when nxlog serialize. stack : " + e);
        }
    }
}
