package com.callalin.core.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the error results of the request postman and gives the network errors their user-facing
 * text.
 */
public final class NXNetworkUtil {
    /**
     * Both maps are filled once in the static block and only read afterwards. A code missing from
     * them has no user-facing text.
     */
    private static final Map<Integer, String> ERROR_TEXTS = new HashMap<>();
    private static final Map<Integer, String> ERROR_TEXTS_KO = new HashMap<>();

    static {
        ERROR_TEXTS.put(NXToyErrorCode.NETWORK_UNAVAILABLE.getCode(), "The network is unavailable. Please check your connection.");
        ERROR_TEXTS.put(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(), "The connection to the server was lost. Please try again.");
        ERROR_TEXTS.put(NXToyErrorCode.NETWORK_TIMEOUT.getCode(), "The server did not answer in time. Please try again.");
        ERROR_TEXTS.put(NXToyErrorCode.INVALID_ARGS.getCode(), "The request could not be processed.");
        ERROR_TEXTS.put(NXToyErrorCode.PARSE_ERR1.getCode(), "The server's answer could not be read.");
        ERROR_TEXTS.put(NXToyErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.getCode(), "A server error occurred. Please try again later.");
        ERROR_TEXTS.put(NXToyErrorCode.UNKNOWN_ERROR.getCode(), "An unknown error occurred.");

        ERROR_TEXTS_KO.put(NXToyErrorCode.NETWORK_UNAVAILABLE.getCode(), "네트워크에 연결할 수 없습니다. 연결 상태를 확인해 주세요.");
        ERROR_TEXTS_KO.put(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(), "서버와의 연결이 끊어졌습니다. 다시 시도해 주세요.");
        ERROR_TEXTS_KO.put(NXToyErrorCode.NETWORK_TIMEOUT.getCode(), "서버 응답 시간이 초과되었습니다. 다시 시도해 주세요.");
        ERROR_TEXTS_KO.put(NXToyErrorCode.INVALID_ARGS.getCode(), "요청을 처리할 수 없습니다.");
        ERROR_TEXTS_KO.put(NXToyErrorCode.PARSE_ERR1.getCode(), "서버 응답을 읽을 수 없습니다.");
        ERROR_TEXTS_KO.put(NXToyErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.getCode(), "서버 오류가 발생했습니다. 잠시 후 다시 시도해 주세요.");
        ERROR_TEXTS_KO.put(NXToyErrorCode.UNKNOWN_ERROR.getCode(), "알 수 없는 오류가 발생했습니다.");
    }

    private NXNetworkUtil() {
    }

    /**
     * A result of the given class (or a plain NXToyResult when it is null or can't be created) with
     * the error fields set.
     */
    @NonNull
    public static NXToyResult makeErrorResult(int errorCode, String errorText, String errorDetail,
                                              @Nullable Class<? extends NXToyResult> resultClass) {
        NXToyResult result = null;
        if (resultClass != null) {
            try {
                // This needs a no-argument constructor. Without one, or if it throws, a plain
                // NXToyResult is used and the error fields are still set.
                result = resultClass.getDeclaredConstructor().newInstance();
            } catch (Exception | LinkageError e) {
                result = null;
            }
        }
        if (result == null) {
            result = new NXToyResult();
        }
        result.errorCode = errorCode;
        result.errorText = errorText;
        result.errorDetail = errorDetail;
        return result;
    }

    /**
     * The user-facing text of a network error code in the locale ("ko..." Korean, else English), or
     * an empty string for a code that has none.
     */
    @NonNull
    public static String getErrorText(@Nullable String locale, int errorCode) {
        // Lower-casing with Locale.US keeps the test independent of the device locale. "ko_KR" and
        // "KO" both count as Korean.
        boolean korean = locale != null && locale.toLowerCase(Locale.US).startsWith("ko");
        String text = (korean ? ERROR_TEXTS_KO : ERROR_TEXTS).get(errorCode);
        // Empty rather than null; convertLocalizedText takes empty to mean there is nothing to
        // replace.
        return text != null ? text : "";
    }

    /**
     * Replaces the result's text by the user-facing one when its code has one; the original text is
     * kept in front of the detail.
     */
    public static void convertLocalizedText(@Nullable String locale, @Nullable NXToyResult result) {
        if (result == null) {
            return;
        }
        String text = getErrorText(locale, result.errorCode);
        if (text.isEmpty()) {
            return;
        }
        // The server's own text moves in front of the detail unless it is empty or already the
        // localized text. For example, text "x" with a null detail gives detail "x ".
        if (result.errorText != null && !result.errorText.isEmpty() && !result.errorText.equals(text)) {
            result.errorDetail = result.errorText + " " + NXStringUtil.getOrEmpty(result.errorDetail);
        }
        result.errorText = text;
    }
}
