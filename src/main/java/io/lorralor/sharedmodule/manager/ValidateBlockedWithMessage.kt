/*
 * Forwards isSuccess and message to validateBYOUBlock with the second argument fixed to false, and
 * is skipped while the block is null.
 */
package io.lorralor.sharedmodule.manager

internal val ValidateBlockedWithMessage: (Boolean, String?) -> Unit = { isSuccess, message ->
    KmmBYOUManager.validateBYOUBlock?.invoke(isSuccess, false, message)
}
