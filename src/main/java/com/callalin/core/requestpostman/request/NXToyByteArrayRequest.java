/*
 * Adapts Volley's Request to raw bytes: the response body is passed on unparsed, with cache
 * headers taken from the response, and delivered to the listener given at construction, while the
 * body content type follows the request's own Content-Type header.
 */
package com.callalin.core.requestpostman.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * The Volley request that carries an NXToyRequest: raw bytes out, raw bytes back.
 */
public class NXToyByteArrayRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> listener;

    public NXToyByteArrayRequest(int method, String url, Response.Listener<byte[]> listener,
                                 Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // A response without data becomes an empty array, so the listener gets an empty array
        // rather than null.
        return Response.success(response.data != null ? response.data : new byte[0],
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // With no listener, the response is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public String getBodyContentType() {
        String contentType = null;
        try {
            // Volley's getHeaders may throw AuthFailureError, so any failure falls back to JSON; a
            // Bolt request's octet-stream header is returned as is.
            contentType = getHeaders().get("Content-Type");
        } catch (Exception ignored) {
            // the default below
        }
        return contentType != null ? contentType : "application/json; charset=UTF-8";
    }
}
