/*
 * Immutable data for one guide entry: position, texts, a first-entry flag, and an optional image
 * and percentage.
 */
package io.lorralor.android.ui.main.home.model

import androidx.annotation.DrawableRes

data class GuideItem(
    val index: Int,
    val title: String,
    val content: String,
    val actionText: String,
    val isFirstItem: Boolean,
    @DrawableRes val imageRes: Int? = null,
    val profilePercentage: Int? = null
)
