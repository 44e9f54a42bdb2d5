/*
 * Turns an NXToyErrorCode into an NPAnalyticsResult and hands it to a Callback that the caller
 * supplies. callbackHandler treats only SUCCESS as success and delegates to createAnalyticsResult.
 * That method fills in the numeric code and an English message only when the result is a failure,
 * and getErrorText supplies the message from a fixed table. One shared instance is reached through
 * getInstance.
 */
package com.callalin.platform.stat.analytics.core;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.stat.result.NPAnalyticsResult;

/**
 * 콜백 핸들러 매니저
 *
 * 로그 기록 콜백을 처리하는 매니저클래스
 */
public class NPACallbackManager {

    private static NPACallbackManager INSTANCE;

    /** singleton init */
    public static NPACallbackManager getInstance() {

        // The instance is created on the first call, and every later call returns that same
        // object.
        if (INSTANCE == null) { INSTANCE = new NPACallbackManager(); }
        return INSTANCE;
    }

    public void callbackHandler(NPACallbackManager.Callback callback, NXToyErrorCode errorCode) {

        // A null callback means the caller wants no result, so no result object is built.
        if (callback == null) { return; }
        // For example, NXLOG_USER_NOT_LOGIN gives success false, errorCode from getCode(), and
        // errorText "User is not logged in.".
        callback.onResult(createAnalyticsResult(errorCode == NXToyErrorCode.SUCCESS, errorCode));
    }

    public NPAnalyticsResult createAnalyticsResult(boolean isSuccess, NXToyErrorCode errorCode) {

        NPAnalyticsResult analyticsResult = new NPAnalyticsResult();

        analyticsResult.result.success = isSuccess;

        // On success, errorCode and errorText are left as NPAnalyticsResult initialises them.
        if (!isSuccess) {
            analyticsResult.errorCode = errorCode.getCode();
            analyticsResult.errorText = getErrorText(errorCode);
        }

        return analyticsResult;
    }

    private String getErrorText(NXToyErrorCode errorCode) {

        switch (errorCode) {
            case NXLOG_NOT_INITIALIZE: return "NXLog initialization process not completed.";
            case NXLOG_INVALID_PARAMETER: return "Parameter is invalid";
            case NXLOG_INVALID_PARAMETER_KEY_TYPE: return "Parameter key or type is null or empty.";
            case NXLOG_INVALID_PARAMETER_VALUE_INFO: return "Parameter value or info is null or empty.";
            case NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP: return "Parameter info failed to convert string to map.";
            case NXLOG_INVALID_PARAMETER_DEV_LOG: return "Dev log level is OFF or lower than Setting Level.";
            case NXLOG_INVALID_PARAMETER_DEV_MESSAGE: return "Developed Message is null or empty.";
            case NXLOG_INVALID_PARAMETER_STAGE_CODE: return "Log Code is invalid.";
            case NXLOG_INVALID_PARAMETER_CUSTOM_TYPE: return "Type is not defined.";
            case NXLOG_DB_ENQUEUE_FAILED: return "The task of enqueuing logs to the database has failed.";
            case NXLOG_USER_NOT_LOGIN: return "User is not logged in.";
            case NXLOG_META_OFF_SEND_LOG: return "Meta of send log is off.";
            case UNKNOWN_ERROR: return "Unknown Error";
            // Codes without a case here, SUCCESS among them, get an empty message.
            default: return "";
        }
    }

    /**
     * Callers implement this to receive the result, which is delivered on whatever thread called
     * callbackHandler.
     */
    public interface Callback {
        void onResult(NPAnalyticsResult result);
    }

}
