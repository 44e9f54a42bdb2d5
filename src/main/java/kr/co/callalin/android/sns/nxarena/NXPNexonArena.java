package kr.co.callalin.android.sns.nxarena;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPDialogAuthPlugin;
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaLoginDialog;

/**
 * The arena (e-mail and password) provider. Its sign-in is the SDK's own arena dialog, which signs
 * in at the account server itself and hands the answer back ("toyresult"); the provider keeps no
 * session of its own.
 */
public class NXPNexonArena extends NPDialogAuthPlugin {
    /**
     * The name getServiceName answers for this provider.
     */
    private static final String SERVICE_NAME = "nxarena";

    public NXPNexonArena(@NonNull Context context) {
        super(context);
    }

    /**
     * Shows the arena sign-in dialog for the current session; the dialog's cancel (90201) is told
     * as UserCancel.
     */
    @Override
    public void login(Activity activity, NPAuthListener listener) {
        // The dialog gets the whole current session as JSON because it signs in at the account
        // server itself, not through this provider.
        String session = NXJsonUtil.toJsonString(NXToySessionManager.getInstance().getSession());
        NXPArenaLoginDialog dialog = NXPArenaLoginDialog.newInstance(activity, session);
        // Every other code, SUCCESS included, passes through with the dialog's own text and
        // bundle. Only the dialog's raw 90201 is mapped to the shared cancel code.
        dialog.setResultListener((errorCode, errorText, bundle) ->
                listener.onResult(errorCode == 90201 ? AuthErrorCode.UserCancel.getValue() : errorCode, errorText, bundle));
        dialog.showDialog(activity, NXPArenaLoginDialog.TAG);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeNXArena.getValue();
    }
}
