package com.callalin.core.requestpostman.request;

import java.util.Map;

/**
 * Adds the headers every request carries (the postman sets one on each request it sends).
 */
public interface RequestHeaderDecorator {
    /**
     * Receives a fresh copy of the request's headers. Its return value is what getMessageHeader
     * returns.
     */
    Map<String, String> decorate(Map<String, String> headers);
}
