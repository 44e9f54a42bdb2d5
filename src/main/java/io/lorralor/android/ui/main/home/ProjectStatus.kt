/*
 * Holds a participant badge's text key, color resources and importance rank.
 */
package io.lorralor.android.ui.main.home

data class ProjectStatus(
    val status: String,
    val themeColor: Int,
    val textColor: Int,
    val importance: Int)
