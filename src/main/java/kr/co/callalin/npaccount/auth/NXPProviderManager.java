/*
 * Maps an integer login type to a sign-in provider plugin, building each provider on first request
 * and caching it in a concurrent map keyed by type. getProvider checks the map first. On a miss it
 * calls createProvider with the application manager's context and stores any non-null result. The
 * Naver channel provider is built around the Naver provider obtained through getProvider, so both
 * use one cached NUINaver. getKakaoProvider is getProvider for the Kakao type, cast to its class.
 */
package kr.co.callalin.npaccount.auth;

import android.content.Context;

import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.ui.auth.provider.line.NUILine;
import com.callalin.platform.ui.auth.provider.naver.NUINaver;
import com.callalin.platform.ui.auth.provider.nexonplay.NUINexonPlay;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.beanfun.NUIBeanfun;
import kr.co.callalin.android.sns.email.NXPEmail;
import kr.co.callalin.android.sns.guest.NXPGuest;
import kr.co.callalin.android.sns.kakao.NXPKakao;
import kr.co.callalin.android.sns.naver.NXPNaverChannel;
import kr.co.callalin.android.sns.nxarena.NXPNexonArena;
import kr.co.callalin.android.sns.nxcom.NPNexonCom;

/**
 * Keeps one sign-in provider per login type, created on first use.
 */
public class NXPProviderManager {

    private static final NXPProviderManager INSTANCE = new NXPProviderManager();

    private final Map<Integer, NPAuthPlugin> providers = new ConcurrentHashMap<>();

    public static NXPProviderManager getInstance() {
        return INSTANCE;
    }

    private NXPProviderManager() {
    }

    /**
     * The provider for the login type, or null for a type this build has no provider for (and
     * for the not-logged-in type).
     */
    @Nullable
    public NPAuthPlugin getProvider(int loginType) {
        NPAuthPlugin provider = providers.get(loginType);
        if (provider == null) {
            provider = createProvider(loginType, NXPApplicationManager.getInstance().getApplicationContext());
            // ConcurrentHashMap rejects null values, so only created providers are stored. A type
            // with no provider returns null and goes through createProvider again on every call.
            if (provider != null) {
                providers.put(loginType, provider);
            }
        }
        return provider;
    }

    @Nullable
    public NXPKakao getKakaoProvider() {
        // The cast holds because the map is filled only by createProvider, which builds an
        // NXPKakao for this type.
        return (NXPKakao) getProvider(NXToyLoginType.LoginTypeKakao.getValue());
    }

    @Nullable
    private NPAuthPlugin createProvider(int loginType, Context context) {
        if (loginType == NXToyLoginType.LoginTypeGuest.getValue()) {
            return new NXPGuest(context);
        }
        if (loginType == NXToyLoginType.LoginTypeNXCom.getValue()) {
            return new NPNexonCom(context);
        }
        if (loginType == NXToyLoginType.LoginTypeNXArena.getValue()) {
            return new NXPNexonArena(context);
        }
        if (loginType == NXToyLoginType.LoginTypeEmail.getValue()) {
            return new NXPEmail(context);
        }
        if (loginType == NXToyLoginType.LoginTypeKakao.getValue()) {
            return new NXPKakao(context);
        }
        if (loginType == NXToyLoginType.LoginTypeNaver.getValue()) {
            return new NUINaver(context);
        }
        if (loginType == NXToyLoginType.LoginTypeNaverChannel.getValue()) {
            // getProvider creates and caches the Naver provider if it is missing, so the channel
            // wraps the same instance that Naver sign-in uses. The cast matches what
            // createProvider builds for the Naver type.
            return new NXPNaverChannel(context, (NUINaver) getProvider(NXToyLoginType.LoginTypeNaver.getValue()));
        }
        if (loginType == NXToyLoginType.LoginTypeBeanfun.getValue()) {
            return new NUIBeanfun(context);
        }
        if (loginType == NXToyLoginType.LoginTypeNexonPlay.getValue()) {
            return new NUINexonPlay(context);
        }
        if (loginType == NXToyLoginType.LoginTypeLine.getValue()) {
            return new NUILine(context);
        }
        // Reached for the not-logged-in type and for every type not tested above.
        return null;
    }
}
