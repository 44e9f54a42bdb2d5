/*
 * Holds client-side values for analytics as public fields and turns them into a key/value map.
 * info() builds a new HashMap on each call, uses lower-case keys, and leaves out any field that
 * NPAEmptyUtil.isNullOrEmpty rejects. regionDomain, toyVersion and customConfig never reach that
 * map; regionDomain is read through its own trimming getter instead.
 */
package com.callalin.platform.stat.analytics;

import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * ClientInfo 정보를 가지고 map 형태로 변환해주는 클래스
 */
public class NPAGameClientInfo {
    public String serviceId;
    public String sessionId;
    public String mid;
    public String accountNo;
    public String accountType;
    public String regionDomain;
    public String nxlogVersion;      //버전 - nxlog
    public String toyVersion;       //버전 - toy
    public String countryName;
    public String appLocale;
    public Map<String, Object> customConfig;

    public NPAGameClientInfo() {
    }

    /**
     * Copies each field. customConfig gets its own HashMap, so adding or removing keys on one
     * instance does not affect the other, though the values inside are shared. A null customConfig
     * stays null.
     */
    public NPAGameClientInfo(NPAGameClientInfo gameClientInfo) {
        this.serviceId = gameClientInfo.serviceId;
        this.mid = gameClientInfo.mid;
        this.accountNo = gameClientInfo.accountNo;
        this.accountType = gameClientInfo.accountType;
        this.sessionId = gameClientInfo.sessionId;
        this.regionDomain = gameClientInfo.regionDomain;
        this.nxlogVersion = gameClientInfo.nxlogVersion;
        this.countryName = gameClientInfo.countryName;
        this.appLocale = gameClientInfo.appLocale;
        this.toyVersion = gameClientInfo.toyVersion;
        if (gameClientInfo.customConfig != null) {
            this.customConfig = new HashMap<>(gameClientInfo.customConfig);
        }
    }

    public Map<String, Object> info() {
        Map<String, Object> userInfo = new HashMap<>();

        // Only serviceId is trimmed, and a value made only of whitespace is dropped after
        // trimming: " abc " is stored as "abc", while "   " is not stored. Every other field goes
        // in unchanged.
        if (!NPAEmptyUtil.isNullOrEmpty(serviceId)) {
            String trimmedServiceId = serviceId.trim();
            if (!trimmedServiceId.isEmpty()) {
                userInfo.put("serviceid", trimmedServiceId);
            }
        }
        if (!NPAEmptyUtil.isNullOrEmpty(sessionId)) {
            userInfo.put("sessionid", sessionId);
        }
        if (!NPAEmptyUtil.isNullOrEmpty(mid)) {
            userInfo.put("mid", mid);
        }
        if (!NPAEmptyUtil.isNullOrEmpty(accountNo)) {
            userInfo.put("accountno", accountNo);
        }
        if (!NPAEmptyUtil.isNullOrEmpty(accountType)) {
            userInfo.put("accounttype", accountType);
        }
        if (!NPAEmptyUtil.isNullOrEmpty(nxlogVersion)) {
            // nxlogVersion is sent under the plain key "version".
            userInfo.put("version", nxlogVersion);
        }
        if (!NPAEmptyUtil.isNullOrEmpty(appLocale)) {
            userInfo.put("applocale", appLocale);
        }
        if (!NPAEmptyUtil.isNullOrEmpty(countryName)) {
            userInfo.put("countryname", countryName);
        }

        return userInfo;
    }

    /**
     * Trims the value and writes it back into the field, so calling this changes the object. A
     * value that NPAEmptyUtil.isNullOrEmpty rejects is returned as it is.
     */
    public String getRegionDomain() {
        if (!NPAEmptyUtil.isNullOrEmpty(regionDomain)) {
            regionDomain = regionDomain.trim();
        }
        return regionDomain;
    }

}
