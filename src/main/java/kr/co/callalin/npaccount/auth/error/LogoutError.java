/*
 * Defines logout errors, each pairing a numeric code with either a string resource or a literal
 * message. getMessage resolves the text through the given reader unless the entry was built with a
 * literal message.
 */
package kr.co.callalin.npaccount.auth.error;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.npaccount.R;

public enum LogoutError {
    SIGN_OUT_USER_CANCELED(10100, R.string.npres_logout_cancel_message);

    public final int code;
    @StringRes
    private final int messageResourceId;
    private final String message;

    LogoutError(int code, @StringRes int resId) {
        this.code = code;
        this.messageResourceId = resId;
        this.message = "";
    }

    LogoutError(int code, @NonNull String message) {
        this.code = code;
        // -1 marks an entry built from a literal string, so getMessage returns that string and
        // skips the resource lookup.
        this.messageResourceId = -1;
        this.message = message;
    }

    @NonNull
    public String getMessage(@NonNull NXPStringResourceReader stringResourceReader) {
        if (messageResourceId == -1) {
            return this.message;
        }
        return stringResourceReader.getString(messageResourceId);
    }
}
