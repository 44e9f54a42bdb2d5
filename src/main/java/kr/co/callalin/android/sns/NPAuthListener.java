package kr.co.callalin.android.sns;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * A provider's answer: an AuthErrorCode value, a message, and the provider's data (KEY_ID,
 * KEY_ACCESSTOKEN, ...) on success.
 */
public interface NPAuthListener {
    /**
     * bundle may be null, as dialog providers pass for sign-out and for unsupported queries.
     */
    void onResult(int errorCode, String errorDetail, @Nullable Bundle bundle);
}
