package kr.co.callalin.npaccount.setting;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXCollectionsUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * <p>Launcher 환경설정(Option)을 지정합니다.</p>
 *
 * <pre>
 *     <b>NPOptions 객체 생성</b>
 *     <i>빈 객체 생성</i>
 *     NPOptions npOptions = new NPOptions();
 *     <i>로그인 버튼 타입 지정</i>
 *     NPOptions npOptions = new NPOptions(list);
 * </pre>
 */
public class NPOptions {
    /**
     * <p>로그인 타입 목록</p>
     */
    @Nullable
    private List<Integer> defaultLoginTypeList;
    /**
     * <p>Gcid 로그인 대신 Google Sign-in 사용 여부</p>
     */
    private int googleSignInInsteadOfGcidLogin;
    /**
     * <p>NGSM 사용 여부</p>
     */
    private int useNgsm;
    /**
     * <p>Nexon CI 사용 여부</p>
     */
    private int useNexonCI;

    /**
     * <p>변경을 사용하지 않은 NPOptions를 생성합니다.</p>
     */
    public NPOptions(){
        // The cast picks the list constructor over the others. A null list means the login types
        // are left unchanged.
        this((List<Integer>) null);
    }

    /**
     * <p>로그인 버튼의 타입을 런처에 지정합니다.</p>
     *
     * @param defaultLoginTypes    로그인 버튼 설정에 대한 로그인 타입 지정
     */
    public NPOptions(@Nullable List<Integer> defaultLoginTypes) {
        // Options not passed start as NotInitialized, so setOptions leaves them unchanged.
        this(defaultLoginTypes, GoogleSignInInsteadOfGcidLoginOption.NotInitialized, NgsmOption.NotInitialized);
    }

    /**
     * <p>로그인 버튼의 타입과 Google Sign-in 사용 여부, NGSM 사용 여부를 런처에 지정합니다.</p>
     *
     * @param defaultLoginTypes    로그인 버튼 설정에 대한 로그인 타입 지정
     * @param googleSignInInsteadOfGcidLoginOption  {@link GoogleSignInInsteadOfGcidLoginOption} 값
     * @param ngsmOption           {@link NgsmOption} 값
     */
    public NPOptions(@Nullable List<Integer> defaultLoginTypes, int googleSignInInsteadOfGcidLoginOption, int ngsmOption) {
        this(defaultLoginTypes, googleSignInInsteadOfGcidLoginOption, ngsmOption, NexonCIOption.NotInitialized);
    }

    /**
     * <p>로그인 버튼의 타입과 Google Sign-in, NGSM, Nexon CI 사용 여부를 지정합니다.</p>
     *
     * @param defaultLoginTypes    로그인 버튼 설정에 대한 로그인 타입 지정
     * @param googleSignInInsteadOfGcidLoginOption  {@link GoogleSignInInsteadOfGcidLoginOption} 값
     * @param ngsmOption           {@link NgsmOption} 값
     * @param useNexonCIOption     {@link NexonCIOption} 값
     */
    private NPOptions(@Nullable List<Integer> defaultLoginTypes, int googleSignInInsteadOfGcidLoginOption, int ngsmOption, int useNexonCIOption) {
        setLoginTypeList(defaultLoginTypes);
        this.googleSignInInsteadOfGcidLogin = googleSignInInsteadOfGcidLoginOption;
        this.useNgsm = ngsmOption;
        this.useNexonCI = useNexonCIOption;
    }

    /**
     * <p>표시할 로그인 타입을 설정합니다. 기존에 설정된 값을 덮어씌웁니다.</p>
     *
     * @param defaultLoginTypes    설정할 로그인 타입(로그인 버튼)
     */
    public void setLoginTypeList(@Nullable List<Integer> defaultLoginTypes) {
        if (defaultLoginTypes != null) {
            // Stores a copy, so later changes to the caller's list do not reach these options.
            this.defaultLoginTypeList = new ArrayList<>(defaultLoginTypes);
        } else {
            this.defaultLoginTypeList = null;
        }
    }

    /**
     * <p>입력된 로그인 타입(로그인 버튼)을 반환 합니다.</p>
     *
     * @return  독립적으로 선언된 로그인 타입 리스트
     */
    @Nullable
    public List<Integer> getLoginTypeList() {
        // Returns a fresh copy each time. Editing the returned list does not change these options.
        return defaultLoginTypeList == null ? null : new ArrayList<>(defaultLoginTypeList);
    }


    /**
     * <p>Gcid login 대신 Google sign-in 사용 여부를 지정합니다.</p>
     *
     * @param enable  Gcid login 대신 Google sign-in 사용 설정
     */
    public void setGoogleSignInInsteadOfGcidLogin(boolean enable){
        // The boolean setters can only produce Enabled or Disabled, never NotInitialized again.
        this.googleSignInInsteadOfGcidLogin = (enable ? GoogleSignInInsteadOfGcidLoginOption.Enabled : GoogleSignInInsteadOfGcidLoginOption.Disabled);
    }

