package io.lorralor.sdk.common.util

/**
 * Mark for list items.
 *
 */
interface Mark
