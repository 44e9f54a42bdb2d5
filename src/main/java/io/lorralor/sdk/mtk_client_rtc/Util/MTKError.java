/*
 * Pairs an ErrorCode with a message for the core listener's onError. The code-only constructor
 * uses the constant's name as the message, for example "ServiceIntentIsNull"; the int constructor
 * maps a raw number back through fromCode and keeps the given message, so MTKError(1234, "x")
 * holds UnknownError with message "x".
 */
package io.lorralor.sdk.mtk_client_rtc.Util;

/**
 * An error reported to MTKRTCClientCoreListener.onError: a code from ErrorCode and a message.
 */
public class MTKError {

    public enum ErrorCode {
        UnknownError(-1),
        SessionUnexpectedGetSessionInfoResponse(1010),
        PublisherUnableToPublish(1500),
        SubscriberWebRTCError(1600),
        IceFailed(1700),
        ServiceIntentIsNull(1800);

        private final int errorCode;

        ErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

        /**
         * A linear search over the constants; a number with no match, such as 1234, becomes
         * UnknownError, as does -1.
         */
        public static ErrorCode fromCode(int code) {
            for (ErrorCode value : values()) {
                if (value.errorCode == code) {
                    return value;
                }
            }
            return UnknownError;
        }
    }

    private final ErrorCode errorCode;
    private final String message;

    public MTKError(ErrorCode errorCode) {
        this.errorCode = errorCode;
        this.message = errorCode.name();
    }

    public MTKError(int errorCode, String message) {
        this.errorCode = ErrorCode.fromCode(errorCode);
        this.message = message;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
