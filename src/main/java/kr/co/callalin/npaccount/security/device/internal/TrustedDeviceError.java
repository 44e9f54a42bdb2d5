/*
 * Pairs each trusted-device failure the SDK detects locally with a shared toolkit error code and a
 * string resource. getCode gives the number, and getMessage resolves the text through the reader
 * the caller passes in.
 */
package kr.co.callalin.npaccount.security.device.internal;

import androidx.annotation.NonNull;

import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.npaccount.R;

/**
 * The trusted-device errors the SDK finds itself, before or instead of asking the server.
 */
public enum TrustedDeviceError {
    /**
     * The codes come from the shared NXToyErrorCode table rather than a range of their own, so a
     * caller sees them as ordinary SDK error numbers.
     */
    NEED_TO_LOGIN(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), R.string.npres_trusted_device_need_to_login),
    GUEST_UNSUPPORTED(NXToyErrorCode.UNSUPPORTED.getCode(), R.string.npres_trusted_device_does_not_support_guest_account),
    CAN_NOT_REGISTER_ANYMORE(NXToyErrorCode.NEED_ADDITIONAL_ACTION.getCode(), R.string.npres_trusted_device_can_not_register_anymore),
    /**
     * INTERNAL_ERROR shows the generic request-failed text, not a trusted-device string.
     */
    INTERNAL_ERROR(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), R.string.npres_request_failed);

    private final int code;
    private final int messageResId;

    TrustedDeviceError(int code, int messageResId) {
        this.code = code;
        this.messageResId = messageResId;
    }

    public int getCode() {
        return code;
    }

    @NonNull
    public String getMessage(@NonNull NXPStringResourceReader stringResourceReader) {
        return stringResourceReader.getString(messageResId);
    }
}
