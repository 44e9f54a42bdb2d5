/*
 * Calls validateBYOUBlock with (false, false, null) and does nothing while that block is null.
 */
package io.lorralor.sharedmodule.manager

internal val ValidateBlockedFalse: () -> Unit = {
    KmmBYOUManager.validateBYOUBlock?.invoke(false, false, null)
}
