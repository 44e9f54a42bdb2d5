package kr.co.callalin.npaccount.auth.account;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * The signed-in user's account in its authentication environment; it knows how to delete itself.
 */
public interface Account {
    /**
     * The outcome goes to the callback, not a return value; a null error there means the account
     * was deleted.
     */
    void delete(@NonNull Activity activity, @NonNull AccountDeletionCallback callback);
}
