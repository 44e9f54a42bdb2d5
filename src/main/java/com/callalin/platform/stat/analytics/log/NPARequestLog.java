package com.callalin.platform.stat.analytics.log;

import java.util.Map;

/**
 * A request posted to the handler thread rather than a log to send: a key and value for the
 * common fields, request data such as a new sender period, or a scheduler start.
 */
public class NPARequestLog extends NPALog {

    private String key;
    /**
     * The value is untyped and is passed on as given for its key.
     */
    private Object value;
    /**
     * The map is kept by reference, so the handler reads whatever it holds when it runs.
     */
    private Map<String, Object> requestData;
    /**
     * False unless set, so a request does not start the scheduler by default.
     */
    private boolean firstStartScheduler;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Map<String, Object> getRequestData() {
        return requestData;
    }

    public void setRequestData(Map<String, Object> requestData) {
        this.requestData = requestData;
    }

    public boolean isFirstStartScheduler() {
        return firstStartScheduler;
    }

    public void setFirstStartScheduler(boolean firstStartScheduler) {
        this.firstStartScheduler = firstStartScheduler;
    }
}
