/*
 * Builds a POST request that sends a pushed message's identifying fields, together with the chosen
 * button's index and name, as a JSON body to a URL the caller supplies. The constructor sets the
 * method, URL, a JSON content-type header and the body bytes, and names NXToyResult as the type
 * the response is parsed into.
 */
package com.callalin.core.push.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 푸시 메시지의 버튼 정보를 지정된 URL로 전송하는 요청 객체입니다.
 */
@Deprecated
public class NXPToyUpstreamRequest extends NXToyRequest {
    private static final String CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type";
    private static final String CONTENT_TYPE_HEADER_FIELD_VALUE = "application/json";

    /**
     * 생성자
     *
     * @param url        요청 URL
     * @param buttonInfo 버튼 정보
     * @param message    메시지
     */
    public NXPToyUpstreamRequest(String url, Map<String, String> buttonInfo, Map<String, String> message) {
        super.setMethod(NXToyRequestMethod.POST);
        // The given url is the whole target, so no path is appended to it.
        super.setHttpURLWithoutPath(url);

        Map<String, String> header = new ArrayMap<>();
        header.put(CONTENT_TYPE_HEADER_FIELD_NAME, CONTENT_TYPE_HEADER_FIELD_VALUE);
        super.putMessageHeader(header);

        // Each value is copied by key, so a key missing from message or buttonInfo becomes a null
        // entry rather than being skipped; "meta" is read from the "metaString" key.
        Map<String, String> messageBody = new HashMap<>();
        messageBody.put("npsn", message.get("npsn"));
        messageBody.put("token", message.get("token"));
        messageBody.put("meta", message.get("metaString"));
        messageBody.put("timestamp", message.get("timestamp"));
        messageBody.put("index", buttonInfo.get("index"));
        messageBody.put("name", buttonInfo.get("name"));

        // getBytes() with no argument encodes with the platform default charset.
        super.setMessageBody(NXJsonUtil.toJsonString(messageBody).getBytes());

        super.setResultClass(NXToyResult.class);
    }
}
