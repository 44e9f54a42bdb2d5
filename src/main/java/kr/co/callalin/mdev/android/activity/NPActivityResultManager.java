package kr.co.callalin.mdev.android.activity;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands the host activity's onActivityResult on to the SDK part that started the activity: each
 * registers a callback under its request code before starting it.
 */
public class NPActivityResultManager {

    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
    }

    /**
     * One manager per process, created with the class.
     */
    private static final NPActivityResultManager INSTANCE = new NPActivityResultManager();

    /**
     * ConcurrentHashMap lets parts register from any thread. It refuses null values, so
     * registering a null callback throws.
     */
    private final Map<Integer, ActivityResultCallback> callbacks = new ConcurrentHashMap<>();

    public static NPActivityResultManager getInstance() {
        return INSTANCE;
    }

    private NPActivityResultManager() {
    }

    public void registerActivityResultCallback(int requestCode, @NonNull ActivityResultCallback callback) {
        // A second registration under the same code replaces the first, whose result is then never
        // delivered.
        callbacks.put(requestCode, callback);
    }

    /**
     * Runs and drops the callback registered for the request code; returns whether there was one.
     */
    public boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // remove, not get, so each callback runs at most once. A second result for the same code
        // answers false.
        ActivityResultCallback callback = callbacks.remove(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(requestCode, resultCode, data);
        return true;
    }
}
