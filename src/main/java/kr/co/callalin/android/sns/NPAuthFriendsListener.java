package kr.co.callalin.android.sns;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * A provider's friend list page: the error code, a message, whether more pages follow, and the
 * friends.
 */
public interface NPAuthFriendsListener {
    /**
     * friends may be null, which is what dialog providers send with UNSUPPORTED.
     */
    void onResult(int errorCode, String errorDetail, boolean hasNext, @Nullable Bundle friends);
}
