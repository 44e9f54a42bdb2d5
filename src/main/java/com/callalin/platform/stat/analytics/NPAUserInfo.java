/*
 * Holds a user's analytics identifiers as public fields and offers three views of them: a map of
 * the values that are present, an emptiness test, and two ways of comparing. Numeric identifiers
 * count as absent when null or zero, and info() leaves out text fields that are null or empty.
 * info() and isEqualUserInfo use the same key strings, so a key taken from the map can be passed
 * back to isEqualUserInfo. isEquals compares two instances field by field.
 */
package com.callalin.platform.stat.analytics;

import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NPAUserInfo{

    /**
     * Session id has no constant; both info() and isEqualUserInfo use the literal "sessionid", so
     * the two must be changed together.
     */
    public static final String KEY_NPSN = "npsn";
    public static final String KEY_GUID = "guid";
    public static final String KEY_NEXONSN = "nexonsn";
    public static final String KEY_NEXONSNTYPE = "nexonsntype";
    public static final String KEY_ACCOUNTNO = "accountno";
    public static final String KEY_ACCOUNTTYPE = "accounttype";
    public static final String KEY_UMK = "umk";
    public static final String KEY_TPATYPE = "tpatype";
    public Long npsn;
    public String guid;
    public Long nexonSn;
    public String nexonSnType;
    public String accountNo;
    public String accountType;
    public String sessionId;
    public String umk;
    public String tpaType;

    public NPAUserInfo() {
    }

    /**
     * Copies all nine fields. The Long and String values are immutable, so the copy can be changed
     * independently.
     */
    public NPAUserInfo(NPAUserInfo userInfo) {
        this.npsn = userInfo.npsn;
        this.guid = userInfo.guid;
        this.nexonSn = userInfo.nexonSn;
        this.nexonSnType = userInfo.nexonSnType;
        this.accountNo = userInfo.accountNo;
        this.accountType = userInfo.accountType;
        this.sessionId = userInfo.sessionId;
        this.umk = userInfo.umk;
        this.tpaType = userInfo.tpaType;
    }

    public Map<String, Object> info() {
        // ConcurrentHashMap throws on null values, so every put below is guarded by a null check
        // first.
        Map<String, Object> userInfo = new ConcurrentHashMap<>();

        // The null test must come first because npsn == 0L unboxes the Long. Zero is treated as no
        // value: an npsn of 0 leaves "npsn" out of the map.
        if (npsn != null && !(npsn == 0L)) {
            userInfo.put(KEY_NPSN, npsn);
        }
        if (guid != null && !guid.isEmpty() ) {
            userInfo.put(KEY_GUID, guid);
        }

        if (sessionId != null && !sessionId.isEmpty()) {
            userInfo.put("sessionid", sessionId);
        }
        if (accountNo != null && !accountNo.isEmpty()) {
            userInfo.put(KEY_ACCOUNTNO, accountNo);
        }
        if (accountType != null && !accountType.isEmpty()) {
            userInfo.put(KEY_ACCOUNTTYPE, accountType);
        }

        if (umk != null && !umk.isEmpty()) {
            userInfo.put(KEY_UMK, umk);
        }

        if (nexonSn != null && !(nexonSn == 0L)) {
            userInfo.put(KEY_NEXONSN, nexonSn);
        }

        if (nexonSnType != null && !nexonSnType.isEmpty()) {
            userInfo.put(KEY_NEXONSNTYPE, nexonSnType);
        }

        if (tpaType != null && !tpaType.isEmpty()) {
            userInfo.put(KEY_TPATYPE, tpaType);
        }

        return userInfo;
    }

    /**
     * Numeric fields count as empty when null or zero. String fields are tested with
     * NPAEmptyUtil.isNull rather than the null-or-empty checks that info() uses.
     */
    public boolean isEmpty() {
        return (npsn == null || npsn == 0L) &&
                (nexonSn == null || nexonSn == 0L) &&
                NPAEmptyUtil.isNull(nexonSnType) &&
                NPAEmptyUtil.isNull(guid) &&
                NPAEmptyUtil.isNull(accountNo) &&
                NPAEmptyUtil.isNull(accountType) &&
                NPAEmptyUtil.isNull(sessionId) &&
                NPAEmptyUtil.isNull(umk) &&
                NPAEmptyUtil.isNull(tpaType);
    }


    /**
     * Matches one field, chosen by its map key, against requestValue using the field's equals, so
     * the argument type must match. With npsn 5, a Long 5 gives true but an Integer 5 gives false.
     * A null key, null value, null field or unknown key gives false.
     */
    public boolean isEqualUserInfo(String key, Object requestValue ){
        boolean isEqual = false;
        if (key == null) {
            return isEqual;
        } else if(requestValue == null){
            return isEqual;
        }

        switch (key) {
            case KEY_NPSN:
                if (npsn != null && npsn.equals(requestValue)) {
                    isEqual = true;
                }
                break;
            case KEY_GUID:
                if (guid != null && guid.equals(requestValue)) {
                    isEqual = true;
                }
                break;

            case KEY_NEXONSN:
                if (nexonSn != null && nexonSn.equals(requestValue)) {
                    isEqual = true;
                }
                break;
            case KEY_NEXONSNTYPE:
                if (nexonSnType != null && nexonSnType.equals(requestValue)) {
                    isEqual = true;
                }
                break;

            case KEY_ACCOUNTNO:
                if (accountNo != null && accountNo.equals(requestValue)) {
                    isEqual = true;
                }
                break;

            case KEY_ACCOUNTTYPE:
                if (accountType != null && accountType.equals(requestValue)) {
                    isEqual = true;
                }
                break;

            case "sessionid":
                if (sessionId != null && sessionId.equals(requestValue)) {
                    isEqual = true;
                }
                break;

            case KEY_UMK:
                if (umk != null && umk.equals(requestValue)) {
                    isEqual = true;
                }
                break;

            case KEY_TPATYPE:
                if (tpaType != null && tpaType.equals(requestValue)) {
                    isEqual = true;
                }
                break;


            default:
                break;
        }
        return isEqual;
    }

    /**
     * A pair of fields agrees when NPAEmptyUtil.isNull(a, b) holds for it, or when this side is
     * not judged null by NPAEmptyUtil.isNull and equals the other side. A null argument gives
     * false.
     */
    public boolean isEquals(NPAUserInfo userInfo){
        if(userInfo == null){
            return false;
        }

        boolean isNpsnEqual = NPAEmptyUtil.isNull(npsn, userInfo.npsn) || ( !NPAEmptyUtil.isNull(npsn) && npsn.equals(userInfo.npsn)) ? true : false;
        boolean isGuidEqual = NPAEmptyUtil.isNull(guid, userInfo.guid) || ( !NPAEmptyUtil.isNull(guid) && guid.equals(userInfo.guid)) ? true : false;
        boolean isNexonSnEqual = NPAEmptyUtil.isNull(nexonSn, userInfo.nexonSn) || ( !NPAEmptyUtil.isNull(nexonSn) && nexonSn.equals(userInfo.nexonSn)) ? true : false;
        boolean isNexonSnTypeEqual = NPAEmptyUtil.isNull(nexonSnType, userInfo.nexonSnType) || ( !NPAEmptyUtil.isNull(nexonSnType) && nexonSnType.equals(userInfo.nexonSnType)) ? true : false;
        boolean isAccountNoEqual = NPAEmptyUtil.isNull(accountNo, userInfo.accountNo) || ( !NPAEmptyUtil.isNull(accountNo) && accountNo.equals(userInfo.accountNo)) ? true : false;
        boolean isAccountTypeEqual = NPAEmptyUtil.isNull(accountType, userInfo.accountType) || ( !NPAEmptyUtil.isNull(accountType) && accountType.equals(userInfo.accountType)) ? true : false;
        boolean isSessionIdEqual = NPAEmptyUtil.isNull(sessionId, userInfo.sessionId) || ( !NPAEmptyUtil.isNull(sessionId) && sessionId.equals(userInfo.sessionId)) ? true : false;
        boolean isUmkEqual = NPAEmptyUtil.isNull(umk, userInfo.umk) || ( !NPAEmptyUtil.isNull(umk) && umk.equals(userInfo.umk)) ? true : false;
        boolean isTpaTypeEqual = NPAEmptyUtil.isNull(tpaType, userInfo.tpaType) || ( !NPAEmptyUtil.isNull(tpaType) && tpaType.equals(userInfo.tpaType)) ? true : false;

        // The two-line ternary is an AND of all nine flags. It returns false if any of the first
        // five is false, otherwise false if any of the last four is false, and true only when
        // every field agrees.
        return  !isNpsnEqual || !isGuidEqual || !isNexonSnEqual || !isNexonSnTypeEqual || !isAccountNoEqual ? false:
                !isAccountTypeEqual || !isSessionIdEqual || !isUmkEqual || !isTpaTypeEqual ? false : true;
    }


}