    /**
     * <p>Gcid login 대신 Google sign-in 사용 여부.<br/>기본 값 : false</p>
     *
     * @return true: 사용, false: 사용하지 않음
     */
    @ExcludeFromDocs
    public boolean isGoogleSignInInsteadOfGcidLogin() {
        return googleSignInInsteadOfGcidLogin == GoogleSignInInsteadOfGcidLoginOption.Enabled;
    }

    /**
     * CI 사용 여부
     */
    public boolean useNexonCI() {
        // Unlike the other getters, this is true for both Enabled and NotInitialized. Only an
        // explicit Disabled turns CI off.
        return useNexonCI != NexonCIOption.Disabled;
    }

    /**
     * <p>Nexon CI 사용 여부를 지정합니다.</p>
     *
     * @param enable    CI값 사용 설정
     */
    public void setUseNexonCI(boolean enable) {
        this.useNexonCI = enable ? NexonCIOption.Enabled : NexonCIOption.Disabled;
    }
    /**
     * <p>NGSM 사용 여부를 지정합니다.</p>
     *
     * @param enable    NGSM 사용 설정
     */
    public void setNgsmEnabled(boolean enable){
        this.useNgsm = (enable ? NgsmOption.Enabled : NgsmOption.Disabled);
    }

    /**
     * NGSM 사용 여부를 반환합니다.<br/>Default : false
     *
     * @return true: 사용, false: 사용하지 않음
     */
    public boolean getNgsmEnabled(){
        // NotInitialized reads as false here.
        return useNgsm == NgsmOption.Enabled;
    }

    /**
     * NGSM 사용 여부를 반환합니다.<br/>Default : NotInitialized
     *
     * @return NPOptions.NgsmOption.X
     */
    int getUseNgsm() {
        return useNgsm;
    }

    /**
     * Gcid login 대신 Google sign-in 사용 여부를 반환합니다.<br/>Default : NotInitialized
     *
     * @return NPOptions.GoogleSignInInsteadOfGcidLoginOption.X
     */
    int getGoogleSignInInsteadOfGcidLogin() {
        return googleSignInInsteadOfGcidLogin;
    }

    /**
     * CI 사용 여부를 반환합니다.  <br/>Default : NotInitialized
     */
    int getUseNexonCI() {
        return useNexonCI;
    }

    /**
     * NPOptions 객체가 같은지 확인한다
     *
     * @param o compare 객체
     * @return 같으면 true, 같지 않으면 false
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NPOptions)) return false;
        NPOptions options = (NPOptions) o;
        // The login lists are compared as sets, with null treated as empty. [1,2], [2,1,1] and
        // [1,2] all compare equal, and null equals [].
        return googleSignInInsteadOfGcidLogin == options.googleSignInInsteadOfGcidLogin &&
                useNgsm == options.useNgsm && useNexonCI == options.useNexonCI &&
                Objects.equals(NXCollectionsUtil.getOrEmptySet(defaultLoginTypeList), NXCollectionsUtil.getOrEmptySet(options.defaultLoginTypeList));
    }

    /**
     * copy 객체를 생성한다
     *
     * @return copy 객체
     */
    NPOptions copy() {
        // The copy keeps the raw three-valued fields, including NotInitialized, and takes its own
        // copy of the list.
        return new NPOptions(defaultLoginTypeList, googleSignInInsteadOfGcidLogin, useNgsm, useNexonCI);
    }

    @NonNull
    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }

    /**
     * An enum with no constants, used only as a namespace for int values.
     */
    public enum NexonCIOption {
        ;

        /**
         * Nexon CI 사용 설정 비활성화
         */
        public static final int Disabled = 0;
        /**
         * Nexon CI 사용 설정 활성화
         */
        public static final int Enabled = 1;
        /**
         * Nexon CI 사용 설정 초기화되지 않음
         */
        public static final int NotInitialized = -1;
    }

    public enum NgsmOption {
        ;

        /**
         * NGSM 사용 설정 비활성화
         */
        public static final int Disabled = 0;
        /**
         * NGSM 사용 설정 활성화
         */
        public static final int Enabled = 1;
        /**
         * NGSM 사용 설정 초기화되지 않음
         */
        public static final int NotInitialized = -1;
    }

    public enum GoogleSignInInsteadOfGcidLoginOption {
        ;

        /**
         * Google sign-in 사용 설정 비활성화
         */
        public static final int Disabled = 0;
        /**
         * Google sign-in 사용 설정 활성화
         */
        public static final int Enabled = 1;
        /**
         * Google sign-in 사용 설정 초기화되지 않음
         */
        public static final int NotInitialized = -1;
    }
}
