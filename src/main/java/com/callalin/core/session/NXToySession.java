/*
 * Holds one login session's account identifiers, tokens and profile data. Only code in
 * com.callalin.core.session can fill it, through package-private setters, while any caller reads
 * it through public getters. Gson sees the non-transient fields but skips the transient ones: the
 * session token and the Gamania, NJ and Arena user info. copy() and toString() still carry those
 * transient fields. copy() gives an independent session for most fields, and copyWith() builds on
 * it to swap only the nptoken. Equality and hashing depend on userId alone.
 */
package com.callalin.core.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kr.co.callalin.npaccount.auth.result.internal.model.ArenaUserInfo;
import kr.co.callalin.npaccount.auth.result.internal.model.NJUserInfo;

public class NXToySession {
    @SerializedName("userId")
    private String userId;

    private String nptoken;
    private String umKey;
    private String emailAccountId;
    private String externalAuthId;
    private String externalAuthToken;
    private String npacode;
    private String name;
    private String emailId;
    private List<NXToyTerm> loginTermsList;
    private long nexonSn;
    /**
     * Starts at -1, not 0, so a session whose level was never set reads -1 from getNexonAuthLevel.
     */
    private int nexonAuthLevel = -1;
    private String nexonNickName;
    private String maskedEmailId;
    private String displayName;
    private long memberSNForAutoSignIn;

    /**
     * A fresh session reports the not-logged-in login type until setType runs.
     */
    private int type = NXToyLoginType.LoginTypeNotLogined.getValue();

    /**
     * Gson and Java serialization both skip a transient field, so a session rebuilt from JSON has
     * no session token, though copy() carries it over by hand.
     */
    private transient String sessionToken;

    /**
     * The same transient rule holds for these three; isBindBeanfun and getGamaniaUserName read
     * this map by key.
     */
    private transient Map<String, Object> gamaniaUserInfo;
    private transient NJUserInfo njUserInfo;
    private transient ArenaUserInfo arenaUserInfo;

    /**
     * 로그인 결과 타입
     */
    private NXPSignInResultType signInResultType = NXPSignInResultType.Login;

    @Deprecated
    private String serviceId;

    @Deprecated
    private String gpgId;

    @Deprecated
    private String gcId;

    @Deprecated
    private String agcId;

    @SerializedName("npsn")
    @Deprecated
    private long npsn;

    /**
     * copy() sets neither temp map, so a copied session holds null for both.
     */
    @Deprecated
    private Map<String, Object> tempUserLoginInfo;

    @Deprecated
    private Map<Long, Map<String, Object>> tempUserLoginInfoForNpsn;

    public String getUserId() {
        return userId;
    }

    public String getNptoken() {
        return nptoken;
    }

    /**
     * Unlike getUserId and getNptoken, this getter and the next three turn null into an empty
     * string, so they never return null.
     */
    public String getUMKey() {
        return umKey == null ? "" : umKey;
    }

    public String getExternalAuthId() {
        return externalAuthId == null ? "" : externalAuthId;
    }

    public String getExternalAuthToken() {
        return externalAuthToken == null ? "" : externalAuthToken;
    }

    public String getNpaCode() {
        return npacode == null ? "" : npacode;
    }

