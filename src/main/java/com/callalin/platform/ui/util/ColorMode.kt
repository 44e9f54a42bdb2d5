/*
 * Defines a file-private enum of three color modes: light, dark and day-night.
 */
package com.callalin.platform.ui.util

private enum class ColorMode {
    LIGHT,
    DARK,
    DAY_NIGHT;
}
