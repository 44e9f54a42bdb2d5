/*
 * Makes the same call as ValidateBlockedFalse: validateBYOUBlock with (false, false, null),
 * skipped while the block is null.
 */
package io.lorralor.sharedmodule.manager

internal val ValidateBlockedFalseAfterRetry: () -> Unit = {
    KmmBYOUManager.validateBYOUBlock?.invoke(false, false, null)
}
