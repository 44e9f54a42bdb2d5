package kr.co.callalin.npaccount.auth.result.model;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 *  EVE SDK를 위한 JSON 데이터를 파싱합니다.
 */
public class NXPToyEve extends NXClassInfo {

    /**
     * 도메인 정보 info
     */
    public String domain;

    /**
     * api 서버 url
     */
    @SerializedName("g-api")
    public String gapi;
}
