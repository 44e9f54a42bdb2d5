/*
 * Bridges the verification web page to native code under the JavaScript name ToyNative. The page
 * calls successInsignService or failInsignService with a Base64 string that holds JSON. That
 * JSON's parameter object carries a callback function name and a result object. Each entry point
 * first acknowledges the page by calling that function with a Base64-encoded JSON response of code
 * 0 and empty texts. It then reads the result and forwards it to
 * InsignIdentityVerificationInterfaceCallback. Helpers that find no JSON object return an empty
 * string, which makes the later steps skip their work.
 */
package com.callalin.platform.ui.auth.iiv;

import android.app.Activity;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface;

import java.util.HashMap;
import java.util.Map;

public class NUIInsignIdentityVerificationInterface implements NUIWebJavascriptInterface {
    private static final String NAME = "ToyNative";
    private static final String FEATURE_TYPE = "featureType";
    private static final String PARAMETER = "parameter";
    private static final String CALLBACK = "callback";
    private static final String RESULT = "result";

    /**
     * Dialog whose WebView hosts the page; it is used only to run the acknowledgement script.
     */
    private final NUIWebDialog webDialog;

    public interface InsignIdentityVerificationInterfaceCallback {
        void onSuccess(final String iivKey);
        void onFail(final int errorCode, final String errorText, final String errorDetail);
    }

    public InsignIdentityVerificationInterfaceCallback interfaceCallback;

    public NUIInsignIdentityVerificationInterface(
        @NonNull final Activity activity,
        @NonNull final NUIWebDialog webDialog,
        @NonNull final InsignIdentityVerificationInterfaceCallback interfaceCallback
    ) {
        this.webDialog = webDialog;
        this.interfaceCallback = interfaceCallback;
    }

    @NonNull
    private Map<String, Object> createResponse(final int errorCode, @NonNull final String errorText, @NonNull final String errorDetail) {
        Map<String, Object> response = new HashMap<>();
        response.put("errorCode", errorCode);
        response.put("errorText", errorText);
        response.put("errorDetail", errorDetail);
        return response;
    }

    @NonNull
    private String makeJavaScript(final String callback, final String parameter) {
        if (NXStringUtil.isNullOrEmpty(callback)) {
            return "";
        }

        return "javascript:" + callback + "('" + NXStringUtil.base64EncodeStr(parameter, Base64.NO_WRAP) + "');";
    }

    /**
     * Decodes the Base64 input, parses it as a JSON object and re-serializes its parameter member
     * as JSON text; when the input is not a JSON object the result is empty, and the callback and
     * result helpers then return empty as well.
     */
    private String getParameterString(final String data) {
        final String decodedData = NXStringUtil.base64DecodeStr(data, Base64.NO_WRAP);
        ToyLog.dd("[IIV] parseJavaScriptData. decodedData: " + decodedData);
        final JsonObject decodedJsonObject = NXJsonUtil.fromJsonString(decodedData);
        if (decodedJsonObject == null) {
            return "";
        }
        final String parameter = NXJsonUtil.toDefaultJsonString(decodedJsonObject.get(PARAMETER));
        return parameter;
    }

    /**
     * Returns result as JSON text, which the entry points parse again into an object.
     */
    private String getResultString(final String parameterString) {
        final JsonObject parameter = NXJsonUtil.fromJsonString(parameterString);
        if (parameter == null) {
            return "";
        }
        final String result = NXJsonUtil.toDefaultJsonString(parameter.get(RESULT));
        return result;
    }

    private String getFeatureType(final String data) {
        final JsonObject parameter = NXJsonUtil.fromJsonString(getParameterString(data));
        if (parameter == null) {
            return "";
        }
        final String featureType = NXJsonUtil.getStringFromJsonObject(parameter, FEATURE_TYPE);
        return featureType;
    }

    private String getCallbackString(final String parameterString) {
        final JsonObject parameter = NXJsonUtil.fromJsonString(parameterString);
        if (parameter == null) {
            return "";
        }
        final String callback = NXJsonUtil.getStringFromJsonObject(parameter, CALLBACK);
        return callback;
    }

    @JavascriptInterface
    public void successInsignService(final String data) {
        ToyLog.dd("[IIV] onComplete");
        final String parameterString = getParameterString(data);
        final String callback = getCallbackString(parameterString);

        // The acknowledgement is sent only when the page named a callback, and always before the
        // native callback runs.
        if (NXStringUtil.isNotEmpty(callback)) {
            final String callbackJavascript = makeJavaScript(callback, NXJsonUtil.toJsonString(createResponse(0, "", "")));
            webDialog.evaluateJavascript(callbackJavascript);
        }

        // If result is not a JSON object, nothing reaches the native side, so no dispatch runs and
        // the dialog stays open.
        JsonObject result = NXJsonUtil.fromJsonString(getResultString(parameterString));
        if (result != null) {
            final String iivKey = NXJsonUtil.getStringFromJsonObject(result, "iivKey");
            interfaceCallback.onSuccess(iivKey);
        }
    }

    @JavascriptInterface
    public void failInsignService(final String data) {
        ToyLog.d("[IIV] Fail");
        final String parameterString = getParameterString(data);
        final String callback = getCallbackString(parameterString);

        if (NXStringUtil.isNotEmpty(callback)) {
            final String callbackJavascript = makeJavaScript(callback, NXJsonUtil.toJsonString(createResponse(0, "", "")));
            webDialog.evaluateJavascript(callbackJavascript);
        }

        JsonObject result = NXJsonUtil.fromJsonString(getResultString(parameterString));
        if (result != null) {
            // The result's code, name and message become onFail's errorCode, errorText and
            // errorDetail.
            final int errorCode = NXJsonUtil.getIntFromJsonObject(result, "code");
            final String errorText = NXJsonUtil.getStringFromJsonObject(result, "name");
            final String errorDetail = NXJsonUtil.getStringFromJsonObject(result, "message");
            interfaceCallback.onFail(errorCode, errorText, errorDetail);
        }
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }
}
