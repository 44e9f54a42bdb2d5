package kr.co.callalin.npaccount.auth.account;

import androidx.annotation.Nullable;

import com.callalin.platform.auth.model.NXPAuthError;

/**
 * The end of an account deletion: null when the account was deleted, else why not.
 */
public interface AccountDeletionCallback {
    /**
     * A null error is success; any non-null error means the account was not deleted.
     */
    void onResult(@Nullable NXPAuthError error);
}
