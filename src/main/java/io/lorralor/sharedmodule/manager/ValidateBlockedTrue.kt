/*
 * Passes true as the second argument to validateBYOUBlock, unlike the other presets, and is
 * skipped while the block is null.
 */
package io.lorralor.sharedmodule.manager

internal val ValidateBlockedTrue: () -> Unit = {
    KmmBYOUManager.validateBYOUBlock?.invoke(false, true, null)
}
