/*
 * Keeps one shared store of periodic user-info key/value data, plus a flag that decides whether
 * that data is reported. A caller installs the map with setPeriodicInfoUserData and can then add
 * entries with putInfoUserData. makeUpInfoUser returns the stored map with the device code name
 * from NPALogInfo added, but only while the flag is set and the map has entries.
 * clearPeriodicInfoUser empties the map but keeps the keys listed in listOfClearExceptions.
 */
package com.callalin.platform.stat.analytics.feature.infouser;

import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NPAInfoUser
{
    /**
     * Created lazily on the first getInstance call, then returned to every later caller.
     */
    private static NPAInfoUser instance = null;

    //Scheduled Info_User Log data flag
    private boolean scheduledInfoUserFlag;

    //Scheduled Info_User Log data
    private Map<String, Object> periodicInfoUserData;

    /**
     * Keys whose entries survive clearPeriodicInfoUser, matched by exact key string.
     */
    private String[] listOfClearExceptions = {"toyserviceid"};
    /**
     * Scratch map that holds the preserved entries while the main map is emptied.
     */
    private Map<String, Object> exceptionValues = new HashMap<>();


    private NPAInfoUser() {	}

    public static NPAInfoUser getInstance()
    {
        if (instance == null) {
            instance = new NPAInfoUser();
        }
        return instance;
    }

    public boolean isScheduledInfoUserFlag() {
        return scheduledInfoUserFlag;
    }

    public void setScheduledInfoUserFlag(boolean scheduledInfoUserFlag) {
        this.scheduledInfoUserFlag = scheduledInfoUserFlag;
    }

    /**
     * Returns null while the flag is off, even if data is stored; otherwise it may still return
     * null when no map has been set.
     */
    public Map<String, Object> makeUpInfoUser() {
        if(!isScheduledInfoUserFlag()) {
            return null;
        }
        
        return addDefaultInfoUserData(getPeriodicInfoUserData());
    }

    /**
     * Adds to the map it is given and returns that same map. A null or empty map comes back
     * unchanged without a devicecodename entry, and an existing devicecodename value is
     * overwritten.
     */
    public Map<String, Object> addDefaultInfoUserData(Map<String, Object> periodicInfoUser) {
        if (periodicInfoUser == null || periodicInfoUser.isEmpty()) {
            return periodicInfoUser;
        }

        periodicInfoUser.put("devicecodename", NPALogInfo.getInstance().getDeviceCodeName());

        return periodicInfoUser;
    }

    public Map<String, Object> getPeriodicInfoUserData() {
        return periodicInfoUserData;
    }

    public void setPeriodicInfoUserData(Map<String, Object> periodicInfoUserData) {
        this.periodicInfoUserData = periodicInfoUserData;
    }

    /**
     * The map must first be set with setPeriodicInfoUserData, since this writes straight into it.
     */
    public void putInfoUserData(String key, Object value) {
        periodicInfoUserData.put(key, value);
    }

    public void clearPeriodicInfoUser() {
        if(periodicInfoUserData == null) {
            return;
        }

        // Emptied first so preserved values from an earlier clear are not carried over.
        exceptionValues.clear();
        Set<String> keyList = periodicInfoUserData.keySet();
        for(String test : listOfClearExceptions) {
            if(keyList.contains(test)) {
                Object value = periodicInfoUserData.get(test);
                exceptionValues.put(test, value);
            }
        }
        // For example, {toyserviceid=7, age=3} becomes {toyserviceid=7}; a preserved key mapped to
        // null stays mapped to null.
        periodicInfoUserData.clear();
        periodicInfoUserData.putAll(exceptionValues);

        NPALogger.i("Clear Info User Data!");

    }

    public boolean isEmptyInfoUserData() {
        return periodicInfoUserData == null || periodicInfoUserData.isEmpty();
    }
}
