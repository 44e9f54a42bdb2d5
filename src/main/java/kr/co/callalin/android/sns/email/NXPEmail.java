package kr.co.callalin.android.sns.email;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyLoginType;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPDialogAuthPlugin;
import kr.co.callalin.android.sns.email.ui.NXPEmailLoginDialog;

/**
 * The e-mail provider. Its sign-in is the SDK's own e-mail dialog, which signs up or in at the
 * account server itself and hands the answer back ("toyresult"); the provider keeps no session of
 * its own.
 */
public class NXPEmail extends NPDialogAuthPlugin {
    /**
     * Also names the preferences file, NPAuthPlugin_email, so changing it loses that file's stored
     * values.
     */
    private static final String SERVICE_NAME = "email";

    public NXPEmail(@NonNull Context context) {
        super(context);
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        // The dialog owns the listener from here. It answers once, with the sign-in result or
        // UserCancel.
        NXPEmailLoginDialog dialog = NXPEmailLoginDialog.newInstance(activity);
        dialog.setResultListener(listener);
        dialog.showDialog(activity, NXPEmailLoginDialog.TAG);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public int getProviderCode() {
        // The same login type the dialog sends in its sign-in request.
        return NXToyLoginType.LoginTypeEmail.getValue();
    }
}
