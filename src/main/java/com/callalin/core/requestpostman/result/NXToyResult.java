package com.callalin.core.requestpostman.result;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXJsonUtil;

/**
 * The result every account SDK request and call hands back: an error code (SUCCESS is 0), a text and
 * a detail for the caller, and the tag of the request that produced it.
 */
public class NXToyResult {
    public int errorCode;
    public String errorText;
    public String errorDetail;
    /**
     * The tag of the request that produced this result, or 0 when it is not set.
     */
    public int requestTag;

    /**
     * The default is success: errorCode 0, empty texts and requestTag 0.
     */
    public NXToyResult() {
        this(0, "", "");
    }

    public NXToyResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyResult(int errorCode, String errorText, String errorDetail) {
        this(errorCode, errorText, errorDetail, 0);
    }

    public NXToyResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.errorDetail = errorDetail;
        this.requestTag = requestTag;
    }

    @NonNull
    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }
}
