package com.callalin.core.requestpostman.constants;

import com.android.volley.Request;

/**
 * HTTP method of a request; the value is Volley's method number.
 */
public enum NXToyRequestMethod {
    /**
     * Each value must be one of Volley's Request.Method numbers.
     */
    GET(Request.Method.GET),
    POST(Request.Method.POST),
    PUT(Request.Method.PUT),
    DELETE(Request.Method.DELETE);

    private final int value;

    NXToyRequestMethod(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
