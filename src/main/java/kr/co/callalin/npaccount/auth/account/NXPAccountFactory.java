/*
 * Chooses the Account implementation for an authentication environment and builds it from shared
 * singletons: the auth manager, the current session, and the locale manager, which both accounts
 * take as their string reader.
 */
package kr.co.callalin.npaccount.auth.account;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;

public class NXPAccountFactory {

    @Nullable
    public static Account getAccount(@NonNull Context context, @NonNull NXPAuthenticationEnvironment envType) {
        NXToyAuthManager authManager = NXToyAuthManager.getInstance();
        NXToySession session = NXToySessionManager.getInstance().getSession();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
        // TPA falls through to KRPC, so both get the KRPC account; any other value reaches the
        // null return.
        switch (envType) {
            case TPA:
            case KRPC: {
                return new NXPKrpcAccount(context, localeManager, authManager, session);
            }
            case ARENA: {
                return new NXPArenaAccount(localeManager, authManager, session);
            }
        }
        return null;
    }

}
