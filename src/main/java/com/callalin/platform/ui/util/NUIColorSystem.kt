/*
 * Public enum naming the two color systems, LIGHT and DARK.
 */
package com.callalin.platform.ui.util

enum class NUIColorSystem {
    LIGHT, DARK
}
