package io.lorralor.sdk.common.util

/**
 * Mark for unordered list items.
 *
 * @constructor Create empty Bullet list item
 */
internal class BulletListItem : Mark