    public int getType() {
        return type;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getName() {
        return name;
    }

    public List<NXToyTerm> getLoginTermsList() {
        return loginTermsList;
    }

    public long getNexonSn() {
        return nexonSn;
    }

    public int getNexonAuthLevel() {
        return nexonAuthLevel;
    }

    public String getNexonNickName() {
        return nexonNickName;
    }

    /**
     * Every setter here is package-private: code outside the session package can only read a
     * session, never change it.
     */
    void setNexonNickName(String nexonNickName) {
        this.nexonNickName = nexonNickName;
    }

    public String getMaskedEmailId() {
        return maskedEmailId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getMemberSNForAutoSignIn() {
        return memberSNForAutoSignIn;
    }

    /**
     * @return 해당 로그인 세션에 대한 토큰
     */
    @Nullable
    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * 로그인 결과 타입을 획득한다.
     * @return 로그인 결과 타입. 설정되지 않았으면 Login.
     */
    @NonNull
    public NXPSignInResultType getSignInResultType() {
        // The setter accepts null, so the getter falls back to Login, which is also the field's
        // initial value, to keep its @NonNull promise.
        return signInResultType == null
                ? NXPSignInResultType.Login
                : signInResultType;
    }

    public boolean isBindBeanfun() {
        if (gamaniaUserInfo == null) {
            return false;
        }

        // Returns true only when the stored value is an Integer equal to 1. A Long 1 or a Double
        // 1.0 never equals Integer 1, so either gives false, as do a missing key and a null map.
        return gamaniaUserInfo.containsKey("isBindBeanfun") == true
                && Integer.valueOf(1).equals(gamaniaUserInfo.get("isBindBeanfun"));
    }

    public String getGamaniaUserName() {
        if (gamaniaUserInfo == null) {
            return "";
        }

        // The cast throws ClassCastException if the stored value is not a String. A key that is
        // present but holds null yields null, not an empty string.
        return gamaniaUserInfo.containsKey("userName") == true
                ? (String)gamaniaUserInfo.get("userName")
                : "";
    }

    /**
     * NJ 사용자 정보를 획득
     * @return NJ 사용자 정보
     */
    @Nullable
    public NJUserInfo getNjUserInfo() {
        return njUserInfo;
    }

    /**
     * 아레나 사용자 정보를 획득
     * @return 아레나 사용자 정보
     */
    @Nullable
    public ArenaUserInfo getArenaUserInfo() {
        return arenaUserInfo;
    }

    void setNPToken(String NPToken) {
        this.nptoken = NPToken;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    void setUMKey(String UMKey) {
        this.umKey = UMKey;
    }

    void setType(int type) {
        this.type = type;
    }

    void setExternalAuthId(String externalAuthId) {
        this.externalAuthId = externalAuthId;
    }

    void setExternalAuthToken(String externalAuthToken) {
        this.externalAuthToken = externalAuthToken;
    }

    void setNpaCode(String npaCode) {
        this.npacode = npaCode;
    }

    void setName(String name) {
        this.name = name;
    }

    void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    void setLoginTermsList(List<NXToyTerm> loginTermsList) {
        this.loginTermsList = loginTermsList;
    }

    void setNexonSn(long nexonSn) {
        this.nexonSn = nexonSn;
    }

    void setNexonAuthLevel(int nexonAuthLevel) {
        this.nexonAuthLevel = nexonAuthLevel;
    }

    void setMaskedEmailId(String maskedEmailId) {
        this.maskedEmailId = maskedEmailId;
    }

    void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    void setMemberSNForAutoSignIn(long memberSNForAutoSignIn) {
        this.memberSNForAutoSignIn = memberSNForAutoSignIn;
    }

    void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    void setSignInResultType(NXPSignInResultType signInResultType) {
        this.signInResultType = signInResultType;
    }

    void setGamaniaUserInfo(Map<String, Object> gamaniaUserInfo) {
        this.gamaniaUserInfo = gamaniaUserInfo;
    }
    void setNJUserInfo(NJUserInfo njUserInfo) {
        this.njUserInfo = njUserInfo;
    }

    void setArenaUserInfo(ArenaUserInfo arenaUserInfo) {
        this.arenaUserInfo = arenaUserInfo;
    }

    /**
     * The no-arg constructor leaves every field at its initializer; copy() starts from this state
     * and fills in the fields it copies.
     */
    public NXToySession() {

    }

    /**
     * Fields are assigned one by one. A field added to the class stays at its default in the copy
     * unless a line is added here too.
     */
    public NXToySession copy() {
        NXToySession newSession = new NXToySession();
        newSession.npsn = this.npsn;
        newSession.userId = this.userId;
        newSession.nptoken = this.nptoken;
        newSession.serviceId = this.serviceId;
        newSession.umKey = this.umKey;
        newSession.emailAccountId = this.emailAccountId;
        newSession.type = this.type;
        newSession.externalAuthId = this.externalAuthId;
        newSession.externalAuthToken = this.externalAuthToken;
        newSession.npacode = this.npacode;
        newSession.gcId = this.gcId;
        newSession.gpgId = this.gpgId;
        newSession.agcId = this.agcId;
        newSession.name = this.name;
        newSession.emailId = this.emailId;
        // A null list stays null. Otherwise only what NXToyTerm writes to JSON survives, and edits
        // to one session's terms never reach the other's.
        if(this.loginTermsList != null) {
            // JSON 왕복으로 깊은 복사
            newSession.loginTermsList = (List<NXToyTerm>)NXJsonUtil.fromObject(NXJsonUtil.toJsonString(this.loginTermsList),
                    new TypeToken<List<NXToyTerm>>() {}.getType());
        }
        newSession.nexonSn = this.nexonSn;
        newSession.nexonAuthLevel = this.nexonAuthLevel;
        newSession.nexonNickName = this.nexonNickName;
        newSession.maskedEmailId = this.maskedEmailId;
        newSession.displayName = this.displayName;
        newSession.memberSNForAutoSignIn = this.memberSNForAutoSignIn;

        // Strings and enum constants are immutable, so sharing these references keeps the copies
        // independent.
        newSession.sessionToken = this.sessionToken;
        newSession.signInResultType = this.signInResultType;

        if (this.gamaniaUserInfo != null) {
            // Copied into a new map, so the copy gets its own map; values keep their original
            // types.
            newSession.gamaniaUserInfo = new HashMap<>(this.gamaniaUserInfo);
        }
        // Unlike the Gamania map, njUserInfo and arenaUserInfo are shared by reference, so a
        // change made through either session shows in both. The null checks change nothing,
        // because the copy's fields already start null.
        if (this.njUserInfo != null) {
            newSession.njUserInfo = this.njUserInfo;
        }

        if (this.arenaUserInfo != null) {
            newSession.arenaUserInfo = this.arenaUserInfo;
        }

        return newSession;
    }

    @NonNull
    public NXToySession copyWith(String token) {
        // The source session is untouched. Only nptoken differs in the result; sessionToken and
        // every other copied field stay as they were.
        NXToySession session = copy();
        session.nptoken = token;
        return session;
    }

    @NonNull
    @Override
    public String toString() {
        // Fields are added by hand. name, displayName, nexonNickName, externalAuthToken and the
        // deprecated fields are left out. The transient fields that Gson skips on the session
        // itself are written through this map.
        final Map<String, Object> map = new HashMap<>();

        map.put("userId", userId);
        map.put("nptoken", nptoken);
        map.put("umKey", umKey);
        // emailAccountId and emailId pass through NXStringUtil.getMaskedEmail before being
        // written; maskedEmailId is written as stored.
        map.put("emailAccountId", NXStringUtil.getMaskedEmail(emailAccountId));
        map.put("type", type);
        map.put("externalAuthId", externalAuthId);
        map.put("npacode", npacode);
        map.put("emailId", NXStringUtil.getMaskedEmail(emailId));
        map.put("loginTermsList", loginTermsList);
        map.put("nexonSn", nexonSn);
        map.put("nexonAuthLevel", nexonAuthLevel);
        map.put("maskedEmailId", maskedEmailId);
        map.put("memberSNForAutoSignIn", memberSNForAutoSignIn);
        map.put("sessionToken", sessionToken);
        map.put("signInResultType", signInResultType);
        map.put("gamaniaUserInfo", gamaniaUserInfo);
        map.put("njUserInfo", njUserInfo);
        map.put("arenaUserInfo", arenaUserInfo);

        return NXJsonUtil.toJsonString(map);
    }

    @Override
    public boolean equals(Object obj) {
        // The same instance counts as equal even when its userId is empty, because this check runs
        // before the userId test.
        if (this == obj) {
            return true;
        } else if (obj instanceof NXToySession == false) {
            return false;
        }

        NXToySession session = (NXToySession)obj;
        String userId = NXStringUtil.getOrEmpty(this.getUserId());
        String compareUserId = NXStringUtil.getOrEmpty(session.getUserId());
        // Two sessions are equal only when both user IDs are non-empty and match. For example, two
        // distinct sessions whose userId is "" compare unequal. Two sessions with userId "u1"
        // compare equal whatever their tokens, types or profile data.
        return !(userId.isEmpty() || compareUserId.isEmpty() || userId.equals(compareUserId) != true);
    }

    @Override
    public int hashCode() {
        // Hashes only userId, the one field equals compares, so sessions that are equal always
        // share a hash code.
        return Objects.hash(userId);
    }
}
