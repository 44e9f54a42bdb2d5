package kr.co.callalin.android.sns;

import androidx.annotation.Nullable;

/**
 * The OAuth providers by login type. A login type without one signs in through the web sign-in
 * page instead; this build has none (no OAuth provider's sign-in service is served here).
 */
public class NXPOAuthManager {
    private static final NXPOAuthManager INSTANCE = new NXPOAuthManager();

    public static NXPOAuthManager getInstance() {
        return INSTANCE;
    }

    @Nullable
    public NXPOAuthProvider getProvider(int loginType) {
        // Always null, so every login type signs in through the web sign-in page.
        return null;
    }
}
