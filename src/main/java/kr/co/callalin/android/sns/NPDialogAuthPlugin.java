package kr.co.callalin.android.sns;

import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;

/**
 * A provider whose sign-in is one of the SDK's own dialogs, which signs in at the account server
 * itself and hands the answer back ("toyresult"). It keeps no session of its own: sign-out
 * succeeds, every query about a provider session answers UNSUPPORTED.
 */
public abstract class NPDialogAuthPlugin extends NPAuthPlugin {
    protected NPDialogAuthPlugin(@NonNull Context context) {
        super(context);
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        // A null listener is allowed, and sign-out then does nothing at all.
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        }
    }

    /**
     * Every provider-session query answers UNSUPPORTED with an empty message and no data.
     */
    private static void noProviderSession(NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.UNSUPPORTED.getCode(), "", null);
        }
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        noProviderSession(listener);
    }

    @Override
    public void getFriends(Context context, boolean next, NPAuthFriendsListener listener) {
        // hasNext is false, so a caller that pages through friends stops after this one answer.
        if (listener != null) {
            listener.onResult(NXToyErrorCode.UNSUPPORTED.getCode(), "", false, null);
        }
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        noProviderSession(listener);
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        noProviderSession(listener);
    }

    @Override
    public boolean isConnected() {
        // Always false, in line with isConnect answering UNSUPPORTED.
        return false;
    }
}
