package io.lorralor.sdk.common.util

/**
 * Mark for ordered list items.
 *
 * @property number The number of the item.
 */
internal class NumberListItem(val number: Int) : Mark
