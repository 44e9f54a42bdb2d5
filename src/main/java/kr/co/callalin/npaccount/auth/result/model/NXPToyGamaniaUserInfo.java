/*
 * Carries a user name and a beanfun-binding int flag as NXClassInfo result data.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXPToyGamaniaUserInfo extends NXClassInfo {

    public String userName;

    /**
     * 빈펀과 계정연동 여부
     */
    public int isBindBeanfun;
}
