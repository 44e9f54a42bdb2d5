package com.callalin.core.requestpostman.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A message the postman sends: method, URL (the base URL of the request's server, from the settings,
 * plus the paths the request adds), headers, body and the result class its answer is read into.
 */
public class NXToyRequest {
    private NXToyRequestMethod method = NXToyRequestMethod.GET;
    private String httpURL;
    private final Map<String, String> messageHeader = new HashMap<>();
    /**
     * Never null, because setMessageBody turns null into an empty array.
     */
    private byte[] messageBody = new byte[0];
    /**
     * Answers are read into the base result unless a request sets its own class.
     */
    private Class<? extends NXToyResult> resultClass = NXToyResult.class;
    private RequestHeaderDecorator requestHeaderDecorator;

    /**
     * The server whose base URL addPathToHttpURL starts from; none for a request that sets its
     * whole URL.
     */
    @Nullable
    protected NXPApplicationConfigInterface.ServerType getServerType() {
        return null;
    }

    public NXToyRequestMethod getMethod() {
        return method;
    }

    public void setMethod(NXToyRequestMethod method) {
        this.method = method;
    }

    public String getHttpURL() {
        return httpURL;
    }

    public void setHttpURLWithoutPath(String url) {
        this.httpURL = url;
    }

    /**
     * The first call fixes the base: any URL set by setHttpURLWithoutPath, else the server's URL,
     * else "". Every call then appends, so base B with "/a" then "/b" gives B + "/a/b".
     */
    public void addPathToHttpURL(String path) {
        if (httpURL == null) {
            NXPApplicationConfigInterface.ServerType serverType = getServerType();
            httpURL = serverType != null
                    ? NXPApplicationConfigManager.getInstance().getServerURL(serverType)
                    : "";
        }
        httpURL = httpURL + path;
    }

    public void putMessageHeader(@Nullable Map<String, String> header) {
        if (header != null) {
            // A later value replaces an earlier one for the same key, which updateNpToken relies
            // on.
            messageHeader.putAll(header);
        }
    }

    /**
     * The request's headers with the postman's common headers added.
     */
    @NonNull
    public Map<String, String> getMessageHeader() {
        // The decorator gets a copy, so it cannot change the stored headers. Headers added later
        // still appear on the next call.
        Map<String, String> headers = new HashMap<>(messageHeader);
        return requestHeaderDecorator != null ? requestHeaderDecorator.decorate(headers) : headers;
    }

    public void setRequestHeaderDecorator(RequestHeaderDecorator requestHeaderDecorator) {
        this.requestHeaderDecorator = requestHeaderDecorator;
    }

    public byte[] getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(byte[] messageBody) {
        this.messageBody = messageBody != null ? messageBody : new byte[0];
    }

    /**
     * The body as JSON.
     */
    protected void setMessageBody(Map<String, Object> bodyArgs) {
        // Subclasses override this to change the body encoding, and calls from their constructors
        // reach the override.
        setMessageBody(NXJsonUtil.toJsonString(bodyArgs).getBytes(StandardCharsets.UTF_8));
    }

    public Class<? extends NXToyResult> getResultClass() {
        return resultClass;
    }

    public void setResultClass(Class<? extends NXToyResult> resultClass) {
        this.resultClass = resultClass;
    }
}
