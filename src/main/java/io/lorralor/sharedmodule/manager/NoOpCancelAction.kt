package io.lorralor.sharedmodule.manager

/**
 * Callback for an alert slot that needs no action.
 */
internal val NoOpCancelAction: () -> Unit = {
    // Do nothing
}
