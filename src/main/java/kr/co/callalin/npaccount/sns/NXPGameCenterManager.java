package kr.co.callalin.npaccount.sns;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.toy.listener.NPListener;

/**
 * Connects a Game Center (Google Play Games) session after sign-in. The games service is an
 * outside sign-in service that this build does not carry (no served package runs it here), so a
 * connect answers UNSUPPORTED and the caller goes on with its own result.
 */
public class NXPGameCenterManager {
    /**
     * volatile keeps another thread from seeing a half-built instance through the unlocked first
     * check.
     */
    private static volatile NXPGameCenterManager instance;

    private NXPGameCenterManager() {}

    public static NXPGameCenterManager getInstance() {
        // The check runs again inside the lock, so two threads racing here still create only one
        // instance.
        if (instance == null) {
            synchronized (NXPGameCenterManager.class) {
                if (instance == null) {
                    instance = new NXPGameCenterManager();
                }
            }
        }
        return instance;
    }

    public void connect(@NonNull Activity activity, @NonNull NPListener listener) {
        // Always answers UNSUPPORTED. The activity is not used.
        answerUnsupported(listener);
    }

    /**
     * The answer of every games-service call (achievements, leaderboards, player stats ...).
     */
    public void answerUnsupported(@Nullable NPListener listener) {
        // A null listener gets no answer.
        if (listener != null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Game Center is not available"));
        }
    }
}
